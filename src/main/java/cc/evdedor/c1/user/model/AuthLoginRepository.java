/*
 * Runs the phone sign-in flows through the user network layer: asking for a sign-in code, ticking
 * a resend countdown, logging in by password or by code, and loading the profile for an access
 * token. Each public method builds an RxJava chain that does its work on the io scheduler and
 * handles the result on the main thread, then reports through the public LiveData fields, which
 * are the only output channel. loadStatusLiveData is shared by every request method, so a later
 * call's status replaces an earlier one's. Each method returns its Disposable so the caller can
 * cancel the request.
 */
package cc.evdedor.c1.user.model;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import cc.evdedor.base.util.Logger;
import cc.evdedor.c1.R;
import cc.evdedor.c1.deviceNew.ErrorCodeHelper;
import cc.evdedor.c1.net.HttpResponse;
import cc.evdedor.c1.net.RxJavaHttp400Handler;
import cc.evdedor.c1.setting.util.LanguageContextWrapper;
import cc.evdedor.c1.setting.util.LanguageManager;
import cc.evdedor.c1.user.bean.net.AuthCodeLoginReq;
import cc.evdedor.c1.user.bean.net.LoginResp;
import cc.evdedor.c1.user.bean.net.SendCodeReq;
import cc.evdedor.c1.user.bean.net.SendCodeResp;
import cc.evdedor.c1.user.bean.net.UserProfile;
import cc.evdedor.c1.user.db.UserDatabase;
import cc.evdedor.c1.user.db.UserProfileDao;
import cc.evdedor.c1.user.net.UserObservables;
import cc.evdedor.c1.user.util.UserManager;
import cc.evdedor.c1.user.viewmodel.LoadStatus;

import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;

public class AuthLoginRepository {
    private static final String TAG = "AuthLoginRepository";

    private Application application;
    private UserDatabase userDatabase;
    private UserProfileDao userProfileDao;

    /**
     * Every request method posts a status here: LOADING first, then SUCCESS or FAIL with a
     * user-facing message, which may be null. Observers subscribe to these public fields directly.
     */
    public MutableLiveData<LoadStatus> loadStatusLiveData;
    public MutableLiveData<Long> sendCountDownLiveData;
    /**
     * getAuthLiveData, loginRespLiveData and getUserInfoLiveData receive the raw response even
     * when it is null or carries a nonzero code, so observers must check code before reading data.
     */
    public MutableLiveData<HttpResponse<SendCodeResp>> getAuthLiveData;
    public MutableLiveData<HttpResponse<LoginResp>> loginRespLiveData;
    public MutableLiveData<HttpResponse<UserProfile>> getUserInfoLiveData;

    /**
     * Every LiveData is created here, before any request method can post to it, so the callbacks
     * below never meet a null field.
     */
    public AuthLoginRepository(Application application) {
        this.application = application;
        userDatabase = UserDatabase.getDatabase(this.application);
        userProfileDao = userDatabase.userProfileDao();
        loadStatusLiveData = new MutableLiveData<>();
        getAuthLiveData = new MutableLiveData<>();
        sendCountDownLiveData = new MutableLiveData<>();
        getUserInfoLiveData =  new MutableLiveData<>();
        loginRespLiveData = new MutableLiveData<>();
    }

    /**
     * Builds a Context whose resources follow the language chosen in the app. When LanguageManager
     * reports a locale, the application context is wrapped with it. Otherwise the plain
     * application context is returned, and strings follow its own configuration.
     */
    private Context getLocalContext() {
        Context appContext = this.application.getApplicationContext();
        LanguageManager languageManager = LanguageManager.getInstance(appContext);
        Locale locale = languageManager.getAppLocal();
        if (locale != null) {
            return LanguageContextWrapper.wrap(appContext, locale);
        } else {
            return appContext;
        }
    }

