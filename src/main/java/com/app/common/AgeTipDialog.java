/*
 * The static show builds the dialog around the callback. The dismiss listener set in the
 * constructor turns every close, whether by the OK button, by Back or by a cancel, into
 * onContinue.
 */
package com.app.common;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

import androidx.annotation.NonNull;

import com.app.brain.num.match.R;

/**
 * The age-rating tip (适龄提示) opened from the splash icon. However it is closed, the caller is
 * told to continue.
 */
public class AgeTipDialog extends Dialog {

    public interface Callback {
        void onContinue();
    }

    public static void show(@NonNull Activity activity, @NonNull Callback callback) {
        new AgeTipDialog(activity, callback).show();
    }

    private AgeTipDialog(@NonNull Activity activity, @NonNull Callback callback) {
        super(activity);
        setOnDismissListener(d -> callback.onContinue());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.nm_age_tip_dialog);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background leaves only the layout's own background and drops
            // the default frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // The OK button only dismisses. Continuing comes from the dismiss listener, so the
        // callback runs once per close.
        findViewById(R.id.sdk_age_tip_ok).setOnClickListener(v -> dismiss());
    }
}
