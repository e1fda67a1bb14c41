/*
 * Stand-in for the one-key phone login service (com.mobile.auth.gatewayauth.PhoneNumberAuthHelper), the carrier
 * sign-in that cannot be had here. The environment check (600024) and the prefetch succeed; the login page is a
 * Dialog built from the caller's settings (its layout on top, its views, AuthUIConfig) showing this SIM's number
 * masked; its login button (android.R.id.button1) hands back a fresh token (600000) once the agreement checkbox
 * (android.R.id.checkbox) is checked. Every result reaches the listeners on the main looper. A test sets failCode
 * to make the token requests fail with that code.
 */
package com.mobile.auth.gatewayauth;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.auth.gatewayauth.model.TokenRet;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class PhoneNumberAuthHelper {
    /** When set (e.g. "600011"), getLoginToken fails with this code instead of opening the page. */
    public static volatile String failCode;

    private final Context context;
    private final TokenResultListener tokenListener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Reporter reporter = new Reporter();
    private final Map<String, AuthRegisterViewConfig> viewConfigs = new LinkedHashMap<>();
    private AuthRegisterXmlConfig xmlConfig;
    private AuthUIConfig uiConfig = new AuthUIConfig.Builder().create();
    private AuthUIControlClickListener clickListener;
    private Dialog page;
    private Button loginButton;

    private PhoneNumberAuthHelper(Context context, TokenResultListener tokenListener) {
        this.context = context;
        this.tokenListener = tokenListener;
    }

    /**
     * Builds a new helper on every call, each with its own settings and page, whereas the real
     * SDK's getInstance hands back one shared instance.
     */
    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        return new PhoneNumberAuthHelper(context, listener);
    }

    public Reporter getReporter() {
        return reporter;
    }

    /**
     * Only the key's length is logged; the key is neither checked nor kept, whereas the real SDK
     * needs it to authorize its carrier requests.
     */
    public void setAuthSDKInfo(String secret) {
        reporter.log("auth key set, " + (secret == null ? 0 : secret.length()) + " chars");
    }

    /**
     * Answers 600024 for any type without looking at the SIM or network, so the real check's
     * failure codes never arise here.
     */
    public void checkEnvAvailable(int type) {
        reporter.log("environment check " + type);
        answer("600024", "终端支持认证", null);
    }

    /**
     * The timeout is ignored and onTokenFailed is never called; the real prefetch asks the carrier
     * and can fail.
     */
    public void accelerateLoginPage(int timeout, PreLoginResultListener listener) {
        String vendor = telephony().getSimOperatorName();
        reporter.log("prefetch done: " + vendor);
        main.post(() -> listener.onTokenSuccess(vendor));
    }

    /**
     * The timeout is ignored, and the token later given on the login click is a random UUID made
     * locally rather than one issued by a carrier.
     */
    public void getLoginToken(Context ctx, int timeout) {
        String code = failCode;
        if (code != null) {
            main.post(() -> tokenListener.onTokenFailed(new TokenRet(code, "获取token失败", null).toJsonString()));
            return;
        }
        showPage(ctx);
        answer("600001", "唤起授权页成功", null);
    }

    public void setUIClickListener(AuthUIControlClickListener listener) {
        clickListener = listener;
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
        xmlConfig = config;
    }

    public void removeAuthRegisterXmlConfig() {
        xmlConfig = null;
    }

    public void addAuthRegistViewConfig(String id, AuthRegisterViewConfig config) {
        viewConfigs.put(id, config);
    }

    public void removeAuthRegisterViewConfig() {
        viewConfigs.clear();
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        uiConfig = config;
    }

    /** Ends the page's loading state: the login button takes taps again. */
    public void hideLoginLoading() {
        if (loginButton != null) loginButton.setEnabled(true);
    }

    public void quitLoginPage() {
        if (page != null) page.dismiss();
        page = null;
        loginButton = null;
    }

    private void answer(String code, String msg, String token) {
        main.post(() -> tokenListener.onTokenSuccess(new TokenRet(code, msg, token).toJsonString()));
    }

    private void showPage(Context c) {
        quitLoginPage();
        RelativeLayout body = new RelativeLayout(c);
        if (xmlConfig != null) {
            View top = LayoutInflater.from(c).inflate(xmlConfig.layoutId, body, false);
            body.addView(top);
            xmlConfig.delegate.onViewCreated(top);
        }
        TextView number = new TextView(c);
        number.setId(android.R.id.text1);
        number.setText(maskedNumber());
        number.setTextSize(TypedValue.COMPLEX_UNIT_DIP, uiConfig.get("numberSizeDp", 22));
        number.setTextColor(uiConfig.get("numberColor", Color.BLACK));
        place(body, number, -2, -2, "numFieldOffsetY");

        Button button = loginButton = new Button(c);
        button.setId(android.R.id.button1);
        button.setText(uiConfig.get("logBtnText", "一键登录"));
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, uiConfig.get("logBtnTextSizeDp", 17));
        int background = c.getResources().getIdentifier(uiConfig.get("logBtnBackground", ""), "drawable", c.getPackageName());
        if (background != 0) button.setBackgroundResource(background);
        place(body, button, dp(c, uiConfig.get("logBtnWidth", 300)), dp(c, uiConfig.get("logBtnHeight", 45)), "logBtnOffsetY");

        CheckBox agree = new CheckBox(c);
        agree.setId(android.R.id.checkbox);
        agree.setText("同意" + uiConfig.get("privacyOne", "") + uiConfig.get("privacyTwo", "")
                + uiConfig.get("privacyPrefix", "") + "本机号码认证服务条款" + uiConfig.get("privacySuffix", ""));
        agree.setTextColor(uiConfig.get("privacyColor", Color.GRAY));
        agree.setChecked(uiConfig.get("privacyState", false));
        showCheck(agree);
        place(body, agree, -2, -2, "privacyOffsetY");
        agree.setOnCheckedChangeListener((v, checked) -> {
            showCheck(agree);
            if (clickListener != null) clickListener.onClick("700003", c, "{\"isChecked\":" + checked + "}");
        });
        button.setOnClickListener(v -> onLoginClick(c, agree.isChecked()));

        for (AuthRegisterViewConfig config : viewConfigs.values()) {
            if (config.view.getParent() != null) ((ViewGroup) config.view.getParent()).removeView(config.view);
            body.addView(config.view);
        }
        page = new Dialog(c);
        page.setContentView(body, new ViewGroup.LayoutParams(dp(c, uiConfig.get("dialogWidth", 330)), dp(c, uiConfig.get("dialogHeight", 310))));
        page.show();
    }

    private void onLoginClick(Context c, boolean agreed) {
        if (clickListener != null) clickListener.onClick("700002", c, "{\"isChecked\":" + agreed + "}");
        if (!agreed) {
            if (!uiConfig.get("logBtnToastHidden", false)) {
                Toast.makeText(c, "请先阅读并同意服务条款", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // Loading until the caller calls hideLoginLoading.
        loginButton.setEnabled(false);
        answer("600000", "获取token成功", UUID.randomUUID().toString());
    }

    private void showCheck(CheckBox box) {
        Drawable image = uiConfig.get(box.isChecked() ? "checkedImg" : "uncheckedImg", null);
        if (image != null) box.setButtonDrawable(image);
    }

    private void place(RelativeLayout body, View view, int width, int height, String offsetKey) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
        lp.topMargin = dp(body.getContext(), uiConfig.get(offsetKey, 0));
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        body.addView(view, lp);
    }

    private String maskedNumber() {
        String number;
        try {
            number = telephony().getLine1Number();
        } catch (SecurityException e) {
            number = null;
        }
        return number == null || number.length() < 11 ? "" : number.substring(0, number.length() - 8) + "****" + number.substring(number.length() - 4);
    }

    private TelephonyManager telephony() {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static int dp(Context c, int dp) {
        return (int) (dp * c.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The service's log switch: when enabled, its steps are written to the Android log. */
    public static class Reporter {
        private boolean enabled;

        public void setLoggerEnable(boolean enabled) {
            this.enabled = enabled;
        }

        void log(String message) {
            if (enabled) Log.d("NumberAuth", message);
        }
    }
}
