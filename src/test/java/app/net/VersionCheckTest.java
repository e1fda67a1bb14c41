/*
 * Runs the SDK's version check against the latest version set in HttpBackend and checks which
 * dialog appears and how it is set up. The first test compares two backend answers by whether the
 * update dialog keeps its cancel button. The second follows an update from login through the
 * download to the install-permission screen. The third forces the check to fail by swapping the
 * app key. Each test waits for dialogs with waitFor and waitForDialog before asserting.
 */
package app.net;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import app.ad.SessionManager;
import app.dialog.CustomDialog;
import app.dialog3.NoticeDialog;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import standin.server.HttpBackend;

import static app.net.NetTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {

    @Test
    public void aNewerVersionShowsTheUpdateDialog() {
        Activity activity = startLoggedIn();
        // The check starts only after NoticeDialog.gameLoaded turns true, so the AppUpdater waited
        // for below comes from this check.
        waitFor(() -> NoticeDialog.gameLoaded);
        HttpBackend.setLatestVersion(Constants.APP_ID, 2, 1, false);
        SdkApi.checkVersion();
        waitForDialog("app.dialog3.AppUpdater");
        CustomDialog optional = dialog("app.dialog3.AppUpdater");
        // When the backend answers with 1 as its third value, the update dialog keeps tv_cancel
        // visible. The second answer below, with 2, hides it.
        assertEquals(View.VISIBLE, optional.findViewById(ResourceUtil.getId(activity, "tv_cancel")).getVisibility());
        // Dismissed so that only the dialog from the second check is showing when it is looked up.
        optional.dismiss();

        HttpBackend.setLatestVersion(Constants.APP_ID, 2, 2, false);
        SdkApi.checkVersion();
        waitForDialog("app.dialog3.AppUpdater");
        assertEquals(View.GONE, dialog("app.dialog3.AppUpdater").findViewById(ResourceUtil.getId(activity, "tv_cancel")).getVisibility());
    }

    @Test
    public void anInAppUpdateDownloadsThePublishedApkThenAsksToInstallIt() {
        Activity activity = startSdk(null);
        HttpBackend.setLatestVersion(Constants.APP_ID, 2, 1, true); // the config says the game updates itself
        // Permission and the mounted storage are set before login because here the update dialog
        // comes up during login, with no checkVersion call.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AwSDK.getInstance().startLogin();
        agreeAndWaitForConfig(activity);
        waitFor(() -> SessionManager.loggedIn);
        waitForDialog("app.dialog3.AppUpdater");
        CustomDialog update = dialog("app.dialog3.AppUpdater");
        TextView button = update.findViewById(ResourceUtil.getId(activity, "tv_update"));
        button.performClick();
        // The button's label changing to 去安装 marks the end of the download. Only after that is the
        // install step checked.
        waitFor(() -> button.getText().toString().equals("去安装"));
        // Before installing, the unknown-app-sources settings screen is opened for a result.
        // Robolectric records that start and does not launch it.
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void aFailedCheckOffersToCheckAgain() {
        startLoggedIn();
        waitFor(() -> NoticeDialog.gameLoaded);
        String appKey = Constants.APP_KEY;
        // A wrong key makes the check fail. The finally restores the static, so later tests in the
        // same process use the real key again.
        Constants.APP_KEY = "not-the-key";
        try {
            SdkApi.checkVersion();
            // The failure is shown as RegainDialog, which is the offer to check again.
            waitForDialog("app.dialog3.RegainDialog");
        } finally {
            Constants.APP_KEY = appKey;
        }
    }
}
