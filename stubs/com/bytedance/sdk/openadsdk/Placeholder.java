/*
 * Stand-in for the Pangle (CSJ) ad SDK with GroMore mediation: only the members the app's adapter
 * calls. Nothing is fetched; ads load at once and show as plain placeholder views.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The placeholder views: a solid block with the word "AD", and for splash and full-screen ads a
 * control that closes it. Splash and full-screen placeholders also close themselves after SHOW_MS.
 */
final class Placeholder {

    static final long SHOW_MS = 3000;

    private Placeholder() {
    }

    static FrameLayout block(Context context, int color, float textSp) {
        FrameLayout block = new FrameLayout(context);
        block.setBackgroundColor(color);
        TextView word = new TextView(context);
        word.setText("AD");
        word.setTextColor(Color.WHITE);
        word.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSp);
        block.addView(word, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return block;
    }

    /** Adds a closing control with the given word to the block's top end corner. */
    static TextView addControl(FrameLayout block, String text) {
        Context context = block.getContext();
        TextView control = new TextView(context);
        control.setText(text);
        control.setTextColor(Color.BLACK);
        control.setBackgroundColor(Color.WHITE);
        control.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        control.setPadding(pad, pad / 2, pad, pad / 2);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        params.setMargins(pad, pad, pad, pad);
        block.addView(control, params);
        return control;
    }

    /**
     * Covers the activity's content with a full-screen block until its control is tapped or
     * SHOW_MS pass; then onClose runs once. A tap on the block itself runs onClick.
     */
    static void showFullScreen(Activity activity, Runnable onClick, Runnable onClose) {
        ViewGroup root = activity.findViewById(android.R.id.content);
        FrameLayout block = block(activity, 0xFF212121, 40);
        block.setClickable(true);
        block.setOnClickListener(v -> onClick.run());
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable close = new Runnable() {
            @Override
            public void run() {
                if (block.getParent() == null) {
                    return;
                }
                handler.removeCallbacks(this);
                root.removeView(block);
                onClose.run();
            }
        };
        addControl(block, "Close").setOnClickListener(v -> close.run());
        root.addView(block, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        handler.postDelayed(close, SHOW_MS);
    }
}
