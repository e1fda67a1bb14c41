package com.beldano.sdk.util;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The pay page's settings: those of WebViewConfigUtil, and links that are not http(s) (the pay
 * apps' schemes) handed to the app that opens them.
 */
public class WebViewConfigPayUtil {

    public static void setWebViewConfig(WebView webView) {
        if (webView == null) return;
        WebViewConfigUtil.setWebViewConfig(webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http://") || url.startsWith("https://")) return false;
                try {
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    LogTool.e(e);
                    ToastUtil.toast("未安装支付应用");
                }
                return true;
            }
        });
    }
}
