/*
 * Shows a full-screen image whose URL comes from the launching intent's extra under extraTagKey.
 * Tapping the image finishes the screen and opens the ranking web dialog through FloatBallHelper,
 * and the skip label just finishes it. The skip view is handed to FullScreenTimingUtil before send
 * is called, so the timing helper already has it when it runs.
 */
package com.beldano.sdk.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.image.ImageLoader;
import com.beldano.sdk.base.BaseActivity;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.util.FullScreenTimingUtil;
import com.beldano.sdk.util.ResourceUtil;

public class FullScreenActivity extends BaseActivity {

    public static String extraTagKey = "normal_tag";

    private void openRankingDialog(View view) {
        finish();
        FloatBallHelper.get().showWebDialog(FloatBallHelper.RANKING_URL);

    }

    private void onSkipClick(View view) {
        finish();
    }


    @Override
    public void initData() {
        String url = getIntent().getStringExtra(extraTagKey);
        ImageView imageView = findViewById(ResourceUtil.getId(this,"iv_splash"));
        ImageLoader.with(this).load(url).into(imageView);

        imageView.setOnClickListener(this::openRankingDialog);

        TextView tvSkip = findViewById(ResourceUtil.getId(this,"tv_skip"));
        tvSkip.setOnClickListener(this::onSkipClick);
        FullScreenTimingUtil.tvSkip = tvSkip;
        FullScreenTimingUtil.send(this);


    }

    @Override
    public String getLayoutName() {
        return "aw_dialog_splash";
    }



}
