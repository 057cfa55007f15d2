/*
 * show wraps a new dialog in a Builder, attaches the callback and shows it. The static setters
 * configure the Builder's dialog before show: the callback, the exit confirmation and the Back
 * handling. Accept and exit both dismiss before calling back, and exit may first swap the message
 * for a confirmation. The two links open their addresses in whatever app handles them.
 */
package com.app.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.brain.num.match.R;

/**
 * The privacy consent dialog shown before the app may start its services: the user agrees to the
 * user agreement and the privacy policy, or exits. Both documents open in the browser from the
 * links in the dialog; their addresses are the settings sdk_terms_url and sdk_privacy_url.
 */
public class PrivacyDialog extends Dialog {

    public interface Callback {
        void onAccept();

        void onExit();
    }

    /**
     * Holds the dialog so callers can configure it through the static setters before show.
     */
    public static class Builder {
        public final PrivacyDialog dialog;

        public Builder(@NonNull Activity activity) {
            dialog = new PrivacyDialog(activity);
        }

        public void show() {
            dialog.show();
        }
    }

    @Nullable
    private Callback callback;
    /** Exit asks once more before it exits. */
    private boolean skipExit;
    /** Back counts as the exit button; otherwise Back does nothing. */
    private boolean backExits;
    /**
     * Set on the first exit press when skipExit is on, so the second press really exits; nothing
     * here resets it.
     */
    private boolean exitAsked;

    private PrivacyDialog(@NonNull Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.nm_privacy_dialog);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // An outside touch does not close it; only the buttons close it, and Back does too when
        // backExits is on.
        setCanceledOnTouchOutside(false);
        findViewById(R.id.sdk_privacy_terms).setOnClickListener(v -> startTermActivity(getContext()));
        findViewById(R.id.sdk_privacy_policy).setOnClickListener(v -> startPrivacyActivity(getContext()));
        findViewById(R.id.sdk_privacy_accept).setOnClickListener(v -> {
            // The dialog is already closing when onAccept runs.
            dismiss();
            if (callback != null) {
                callback.onAccept();
            }
        });
        findViewById(R.id.sdk_privacy_exit).setOnClickListener(v -> exit());
    }

    /**
     * Overridden without calling super, so Back never cancels the dialog by itself. It acts as the
     * exit button only when backExits is set.
     */
    @Override
    public void onBackPressed() {
        if (backExits) {
            exit();
        }
    }

    private void exit() {
        // With skipExit on, the first press swaps the message for the exit tip and keeps the
        // dialog open, so two presses are needed to reach onExit.
        if (skipExit && !exitAsked) {
            exitAsked = true;
            ((TextView) findViewById(R.id.sdk_privacy_message)).setText(R.string.sdk_privacy_exit_tip);
            return;
        }
        dismiss();
        if (callback != null) {
            callback.onExit();
        }
    }

    public static void setCallback(@NonNull PrivacyDialog dialog, @Nullable Callback callback) {
        dialog.callback = callback;
    }

    public static void setSkipExit(@NonNull PrivacyDialog dialog, boolean skipExit) {
        dialog.skipExit = skipExit;
    }

    /**
     * Sets only backExits, which onBackPressed reads; Dialog's own setCancelable is not called.
     */
    public static void setCancelable(@NonNull PrivacyDialog dialog, boolean cancelable) {
        dialog.backExits = cancelable;
    }

    public static void show(@NonNull Activity activity, @Nullable Callback callback) {
        Builder builder = new Builder(activity);
        setCallback(builder.dialog, callback);
        builder.show();
    }

    public static void startPrivacyActivity(@NonNull Context context) {
        openPage(context, context.getString(R.string.sdk_privacy_url));
    }

    public static void startTermActivity(@NonNull Context context) {
        openPage(context, context.getString(R.string.sdk_terms_url));
    }

    private static void openPage(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // A context that is not an activity has no task to start in, so the page opens in a new
        // task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // With no app for the address, the click does nothing.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            // no browser on the device
        }
    }
}
