/*
 * Makes a view visible as soon as an attached animator starts, so a fade-in runs on a shown view;
 * the other callbacks do nothing.
 */
package com.melveto.ui

import android.animation.Animator
import android.view.View

class FadeInListener(private val fadeInTarget: View) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
        fadeInTarget.visibility = View.VISIBLE
    }
    override fun onAnimationEnd(animation: Animator) {
    }
    override fun onAnimationCancel(animation: Animator) {
    }
    override fun onAnimationRepeat(animation: Animator) {
    }
}
