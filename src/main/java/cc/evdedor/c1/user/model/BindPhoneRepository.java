/*
 * Drives binding a phone number during WeChat login: asking for a code with the bindPhone purpose,
 * running the resend countdown, and submitting that code together with the WeChat identifiers and
 * tokens. Each method subscribes on the io scheduler, handles results on the main thread and
 * reports through public LiveData fields. loadStatusLiveData is shared by both requests. Status
 * messages are fixed literal strings rather than resources, and a null response and any nonzero
 * code produce the same failure message.
 */
package cc.evdedor.c1.user.model;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import cc.evdedor.base.util.Logger;
import cc.evdedor.c1.net.HttpResponse;
import cc.evdedor.c1.user.bean.net.LoginResp;
import cc.evdedor.c1.user.bean.net.SendCodeReq;
import cc.evdedor.c1.user.bean.net.SendCodeResp;
import cc.evdedor.c1.user.net.UserObservables;
import cc.evdedor.c1.user.viewmodel.LoadStatus;

import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class BindPhoneRepository {

    private static final String TAG = "BindPhoneRepository";

    /**
     * LOADING posts here carry literal text, whereas AuthLoginRepository posts null for LOADING.
     */
    public MutableLiveData<LoadStatus> loadStatusLiveData = new MutableLiveData<>();

    public MutableLiveData<HttpResponse<SendCodeResp>> getAuthLiveData
            = new MutableLiveData<>();

    public MutableLiveData<Long> sendCountDownLiveData
            = new MutableLiveData<>();
    public MutableLiveData<HttpResponse<LoginResp>> bindPhoneLiveData
            = new MutableLiveData<>();

    public BindPhoneRepository(Application application) {

    }

    // Load status values: 1 = loading, 2 = success, 3 = failed
    public Disposable getBindPhoneAuthCode(String account) {
        // Only the purpose value, bindPhone, differs from the other callers of sendCode.
        loadStatusLiveData.postValue(new LoadStatus(LoadStatus.STATUS_LOADING, "正在获取验证码..."));
        SendCodeReq sendCodeReq = new SendCodeReq("phone", account, "bindPhone");
        return UserObservables.sendCode(sendCodeReq)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<HttpResponse<SendCodeResp>>() {
                    @Override
                    public void accept(HttpResponse<SendCodeResp> sendCodeRespHttpResponse) throws Exception {
                        Logger.i(TAG, "getAuth-onNext:" + new Gson().toJson(sendCodeRespHttpResponse));
                        // A null response and any nonzero code collapse into one fixed failure
                        // message, so the server's code and error text are not shown. The raw
                        // response still goes to getAuthLiveData.
                        if (sendCodeRespHttpResponse != null && sendCodeRespHttpResponse.code == 0) {
                            loadStatusLiveData.postValue(new LoadStatus(LoadStatus.STATUS_LOAD_SUCCESS, "获取验证码成功"));
                        } else {
                            loadStatusLiveData.postValue(new LoadStatus(LoadStatus.STATUS_LOAD_FAIL, "获取验证码失败"));
                        }
                        getAuthLiveData.postValue(sendCodeRespHttpResponse);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.e(TAG, "getBindPhoneAuthCode-onError:" + throwable.getMessage());
                        // A transport or parsing failure shows the exception message, which may be
                        // null.
                        loadStatusLiveData.postValue(new LoadStatus(LoadStatus.STATUS_LOAD_FAIL, throwable.getMessage()));
                    }
                });
    }

    /**
     * Same as in AuthLoginRepository: each value from sendCountDown(timeout) is posted to
     * sendCountDownLiveData, and errors are only logged.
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
     * openId, accessToken, refreshToken and expiration are passed unchanged to
     * wechatLoginBindPhone, and expiration stays a String. The log line includes the phone, openId
     * and expiration but leaves out both tokens.
     */
    public Disposable bindPhone(String account, String authCode, String openId, String accessToken,
                                String refreshToken, String expiration) {
        Logger.i(TAG, "bindPhone-phone:" + account + ",openId:" + openId + ",expiration:" + expiration);
        loadStatusLiveData.postValue(new LoadStatus(LoadStatus.STATUS_LOADING, "绑定手机号码..."));
        return UserObservables.wechatLoginBindPhone(account, authCode, openId, accessToken, refreshToken, expiration)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<HttpResponse<LoginResp>>() {
                    @Override
                    public void accept(HttpResponse<LoginResp> loginRespHttpResponse) throws Exception {
                        Logger.i(TAG, "bindPhone-onNext:" + new Gson().toJson(loginRespHttpResponse));
                        // A successful bind yields a LoginResp. The response is posted to
                        // bindPhoneLiveData on both paths, so observers must check code before
                        // using it.
                        if (loginRespHttpResponse != null && loginRespHttpResponse.code == 0) {
                            loadStatusLiveData.postValue(new LoadStatus(LoadStatus.STATUS_LOAD_SUCCESS, "绑定手机号码成功"));
                        } else {
                            loadStatusLiveData.postValue(new LoadStatus(LoadStatus.STATUS_LOAD_FAIL, "绑定手机号码失败"));
                        }
                        bindPhoneLiveData.postValue(loginRespHttpResponse);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.e(TAG, "bindPhone-onError:" + throwable.getMessage());
                        loadStatusLiveData.postValue(new LoadStatus(LoadStatus.STATUS_LOAD_FAIL, throwable.getMessage()));
                    }
                });
    }
}
