package cc.evdedor.c1.deviceNew.log;

import static org.junit.Assert.assertEquals;

import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cc.evdedor.c1.StandIns;
import cc.evdedor.c1.WebConstant;
import cc.evdedor.c1.perload.DeviceLogUploadTask;
import cc.evdedor.stub.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class DeviceLogManagerTest {
    private StandIns stands;

    @Before
    public void setUp() throws Exception {
        stands = StandIns.start(true);
    }

    @After
    public void tearDown() throws Exception {
        new DeviceLogRepository().clearNeedUploadDeviceUpgradeLogs(stands.app); // the log cache outlives the test
        stands.shutdown();
    }

    /**
     * On connection the dashcam's upgrade logs are fetched; with the cloud out of reach they are
     * kept, and the preload task uploads them once it is back.
     */
    @Test
    public void upgradeLogsFetchedOnConnectAndUploadedByPreloadTask() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        stands.dashcam.addUpgradeLog("1.1.0", "1.2.0", true, now - 600, now - 540);
        String cloud = WebConstant.C1_BASE_URL;
        WebConstant.C1_BASE_URL = "http://127.0.0.1:9/";
        stands.connect();
        DeviceLogRepository repository = new DeviceLogRepository();
        StandIns.await(() -> waiting(repository) == 1);

        WebConstant.C1_BASE_URL = cloud;
        new DeviceLogUploadTask(stands.app).load();
        StandIns.await(() -> upgradeLogUploads() == 1);
        StandIns.await(() -> waiting(repository) == 0);
        StandIns.await(() -> repository.getUploadedUpgradeLogIds(stands.app) != null); // recorded after the clear
        assertEquals(1, repository.getUploadedUpgradeLogIds(stands.app).size());
    }

    /** Upgrade logs waiting for their upload stay waiting when a later fetch from the dashcam fails. */
    @Test
    public void waitingUpgradeLogsKeptWhenDashcamFetchFails() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        stands.dashcam.addUpgradeLog("1.1.0", "1.2.0", true, now - 600, now - 540);
        WebConstant.C1_BASE_URL = "http://127.0.0.1:9/";
        stands.connect();
        DeviceLogRepository repository = new DeviceLogRepository();
        StandIns.await(() -> waiting(repository) == 1);

        stands.dashcam.shutdown();
        RxJavaPlugins.setIoSchedulerHandler(io -> Schedulers.trampoline()); // the fetch runs to its end on this thread
        try {
            DeviceLogManager.getInstance().requestDeviceUpgradeLogsAndUpload(stands.app);
        } finally {
            RxJavaPlugins.setIoSchedulerHandler(null);
        }
        assertEquals(1, waiting(repository));
    }

    /** How many upgrade logs wait for their upload, read once (the upload task clears them on its own thread). */
    private int waiting(DeviceLogRepository repository) {
        List<?> logs = repository.getNeedUploadDeviceUpgradeLogs(stands.app);
        return logs == null ? 0 : logs.size();
    }

    private int upgradeLogUploads() {
        int n = 0;
        for (CloudServer.Upload upload : stands.cloud.uploads()) {
            n += "upgrade-log".equals(upload.kind) ? 1 : 0;
        }
        return n;
    }
}
