/*
 * Hosts a WebView that loads a payment page from the intent's "url" extra, both on creation and
 * when a new intent reaches an existing instance. onCreate sets the layout, reads the intent,
 * builds the views and only then loads, because loadUrl uses the webView that initViews assigns.
 * Back presses and the return button step back through the WebView history before closing, and the
 * close button finishes at once. On destroy the stored H5 payment order is cleared through
 * MMKVUtils.
 */
package com.beldano.sdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.WebViewConfigPayUtil;

import app.onekey.JsBridge;

/**
 * 支付webview
 */
public class WebPayActivity extends Activity {

    public WebView webView;
    public TextView titleText;
    public String url;
    public Animation refreshAnimation;


    public final void initViews() {

        ProgressBar progressBar = findViewById(ResourceUtil.getId(this,"pb"));

        webView = findViewById(ResourceUtil.getId(this,"webView"));
        WebViewConfigPayUtil.setWebViewConfig(webView);
        // Exposes a JsBridge bound to this activity to page scripts under the name awsdk, so the
        // loaded page can call native code.
        webView.addJavascriptInterface(new JsBridge(this),"awsdk");
        webView.setWebChromeClient(new WebChromeClient(){

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (progressBar != null) {
                    // The bar hides once progress reaches 100 and is shown for any lower value,
                    // e.g. 40 keeps it visible at 40%.
                    progressBar.setVisibility(newProgress == 100 ? View.INVISIBLE : View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // titleText is assigned near the end of initViews, but this callback only fires
                // after a load starts, and loadUrl runs after initViews returns.
                if (!Kits.Empty.check(title)) {
                    titleText.setText(title);
                }
            }
        });
        findViewById(ResourceUtil.getId(this,"return_view")).setOnClickListener(this::onReturnClick);
        findViewById(ResourceUtil.getId(this,"close_view")).setOnClickListener(this::onCloseClick);
        ImageView ivRefresh = findViewById(ResourceUtil.getId(this,"refresh_view"));
        ivRefresh.setOnClickListener(v -> {

            //显示刷新动画
            ivRefresh.post(()->startRefreshAnimation(ivRefresh));

            if( webView!=null ) {
                webView.reload();
            }
        });
        titleText = findViewById(ResourceUtil.getId(this,"title_text"));

    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    public void handleBack() {
        if( webView!=null && webView.canGoBack() ) {
            webView.goBack();
            return;
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this,"aw_activity_web_pay"));
        parseIntent(getIntent());
        initViews();
        loadUrl();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogTool.d("调用了payWebview的onDestroy");
        MMKVUtils.saveH5PayIndent(null);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        parseIntent(intent);
        loadUrl();
    }

    public final void parseIntent(Intent intent) {
        if( intent!=null ){
            url = intent.getStringExtra("url");

          // The intent is also set as the activity result with code 66636, so a caller that
          // started this activity for a result gets the same intent back.
          this.setResult(66636,intent);    }
    }



    private void onReturnClick(View view) {
        handleBack();
    }

    private void onCloseClick(View view) {
        finish();

    }
    //加载url
    public final void loadUrl() {
        // A null or empty url leaves the page unchanged, so a new intent without the extra keeps
        // the current page.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }

    }



    private void startRefreshAnimation(ImageView imageView){
        // The animation is loaded on the first refresh tap and reused after that.
        if(refreshAnimation==null){
            refreshAnimation = AnimationUtils.loadAnimation(this, ResourceUtil.getAnimId(this,"aw_anim_refresh"));
        }
        imageView.startAnimation(refreshAnimation);
    }
}
