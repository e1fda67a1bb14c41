/*
 * Stand-in for the MSA OAID service (com.bun.miitmdid): answers the OAID from the device itself. The OAID is a
 * UUID derived from Settings.Secure.ANDROID_ID (so it is stable for the device and differs between devices); the
 * device is "not supported" when it has no ANDROID_ID, and "limited" when the global setting limit_ad_tracking is 1
 * (the OAID is then all zeros). Results reach the listener on a worker thread; InitSdk waits for them up to the
 * global timeout. The newer API form needs a certificate for the app's package (InitCert) first.
 */
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.pojo.IdSupplierImpl;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class MdidSdkHelper {

    private static final int INIT_INFO_RESULT_OK = 1008610;
    private static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;
    private static final int INIT_INFO_RESULT_DELAY = 1008614;
    private static final int INIT_ERROR_SDK_CALL_ERROR = 1008615;
    private static final int INIT_ERROR_CERT_ERROR = 1008616;

    private static final String LIMIT_AD_TRACKING = "limit_ad_tracking";
    private static final String LIMITED_OAID = "00000000-0000-0000-0000-000000000000";

    private static volatile long timeoutMillis = 5000L;
    private static volatile String certifiedPackage;

    /** The listener of the older API form. */
    public interface SupportListener {
        void OnSupport(boolean isSupport, com.bun.miitmdid.interfaces.IdSupplier supplier);
    }

    /**
     * Accepts the app's certificate (PEM): an X.509 certificate, currently valid, issued to the app's package
     * (its subject names the package).
     */
    public static boolean InitCert(Context context, String pem) {
        certifiedPackage = null;
        if (pem == null || pem.trim().isEmpty()) {
            return false;
        }
        try {
            X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(pem.getBytes(StandardCharsets.US_ASCII)));
            cert.checkValidity();
            if (!cert.getSubjectX500Principal().getName().contains("CN=" + context.getPackageName())) {
                return false;
            }
        } catch (CertificateException e) {
            return false;
        }
        certifiedPackage = context.getPackageName();
        return true;
    }

    public static void setGlobalTimeout(long timeout) {
        timeoutMillis = timeout;
    }

    /**
     * The newer form: needs InitCert for this package. Error codes are returned without calling the listener.
     */
    public static int InitSdk(Context context, boolean isGetOAID, boolean isGetVAID, boolean isGetAAID,
                              boolean isGetGAID, IIdentifierListener listener) {
        if (certifiedPackage == null || !certifiedPackage.equals(context.getPackageName())) {
            return INIT_ERROR_CERT_ERROR;
        }
        String androidId = androidId(context);
        if (androidId.isEmpty()) {
            return INIT_ERROR_DEVICE_NOSUPPORT;
        }
        return deliver(() -> listener.onSupport(query(context, androidId, isGetOAID)));
    }

    /**
     * The older form: needs JLibrary.InitEntry; a failure reaches the listener as (false, null).
     */
    public static int InitSdk(Context context, boolean isGetOAID, SupportListener listener) {
        if (JLibrary.context == null) {
            listener.OnSupport(false, null);
            return INIT_ERROR_SDK_CALL_ERROR;
        }
        String androidId = androidId(context);
        if (androidId.isEmpty()) {
            listener.OnSupport(false, new IdSupplierImpl());
            return INIT_ERROR_DEVICE_NOSUPPORT;
        }
        return deliver(() -> listener.OnSupport(true, query(context, androidId, isGetOAID)));
    }

    private static int deliver(Runnable answer) {
        CountDownLatch done = new CountDownLatch(1);
        new Thread(() -> {
            answer.run();
            done.countDown();
        }, "msa-oaid").start();
        try {
            return done.await(timeoutMillis, TimeUnit.MILLISECONDS) ? INIT_INFO_RESULT_OK : INIT_INFO_RESULT_DELAY;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return INIT_INFO_RESULT_DELAY;
        }
    }

    private static IdSupplierImpl query(Context context, String androidId, boolean isGetOAID) {
        boolean limited = Settings.Global.getInt(context.getContentResolver(), LIMIT_AD_TRACKING, 0) == 1;
        String oaid = !isGetOAID ? "" : limited ? LIMITED_OAID
                : UUID.nameUUIDFromBytes(("oaid:" + androidId).getBytes(StandardCharsets.UTF_8)).toString();
        return new IdSupplierImpl(true, limited, oaid);
    }

    private static String androidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
