/*
 * Shows msg briefly as a toast, built from the application context rather than the context passed
 * in.
 */
package com.aw.shootgame.kxhc.util;

import android.content.Context;
import android.widget.Toast;

public class TToast {

    public static void show(Context context, String msg) {
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
