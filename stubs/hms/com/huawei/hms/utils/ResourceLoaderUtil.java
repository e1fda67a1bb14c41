/*
 * Stand-in for Huawei Mobile Services: is told the context the services' screens load their resources from
 * (the stand-in has no screens).
 */
package com.huawei.hms.utils;

import android.content.Context;

public class ResourceLoaderUtil {
    public static void setmContext(Context context) {
    }
}
