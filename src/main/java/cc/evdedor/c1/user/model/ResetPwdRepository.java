/*
 * Resets a password from an account, a new password and a code, and reports the outcome through
 * two LiveData objects exposed by getters. The request runs on the io scheduler and its result is
 * handled on the main thread.
 */
package cc.evdedor.c1.user.model;

import androidx.lifecycle.MutableLiveData;

import cc.evdedor.base.util.Logger;
import cc.evdedor.c1.net.HttpResponse;
import cc.evdedor.c1.user.bean.net.ResetPwdReq;
import cc.evdedor.c1.user.bean.net.ResetPwdResp;
import cc.evdedor.c1.user.net.UserObservables;
import cc.evdedor.c1.user.viewmodel.LoadStatus;

import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class ResetPwdRepository {
    private static final String TAG = "ResetPwdRepository";

    /**
     * Created with the instance, so observers can attach through the getters before any reset
     * starts.
     */
    private MutableLiveData<LoadStatus> loadStatusLiveData = new MutableLiveData<>();
    private MutableLiveData<HttpResponse<ResetPwdResp>> resetPasswordLiveData = new MutableLiveData<>();

    public MutableLiveData<LoadStatus> getLoadStatusLiveData() {
        return loadStatusLiveData;
    }

    public MutableLiveData<HttpResponse<ResetPwdResp>> getResetPasswordLiveData() {
        return resetPasswordLiveData;
    }

    public Disposable resetPassword(String account, String password, String code){
        loadStatusLiveData.postValue(new LoadStatus(LoadStatus.STATUS_LOADING, null));
        // The first request argument is fixed to the literal "phone" for every call.
        ResetPwdReq resetPwdReq = new ResetPwdReq("phone", account, password, code);
        // the request itself holds the new password and is not logged
        Logger.i(TAG, "resetPassword-request");
        return  UserObservables.resetPassword(resetPwdReq)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<HttpResponse<ResetPwdResp>>() {
                    @Override
                    public void accept(HttpResponse<ResetPwdResp> resetPwdRespHttpResponse) throws Exception {
                        Logger.i(TAG, "resetPassword-onNext:" + new Gson().toJson(resetPwdRespHttpResponse));
                        // Code 0 posts a fixed success message, and any other code posts a fixed
                        // failure message. The response itself follows for details.
                        if (resetPwdRespHttpResponse != null && resetPwdRespHttpResponse.code == 0) {
                            loadStatusLiveData.postValue(new LoadStatus(LoadStatus.STATUS_LOAD_SUCCESS, "重置密码成功"));
                        } else {
                            loadStatusLiveData.postValue(new LoadStatus(LoadStatus.STATUS_LOAD_FAIL, "重置密码失败"));
                        }
                        resetPasswordLiveData.postValue(resetPwdRespHttpResponse);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.e(TAG, "resetPassword-e:" + throwable.getMessage());
                        // Thrown errors post the exception message as the failure text, and no
                        // response is posted.
                        loadStatusLiveData.postValue(new LoadStatus(LoadStatus.STATUS_LOAD_FAIL, throwable.getMessage()));
                    }
                });
    }
}
