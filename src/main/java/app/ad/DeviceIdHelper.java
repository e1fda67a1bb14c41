/*
 * Fills the shared device identifiers in Constants in this order of preference: IMEI, then an OAID
 * from the MSA SDK, then ADID, then a random OAID kept in MMKV. fetchImei and fetchOaid record
 * identifiers the platform reports and clear OAID_IS_RANDOM_CREATE. ensureDeviceId is the fallback
 * and writes an OAID only when none of the better identifiers is set. Each new identifier is
 * announced through AwSDKNotifier.
 */
package app.ad;

import android.app.Activity;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.Constants;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;

import java.util.UUID;

/**
 * 设备码
 */
public class DeviceIdHelper {
    public static void fetchImei() {
        // Runs again while either slot is still empty, so both lookups are retried and a found
        // value overwrites the stored one.
        if (Kits.Empty.check(Constants.IMEI) || Kits.Empty.check(Constants.IMEI2)) {
            String imei = DeviceUtil.getIMEI();
            if (!Kits.Empty.check(imei)) {
                Constants.IMEI = imei;
                Constants.OAID_IS_RANDOM_CREATE = false;
                Log.d(LogTool.TAG_PUBLIC, "获取到IMEI：" + imei);
            }
            String imei_2 = DeviceUtil.getSecondIMEI();
            if (!Kits.Empty.check(imei_2)) {
                Constants.IMEI2 = imei_2;
                Constants.OAID_IS_RANDOM_CREATE = false;
                Log.d(LogTool.TAG_PUBLIC, "获取到IMEI2：" + imei_2);
            }
            //有任一IMEI则通知
            if (!Kits.Empty.check(Constants.IMEI) || !Kits.Empty.check(Constants.IMEI2)) {
                // Also fires when only an IMEI stored by an earlier call is present and the second
                // lookup found nothing.
                AwSDKNotifier.notifyIMEI();
            }
        }
    }

    /**
     * 获取 OAID
     */
    public static void fetchOaid(Activity act) {
        long requestTime = System.currentTimeMillis();
        // 调用移动安全联盟SDK获取OAID
        MdidSdkHelper.InitSdk(act, true, (isSupport, idSupplier) -> {
            if (idSupplier == null) {
                LogTool.e("idSupplier is null");
                return;
            }
            if (idSupplier.isSupported()) {
                String oaid = idSupplier.getOAID();
                // An empty OAID, or one starting with eight zeros, is dropped and leaves any
                // earlier OAID in place.
                if (Kits.Empty.check(oaid) || oaid.startsWith("00000000")) {
                    return;
                }
                Constants.OAID = oaid;
                Constants.OAID_IS_RANDOM_CREATE = false;
                Log.d(LogTool.TAG_PUBLIC, "获取OAId:" + oaid);
                AwSDKNotifier.notifyOAId();
            }
        });
    }


    public static void ensureDeviceId() {
        if (!Kits.Empty.check(Constants.IMEI)) {/////初始化过IMEI设备码
            return;
        }
        // A non-empty OAID with the random flag cleared came from fetchOaid or ADID, and it wins
        // over ADID below.
        if (!Kits.Empty.check(Constants.OAID) && !Constants.OAID_IS_RANDOM_CREATE) {
            return; /////真实的OAId
        }
        if (!Kits.Empty.check(Constants.ADID)) {
            Constants.OAID = Constants.ADID;
            Constants.OAID_IS_RANDOM_CREATE = false;
            AwSDKNotifier.notifyOAId();
            return;
        }
        // Reached only with the random flag set, so this keeps a random OAID from an earlier call.
        if (!Kits.Empty.check(Constants.OAID)) {/////已有随机生成的OAId
            return;
        }
        Constants.OAID_IS_RANDOM_CREATE = true;
        // Reuses the value saved by an earlier run so the random id stays the same. A fresh
        // 36-character UUID loses its first 8 characters and gets the 8-character prefix
        // "awsdksdk", giving 36 characters again.
        String randomOaId = MMKVUtils.getRandomOaId();
        if (Kits.Empty.check(randomOaId)) {
            randomOaId = UUID.randomUUID().toString();
            if (randomOaId.length() > 8) {
                randomOaId = randomOaId.substring(8);
                randomOaId = "awsdksdk" + randomOaId;
            }
        }
        MMKVUtils.setRandomOaId(randomOaId);
        Constants.OAID = randomOaId;
        AwSDKNotifier.notifyOAId();
        LogTool.e("设备码为空：随机生成：" + randomOaId);
    }
}
