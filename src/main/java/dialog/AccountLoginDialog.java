/*
 * Shows the account-and-password dialog. The login button reads both fields and, when neither is
 * empty, hands them to VisitorLoginHelper.loginWithToken together with the dialog. The back link
 * closes the dialog and starts a new one-key login.
 */
package dialog;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import app.dialog.CustomDialog;
import app.onekey.OneKeyLoginHelper;
import app.onekey.VisitorLoginHelper;

import com.beldano.sdk.Constants;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

/**
 * 账号登录: logs in with an account and its password (LOGIN_USER).
 */
public class AccountLoginDialog {

    /**
     * Set by show. The click listeners read it, which works because clicks can only arrive after
     * create has assigned it.
     */
    public CustomDialog dialog;

    /**
     * @param showBack shows the way back to the one-key login
     */
    public void show(Activity activity, boolean showBack) {
        CustomDialog.Builder builder = new CustomDialog.Builder(activity, "aw_dialog_account_login", getClass().getName());
        builder.setWidthDp(320);
        builder.setClickListener(ResourceUtil.getId(activity, "tv_back"), v -> {
            dialog.dismiss();
            new OneKeyLoginHelper().login(5000);
        });
        builder.setClickListener(ResourceUtil.getId(activity, "tv_login"), v -> onLoginClick(activity));
        dialog = builder.create();
        dialog.show();
        dialog.findViewById(ResourceUtil.getId(activity, "tv_back")).setVisibility(showBack ? View.VISIBLE : View.GONE);
    }

    private void onLoginClick(Activity activity) {
        // The account is trimmed but the password is taken as typed, so spaces in it count.
        String account = ((EditText) dialog.findViewById(ResourceUtil.getId(activity, "et_account"))).getText().toString().trim();
        String password = ((EditText) dialog.findViewById(ResourceUtil.getId(activity, "et_password"))).getText().toString();
        // An empty field stops here with a toast, and nothing is sent.
        if (Kits.Empty.check(account) || Kits.Empty.check(password)) {
            ToastUtil.toast(ResourceUtil.getString("aw_onekey_account_empty"));
            return;
        }
        // The phone argument is null for this login type.
        VisitorLoginHelper.loginWithToken(dialog, account, password, null, Constants.LoginType.LOGIN_USER);
    }
}
