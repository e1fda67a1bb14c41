/*
 * Static helpers that turn off WebView settings. hardenWebView reads the view's settings once and
 * applies each helper in turn: it disables file and content access and geolocation, blocks mixed
 * content where supported, and removes three named JavaScript interfaces.
 */
package security.webview;

import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebSecurity {

    public static void disableContentAccess(WebSettings settings) {
        settings.setAllowContentAccess(false);
    }

    public static void disableFileAccess(WebSettings settings) {
        // Also stops JavaScript in file URLs from reading other files or content from any origin.
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
    }

    public static void disableGeolocation(WebSettings settings) {
        settings.setGeolocationEnabled(false);
    }

    public static void restrictMixedContent(WebSettings settings) {
        // setMixedContentMode exists from API 21; NEVER_ALLOW stops secure pages from loading
        // insecure HTTP subresources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
    }

    public static void noopSettings(WebSettings settings) {
    }

    public static void hardenWebView(WebView view) {
        final WebSettings settings = view.getSettings();
        disableFileAccess(settings);
        removeUnsafeJavascriptInterfaces(view);
        noopSettings(settings);
        disableGeolocation(settings);
        restrictMixedContent(settings);
        disableContentAccess(settings);
    }

    public static void removeUnsafeJavascriptInterfaces(WebView webview) {
        // Removes the JavaScript interfaces registered under these three names on this view.
        webview.removeJavascriptInterface("searchBoxJavaBridge_");
        webview.removeJavascriptInterface("accessibility");
        webview.removeJavascriptInterface("accessibilityTraversal");
    }
}
