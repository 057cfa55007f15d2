/*
 * Stand-in for the Pangle (CSJ) ad SDK with GroMore mediation: only the members the app's adapter
 * calls. Nothing is fetched; ads load at once and show as plain placeholder views.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class TTAdSdk {

    /** How long the stand-in start takes; the result always arrives later on the main thread. */
    static final long INIT_DELAY_MS = 100;

    private static final TTAdManager adManager = new TTAdManager();

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        // Context and config are ignored and fail is never called, unlike the SDK, which reports a
        // failed start through fail.
        new Handler(Looper.getMainLooper()).postDelayed(callback::success, INIT_DELAY_MS);
    }

    public static TTAdManager getAdManager() {
        return adManager;
    }
}
