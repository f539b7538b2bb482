package cc.evdedor.c1.user.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.evdedor.base.widget.rv.EasyRvAdapter;
import cc.evdedor.base.widget.rv.RvViewHolder;
import cc.evdedor.c1.R;
import cc.evdedor.c1.ui.BaseActivity;

import java.util.ArrayList;

/**
 * Last step of region picking: the cities of the chosen province (extra "cities"); the tapped one
 * goes back as "city".
 */
public class CitiesActivity extends BaseActivity {

    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cities);
        Toolbar toolbar = findViewById(cc.evdedor.c1.youtu.R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // May be null when the extra is missing; an empty list is then shown instead.
        ArrayList<String> cities = getIntent().getStringArrayListExtra("cities");

        CitiesAdapter citiesAdapter = new CitiesAdapter();
        recyclerView = findViewById(cc.evdedor.c1.youtu.R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(citiesAdapter);
        // Leaving by back or up sets no result, so the caller gets RESULT_CANCELED with no data.
        citiesAdapter.setItemClickListener((itemView, position, city) -> {
            Intent intent = new Intent();
            intent.putExtra("city", city);
            // Set before finish so the caller's onActivityResult receives the city.
            setResult(RESULT_OK, intent);
            finish();
        });
        citiesAdapter.setData(cities == null ? new ArrayList<>() : cities);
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
     * One text row per city, in the row layout of the province list.
     */
    static class CitiesAdapter extends EasyRvAdapter<String> {
        @Override
        protected void bindData(RvViewHolder viewHolder, int position, int viewType, String city) {
            TextView tv = (TextView) viewHolder.findViewById(R.id.tv);
            tv.setText(city);
        }

        @Override
        protected int getItemViewType(String city, int position) {
            // All rows share one view type, so one layout.
            return 0;
        }

        @Override
        protected int getLayoutIdByViewType(int viewType) {
            return R.layout.adapter_provinces;
        }
    }
}
