/*
 * Shows the phone-number dialog. The login button checks the number and passes it, with the
 * dialog, to VisitorLoginHelper.loginWithToken. The back link closes the dialog and starts a new
 * one-key login, and the more link opens MoreLoginTypeDialog. showBack and showMore hide those two
 * links.
 */
package dialog;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import app.dialog.CustomDialog;
import app.onekey.OneKeyLoginHelper;
import app.onekey.VisitorLoginHelper;

import com.beldano.sdk.Constants;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

/**
 * 手机号登录: logs in with the phone number typed in (LOGIN_PHONE).
 */
public class PhoneLoginDialog {

    public CustomDialog dialog;

    /**
     * @param showBack shows the way back to the one-key login
     * @param showMore shows the way to the other login types
     */
    public void show(Activity activity, boolean showBack, boolean showMore) {
        CustomDialog.Builder builder = new CustomDialog.Builder(activity, "aw_dialog_phone_login", getClass().getName());
        builder.setWidthDp(320);
        builder.setClickListener(ResourceUtil.getId(activity, "tv_back"), v -> {
            dialog.dismiss();
            new OneKeyLoginHelper().login(5000);
        });
        builder.setClickListener(ResourceUtil.getId(activity, "tv_more"), v -> {
            // This dialog closes before the other one opens, and MoreLoginTypeDialog is always
            // given its back link.
            dialog.dismiss();
            new MoreLoginTypeDialog().show(activity, true);
        });
        builder.setClickListener(ResourceUtil.getId(activity, "tv_login"), v -> onLoginClick(activity));
        dialog = builder.create();
        dialog.show();
        dialog.findViewById(ResourceUtil.getId(activity, "tv_back")).setVisibility(showBack ? View.VISIBLE : View.GONE);
        dialog.findViewById(ResourceUtil.getId(activity, "tv_more")).setVisibility(showMore ? View.VISIBLE : View.GONE);
    }

    private void onLoginClick(Activity activity) {
        EditText etPhone = dialog.findViewById(ResourceUtil.getId(activity, "et_phone"));
        String phone = etPhone.getText().toString().trim();
        // matches needs the whole trimmed string to be a 1 followed by ten more digits, 11 in all.
        // '12345678901' passes. '+8612345678901', a 10-digit number or one with inner spaces fails
        // and only shows a toast.
        if (!phone.matches("1\\d{10}")) {
            ToastUtil.toast(ResourceUtil.getString("aw_onekey_phone_invalid"));
            return;
        }
        // Account and password are null, so only the number goes to the login.
        VisitorLoginHelper.loginWithToken(dialog, null, null, phone, Constants.LoginType.LOGIN_PHONE);
    }
}
