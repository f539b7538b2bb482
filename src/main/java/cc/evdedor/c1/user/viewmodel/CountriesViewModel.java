/*
 * Loads the list of regions through CountriesRepository and exposes it, with its load status, as
 * LiveData holding Locale objects. The request's Disposable is tracked with addDisposable and
 * returned to the caller.
 */
package cc.evdedor.c1.user.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import cc.evdedor.c1.user.model.CountriesRepository;

import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Locale;

public class CountriesViewModel extends RxViewModel {

    private CountriesRepository countriesRepository;

    public CountriesViewModel(Application application) {
        super(application);
        countriesRepository = new CountriesRepository(application);
    }

    public MutableLiveData<LoadStatus> getLoadStatusLiveData() {
        return countriesRepository.loadStatusLiveData;
    }

    public MutableLiveData<List<Locale>> getGetCountriesLiveData() {
        return countriesRepository.getCountriesLiveData;
    }

    //获取地区
    public Disposable getCountries() {
        // The list is not returned here; it is delivered on getGetCountriesLiveData.
        Disposable disposable = countriesRepository.getCountries();
        addDisposable(disposable);
        return disposable;
    }
}
