/*
 * A dialog fragment that shows the page named by its "url" argument in a full-screen WebView, with
 * a close button. onCreateView inflates the layout and wires the button's touch animation, and
 * onViewCreated configures and loads the WebView. onStart makes the dialog window full screen.
 * Releasing the button plays a short grow animation and then dismisses the fragment, and onDismiss
 * passes the dismissal on to the registered ShowStateCallback.
 */
package com.tapsdk.billboard.ui;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.tapsdk.billboard.R;

/**
 * < webFragment >
 *
 */

public class TapBillboardWebFragment extends DialogFragment {

    private WebView webView;
    private ImageButton closeButton;

    public ShowStateCallback showStateCallback;

    /**
     * Runs from onStart, once the dialog exists; it returns early when there is no dialog or
     * window.
     */
    private void setFullScreen() {
        if (getDialog() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }

        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.getDecorView().setPadding(0, 0, 0, 0);
        // A transparent background with no decor padding lets the content fill the whole screen.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        int uiOption = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        // Window flags and attributes are applied before the system UI flags, which hide the
        // status and navigation bars in immersive mode.
        window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        window.setAttributes(layoutParams);
        window.getDecorView().setSystemUiVisibility(uiOption);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.billboard_third_web, container, false);
        webView = view.findViewById(R.id.wv_third_webview);
        closeButton = view.findViewById(R.id.wv_third_close);
        // Returning true consumes every touch, so no click listener runs; ACTION_MOVE is not
        // handled and keeps the pressed scale.
        closeButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        closeButton.setScaleX(0.8F);
                        closeButton.setScaleY(0.8F);
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL: {
                        closeButton.setScaleX(1.0F);
                        closeButton.setScaleY(1.0F);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        // The view animation multiplies with the 0.8 pressed scale, so the button
                        // grows from 0.8 to about 1.0 of its size around its centre.
                        Animation scaleAnimation = new ScaleAnimation(1.0f, 1.25f, 1.0f, 1.25f,
                                closeButton.getWidth() / 2.0F, closeButton.getHeight() / 2.0F);
                        scaleAnimation.setDuration(200L);
                        scaleAnimation.setRepeatCount(0);
                        // Keeps the final scale until the dialog closes, so the button does not
                        // snap back before dismissal.
                        scaleAnimation.setFillAfter(true);
                        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // Allowing state loss avoids an IllegalStateException if the
                                // host's state has already been saved when the animation ends.
                                TapBillboardWebFragment.this.dismissAllowingStateLoss();
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        closeButton.startAnimation(scaleAnimation);
                        break;
                    }
                }
                return true;
            }
        });
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        setFullScreen();
    }

    /**
     * Notifies the callback on every dismissal of the dialog, including dismissals that do not
     * come from the close button.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (showStateCallback != null) {
            showStateCallback.onDismiss();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment expects to be created with an arguments Bundle holding the page address
        // under "url".
        String loadUrl = getArguments().getString("url");
        if (webView != null) {
            WebSettings webSettings = webView.getSettings();

            //开启本地 DOM storage 缓存
            webSettings.setDomStorageEnabled(true);
            // File access is turned off entirely, so the page cannot read local files through file
            // URLs.
            webSettings.setAllowUniversalAccessFromFileURLs(false);
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowFileAccess(false);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setLoadWithOverviewMode(true);
            // No chrome client creates new windows, so links that target one load in this WebView.
            webSettings.setSupportMultipleWindows(false);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(false);

            // Because a WebViewClient is set and the super call returns false, links open inside
            // this WebView instead of being handed to another app.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    return super.shouldOverrideUrlLoading(view, request);
                }
            });
            webView.loadUrl(loadUrl);
        }
    }

    /**
     * Replaces any earlier callback; the field is also public and can be assigned directly.
     */
    public void setShowStateCallback(ShowStateCallback showStateCallback) {
        this.showStateCallback = showStateCallback;
    }

    public interface ShowStateCallback {
        void onDismiss();
    }
}
