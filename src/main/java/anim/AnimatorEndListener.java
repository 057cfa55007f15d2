/*
 * Every method has a default, so there is no abstract method and it cannot be a lambda; an
 * anonymous class overrides only the callbacks it needs.
 */
package anim;

import android.animation.Animator;

/**
 * An Animator.AnimatorListener whose callbacks do nothing unless overridden.
 */
public interface AnimatorEndListener extends Animator.AnimatorListener {
    @Override
    default void onAnimationStart(Animator animation) {
    }

    @Override
    default void onAnimationEnd(Animator animation) {
    }

    @Override
    default void onAnimationCancel(Animator animation) {
    }

    @Override
    default void onAnimationRepeat(Animator animation) {
    }
}
