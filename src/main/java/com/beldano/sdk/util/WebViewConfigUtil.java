package com.beldano.sdk.util;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import security.webview.WebSecurity;

/**
 * Settings of the SDK's page dialogs: scripts and storage on, links kept inside the view, and
 * WebSecurity's restrictions applied.
 */
public class WebViewConfigUtil {

    public static void setWebViewConfig(WebView webView) {
        if (webView == null) return;
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        WebSecurity.hardenWebView(webView);
        webView.setWebViewClient(new WebViewClient());
    }
}
