/*
 * Callback that receives a checked URL and one of three result kinds: plain HTTP, not on the allow
 * list, or other.
 */
package security.webview;

public interface UrlCheckListener {
    enum UrlCheckResult {
        HTTP_URL, URL_NOT_IN_WHITE_LIST, OTHER
    }

    void onUrlChecked(String url, UrlCheckResult checkResult);
}
