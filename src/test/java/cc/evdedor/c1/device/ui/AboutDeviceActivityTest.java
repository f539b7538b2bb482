package cc.evdedor.c1.device.ui;

import static org.junit.Assert.assertEquals;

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
public class AboutDeviceActivityTest {
    private StandIns stands;

    @Before
    public void setUp() throws Exception {
        stands = StandIns.start(true);
        // Serial, model and firmware version the dashcam reports; only the version and model are
        // checked on screen.
        stands.dashcam.setDevice("C1A20240001", "C1", "1.3.0");
        stands.cloud.setAbout("400-800-1234", "service@example.com", "dashcam_wx", "dashcam_wb", "http://127.0.0.1/weibo");
        stands.connect();
    }

    @After
    public void tearDown() throws Exception {
        stands.shutdown();
    }

    /** The connected dashcam's version and model, and the service contacts from the cloud. */
    @Test
    public void deviceAndContactsShown() throws Exception {
        AboutDeviceActivity activity = Robolectric.buildActivity(AboutDeviceActivity.class,
                new Intent(stands.app, AboutDeviceActivity.class)).setup().get();
        TextView helpLine = activity.findViewById(R.id.tv_help_line);
        // Only the help line is waited for. The other fields are asserted directly, so they must
        // have arrived by then.
        StandIns.await(() -> "400-800-1234".contentEquals(helpLine.getText()));
        assertEquals(activity.getString(R.string.version, "1.3.0"), ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());
        // Model "C1" is shown as the ai_device text.
        assertEquals(activity.getString(R.string.ai_device), ((TextView) activity.findViewById(R.id.tv_device_type)).getText().toString());
        assertEquals("service@example.com", ((TextView) activity.findViewById(R.id.tv_email)).getText().toString());
    }
}
