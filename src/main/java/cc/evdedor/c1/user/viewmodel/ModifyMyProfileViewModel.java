/*
 * Sends profile edits (sex, nickname, motto and region) through ModifyMyProfileRepository. Each
 * returned Disposable is registered with addDisposable and handed back. Every edit reports through
 * the same load-status and profile-response LiveData, so an observer cannot tell from the stream
 * alone which edit produced a response.
 */
package cc.evdedor.c1.user.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import cc.evdedor.c1.net.HttpResponse;
import cc.evdedor.c1.user.bean.net.UserProfile;
import cc.evdedor.c1.user.model.ModifyMyProfileRepository;

import io.reactivex.disposables.Disposable;

public class ModifyMyProfileViewModel extends RxViewModel {
    private ModifyMyProfileRepository modifyMyProfileRepository;

    public ModifyMyProfileViewModel(Application application) {
        super(application);
        modifyMyProfileRepository = new ModifyMyProfileRepository(application);
    }

    public MutableLiveData<LoadStatus> getLoadStatusLiveData() {
        return modifyMyProfileRepository.loadStatusLiveData;
    }

    public MutableLiveData<HttpResponse<UserProfile>> getModifyMyProfileRespLiveData() {
        return modifyMyProfileRepository.modifyMyProfileRespLiveData;
    }

    public Disposable modifySex(int sex) {
        Disposable disposable = modifyMyProfileRepository.modifySex(sex);
        addDisposable(disposable);
        return disposable;
    }

    /**
     * nickname and edittype are forwarded unchanged, and the same holds for motto and region.
     */
    public Disposable modifyNickname(String nickname, int edittype) {
        Disposable disposable = modifyMyProfileRepository.modifyNickname(nickname, edittype);
        addDisposable(disposable);
        return disposable;
    }

    public Disposable modifyMotto(String motto, int edittype) {
        Disposable disposable = modifyMyProfileRepository.modifyMotto(motto, edittype);
        addDisposable(disposable);
        return disposable;
    }

    /**
     * province, city and area are sent together in one request.
     */
    public Disposable modifyRegion(String province, String city, String area, int edittype) {
        Disposable disposable = modifyMyProfileRepository.modifyRegion(province, city, area, edittype);
        addDisposable(disposable);
        return disposable;
    }
}
