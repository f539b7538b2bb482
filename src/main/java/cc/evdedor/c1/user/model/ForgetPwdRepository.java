/*
 * Covers the first half of a password reset: asking for a code with the resetPassword purpose,
 * running the resend countdown, and checking the entered code with the server. Requests run on the
 * io scheduler, results are handled on the main thread, and outcomes go to LiveData, with
 * loadStatusLiveData shared by getAuth and verifyCode. Unlike the other repositories, the status
 * and send-code LiveData are private and reached through getters, while the countdown and
 * verification LiveData are public fields.
 */
package cc.evdedor.c1.user.model;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import cc.evdedor.base.util.Logger;
import cc.evdedor.c1.net.HttpResponse;
import cc.evdedor.c1.user.bean.net.SendCodeReq;
import cc.evdedor.c1.user.bean.net.SendCodeResp;
import cc.evdedor.c1.user.bean.net.VerifyCodeReq;
import cc.evdedor.c1.user.bean.net.VerifyCodeResp;
import cc.evdedor.c1.user.net.UserObservables;
import cc.evdedor.c1.user.viewmodel.LoadStatus;

import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class ForgetPwdRepository{

    private static final String TAG = "ForgetPwdRepository";

    private Application application;

    private MutableLiveData<LoadStatus> loadStatusLiveData;

    private MutableLiveData<HttpResponse<SendCodeResp>> getAuthLiveData;

    public MutableLiveData<Long> sendCountDownLiveData;

    public MutableLiveData<HttpResponse<VerifyCodeResp>> verifyCodeLiveData;

    public ForgetPwdRepository(Application application) {
        this.application = application;
        loadStatusLiveData = new MutableLiveData<>();
        getAuthLiveData = new MutableLiveData<>();
        sendCountDownLiveData = new MutableLiveData<>();
        verifyCodeLiveData = new MutableLiveData<>();
    }


    /**
     * Returns the field itself, so callers can observe it and also post to it.
     */
    public MutableLiveData<LoadStatus> getLoadStatusLiveData() {
        return loadStatusLiveData;
    }

    public MutableLiveData<HttpResponse<SendCodeResp>> getGetAuthLiveData() {
        return getAuthLiveData;
    }

    // Load status values: 1 = loading, 2 = success, 3 = failed
    public Disposable getAuth(String account) {
        loadStatusLiveData.postValue(new LoadStatus(LoadStatus.STATUS_LOADING, null));
        // Uses the same resetPassword purpose that verifyCode sends later, so both calls refer to
        // the same flow.
        SendCodeReq sendCodeReq = new SendCodeReq("phone", account, "resetPassword");
        return UserObservables.sendCode(sendCodeReq)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<HttpResponse<SendCodeResp>>() {
                    @Override
                    public void accept(HttpResponse<SendCodeResp> sendCodeRespHttpResponse) throws Exception {
                        Logger.i(TAG, "getAuth-onNext:" + new Gson().toJson(sendCodeRespHttpResponse));
                        // Only code 0 counts as success. A null response or any other code gets
                        // the same fixed failure text, and the raw response is still posted below.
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
                        Logger.e(TAG, "getAuth-e:" + throwable.getMessage());
                        loadStatusLiveData.postValue(new LoadStatus(LoadStatus.STATUS_LOAD_FAIL, throwable.getMessage()));
                    }
                });
    }

    /**
     * Each value emitted by UserObservables.sendCountDown(timeout) is posted to
     * sendCountDownLiveData.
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
                });
    }

    public Disposable verifyCode(String account, String authCode) {
        loadStatusLiveData.postValue(new LoadStatus(LoadStatus.STATUS_LOADING, null));
        // The argument order differs from SendCodeReq: account, then purpose, then the entered
        // code.
        VerifyCodeReq verifyCodeReq = new VerifyCodeReq(account, "resetPassword", authCode);
        return UserObservables.verifyCode(verifyCodeReq)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<HttpResponse<VerifyCodeResp>>() {
                    @Override
                    public void accept(HttpResponse<VerifyCodeResp> verifyCodeRespHttpResponse) throws Exception {
                        // A null response is logged as null instead of being passed to Gson.
                        Logger.i(TAG, "verifyCode-onNext:" + (verifyCodeRespHttpResponse == null ? null : new Gson().toJson(verifyCodeRespHttpResponse)));
                        if (verifyCodeRespHttpResponse != null && verifyCodeRespHttpResponse.code == 0) {
                            loadStatusLiveData.postValue(new LoadStatus(LoadStatus.STATUS_LOAD_SUCCESS, "输入的验证码正确"));
                        } else {
                            loadStatusLiveData.postValue(new LoadStatus(LoadStatus.STATUS_LOAD_FAIL, "输入的验证码错误"));
                        }
                        // Posted for every result, failures included, so observers must check code
                        // before acting.
                        verifyCodeLiveData.postValue(verifyCodeRespHttpResponse);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.e(TAG, "verifyCode-onError:" + throwable.getMessage());
                        // A thrown exception gets a fixed message here, whereas getAuth shows the
                        // exception's own text.
                        loadStatusLiveData.postValue(new LoadStatus(LoadStatus.STATUS_LOAD_FAIL, "验证验证码发生异常"));
                    }
                });
    }
}
