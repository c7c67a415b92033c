/*
 * Singleton dialog callback whose invoke is empty, so the received dialog stays as it is.
 */
package com.melveto.ui

import android.content.DialogInterface
import kotlin.jvm.internal.Lambda

object BookShelfActivityInitLayout232 :Lambda<Unit>(1), Function1<DialogInterface,Unit> {
    override  fun invoke(dialog: DialogInterface) {
    }
}
