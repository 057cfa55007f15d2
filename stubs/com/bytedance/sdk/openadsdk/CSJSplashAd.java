/*
 * Stand-in for the Pangle (CSJ) ad SDK with GroMore mediation: only the members the app's adapter
 * calls. Nothing is fetched; ads load at once and show as plain placeholder views.
 */
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationSplashManager;

public class CSJSplashAd {

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    /** Close types: the skip control was tapped, or the countdown ran out. */
    public static final int CLOSE_TYPE_SKIP = 1;
    public static final int CLOSE_TYPE_COUNT_DOWN_OVER = 2;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MediationSplashManager mediationManager = () -> {
    };
    private SplashAdListener listener;
    private FrameLayout view;
    private final Runnable countDownOver = () -> close(CLOSE_TYPE_COUNT_DOWN_OVER);

    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    /** Fills the container with the splash placeholder and its "Skip" control. */
    public void showSplashView(ViewGroup container) {
        view = Placeholder.block(container.getContext(), 0xFF1565C0, 40);
        view.setOnClickListener(v -> {
            if (listener != null) listener.onSplashAdClick(this);
        });
        Placeholder.addControl(view, "Skip").setOnClickListener(v -> close(CLOSE_TYPE_SKIP));
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (listener != null) listener.onSplashAdShow(this);
        handler.postDelayed(countDownOver, Placeholder.SHOW_MS);
    }

    public MediationSplashManager getMediationManager() {
        return mediationManager;
    }

    private void close(int closeType) {
        if (view == null) {
            return;
        }
        handler.removeCallbacks(countDownOver);
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view = null;
        if (listener != null) listener.onSplashAdClose(this, closeType);
    }
}
