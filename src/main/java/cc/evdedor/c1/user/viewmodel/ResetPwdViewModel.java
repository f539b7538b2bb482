/*
 * Resets a password from an account, a new password and a code by delegating to
 * ResetPwdRepository, which is built without the application. Loading state and the result come
 * from the repository's getters. Each request's Disposable is registered so it is disposed when
 * the ViewModel is cleared.
 */
package cc.evdedor.c1.user.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import cc.evdedor.c1.net.HttpResponse;
import cc.evdedor.c1.user.bean.net.ResetPwdResp;
import cc.evdedor.c1.user.model.ResetPwdRepository;

import io.reactivex.disposables.Disposable;

public class ResetPwdViewModel extends RxViewModel{

    private ResetPwdRepository resetPwdRepository;

    public ResetPwdViewModel(@NonNull Application application) {
        super(application);
        resetPwdRepository = new ResetPwdRepository();
    }

    public MutableLiveData<LoadStatus> getLoadStatusLiveData() {
        return resetPwdRepository.getLoadStatusLiveData();
    }

    public MutableLiveData<HttpResponse<ResetPwdResp>> getResetPasswordLiveData() {
        return resetPwdRepository.getResetPasswordLiveData();
    }

    public Disposable resetPassword(String account, String newPassword, String code){
        // Arguments pass through unchanged in the order account, newPassword, code, with no checks
        // here.
        Disposable disposable = resetPwdRepository.resetPassword(account, newPassword, code);
        addDisposable(disposable);
        return disposable;
    }
}
