/*
 * Builds an AlertDialog through a chainable wrapper and shows it only while its host still appears
 * to be running. Each setter forwards to one AlertDialog.Builder and returns this. create builds
 * alertDialog from the builder's state at that moment, and show creates it first if needed. The
 * host is either an AppCompatActivity, checked for finishing or destroyed, or a plain Context,
 * checked by looking for a running process with the app's package name.
 */
package com.melveto.widget

import android.app.ActivityManager
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.Button
import android.widget.ListAdapter

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

class SafeAlertDialog {
    /**
     * Public and mutable; show and getButton use whatever dialog it holds, including one assigned
     * from outside.
     */
    var alertDialog: AlertDialog? = null
    private val mContext: Context?
    private val mActivity: AppCompatActivity?
    private val mBuilder: AlertDialog.Builder

    /**
     * Exactly one of mContext and mActivity is non-null. An argument typed as AppCompatActivity
     * picks the other constructor, since that is the more specific overload.
     */
    constructor(context: Context) {
        mContext = context
        mActivity = null
        mBuilder = AlertDialog.Builder(context)
    }

    constructor(context: AppCompatActivity) {
        mActivity = context
        mContext = null
        mBuilder = AlertDialog.Builder(context)
    }

    fun setTitle(titleId: Int): SafeAlertDialog {
        mBuilder.setTitle(titleId)
        return this
    }

    fun setTitle(title: String?): SafeAlertDialog {
        mBuilder.setTitle(title)
        return this
    }

    fun setPositiveButton(
        text: CharSequence?,
        listener: DialogInterface.OnClickListener?
    ): SafeAlertDialog {
        mBuilder.setPositiveButton(text, listener)
        return this
    }

    fun setPositiveButton(textId: Int, listener: DialogInterface.OnClickListener?): SafeAlertDialog {
        mBuilder.setPositiveButton(textId, listener)
        return this
    }

    fun setNegativeButton(
        textId: Int,
        listener: DialogInterface.OnClickListener?
    ): SafeAlertDialog {
        mBuilder.setNegativeButton(textId, listener)
        return this
    }

    fun setNegativeButton(
        text: CharSequence?,
        listener: DialogInterface.OnClickListener?
    ): SafeAlertDialog {
        mBuilder.setNegativeButton(text, listener)
        return this
    }

    fun setNeutralButton(
        text: CharSequence?,
        listener: DialogInterface.OnClickListener?
    ): SafeAlertDialog {
        mBuilder.setNeutralButton(text, listener)
        return this
    }

    fun setMessage(message: String?): SafeAlertDialog {
        mBuilder.setMessage(message)
        return this
    }

    fun setMessage(messageId: Int): SafeAlertDialog {
        mBuilder.setMessage(messageId)
        return this
    }

    /**
     * If the host check fails, nothing is shown and nothing is reported.
     */
    fun show() {
        if (alertDialog != null) {
            if (mActivity != null) {
                if (isRunning(mActivity)) {
                    alertDialog!!.show()
                }
            } else if (mContext != null) {
                if (isAppRunning(mContext)) {
                    alertDialog!!.show()
                }
            }
        } else {
            // After create, alertDialog is non-null, so the recursive show runs the host check
            // just once.
            create()
            show()
        }
    }

    fun setCancelable(flag: Boolean): SafeAlertDialog {
        mBuilder.setCancelable(flag)
        return this
    }

    /**
     * Builder changes made after this call reach the dialog only if create is called again.
     */
    fun create(): SafeAlertDialog {
        alertDialog = mBuilder.create()
        return this
    }

    fun setView(view: View?): SafeAlertDialog {
        mBuilder.setView(view)
        return this
    }

    fun setAdapter(
        adapter: ListAdapter?,
        listener: DialogInterface.OnClickListener?
    ): SafeAlertDialog {
        mBuilder.setAdapter(adapter, listener)
        return this
    }

    fun setItems(items: Array<CharSequence?>?, listener: DialogInterface.OnClickListener?): SafeAlertDialog {
        mBuilder.setItems(items, listener)
        return this
    }

    fun setIcon(drawableResId: Int): SafeAlertDialog {
        mBuilder.setIcon(drawableResId)
        return this
    }

    /**
     * Null until create has run.
     */
    fun getButton(whichButton: Int): Button? {
        return if (alertDialog != null) {
            alertDialog!!.getButton(whichButton)
        } else null
    }

    fun setOnCancelListener(onCancelListener: DialogInterface.OnCancelListener?): SafeAlertDialog {
        mBuilder.setOnCancelListener(onCancelListener)
        return this
    }

    /**
     * Both flags must be false for the dialog to be shown.
     */
    private fun isRunning(activity: AppCompatActivity): Boolean {
        return !activity.isFinishing && !activity.isDestroyed
    }

    /**
     * Matches process names against the package name; a null process list from ActivityManager
     * counts as not running.
     */
    private fun isAppRunning(context: Context): Boolean {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val tasksInfo = am.runningAppProcesses
        if (tasksInfo != null) {
            for (info in tasksInfo) {
                if (info.processName == context.packageName) {
                    return true
                }
            }
        }
        return false
    }
}
