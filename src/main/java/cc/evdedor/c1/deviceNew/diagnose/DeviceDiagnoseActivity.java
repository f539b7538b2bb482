package cc.evdedor.c1.deviceNew.diagnose;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import cc.evdedor.c1.R;
import cc.evdedor.c1.ui.BaseActivity;

/**
 * The C1 diagnosis: DeviceDiagnoseFragment runs the checks; its result link puts
 * DiagnoseResultFragment over it, and back returns to the run. Both share the activity's
 * DiagnoseViewModel.
 */
public class DeviceDiagnoseActivity extends BaseActivity {

    /**
     * The diagnose tag is how the permission result finds its fragment; the result tag also names
     * the back stack entry.
     */
    private static final String TAG_DIAGNOSE = "diagnose";
    private static final String TAG_RESULT = "diagnose_result";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_diagnose);

        setSupportActionBar((Toolbar) findViewById(cc.evdedor.c1.youtu.R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // After a recreation the fragment manager restores the fragment itself; adding it again
        // would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_diagnose_container, new DeviceDiagnoseFragment(), TAG_DIAGNOSE)
                    .commit();
        }
    }

    public void showDiagnoseResultFragment() {
        // Back pops this entry and brings the running diagnosis back.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_diagnose_container, new DiagnoseResultFragment(), TAG_RESULT)
                .addToBackStack(TAG_RESULT)
                .commit();
    }

    /**
     * The location permission is asked for by the activity, so its result is handed to the
     * diagnosis fragment, which resumes the run.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Found by the tag given when it was added; if it is absent, the result goes nowhere
        // further.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_DIAGNOSE);
        if (fragment != null) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
