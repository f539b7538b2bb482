/*
 * Gives the profile screen its profile, avatar-upload and logout calls by handing each one to
 * MyInfoRepository. It exposes that repository's LiveData fields for observers. Each action
 * registers its Disposable with the base class, so clearing the ViewModel or calling cancelAll
 * disposes any request still running. The Disposable is also returned, so a caller can dispose one
 * request early.
 */
package cc.evdedor.c1.user.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import cc.evdedor.c1.net.HttpResponse;
import cc.evdedor.c1.user.bean.net.LogoutResp;
import cc.evdedor.c1.user.bean.net.UploadMyAvatarResp;
import cc.evdedor.c1.user.bean.net.UserProfile;
import cc.evdedor.c1.user.model.MyInfoRepository;

import io.reactivex.disposables.Disposable;

public class MyInfoViewModel extends RxViewModel{
    private MyInfoRepository myInfoRepository;

    public MyInfoViewModel(@NonNull Application application) {
        super(application);
        myInfoRepository = new MyInfoRepository(application);
    }

    public MutableLiveData<LoadStatus> getLoadStatusLiveData(){
        // Returns the repository's own field rather than a copy, so observers see every status and
        // result the repository posts.
        return myInfoRepository.loadStatusLiveData;
    }

    public MutableLiveData<HttpResponse<UserProfile>> getGetMyProfileLiveData(){
        return myInfoRepository.getMyProfileLiveData;
    }

    public MutableLiveData<HttpResponse<UploadMyAvatarResp>> getUploadMyAvatarLiveData(){
        return myInfoRepository.uploadMyAvatarLiveData;
    }

    public MutableLiveData<HttpResponse<LogoutResp>> getLogoutLiveData(){
        return myInfoRepository.logoutLiveData;
    }


    public Disposable getMyProfile(int uid){
        // Registering before returning means onCleared still disposes the request even if the
        // caller ignores the return value.
        Disposable disposable = myInfoRepository.getMyProfile(uid);
        addDisposable(disposable);
        return disposable;
    }

    public Disposable uploadMyAvatar(String imagePath){
        Disposable disposable = myInfoRepository.uploadMyAvatar(imagePath);
        addDisposable(disposable);
        return disposable;
    }

    public Disposable logout(){
        Disposable disposable = myInfoRepository.logout();
        addDisposable(disposable);
        return disposable;
    }

    public Disposable logoutAndCancelAccount(){
        Disposable disposable = myInfoRepository.logoutAndCancelAccount();
        addDisposable(disposable);
        return disposable;
    }

}
