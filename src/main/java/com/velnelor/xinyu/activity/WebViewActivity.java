/*
 * Shows the web page whose address comes in the launching intent's "url" extra. BaseActivity calls
 * init before initUI, so the field is already set when the WebView loads it.
 */
package com.velnelor.xinyu.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velnelor.xinyu.R;
import com.velnelor.xinyu.activity.base.BaseActivity;
import com.velnelor.xinyu.event.AppEvent;

/**
 * 显示 url 参数指定的网页
 */
public class WebViewActivity extends BaseActivity {

    private String url;

    @Override
    protected void init() {
        url = getIntent().getStringExtra("url");
    }

    @Override
    protected void initUI() {
        setContentView(R.layout.activity_webview);

        WebView webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes the WebView load followed links itself instead of passing
        // them to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }

    @Override
    protected void onEventComming(AppEvent event) {

    }
}
