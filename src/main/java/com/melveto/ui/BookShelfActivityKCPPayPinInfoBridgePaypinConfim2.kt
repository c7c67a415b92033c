/*
 * Cancel handler for a payment dialog that closes the dialog, if one is given, and then tells the
 * user the payment was cancelled.
 */
package com.melveto.ui

import android.content.DialogInterface
import com.melveto.bookplayer.BookPlayer
import kotlin.jvm.internal.Lambda

internal class BookShelfActivityKCPPayPinInfoBridgePaypinConfim2(
    activity: BookShelfActivity
) : Lambda<Unit>(1), Function1<DialogInterface?, Unit> {

    override fun invoke(dialog: DialogInterface?) {
        dialog?.dismiss()        // Dialog 닫기
        BookPlayer.showToast(activity, "결제를 취소 하셨습니다.", 0)
    }

    var activity: BookShelfActivity = activity
}
