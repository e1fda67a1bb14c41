/*
 * Both CookieJar methods lock the instance, so calls from several OkHttp threads never touch a
 * host's list at once. A host's list is created on its first save.
 */
package app.net.http;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Keeps the cookies of each host in memory and sends back those that match and have not expired.
 */
public class CookieStore implements CookieJar {

    private final Map<String, List<Cookie>> cookies = new HashMap<>();

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> list) {
        List<Cookie> saved = cookies.get(url.host());
        if (saved == null) {
            saved = new ArrayList<>();
            cookies.put(url.host(), saved);
        }
        for (Cookie cookie : list) {
            for (Iterator<Cookie> it = saved.iterator(); it.hasNext(); ) {
                Cookie old = it.next();
                // A new cookie replaces a stored one with the same name and path. Saving sid for /
                // twice leaves one sid, but sid for /a is kept alongside it.
                if (old.name().equals(cookie.name()) && old.path().equals(cookie.path())) it.remove();
            }
            saved.add(cookie);
        }
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        List<Cookie> saved = cookies.get(url.host());
        if (saved == null) return result;
        long now = System.currentTimeMillis();
        for (Iterator<Cookie> it = saved.iterator(); it.hasNext(); ) {
            Cookie cookie = it.next();
            // Expired cookies are removed from the store, not just skipped. A host with nothing
            // saved gets an empty list.
            if (cookie.expiresAt() < now) it.remove();
            else if (cookie.matches(url)) result.add(cookie);
        }
        return result;
    }
}
