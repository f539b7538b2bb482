/*
 * Logs a user in with a code and state, then fetches that user's profile with the returned token
 * and saves it through UserManager. Both network calls are chained in one RxJava stream. The calls
 * and the save step run on the io scheduler, and the final callbacks run on the main thread.
 * Observers read progress and the profile response from the public LiveData fields, which
 * successive logins on one instance share.
 */
package cc.evdedor.c1.user.model;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import cc.evdedor.base.util.Logger;
import cc.evdedor.c1.net.HttpResponse;
import cc.evdedor.c1.user.bean.net.LoginResp;
import cc.evdedor.c1.user.bean.net.UserProfile;
import cc.evdedor.c1.user.db.UserDatabase;
import cc.evdedor.c1.user.db.UserProfileDao;
import cc.evdedor.c1.user.net.UserObservables;
import cc.evdedor.c1.user.util.UserManager;
import cc.evdedor.c1.user.viewmodel.LoadStatus;

import com.google.gson.Gson;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class LoginRepository {
    private static final String TAG = "LoginRepository";

    /**
     * Gets a loading status when a login starts and one success or fail status when it ends.
     * postValue delivers on the main thread, and values posted in quick succession may reach
     * observers only as the last one.
     */
    public MutableLiveData<LoadStatus> loadStatusLiveData;

    /**
     * Receives the final profile response, including responses whose code is non-zero. A thrown
     * error posts nothing here.
     */
    public MutableLiveData<HttpResponse<UserProfile>> userProfileLiveData;
    public MutableLiveData<HttpResponse<LoginResp>> loginRespLiveData;

    private Application application;
    private UserProfileDao userProfileDao;

    public LoginRepository(Application application) {
        this.application = application;

        UserDatabase loginResultDb = UserDatabase.getDatabase(application);
        userProfileDao = loginResultDb.userProfileDao();

        loadStatusLiveData = new MutableLiveData<>();

        userProfileLiveData = new MutableLiveData<>();
        loginRespLiveData = new MutableLiveData<>();
    }

    /**
     * The caller owns the returned Disposable. Once it is disposed, neither a status nor a profile
     * is posted.
     */
    public Disposable wechatLogin(String code, String state){
        loadStatusLiveData.postValue(new LoadStatus(LoadStatus.STATUS_LOADING, "微信登录中"));
        return UserObservables.wechatLogin(code, state)
                .flatMap(loginRespHttpResponse->{
                    // only the result code is logged, the response carries the login token
                    Logger.i(TAG, "wechatLogin-onNext:"+(loginRespHttpResponse==null ? null : loginRespHttpResponse.code));
                    // A non-zero login code stops the chain before the profile call, and only the
                    // code is copied into a new profile response. For example, code 1001 yields a
                    // response with code 1001, which the save step skips and the subscriber
                    // reports as a failure.
                    if(loginRespHttpResponse!=null&&loginRespHttpResponse.code!=0) {
                        HttpResponse<UserProfile> httpResponse = new HttpResponse<>();
                        httpResponse.code = loginRespHttpResponse.code;
                        return Observable.just(httpResponse);
                    }
                    // flatMap makes the profile response the only item that reaches later steps,
                    // so the login response itself is never posted.
                    return UserObservables.getMyProfile(loginRespHttpResponse.data.token, 4);
                })
                .doOnNext(httpResponse -> {
                    // This sits upstream of observeOn, so the save runs on the io scheduler. It
                    // runs only for a code 0 profile response.
                    if(httpResponse!=null&&httpResponse.code==0) {
                        UserProfile userProfile = httpResponse.data;
                        UserManager.getInstance(application).saveUserProfile(userProfile);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(httpResponse->{
                    Logger.i(TAG, "login-onNext:"+new Gson().toJson(httpResponse));
                    // Only code 0 counts as success. Any other code uses the response's error
                    // field as the failure message.
                    if(httpResponse!=null&&httpResponse.code==0){
                        loadStatusLiveData.postValue(new LoadStatus(LoadStatus.STATUS_LOAD_SUCCESS, null));
                    }else{
                        loadStatusLiveData.postValue(new LoadStatus(LoadStatus.STATUS_LOAD_FAIL, httpResponse.error));
                    }

                    userProfileLiveData.postValue(httpResponse);
                }, e->{
                    // Network or mapping errors end here, with the exception message as the
                    // failure text. The profile LiveData is not updated.
                    Logger.e(TAG, "login-e:"+e.getMessage());
                    loadStatusLiveData.postValue(new LoadStatus(LoadStatus.STATUS_LOAD_FAIL, e.getMessage()));
                });
    }

    /**
     * No schedulers are applied here, so the caller subscribes and chooses the threads.
     */
    public Completable requestBbs() {
        return UserObservables.requestBbs();
    }
}
