package cc.evdedor.base;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.FrameLayout;
import android.widget.TextView;

import cc.evdedor.base.widget.rv.LoadMoreAdapter;
import cc.evdedor.base.widget.rv.RvViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The resource step: aapt's R and resource apk, read by Robolectric. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {
    @Test
    public void stringResolvesThroughGeneratedR() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("C1", app.getString(cc.evdedor.c1.youtu.R.string.app_name));
        // Both R classes must give app_name the same id, so code using either package resolves the
        // same string.
        assertEquals(cc.evdedor.c1.youtu.R.string.app_name, cc.evdedor.c1.R.string.app_name);
    }

    @Test
    public void loadMoreFooterInflatesAndShowsEndHint() {
        Application app = RuntimeEnvironment.getApplication();
        LoadMoreAdapter<String> adapter = new LoadMoreAdapter<String>() {
            @Override protected int getItemLayoutId() { return R.layout.view_tab; }
            @Override protected int getItemViewType(String item, int position) { return 0; }
            @Override protected void bindData(RvViewHolder holder, int position, int viewType, String item) { }
        };
        // LOADING_END makes the footer show the end hint checked below.
        adapter.setLoadState(LoadMoreAdapter.LOADING_END);

        // With no data the only row is the footer.
        RvViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(app), adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);

        TextView hint = holder.findViewById(R.id.tv_load_hint);
        assertEquals("No more data", hint.getText().toString());
        // The text must come from the string resource, not from a literal in the layout or the
        // adapter.
        assertEquals(app.getString(R.string.base_load_more_end), hint.getText().toString());
    }
}
