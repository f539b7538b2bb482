/*
 * Manual test screen for loading car info. One button asks CarInfoViewModel to download all brand
 * and series data; the other two parse bundled asset files into response objects and log them, so
 * the JSON shape can be checked against the model classes without the network.
 */
package cc.evdedor.c1.deviceNew.adas.carInfo;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import cc.evdedor.base.util.FileUtil;
import cc.evdedor.base.util.Logger;
import cc.evdedor.c1.R;
import cc.evdedor.c1.device.adas.settings.CarBrandWithCharacter;
import cc.evdedor.c1.device.adas.settings.CarSeriesRespData;
import cc.evdedor.c1.net.HttpResponse;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.Callable;

public class CarInfoTestActivity extends AppCompatActivity {

    private static final String TAG = "CarInfoTestActivity";

    CarInfoViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_info_test);
        // viewModel is assigned later in onCreate; clicks can only arrive after onCreate returns,
        // so it is set by the time this runs.
        findViewById(R.id.btn).setOnClickListener(view -> {
            viewModel.loadAllData(this);
        });
        findViewById(R.id.btn_ceshi_brand).setOnClickListener(view -> {
            brand();
        });
        findViewById(R.id.btn_ceshi_series).setOnClickListener(view -> {
            series();
        });
        viewModelInit();
    }

    private void viewModelInit() {
        // ViewModelProviders scopes the instance to this activity, so the same view model is
        // returned after a configuration change.
        viewModel = ViewModelProviders.of(this).get(CarInfoViewModel.class);
    }

    /**
     * Reads car/brand.txt from assets, parses it into the response type and logs both the raw and
     * the re-serialized text; returns null if the asset cannot be read.
     */
    private HttpResponse<List<CarBrandWithCharacter>> brand() {
        try {
            InputStream open = getAssets().open("car/brand.txt");
            String s = FileUtil.inputSteamToString(open);
            Logger.i(TAG, "brand:" + s);

            Gson gson = new Gson();
            HttpResponse<List<CarBrandWithCharacter>> response = gson.fromJson(s, new TypeToken<HttpResponse<List<CarBrandWithCharacter>>>() {
            }.getType());
            // Re-serializing shows what Gson actually mapped: fields with no matching model field
            // are absent from this log.
            Logger.i(TAG, "brand-json:" + gson.toJson(response));
            return response;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private HttpResponse<CarSeriesRespData> series() {
        try {
            // Always reads the sample file 0.txt, so only one series payload is exercised.
            InputStream open = getAssets().open("car/carSeries/0.txt");
            String s = FileUtil.inputSteamToString(open);
            Logger.i(TAG, "series:" + s);
            Gson gson = new Gson();
            HttpResponse<CarSeriesRespData> response = gson.fromJson(s, new TypeToken<HttpResponse<CarSeriesRespData>>() {
            }.getType());
            Logger.i(TAG, "series-json:" + gson.toJson(response));
            return response;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Observable.defer postpones the asset read in brand() until each subscription instead of
     * running it when the Observable is built.
     */
    private void defer() {
        Observable.defer(new Callable<ObservableSource<HttpResponse<List<CarBrandWithCharacter>>>>() {
            @Override
            public ObservableSource<HttpResponse<List<CarBrandWithCharacter>>> call() throws Exception {
                return Observable.just(brand());
            }
        });
    }

}
