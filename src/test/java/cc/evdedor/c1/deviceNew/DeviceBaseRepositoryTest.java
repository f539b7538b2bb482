package cc.evdedor.c1.deviceNew;

import static org.junit.Assert.assertEquals;

import cc.evdedor.c1.StandIns;
import cc.evdedor.c1.device.data.DeviceBaseInfo;
import cc.evdedor.c1.net.HttpResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The device's base info, read as the connection screens read it (no authorisation needed). */
@RunWith(RobolectricTestRunner.class)
public class DeviceBaseRepositoryTest {

    @Test
    public void baseInfoIsReadFromTheDashcam() throws Exception {
        // false: base info is read without authorisation, unlike a settings write.
        StandIns stands = StandIns.start(false);
        try {
            HttpResponse<DeviceBaseInfo> response = new DeviceBaseRepository()
                    .getDeviceBaseInfo(RuntimeEnvironment.getApplication()).blockingGet();
            assertEquals(0, response.code);
            // The id must be the one the dashcam reports.
            assertEquals(stands.dashcam.deviceId(), response.data.deviceID);
        } finally {
            stands.shutdown();
        }
    }
}
