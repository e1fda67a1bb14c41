/*
 * Checks the two event stores, v2 and v3, that MMKVUtils.saveEventData fills. Events are grouped
 * under the signed-in account in first-seen order. Past fifty groups the oldest are dropped.
 * Reported events can be removed while later ones stay. The reporter's v3 view holds only sys
 * events. CrashHandler records crashes by its rule. Each test first empties both stores, logs out,
 * sets APP_ID and turns crash logging off, so counts start from zero.
 */
package app.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.channel.huawei.HuaweiSdkImpl;

import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.EventV3Data;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.CrashHandler;
import com.beldano.sdk.util.MMKVUtils;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The event stores that MMKVUtils.saveEventData fills and SdkApi's reporter reads (v2 and v3). */
@RunWith(RobolectricTestRunner.class)
public class EventReportCacheTest {

    @Before
    public void emptyStores() {
        MMKV.initialize(RuntimeEnvironment.getApplication());
        // The v2 and v3 stores live under these two MMKV keys. Removing them gives each test empty
        // stores.
        MMKVUtils.kv.removeValueForKey("aw_sdk_sp_user_event");
        MMKVUtils.kv.removeValueForKey("aw_sdk_sp_user_event_v3");
        // While logged out, a saved event goes under an empty account id.
        MMKVUtils.logOut();
        Constants.APP_ID = "10001";
        // With crash logging off, only crashes traced to SDK code are recorded.
        SdkConfigManager.crashLogEnabled = false;
    }

    @Test
    public void eventsAreGroupedByAccountInBothStores() {
        MMKVUtils.saveEventData("app_open");
        login("u1");
        MMKVUtils.saveEventData("app_update_show");
        login("u2");
        MMKVUtils.saveEventData("app_update_start");
        login("u1");
        MMKVUtils.saveEventData("app_update_cancel");

        List<EventData> v2 = EventReportCache.loadLocalEvents();
        // Four events make three groups. The second u1 event joins the existing u1 group instead
        // of opening a new one. Groups keep the order their accounts first appeared: logged out,
        // u1, u2.
        assertEquals(3, v2.size());
        assertEquals("", v2.get(0).unique_id);
        assertEquals("u1", v2.get(1).unique_id);
        assertEquals("app_update_show", v2.get(1).events.get(0).event);
        assertEquals("app_update_cancel", v2.get(1).events.get(1).event);
        assertEquals("u2", v2.get(2).unique_id);

        List<EventV3Data> v3 = EventV3ReportCache.loadAllEvents();
        assertEquals(3, v3.size());
        assertEquals("u1", v3.get(1).user_id);
        assertEquals(2, v3.get(1).events.size());
    }

    @Test
    public void pastFiftyEntriesTheFiveOldestGo() {
        // Fifty-one one-event groups, then a late event for user0. Trace: 51 groups pass fifty, so
        // the five oldest (user0 to user4) go, leaving 46 starting at user5. The late user0 event
        // finds no user0 group and adds one at the end: 47 in all, last index 46.
        for (int i = 0; i < 51; i++) {
            login("user" + i);
            MMKVUtils.saveEventData("e" + i);
        }
        login("user0");
        MMKVUtils.saveEventData("late");

        List<EventData> v2 = EventReportCache.loadLocalEvents();
        List<EventV3Data> v3 = EventV3ReportCache.loadAllEvents();
        assertEquals(47, v2.size());
        assertEquals(47, v3.size());
        assertEquals("user5", v2.get(0).unique_id);
        assertEquals("user5", v3.get(0).user_id);
        assertEquals("late", v2.get(46).events.get(0).event);
        assertEquals("late", v3.get(46).events.get(0).event_id);
    }

