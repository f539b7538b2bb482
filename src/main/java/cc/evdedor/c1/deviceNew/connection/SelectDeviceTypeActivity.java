/*
 * Screen where the user picks between two device types, used both for adding a device and for
 * diagnosing one. The boolean extra isAdd, false when absent, decides what the two cards start.
 * Each card launches the matching C1 or C2 flow and then finishes this screen, so it does not stay
 * in the back stack.
 */
package cc.evdedor.c1.deviceNew.connection;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import cc.evdedor.c1.R;
import cc.evdedor.c1.deviceNew.diagnose.DeviceDiagnoseActivity;
import cc.evdedor.c1.ui.BaseActivity;
import cc.evdedor.c2.business.connection.C2ConnRouter;
import cc.evdedor.c2.business.diagnose.DiagnoseActivity;

public class SelectDeviceTypeActivity extends BaseActivity {

    private final String TAG = "_SelectDeviceTypeActivity";

    private CardView cardView1,cardView2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_device_type);

        // The toolbar must be installed as the action bar before getSupportActionBar() is used on
        // the next lines; the up arrow enabled there is handled in onOptionsItemSelected.
        setSupportActionBar((Toolbar) findViewById(cc.evdedor.c1.youtu.R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        cardView1 = findViewById(R.id.cardView1);
        cardView2 = findViewById(R.id.cardView2);
        boolean isAdd = getIntent().getBooleanExtra("isAdd",false);
        // In add mode the first card starts the C1 connection guide with device type "C1" and the
        // second starts the C2 guide. Otherwise the cards open the C1 and C2 diagnose screens.
        if (isAdd) {
            cardView1.setOnClickListener(v -> {
                Router.startConnGuideForAddDevice(this, "C1");
                finish();
            });
            cardView2.setOnClickListener(v -> {
                C2ConnRouter.startConnGuideForAddDevice(this);
                finish();
            });
        } else {
            cardView1.setOnClickListener(v -> {
                startActivity(new Intent(this, DeviceDiagnoseActivity.class));
                finish();
            });
            cardView2.setOnClickListener(v -> {
                startActivity(new Intent(this, DiagnoseActivity.class));
                finish();
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow behaves like the back key; every other item goes to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }



}
