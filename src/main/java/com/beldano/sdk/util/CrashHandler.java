/*
 * Sets itself as the process-wide handler for uncaught exceptions, saves the crash as a
 * "sys.exception" event and then ends the process. getInstance creates the single instance lazily
 * under the class lock, and none of this takes effect until init is called.
 */
package com.beldano.sdk.util;

import app.ad.SdkConfigManager;

import com.beldano.sdk.bean.EventData;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;

/*** 程序异常捕获类*/
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler mInstance;


    /**
     * 构造函数
     */
    private CrashHandler() {
    }

    /**
     * 获取CrashHandler实例
     */
    public synchronized static CrashHandler getInstance() {
        if (mInstance == null) {
            mInstance = new CrashHandler();
        }
        return mInstance;
    }

    public void init() {
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 捕获异常
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        LogTool.e(ex);
        handleException(ex);//处理异常
        //等待3秒 再关闭应用
        try {
            // The pause happens after the event is saved and before System.exit(0), so the
            // crashing thread blocks for 3 seconds.
            Thread.sleep(3 * 1000);
        } catch (InterruptedException e) {
            LogTool.e(e);
        }
        System.exit(0);
    }

    /**
     * 处理异常
     *
     */
    private void handleException(Throwable exception) {
        // When isFastClick() reports true, no event is stored, but the process still exits.
        if (ClickUtils.isFastClick()) {
            return;
        }
        EventData.EventsBean eventsBean=new EventData.EventsBean();
        eventsBean.event="sys.exception";
        Map<String, Object> properties =eventsBean.properties;
        properties.put("type", "system");
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        exception.printStackTrace(pw);
        pw.close();
        String errorLog = sw.toString();
        //未开启全部记录时，只记录SDK自身的异常
        if (!SdkConfigManager.crashLogEnabled&&!errorLog.contains("com.beldano.sdk")){
            return;
        }
        properties.put("content", errorLog);
        MMKVUtils.saveEventData(eventsBean);
    }
}
