/*
 * Reads the advertising ID by binding to the ID service of Google Play services and making one raw
 * binder call, without the client library. It returns "" when the context is null, when it runs on
 * the main thread, when the Play Store package is missing, when binding fails or is refused, and
 * when no binder arrives within 5 seconds. The connection hands over its binder through a one-slot
 * queue so the calling thread can wait with a timeout. The finally block frees both parcels and
 * unbinds on every path after a successful bind.
 */
package com.beldano.sdk.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Google 广告 ID：绑定 Google Play 服务的广告 ID 服务读取。
 * 会阻塞等待服务，只能在子线程调用；设备没有 Google Play 时返回空串。
 */
public class AdvertisingIdUtil {

    private static final String SERVICE_ACTION = "com.google.android.gms.ads.identifier.service.START";
    private static final String SERVICE_PACKAGE = "com.google.android.gms";
    private static final String SERVICE_DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    public static String getGoogleAdId(Context context) {
        // onServiceConnected is delivered on the main thread, so waiting for it there would block
        // that delivery and always end in the timeout.
        if (context == null || Looper.myLooper() == Looper.getMainLooper()) {
            return "";
        }
        try {
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
        // Capacity 1 holds the single binder; if a second connect arrives, offer simply fails
        // rather than blocking the main thread.
        final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<>(1);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binders.offer(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent intent = new Intent(SERVICE_ACTION);
        intent.setPackage(SERVICE_PACKAGE);
        try {
            if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                return "";
            }
        } catch (SecurityException e) {
            return "";
        }
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            IBinder binder = binders.poll(5, TimeUnit.SECONDS);
            if (binder == null) {
                return "";
            }
            data.writeInterfaceToken(SERVICE_DESCRIPTOR);
            binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
            // Rethrows a failure reported by the remote side before the string is read; the catch
            // below then returns "".
            reply.readException();
            String id = reply.readString();
            return id == null ? "" : id;
        } catch (Exception e) {
            LogTool.e(e);
            return "";
        } finally {
            data.recycle();
            reply.recycle();
            context.unbindService(connection);
        }
    }
}
