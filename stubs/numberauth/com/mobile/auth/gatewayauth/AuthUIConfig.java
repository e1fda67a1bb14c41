/*
 * Stand-in for the one-key phone login service (com.mobile.auth.gatewayauth): the login page's settings as
 * the caller sets them; the stand-in's page (PhoneNumberAuthHelper) reads them when it opens.
 */
package com.mobile.auth.gatewayauth;

import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;

public class AuthUIConfig {
    private final Map<String, Object> values;

    AuthUIConfig(Map<String, Object> values) {
        this.values = values;
    }

    @SuppressWarnings("unchecked")
    <T> T get(String key, T fallback) {
        Object v = values.get(key);
        return v == null ? fallback : (T) v;
    }

    /**
     * This stub's page reads only the number, login-button, agreement-text, checkbox-image and
     * dialog-size settings; nav, logo, slogan, web-nav colour, switch-account, orientation,
     * privacy URLs, link colour and button margin are stored but change nothing, whereas the real
     * SDK applies each to its page.
     */
    public static class Builder {
        private final Map<String, Object> values = new HashMap<>();

        private Builder put(String key, Object value) {
            values.put(key, value);
            return this;
        }

        public Builder setNavHidden(boolean v) { return put("navHidden", v); }
        public Builder setLogoHidden(boolean v) { return put("logoHidden", v); }
        public Builder setAppPrivacyOne(String name, String url) { return put("privacyOne", name).put("privacyOneUrl", url); }
        public Builder setAppPrivacyTwo(String name, String url) { return put("privacyTwo", name).put("privacyTwoUrl", url); }
        public Builder setAppPrivacyColor(int base, int link) { return put("privacyColor", base).put("privacyLinkColor", link); }
        public Builder setPrivacyOffsetY(int v) { return put("privacyOffsetY", v); }
        public Builder setWebNavColor(int v) { return put("webNavColor", v); }
        public Builder setSwitchAccHidden(boolean v) { return put("switchAccHidden", v); }
        public Builder setLogBtnToastHidden(boolean v) { return put("logBtnToastHidden", v); }
        public Builder setNumFieldOffsetY(int v) { return put("numFieldOffsetY", v); }
        public Builder setNumberSizeDp(int v) { return put("numberSizeDp", v); }
        public Builder setNumberColor(int v) { return put("numberColor", v); }
        public Builder setLogBtnWidth(int v) { return put("logBtnWidth", v); }
        public Builder setLogBtnMarginLeftAndRight(int v) { return put("logBtnMargin", v); }
        public Builder setLogBtnHeight(int v) { return put("logBtnHeight", v); }
        public Builder setLogBtnTextSizeDp(int v) { return put("logBtnTextSizeDp", v); }
        public Builder setLogBtnText(String v) { return put("logBtnText", v); }
        public Builder setLogBtnBackgroundPath(String v) { return put("logBtnBackground", v); }
        public Builder setLogBtnOffsetY(int v) { return put("logBtnOffsetY", v); }
        public Builder setSloganOffsetY(int v) { return put("sloganOffsetY", v); }
        public Builder setSloganTextSizeDp(int v) { return put("sloganTextSizeDp", v); }
        public Builder setVendorPrivacyPrefix(String v) { return put("privacyPrefix", v); }
        public Builder setVendorPrivacySuffix(String v) { return put("privacySuffix", v); }
        public Builder setDialogWidth(int v) { return put("dialogWidth", v); }
        public Builder setDialogHeight(int v) { return put("dialogHeight", v); }
        public Builder setScreenOrientation(int v) { return put("screenOrientation", v); }
        public Builder setPrivacyState(boolean v) { return put("privacyState", v); }
        public Builder setUncheckedImgDrawable(Drawable v) { return put("uncheckedImg", v); }
        public Builder setCheckedImgDrawable(Drawable v) { return put("checkedImg", v); }

        public AuthUIConfig create() {
            return new AuthUIConfig(new HashMap<>(values));
        }
    }
}
