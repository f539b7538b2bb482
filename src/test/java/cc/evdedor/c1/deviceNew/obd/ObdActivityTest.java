package cc.evdedor.c1.deviceNew.obd;

import android.content.Intent;
import android.view.View;

import cc.evdedor.c1.R;
import cc.evdedor.c1.StandIns;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** OBD units, opened as DeviceSettingsActivity opens the screen: a scan lists a unit, a tap connects the camera to it. */
@RunWith(RobolectricTestRunner.class)
public class ObdActivityTest {

    @Test
    public void scannedUnitIsConnected() throws Exception {
        StandIns stands = StandIns.start(true);
        // The unit is registered before the scan so that the scan can list it.
        stands.dashcam.addObdUnit("obd-7", "Car OBD 7");
        try {
            ObdActivity activity = Robolectric.buildActivity(ObdActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), ObdActivity.class)).setup().get();
            activity.findViewById(R.id.btn_scan_obd).performClick();
            View list = activity.findViewById(R.id.recyclerView);
            // Rows arrive only after the scan answers, and row() lays the list out again on every
            // poll.
            StandIns.await(() -> row(list, "Car OBD 7") != null);

            row(list, "Car OBD 7").performClick();
            StandIns.await(() -> "obd-7".equals(stands.dashcam.obdConnected()));
        } finally {
            // Shut down in finally, so a failed wait still frees the dashcam.
            stands.shutdown();
        }
    }

    /** The list row (a direct child of the list) that shows the text. */
    private static View row(View list, String text) {
        // The RecyclerView creates its row views only once it is laid out, so a fixed 1080 by 1920
        // size is given first.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        ArrayList<View> found = new ArrayList<>();
        list.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        if (found.isEmpty()) {
            return null;
        }
        View view = found.get(0);
        // The climb goes from the matching text to the list's direct child, so the click lands on
        // the row's own listener.
        while (view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }
}
