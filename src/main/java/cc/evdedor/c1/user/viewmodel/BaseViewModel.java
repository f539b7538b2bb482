/*
 * AndroidViewModel base that exposes a LoadDataStatus LiveData. loading and unloading use
 * postValue, so background threads may call them, and observers receive the value on the main
 * thread.
 */
package cc.evdedor.c1.user.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

public class BaseViewModel extends AndroidViewModel {
    protected MutableLiveData<LoadDataStatus> loadDataStatusLiveData = new MutableLiveData<>();

    public BaseViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<LoadDataStatus> getLoadDataStatusLiveData() {
        return loadDataStatusLiveData;
    }

    /**
     * With postValue, if several values are posted before the main thread runs, observers receive
     * only the last one.
     */
    protected void loading() {
        loadDataStatusLiveData.postValue(LoadDataStatus.loading);
    }

    protected void unloading() {
        loadDataStatusLiveData.postValue(LoadDataStatus.unloading);
    }

    @UiThread
    public void cancelAll() {

    }

}
