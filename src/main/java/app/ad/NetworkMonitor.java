/*
 * Counts how long the app has been offline and shows a hint dialog once the count reaches the
 * configured limit. startNetworkMonitor schedules a task on the shared scheduled executor that
 * runs every second. The task reads the switch held by SdkConfigManager and the limit that
 * applySdkConfig writes into noNetworkTimeLimit.
 */
package app.ad;

import android.app.Application;

import app.dialog3.NetworkHintDialog;
import c.d.a.keyboard.ConnectivityState;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.util.AppExecutors;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;

import java.util.concurrent.TimeUnit;

/**
 * 无网络监听管理类
 * 负责无网络检测和提示
 */
public class NetworkMonitor {

    /** 无网络提示时间阈值（秒），由无网络配置初始化 */
    public static volatile int noNetworkTimeLimit = 0;

    /** 无网络时长计数器（秒），由无网络监控任务累加，网络恢复时清零 */
    public static volatile int noNetworkSeconds = 0;

    /**
     * 启动无网络检测任务
     * 定时检测网络连接状态，无网络时显示提示
     */
    public static void startNetworkMonitor() {

        // With the switch off nothing is scheduled, so this only works after applySdkConfig has
        // run; each further call schedules another task.
        if (!SdkConfigManager.noNetworkEnabled) return;
        Runnable noNetworkTask = () -> {
            Application application = AwSDK.mApplication;
            if (ContextUtil.isDestroy(application)) return;
            boolean isConnected = Kits.isNetConnected(application);
            // Seconds are counted only while logged in, offline and with the app in the
            // foreground (ConnectivityState.foreground).
            if (isConnected || Kits.Empty.check(MMKVUtils.getToken()) || !ConnectivityState.foreground) {
                // 有网络、未登录或应用不在前台 → 清零计数并隐藏提示
                noNetworkSeconds = 0;
                // Dialog calls are posted to the main looper because the task runs on an executor
                // thread.
                MainLooper.getInstance().post(NetworkHintDialog::dismiss);
                return;
            }
            noNetworkSeconds++;
            // The dialog is posted on every tick from the limit onward: with a limit of 5 it is
            // shown at seconds 5, 6, 7 and so on, and a limit of 0 shows it on the first offline
            // tick.
            if (noNetworkSeconds >= noNetworkTimeLimit) {
                MainLooper.getInstance().post(NetworkHintDialog::show);
            }
        };

        AppExecutors.getInstance().scheduledExecutor().scheduleWithFixedDelay(noNetworkTask, 1, 1, TimeUnit.SECONDS);
    }
}
