package cc.evdedor.c2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cc.evdedor.c1.StandIns;
import cc.evdedor.c1.device.data.DeviceEntity;
import cc.evdedor.c1.deviceNew.common.DeviceManager;
import cc.evdedor.c1.R;
import cc.evdedor.c2.business.adas.SnManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = StandIns.ConsentedApp.class)
public class C2MainActivityTest {

    /** The main screen: device id and SN shown and read, card found and its state shown, a photo taken, a video locked. */
    @Test
    public void mainScreenShowsDeviceAndCardTakesPhotoAndLocksVideo() {
        // 31914983424 bytes total and 1048576 bytes (1 MiB) free.
        StandIns.current.camera.putProperty("Camera.Menu.SDInfo.TotalSize", "31914983424");
        StandIns.current.camera.putProperty("Camera.Menu.SDInfo.FreeSize", "1048576");
        StandIns.current.camera.putProperty("SD_status", "1");
        // The cloud must know the device, or its SN cannot be read.
        StandIns.current.cloud.addDevice("5140", "SN5140", "LSN5140", "C2M");
        DeviceEntity device = new DeviceEntity();
        device.deviceID = "5140";
        device.deviceModel = "C2M";
        // The main screen works on the device set here as current.
        DeviceManager.getInstance().setCurrentDevice(device);

        C2MainActivity main = StandIns.open(new Intent(RuntimeEnvironment.getApplication(), C2MainActivity.class)
                .putExtra("uuid", "5140"));
        // The photo button turns enabled once the screen has finished starting.
        StandIns.await(() -> main.findViewById(R.id.btnTakePhoto).isEnabled());
        StandIns.await(() -> "SN5140".equals(SnManager.Companion.get().getCurrDeviceSn()));

        // The id is shown masked: "5140" becomes "51x0".
        assertEquals("51x0", ((TextView) main.findViewById(R.id.tvDeviceId)).getText().toString());
        StandIns.await(() -> StandIns.byText(main.getWindow().getDecorView(), main.getString(R.string.settings_guide_tip)) != null);
        TextView sdCard = main.findViewById(R.id.tvSdCardInfo);
        StandIns.await(() -> sdCard.getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.sd_status_tip1), sdCard.getText().toString());
        assertTrue(main.findViewById(R.id.btnRecordVideo).isEnabled());
        main.findViewById(R.id.btnTakePhoto).performClick();
        // Taking a photo sets the camera's Video property to capture; the record button then sets
        // it to lock.
        StandIns.await(() -> "capture".equals(StandIns.current.camera.getProperty("Video")));
        main.findViewById(R.id.btnRecordVideo).performClick();
        StandIns.await(() -> "lock".equals(StandIns.current.camera.getProperty("Video")));
    }
}
