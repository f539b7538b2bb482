/*
 * Exposes the user account endpoints as RxJava streams, plus local helpers for a countdown, a
 * country list and a province list read from assets. Each network method builds a service proxy
 * through createService and returns the interface's stream unsubscribed. Code, login, password and
 * auth calls use the passport base URL; profile, avatar and forum calls use the C1 base URL. The
 * class keeps no state of its own, and threads are the caller's choice, except for the forum
 * request that getMyProfile starts on the io scheduler.
 */
package cc.evdedor.c1.user.net;

import android.content.Context;
import android.text.TextUtils;

import cc.evdedor.base.util.ContainerUtil;
import cc.evdedor.base.util.FileUtil;
import cc.evdedor.base.util.Logger;
import cc.evdedor.c1.App;
import cc.evdedor.c1.WebConstant;
import cc.evdedor.c1.net.HttpResponse;
import cc.evdedor.c1.net.RetrofitUtil;
import cc.evdedor.c1.user.bean.net.AlterPasswordReq;
import cc.evdedor.c1.user.bean.net.AlterPasswordResp;
import cc.evdedor.c1.user.bean.net.AuthCodeLoginReq;
import cc.evdedor.c1.user.bean.net.CheckAuthReq;
import cc.evdedor.c1.user.bean.net.CheckAuthResp;
import cc.evdedor.c1.user.bean.net.LoginResp;
import cc.evdedor.c1.user.bean.net.LogoutResp;
import cc.evdedor.c1.user.bean.net.ModifyMyProfileReq;
import cc.evdedor.c1.user.bean.net.ResetPwdReq;
import cc.evdedor.c1.user.bean.net.ResetPwdResp;
import cc.evdedor.c1.user.bean.net.SendCodeReq;
import cc.evdedor.c1.user.bean.net.SendCodeResp;
import cc.evdedor.c1.user.bean.net.UploadMyAvatarResp;
import cc.evdedor.c1.user.bean.net.UserProfile;
import cc.evdedor.c1.user.bean.net.VerifyCodeReq;
import cc.evdedor.c1.user.bean.net.VerifyCodeResp;
import cc.evdedor.c1.user.bean.net.WechatLoginBindPhoneReq;
import cc.evdedor.c1.user.ui.Province;
import cc.evdedor.c1.user.util.UserManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Retrofit;

/**
 * Rx方式的用户相关网络操作集合
 */

public class UserObservables {

    private static final String TAG = "UserObservables";

    // 注意多个Retrofit Service对应的baseUrl是不同的，所以这里用这个兼容
    private static <T> T createService(String url, Class<T> tClass) {
        // Retrofit rejects a base URL that does not end in a slash, so one is added. A base ending
        // in /v1 becomes /v1/, and api/login then resolves beneath v1 instead of replacing it.
        if (!url.endsWith("/")) {
            url += "/";
        }
        Retrofit retrofit = RetrofitUtil.getRetrofitInstance(url);
        // create returns a new proxy on every call, so each request method rebuilds its service;
        // the Retrofit instance for the URL comes from RetrofitUtil.
        return retrofit.create(tClass);
    }

    public static Observable<HttpResponse<SendCodeResp>> sendCode(SendCodeReq req) {
        return createService(WebConstant.PASSPORT_BASE_URL, UserWebService.class).sendCode(req);
    }

    public static Observable<HttpResponse<LoginResp>> passwordLogin(String phone, String pwd) {
        return createService(WebConstant.PASSPORT_BASE_URL, UserWebService.class).passwordLogin(phone, pwd);
    }

    public static Observable<HttpResponse<LoginResp>> authCodeLogin(AuthCodeLoginReq req) {
        return createService(WebConstant.PASSPORT_BASE_URL, UserWebService.class).authCodeLogin(req);
    }

    public static Observable<HttpResponse<LoginResp>> wechatLogin(String code, String accessToken) {
        return createService(WebConstant.PASSPORT_BASE_URL, UserWebService.class).wechatLogin(code, accessToken);
    }

    public static Completable requestBbs() {
        return createService(WebConstant.C1_BASE_URL, UserWebService.class).requestBbs();
    }

    public static Observable<HttpResponse<LoginResp>> wechatLoginBindPhone(
            String phone, String checkCode, String openId, String accessToken, String refreshToken, String expiration) {
        WechatLoginBindPhoneReq req = new WechatLoginBindPhoneReq();
        req.phone = phone;
        req.check_code = checkCode;
        req.openid = openId;
        req.access_token = accessToken;
        req.refresh_token = refreshToken;
        req.expiration = expiration;
        return createService(WebConstant.PASSPORT_BASE_URL, UserWebService.class).wechatLoginBindPhone(req);
    }

    public static Observable<HttpResponse<LogoutResp>> logout() {
        return createService(WebConstant.PASSPORT_BASE_URL, UserWebService.class).logout();
    }

    public static Observable<HttpResponse<ResetPwdResp>> resetPassword(ResetPwdReq req) {
        return createService(WebConstant.PASSPORT_BASE_URL, UserWebService.class).resetPassword(req);
    }

    public static Observable<HttpResponse<VerifyCodeResp>> verifyCode(VerifyCodeReq req) {
        return createService(WebConstant.PASSPORT_BASE_URL, UserWebService.class).verifyCode(req);
    }

