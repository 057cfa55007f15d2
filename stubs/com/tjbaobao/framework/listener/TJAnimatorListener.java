/*
 * Stand-in for the maker's framework (com.tjbaobao.framework) TJAnimatorListener: an
 * Animator.AnimatorListener whose methods are all empty, so a subclass overrides only what it needs.
 */
package com.tjbaobao.framework.listener;

import android.animation.Animator;

public class TJAnimatorListener implements Animator.AnimatorListener {
    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
