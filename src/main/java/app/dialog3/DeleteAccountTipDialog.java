/*
 * Shows the warning that comes before account deletion on the SDK's current activity. The close
 * icon dismisses it, and the next button opens a DeleteAccountDialog. The warning sentence is set
 * after show(), once the layout's views can be found.
 */
package app.dialog3;

import android.app.Activity;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import app.dialog.CustomDialog;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.util.ResourceUtil;

/**
 * 注销账号提示
 */
public class DeleteAccountTipDialog {

    public CustomDialog dialog;

    public void show() {
        Activity activity = AwSDK.mActivity;

        dismissDialog();

        int dialogWidth;
        if (Constants.IS_LANDSCAPE) {
            dialogWidth = 340;
        } else {
            dialogWidth = 320;
        }

        CustomDialog.Builder builder = new CustomDialog.Builder(activity, "aw_delete_account_tip_dialog", getClass().getName());
        builder.setWidthDp(dialogWidth);
        builder.setClickListener(ResourceUtil.getId(activity, "iv_close"), this::onCloseClick);
        // The tip popup is not dismissed here, so it stays open beneath the confirmation popup.
        builder.setClickListener(ResourceUtil.getId(activity, "tv_next"), v -> new DeleteAccountDialog().show());
        dialog = builder.create();
        dialog.show();
        // Consuming the back key leaves the close icon and the next button as the only ways to act
        // on this popup.
        dialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);

        TextView tvBlack = dialog.findViewById(ResourceUtil.getId(activity, "need_black"));
        // Html.fromHtml turns the b tags into a bold span, so only that part of the sentence is
        // shown bold.
        Spanned text = Html.fromHtml("如您注销本账号，则您在当前APP中留存的如下信息将被<b>清空且无法找回</b>，包括但不限于：");
        tvBlack.setText(text);
    }


    private void onCloseClick(View v) {
        dismissDialog();
    }

    public final void dismissDialog() {
        if (dialog != null) dialog.dismiss();
    }
}
