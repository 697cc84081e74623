/*
 * Shows the page named by the "url" extra in a WebView with JavaScript on, a loading dialog while
 * pages load and an error panel that retries on tap. The static self field marks a live instance,
 * and HelloWebViewClient checks it before touching the dialog. The title-bar back button either
 * rewinds the history to its first page, when the "back" extra is true, or closes the screen. The
 * share button opens ShareActivity with the "type" extra.
 */
package com.zenreren.instrumentpracticeteacher;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.base.BaseBackActivity;
import com.zenreren.practice.activity.ShareActivity;
import com.zenreren.instrumentpracticeteacher.network.XutilsHttpClient;
import com.zenreren.practice.utily.Const;
import com.zenreren.instrumentpracticeteacher.utils.MyLog;
import com.zenreren.instrumentpracticeteacher.widget.CustomToast;

public class WebPageActivity extends BaseBackActivity implements View.OnClickListener {

    private static final String TAG = WebPageActivity.class.getSimpleName();

    /**
     * Set in onCreate and cleared in onDestroy; the page client shows or dismisses the dialog only
     * while it is non-null.
     */
    public static WebPageActivity self;

    private String title;
    private String url;

    private WebView webView;
    private TextView titleTV;

    private ViewGroup webViewError;

    /**
     * True only when the "back" extra asks the title-bar back button to rewind web history instead
     * of closing.
     */
    private boolean canBack;

    private TextView share = null;

    private Dialog dialog;

    /**
     * Forwarded to ShareActivity as its "type" extra; -1 when the extra is absent.
     */
    private int mType = -1;

    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyLog.v(TAG, "onCreate()");

        setContentView(R.layout.webpage);
        self = this;

        canBack = false;

        dialog = Const.createAnimationDailog(this);
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        url = intent.getStringExtra("url");
        canBack = intent.getBooleanExtra("back",false);
        boolean zoomAble = intent.getBooleanExtra("zoom", false);
        mType = intent.getIntExtra("type", -1);

        MyLog.v(TAG, "title = " + title);
        MyLog.v(TAG, "url = " + url);
        MyLog.v(TAG, "zoomAble = " + zoomAble);

        // A null or empty url ends the activity before any view is looked up; onDestroy's null
        // check on webView covers this path.
        if (url == null || "".equals(url)) {
            finish();
            return;
        }

        titleTV = (TextView) findViewById(R.id.title);
        webView = (WebView) findViewById(R.id.webview);

        share = (TextView) findViewById(R.id.btn_right);
        share.setVisibility(View.VISIBLE);
        share.setOnClickListener(this);
        share.setText(R.string.share);

        webViewError = (ViewGroup) findViewById(R.id.webView_error);
        webViewError.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);

        webView.setVisibility(View.VISIBLE);
        webViewError.setVisibility(View.GONE);

        titleTV.setText(title);

        webView.getSettings().setJavaScriptEnabled(true);

        // Zoom settings apply only when the "zoom" extra is true; wide viewport with overview mode
        // fits the page width to the screen.
        if (zoomAble) {
            webView.getSettings().setSupportZoom(true);          //支持缩放
            webView.getSettings().setBuiltInZoomControls(true);  //显示缩放按钮
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
        }

        webView.setWebChromeClient(new WebChromeClient());

        // Without a network the page is not loaded and no WebViewClient is installed; tapping the
        // error panel later does both.
        if (!XutilsHttpClient.isNetWorkAvaiable(this)) {
            webView.setVisibility(View.GONE);
            webViewError.setVisibility(View.VISIBLE);
            CustomToast.show(this, R.drawable.toast_worning, getResources().getString(R.string.please_check_network));
        } else {
            webView.loadUrl(url);
            webView.setWebViewClient(new HelloWebViewClient());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    protected void onPause() {
        MyLog.v(TAG, "onPause()");
        super.onPause();
    }

    protected void onDestroy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (webView != null) {
            webView.clearCache(true);
            webView.destroy();
        }

        self = null;

        super.onDestroy();
    }

    /**
     * The hardware back key steps one page back and returns true when history exists, otherwise it
     * finishes; other keys return false without calling super.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean action = false;
        MyLog.v(TAG, "onKeyDown()");
        MyLog.v(TAG, "count = " + webView.getChildCount());
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
                action = true;
            } else {
                finish();
            }
        }
        return action;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.webView_error:
                webView.loadUrl(url);
                webView.setWebViewClient(new HelloWebViewClient());
                break;
            case R.id.back:
                // With canBack set, goBack is repeated while canGoBack still reports history,
                // aiming for the first page loaded rather than a single step.
                if (canBack && webView.canGoBack()) {
                    MyLog.v(TAG, "canGoBack()");
                    while (webView.canGoBack()) {
                        webView.goBack();
                    }
                }
                else {
                    finish();
                }
                break;
            case R.id.btn_right:
                Intent intent = new Intent(this, ShareActivity.class);
                intent.putExtra("type", mType);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private class HelloWebViewClient extends WebViewClient {

        /**
         * Set by onReceivedError and cleared at each page start, so onPageFinished keeps the error
         * panel showing after a failed load.
         */
        private boolean loadFailed;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            MyLog.v(TAG, "shouldOverrideUrlLoading()");
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            MyLog.v(TAG, "onPageStarted()");
            loadFailed = false;
            // The isShowing check stops the dialog being shown again when several page starts
            // arrive in a row, as with redirects.
            if (dialog != null && WebPageActivity.self != null && !dialog.isShowing()) {
                dialog.show();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            MyLog.v(TAG, "onPageFinished()");
            if (!loadFailed) {
                webView.setVisibility(View.VISIBLE);
                webViewError.setVisibility(View.GONE);
            }

            if (dialog != null && dialog.isShowing() && WebPageActivity.self != null) {
                dialog.dismiss();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            MyLog.v(TAG, "onReceivedError()");
            loadFailed = true;

            webView.setVisibility(View.GONE);
            webViewError.setVisibility(View.VISIBLE);

            CustomToast.show(WebPageActivity.this, R.drawable.toast_worning, getString(R.string.load_web_page_failed));
        }
    }

}