    // Load status values: 1 = loading, 2 = success, 3 = failed
    public Disposable getAuth(String account) {
        // LOADING carries no text, because only the outcome needs a message. postValue delivers on
        // the main thread later, and if several values are posted before delivery, only the last
        // one reaches observers.
        loadStatusLiveData.postValue(new LoadStatus(LoadStatus.STATUS_LOADING, null));
        // The third argument names the flow the code is for. The other repositories call the same
        // sendCode with bindPhone or resetPassword instead of signin.
        SendCodeReq sendCodeReq = new SendCodeReq("phone", account, "signin");
        Logger.i(TAG, "getAuth:" + new Gson().toJson(sendCodeReq));
        // The localized context is taken once, when the call starts, and both callbacks capture
        // it. A language change made after this point does not affect this request's messages.
        Context appContext = getLocalContext();
        return UserObservables.sendCode(sendCodeReq)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<HttpResponse<SendCodeResp>>() {
                    @Override
                    public void accept(HttpResponse<SendCodeResp> sendCodeRespHttpResponse) throws Exception {
                        Logger.i(TAG, "getAuth-onNext:" + new Gson().toJson(sendCodeRespHttpResponse));
                        // The fallback text is fetched before branching because both the null path
                        // and the server-error path can need it.
                        final String defaultMsg = appContext.getString(R.string.get_veri_code_failed);
                        if (sendCodeRespHttpResponse == null) {
                            loadStatusLiveData.postValue(new LoadStatus(LoadStatus.STATUS_LOAD_FAIL, defaultMsg));
                        } else if (sendCodeRespHttpResponse.code == 0) {
                            // Code 0 is the only value treated as success. Every other code goes
                            // through the error mapping below.
                            loadStatusLiveData.postValue(new LoadStatus(LoadStatus.STATUS_LOAD_SUCCESS,  appContext.getString(R.string.get_veri_code_succeeded)));
                        } else {
                            // Server text is preferred, and defaultMsg replaces it when absent, so
                            // tipOfNetErrorCode never gets a null default. Example: a response
                            // with code 1001 and error null passes the get_veri_code_failed string
                            // as the fallback.
                            String error = sendCodeRespHttpResponse.error != null ? sendCodeRespHttpResponse.error : defaultMsg;
                            String info = ErrorCodeHelper.Companion.tipOfNetErrorCode(appContext, sendCodeRespHttpResponse.code, error);
                            loadStatusLiveData.postValue(new LoadStatus(LoadStatus.STATUS_LOAD_FAIL, info));
                        }
                        // The raw response is posted after the status on every path, including a
                        // null or failed one.
                        getAuthLiveData.postValue(sendCodeRespHttpResponse);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        Logger.e(TAG, "login-e:" + e.getMessage());
                        // handleHttp400 turns the throwable into an HttpResponse when it can. A
                        // non-null result supplies a code that is mapped to a tip with the same
                        // fallback as above. Otherwise the exception's own message is shown, and
                        // it may be null.
                        HttpResponse httpResponse  = RxJavaHttp400Handler.handleHttp400(e);
                        if (httpResponse != null) {
                            int code = httpResponse.code;
                            String message = ErrorCodeHelper.Companion.tipOfNetErrorCode(appContext, code, appContext.getString(R.string.get_veri_code_failed));
                            loadStatusLiveData.postValue(new LoadStatus(LoadStatus.STATUS_LOAD_FAIL, message));
                        } else {
                            loadStatusLiveData.postValue(new LoadStatus(LoadStatus.STATUS_LOAD_FAIL, e.getMessage()));
                        }
                    }
                });
    }

    /**
     * Forwards each value emitted by UserObservables.sendCountDown(timeout) to
     * sendCountDownLiveData. What the values count is defined there. Errors are only logged, so
     * observers just stop getting ticks.
     */
    public Disposable sendCountDown(int timeout) {
        return UserObservables.sendCountDown(timeout)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        Logger.i(TAG, "sendCountDown-onNext:" + aLong);
                        sendCountDownLiveData.postValue(aLong);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.e(TAG, "sendCountDown-onError:" + throwable.getMessage());
                    }
                });
    }

    /**
     * Unlike the code-based methods, this builds its messages from the plain application context
     * rather than getLocalContext, so they follow that context's configuration instead of the
     * language chosen through LanguageManager.
     */
    public Disposable pwdLogin(String account, String password) {
        loadStatusLiveData.postValue(new LoadStatus(LoadStatus.STATUS_LOADING, null));
        Context appContext = this.application.getApplicationContext();
        return UserObservables.passwordLogin(account, password)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<HttpResponse<LoginResp>>() {
                    @Override
                    public void accept(HttpResponse<LoginResp> loginRespHttpResponse) throws Exception {
                        Logger.i(TAG, "login-onNext:" + new Gson().toJson(loginRespHttpResponse));
                        final String defaultMsg = appContext.getString(R.string.fail_login_retry);
                        if (loginRespHttpResponse == null) {
                            loadStatusLiveData.postValue(new LoadStatus(LoadStatus.STATUS_LOAD_FAIL, defaultMsg));
                        } else if (loginRespHttpResponse.code == 0) {
                            // Success posts no status here, so loadStatusLiveData stays at LOADING
                            // unless something else updates it. The caller learns of success only
                            // through loginRespLiveData.
                            Log.d(TAG, "passwordLogin: success");
                        } else {
                            String error = loginRespHttpResponse.error != null ? loginRespHttpResponse.error : defaultMsg;
                            String info = ErrorCodeHelper.Companion.tipOfNetErrorCode(appContext, loginRespHttpResponse.code, error);
                            loadStatusLiveData.postValue(new LoadStatus(LoadStatus.STATUS_LOAD_FAIL, info));
                        }
                        // Posted for null, failed and successful responses alike.
                        loginRespLiveData.postValue(loginRespHttpResponse);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        Logger.e(TAG, "login-e:" + e.getMessage());
                        HttpResponse httpResponse  = RxJavaHttp400Handler.handleHttp400(e);
                        if (httpResponse != null) {
                            int code = httpResponse.code;
                            String message = ErrorCodeHelper.Companion.tipOfNetErrorCode(appContext, code, appContext.getString(R.string.fail_login_retry));
                            loadStatusLiveData.postValue(new LoadStatus(LoadStatus.STATUS_LOAD_FAIL, message));
                        } else {
                            loadStatusLiveData.postValue(new LoadStatus(LoadStatus.STATUS_LOAD_FAIL, e.getMessage()));
                        }
                    }
                });
    }

    /**
     * Handles responses the same way as pwdLogin, but sends an AuthCodeLoginReq and uses the
     * localized context. Both methods post to loginRespLiveData, so an observer cannot tell which
     * login produced a given response.
     */
    public Disposable authLogin(String account, String authCode) {
        loadStatusLiveData.postValue(new LoadStatus(LoadStatus.STATUS_LOADING, null));
        AuthCodeLoginReq authCodeLoginReq = new AuthCodeLoginReq("phone", account, authCode);
        Context appContext = getLocalContext();
        return UserObservables.authCodeLogin(authCodeLoginReq)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<HttpResponse<LoginResp>>() {
                    @Override
                    public void accept(HttpResponse<LoginResp> loginRespHttpResponse) throws Exception {
                        Logger.i(TAG, "login-onNext:" + new Gson().toJson(loginRespHttpResponse));
                        final String defaultMsg = appContext.getString(R.string.fail_login_retry);
                        if (loginRespHttpResponse == null) {
                            loadStatusLiveData.postValue(new LoadStatus(LoadStatus.STATUS_LOAD_FAIL, defaultMsg));
                        } else if (loginRespHttpResponse.code == 0) {
                            // As in pwdLogin, success leaves the status untouched and is reported
                            // only through loginRespLiveData.
                            Log.d(TAG, "authLogin: authSuccess");
                        } else {
                            String error = loginRespHttpResponse.error != null ? loginRespHttpResponse.error : defaultMsg;
                            String info = ErrorCodeHelper.Companion.tipOfNetErrorCode(appContext, loginRespHttpResponse.code, error);
                            loadStatusLiveData.postValue(new LoadStatus(LoadStatus.STATUS_LOAD_FAIL, info));
                        }
                        loginRespLiveData.postValue(loginRespHttpResponse);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        Logger.e(TAG, "login-e:" + e.getMessage());
                        HttpResponse httpResponse  = RxJavaHttp400Handler.handleHttp400(e);
                        if (httpResponse != null) {
                            int code = httpResponse.code;
                            String message = ErrorCodeHelper.Companion.tipOfNetErrorCode(appContext, code, appContext.getString(R.string.fail_login_retry));
                            loadStatusLiveData.postValue(new LoadStatus(LoadStatus.STATUS_LOAD_FAIL, message));
                        } else {
                            loadStatusLiveData.postValue(new LoadStatus(LoadStatus.STATUS_LOAD_FAIL, e.getMessage()));
                        }
                    }
                });
    }

    /**
     * Unlike the other request methods, this posts no LOADING status before the request. On code 0
     * it saves the returned profile through UserManager and then posts SUCCESS with no message.
     */
    public Disposable getUserInfoWithToken(String accessToken) {
        Context appContext = getLocalContext();
        return UserObservables.getMyProfile(accessToken, 4)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<HttpResponse<UserProfile>>() {
                    @Override
                    public void accept(HttpResponse<UserProfile> userProfileHttpResponse) throws Exception {
                        Logger.i(TAG, "login-onNext:" + new Gson().toJson(userProfileHttpResponse));
                        final String defaultMsg = appContext.getString(R.string.fail_login_retry);
                        if (userProfileHttpResponse == null) {
                            loadStatusLiveData.postValue(new LoadStatus(LoadStatus.STATUS_LOAD_FAIL, defaultMsg));
                        } else if (userProfileHttpResponse.code == 0) {
                            // This callback runs on the main thread, so saveUserProfile is called
                            // from there. SUCCESS is posted only after that call returns.
                            final UserProfile userProfile = userProfileHttpResponse.data;
                            UserManager.getInstance(application).saveUserProfile(userProfile);
                            loadStatusLiveData.postValue(new LoadStatus(LoadStatus.STATUS_LOAD_SUCCESS, null));
                        } else {
                            String error = userProfileHttpResponse.error != null ? userProfileHttpResponse.error : defaultMsg;
                            String info = ErrorCodeHelper.Companion.tipOfNetErrorCode(appContext, userProfileHttpResponse.code, error);
                            loadStatusLiveData.postValue(new LoadStatus(LoadStatus.STATUS_LOAD_FAIL, info));
                        }
                        // The raw profile response is posted on every path, so observers must
                        // check code before reading data.
                        getUserInfoLiveData.postValue(userProfileHttpResponse);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        Logger.e(TAG, "login-e:" + e.getMessage());
                        HttpResponse httpResponse  = RxJavaHttp400Handler.handleHttp400(e);
                        if (httpResponse != null) {
                            int code = httpResponse.code;
                            String message = ErrorCodeHelper.Companion.tipOfNetErrorCode(appContext, code, appContext.getString(R.string.fail_login_retry));
                            loadStatusLiveData.postValue(new LoadStatus(LoadStatus.STATUS_LOAD_FAIL, message));
                        } else {
                            loadStatusLiveData.postValue(new LoadStatus(LoadStatus.STATUS_LOAD_FAIL, e.getMessage()));
                        }
                    }
                });
    }



}
