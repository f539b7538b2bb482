/*
 * Base screen for picking one option from a list. onCreate inflates the layout from
 * contentLayout(), sets up the toolbar and title text, then builds the list from
 * createLayoutManager() and createAdapter(), which subclasses may override. Subclasses must supply
 * title() and clickOptionItem(), and a tap on any row passes that option's val to clickOptionItem.
 */
package cc.evdedor.c1.device.settings;

import android.app.Dialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.evdedor.c1.IView;
import cc.evdedor.c1.device.ui.DeviceBaseActivity;
import cc.evdedor.c1.youtu.R;

public abstract class OptionActivity extends DeviceBaseActivity implements IView {

    protected RecyclerView recyclerView;
    protected TextView tv_title;
    protected OptionAdapter adapter;
    protected Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentLayout());
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // getSupportActionBar() returns the toolbar only after setSupportActionBar above, so these
        // calls must stay after it; the built-in title is hidden because tv_title shows it
        // instead.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tv_title = findViewById(cc.evdedor.c1.R.id.tv_title);
        recyclerView = findViewById(R.id.recyclerView);
        tv_title.setText(title());
        recyclerView.setLayoutManager(createLayoutManager());
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
        // The listener is attached to the same instance kept in the adapter field, so subclasses
        // can update that field's contents later.
        adapter.setItemClickListener((view, position, option) -> clickOptionItem(option.val));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow is handled like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected int contentLayout() {
        return cc.evdedor.c1.R.layout.activity_option;
    }

    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(this);
    }

    protected OptionAdapter createAdapter() {
        return new OptionAdapter();
    }

    protected abstract String title();

    protected abstract void clickOptionItem(int val);

}
