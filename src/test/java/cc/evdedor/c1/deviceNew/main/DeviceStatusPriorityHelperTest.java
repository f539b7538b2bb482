package cc.evdedor.c1.deviceNew.main;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DeviceStatusPriorityHelperTest {

    @Test
    public void gpsNoSignalOutranksSdcardAndCalibration() {
        // GPS no-signal wins even with an unformatted card, calibration never done and auto
        // calibration on.
        assertEquals(DeviceStatusPriorityHelper.PRIORITY_GPS_NO_SIGNAL,
                DeviceStatusPriorityHelper.getHighestPriority("no_signal", "unformatted", "never", true));
    }

    @Test
    public void sdcardOutranksCalibrationAndWeakGps() {
        // A weak GPS signal ranks below an absent card.
        assertEquals(DeviceStatusPriorityHelper.PRIORITY_SDCARD,
                DeviceStatusPriorityHelper.getHighestPriority("weak_signal", "absent", "necessary", false));
    }

    @Test
    public void autoCalibratingOnlyWhenNothingElseApplies() {
        assertEquals(DeviceStatusPriorityHelper.PRIORITY_AUTO_CALIBRATING,
                DeviceStatusPriorityHelper.getHighestPriority("ok", "ok", "done", true));
        // Null, empty or unrecognised values match no status, and with the last flag false the
        // result is PRIORITY_NONE.
        assertEquals(DeviceStatusPriorityHelper.PRIORITY_NONE,
                DeviceStatusPriorityHelper.getHighestPriority(null, "", "unknown", false));
    }
}
