package cc.evdedor.c2.business.setting;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cc.evdedor.c1.R;
import cc.evdedor.c2.C2Stage;

@RunWith(RobolectricTestRunner.class)
@Config(application = C2Stage.class)
public class AboutActivityTest {

    /** About: the camera's model and versions, and the maker's contacts from the cloud. */
    @Test
    public void aboutShowsModelVersionsAndContacts() {
        C2Stage.camera.putProperty("Camera.Menu.FWversion", "v2.4.0");
        C2Stage.camera.putProperty("adasVersion",
                Base64.encodeToString("--version_for_app=v1.0.1\n".getBytes(), Base64.NO_WRAP));
        C2Stage.connected("7002", "C2L");

        Activity about = C2Stage.start(new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class));
        C2Stage.await(() -> text(about, R.id.tv_version).equals("v2.4.0\nv1.0.1"));
        C2Stage.await(() -> text(about, R.id.tv_help_line).equals("400-100-200"));

        assertEquals("C2L", text(about, R.id.tv_device_type));
        assertEquals("help@example.com", text(about, R.id.tv_email));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
