package com.melveto.ui

import android.content.DialogInterface

/**
 * Stateless singleton; ignores the dialog and does not dismiss it.
 */
internal object OnItemClickDialog4 : Function1<DialogInterface, Unit> {
    override fun invoke(di: DialogInterface) {
        // 아무 일도 일어나지 않습니다.
    }
}
