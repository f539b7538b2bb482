package cc.evdedor.c1.net;

import cc.evdedor.base.util.ContainerUtil;
import cc.evdedor.base.util.Logger;
import cc.evdedor.c1.App;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class C1CookieJar implements CookieJar {
    private final static String TAG = "C1CookieJar";

    /**
     * Shared across calls and only replaced, never merged, by each loadForRequest.
     */
    List<Cookie> cookieList;

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {

        Logger.i(TAG, "CookieJar-url:" + url);

        if (!ContainerUtil.isEmpty(cookies)) {
            for (Cookie cookie : cookies) {
                Logger.i(TAG, "every-cookie:" + cookie.name());
            }
        }

        CookieManager.getInstance(App.instance).saveCookie(App.instance,cookies).subscribe(()->{
            Logger.i(TAG, "saveCookie-onComplete");
        },throwable -> {
            Logger.e(TAG, "saveCookie-onError:" + throwable.getMessage());
        });
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        // If getCookie delivers asynchronously, this method returns before the callback runs and
        // gives back the list from an earlier call.
        CookieManager.getInstance(App.instance).getCookie(App.instance,url.host()).subscribe(coookies -> {
            Logger.i(TAG, "coookies:" + (coookies == null ? 0 : coookies.size()));
            if(!ContainerUtil.isEmpty(coookies)) {
                cookieList = coookies;
            } else {
                cookieList = null;
            }
        },throwable -> {
            Logger.e(TAG, "getCookie-e:" + throwable.getMessage());
            cookieList = null;
        });

        // Never returns null: with no cookies an empty list is returned.
        if (cookieList != null) {
            return cookieList;
        }
        return new ArrayList<>();
    }
}
