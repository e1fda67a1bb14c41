/*
 * Shows server notices one after another once the game has loaded and the player has entered the
 * main game. onGameLoaded and onEnterGame both call showWhenReady, which calls SdkApi.fetchNotice
 * only when both conditions hold. The list, the index and the current notice live in static
 * fields. showNoticeAt picks the notice at an index and builds a new NoticeDialog for it. Each
 * close, tap or skip raises noticeIndex and calls showNoticeAt again. The chain stops when the
 * index passes the end of the list or meets an unsupported type. Image notices use an image
 * layout; text notices use a title, body and button layout with an optional opt-out toggle.
 */
package app.dialog3;

import android.app.Activity;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dialog.CustomDialog;
import app.image.ImageLoader;
import app.net.SdkApi;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.NoticeBean;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;

import java.util.Date;
import java.util.List;

public class NoticeDialog {

    public final Activity activity;
    /**
     * Set by onGameLoaded. Since showWhenReady also needs Constants.IS_ENTER_GAME_MAIN, set by
     * onEnterGame, the two calls may come in either order.
     */
    public volatile static boolean gameLoaded;
    public volatile static boolean noticeLoaded;
    /**
     * Shared cursor into notices. It is raised before each follow-up showNoticeAt call.
     */
    public static int noticeIndex = 0;
    public static List<NoticeBean.DataBean> notices;
    public static NoticeBean.DataBean currentNotice;
    public static volatile boolean isImageNotice;
    public static volatile boolean isCommonNotice;
    public static String currentPic;
    public CustomDialog dialog;
    /**
     * Per-dialog flag for showing the opt-out row. It stays false unless a COMMON notice has freq
     * EVERY_TIME.
     */
    public boolean showAgain;
    public ImageView iconView;

    public NoticeDialog() {
        activity = AwSDK.mActivity;
    }

    public static void onGameLoaded() {
        gameLoaded = true;
        showWhenReady();
    }

    public static void onEnterGame(String serverId, String roleId) {
        Constants.IS_ENTER_GAME_MAIN = true;
        showWhenReady();
    }

    public static void showWhenReady() {
        // 游戏加载完成
        if (!gameLoaded) return;

        // 进入游戏
        if (!Constants.IS_ENTER_GAME_MAIN) return;

        SdkApi.fetchNotice();
    }

    public static void showNoticeAt(int index) {
        // 下标小于0，或者大于等于size，return
        if (index < 0) return;
        if (Kits.Empty.check(notices)) return;
        if (notices.size() <= index) return;

        currentNotice = notices.get(index);
        if (currentNotice == null) return;

        // 判断公告类型
        String type = currentNotice.type;
        // IMAGE and ACT count as image notices; COMMON and CLOSESERVER are the accepted text
        // types.
        isImageNotice = type.equals("IMAGE") || type.equals("ACT");
        // Any other type ends the chain here without raising noticeIndex, so later notices are not
        // shown.
        if (!isImageNotice && !type.equals("COMMON") && !type.equals("CLOSESERVER")) {
            return;
        }

        // 获取图片链接
        currentPic = currentNotice.pic;

        // 如果是图片公告并且图片链接为空，显示下一个公告
        if (isImageNotice && Kits.Empty.check(currentPic)) {
            // Each skip raises the index, so the recursion stops at the end of the list.
            showNoticeAt(++noticeIndex);
            return;
        }

        // 标记当前公告已经显示过
        currentNotice.isShow = true;

        new NoticeDialog().showNoticeDialog();
    }

    public final void showNoticeDialog() {
        dismissDialog();
        if (ContextUtil.isDestroy(activity)) return;

        String type = currentNotice.type;
        String url;
        // jump_menu wins over jump_link when both are set.
        if (Kits.Empty.check(currentNotice.jump_menu)) {
            url = currentNotice.jump_link;
        } else {
            url = currentNotice.jump_menu;
        }

        // 是否显示文字公告
        if (!Kits.Empty.check(type)) {
            isCommonNotice = type.equals("COMMON");
        }

        // 是否显示不再提示按钮
        String freq = currentNotice.freq;
        if (!Kits.Empty.check(freq)) {
            showAgain = isCommonNotice && freq.equals("EVERY_TIME");
        }

        // 校验显示频率
        long showTime = 0;
        // Only COMMON and IMAGE notices have a stored last-shown time. ACT and CLOSESERVER keep
        // showTime at 0 and pass this daily check.
        if (isCommonNotice) {
            showTime = MMKVUtils.getTextLastCheckedTime();
        } else if (type.equals("IMAGE")) {
            showTime = MMKVUtils.getImageLastCheckedTime();
        }
        // 如果今天已经显示过公告，则显示下一个公告
        if (showTime > 0 && Kits.isToday(new Date(showTime))) {
            showNoticeAt(++noticeIndex);
            return;
        }

        MMKVUtils.saveEventData("app_show_banner_notice");

        CustomDialog.Builder builder;
        if (isImageNotice) {
            // An image notice with neither jump_menu nor jump_link is skipped for the next one.
            if (url == null) {
                showNoticeAt(++noticeIndex);
                return;
            }
            int dialogWidth;
            if (Constants.IS_LANDSCAPE) {
                // Image popup width in dp: 400 in landscape, 280 in portrait.
                dialogWidth = 400;
            } else {
                dialogWidth = 280;
            }
            builder = new CustomDialog.Builder(activity, "aw_dialog_rank", getClass().getName());
            builder.setWidthDp(dialogWidth);
            builder.setClickListener(ResourceUtil.getId(activity, "iv_rank"), v -> onRankClick(url, v));
            builder.setClickListener(ResourceUtil.getId(activity, "iv_close"), this::onCloseClick);
            dialog = builder.create();
            // For a ONCE_PER_DAY image notice, the time is stored when the dialog is created,
            // before the player reacts. Image notices are then skipped for the rest of the day.
            if ("ONCE_PER_DAY".equals(freq)) {
                MMKVUtils.setImageLastCheckedTime(System.currentTimeMillis());
            }
        } else {
            builder = new CustomDialog.Builder(activity, "aw_dialog_notice", getClass().getName());
            builder.setWidthDp(320);
            // freq and type are captured as locals, so the handler sees this notice's values even
            // if currentNotice moves on later.
            builder.setClickListener(ResourceUtil.getId(activity, "tv_exit"), v -> onExitClick(freq, type, v));
            builder.setClickListener(ResourceUtil.getId(activity, "iv_select"), this::onSelectClick);
            dialog = builder.create();
        }
        dialog.show();
        dialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);

