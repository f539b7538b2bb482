package cc.evdedor.base.widget.rv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cc.evdedor.base.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EasyRvAdapterTest {
    static final int TYPE_TITLE = 0;
    static final int TYPE_ROW = 1;

    /** Titles start with '#'; the type of a row without data is recorded as -1. */
    static class Adapter extends EasyRvAdapter<String> {
        final List<String> bound = new ArrayList<>();

        @Override
        protected void bindData(RvViewHolder holder, int position, int viewType, String item) {
            // Records the position, view type and item of each bindData call, so a test sees which
            // rows were bound and as what.
            bound.add(position + ":" + viewType + ":" + item);
        }

        @Override
        protected int getItemViewType(String item, int position) {
            if (item == null) {
                return -1;
            }
            return item.startsWith("#") ? TYPE_TITLE : TYPE_ROW;
        }

        @Override
        protected int getLayoutIdByViewType(int viewType) {
            // The two layouts differ by id: view_tab holds tv and the footer layout holds
            // tv_load_hint, which the holder checks rely on.
            return viewType == TYPE_TITLE ? R.layout.view_tab : R.layout.adapter_load_more_footer;
        }
    }

    @Test
    public void itemTypesPickLayoutsAndBindTheirItems() {
        Adapter adapter = new Adapter();
        List<String> data = Arrays.asList("#2024", "a", "b");
        adapter.setData(data);
        // The adapter must hand back the very list it was given, not a copy.
        assertSame(data, adapter.getData());
        assertEquals(3, adapter.getItemCount());
        assertEquals(TYPE_TITLE, adapter.getItemViewType(0));
        assertEquals(TYPE_ROW, adapter.getItemViewType(2));

        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        RvViewHolder title = adapter.onCreateViewHolder(parent, TYPE_TITLE);
        RvViewHolder row = adapter.onCreateViewHolder(parent, TYPE_ROW);
        assertNotNull(title.findViewById(R.id.tv));
        assertNull(title.findViewById(R.id.tv_load_hint));
        assertNotNull(row.findViewById(R.id.tv_load_hint));

        adapter.onBindViewHolder(title, 0);
        adapter.onBindViewHolder(row, 2);
        // Only the two bound rows appear; "b" at position 2 carries type 1 from the '#' rule.
        assertEquals(Arrays.asList("0:0:#2024", "2:1:b"), adapter.bound);
    }

    @Test
    public void emptyDataHasNoRowsAndNullItemForExtraRows() {
        Adapter adapter = new Adapter();
        assertTrue(adapter.isEmptyData());
        assertEquals(0, adapter.getItemCount());
        // Subclasses show an empty view or footer at a position past the data.
        assertEquals(-1, adapter.getItemViewType(0));
        adapter.onBindViewHolder(adapter.onCreateViewHolder(
                new FrameLayout(RuntimeEnvironment.getApplication()), TYPE_ROW), 0);
        // Binding a position with no item must not reach bindData.
        assertTrue(adapter.bound.isEmpty());
    }

    @Test
    public void itemClickGetsPositionAndItem() {
        Adapter adapter = new Adapter();
        adapter.setData(Arrays.asList("a", "b"));
        List<String> clicks = new ArrayList<>();
        adapter.setItemClickListener((view, position, item) -> clicks.add(position + ":" + item));

        RvViewHolder holder = adapter.onCreateViewHolder(
                new FrameLayout(RuntimeEnvironment.getApplication()), TYPE_ROW);
        adapter.onBindViewHolder(holder, 1);
        // The holder was bound at 1, so the listener gets position 1 and item "b".
        holder.itemView.performClick();
        assertEquals(Arrays.asList("1:b"), clicks);
    }
}
