/*
 * Loads the user's profile through MyRepository and registers each request's Disposable so it is
 * disposed when the ViewModel is cleared. The exposed LiveData carries the UserProfile itself, not
 * a wrapped HTTP response.
 */
package cc.evdedor.c1.user.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import cc.evdedor.c1.user.bean.net.UserProfile;
import cc.evdedor.c1.user.model.MyRepository;

import io.reactivex.disposables.Disposable;

public class MyViewModel extends RxViewModel{
    private MyRepository myRepository;

    public MyViewModel(@NonNull Application application) {
        super(application);
        myRepository = new MyRepository(application);
    }

    public MutableLiveData<UserProfile> getGetMyProfileLiveData() {
        return myRepository.getMyProfileLiveData;
    }

    public Disposable getMyProfile(int uid){
        Disposable disposable = myRepository.getMyProfile(uid);
        addDisposable(disposable);
        return disposable;
    }

}
