/*
 * Dialog callback that dismisses the given dialog, and does nothing when it is null.
 */
package com.melveto.ui

import android.content.DialogInterface

internal object MoveMyDeviceManageDismiss : Function1<DialogInterface?, Unit> {
    override fun invoke(di: DialogInterface?) {
        di?.dismiss()
    }
}
