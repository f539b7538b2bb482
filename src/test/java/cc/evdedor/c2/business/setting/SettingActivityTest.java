/*
 * Checks that SettingActivity reads the camera's settings, sends the user's changes to the camera
 * server reached through StandIns, and shows them again when opened anew. One test changes the
 * resolution through ResolutionActivity, then the volume, audio recording, parking monitor and
 * time-lapse, and checks each value on the camera's side. It then resets the camera, formats its
 * card through the storage screen and finally changes the Wi-Fi password with the server shut
 * down. The second test opens the settings with no current device and expects the screen to stay
 * open.
 */
package cc.evdedor.c2.business.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.lifecycle.ViewModelProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cc.evdedor.c1.R;
import cc.evdedor.c1.StandIns;
import cc.evdedor.c1.deviceNew.common.DeviceManager;
import cc.evdedor.stub.C2DashcamServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = StandIns.ConsentedApp.class)
public class SettingActivityTest {

    /**
     * Resolution, volume, sound switch, parking monitor and time-lapse set and read back; reset and
     * format; a Wi-Fi password change the camera no longer answers is not reported as done.
     */
    @Test
    public void settingsAreSetAndReadBack() throws Exception {
        C2DashcamServer camera = StandIns.current.camera;
        // The camera starts at volume 6, so seeing the seek bar at 6 proves the screen has read
        // the camera's settings.
        camera.putProperty("Camera.Menu.Volume", "6");
        camera.putProperty("Camera.Menu.VideoRes", "1440P30fps");
        StandIns.connected("7001", "C2M");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class).putExtra("is4G", false);
        SettingActivity settings = StandIns.open(intent);
        SeekBar volume = settings.findViewById(R.id.volumeSeekBar);
        StandIns.await(() -> volume.getProgress() == 6);

        settings.findViewById(R.id.linearVideoRes).performClick();
        // The resolution is picked in an activity started for a result; the test runner does not
        // pass results back by itself, so the test hands the result over with receiveResult.
        Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
        ResolutionActivity resolution = StandIns.open(pick);
        resolution.findViewById(R.id.res1080p).performClick();
        shadowOf(settings).receiveResult(pick, shadowOf(resolution).getResultCode(), shadowOf(resolution).getResultIntent());
        StandIns.await(() -> "1080P30fps".equals(camera.getProperty("VideoRes")));
        volume.setProgress(8);
        // setProgress alone only reports a progress change, so the test calls onStopTrackingTouch
        // by hand, as the end of a drag would.
        shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
        StandIns.await(() -> "8".equals(camera.getProperty("Volume")));
        settings.findViewById(R.id.switchRecordAudio).performClick();
        StandIns.await(() -> "OFF".equals(camera.getProperty("SoundRecord")));
        settings.findViewById(R.id.parkMonitor).performClick();
        // In the parking monitor dialog the medium choice should reach the camera as LEVEL2.
        ShadowDialog.getLatestDialog().findViewById(R.id.medium).performClick();
        StandIns.await(() -> "LEVEL2".equals(camera.getProperty("ParkingMonitor")));
        settings.findViewById(R.id.timelapseRecord).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.close).performClick();
        StandIns.await(() -> "OFF".equals(camera.getProperty("Timelapse")));

        // A second SettingActivity built from the same intent can only show the new values by
        // reading them back from the camera.
        SettingActivity again = StandIns.open(intent);
        StandIns.await(() -> ((SeekBar) again.findViewById(R.id.volumeSeekBar)).getProgress() == 8);
        assertFalse(((CompoundButton) again.findViewById(R.id.switchRecordAudio)).isChecked());
        assertEquals(again.getString(R.string.medium), StandIns.text(again, R.id.parkMonitorText));
        assertEquals(again.getString(R.string.close), StandIns.text(again, R.id.timelapseText));
        // Only the first five characters are compared, since the camera's value 1080P30fps may be
        // shown with more after the resolution.
        assertEquals("1080P", StandIns.text(again, R.id.tvCurrVideoRes).substring(0, 5));

        again.findViewById(R.id.linearFactoryReset).performClick();
        StandIns.tap(again.getString(R.string.confirm));
        // Confirming factory reset should leave FactoryReset recorded as a camera property.
        StandIns.await(() -> "FactoryReset".equals(camera.getProperty("FactoryReset")));
        again.findViewById(R.id.linearStorageManage).performClick();
        Activity storage = StandIns.open(shadowOf(again).getNextStartedActivity());
        storage.findViewById(R.id.tv_format).performClick();
        StandIns.await(() -> "format".equals(camera.getProperty("SD0")));

        camera.shutdown(); // the camera stops answering; nothing after this uses it
        again.findViewById(R.id.linearWifiPwd).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.qmui_dialog_edit_input)).setText("12345678");
        StandIns.tap(again.getString(R.string.confirm));
        // The provider draws on the activity's ViewModelStore, so it returns the SettingViewModel
        // the activity holds, provided the activity got it the same way.
        SettingViewModel model = new ViewModelProvider(again).get(SettingViewModel.class);
        StandIns.await(() -> model.getChangeWiFiPwdLiveData().getValue() != null);
        // With the camera shut down, the password change must end as false, and the success dialog
        // must not show.
        assertFalse(model.getChangeWiFiPwdLiveData().getValue());
        assertFalse(StandIns.dialogShows(again.getString(R.string.change_wifi_pwd_ok)));
    }

    /** Settings open when the camera's connection was lost and no device is current. */
    @Test
    public void opensWithoutACurrentDevice() {
        // Passing null leaves no current device, as when the camera's connection has been lost.
        DeviceManager.getInstance().notifyCurrentConnectDevice(RuntimeEnvironment.getApplication(), null);
        SettingActivity settings = StandIns.open(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class).putExtra("is4G", false));
        assertFalse(settings.isFinishing());
    }
}
