/*
 * Stand-in for the MSA OAID service (com.bun.miitmdid): the entry the older API needs before
 * MdidSdkHelper.InitSdk(context, boolean, listener) can answer.
 */
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {

    static volatile Context context;

    public static void InitEntry(Context context) {
        JLibrary.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
