package com.melveto.ui

import android.content.DialogInterface
import kotlin.jvm.internal.Lambda

internal class BookShelfActivityKCPPayPinInfoBridgePaypinConfim1(
    activity: BookShelfActivity
) : Lambda<Unit>(1), Function1<DialogInterface?, Unit> {

    /**
     * Closes the dialog first, then sends the user to the market page for the payment app.
     */
    override fun invoke(dialog: DialogInterface?) {
        /* 전용 app 미설치자는 구글마켓에 등록된 페이핀 app 설치 페이지가 호출되게끔 합니다. */
        dialog?.dismiss();        // Dialog 닫기
        // The first argument is passed as null; only the market URL drives the call.
        activity.url_scheme_intent(null, "market://details?id=com.skp.android.paypin&feature=search_result#?t=W251bGwsMSwxLDEsImNvbS5za3AuYW5kcm9pZC5wYXlwaW4iXQ.k");
    }

    var activity: BookShelfActivity = activity
}
