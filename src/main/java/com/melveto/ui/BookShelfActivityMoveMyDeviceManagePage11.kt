/*
 * Dialog callback that only dismisses the dialog it receives; the call is skipped when the dialog
 * is null.
 */
package com.melveto.ui

import android.content.DialogInterface
import kotlin.jvm.internal.Lambda

object BookShelfActivityMoveMyDeviceManagePage11 : Lambda<Unit>(1), Function1<DialogInterface?,Unit>  {

    override fun invoke(dialog: DialogInterface?) {
        dialog?.dismiss()
    }
}
