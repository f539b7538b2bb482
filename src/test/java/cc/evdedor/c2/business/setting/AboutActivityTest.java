package cc.evdedor.c2.business.setting;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cc.evdedor.c1.R;
import cc.evdedor.c1.StandIns;

@RunWith(RobolectricTestRunner.class)
@Config(application = StandIns.ConsentedApp.class)
public class AboutActivityTest {

    /** About: the camera's model and versions, and the maker's contacts from the cloud. */
    @Test
    public void aboutShowsModelVersionsAndContacts() {
        StandIns.current.camera.putProperty("Camera.Menu.FWversion", "v2.4.0");
        // The ADAS version arrives Base64-encoded as a "--version_for_app=" line. The screen shows
        // only the value after the equals sign.
        StandIns.current.camera.putProperty("adasVersion",
                Base64.encodeToString("--version_for_app=v1.0.1\n".getBytes(), Base64.NO_WRAP));
        // The model given here is what the device type field shows.
        StandIns.connected("7002", "C2L");

        Activity about = StandIns.open(new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class));
        // The firmware version comes first, then the ADAS version, joined by a newline.
        StandIns.await(() -> StandIns.text(about, R.id.tv_version).equals("v2.4.0\nv1.0.1"));
        // The contacts come from the cloud, so they are awaited on their own.
        StandIns.await(() -> StandIns.text(about, R.id.tv_help_line).equals(StandIns.HELPLINE));

        assertEquals("C2L", StandIns.text(about, R.id.tv_device_type));
        assertEquals("service@example.com", StandIns.text(about, R.id.tv_email));
    }
}
