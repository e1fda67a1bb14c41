/*
 * Shows the app-update dialog for a version-check result and drives the APK download behind its
 * update button. `showUpdateDialog` applies a reminder interval of `notice_mode` days, fills the
 * layout and picks the button label from a complete local APK recorded in the download database. A
 * click either opens the browser or, after the storage permission is granted, starts a
 * `DownloadManager` whose callbacks store the latest `ProgressBean`. A one-second scheduled task
 * turns that bean into a percent, MB totals and a speed on the main looper, and restarts the
 * download once enough zero-speed ticks pile up. Dismissing the dialog cancels both the download
 * and the timer.
 */
package app.dialog3;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.dialog.CustomDialog;
import app.net.SdkApi;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.CheckVersionBean;
import com.beldano.sdk.bean.ProgressBean;
import com.beldano.sdk.util.AppExecutors;
import com.beldano.sdk.util.BigDecimalUtil;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;
import com.beldano.sdk.util.download.DownloadDbHelper;
import com.beldano.sdk.util.download.DownloadManager;
import com.beldano.sdk.util.download.InstallApkUtil;
import com.beldano.sdk.util.fastjson.FastJsonUtils;
import com.beldano.sdk.util.permissions.OnPermission;
import com.beldano.sdk.util.permissions.XXPermissions;

