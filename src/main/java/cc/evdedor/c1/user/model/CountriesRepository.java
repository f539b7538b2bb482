/*
 * Loads the selectable countries as Locale objects, drops a fixed set of country codes, sorts the
 * rest by display name, and posts the list. Both doOnNext steps edit the emitted list in place on
 * the io scheduler before the main-thread subscriber sees it, so the object posted to
 * getCountriesLiveData is the same list that was filtered and sorted. Errors are only logged, and
 * loadStatusLiveData is never posted to here.
 */
package cc.evdedor.c1.user.model;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import cc.evdedor.base.util.Logger;
import cc.evdedor.c1.user.net.UserObservables;
import cc.evdedor.c1.user.viewmodel.LoadStatus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class CountriesRepository {
    private static final String TAG = "CountriesRepository";

    public MutableLiveData<LoadStatus> loadStatusLiveData = new MutableLiveData<>();

    public  MutableLiveData<List<Locale>> getCountriesLiveData = new MutableLiveData<>();

    public CountriesRepository(Application application) {
    }

    public Disposable getCountries() {
        return UserObservables.getCountries()
                .doOnNext(new Consumer<List<Locale>>() {
                    @Override
                    public void accept(List<Locale> localeList) throws Exception {
                        // Drop the excluded regions and pseudo-locales from the list
                        List<Locale> removeList = new ArrayList<>();
                        // Matches are collected first and removed afterwards, because removing
                        // from localeList inside this for-each loop would break its iterator.
                        for (Locale locale : localeList) {
                            // The comparison ignores case, so "hk" and "HK" are both removed.
                            if ("HK".equalsIgnoreCase(locale.getCountry())
                                    || "TW".equalsIgnoreCase(locale.getCountry())
                                    || "MO".equalsIgnoreCase(locale.getCountry())
                                    || "XA".equalsIgnoreCase(locale.getCountry())
                                    || "XB".equalsIgnoreCase(locale.getCountry())) {
                                removeList.add(locale);
                            }
                        }
                        // removeAll edits the emitted list itself, so getCountries must emit a
                        // mutable list. If it does not, the exception thrown here goes to the
                        // error consumer and nothing is posted.
                        localeList.removeAll(removeList);
                    }
                })
                .doOnNext(new Consumer<List<Locale>>() {
                    @Override
                    public void accept(List<Locale> localeList) throws Exception {
                        // Collator.getInstance uses the default locale, so names are ordered by
                        // that language's rules rather than by raw char values. For example, an
                        // accented initial sorts beside its plain letter.
                        final Collator collator = Collator.getInstance();
                        Collections.sort(localeList, new Comparator<Locale>() {
                            @Override
                            public int compare(Locale o1, Locale o2) {
                                // getDisplayCountry also uses the default locale, so both the
                                // names and their order change with the device language.
                                return collator.compare(o1.getDisplayCountry(), o2.getDisplayCountry());
                            }
                        });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<List<Locale>>() {
                    @Override
                    public void accept(List<Locale> localeList) throws Exception {
                        // Runs on the main thread and logs every entry before the list is posted.
                        for (int i = 0; i < localeList.size(); i++) {
                            Locale locale = localeList.get(i);
                            Logger.i(TAG, "country:" + locale.getCountry() + ",displayCountry:" + locale.getDisplayCountry());
                        }
                        getCountriesLiveData.postValue(localeList);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.e(TAG, "getCountries-e:" + throwable.getMessage());
                    }
                });
    }
}
