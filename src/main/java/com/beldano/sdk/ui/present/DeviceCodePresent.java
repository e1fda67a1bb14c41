/*
 * Collects device identifiers into the shared fields of Constants and announces each one through
 * AwSDKNotifier. initOaid sets up the identifier SDK's certificate, timeout and listener, and the
 * listener stores a usable OAID. collectImei fills IMEI and IMEI2. ensureOaid falls back to ADID,
 * or to a persisted random ID, when there is neither an IMEI nor a real OAID, so it gives its best
 * result after the other two have run. Identifier SDK failures are saved as events through
 * MMKVUtils.
 */
package com.beldano.sdk.ui.present;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.pojo.IdSupplierImpl;
import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.snail.antifake.jni.EmulatorDetectUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

public class DeviceCodePresent {

//    初始化相关
    public static boolean certInitialized = false;
    //初始化oaid2.1的值
    static  public void initOaid(Activity activity) {
        //模拟器环境下不进行OAId判断
        if(EmulatorDetectUtil.a(activity)){
            LogTool.d("模拟器，不执行oaid2.1逻辑");
            return;
        }
        // The native library is loaded before any MdidSdkHelper call; on the early return above it
        // is never loaded.
        System.loadLibrary("msaoaidsec");
        //开启证书认证
        certInitialized = MdidSdkHelper.InitCert(activity, loadPemFromAssets(activity, "oaid.cert.pem"));

        //是否需要再尝试一次加载
        if (!certInitialized) {
            // Retries once with a fresh read of the PEM and catches any Error, so a failure here
            // does not stop the rest of the setup.
            try {
                certInitialized = MdidSdkHelper.InitCert(activity, loadPemFromAssets(activity, "oaid.cert.pem"));
            } catch (Error error) {
                error.printStackTrace();
            }

            //仍然失败则报错
            if (!certInitialized) {
                LogTool.e("getDeviceIds: cert init failed");
            }
        }
        try {
            //设置接口超时
            MdidSdkHelper.setGlobalTimeout(5000L);
        } catch (Error e) {
            e.printStackTrace();
        }
        
        IIdentifierListener identifierListener = new IIdentifierListener() {
            @Override
            public void onSupport(IdSupplier supplier) {
                if (supplier == null) {
                    LogTool.e("onSupport: supplier is null");
                    return;
                }

                supplier.isSupported();
                supplier.isLimited();
                String oaid = supplier.getOAID();
                // An empty OAID or one starting with eight zeros is dropped, which leaves any
                // earlier OAID and the random flag unchanged, so ensureOaid can still fall back.
                if (Kits.Empty.check(oaid)) {
                    return;
                } else if (oaid.startsWith("00000000")) {
                    return;
                }
                // Clearing OAID_IS_RANDOM_CREATE makes ensureOaid keep this value instead of
                // replacing it.
                Constants.OAID = oaid;
                Constants.OAID_IS_RANDOM_CREATE = false;
                Log.d(LogTool.TAG_PUBLIC,"获取OAId:"+oaid);
                AwSDKNotifier.notifyOAId();
            }
        };

        int ret = 0;
        try {
            ret = MdidSdkHelper.InitSdk(activity, true, true, false, false,identifierListener);
        } catch (Error error) {
            error.printStackTrace();
        }
        // For each failure code except the delayed and OK cases, the failure is reported and the
        // listener is called with a new IdSupplierImpl, so it runs the same path as a real
        // callback.
        IdSupplierImpl emptySupplier = new IdSupplierImpl();
        if (ret == 1008616) {
            LogTool.e("cert not init or check not pass");
            reportOaidInitError("cert not init or check not pass");
            identifierListener.onSupport(emptySupplier);
        } else if (ret == 1008612) {
            LogTool.e("device not supported");
            reportOaidInitError("device not supported");
            identifierListener.onSupport(emptySupplier);
        } else if (ret == 1008613) {
            LogTool.e("failed to load config file");
            reportOaidInitError("failed to load config file");
            identifierListener.onSupport(emptySupplier);
        } else if (ret == 1008611) {
            LogTool.e("manufacturer not supported");
            reportOaidInitError("manufacturer not supported");
            identifierListener.onSupport(emptySupplier);
        } else if (ret == 1008614) {
            LogTool.e("result delay (async)");
            //需要等待，最终结果在回调中通知
        } else if (ret == 1008615) {
            LogTool.e("sdk call error");
            reportOaidInitError("sdk call error");
            identifierListener.onSupport(emptySupplier);
        } else if (ret == 1008610) {
            LogTool.e("result ok (sync)");
            //无需等待，最终结果已经通过返回码返回
        } else {
            LogTool.e("getDeviceIds: unknown code: " + ret);
        }

    }

