package app.net;

import android.app.Activity;
import android.view.View;

import app.dialog.CustomDialog;
import app.dialog3.NoticeDialog;

import com.beldano.sdk.Constants;
import com.beldano.sdk.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.HttpBackend;

import static app.net.NetTestSupport.*;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {

    @Test
    public void aNewerVersionShowsTheUpdateDialog() {
        Activity activity = startLoggedIn();
        waitFor(() -> NoticeDialog.gameLoaded);
        HttpBackend.setLatestVersion(Constants.APP_ID, 2, 1, false);
        SdkApi.checkVersion2();
        waitForDialog("app.dialog3.AppUpdater");
        CustomDialog optional = dialog("app.dialog3.AppUpdater");
        assertEquals(View.VISIBLE, optional.findViewById(ResourceUtil.getId(activity, "tv_cancel")).getVisibility());
        optional.dismiss();

        HttpBackend.setLatestVersion(Constants.APP_ID, 2, 2, false);
        SdkApi.checkVersion2();
        waitForDialog("app.dialog3.AppUpdater");
        assertEquals(View.GONE, dialog("app.dialog3.AppUpdater").findViewById(ResourceUtil.getId(activity, "tv_cancel")).getVisibility());
    }

    @Test
    public void aFailedCheckOffersToCheckAgain() {
        startLoggedIn();
        waitFor(() -> NoticeDialog.gameLoaded);
        String appKey = Constants.APP_KEY;
        Constants.APP_KEY = "not-the-key";
        try {
            SdkApi.checkVersion2();
            waitForDialog("app.dialog3.RegainDialog");
        } finally {
            Constants.APP_KEY = appKey;
        }
    }
}