        if (isImageNotice) {
            ImageView rankImage = dialog.findViewById(ResourceUtil.getId(activity, "iv_rank"));
            ImageLoader.with(activity).load(currentPic).into(rankImage);
        } else {
            TextView tvTitle = dialog.findViewById(ResourceUtil.getId(activity, "tv_title"));
            EditText tvMsg = dialog.findViewById(ResourceUtil.getId(activity, "tv_msg"));
            TextView tvExit = dialog.findViewById(ResourceUtil.getId(activity, "tv_exit"));
            LinearLayout layoutNotShow = dialog.findViewById(ResourceUtil.getId(activity, "layout_not_show"));
            // The opt-out row and its toggle appear only when showAgain is true.
            layoutNotShow.setVisibility(showAgain ? View.VISIBLE : View.GONE);
            iconView = dialog.findViewById(ResourceUtil.getId(activity, "iv_select"));

            tvTitle.setText(currentNotice.title);
            // When the title is empty, the fallback is aw_notice for COMMON and
            // aw_close_server_notice for CLOSESERVER.
            if (Kits.Empty.check(currentNotice.title)) {
                if (isCommonNotice) {
                    tvTitle.setText(ResourceUtil.getString("aw_notice"));
                }
                if (!Kits.Empty.check(type)) {
                    if (type.equals("CLOSESERVER")) {
                        tvTitle.setText(ResourceUtil.getString("aw_close_server_notice"));
                    }
                }
            }
            tvMsg.setText(Html.fromHtml(currentNotice.content));
            tvExit.setText(currentNotice.button_text);
            // The button text gets the same fallback: aw_know for COMMON and aw_exit_game for
            // CLOSESERVER.
            if (Kits.Empty.check(currentNotice.button_text)) {
                if (isCommonNotice) {
                    tvExit.setText(ResourceUtil.getString("aw_know"));
                }
                if (!Kits.Empty.check(type)) {
                    if (type.equals("CLOSESERVER")) {
                        tvExit.setText(ResourceUtil.getString("aw_exit_game"));
                    }
                }
            }
        }
    }

    /**
     * With a non-empty url, this records the event, closes the dialog and shows the next notice.
     * With an empty url, the tap does nothing.
     */
    private void onRankClick(String url, View v) {
        if (!Kits.Empty.check(url)) {
            MMKVUtils.saveEventData("app_banner_notice");
            dismissDialog();
            showNoticeAt(++noticeIndex);
        }
    }

    private void onCloseClick(View v) {
        dismissDialog();
        showNoticeAt(++noticeIndex);
    }

    private void onExitClick(String freq, String type, View v) {
        dismissDialog();
        // Example: for a COMMON notice with freq EVERY_TIME and the toggle selected, the current
        // time is stored as the text time. showNoticeDialog then skips every COMMON notice for the
        // rest of the day.
        if ("ONCE_PER_DAY".equals(freq) || (showAgain && iconView.isSelected())) {
            MMKVUtils.setTextLastCheckedTime(System.currentTimeMillis());
        }
        // Raised before the branch, so the cursor moves past this notice whether the process exits
        // or the chain continues.
        noticeIndex++;
        // 如果是停服公告，直接关闭游戏
        if (type.equals("CLOSESERVER")) {
            System.exit(0);
        } else {
            showNoticeAt(noticeIndex);
        }
    }

    private void onSelectClick(View v) {
        // onExitClick reads this selected state as the opt-out choice.
        iconView.setSelected(!iconView.isSelected());
    }

    public final void dismissDialog() {
        if (dialog != null) dialog.dismiss();
    }
}
