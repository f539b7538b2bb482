/*
 * Shows a list of issue records, fetched 20 at a time, with pull-to-refresh and load-more on
 * scroll. The fields offset, hasMore and loading are shared by onCreate, the scroll listener,
 * onRefresh and the two Rx callbacks in getIssues, and together they decide whether a request runs
 * and whether its page replaces or extends the list. onRefresh resets offset and hasMore, so the
 * next response replaces the list. Tapping a row opens IssueInfoActivity for that item.
 */
package cc.evdedor.c1.device.ui;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cc.evdedor.base.util.Logger;
import cc.evdedor.base.widget.rv.LoadMoreAdapter;
import cc.evdedor.base.widget.rv.RvLoadMoreOnScrollListener;
import cc.evdedor.c1.R;
import cc.evdedor.c1.information.net.InfoObservables;
import cc.evdedor.c1.ui.BaseActivity;

import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class IssueActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{
    private static final String TAG = "IssueActivity";
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    /**
     * Paging position taken from the server's next_offset after each successful page; 0 means
     * first page, whose items replace the adapter data instead of being appended.
     */
    int offset = 0;
    /**
     * Set false once the server reports no more pages, after which getIssues returns early; only
     * onRefresh sets it back to true.
     */
    boolean hasMore = true;
    /**
     * True from the start of a request until its success or error callback runs.
     */
    boolean loading = false;
    IssueRecordAdapter saleServiceRecordAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issue);
        Toolbar toolbar = findViewById(cc.evdedor.c1.youtu.R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        swipeRefreshLayout = findViewById(cc.evdedor.c1.youtu.R.id.swipeRefreshLayout);
        recyclerView = findViewById(cc.evdedor.c1.youtu.R.id.recyclerView);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The field is assigned inline, so the scroll and click listeners below can use it.
        recyclerView.setAdapter(saleServiceRecordAdapter = new IssueRecordAdapter(this));
        recyclerView.addOnScrollListener(new RvLoadMoreOnScrollListener() {
            @Override
            protected void loadMore() {
                // Ignores scroll-triggered loads while a request is still pending.
                if (!loading) {
                    getIssues();
                }
            }
        });
        saleServiceRecordAdapter.setItemClickListener((view, viewType, data) -> {
            IssueInfoActivity.startIssueInfo(this,data);
        });
        // Initial load at offset 0, so the refresh spinner is shown and the result replaces the
        // empty list.
        getIssues();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void getIssues() {
        // Only the first page shows the pull-to-refresh spinner; later pages are requested without
        // it.
        if (offset == 0) {
            swipeRefreshLayout.setRefreshing(true);
        }
        if (!hasMore) {
            return;
        }
        // loading keeps a scroll during a pending request from firing a second call with the
        // same offset and appending the page twice.
        loading = true;
        // Page size 20. Network work runs on the io scheduler and callbacks run on the main
        // thread, so they can touch views and these fields directly.
        InfoObservables.issues(20 ,offset)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    Logger.i(TAG,"issues-onNext:" + (response == null ? null:new Gson().toJson(response)));
                    loading = false;
                    swipeRefreshLayout.setRefreshing(false);
                    // A null response or a non-zero code only clears loading and the spinner;
                    // data, offset, hasMore and load state stay as they were.
                    if (response != null && response.code == 0) {
                        if (offset == 0) {
                            saleServiceRecordAdapter.setData(response.data.items);
                        } else {
                            saleServiceRecordAdapter.addData(response.data.items);
                        }
                        hasMore = response.data.has_more;
                        // has_more true keeps the adapter in LOADING; false switches it to
                        // LOADING_END.
                        saleServiceRecordAdapter.setLoadState(hasMore ? LoadMoreAdapter.LOADING : LoadMoreAdapter.LOADING_END);
                        // The offset is taken from the server, not counted locally: if a response
                        // carries next_offset 20, the next load calls issues(20, 20).
                        offset = response.data.next_offset;
                    }
                }, throwable -> {
                    Logger.e(TAG, "issues-onError:" + throwable.getMessage());
                    loading = false;
                    swipeRefreshLayout.setRefreshing(false);
                    // Offset is left unchanged on error, so the next loadMore asks for the same
                    // page again.
                    saleServiceRecordAdapter.setLoadState(LoadMoreAdapter.LOADING_FAIL);
                });
    }

    @Override
    public void onRefresh() {
        // Both are reset before the call, so getIssues does not return early and the response
        // replaces the list.
        hasMore = true;
        offset = 0;
        getIssues();
    }
}
