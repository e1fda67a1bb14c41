/*
 * Checks the event upload to the v2 and v3 data centers. Events cached locally are posted once
 * config is applied, and they leave the local cache only after a post is accepted. Two upload runs
 * that overlap must not send the same batch twice. The helpers count what the backend received for
 * each version and look at what EventReportCache still holds.
 */
package app.net;

import android.app.Activity;

import app.ad.EventReportCache;

import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.util.MMKVUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.server.HttpBackend;

import static app.net.NetTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DataCenterTest {

    private static long batches(String version, String event) {
        // Matches the event name only as a whole quoted string. For example, "\"app_sent\"" is not
        // found in a batch that holds only "app_sent_once".
        return HttpBackend.events(version).stream().filter(b -> b.toJSONString().contains("\"" + event + "\"")).count();
    }

    private static boolean posted(String version, String event) {
        return batches(version, event) > 0;
    }

    private static boolean cached(String event) {
        List<EventData> list = EventReportCache.loadLocalEvents();
        if (list == null) return false;
        for (EventData data : list) {
            if (data.events == null) continue;
            for (EventData.EventsBean bean : data.events) {
                if (event.equals(bean.event)) return true;
            }
        }
        return false;
    }

    @Test
    public void cachedEventsArePostedToBothCentersAndRemoved() {
        Activity activity = startSdk(null);
        EventData.EventsBean idCard = new EventData.EventsBean();
        idCard.event = "sys.idcard";
        idCard.properties.put("adult", 1);
        MMKVUtils.saveEventData(idCard);
        agreeAndWaitForConfig(activity);
        waitFor(() -> posted("v2", "app_agreement_privacy_click_agree") && posted("v3", "sys.idcert"));
        waitFor(() -> !cached("app_agreement_privacy_click_agree"));
    }

    @Test
    public void aRunWhileABatchIsUploadingDoesNotSendItAgain() {
        Activity activity = startSdk(null);
        agreeAndWaitForConfig(activity);
        // Startup events are drained first, so the batch count below reflects only the two runs
        // that follow.
        waitFor(() -> !cached("app_agreement_privacy_click_agree"));
        MMKVUtils.saveEventData("app_sent_once");
        // The second run starts while the first may still be uploading. The count of 1 below shows
        // that the event is not posted again.
        SdkApi.reportEvents(MMKVUtils.getSdkConfig());
        SdkApi.reportEvents(MMKVUtils.getSdkConfig());
        waitFor(() -> !cached("app_sent_once"));
        assertEquals(1, batches("v2", "app_sent_once"));
    }

    @Test
    public void eventsStayCachedUntilThePostIsAccepted() throws InterruptedException {
        Activity activity = startSdk(null);
        agreeAndWaitForConfig(activity);
        String appKey = Constants.APP_KEY;
        // With the wrong app key the data center's key decrypts wrongly, so the posts are refused.
        Constants.APP_KEY = "not-the-key";
        try {
            Thread.sleep(300); // lets a post already under way finish
            MMKVUtils.saveEventData("app_kept_event");
            // This gives the upload runs time to try and be refused before the assertions.
            Thread.sleep(3500);
            assertFalse(posted("v2", "app_kept_event"));
            assertTrue(cached("app_kept_event"));
        } finally {
            Constants.APP_KEY = appKey;
        }
        // Once the key is restored, a later run succeeds, and only then does the event leave the
        // cache.
        waitFor(() -> posted("v2", "app_kept_event") && !cached("app_kept_event"));
    }
}
