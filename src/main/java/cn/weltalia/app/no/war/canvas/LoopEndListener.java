/*
 * Restarts a BeginAnimView's loop animation 1200 ms after each run ends, for as long as the view's
 * completePending flag is true.
 */
package cn.weltalia.app.no.war.canvas;

import android.animation.Animator;

import com.tjbaobao.framework.listener.TJAnimatorListener;

public final class LoopEndListener extends TJAnimatorListener {
    public final BeginAnimView animView;

    @Override
    public void onAnimationEnd(Animator animation) {
        BeginAnimView view = this.animView;
        // Keep repeating the hint animation until every box has been selected
        if (view.completePending) {
            // The flag is read here, not when the delayed restart runs, so one more run can start
            // after completion.
            view.postDelayed(() -> restartAnimation(view), 1200L);
        }
    }

    private static void restartAnimation(BeginAnimView view) {
        view.loopAnimator.start();
    }

    public LoopEndListener(BeginAnimView beginAnimView) {
        super();
        this.animView = beginAnimView;
    }
}
