/*
 * Second step of the region picker: lists provinces and, once a city is chosen, returns both names
 * to its caller. The list is fetched through UserObservables on an I/O thread and delivered to the
 * adapter on the main thread. Tapping a province saves its name in a field and opens
 * CitiesActivity with that province's cities. When CitiesActivity returns a city, the saved
 * province name and that city are returned together with RESULT_OK.
 */
package cc.evdedor.c1.user.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.evdedor.base.util.Logger;
import cc.evdedor.base.widget.rv.BaseRvAdapter;
import cc.evdedor.c1.R;
import cc.evdedor.c1.ui.BaseActivity;
import cc.evdedor.c1.user.net.UserObservables;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ProvincesActivity extends BaseActivity {
    private static final String TAG = "ProvincesActivity";

    private static int TO_CITY_REQUEST = 1;

    ProvincesAdapter provincesAdapter;
    RecyclerView recyclerView;

    /**
     * Set on each tap and read in onActivityResult to pair the chosen city with its province.
     */
    private String province;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_provinces);
        Toolbar toolbar = findViewById(cc.evdedor.c1.youtu.R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        recyclerView = findViewById(cc.evdedor.c1.youtu.R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(provincesAdapter = new ProvincesAdapter());
        provincesAdapter.setItemClickListener(new BaseRvAdapter.OnItemClickListener<Province>() {
            @Override
            public void onItemClick(View itemView, int position, Province province) {
                ProvincesActivity.this.province = province.name;
                // putStringArrayListExtra needs an ArrayList, so the city list is copied into one.
                ArrayList<String> list = new ArrayList<>(province.city);
                Intent intent = new Intent(ProvincesActivity.this, CitiesActivity.class);
                intent.putStringArrayListExtra("cities", list);
                startActivityForResult(intent, TO_CITY_REQUEST);
            }
        });
        getProvinces();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void getProvinces() {
        UserObservables.getProvinces(this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<List<Province>>() {
                    @Override
                    public void accept(List<Province> provinces) throws Exception {
                        // Errors go only to the log, so a failed fetch leaves the list empty.
                        provincesAdapter.setData(provinces);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        Logger.e(TAG, "getProvinces-e:" + e.getMessage());
                    }
                });
    }

    private void backToCountries(String province, String city) {
        // Returns "province" and "city" extras, then finishes so the result reaches the caller.
        Intent intent = new Intent();
        intent.putExtra("province", province);
        intent.putExtra("city", city);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == TO_CITY_REQUEST) {
                // Only a RESULT_OK from the city picker completes the selection; backing out of it
                // leaves this list open.
                String city = data.getStringExtra("city");
                backToCountries(province, city);
            }
        }
    }
}
