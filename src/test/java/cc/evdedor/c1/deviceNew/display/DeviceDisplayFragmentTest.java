package cc.evdedor.c1.deviceNew.display;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cc.evdedor.c1.StandIns;
import cc.evdedor.c1.device.data.DeviceEntity;
import cc.evdedor.c1.deviceNew.connection.WifiConnGuideActivity;
import cc.evdedor.c1.deviceNew.dataSource.DeviceDbHelper;
import cc.evdedor.c1.ui.MainActivity;

import io.reactivex.schedulers.Schedulers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The devices tab of MainActivity: saved dashcams listed, one deleted, a tap leads to the guide. */
@RunWith(RobolectricTestRunner.class)
public class DeviceDisplayFragmentTest {

    @Test
    public void savedDevicesListedOneDeletedTheOtherConnected() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both devices are saved and awaited before MainActivity starts, so the list can show both
        // from its first load.
        DeviceDbHelper.insertDevice(app, device("C1-0001"), device("C1-0002")).subscribeOn(Schedulers.io()).blockingAwait();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The fragment is looked up by the tag "deviceFragment". If MainActivity adds it under
        // another tag, fragment is null and the next line fails.
        DeviceDisplayFragment fragment = (DeviceDisplayFragment) main.getSupportFragmentManager().findFragmentByTag("deviceFragment");
        RecyclerView list = fragment.recyclerView;
        StandIns.await(() -> list.getAdapter().getItemCount() == 2);

        // Edit, check the first device, delete.
        fragment.iv_title_edit.performClick();
        // The first row is checked through the adapter rather than by a tap, so which device goes
        // depends on list order.
        fragment.adapter.toggleCheck(0, fragment.adapter.getData().get(0));
        fragment.btn_delete.performClick();
        StandIns.await(() -> DeviceDbHelper.queryAllDevice(app).subscribeOn(Schedulers.io()).blockingFirst().size() == 1);
        // Because of that, the device that is left is read back from the database instead of being
        // assumed.
        String left = DeviceDbHelper.queryAllDevice(app).subscribeOn(Schedulers.io()).blockingFirst().get(0).deviceID;
        // The single-device view has to be visible before its icon can be tapped.
        StandIns.await(() -> fragment.ll_single.getVisibility() == View.VISIBLE);

        // A tap on the one left starts the Wi-Fi guide to connect to it.
        fragment.iv_single_device.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WifiConnGuideActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(left, next.getStringExtra("connect_device_id"));
        // Start reason 2 here, against 3 when the guide is opened for a firmware upload.
        assertEquals(2, next.getIntExtra("start_reason", 0));
    }

    private static DeviceEntity device(String id) {
        DeviceEntity device = new DeviceEntity();
        device.deviceID = id;
        device.deviceModel = "C1";
        return device;
    }
}
