/*
 * Dialog callback bound to one BookShelfActivity; invoking it finishes that activity, whichever
 * dialog triggered it.
 */
package com.melveto.ui

import android.content.DialogInterface
import kotlin.jvm.internal.Lambda

internal class BookShelfActivityErrorStop11(
    private val activity: BookShelfActivity
) : Lambda<Unit>(1), Function1<DialogInterface,Unit> {
    override fun invoke(dialog: DialogInterface) {
        activity.finish()
    }
}
