package cc.evdedor.c1.deviceNew;

import static org.junit.Assert.assertEquals;

import cc.evdedor.c1.device.data.DeviceBaseInfo;
import cc.evdedor.c1.net.HttpResponse;
import cc.evdedor.stub.C1DashcamServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The device's base info, read as the connection screens read it (no authorisation needed). */
@RunWith(RobolectricTestRunner.class)
public class DeviceBaseRepositoryTest {

    @Test
    public void baseInfoIsReadFromTheDashcam() throws Exception {
        C1DashcamServer server = C1Stand.start(false);
        try {
            HttpResponse<DeviceBaseInfo> response = new DeviceBaseRepository()
                    .getDeviceBaseInfo(RuntimeEnvironment.getApplication()).blockingGet();
            assertEquals(0, response.code);
            assertEquals(server.deviceId(), response.data.deviceID);
        } finally {
            server.shutdown();
        }
    }
}
