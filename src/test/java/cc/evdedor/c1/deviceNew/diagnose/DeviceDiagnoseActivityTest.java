package cc.evdedor.c1.deviceNew.diagnose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cc.evdedor.c1.R;
import cc.evdedor.c1.StandIns;
import cc.evdedor.c1.user.net.UserObservables;
import cc.evdedor.stub.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class DeviceDiagnoseActivityTest {
    /**
     * Fresh stands are started before each test and shut down after it, even when the test fails.
     */
    private StandIns stands;

    @Before
    public void setUp() throws Exception {
        stands = StandIns.start(true);
    }

    @After
    public void tearDown() throws Exception {
        stands.shutdown();
    }

    /**
     * Connect (Wi-Fi settings and back: C8 version), start: the location permission is asked with
     * the code the fragment handles and the run resumes on the grant; each item is checked, the
     * failing GPS item is shown as the one exception; the result screen and back start no second
     * run; the report goes to the cloud.
     */
    @Test
    public void diagnosisRunAndReportUploaded() throws Exception {
        // One GPS failure gives exactly one exception item, which the title below counts as 1.
        stands.dashcam.setGpsStatus("no_signal");
        stands.cloud.addUser("13800000000", "secret1");
        // The user logs in before the run so the report upload at the end has an account to go to.
        UserObservables.passwordLogin("13800000000", "secret1").blockingFirst();
        shadowOf((LocationManager) stands.app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ActivityController<DeviceDiagnoseActivity> controller = Robolectric.buildActivity(DeviceDiagnoseActivity.class,
                new Intent(stands.app, DeviceDiagnoseActivity.class)).setup();
        DeviceDiagnoseActivity activity = controller.get();
        DeviceDiagnoseFragment fragment = (DeviceDiagnoseFragment) activity.getSupportFragmentManager().findFragmentByTag("diagnose");
        View button = fragment.getView().findViewById(R.id.btn_diagnose);
        button.performClick();                       // to the Wi-Fi settings
        controller.pause().resume();                 // back: the C8 unit answers
        // Status 2 must be reached before the second click starts the run.
        StandIns.await(() -> fragment.diagnoseStatusCode == 2);

        button.performClick();
        // The request has to use the fragment's own code, or the result routed back through the
        // activity would not resume the run.
        assertEquals(fragment.GPS_LOCATION_REQUEST_CODE, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(stands.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The grant is set on the shadow first, and then the result is delivered by hand. It does
        // not arrive on its own here.
        activity.onRequestPermissionsResult(fragment.GPS_LOCATION_REQUEST_CODE,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        StandIns.await(() -> fragment.diagnoseStatusCode == 4);
        TextView title = fragment.getView().findViewById(R.id.tv_diagnose_title);
        assertEquals(activity.getString(R.string.diagnose_exception_item, 1), title.getText().toString());
        assertTrue(stands.dashcam.diagnoseUploads().size() > 0);

        // The upload count is taken after the run so any rerun can be detected.
        int speedUploads = stands.dashcam.diagnoseUploads().size();
        fragment.getView().findViewById(R.id.tv_to_diagnose_result).performClick();
        StandIns.await(() -> activity.getSupportFragmentManager().findFragmentByTag("diagnose_result") != null);
        activity.onBackPressed();
        long back = System.currentTimeMillis();
        // A rerun raises no event to wait for, so a fixed 2 s window is given. The equality below
        // proves nothing if this window is shortened.
        StandIns.await(() -> System.currentTimeMillis() - back > 2000); // time for a rerun to reach the dashcam
        assertEquals(speedUploads, stands.dashcam.diagnoseUploads().size());
        // Status 4 is still expected after the result screen and back, so no second run has
        // started.
        assertEquals(4, fragment.diagnoseStatusCode);

        fragment.getView().findViewById(R.id.btn_upload_diagnose).performClick();
        TextView message = fragment.getView().findViewById(R.id.tv_upload_message);
        StandIns.await(() -> message.getVisibility() == View.VISIBLE);
        // The newest cloud upload is taken as the diagnosis report.
        CloudServer.Upload report = stands.cloud.uploads().get(stands.cloud.uploads().size() - 1);
        assertEquals("diagnose", report.kind);
        assertTrue(message.getText().toString().startsWith(activity.getString(R.string.upload_report_message)));
    }
}
