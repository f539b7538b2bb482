/*
 * Checks whether the signed-in user has a password and changes it, reporting progress and results
 * through LiveData. Both calls read the user id from UserManager when they start, run the request
 * on the io scheduler and handle the result on the main thread. The load status field is shared by
 * both methods, so a check and a change running together post into the same stream.
 */
package cc.evdedor.c1.user.model;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import cc.evdedor.base.util.Logger;
import cc.evdedor.c1.net.HttpResponse;
import cc.evdedor.c1.user.bean.net.AlterPasswordResp;
import cc.evdedor.c1.user.bean.net.CheckAuthResp;
import cc.evdedor.c1.user.net.UserObservables;
import cc.evdedor.c1.user.util.UserManager;
import cc.evdedor.c1.user.viewmodel.LoadStatus;

import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class ModifyPwdRepository {
    private static final String TAG = "ModifyPwdRepository";

    public MutableLiveData<LoadStatus> loadStatusLiveData;
    /**
     * Holds true when the server reports has_pwd as 1 and false for any other value.
     */
    public MutableLiveData<Boolean> checkAuthLiveData;
    public MutableLiveData<HttpResponse<AlterPasswordResp>> alterPasswordLiveData;

    /**
     * Used only to reach UserManager for the current user id.
     */
    Application application;

    public ModifyPwdRepository(Application application) {
        this.application = application;

        loadStatusLiveData = new MutableLiveData<>();
        checkAuthLiveData = new MutableLiveData<>();
        alterPasswordLiveData = new MutableLiveData<>();
    }

    public Disposable checkAuth(){
        // The id is read once, before the request is built, so a user change after this point does
        // not affect this request.
        int userId = UserManager.getInstance(application).getUserId();
        loadStatusLiveData.postValue(new LoadStatus(LoadStatus.STATUS_LOADING, "检查是否有密码"));
        return UserObservables.checkAuth(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<HttpResponse<CheckAuthResp>>() {
                    @Override
                    public void accept(HttpResponse<CheckAuthResp> checkAuthRespHttpResponse) throws Exception {
                        Logger.i(TAG, "checkAuth-onNext:"+new Gson().toJson(checkAuthRespHttpResponse));
                        // Only a code 0 response posts a has_pwd result; other codes post status 3
                        // and no has_pwd result.
                        if(checkAuthRespHttpResponse!=null&&checkAuthRespHttpResponse.code==0){
                            if(checkAuthRespHttpResponse!=null&&checkAuthRespHttpResponse.code==0){
                                loadStatusLiveData.postValue(new LoadStatus(LoadStatus.STATUS_LOAD_SUCCESS, "检查是否有密码成功"));
                            }else{
                                loadStatusLiveData.postValue(new LoadStatus(LoadStatus.STATUS_LOAD_FAIL, "检查是否有密码失败"));
                            }
                            // For example, has_pwd 0 posts false and has_pwd 1 posts true. The
                            // data field is read only inside the code 0 branch.
                            checkAuthLiveData.postValue(checkAuthRespHttpResponse.data.has_pwd==1);
                        }else{
                            loadStatusLiveData.postValue(new LoadStatus(LoadStatus.STATUS_LOAD_FAIL, "检查是否有密码失败"));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.e(TAG, "checkAuth-onError:"+throwable.getMessage());
                        // On a thrown error only the fail status is posted, so checkAuthLiveData
                        // keeps whatever value it held before.
                        loadStatusLiveData.postValue(new LoadStatus(LoadStatus.STATUS_LOAD_FAIL, "检查是否有密码失败"));
                    }
                });
    }

    /**
     * Both passwords go straight into the request. They are not logged here, but the response is
     * logged as JSON.
     */
    public Disposable alterPassword(String oldPwd, String newPwd){
        int userId = UserManager.getInstance(application).getUserId();
        loadStatusLiveData.postValue(new LoadStatus(LoadStatus.STATUS_LOADING, "修改密码"));
        return UserObservables.alterPassword(userId, oldPwd, newPwd)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<HttpResponse<AlterPasswordResp>>() {
                    @Override
                    public void accept(HttpResponse<AlterPasswordResp> httpResponse) throws Exception {
                        Logger.i(TAG, "alterPassword-onNext:"+new Gson().toJson(httpResponse));
                        // Success and failure both post a fixed status message. The server's own
                        // error text reaches observers only through the response posted next.
                        if(httpResponse!=null&&httpResponse.code==0){
                            loadStatusLiveData.postValue(new LoadStatus(LoadStatus.STATUS_LOAD_SUCCESS, "修改密码成功"));
                        }else{
                            loadStatusLiveData.postValue(new LoadStatus(LoadStatus.STATUS_LOAD_FAIL, "修改密码失败"));
                        }

                        alterPasswordLiveData.postValue(httpResponse);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.e(TAG, "alterPassword-onError:"+throwable.getMessage());
                        // Errors post a fail status but no response, so alterPasswordLiveData sees
                        // only calls that completed.
                        loadStatusLiveData.postValue(new LoadStatus(LoadStatus.STATUS_LOAD_FAIL, "修改密码失败"));
                    }
                });
    }
}
