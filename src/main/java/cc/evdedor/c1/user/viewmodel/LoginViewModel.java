/*
 * Forwards WeChat login to LoginRepository and exposes its load-status, login-response and
 * user-profile LiveData. The Disposable is tracked with addDisposable and is not returned.
 */
package cc.evdedor.c1.user.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import cc.evdedor.c1.net.HttpResponse;
import cc.evdedor.c1.user.bean.net.LoginResp;
import cc.evdedor.c1.user.bean.net.UserProfile;
import cc.evdedor.c1.user.model.LoginRepository;

import io.reactivex.disposables.Disposable;

public class LoginViewModel extends RxViewModel {
    private LoginRepository loginRepository;

    public LoginViewModel(Application application) {
        super(application);
        loginRepository = new LoginRepository(application);
    }

    public MutableLiveData<LoadStatus> loadStatusLiveData() {
        return loginRepository.loadStatusLiveData;
    }

    public MutableLiveData<HttpResponse<UserProfile>> userProfileLiveData() {
        return loginRepository.userProfileLiveData;
    }

    public MutableLiveData<HttpResponse<LoginResp>> loginRespLiveData() {
        return loginRepository.loginRespLiveData;
    }

    /**
     * code and ext are passed on as given. The login result arrives on loginRespLiveData, and the
     * profile arrives on userProfileLiveData.
     */
    public void wechatLogin(String code, String ext) {
        Disposable disposable = loginRepository.wechatLogin(code, ext);
        addDisposable(disposable);
    }
}
