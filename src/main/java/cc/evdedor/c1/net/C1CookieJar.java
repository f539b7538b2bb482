/*
 * Connects OkHttp's cookie handling to CookieManager's stored cookies. Response cookies go to
 * saveCookie, whose outcome is only logged, so nothing here waits for it. Requests look up cookies
 * by the URL's host and block the calling thread until that lookup emits or fails. The request
 * gets an empty list when nothing is found, the lookup errors or the wait is interrupted.
 */
package cc.evdedor.c1.net;

import cc.evdedor.base.util.ContainerUtil;
import cc.evdedor.base.util.Logger;
import cc.evdedor.c1.App;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class C1CookieJar implements CookieJar {
    private final static String TAG = "C1CookieJar";

    /**
     * Not used by loadForRequest, which keeps each lookup's result local to the call.
     */
    List<Cookie> cookieList;

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {

        Logger.i(TAG, "CookieJar-url:" + url);

        // The names are logged only for a non-empty list, but the list goes to saveCookie either
        // way.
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
        // getCookie may deliver asynchronously, so this method waits for the callback before
        // returning the list for this request.
        final AtomicReference<List<Cookie>> found = new AtomicReference<>();
        // A count of one lets either the success or the error callback release the wait.
        final CountDownLatch latch = new CountDownLatch(1);
        CookieManager.getInstance(App.instance).getCookie(App.instance,url.host()).subscribe(coookies -> {
            Logger.i(TAG, "coookies:" + (coookies == null ? 0 : coookies.size()));
            // An empty result is treated like a missing one, so found stays null.
            if(!ContainerUtil.isEmpty(coookies)) {
                found.set(coookies);
            }
            latch.countDown();
        },throwable -> {
            Logger.e(TAG, "getCookie-e:" + throwable.getMessage());
            latch.countDown();
        });
        try {
            latch.await();
        } catch (InterruptedException e) {
            // Restores the interrupt flag that await cleared, so code further up can still see it,
            // and sends the request without cookies.
            Thread.currentThread().interrupt();
            return new ArrayList<>();
        }
        // The value set on the callback thread is visible here because countDown happens-before
        // await returns.
        List<Cookie> loaded = found.get();

        if (loaded != null) {
            return loaded;
        }
        return new ArrayList<>();
    }
}
