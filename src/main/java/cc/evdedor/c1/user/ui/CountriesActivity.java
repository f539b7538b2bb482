package cc.evdedor.c1.user.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.evdedor.base.widget.rv.EasyRvAdapter;
import cc.evdedor.base.widget.rv.RvViewHolder;
import cc.evdedor.c1.R;
import cc.evdedor.c1.ui.BaseActivity;
import cc.evdedor.c1.user.viewmodel.CountriesViewModel;

import java.util.Locale;

/**
 * First step of region picking: the countries by display name. China goes on to
 * ProvincesActivity for the province and city; any other country goes back at once. The result
 * holds "country", "province" and "city".
 */
public class CountriesActivity extends BaseActivity {

    private static final int TO_PROVINCE_REQUEST = 1;

    CountriesViewModel countriesViewModel;
    CountriesAdapter countriesAdapter;
    RecyclerView recyclerView;

    /**
     * The chosen country's display name, kept here because the province and city come back later
     * in onActivityResult.
     */
    private String country;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_countries);
        Toolbar toolbar = findViewById(cc.evdedor.c1.youtu.R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        recyclerView = findViewById(cc.evdedor.c1.youtu.R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(countriesAdapter = new CountriesAdapter());
        countriesAdapter.setItemClickListener((itemView, position, locale) -> {
            country = locale.getDisplayCountry();
            // Compared by country code, not by display name, since the display name follows the
            // device language.
            if (Locale.CHINA.getCountry().equals(locale.getCountry())) {
                startActivityForResult(new Intent(this, ProvincesActivity.class), TO_PROVINCE_REQUEST);
            } else {
                // Any other country has no province or city step, so both go back as null.
                backToCaller(country, null, null);
            }
        });

        countriesViewModel = ViewModelProviders.of(this).get(CountriesViewModel.class);
        countriesViewModel.getGetCountriesLiveData().observe(this, locales -> countriesAdapter.setData(locales));
        countriesViewModel.getCountries();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Every path back sets all three extras, with null for the ones not chosen.
     */
    private void backToCaller(String country, String province, String city) {
        Intent intent = new Intent();
        intent.putExtra("country", country);
        intent.putExtra("province", province);
        intent.putExtra("city", city);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled province pick leaves this list open so another country can be chosen; only
        // RESULT_OK for this request finishes.
        if (resultCode == RESULT_OK && requestCode == TO_PROVINCE_REQUEST) {
            backToCaller(country, data.getStringExtra("province"), data.getStringExtra("city"));
        }
    }

    /**
     * One text row per country, in the row layout of the province list.
     */
    static class CountriesAdapter extends EasyRvAdapter<Locale> {
        @Override
        protected void bindData(RvViewHolder viewHolder, int position, int viewType, Locale locale) {
            TextView tv = (TextView) viewHolder.findViewById(R.id.tv);
            // getDisplayCountry uses the default locale, so names appear in the device language.
            tv.setText(locale.getDisplayCountry());
        }

        @Override
        protected int getItemViewType(Locale locale, int position) {
            return 0;
        }

        @Override
        protected int getLayoutIdByViewType(int viewType) {
            return R.layout.adapter_provinces;
        }
    }
}
