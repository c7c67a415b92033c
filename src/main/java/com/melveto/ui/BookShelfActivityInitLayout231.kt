/*
 * Dialog callback that passes a delete to the activity's book list fragment, resets the selection
 * count and restores the footer buttons.
 */
package com.melveto.ui

import android.content.DialogInterface
import android.view.View
import kotlin.jvm.internal.Lambda

internal class BookShelfActivityInitLayout231(
    myactivity: BookShelfActivity
) : Lambda<Unit>(1), Function1<DialogInterface,Unit> {
    override fun invoke(dialog: DialogInterface) {

        activity.bookListFragment.onClickedDeleteBtn()
        activity.bookListFragment.resetSelectCount()



        // Select-all becomes visible again while its cancel button turns INVISIBLE, which keeps
        // the cancel button's layout space.
        activity.binding.footer.editAllSelect.setVisibility(View.VISIBLE)
        activity.binding.footer.editAllSelectCancel.setVisibility(View.INVISIBLE)

    }

    var activity: BookShelfActivity = myactivity
}
