package cc.evdedor.c1.net;

import android.content.Context;

import cc.evdedor.c1.MMKVHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;

/**
 * Keeps the server's cookies across app starts, in the CookieConstant.COOKIE_KV store, and hands
 * back the ones a host may receive. Expired cookies are left out when read.
 */
public class CookieManager {
    /**
     * volatile is needed for the double-checked locking in getInstance, so no thread sees a
     * half-built instance.
     */
    private static volatile CookieManager mInstance;

    private final CookieDao cookieDao;

    private CookieManager(Context context) {
        // Only the application context is kept, so the singleton holds no activity. The context
        // passed to any later getInstance call is ignored.
        cookieDao = new KvCookieDao(context.getApplicationContext());
    }

    public static CookieManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (CookieManager.class) {
                if (mInstance == null) {
                    mInstance = new CookieManager(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * A cookie with the same domain, path and name as a stored one replaces it.
     */
    public Completable saveCookie(Context context, List<Cookie> cookies) {
        // Nothing is converted or stored until the Completable is subscribed. A null list adds
        // nothing, but the store is still read and rewritten.
        return Completable.defer(() -> {
            List<CookiePersistence> persistences = new ArrayList<>();
            if (cookies != null) {
                for (Cookie cookie : cookies) {
                    persistences.add(new CookiePersistence(cookie.domain(), cookie.name(), cookie.value(), cookie.expiresAt(),
                            cookie.path(), cookie.secure(), cookie.hostOnly(), cookie.persistent(), cookie.httpOnly()));
                }
            }
            return cookieDao.insert(persistences.toArray(new CookiePersistence[0]));
        });
    }

    /**
     * The unexpired cookies whose domain matches the host: the domain itself, or for a domain
     * cookie any host under it. Empty when there are none.
     */
    public Single<List<Cookie>> getCookie(Context context, String host) {
        // Expiry is checked when reading, so a cookie past expiresAt stays stored but is no longer
        // returned.
        return cookieDao.queryAll().map(persistences -> {
            long now = System.currentTimeMillis();
            List<Cookie> cookies = new ArrayList<>();
            for (CookiePersistence persistence : persistences) {
                if (persistence.expiresAt < now || !domainMatches(persistence, host)) {
                    continue;
                }
                cookies.add(toCookie(persistence));
            }
            return cookies;
        });
    }

    private static boolean domainMatches(CookiePersistence persistence, String host) {
        if (host == null || persistence.domain == null) {
            return false;
        }
        // An exact match works for both host-only cookies and domain cookies.
        if (host.equals(persistence.domain)) {
            return true;
        }
        // The leading dot means only real subdomains match, not hosts that merely end in the same
        // letters. A host-only cookie matches its exact host only.
        return !persistence.hostOnly && host.endsWith("." + persistence.domain);
    }

    private static Cookie toCookie(CookiePersistence persistence) {
        Cookie.Builder builder = new Cookie.Builder()
                .name(persistence.cookieName)
                .value(persistence.cookieValue)
                .path(persistence.path);
        // Choosing hostOnlyDomain or domain restores whether the cookie may reach subdomains.
        if (persistence.hostOnly) {
            builder.hostOnlyDomain(persistence.domain);
        } else {
            builder.domain(persistence.domain);
        }
        // Non-persistent cookies are stored as well. Built here without expiresAt, they come back
        // as session cookies.
        if (persistence.persistent) {
            builder.expiresAt(persistence.expiresAt);
        }
        if (persistence.secure) {
            builder.secure();
        }
        if (persistence.httpOnly) {
            builder.httpOnly();
        }
        return builder.build();
    }

    /**
     * CookieDao on the CookieConstant.COOKIE_KV store: the whole list is kept as JSON under one
     * key, read and rewritten under the class lock.
     */
    private static class KvCookieDao implements CookieDao {
        private final MMKVHelper mmkvHelper;
        private final Gson gson = new Gson();

        KvCookieDao(Context appContext) {
            mmkvHelper = new MMKVHelper(appContext, CookieConstant.COOKIE_KV);
        }

        @Override
        public Completable insert(CookiePersistence... cookies) {
            return Completable.fromAction(() -> {
                // The lock is on the class, not the instance, so read, change and write stay
                // together. Two inserts cannot drop each other's cookies, even from different
                // KvCookieDao objects.
                synchronized (KvCookieDao.class) {
                    List<CookiePersistence> stored = read();
                    for (CookiePersistence cookie : cookies) {
                        // Walking backwards keeps the indices valid while removing. Every stored
                        // entry with the same key is dropped, not just the first.
                        for (int i = stored.size() - 1; i >= 0; i--) {
                            if (sameCookie(stored.get(i), cookie)) {
                                stored.remove(i);
                            }
                        }
                        // The new cookie goes to the end, so list order follows saving order.
                        // Within one batch, a later cookie with the same key replaces an earlier
                        // one.
                        stored.add(cookie);
                    }
                    // The whole list is written back as one value, even when nothing changed.
                    mmkvHelper.putString(CookieConstant.COOKIE_VALUE, gson.toJson(stored));
                }
            });
        }

        @Override
        public Single<List<CookiePersistence>> query(String domain) {
            return queryAll().map(stored -> {
                List<CookiePersistence> result = new ArrayList<>();
                for (CookiePersistence cookie : stored) {
                    if (equals(cookie.domain, domain)) {
                        result.add(cookie);
                    }
                }
                return result;
            });
        }

        /**
         * Errors with NoSuchElementException when no cookie has that domain and name.
         */
        @Override
        public Single<CookiePersistence> query(String domain, String name) {
            // When several paths share this domain and name, only the first stored one is
            // returned.
            return query(domain).flattenAsObservable(list -> list)
                    .filter(cookie -> equals(cookie.cookieName, name))
                    .firstOrError();
        }

        @Override
        public Single<List<CookiePersistence>> queryAll() {
            return Single.fromCallable(() -> {
                synchronized (KvCookieDao.class) {
                    return read();
                }
            });
        }

        private List<CookiePersistence> read() {
            // No stored value, or JSON that Gson reads as null, gives an empty list. Malformed
            // JSON throws, and that errors the Single or Completable.
            String json = mmkvHelper.getString(CookieConstant.COOKIE_VALUE, null);
            List<CookiePersistence> stored = json == null ? null
                    : gson.fromJson(json, new TypeToken<List<CookiePersistence>>() {
            }.getType());
            return stored == null ? new ArrayList<>() : stored;
        }

        private static boolean sameCookie(CookiePersistence a, CookiePersistence b) {
            // Domain, path and name together identify a cookie; a cookie with a different value or
            // expiry under the same key replaces the old one.
            return equals(a.domain, b.domain) && equals(a.path, b.path) && equals(a.cookieName, b.cookieName);
        }

        private static boolean equals(String a, String b) {
            // Null-safe: two nulls count as equal.
            return a == null ? b == null : a.equals(b);
        }
    }
}
