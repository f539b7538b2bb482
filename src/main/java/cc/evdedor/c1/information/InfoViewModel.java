/*
 * Exposes About data and issue-report results to the UI as LiveData, loading them through
 * InfoRepository. Each request calls loading() first, subscribes on the RxJava io scheduler, and
 * on either outcome calls unloading() and posts a LoadDataResult that wraps either the response or
 * the throwable. Each subscription is passed to addDisposable from RxViewModel.
 */
package cc.evdedor.c1.information;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import cc.evdedor.base.util.Logger;
import cc.evdedor.c1.information.bean.net.AboutResp;
import cc.evdedor.c1.information.bean.net.AddIssueResp;
import cc.evdedor.c1.net.HttpResponse;
import cc.evdedor.c1.user.viewmodel.LoadDataResult;
import cc.evdedor.c1.user.viewmodel.RxViewModel;

import com.google.gson.Gson;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class InfoViewModel extends RxViewModel {
    private static final String TAG = "InfoViewModel";

    private InfoRepository repository;

    /**
     * Gets one result per emitted About response: the cached one when present, otherwise the one
     * from the web.
     */
    private MutableLiveData<LoadDataResult<HttpResponse<AboutResp>>> aboutLiveData =
            new MutableLiveData<>();

    private MutableLiveData<LoadDataResult<HttpResponse<AddIssueResp>>> addIssueToWebLiveData =
            new MutableLiveData<>();

    public InfoViewModel(Application application) {
        super(application);
        this.repository = new InfoRepository();
    }

    /**
     * Returned as LiveData so observers can read results but not post into it.
     */
    public LiveData<LoadDataResult<HttpResponse<AboutResp>>> getAboutLiveData() {
        return aboutLiveData;
    }

    public LiveData<LoadDataResult<HttpResponse<AddIssueResp>>> getAddIssueToWebLiveData() {
        return addIssueToWebLiveData;
    }

    public void getAbout(Context ctx) {
        loading();
        // Uses the cache-first source, so a cached About response is delivered without a network
        // call.
        Disposable disposable = repository.getAboutCacheFirst(ctx)
                .subscribeOn(Schedulers.io())
                .subscribe(aboutRespHttpResponse -> {
                    Logger.json(TAG, "getAbout-onNext:", aboutRespHttpResponse);
                    unloading();
                    aboutLiveData.postValue(new LoadDataResult<>(aboutRespHttpResponse));
                }, e -> {
                    Logger.e(TAG,"getAbout-onError:"+e.getMessage());
                    unloading();
                    // Errors arrive as a LoadDataResult wrapping the throwable, so observers tell
                    // outcomes apart through that wrapper.
                    aboutLiveData.postValue(new LoadDataResult<>(e));
                });
        addDisposable(disposable);
    }

    public void addIssueToWeb(String contactName, String contactPhone, String desc, List<String> pics, List<String> videos)
    {
        loading();
        // repository.addIssueToWeb runs right away on the calling thread, so the file checks and
        // form building happen there; only the request subscription moves to the io scheduler.
        Disposable disposable = repository.addIssueToWeb(contactName, contactPhone, desc, pics, videos)
                .subscribeOn(Schedulers.io())
                .subscribe(addIssueRespHttpResponse -> {
                    Logger.i(TAG,"addIssueToWeb-onNext : "+ (null == addIssueRespHttpResponse ? null : new Gson().toJson(addIssueRespHttpResponse)));
                    unloading();
                    addIssueToWebLiveData.postValue(new LoadDataResult<>(addIssueRespHttpResponse));
                }, e -> {
                    Logger.e(TAG,"addIssueToWeb-onError : "+ e.getMessage());
                    unloading();
                    addIssueToWebLiveData.postValue(new LoadDataResult<>(e));
                });
        addDisposable(disposable);
    }
}
