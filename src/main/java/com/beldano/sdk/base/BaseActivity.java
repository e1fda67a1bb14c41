/*
 * Gives each screen a full-screen window with no title bar, inflates the layout named by
 * getLayoutName, then calls initView before initData; on every resume it hides the navigation bar
 * again, and on destroy it closes the shared progress dialog.
 */
package com.beldano.sdk.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.ProgressDialogUtil;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.SystemBarUtil;

/**
 * Full-screen base activity. Subclasses override getLayoutName, initView and initData rather
 * than onCreate.
 */
public class BaseActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content view is set, so this step has to
        // come ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 绑定layout
        getLayoutName();
        // The default empty name skips setContentView, so the window has no layout when initView
        // runs.
        if (!Kits.Empty.check(getLayoutName())) {
            getLayoutName();
            setContentView(ResourceUtil.getLayoutId(this, getLayoutName()));
        }

        // 初始化view
        initView();

        // 初始化数据
        initData();
    }

    public String getLayoutName() {
        return "";
    }

    public void initView() {
    }

    public void initData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // 不显示导航栏
        SystemBarUtil.hideBottomUIMenu(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        ProgressDialogUtil.getInstance().close();
    }
}
