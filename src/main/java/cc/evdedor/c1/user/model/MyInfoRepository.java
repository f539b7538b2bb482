/*
 * Loads the current user's profile, uploads a new avatar and logs out, keeping the local user
 * database and UserManager in step with the server. Each method runs its network call on the io
 * scheduler and does any database work in doOnNext on that same thread. Results are posted from
 * the main-thread subscriber into public LiveData fields. The profile fetch and the avatar upload
 * both write the profile back through UserDbHelper, while both logout methods clear UserManager
 * after a code 0 response.
 */
package cc.evdedor.c1.user.model;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import cc.evdedor.base.util.Logger;
import cc.evdedor.c1.net.HttpResponse;
import cc.evdedor.c1.user.bean.net.LogoutResp;
import cc.evdedor.c1.user.bean.net.UploadMyAvatarResp;
import cc.evdedor.c1.user.bean.net.UserProfile;
import cc.evdedor.c1.user.db.UserDatabase;
import cc.evdedor.c1.user.db.UserDbHelper;
import cc.evdedor.c1.user.db.UserProfileDao;
import cc.evdedor.c1.user.net.UserObservables;
import cc.evdedor.c1.user.util.UserManager;
import cc.evdedor.c1.user.viewmodel.LoadStatus;

import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class MyInfoRepository {
    private static final String TAG = "MyInfoRepository";

    /**
     * Shared by all methods. getMyProfile posts here only on a thrown error. The other methods
     * post loading first, then success or fail.
     */
    public MutableLiveData<LoadStatus> loadStatusLiveData;
    /**
     * Receives every completed profile response, whatever its code.
     */
    public MutableLiveData<HttpResponse<UserProfile>> getMyProfileLiveData;
    public MutableLiveData<HttpResponse<UploadMyAvatarResp>> uploadMyAvatarLiveData;
    /**
     * Both logout and logoutAndCancelAccount post here, so observers cannot tell which one
     * produced a value.
     */
    public MutableLiveData<HttpResponse<LogoutResp>> logoutLiveData;

    private Application application;
    private UserDatabase userDatabase;
    private UserProfileDao userProfileDao;

    public MyInfoRepository(Application application) {
        this.application = application;

        userDatabase = UserDatabase.getDatabase(application);
        userProfileDao = userDatabase.userProfileDao();

        loadStatusLiveData = new MutableLiveData<>();
        getMyProfileLiveData = new MutableLiveData<>();
        uploadMyAvatarLiveData = new MutableLiveData<>();
        logoutLiveData = new MutableLiveData<>();
    }

    /**
     * No loading or success status is posted here, so observers learn the result from
     * getMyProfileLiveData. The token argument is null, while the login flow passes one.
     */
    public Disposable getMyProfile(int source){
        return UserObservables.getMyProfile(null, source)
                .doOnNext(new Consumer<HttpResponse<UserProfile>>() {
                    @Override
                    public void accept(HttpResponse<UserProfile> httpResponse) throws Exception {
                        // Stores the fetched profile only for code 0, and the insert result is
                        // only logged.
                        if (httpResponse != null && httpResponse.code == 0) {
                            UserDbHelper.insertUserProfile(application, httpResponse.data).subscribe(() -> {
                                Logger.i(TAG, "insertUserProfile-onComplete.");
                            }, e -> {
                                Logger.e(TAG, "insertUserProfile-onError:" + e.getMessage());
                            });
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<HttpResponse<UserProfile>>() {
                    @Override
                    public void accept(HttpResponse<UserProfile> userProfileHttpResponse) throws Exception {
                        Logger.i(TAG, "getMyProfile-onNext:" + new Gson().toJson(userProfileHttpResponse));
                        getMyProfileLiveData.postValue(userProfileHttpResponse);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        Logger.e(TAG, "getMyProfile-onError:" + e.getMessage());
                        loadStatusLiveData.postValue(new LoadStatus(LoadStatus.STATUS_LOAD_FAIL, e.getMessage()));
                    }
                });
    }

    /**
     * Posts loading before the upload. The local profile is patched only after the server answers
     * with code 0.
     */
    public Disposable uploadMyAvatar(String filePath){
        loadStatusLiveData.postValue(new LoadStatus(LoadStatus.STATUS_LOADING, "加载中"));
        return UserObservables.uploadMyAvatar(filePath)
                .doOnNext(httpResponse -> {
                    if(httpResponse!=null&&httpResponse.code==0){
                        // A negative user id skips the local update, yet the subscriber still
                        // reports success for code 0.
                        int loginpk = UserManager.getInstance(application).getUserId();
                        if(loginpk>=0) {
                            // This DAO read is synchronous. It runs on the io scheduler because
                            // doOnNext sits upstream of observeOn, and subscribeOn moves the chain
                            // there.
                            UserProfile userProfile = userProfileDao.queryObject(loginpk);
                            if(userProfile!=null) {
                                // Only the avatar URL changes, and the rest of the stored profile
                                // is written back as read. If no row exists, nothing is written.
                                userProfile.headimgurl = httpResponse.data.url;
                                UserDbHelper.insertUserProfile(application, userProfile).subscribe(() -> {
                                    Logger.i(TAG, "insertUserProfile-onComplete.");
                                }, e -> {
                                    Logger.e(TAG, "insertUserProfile-onError:" + e.getMessage());
                                });
                            }
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<HttpResponse<UploadMyAvatarResp>>() {
                    @Override
                    public void accept(HttpResponse<UploadMyAvatarResp> httpResponse) throws Exception {
                        Logger.i(TAG, "uploadMyAvatar-onNext:" + new Gson().toJson(httpResponse));
                        if (httpResponse != null && httpResponse.code == 0) {
                            loadStatusLiveData.postValue(new LoadStatus(LoadStatus.STATUS_LOAD_SUCCESS, null));
                        } else {
                            // Non-zero codes use the response's error field as the failure text.
                            loadStatusLiveData.postValue(new LoadStatus(LoadStatus.STATUS_LOAD_FAIL, httpResponse.error));
                        }

                        uploadMyAvatarLiveData.postValue(httpResponse);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        Logger.e(TAG, "uploadMyAvatar-onError:" + e.getMessage());
                        loadStatusLiveData.postValue(new LoadStatus(LoadStatus.STATUS_LOAD_FAIL, e.getMessage()));
                    }
                });
    }

    /**
     * Calls the server first and clears local user data only when it answers with code 0.
     */
    public Disposable logout(){
        loadStatusLiveData.postValue(new LoadStatus(LoadStatus.STATUS_LOADING, "加载中"));
        return UserObservables.logout()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<HttpResponse<LogoutResp>>() {
                    @Override
                    public void accept(HttpResponse<LogoutResp> httpResponse) throws Exception {
                        Logger.i(TAG, "logout-onNext:" + new Gson().toJson(httpResponse));
                        if (httpResponse != null && httpResponse.code == 0) {
                            loadStatusLiveData.postValue(new LoadStatus(LoadStatus.STATUS_LOAD_SUCCESS, null));
                            // The success status is posted before clearAll, but postValue defers
                            // delivery to a later main-thread message. Observers therefore run
                            // after the user data has been cleared.
                            UserManager.getInstance(application).clearAll();
                        } else {
                            loadStatusLiveData.postValue(new LoadStatus(LoadStatus.STATUS_LOAD_FAIL, httpResponse.error));
                        }

                        logoutLiveData.postValue(httpResponse);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.i(TAG, "logout-onError:" + throwable.getMessage());
                        // A thrown error leaves the UserManager data in place and posts no
                        // response.
                        loadStatusLiveData.postValue(new LoadStatus(LoadStatus.STATUS_LOAD_FAIL, throwable.getMessage()));
                    }
                });
    }

    /**
     * Calls the same logout endpoint and posts into the same LiveData fields as logout; only the
     * log text differs.
     */
    public Disposable logoutAndCancelAccount() {
        loadStatusLiveData.postValue(new LoadStatus(LoadStatus.STATUS_LOADING, "加载中"));
        return UserObservables.logout()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(httpResponse -> {
                    Logger.i(TAG, "logoutAndCancelAccount-onNext:" + new Gson().toJson(httpResponse));
                    if (httpResponse != null && httpResponse.code == 0) {
                        loadStatusLiveData.postValue(new LoadStatus(LoadStatus.STATUS_LOAD_SUCCESS, null));
                        UserManager.getInstance(application).clearAll();
                    } else {
                        loadStatusLiveData.postValue(new LoadStatus(LoadStatus.STATUS_LOAD_FAIL, httpResponse.error));
                    }

                    logoutLiveData.postValue(httpResponse);
                }, throwable -> {
                    Logger.i(TAG, "logoutAndCancelAccount-onError:" + throwable.getMessage());
                    loadStatusLiveData.postValue(new LoadStatus(LoadStatus.STATUS_LOAD_FAIL, throwable.getMessage()));
                });
    }
}
