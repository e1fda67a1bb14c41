/*
 * Counts down on a skip label and finishes the stored activity at zero, using messages that one
 * static Handler keeps reposting to itself.
 */
package com.beldano.sdk.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

public class FullScreenTimingUtil {
    private static int secondsLeft=0;
    private static final int DEFAULT_DURATION = 5;
    public static volatile TextView tvSkip;
    public static volatile Activity mActivity;

    /**
     * The Handler binds to the Looper of the thread that first loads this class, so that thread
     * must have a Looper, and it should be the UI thread because the label is updated here.
     */
    private static final Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Traced from send: the first message arrives at once and turns 5 into 4, later ones
            // show 3, 2, 1 and 0 a second apart, and the activity finishes about 4 seconds after
            // send.
            if (msg.what==1){
                secondsLeft--;
                if (tvSkip!=null){
                    tvSkip.setText("跳过"+" "+secondsLeft);
                }
                if (secondsLeft==0){
                    if (!ContextUtil.isDestroy(mActivity)){
                        mActivity.finish();
                    }
                    return true;
                }
                Message message=Message.obtain();
                message.what=1;
                handler.sendMessageDelayed(message,1000);
            }
            return true;
        }
    });

    public static void send(Activity activity){
        Message message=Message.obtain();
        message.what = 1;
        secondsLeft = DEFAULT_DURATION;
        mActivity=activity;
        // 重新计时：丢掉上一次还在走的倒计时
        handler.removeMessages(1);
        handler.sendMessage(message);
    }
}
