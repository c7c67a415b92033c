/*
 * Shows a modal dialog that reports whether storage, phone-state and notification permissions were
 * granted. showPopup inflates a new binding and hides the rows that the BookPlayer version checks
 * exclude. It then labels each remaining row allowed or denied in a matching colour and shows the
 * dialog. Its close button dismisses the dialog and calls init() on the InitActivity that created
 * it.
 */
package com.melveto.ui

import android.app.Dialog
import android.view.View
import android.view.Window
import androidx.core.content.ContextCompat
import com.melveto.bookplayer.BookPlayer
import com.melveto.bookplayer.R
import com.melveto.bookplayer.databinding.PermissionResultBinding

class PermissionResultDialog(private val context: InitActivity) {
    /**
     * One Dialog is created per instance and reused, and each showPopup call replaces its content
     * with a newly inflated binding.
     */
    private val dialog = Dialog(context)
    private lateinit var binding: PermissionResultBinding

    /**
     * All three flags are written into their rows, even rows the version checks hide, so a value
     * passed for a hidden row has no visible effect.
     */
    fun showPopup(
        storagePermissionAllowed: Boolean,
        phoneStatePermissionAllowed: Boolean,
        notificationPermissionAllowed: Boolean
    ) {
        binding = PermissionResultBinding.inflate(context.layoutInflater)

        // hasAndroid13 is tested before hasAndroid10, so when both are true only the storage row
        // is hidden. When neither is true, only the notification row is hidden.
        if (BookPlayer.hasAndroid13()) {
            binding.resultPermissionStorageLayout.visibility = View.GONE
        } else if (BookPlayer.hasAndroid10()) {
            binding.resultPermissionStorageLayout.visibility = View.GONE
            binding.resultPermissionNotificationLayout.visibility = View.GONE
        } else {
            binding.resultPermissionNotificationLayout.visibility = View.GONE
        }

        // Each of the three flags follows the same rule: true gives the allowed string in
        // permission_allowed colour, false gives the denied string in permission_denied colour.
        if (storagePermissionAllowed) {
            binding.resultPermissionStorage.text = context.getString(R.string.allowed)
            binding.resultPermissionStorage.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.permission_allowed
                )
            )
        } else {
            binding.resultPermissionStorage.text = context.getString(R.string.denied)
            binding.resultPermissionStorage.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.permission_denied
                )
            )
        }

        if (phoneStatePermissionAllowed) {
            binding.resultPermissionPhone.text = context.getString(R.string.allowed)
            binding.resultPermissionPhone.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.permission_allowed
                )
            )
        } else {
            binding.resultPermissionPhone.text = context.getString(R.string.denied)
            binding.resultPermissionPhone.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.permission_denied
                )
            )
        }

        if (notificationPermissionAllowed) {
            binding.resultPermissionNotification.text = context.getString(R.string.allowed)
            binding.resultPermissionNotification.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.permission_allowed
                )
            )
        } else {
            binding.resultPermissionNotification.text = context.getString(R.string.denied)
            binding.resultPermissionNotification.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.permission_denied
                )
            )
        }

        // The dialog is dismissed first, and then init() on the activity continues its startup.
        // Because the dialog is not cancelable, this button is the only way out of it.
        binding.closeDialogResultPermission.setOnClickListener {
            dialog.dismiss()
            context.init()
        }

        // Android requires window features to be requested before any content is added, so this
        // must come before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(binding.root)
        // With cancelable off, neither the back key nor a touch outside closes the dialog.
        dialog.setCancelable(false)
        dialog.show()
    }
}
