/*
 * Backs the phone-binding flow. It forwards a bind-code request, a resend countdown and the bind
 * call itself to BindPhoneRepository, registering each Disposable with addDisposable. Unlike
 * several sibling view models, these methods return nothing, so callers cannot cancel a single
 * request themselves. Results arrive on the repository's LiveData, and the bind result is typed as
 * a LoginResp.
 */
package cc.evdedor.c1.user.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import cc.evdedor.c1.net.HttpResponse;
import cc.evdedor.c1.user.bean.net.LoginResp;
import cc.evdedor.c1.user.bean.net.SendCodeResp;
import cc.evdedor.c1.user.model.BindPhoneRepository;

import io.reactivex.disposables.Disposable;

/**
 * 绑定手机号
 */
public class BindPhoneViewModel extends RxViewModel {
    private BindPhoneRepository bindPhoneRepository;

    public BindPhoneViewModel(Application application) {
        super(application);
        bindPhoneRepository = new BindPhoneRepository(application);
    }

    public MutableLiveData<LoadStatus> loadStatusLiveData() {
        return bindPhoneRepository.loadStatusLiveData;
    }

    public MutableLiveData<HttpResponse<SendCodeResp>> getAuthLiveData() {
        return bindPhoneRepository.getAuthLiveData;
    }

    public MutableLiveData<Long> sendCountDownLiveData() {
        return bindPhoneRepository.sendCountDownLiveData;
    }

    public MutableLiveData<HttpResponse<LoginResp>> bindPhoneLiveData() {
        return bindPhoneRepository.bindPhoneLiveData;
    }

    /**
     * The code for the entered number is requested here, and the reply is posted to
     * getAuthLiveData.
     */
    public void getBindPhoneAuthCode(String phoneNum) {
        Disposable disposable = bindPhoneRepository.getBindPhoneAuthCode(phoneNum);
        addDisposable(disposable);
    }

    public void sendCountDown(int browseTime) {
        Disposable disposable = bindPhoneRepository.sendCountDown(browseTime);
        addDisposable(disposable);
    }

    /**
     * authCode comes before phoneNum, and both are Strings, so swapping them at a call site still
     * compiles. All six values are forwarded in the same order.
     */
    public void bindPhone(String authCode, String phoneNum, String password, String fullname, String botp,
                          String ext) {
        Disposable disposable = bindPhoneRepository.bindPhone(authCode, phoneNum, password, fullname, botp, ext);
        addDisposable(disposable);
    }
}
