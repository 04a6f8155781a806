/*
 * Shows a web page in a full-screen WebView under a CommTitleView, driven by the "url" and "title"
 * extras of the launching intent. initViews sets up the view and the title bar and stores the
 * WebView in a field that initData then loads into, so initViews must have run first.
 * onBackPressed walks the page history before finishing.
 */
package com.melsanor.comm_core.web;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melsanor.comm_core.R;
import com.melsanor.comm_core.base.DActivity;
import com.melsanor.comm_core.weight.commtitle.CommTitleView;
import com.melsanor.comm_core.weight.commtitle.TitleBarListenerAdapter;

/**
 * Shows the page at the "url" extra under the "title" extra; without a title, the page's own
 * title is shown once it loads. Links open in the same view, and back goes back a page first.
 */
public class WebViewActivity extends DActivity {

    private WebView webView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    public void initViews(View rootView, Bundle savedInstanceState) {
        final CommTitleView titleBar = findView(R.id.commtitle);
        webView = findView(R.id.web_view);
        // JavaScript is off by default in a WebView, so pages that need scripts would not work
        // without this.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        String title = getIntent().getStringExtra("title");
        titleBar.setTitle(title);
        // Only a missing extra hands the title to the page; an empty string still counts as a
        // title and stays.
        if (title == null) {
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String pageTitle) {
                    titleBar.setTitle(pageTitle);
                }
            });
        }
        titleBar.setOnTitleBarListener(new TitleBarListenerAdapter() {
            @Override
            public void onLeftClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData(View rootView, Bundle savedInstanceState) {
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void onPostInit() {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onBackPressed() {
        // Once the history is empty, back falls through to the normal activity behaviour.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
