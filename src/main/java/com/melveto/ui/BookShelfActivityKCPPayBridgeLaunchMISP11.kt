/*
 * Singleton dialog callback with an empty invoke; the dialog passed in is ignored.
 */
package com.melveto.ui

import android.content.DialogInterface
import kotlin.jvm.internal.Lambda

object BookShelfActivityKCPPayBridgeLaunchMISP11 :Lambda<Unit>(1), Function1<DialogInterface,Unit> {
    override  fun invoke(dialog: DialogInterface) {
    }
}
