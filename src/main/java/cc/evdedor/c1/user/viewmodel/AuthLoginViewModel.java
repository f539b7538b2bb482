/*
 * Forwards each phone-login request to AuthLoginRepository: code request, resend countdown, code
 * login, password login and user info by token. Each returned Disposable is registered through
 * RxViewModel.addDisposable and also handed back to the caller. Results are not returned by these
 * methods; they arrive on the repository's LiveData fields, which the getters expose directly.
 */
package cc.evdedor.c1.user.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import cc.evdedor.c1.net.HttpResponse;
import cc.evdedor.c1.user.bean.net.LoginResp;
import cc.evdedor.c1.user.bean.net.SendCodeResp;
import cc.evdedor.c1.user.bean.net.UserProfile;
import cc.evdedor.c1.user.model.AuthLoginRepository;

import io.reactivex.disposables.Disposable;

public class AuthLoginViewModel extends RxViewModel {
    private AuthLoginRepository authLoginRepository;

    public AuthLoginViewModel(Application application) {
        super(application);
        authLoginRepository = new AuthLoginRepository(application);
    }

    /**
     * Returns the repository's own LiveData instance, so observers see exactly what the repository
     * posts.
     */
    public MutableLiveData<LoadStatus> getLoadStatusLiveData() {
        return authLoginRepository.loadStatusLiveData;
    }

    public MutableLiveData<HttpResponse<SendCodeResp>> getGetAuthLiveData() {
        return authLoginRepository.getAuthLiveData;
    }

    public MutableLiveData<HttpResponse<UserProfile>> getUserInfoRespLiveData() {
        return authLoginRepository.getUserInfoLiveData;
    }

    public MutableLiveData<HttpResponse<LoginResp>> getLoginRespLiveData() {
        return authLoginRepository.loginRespLiveData;
    }

    public MutableLiveData<Long> getSendCountDownLiveData() {
        return authLoginRepository.sendCountDownLiveData;
    }

    public Disposable getAuth(String phone) {
        Disposable disposable = authLoginRepository.getAuth(phone);
        addDisposable(disposable);
        return disposable;
    }

    /**
     * browseTime is passed to the repository unchanged. The countdown values appear on
     * getSendCountDownLiveData.
     */
    public Disposable sendCountDown(int browseTime) {
        Disposable disposable = authLoginRepository.sendCountDown(browseTime);
        addDisposable(disposable);
        return disposable;
    }

    public Disposable authLogin(String phone, String authCode) {
        Disposable disposable = authLoginRepository.authLogin(phone, authCode);
        addDisposable(disposable);
        return disposable;
    }

    public Disposable pwdLogin(String phone, String password) {
        Disposable disposable = authLoginRepository.pwdLogin(phone, password);
        addDisposable(disposable);
        return disposable;
    }

    /**
     * The token is forwarded to getUserInfoWithToken, and the profile arrives on
     * getUserInfoRespLiveData.
     */
    public Disposable getUserInfo(String accessToken) {
        Disposable disposable = authLoginRepository.getUserInfoWithToken(accessToken);
        addDisposable(disposable);
        return disposable;
    }
}
