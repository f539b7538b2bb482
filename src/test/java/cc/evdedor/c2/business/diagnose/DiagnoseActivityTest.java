package cc.evdedor.c2.business.diagnose;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cc.evdedor.c1.R;
import cc.evdedor.c1.StandIns;
import cc.evdedor.stub.CloudServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = StandIns.ConsentedApp.class)
public class DiagnoseActivityTest {

    /** Diagnosis: the camera read, its log created, downloaded and uploaded to the cloud. */
    @Test
    public void diagnoseCreatesDownloadsAndUploadsLog() {
        // The diagnosis log's content is built from this UUID, so the upload is expected to read
        // back as "log of c2m-6060".
        StandIns.current.camera.putProperty("Camera.menu.UUID", "c2m-6060");
        DiagnoseActivity diagnose = StandIns.open(new Intent(RuntimeEnvironment.getApplication(), DiagnoseActivity.class));
        TextView button = diagnose.findViewById(R.id.btn_diagnose);

        button.performClick();
        // The button shows the finish text only once the whole diagnosis has run, so the uploads
        // are read after this wait.
        StandIns.await(() -> button.getText().toString().equals(diagnose.getString(R.string.diagnose_finish)));

        List<CloudServer.Upload> uploads = StandIns.current.cloud.uploads();
        // Only the latest upload is checked, so any uploads made earlier do not affect the result.
        CloudServer.Upload log = uploads.get(uploads.size() - 1);
        assertEquals("c2-log", log.kind);
        assertEquals("log of c2m-6060", new String(log.data, StandardCharsets.UTF_8));
    }
}
