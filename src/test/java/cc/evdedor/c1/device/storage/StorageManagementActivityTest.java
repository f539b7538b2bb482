package cc.evdedor.c1.device.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cc.evdedor.c1.R;
import cc.evdedor.c1.StandIns;

@RunWith(RobolectricTestRunner.class)
public class StorageManagementActivityTest {
    private StandIns stands;

    @Before
    public void setUp() throws Exception {
        stands = StandIns.start(true);
        stands.connect();
    }

    @After
    public void tearDown() throws Exception {
        stands.shutdown();
    }

    /** Usage is shown; "format" formats the card and the WebSocket's 3000 "format_ok" closes the screen. */
    @Test
    public void usageShownAndCardFormatted() throws Exception {
        // 64L << 30 is 64 GiB, shown as "64G". The long shift matters, since 64 << 30 overflows an
        // int. With nothing used the overview reads "0G/64G".
        stands.dashcam.setTotalSize(64L << 30);
        StorageManagementActivity activity = Robolectric.buildActivity(StorageManagementActivity.class,
                new Intent(stands.app, StorageManagementActivity.class)).setup().get();
        TextView overview = activity.findViewById(R.id.storageOverview);
        StandIns.await(() -> "0G/64G".equals(overview.getText().toString()));

        activity.findViewById(R.id.btn_init_sdcard).performClick();
        // Confirms the dialog by its button text.
        StandIns.tap(activity.getString(R.string.init_sdcard));
        StandIns.await(activity::isFinishing);
        assertEquals("format_ok", stands.dashcam.sdcardStatus());
        // Formatting also emptied the media list.
        assertTrue(stands.dashcam.media().isEmpty());
    }
}
