/*
 * Makes the keyboard's Done action press the unlock dialog's positive button, so entering input
 * and confirming take one step.
 */
package com.melveto.ui

import android.content.DialogInterface
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import android.widget.TextView.OnEditorActionListener
import androidx.appcompat.app.AlertDialog

class BookUnLockEditorActionListener(private val lockDialog: AlertDialog?) :
    OnEditorActionListener {
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // Throws if the dialog passed in was null; other actions fall through to false below,
            // so the default behavior runs.
            lockDialog!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            return true
        }
        return false
    }
}
