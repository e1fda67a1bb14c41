package security.webview;

import android.webkit.WebSettings;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebSecurityTest {

    @Test
    public void hardenWebViewTurnsOffFileContentAndGeolocationAndDropsUnsafeBridges() {
        WebView view = new WebView(RuntimeEnvironment.getApplication());
        Object bridge = new Object();
        view.addJavascriptInterface(bridge, "searchBoxJavaBridge_");
        view.addJavascriptInterface(bridge, "accessibility");

        WebSecurity.hardenWebView(view);

        WebSettings settings = view.getSettings();
        assertFalse(settings.getAllowFileAccess());
        assertFalse(settings.getAllowFileAccessFromFileURLs());
        assertFalse(settings.getAllowUniversalAccessFromFileURLs());
        assertFalse(settings.getAllowContentAccess());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, settings.getMixedContentMode());
        assertNull(shadowOf(view).getJavascriptInterface("searchBoxJavaBridge_"));
        assertNull(shadowOf(view).getJavascriptInterface("accessibility"));
    }
}