    static public void collectImei() {
        //两个IMEI都已获取则直接返回
        if(!Kits.Empty.check(Constants.IMEI) && !Kits.Empty.check(Constants.IMEI2)){
            return;
        }
        // Each IMEI is kept only if it is non-empty and not "0"; a failed read leaves any earlier
        // value in place.
        String imei = DeviceUtil.getIMEI();
        if(!Kits.Empty.check(imei) && !imei.equals("0")){
                Constants.IMEI = imei;
            Constants.OAID_IS_RANDOM_CREATE = false;
            Log.d(LogTool.TAG_PUBLIC, "获取到IMEI："+imei);
        }
        imei = DeviceUtil.getSecondIMEI();
        if(!Kits.Empty.check(imei) && !imei.equals("0")){
                    Constants.IMEI2 = imei;
            Constants.OAID_IS_RANDOM_CREATE = false;
            Log.d(LogTool.TAG_PUBLIC, "获取到IMEI2："+imei);
        }
        // Notifies when at least one IMEI is set, even if it was stored by an earlier call and
        // nothing new was read now.
        if(!Kits.Empty.check(Constants.IMEI) || !Kits.Empty.check(Constants.IMEI2)){
            AwSDKNotifier.notifyIMEI();
        }

    }

    /**
     * Saves a sys.exception event with a type label and the message in its properties through
     * MMKVUtils.saveEventData.
     */
    public static void reportOaidInitError(String msg){
        EventData.EventsBean event = new EventData.EventsBean();
        event.event = "sys.exception";
        Map<String, Object> properties = event.properties;
        properties.put("type","oaid初始化失败");
        properties.put("content",msg);
        MMKVUtils.saveEventData(event);
    }

    //生成本地oaid
    public static void ensureOaid() {

        //有IMEI就不随机生成了
        if(!Kits.Empty.check(Constants.IMEI)){
            return;
        }

//设备码有效，退出
        if(!Kits.Empty.check(Constants.OAID) && !Constants.OAID_IS_RANDOM_CREATE  ){
            return;
        }

        // An ADID replaces a missing or random OAID and counts as real: if the OAID is random and
        // ADID is set, OAID ends up equal to ADID and the flag is false.
        if( !Kits.Empty.check(Constants.ADID)){
            Constants.OAID = Constants.ADID;
            Constants.OAID_IS_RANDOM_CREATE = false;
            AwSDKNotifier.notifyOAId();
            return;
        }

        // An OAID that is still present here must be a random one, so it is kept as it is.
        if( !Kits.Empty.check(Constants.OAID) ){
            return;
        }

        Constants.OAID_IS_RANDOM_CREATE = true;
        //先读取一次,如果没有,就随机生成一个
        String randomId = MMKVUtils.getRandomOaId();

        if(Kits.Empty.check(randomId)){
            randomId = UUID.randomUUID().toString();
            // A UUID string has 36 characters, so the first 8 are replaced with the prefix:
            // 123e4567-e89b-... becomes awsdksdk-e89b-... and is still 36 long.
            if(randomId.length()>8){
                randomId = "awsdksdk"+randomId.substring(8);
            }
        }


        MMKVUtils.setRandomOaId(randomId);
        Constants.OAID = randomId;
        AwSDKNotifier.notifyOAId();

        LogTool.e("设备码为空：随机生成："+randomId);
    }


    /**
     * Reads the asset line by line and adds a newline after each line, so the PEM ends with a
     * newline; an IOException returns an empty string.
     */
    public static String loadPemFromAssets(final Context ctx, final String keyName) {
        try {
            InputStream in = ctx.getAssets().open(keyName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            StringBuilder pem = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                pem.append(line).append('\n');
            }
            return pem.toString();
        } catch (IOException e) {
            LogTool.e("loadPemFromAssetFile failed");
        }
        return "";
    }

    /**
     * Each call to getAwConfigValue loads awConfig.txt into this shared object again, so keys from
     * earlier reads remain and same-named keys are overwritten.
     */
    public static Properties awConfig = new Properties();
    /**
     * Returns the value for key, null when the file lacks the key, or an empty string when the
     * asset cannot be opened or read.
     */
    static public String getAwConfigValue(Application application,String key){
        try (InputStream in = application.getAssets().open("awConfig.txt")) {
            awConfig.load(in);
            if(awConfig != null ){
                return awConfig.getProperty(key);
            }
        } catch (IOException e) {
            LogTool.e("awconfig is null");
            e.printStackTrace();
        }
        return "";
    }
}
