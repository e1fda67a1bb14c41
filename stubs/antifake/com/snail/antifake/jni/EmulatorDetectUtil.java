/*
 * Stand-in for the anti-fake emulator check (a native library on devices): decides from the build
 * properties in android.os.Build whether the app runs on an emulator.
 */
package com.snail.antifake.jni;

import android.content.Context;
import android.os.Build;

public class EmulatorDetectUtil {

    /**
     * True when Build's fields name an emulator image (generic/sdk builds, goldfish/ranchu/vbox
     * hardware, Genymotion and the like). The context is not needed for this check.
     */
    public static boolean a(Context context) {
        String fingerprint = lower(Build.FINGERPRINT);
        String model = lower(Build.MODEL);
        String product = lower(Build.PRODUCT);
        String hardware = lower(Build.HARDWARE);
        return fingerprint.startsWith("generic")
                || fingerprint.contains("emulator")
                || fingerprint.contains("/sdk_gphone")
                || model.contains("emulator")
                || model.contains("android sdk built for")
                || model.contains("google_sdk")
                || lower(Build.MANUFACTURER).contains("genymotion")
                || (lower(Build.BRAND).startsWith("generic") && lower(Build.DEVICE).startsWith("generic"))
                || product.equals("sdk") || product.equals("google_sdk") || product.startsWith("sdk_")
                || product.contains("emulator") || product.contains("simulator")
                || hardware.equals("goldfish") || hardware.equals("ranchu") || hardware.contains("vbox");
    }

    private static String lower(String value) {
        return value == null ? "" : value.toLowerCase();
    }
}
