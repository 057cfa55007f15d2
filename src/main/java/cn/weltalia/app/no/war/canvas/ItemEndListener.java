/*
 * Calls a given function with its box when the animation ends. Each ItemAnimator can thus choose
 * what happens then, such as clearing selected after a reset.
 */
package cn.weltalia.app.no.war.canvas;

import android.animation.Animator;

import com.tjbaobao.framework.listener.TJAnimatorListener;

import core.VoidResult;

import functions.SingleArgFunction;

public final class ItemEndListener extends TJAnimatorListener {
    public final SingleArgFunction<? super BeginAnimView.BoxInfo, VoidResult> function;
    public final BeginAnimView.BoxInfo box;

    public ItemEndListener(SingleArgFunction<? super BeginAnimView.BoxInfo, VoidResult> onEnd,
                           BeginAnimView.BoxInfo boxInfo) {
        super();

        this.function = onEnd;
        this.box = boxInfo;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.function.invoke(box);
    }
}
