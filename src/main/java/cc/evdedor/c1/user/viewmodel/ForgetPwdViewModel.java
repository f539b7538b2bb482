/*
 * Backs the first steps of password recovery: requesting a code for a phone number, running the
 * resend countdown, and verifying the code. Each call goes to ForgetPwdRepository, and its
 * Disposable is both registered with addDisposable and returned. Two getters use repository
 * accessor methods, and the other two read repository fields directly.
 */
package cc.evdedor.c1.user.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import cc.evdedor.c1.net.HttpResponse;
import cc.evdedor.c1.user.bean.net.SendCodeResp;
import cc.evdedor.c1.user.bean.net.VerifyCodeResp;
import cc.evdedor.c1.user.model.ForgetPwdRepository;

import io.reactivex.disposables.Disposable;

public class ForgetPwdViewModel extends RxViewModel {
    private ForgetPwdRepository forgetPwdRepository;

    public ForgetPwdViewModel(Application application) {
        super(application);
        forgetPwdRepository = new ForgetPwdRepository(application);
    }

    public MutableLiveData<LoadStatus> getLoadStatusLiveData() {
        return forgetPwdRepository.getLoadStatusLiveData();
    }

    public MutableLiveData<HttpResponse<SendCodeResp>> getGetAuthLiveData() {
        return forgetPwdRepository.getGetAuthLiveData();
    }

    public MutableLiveData<Long> getSendCountDownLiveData() {
        return forgetPwdRepository.sendCountDownLiveData;
    }

    public MutableLiveData<HttpResponse<VerifyCodeResp>> getVerifyCodeLiveData() {
        return forgetPwdRepository.verifyCodeLiveData;
    }

    public Disposable getAuth(String phone) {
        Disposable disposable = forgetPwdRepository.getAuth(phone);
        addDisposable(disposable);
        return disposable;
    }

    /**
     * browseTime is passed through unchanged, and the ticks are posted to
     * getSendCountDownLiveData.
     */
    public Disposable sendCountDown(int browseTime) {
        Disposable disposable = forgetPwdRepository.sendCountDown(browseTime);
        addDisposable(disposable);
        return disposable;
    }

    /**
     * The verification outcome is posted to getVerifyCodeLiveData rather than returned.
     */
    public Disposable verifyCode(String phone, String authCode) {
        Disposable disposable = forgetPwdRepository.verifyCode(phone, authCode);
        addDisposable(disposable);
        return disposable;
    }
}
