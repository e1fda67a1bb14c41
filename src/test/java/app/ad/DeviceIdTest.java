/*
 * Checks, under Robolectric, the order in which the device id is chosen: IMEI, then a real OAID,
 * the advertising id, a stored random id, and last a new random id. Both choosers are run through
 * the same cases. It also checks that fetching the OAID from the device stores it and notifies the
 * game's DeviceCodeCallback. Each test starts from a fresh MMKV, an emptied stored random id and
 * cleared Constants.
 */
package app.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.callback.DeviceCodeCallback;
import com.beldano.sdk.ui.present.DeviceCodePresent;
import com.beldano.sdk.util.MMKVUtils;
import com.bun.miitmdid.core.JLibrary;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** How the device id is chosen (DeviceIdHelper and DeviceCodePresent do the same work) and where the OAID comes from. */
@RunWith(RobolectricTestRunner.class)
public class DeviceIdTest {
    /**
     * Every OAID the callback receives, in order. The tests drain the main looper before reading
     * this list.
     */
    private final List<String> notified = new ArrayList<>();
    private Activity activity;

    @Before
    public void freshDevice() {
        MMKV.initialize(RuntimeEnvironment.getApplication());
        JLibrary.InitEntry(RuntimeEnvironment.getApplication());
        // An empty stored random id makes a test's first random choice generate a new one rather
        // than reuse one from an earlier test.
        MMKVUtils.setRandomOaId("");
        reset();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        AwSDK.deviceCodeCallback = new DeviceCodeCallback() {
            @Override
            public void onResultOAId(String OAId) {
                notified.add(OAId);
            }

            @Override
            public void onResultIMEI(String IMEI, String IMEI2) {
            }
        };
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void idOrderIsImeiRealOaidAdidStoredRandomThenNewRandom() {
        // Each chooser must give the same answers, so the loop runs both through the same five
        // cases.
        Runnable[] choosers = {DeviceIdHelper::ensureDeviceId, DeviceCodePresent::ensureOaid};
        for (Runnable choose : choosers) {
            MMKVUtils.setRandomOaId("");
            reset();
            Constants.IMEI = "860000000000001";
            Constants.ADID = "ad-id";
            choose.run();
            // With an IMEI present, OAID stays empty even though ADID is set.
            assertEquals("", Constants.OAID);

            reset();
            Constants.OAID = "real-oaid";
            Constants.ADID = "ad-id";
            choose.run();
            assertEquals("real-oaid", Constants.OAID);

            reset();
            Constants.ADID = "ad-id";
            choose.run();
            assertEquals("ad-id", Constants.OAID);
            // The advertising id is used as it is, so it is not flagged as randomly created.
            assertFalse(Constants.OAID_IS_RANDOM_CREATE);

            reset();
            choose.run();
            String random = Constants.OAID;
            // With no id at all, a new 36-character id starting with awsdksdk is made and flagged
            // as random.
            assertTrue(random.startsWith("awsdksdk"));
            assertEquals(36, random.length());
            assertTrue(Constants.OAID_IS_RANDOM_CREATE);

            reset();  // the next run finds the stored id
            choose.run();
            // The random id comes back unchanged after the Constants were cleared, so it is read
            // from the store rather than made again.
            assertEquals(random, Constants.OAID);
        }
        idle();
        // Two choosers give six notifications: three of each chooser's five cases reach the
        // callback. Only the total is fixed here.
        assertEquals(6, notified.size());
    }

    @Test
    public void fetchOaidStoresTheDevicesOaidAndNotifies() {
        DeviceIdHelper.fetchOaid(activity);
        String oaid = Constants.OAID;
        assertFalse(oaid.isEmpty());
        assertFalse(Constants.OAID_IS_RANDOM_CREATE);
        idle();
        assertEquals(List.of(oaid), notified);
    }

    @Test
    public void aLimitedOaidIsIgnored() {
        // With limit_ad_tracking set to 1 in the global settings, the device OAID is dropped:
        // nothing is stored and the callback never fires.
        Settings.Global.putInt(activity.getContentResolver(), "limit_ad_tracking", 1);
        DeviceIdHelper.fetchOaid(activity);
        idle();
        assertEquals("", Constants.OAID);
        assertTrue(notified.isEmpty());
    }

    @Test
    public void initOaidStoresTheDevicesOaidAndNotifies() {
        DeviceCodePresent.initOaid(activity);
        // Besides storing and notifying the OAID as fetchOaid does, initOaid sets
        // DeviceCodePresent.certInitialized.
        assertTrue(DeviceCodePresent.certInitialized);
        assertFalse(Constants.OAID.isEmpty());
        idle();
        assertEquals(List.of(Constants.OAID), notified);
    }

    /**
     * Clears the ids in Constants only. The stored random id is left in place, which is why the
     * last case of each loop pass finds it.
     */
    private static void reset() {
        Constants.IMEI = "";
        Constants.IMEI2 = "";
        Constants.OAID = "";
        Constants.ADID = "";
        Constants.OAID_IS_RANDOM_CREATE = false;
    }

    /**
     * Runs the tasks queued on the main looper so far. Callbacks posted there are seen only after
     * this.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
