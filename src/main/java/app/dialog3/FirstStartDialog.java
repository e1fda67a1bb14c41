/*
 * Shows the first-start privacy consent popup and acts on the player's choice. showFirstStart
 * posts the work through MainLooper. showDialog records a show event, wires reject and agree, and
 * turns three labels in the hint text into coloured, underlined links; each link opens an
 * AgreementDialog with a different url from Constants. Rejecting reports privacy as refused, saves
 * a reject event and ends the process two seconds later. Agreeing saves an agree event carrying
 * the device MAC and reports privacy as granted. It then starts permissions, the socket, fetchOaid
 * and the SDK config request, in that order.
 */
package app.dialog3;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import app.ad.DeviceIdHelper;
import app.ad.SdkConfigManager;
import app.compat.ColorResolver;
import app.dialog.CustomDialog;
import c.d.a.socket.SocketMessageDispatcher;

import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.PermissionsUtil;
import com.beldano.sdk.util.ResourceUtil;

public class FirstStartDialog {

    public CustomDialog dialog;

    public static void showFirstStart(Activity activity) {
        MainLooper.getInstance().post(() -> new FirstStartDialog().showDialog(activity));
    }

    public final void showDialog(Activity activity) {
        dismissDialog();

        // Saved on every call, before the popup is built.
        MMKVUtils.saveEventData("app_show_agreement_privacy");

        CustomDialog.Builder builder = new CustomDialog.Builder(activity, "aw_dialog_first_start", getClass().getName());
        builder.setWidthDp(320);
        builder.setClickListener(ResourceUtil.getId(activity, "tv_reject"), v -> {
            AwSDKNotifier.notifyAwPrivacy(false);

            LogTool.isDebug = true;

            MMKVUtils.saveEventData("app_agreement_privacy_click_reject");

            // System.exit runs in a MainLooper task delayed 2000 ms after the tap. The popup is
            // not dismissed on this path, so it stays up until then.
            MainLooper.getInstance().postDelayed(() -> System.exit(0), 2000);
        });
        builder.setClickListener(ResourceUtil.getId(activity, "tv_agree"), v -> this.onAgreeClick(activity, v));
        dialog = builder.create();
        dialog.show();
        // The back key is consumed, so the player must tap reject or agree.
        dialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);

        TextView tvHint = dialog.findViewById(ResourceUtil.getId(activity, "tv_hint"));

        String hintText = tvHint.getText().toString();

        // The link ranges require the hint text to contain the child-privacy label, 8 characters
        // long, then one separator, a 6-character agreement label, one separator and a 6-character
        // privacy label. For example, if the label is found at index 20, the spans are 20 to 28,
        // 29 to 35 and 36 to 42, each with an exclusive end.
        int childPrivacyStart = hintText.indexOf(activity.getString(ResourceUtil.getStringId(activity, "aw_child_privacy_agreement")));
        int childPrivacyEnd = childPrivacyStart + 8;
        int agreementStart = childPrivacyEnd + 1;
        int agreementEnd = agreementStart + 6;
        int privacyStart = agreementEnd + 1;
        int privacyEnd = privacyStart + 6;

        SpannableString spanString = new SpannableString(hintText);
        spanString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AgreementDialog.showAgreement(activity, Constants.CHILDREN_URL);
            }
        }, childPrivacyStart, childPrivacyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AgreementDialog.showAgreement(activity, Constants.AGREEMENT_URL);
            }
        }, agreementStart, agreementEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AgreementDialog.showAgreement(activity, Constants.PRIVACY_URL);
            }
        }, privacyStart, privacyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 链接加下划线
        spanString.setSpan(new UnderlineSpan(), childPrivacyStart, childPrivacyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new UnderlineSpan(), agreementStart, agreementEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new UnderlineSpan(), privacyStart, privacyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 设置链接文字颜色
        int color = ColorResolver.getColor(activity, ResourceUtil.getColorId(activity, "aw_theme_color"));
        spanString.setSpan(new ForegroundColorSpan(color), childPrivacyStart, childPrivacyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new ForegroundColorSpan(color), agreementStart, agreementEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new ForegroundColorSpan(color), privacyStart, privacyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvHint.setMovementMethod(LinkMovementMethod.getInstance());    //否则没有响应
        tvHint.setText(spanString);
    }

    private void onAgreeClick(Activity activity, View v) {
        // The popup closes before consent is recorded and the services start.
        dismissDialog();
        saveAgreementEvent();
        AwSDKNotifier.notifyAwPrivacy(true);

        PermissionsUtil.initPermission(activity);

        // Cleared only after initPermission(activity) has been called.
        Constants.NEED_PERMISSION = false;

        SocketMessageDispatcher.initSocket();

        DeviceIdHelper.fetchOaid(activity);

        // Passes false and no callback, so no result is handled here. RegainConfigDialog instead
        // passes true with a callback.
        SdkConfigManager.requestSdkConfig(false, null);
    }

    /**
     * The agree event is built as an EventsBean rather than passed by name, so it can carry a mac
     * property from DeviceUtil.getMac().
     */
    public final void saveAgreementEvent() {
        EventData.EventsBean eventsBean = new EventData.EventsBean();
        eventsBean.event = "app_agreement_privacy_click_agree";
        eventsBean.properties.put("mac", DeviceUtil.getMac());
        MMKVUtils.saveEventData(eventsBean);
    }

    public void dismissDialog() {
        if (dialog != null) dialog.dismiss();
    }
}