import java.io.File;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class AppUpdater {

    /**
     * Captured once at construction; every resource id and view lookup below resolves against this
     * activity.
     */
    public final Activity activity;

    public RelativeLayout percentLayout;

    public LinearLayout buttonLayout;

    // 跳过读取下载速度
    public boolean skipSpeed;
    // 连续停滞的次数
    public volatile int stalledCount;
    // 上一次的读取的总进度--比较进度是否更新中
    public volatile double lastProgressMB;
    public TextView updateButton;
    /**
     * An empty string means no usable local APK; `findLocalApk`, `onProgress` and `onError` all
     * reset it to empty.
     */
    public String apkPath;
    /**
     * Set only when `allowResume` is false; otherwise it stays null and is passed to `downloadGet`
     * as is.
     */
    public File apkFile;
    public String updateUrl;

    /**
     * These views stay null until `showUpdateDialog` finds them, and every UI helper checks for
     * null, so earlier calls do nothing.
     */
    public ProgressBar progressBar;
    public TextView percentText;
    public TextView speedText;

    // 定时读取进度
    public ScheduledFuture<?> timer;

    /**
     * Static and never cleared here, so after the first request in a process, each later call goes
     * straight to `NoticeDialog.onGameLoaded`.
     */
    public static volatile boolean isCheckVersion;
    // 防止重复弹出版本更新
    public CustomDialog dialog;
    /**
     * A new instance is created for each `startDownload` call; `onDialogDismiss` cancels it.
     */
    public DownloadManager downloader;
    /**
     * Written by the `onProgress` callback and read by the timer task on the executor thread.
     */
    public ProgressBean progressBean;

    /**
     * When true and no complete APK exists, a click hands the URL to the browser and the
     * partial-file lookup is skipped. When false, the download runs in-app and an existing partial
     * file labels the button for resuming.
     */
    public static boolean allowResume = true;

    public AppUpdater() {
        activity = AwSDK.mActivity;
    }

    /**
     * 检查更新版本
     */
    public static void checkVersion() {
        LogTool.e("startCheckVersion");
        if (!isCheckVersion) {
            isCheckVersion = true;
            SdkApi.checkVersion();
        } else {
            NoticeDialog.onGameLoaded();
        }
    }


    public static void showUpdate(CheckVersionBean.DataBean bean) {
        // A fresh updater is made for each dialog, so its views, timer and download state belong
        // to that dialog alone.
        new AppUpdater().showUpdateDialog(bean);
    }


    public final void showUpdateDialog(final CheckVersionBean.DataBean data) {
        // Closes a dialog this instance may already show; on a fresh instance `dialog` is still
        // null, so this does nothing.
        dismissDialog();
        this.updateUrl = data.update_url;

        // 如果版本信息的更新链接没有下载
        if (Kits.Empty.check(updateUrl)) {
            LogTool.e("updateUrl is null !!!");
            return;
        }

        long lastShowTimeSeconds = MMKVUtils.getLastShowVersionDialogTime();
        long nowTimeSeconds = System.currentTimeMillis() / 1000;
        if (data.notice_mode > 0 && lastShowTimeSeconds > 0) {
            // Example: with `notice_mode` 3 and a last show at second 1,000, the limit is 1,000 +
            // 259,200 = 260,200, and any earlier `now` returns without showing. A `notice_mode` of
            // 0, or no saved time, always shows the dialog.
            if (lastShowTimeSeconds + data.notice_mode * 24 * 60 * 60L > nowTimeSeconds) {
                LogTool.e("更新提醒策略，不在提醒时间内");
                return;
            }
        }

        MMKVUtils.saveEventData("app_update_show");
        // The show time is saved before the dialog is built, so this show counts toward the
        // interval even if a later step fails.
        MMKVUtils.resetShowVersionDialogTime(nowTimeSeconds);

        CustomDialog.Builder builder = new CustomDialog.Builder(activity, "aw_dialog_version_update", getClass().getName());
        builder.setWidthDp(Constants.IS_LANDSCAPE ? 400 : 340);
        builder.setClickListener(ResourceUtil.getId(activity, "tv_update"), view -> onUpdateClick(data, view));
        builder.setClickListener(ResourceUtil.getId(activity, "tv_cancel"), this::onCancelClick);
        //返回更新版本的对话框
        dialog = builder.create();
        dialog.show();
        //屏蔽返回键
        dialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        dialog.setOnDismissListener(this::onDialogDismiss);

        TextView tvTitle = dialog.findViewById(ResourceUtil.getId(activity, "tv_title"));
        tvTitle.setText(String.format("发现新版本：v%s", data.version_name));
        EditText textView = dialog.findViewById(ResourceUtil.getId(activity, "tv_msg"));
        textView.setText(data.update_info);
        TextView cancel = dialog.findViewById(ResourceUtil.getId(activity, "tv_cancel"));
        // With `update_type` 2 the cancel button is hidden, and since back is blocked, the user
        // can only choose to update.
        cancel.setVisibility(data.update_type == 2 ? View.GONE : View.VISIBLE);

        buttonLayout = dialog.findViewById(ResourceUtil.getId(activity, "layout_button"));
        percentLayout = dialog.findViewById(ResourceUtil.getId(activity, "layout_percent"));

        speedText = dialog.findViewById(ResourceUtil.getId(activity, "tv_speed"));
        percentText = dialog.findViewById(ResourceUtil.getId(activity, "tv_percent"));
        progressBar = dialog.findViewById(ResourceUtil.getId(activity, "pb_download"));

        updateButton = dialog.findViewById(ResourceUtil.getId(activity, "tv_update"));

        //停留在继续更新按键上的
        if (!allowResume) {
            String[] urlParts = updateUrl.split("/");
            String fileName = urlParts[urlParts.length - 1];
            apkFile = new File(Environment.getExternalStorageDirectory() + "/awsdk/download", fileName);
            // The file name is the last URL segment, e.g. `.../game_1.2.apk` gives
            // `awsdk/download/game_1.2.apk` under external storage; if that file exists, the label
            // offers to continue.
            if (apkFile.exists() || apkFile.isFile()) {
                setButtonText("继续更新");
            }
        }

        //检查本地是否已有安装包，给出去安装或立即更新
        findLocalApk();
        // Label precedence: a complete, intact APK gives "install"; otherwise "update now" is set
        // unless the partial-file check above already chose "continue".
        if (Kits.Empty.check(apkPath)) {
            if (apkFile == null || !apkFile.exists()) setButtonText("立即更新");
        } else {
            setButtonText("去安装");
        }
    }

    private void onUpdateClick(CheckVersionBean.DataBean data, View v) {
        // Repeated fast taps are dropped before any event is logged or any work starts.
        if (ClickUtils.isFastClick()) return;
        MMKVUtils.saveEventData("app_update_start");
        findLocalApk();
        // With resume allowed and no complete APK, the download goes to the browser; otherwise the
        // permission request leads to `startDownload`, which installs an existing APK or downloads
        // in-app.
        if (Kits.Empty.check(apkPath) && allowResume) {
            // 没有本地apk时，用浏览器下载
            Kits.App.openBrowser(activity, data.update_url);
        } else {
            requestPermission();
        }
    }

    private void onCancelClick(View v) {
        MMKVUtils.saveEventData("app_update_cancel");
        dismissDialog();
    }

    /**
     * Every close path, including the cancel button and `dismissDialog`, ends here, stopping the
     * download and the ticking so no late tick touches the discarded views.
     */
    private void onDialogDismiss(DialogInterface dialog) {
        NoticeDialog.onGameLoaded();
        if (downloader != null) {
            downloader.cancel();
        }
        cancelTimer();
    }

    /**
     * 从本地查找已下载完整的APK
     */
    public final void findLocalApk() {
        DownloadDbHelper dbHelper = new DownloadDbHelper(activity);
        ProgressBean bean = dbHelper.findProgressByUrl(updateUrl);

        // A row counts as complete only with a nonzero size equal to its progress and a file that
        // passes the intactness check; anything else leaves `apkPath` empty.
        if (bean != null && bean.getSize() != 0 && bean.getSize() == bean.getProgress()
                && InstallApkUtil.apkIsIntact(activity, bean.getPath())) {
            apkPath = bean.getPath();
        } else {
            apkPath = "";
        }
    }


    public final void requestPermission() {
        XXPermissions.with(activity)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean all) {
                        // The `all` flag is not checked; `startDownload` runs whenever this
                        // callback fires.
                        startDownload();
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean never) {
                        ToastUtil.toast("请授权存储权限，才能下载安装");
                    }
                });
    }


    public final void startDownload() {
        // Cancelling first means a repeated start never leaves two progress tasks running at once.
        cancelTimer();

        // 是否有网络
        if (!Kits.isNetConnected(activity)) {
            ToastUtil.toast("网络异常，请切换网络重试");
            return;
        }

        // sd卡是否正常装载
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            ToastUtil.toast("没有检查到sd卡，无法下载");
            return;
        }

        // 如果有安装包
        if (!Kits.Empty.check(apkPath)) {
            // 存在安装包，如果损坏重新下载，没有损坏直接安装
            if (InstallApkUtil.apkIsIntact(activity, apkPath)) {
                InstallApkUtil.checkPermission(activity, apkPath);
                return;
            }
            // A damaged local APK resets the label and path, then falls through to a new download.
            setButtonText("立即更新");
            apkPath = "";
        }
        showProgressView();

        // apk正在下载
        downloader = new DownloadManager(activity, new DownloadManager.HttpDownLoad() {
            @Override
            public void onError(Throwable t, int status) {
                LogTool.e(t);
                apkPath = "";
                showButtonView();
                setButtonText("继续更新");
                ToastUtil.toast("下载失败，请重试");
            }

            @Override
            public void onSuccess(ProgressBean bean) {
                LogTool.e(FastJsonUtils.toJson(bean));
                showButtonView();

                // APK 没有损坏，直接安装，APK 损坏重新下载
                if (InstallApkUtil.apkIsIntact(activity, bean.getPath())) {
                    setButtonText("去安装");
                    apkPath = bean.getPath();
                    InstallApkUtil.checkPermission(activity, apkPath);
                } else {
                    setButtonText("立即更新");
                    ToastUtil.toast("下载的APK已损坏，请重新下载");
                }
            }

            @Override
            public void onProgress(ProgressBean bean) {
                // Clearing `apkPath` keeps a download in progress from being taken as installable.
                // When `isFirstLocal` is set, `skipSpeed` hides the next speed reading, whose
                // delta from `lastProgressMB` would include bytes already on disk.
                apkPath = "";
                progressBean = bean;
                if (progressBean.isFirstLocal) {
                    skipSpeed = true;
                }
            }
        });

        // The first tick runs one second after scheduling, and each later tick starts one second
        // after the previous one ends; ticks run on the executor thread, not the main thread.
        timer = AppExecutors.getInstance().scheduledExecutor().scheduleWithFixedDelay(this::updateProgress, 1, 1, TimeUnit.SECONDS);

        // Both `timer` and `downloader` were just set, so the guard in `restartDownload` passes
        // and the download starts at offset 0.
        restartDownload();
    }

    private void updateProgress() {
        // Until the first `onProgress`, every tick counts as a stall; `showZeroSpeed` then runs
        // `checkStall` on the main thread.
        if (progressBean == null) {
            stalledCount++;
            LogTool.e("mProgressBean is null!!!");
            MainLooper.getInstance().post(this::showZeroSpeed);
            return;
        }
        long downloaded = progressBean.getProgress();
        double total = progressBean.getSize();
        // `total` is a double, so the division is floating point: 5,242,880 of 20,971,520 bytes
        // gives 0.25 × 100 = 25.
        int percent = (int) (downloaded / total * 100);

        if (progressBar != null) {
            progressBar.setProgress(percent);
        }

        final double downloadMB = BigDecimalUtil.div(downloaded, 1024 * 1024, 2);
        final double totalMB = BigDecimalUtil.div(total, 1024 * 1024, 2);
        // Byte counts are divided by 1,048,576 to get MB, and the speed is the MB gained since the
        // last tick, which came about one second earlier. Example: 3.75 − 3.00 gives 0.75M/S.
        final double speedMB = BigDecimalUtil.subDouble(downloadMB, lastProgressMB);

        // The values are posted to the main looper together with this updater, so the TextView
        // updates run on the UI thread.
        MainLooper.getInstance().post(new DelayedCoordinateCall(this, downloadMB, totalMB, speedMB));
    }

    private void showZeroSpeed() {
        if (speedText != null) {
            speedText.setText("0M/S");
        }
        checkStall();
    }

    private void updateProgressUi(double downloadMB, double totalMB, double speedMB) {
        if (percentText != null) {
            percentText.setText(downloadMB + "M/" + totalMB + "M");
        }
        LogTool.w("当前每秒下载速度：" + speedMB + "M/S");
        // `skipSpeed` suppresses exactly one speed display and is cleared right after, whichever
        // way the branch went.
        if (speedText != null && !skipSpeed) {
            speedText.setText(speedMB + "M/S");
        }
        skipSpeed = false;
        lastProgressMB = downloadMB;
        // `stalledCount` is reset only by `restartDownload`, so zero-speed ticks keep adding up
        // over the whole download.
        if (speedMB == 0) {
            stalledCount++;
        }
        checkStall();
    }

    public final void checkStall() {
        // At one tick per second, five counted stalls come to at least five seconds of ticks.
        if (stalledCount >= 5) {
            // 5秒内未更新，重新下载
            LogTool.e("连续5秒下载进度为0，重连");
            restartDownload();
        }
    }

    public final void restartDownload() {
        // The counters are reset first so the speed on the next tick is measured from 0 MB. After
        // `cancelTimer` nulls `timer`, a late stall check reissues nothing.
        stalledCount = 0;
        lastProgressMB = 0;
        if (timer != null && downloader != null) {
            downloader.downloadGet(updateUrl, apkFile, 0);
        }
    }


    public void setButtonText(String text) {
        // Any label other than "update now" sets `skipSpeed`, so the next speed reading after,
        // say, "continue" is not displayed.
        skipSpeed = !text.equals("立即更新");
        if (updateButton != null) {
            updateButton.setText(text);
        }
    }

    public final void showProgressView() {
        if (buttonLayout != null) {
            buttonLayout.setVisibility(View.GONE);
        }
        if (percentLayout != null) {
            percentLayout.setVisibility(View.VISIBLE);
        }
        resetProgressView();
    }

    public void showButtonView() {
        if (buttonLayout != null) {
            buttonLayout.setVisibility(View.VISIBLE);
        }
        if (percentLayout != null) {
            percentLayout.setVisibility(View.GONE);
        }
        // The ticking stops before the views are cleared, so no queued tick repaints them
        // afterwards.
        cancelTimer();
        resetProgressView();
    }

    public final void resetProgressView() {
        if (speedText != null) {
            speedText.setText("0M/S");
        }
        if (percentText != null) {
            percentText.setText("");
        }
        if (progressBar != null) {
            progressBar.setProgress(0);
        }
    }

    public void cancelTimer() {
        if (timer != null) {
            // Passing true interrupts a tick that is running at that moment.
            timer.cancel(true);
            timer = null;
        }
    }

    public final void dismissDialog() {
        CustomDialog tmp = dialog;
        if (tmp != null) {
            tmp.dismiss();
        }
    }

    /**
     * Forwards to `updateProgressUi`; because it writes TextViews, callers must run it on the main
     * thread.
     */
    public void publishProgress(double downloadMB, double totalMB, double speedMB) {
        this.updateProgressUi(downloadMB, totalMB, speedMB);
    }
}
