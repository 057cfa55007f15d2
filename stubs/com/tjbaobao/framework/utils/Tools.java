/*
 * Stand-in for the maker's framework (com.tjbaobao.framework) Tools: the feedback mail, pressed looks, click
 * throttling, dp sizes and assets.
 */
package com.tjbaobao.framework.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.tjbaobao.framework.base.BaseApplication;

import app.misc.FeedbackHelper;

import java.io.IOException;
import java.io.InputStream;

public class Tools {

    /** Opens a mail composer addressed to email with the subject and body filled in. */
    public static boolean feedback(Context context, String email, String subject, String body) {
        return FeedbackHelper.INSTANCE.sendFeedbackEmail(context, email, subject, body);
    }

    /** Gives the view a pressed look: it shrinks (scale) or dims while a finger is on it. */
    public static void setOnclickBackground(View view, boolean scale) {
        view.setOnTouchListener((v, event) -> {
            int action = event.getActionMasked();
            boolean pressed = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE;
            if (scale) {
                v.setScaleX(pressed ? 0.92f : 1f);
                v.setScaleY(pressed ? 0.92f : 1f);
            } else {
                v.setAlpha(pressed ? 0.6f : 1f);
            }
            return false;
        });
    }

    /** True for a click that comes too soon after the last one, which is then to be ignored. */
    public static boolean cantOnclik() {
        return FeedbackHelper.INSTANCE.isThrottled();
    }

    public static float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    /** The asset of that name, or null when there is none. */
    public static InputStream getAssetsInputSteam(String name) {
        try {
            return BaseApplication.context.getAssets().open(name);
        } catch (IOException e) {
            return null;
        }
    }
}
