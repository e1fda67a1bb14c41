/*
 * Resolves resource ids by name and type within the given context's package, returning 0 when
 * nothing matches. getString turns a string resource name into its text through the SDK's
 * Application.
 */
package com.beldano.sdk.util;

import android.content.Context;

/**
 * 按名字查资源 id（在 Context 所属包中查找）
 */
public class ResourceUtil {

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getAnimId(Context context, String name) {
        return getIdentifier(context, name, "anim");
    }

    /**
     * 取 SDK 的 Application 中名为 name 的字符串；没有时返回空串
     */
    public static String getString(String name) {
        Context context = ContextUtil.getApplication();
        // When the Application is null, getStringId returns 0, so the text lookup is skipped and
        // an empty string is returned.
        int id = getStringId(context, name);
        return id == 0 ? "" : context.getString(id);
    }

    private static int getIdentifier(Context context, String name, String type) {
        if (context == null || name == null) {
            return 0;
        }
        // getIdentifier returns 0 for an unknown name, and a null context or name returns the same
        // 0 earlier.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
