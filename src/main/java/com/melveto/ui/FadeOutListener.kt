/*
 * Hides a view once an attached animator ends and then clears the share activity's pending flag;
 * the start, cancel and repeat callbacks do nothing.
 */
package com.melveto.ui

import android.animation.Animator
import android.view.View

class FadeOutListener(private val fadeOutTarget: View?, private val activity: ShareImageActivity) :
    Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
    }
    override fun onAnimationEnd(animation: Animator) {
        fadeOutTarget!!.visibility = View.GONE
        // isPending is cleared only after the view is gone.
        activity.isPending = false
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
}
