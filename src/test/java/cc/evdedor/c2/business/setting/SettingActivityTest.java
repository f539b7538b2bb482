package cc.evdedor.c2.business.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cc.evdedor.c1.R;
import cc.evdedor.c2.C2Stage;
import cc.evdedor.stub.C2DashcamServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = C2Stage.class)
public class SettingActivityTest {

    /** Resolution, volume, sound switch, parking monitor and time-lapse set and read back; reset and format. */
    @Test
    public void settingsAreSetAndReadBack() {
        C2DashcamServer camera = C2Stage.camera;
        camera.putProperty("Camera.Menu.Volume", "6");
        camera.putProperty("Camera.Menu.VideoRes", "1440P30fps");
        C2Stage.connected("7001", "C2M");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class).putExtra("is4G", false);
        SettingActivity settings = C2Stage.start(intent);
        SeekBar volume = settings.findViewById(R.id.volumeSeekBar);
        C2Stage.await(() -> volume.getProgress() == 6);

        settings.findViewById(R.id.linearVideoRes).performClick();
        Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
        ResolutionActivity resolution = C2Stage.start(pick);
        resolution.findViewById(R.id.res1080p).performClick();
        shadowOf(settings).receiveResult(pick, shadowOf(resolution).getResultCode(), shadowOf(resolution).getResultIntent());
        C2Stage.await(() -> "1080P30fps".equals(camera.getProperty("VideoRes")));
        volume.setProgress(8);
        shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
        C2Stage.await(() -> "8".equals(camera.getProperty("Volume")));
        settings.findViewById(R.id.switchRecordAudio).performClick();
        C2Stage.await(() -> "OFF".equals(camera.getProperty("SoundRecord")));
        settings.findViewById(R.id.parkMonitor).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.medium).performClick();
        C2Stage.await(() -> "LEVEL2".equals(camera.getProperty("ParkingMonitor")));
        settings.findViewById(R.id.timelapseRecord).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.close).performClick();
        C2Stage.await(() -> "OFF".equals(camera.getProperty("Timelapse")));

        SettingActivity again = C2Stage.start(intent);
        C2Stage.await(() -> ((SeekBar) again.findViewById(R.id.volumeSeekBar)).getProgress() == 8);
        assertFalse(((CompoundButton) again.findViewById(R.id.switchRecordAudio)).isChecked());
        assertEquals(again.getString(R.string.medium), text(again, R.id.parkMonitorText));
        assertEquals(again.getString(R.string.close), text(again, R.id.timelapseText));
        assertEquals("1080P", text(again, R.id.tvCurrVideoRes).substring(0, 5));

        again.findViewById(R.id.linearFactoryReset).performClick();
        C2Stage.clickInDialog(again.getString(R.string.confirm));
        C2Stage.await(() -> "FactoryReset".equals(camera.getProperty("FactoryReset")));
        again.findViewById(R.id.linearStorageManage).performClick();
        Activity storage = C2Stage.start(shadowOf(again).getNextStartedActivity());
        storage.findViewById(R.id.tv_format).performClick();
        C2Stage.await(() -> "format".equals(camera.getProperty("SD0")));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
