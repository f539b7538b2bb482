/*
 * Supports changing the password while signed in. It exposes an auth check whose outcome is a
 * Boolean LiveData, and a password change that reports an AlterPasswordResp. Both requests go
 * through ModifyPwdRepository, and their Disposables are tracked and returned.
 */
package cc.evdedor.c1.user.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import cc.evdedor.c1.net.HttpResponse;
import cc.evdedor.c1.user.bean.net.AlterPasswordResp;
import cc.evdedor.c1.user.model.ModifyPwdRepository;

import io.reactivex.disposables.Disposable;

public class ModifyPwdViewModel extends RxViewModel {
    private ModifyPwdRepository modifyPwdRepository;

    public ModifyPwdViewModel(Application application) {
        super(application);
        modifyPwdRepository = new ModifyPwdRepository(application);
    }

    public MutableLiveData<LoadStatus> getLoadStatusLiveData() {
        return modifyPwdRepository.loadStatusLiveData;
    }

    public MutableLiveData<Boolean> getCheckAuthLiveData() {
        return modifyPwdRepository.checkAuthLiveData;
    }

    public MutableLiveData<HttpResponse<AlterPasswordResp>> getAlterPasswordLiveData() {
        return modifyPwdRepository.alterPasswordLiveData;
    }

    public Disposable checkAuth() {
        Disposable disposable = modifyPwdRepository.checkAuth();
        addDisposable(disposable);
        return disposable;
    }

    /**
     * Old and new passwords are forwarded as given. The result arrives on
     * getAlterPasswordLiveData.
     */
    public Disposable alterPassword(String oldPwd, String newPwd) {
        Disposable disposable = modifyPwdRepository.alterPassword(oldPwd, newPwd);
        addDisposable(disposable);
        return disposable;
    }
}
