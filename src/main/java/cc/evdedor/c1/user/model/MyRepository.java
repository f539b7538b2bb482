/*
 * Reads a stored user profile from the local user database by id and posts it to LiveData on the
 * main thread. No network call is made, and the DAO query runs on the io scheduler.
 */
package cc.evdedor.c1.user.model;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import cc.evdedor.base.util.Logger;
import cc.evdedor.c1.user.bean.net.UserProfile;
import cc.evdedor.c1.user.db.UserDatabase;
import cc.evdedor.c1.user.db.UserProfileDao;
import cc.evdedor.c1.user.viewmodel.LoadStatus;

import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class MyRepository {
    private static final String TAG = "MyRepository";

    public MutableLiveData<LoadStatus> loadStatusLiveData;
    /**
     * Receives each profile the DAO query emits. Nothing is posted here if the query fails.
     */
    public MutableLiveData<UserProfile> getMyProfileLiveData;

    private Application application;
    private UserDatabase userDatabase;
    private UserProfileDao userProfileDao;

    public MyRepository(Application application) {
        this.application = application;

        userDatabase = UserDatabase.getDatabase(application);
        userProfileDao = userDatabase.userProfileDao();

        loadStatusLiveData = new MutableLiveData<>();
        getMyProfileLiveData = new MutableLiveData<>();
    }

    /**
     * The caller owns the returned Disposable and disposes it to stop any further posts from the
     * query.
     */
    public Disposable getMyProfile(int userId){
        return userDatabase.userProfileDao().query(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<UserProfile>() {
                    @Override
                    public void accept(UserProfile userProfile) throws Exception {
                        Logger.i(TAG, "getMyProfile-onNext:"+new Gson().toJson(userProfile));
                        getMyProfileLiveData.postValue(userProfile);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors are only logged, so observers see no change on either LiveData.
                        Logger.e(TAG, "getMyProfile-onError:"+throwable.getMessage());
                    }
                });
    }
}
