package com.beldano.sdk.util;

import android.Manifest;
import android.app.Activity;

import app.ad.DeviceIdHelper;

import com.beldano.sdk.util.permissions.OnPermission;
import com.beldano.sdk.util.permissions.XXPermissions;

import java.util.List;

/**
 * The SDK's permission step: the phone permission is asked, and the IMEI read once it is granted.
 */
public class PermissionsUtil {

    /**
     * Set once the permission step has been answered, granted or not; the device reports wait
     * for it.
     */
    public static volatile boolean hasPermission;

    public static void initPermission(Activity activity) {
        if (ContextUtil.isDestroy(activity)) return;
        XXPermissions.with(activity)
                .permission(Manifest.permission.READ_PHONE_STATE)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean all) {
                        PermissionsUtil.hasPermission = true;
                        DeviceIdHelper.fetchImei();
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean never) {
                        PermissionsUtil.hasPermission = true;
                    }
                });
    }
}
