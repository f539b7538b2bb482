/*
 * Sends partial profile edits to the server and, on success, stores the returned profile in the
 * local user database before reporting the outcome through LiveData. Each modify helper fills one
 * field or the region group, leaves the other strings null, and delegates to modifyMyProfile.
 * modifyMyProfile builds the request and runs the call on the io scheduler. The database insert
 * happens in doOnNext on that io thread, and the status and response are posted from the
 * main-thread subscriber.
 */
package cc.evdedor.c1.user.model;

import android.app.Application;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import cc.evdedor.base.util.Logger;
import cc.evdedor.c1.net.HttpResponse;
import cc.evdedor.c1.user.bean.net.ModifyMyProfileReq;
import cc.evdedor.c1.user.bean.net.UserProfile;
import cc.evdedor.c1.user.db.UserDatabase;
import cc.evdedor.c1.user.db.UserDbHelper;
import cc.evdedor.c1.user.db.UserProfileDao;
import cc.evdedor.c1.user.net.UserObservables;
import cc.evdedor.c1.user.viewmodel.LoadStatus;

import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class ModifyMyProfileRepository {
    private static final String TAG = "ModifyMyProfileRepository";

    /**
     * Gets a loading status at the start of each modify call and a success or fail status when it
     * ends. Calls running together on one instance post into this same field.
     */
    public MutableLiveData<LoadStatus> loadStatusLiveData;
    /**
     * Receives the server response for each completed call, including non-zero codes. Thrown
     * errors post nothing here.
     */
    public MutableLiveData<HttpResponse<UserProfile>> modifyMyProfileRespLiveData;

    private Application application;
    private UserDatabase userDatabase;
    private UserProfileDao userProfileDao;

    public ModifyMyProfileRepository(Application application) {
        this.application = application;

        userDatabase = UserDatabase.getDatabase(application);
        userProfileDao = userDatabase.userProfileDao();

        loadStatusLiveData = new MutableLiveData<>();
        modifyMyProfileRespLiveData = new MutableLiveData<>();
    }

    /**
     * Every string field is null, so sex is the only value set.
     */
    public Disposable modifySex(int sex){
        return modifyMyProfile(null, null, null, null, null, null, sex);
    }

    /**
     * sex is a primitive int and is copied into every request, so each helper must be given a
     * value for it.
     */
    public Disposable modifyNickname(String nickname, int sex){
        return modifyMyProfile(null, nickname, null, null, null, null, sex);
    }

    public Disposable modifyMotto(String motto, int sex){
        // Motto is the first parameter of modifyMyProfile, ahead of nickname.
        return modifyMyProfile(motto, null, null, null, null, null, sex);
    }

    /**
     * Country, province and city fill the fourth to sixth slots together.
     */
    public Disposable modifyRegion(String country, String province, String city, int sex){
        return modifyMyProfile(null, null, null, country, province, city, sex);
    }

    /**
     * Null strings are copied into the request as null, and none of the four helpers sets
     * language. For example, modifyNickname("a", 1) builds a request with nickname "a", sex 1 and
     * every other string null.
     */
    public Disposable modifyMyProfile(@Nullable String motto, @Nullable String nickname, @Nullable String language, @Nullable String country, @Nullable String province, @Nullable String city, int sex){
        loadStatusLiveData.postValue(new LoadStatus(LoadStatus.STATUS_LOADING, null));

        ModifyMyProfileReq modifyMyProfileReq = new ModifyMyProfileReq();
        modifyMyProfileReq.motto = motto;
        modifyMyProfileReq.nickname = nickname;
        modifyMyProfileReq.language = language;
        modifyMyProfileReq.country = country;
        modifyMyProfileReq.province = province;
        modifyMyProfileReq.city = city;
        modifyMyProfileReq.sex = sex;

        return UserObservables.modifyMyProfile(modifyMyProfileReq)
                .doOnNext(new Consumer<HttpResponse<UserProfile>>() {
                    @Override
                    public void accept(HttpResponse<UserProfile> httpResponse) throws Exception {
                        // Only a code 0 response is stored. The insert's own subscription is not
                        // kept, and its failure is only logged without changing the outcome posted
                        // below.
                        if(httpResponse!=null&&httpResponse.code==0){
                            Logger.i(TAG, "modifyMyProfile-insert");
                            UserDbHelper.insertUserProfile(application, httpResponse.data).subscribe(()->{
                                Logger.i(TAG, "insertUserProfile-onComplete.");
                            }, e->{
                                Logger.e(TAG, "insertUserProfile-onError:"+e.getMessage());
                            });
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<HttpResponse<UserProfile>>() {
                    @Override
                    public void accept(HttpResponse<UserProfile> httpResponse) throws Exception {
                        Logger.i(TAG, "modifyMyProfile-onNext:" + new Gson().toJson(httpResponse));
                        // Any code other than 0 is reported as a failure carrying the response's
                        // error text.
                        if(httpResponse!=null&&httpResponse.code==0){
                            loadStatusLiveData.postValue(new LoadStatus(LoadStatus.STATUS_LOAD_SUCCESS, null));
                        }else{
                            loadStatusLiveData.postValue(new LoadStatus(LoadStatus.STATUS_LOAD_FAIL, httpResponse.error));
                        }
                        modifyMyProfileRespLiveData.postValue(httpResponse);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.e(TAG, "modifyMyProfile-onError:"+throwable.getMessage());
                        // Thrown errors, such as a failed network call, post only a fail status
                        // with the exception message.
                        loadStatusLiveData.postValue(new LoadStatus(LoadStatus.STATUS_LOAD_FAIL, throwable.getMessage()));
                    }
                });
    }
}