    @Test
    public void reportedEventsAreRemovedAndLaterOnesKept() {
        MMKVUtils.saveEventData("logged_out");
        login("u1");
        MMKVUtils.saveEventData("sys.first");
        List<EventData> reportedV2 = EventReportCache.loadLocalEvents();
        // Both snapshots are taken before sys.second is saved, so removing them must leave that
        // later event in place.
        List<EventV3Data> reportedV3 = EventV3ReportCache.loadSysEvents();
        MMKVUtils.saveEventData("sys.second");

        // After both removals, each store holds only the u1 group with sys.second.
        EventReportCache.deleteEvents(reportedV2);
        EventV3ReportCache.removeReportedEvents(reportedV3);

        List<EventData> v2 = EventReportCache.loadLocalEvents();
        assertEquals(1, v2.size());
        assertEquals("u1", v2.get(0).unique_id);
        assertEquals(1, v2.get(0).events.size());
        assertEquals("sys.second", v2.get(0).events.get(0).event);
        List<EventV3Data> v3 = EventV3ReportCache.loadAllEvents();
        assertEquals(1, v3.size());
        assertEquals("sys.second", v3.get(0).events.get(0).event_id);
    }

    @Test
    public void theReporterSeesOnlySysEventsWithIdcardRenamed() {
        login("u1");
        MMKVUtils.saveEventData("app_open");
        // The reporter's view holds the id-card event as sys.idcert, with the account as sid. It
        // leaves out app_open, which the full v3 store still holds: two events there, one here.
        HuaweiSdkImpl.reportIdCardEvent(1, 1);

        List<EventV3Data> sys = EventV3ReportCache.loadSysEvents();
        assertEquals(1, sys.get(0).events.size());
        assertEquals("sys.idcert", sys.get(0).events.get(0).event_id);
        assertEquals("u1", sys.get(0).events.get(0).properties.get("sid"));
        assertEquals(2, EventV3ReportCache.loadAllEvents().get(0).events.size());
    }

    @Test
    public void crashHandlerStoresSdkCrashesOnlyUnlessAllAreEnabled() {
        crash(new IllegalStateException("game bug"));
        // A crash with no SDK frame while crash logging is off stores nothing. The v3 store reads
        // back as null, not as an empty list.
        assertNull(EventV3ReportCache.loadAllEvents());

        IllegalStateException sdkBug = new IllegalStateException("sdk bug");
        // This single frame in AwSDK is what makes the crash count as the SDK's.
        sdkBug.setStackTrace(new StackTraceElement[]{
                new StackTraceElement("com.beldano.sdk.AwSDK", "pay", "AwSDK.java", 188)});
        crash(sdkBug);
        // With crash logging on, a crash from outside the SDK is recorded too. It is stored after
        // the SDK one, as events 0 and 1.
        SdkConfigManager.crashLogEnabled = true;
        crash(new IllegalStateException("game bug"));

        List<EventV3Data.EventsBean> events = EventV3ReportCache.loadAllEvents().get(0).events;
        assertEquals(2, events.size());
        assertEquals("sys.exception", events.get(0).event_id);
        assertEquals("system", events.get(0).properties.get("type"));
        assertTrue(((String) events.get(0).properties.get("content")).contains("sdk bug"));
        assertTrue(events.get(0).properties.containsKey("project_alias"));
        assertTrue(((String) events.get(1).properties.get("content")).contains("game bug"));
        // Crashes are written to the v2 store as well.
        assertFalse(EventReportCache.loadLocalEvents().get(0).events.isEmpty());
    }

    private static void crash(Throwable t) {
        // Zeroed before each crash, so that a crash quickly following another is not dropped by
        // the time check kept in ClickUtils.lastClickTime.
        ReflectionHelpers.setStaticField(ClickUtils.class, "lastClickTime", 0L);
        // uncaughtException records the same way, then waits and ends the process: its recording step is called.
        ReflectionHelpers.callInstanceMethod(CrashHandler.getInstance(), "handleException",
                ReflectionHelpers.ClassParameter.from(Throwable.class, t));
    }

    /**
     * Saves a user through MMKVUtils.saveUserInfo, as a login does. Events saved afterwards go
     * under this account.
     */
    private static void login(String account) {
        LoginResultBean.DataBean user = new LoginResultBean.DataBean();
        user.account = account;
        user.token = "token-" + account;
        MMKVUtils.saveUserInfo(user, 1);
    }
}
