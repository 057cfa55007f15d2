/*
 * Hosts the payment web page in a WebView with JavaScript and DOM storage turned on, and forwards
 * its page and error events to a single delegate. The constructor installs a chrome client for
 * progress and title events and a web client for start, finish, error and URL-override events, and
 * each of them calls webViewClientDelegate directly. So setWebViewClientDelegate must be called
 * before any page is loaded. Network failures are reduced to a showErrorView(NETWORK_ERROR) call,
 * chosen by isNetworkError.
 */
package com.tapsdk.payment.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tapsdk.payment.utils.TapPaymentLogger;

public class TapPaymentWebView extends WebView {
    private static final String TAG = TapPaymentWebView.class.getSimpleName();

    /**
     * Receiver for page lifecycle, title and error events; the web client also lets it decide URL
     * overriding through shouldOverrideUrlLoading.
     */
    public interface TDSWebViewClientDelegate {
        boolean shouldOverrideUrlLoading(String url);

        /**
         * 页面加载内容完成
         */
        void onPageLoadingCompleted();

        void onReceivedTitle(String title);

        /**
         * 错误视图
         */

        void showErrorView(int type);

        /**
         * @param view webView
         * @param url  网页加载完成
         */
        void onPageFinished(WebView view, String url);

        /**
         * @param view webView
         * @param url  网页开始加载
         */
        void onPageStarted(WebView view, String url);
    }

    public interface TDSWebChromeClientDelegate {

        void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType,
                             String capture);

        boolean onShowFileChooser(WebView webView,
                                  ValueCallback<Uri[]> filePathCallback,
                                  WebChromeClient.FileChooserParams fileChooserParams);
    }


    /**
     * Error type passed to showErrorView when a load fails with one of the codes accepted by
     * isNetworkError.
     */
    public static int NETWORK_ERROR = 0x00;

    public static int OTHER_ERROR = 0x01;


    /**
     * The only receiver of page events; it is never null-checked before use, so it has to be set
     * before loading starts.
     */
    public TDSWebViewClientDelegate webViewClientDelegate;

    public TapPaymentWebView(Context context) {
        this(context, null);
    }

    public TapPaymentWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // A progress of 100 is treated as the moment the content has finished loading,
                // separate from onPageFinished.
                if (newProgress == 100) {
                    webViewClientDelegate.onPageLoadingCompleted();
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A title that is a substring of the current URL is not forwarded; for example, a
                // title "pay" on a URL ending in "/pay" is dropped.
                if (!TapPaymentWebView.this.getUrl().contains(title)) {
                    webViewClientDelegate.onReceivedTitle(title);
                }
            }

        });
        setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError e) {
                super.onReceivedError(view, request, e);
                // On API 23 and above the error code is read from WebResourceError, and any
                // failing request with a network code, not just the main frame, shows the error
                // view. Below that only main-frame failures are logged, and the legacy overload
                // further down handles them.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (e != null) {
                        TapPaymentLogger.e("onReceivedError:" + e.getErrorCode() + ":" + e.getDescription());
                        if (isNetworkError(e.getErrorCode())) {
                            webViewClientDelegate.showErrorView(NETWORK_ERROR);
                        }
                    }
                } else if (request.isForMainFrame()) {
                    TapPaymentLogger.e("onReceivedError:isForMainFrame()");

                }

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                TapPaymentLogger.d("onPageFinished:" + url);
                super.onPageFinished(view, url);
                webViewClientDelegate.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                webViewClientDelegate.onPageStarted(view, url);
            }

            // The legacy overload returns early on API 23 and above, so one failure is not handled
            // twice by both overloads.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return;
                }
                TapPaymentLogger.e("onReceivedError:" + failingUrl);
                if (isNetworkError(errorCode)) {
                    webViewClientDelegate.showErrorView(NETWORK_ERROR);
                }
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Whether to take over the URL is left entirely to the delegate: true keeps the
                // WebView from loading it.
                return webViewClientDelegate.shouldOverrideUrlLoading(url);
            }
        });
        WebSettings webSettings = getSettings();
        // JavaScript and DOM storage are enabled for every page this view loads.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

    }

    /**
     * Treats five WebViewClient codes as network errors: authentication, connect, SSL handshake,
     * host lookup and proxy authentication; any other code shows no error view.
     */
    private boolean isNetworkError(int errorCode) {
        return (errorCode == WebViewClient.ERROR_AUTHENTICATION || errorCode == WebViewClient.ERROR_CONNECT ||
                errorCode == WebViewClient.ERROR_FAILED_SSL_HANDSHAKE || errorCode == WebViewClient.ERROR_HOST_LOOKUP ||
                errorCode == WebViewClient.ERROR_PROXY_AUTHENTICATION);
    }


    /**
     * Replaces the delegate every callback reports to; only one delegate is held at a time.
     */
    public void setWebViewClientDelegate(TDSWebViewClientDelegate webViewDelegate) {
        this.webViewClientDelegate = webViewDelegate;
    }


}