    public static Observable<HttpResponse<UserProfile>> getMyProfile(String token, int verbose) {
        return createService(WebConstant.C1_BASE_URL, UserWebService.class)
                .getMyProfile(token, verbose)
                .doOnNext(response -> requestBbs().subscribeOn(Schedulers.io()).subscribe(() -> {
                    Logger.i(TAG, "requestBbs-onComplete.");
                    UserManager.getInstance(App.instance).saveRequestBbs();
                }, e -> Logger.e(TAG, "requestBbs-onError:" + e.getMessage())));
    }

    public static Observable<HttpResponse<UserProfile>> modifyMyProfile(ModifyMyProfileReq req) {
        return createService(WebConstant.C1_BASE_URL, UserWebService.class).modifyMyProfile(req);
    }

    public static Observable<HttpResponse<UploadMyAvatarResp>> uploadMyAvatar(String filePath) {
        // The file is not read here; OkHttp reads it when the request body is written, so a
        // missing path fails then and reaches the observer as an error.
        RequestBody file = RequestBody.create(MediaType.parse("multipart/form-data"), new File(filePath));
        String fileName = FileUtil.getSimpleFileName(filePath);
        // 文件名用UTF-8编码，编码失败时使用原文件名
        String encodeFileName = fileName;
        try {
            // URLEncoder turns a space into a plus, so a file named my photo.jpg is sent as
            // my+photo.jpg.
            encodeFileName = URLEncoder.encode(fileName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this catch is not expected to run.
            e.printStackTrace();
        }
        Logger.i(TAG, "fileName:" + fileName + ",encodeFileName:" + encodeFileName);
        MultipartBody.Part avatar = MultipartBody.Part.createFormData("avatar", encodeFileName, file);
        return createService(WebConstant.C1_BASE_URL, UserWebService.class).uploadMyAvatar(avatar);
    }

    public static Observable<HttpResponse<CheckAuthResp>> checkAuth(int userId) {
        CheckAuthReq req = new CheckAuthReq(userId);
        return createService(WebConstant.PASSPORT_BASE_URL, UserWebService.class).checkAuth(req);
    }

    public static Observable<HttpResponse<AlterPasswordResp>> alterPassword(int id, String pwd, String oldPwd) {
        AlterPasswordReq req = new AlterPasswordReq(id, pwd, oldPwd);
        return createService(WebConstant.PASSPORT_BASE_URL, UserWebService.class).alterPassword(req);
    }

    public static Observable<Long> sendCountDown(final int totalSecond) {
        // Counts down once per second, starting at once. For totalSecond 3, interval ticks 0,1,2,3
        // are taken and mapped to 3,2,1,0, then the stream completes. interval emits on the
        // computation scheduler by default, so observers must switch to the main thread before
        // touching views. A negative totalSecond other than -1 makes take throw when the chain is
        // built.
        return Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(totalSecond + 1)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) throws Exception {
                        return totalSecond - aLong;
                    }
                });
    }

    public static Observable<List<Locale>> getCountries() {
        // just reads the available locales when getCountries is called; the filtering below runs
        // at each subscription, on the subscribing thread.
        return Observable.just(Locale.getAvailableLocales())
                .map(new Function<Locale[], List<Locale>>() {
                    @Override
                    public List<Locale> apply(Locale[] localeArray) throws Exception {
                        List<Locale> resultLocales = new ArrayList<>();
                        // 同一个国家不同语言的重复项要过滤掉
                        for (Locale locale : localeArray) {
                            // Locales with no country part are skipped, and for each country only
                            // the first locale in array order is kept, e.g. with en_CA before
                            // fr_CA only en_CA remains. The scan of the result list makes the cost
                            // grow with locales times countries.
                            if (!TextUtils.isEmpty(locale.getCountry()) && !isCountryAdded(locale.getCountry(), resultLocales)) {
                                resultLocales.add(locale);
                            }
                        }
                        return resultLocales;
                    }
                });
    }

    private static boolean isCountryAdded(String country, List<Locale> localeList) {
        // country is never null here, since the only caller passes a non-empty country.
        if (ContainerUtil.isEmpty(localeList)) {
            return false;
        }
        for (Locale locale : localeList) {
            if (country.equals(locale.getCountry())) {
                return true;
            }
        }
        return false;
    }

    public static Observable<List<Province>> getProvinces(Context context) {
        // defer当有subscriber来订阅才会真正创建Observable
        return Observable.defer(new Callable<ObservableSource<List<Province>>>() {
            @Override
            public ObservableSource<List<Province>> call() throws Exception {
                // Runs on the subscribing thread once per subscription, so subscribe on a
                // background scheduler. A missing asset or malformed JSON throws here, and defer
                // turns it into onError. An empty file makes Gson return null, which just rejects
                // with an error too.
                InputStream is = context.getAssets().open("province.json");
                InputStreamReader isr = new InputStreamReader(is);
                // The anonymous TypeToken subclass keeps the generic List<Province> type, so Gson
                // builds Province objects rather than maps.
                List<Province> list = new Gson().fromJson(isr, new TypeToken<List<Province>>() {
                }.getType());
                return Observable.just(list);
            }
        });
    }
}
