/*
 * Checks that SnPreloadTask fetches the SN and license SN of each saved C2L camera from the cloud
 * server reached through StandIns and stores them in WebCacheHelper's SN cache. The camera is
 * first written to the device database, then the task loads, and the test waits until the cache
 * has an entry for its uuid. The Kotlin suspend functions are called from Java through
 * runBlocking, with the lambda passing on the continuation it receives.
 */
package cc.evdedor.c2.preload;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cc.evdedor.c1.StandIns;
import cc.evdedor.c1.deviceNew.dataSource.DeviceDbHelper;
import cc.evdedor.c1.net.HttpResponse;
import cc.evdedor.c2.business.version.GetSnResp;
import cc.evdedor.c2.business.version.ServerVersionApi;
import cc.evdedor.c2.business.web.WebCacheHelper;
import io.reactivex.schedulers.Schedulers;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

@RunWith(RobolectricTestRunner.class)
@Config(application = StandIns.ConsentedApp.class)
public class SnPreloadTaskTest {

    /** The SN of each saved C2L camera is fetched from the cloud and kept for the camera's screens. */
    @Test
    public void savedC2lCameraSnIsFetchedAndCached() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The cloud knows device 8801 with SN8801 and license SN LSN8801 as a C2L.
        StandIns.current.cloud.addDevice("8801", "SN8801", "LSN8801", "C2L");
        // blockingAwait holds the test until the device row is written, so the task finds the
        // camera when it loads.
        DeviceDbHelper.insertDevice(app, StandIns.connected("8801", "C2L")).subscribeOn(Schedulers.io()).blockingAwait();

        new SnPreloadTask(app).load();
        StandIns.await(() -> cached(app, "8801") != null);

        assertEquals("SN8801", cached(app, "8801").data.getSn());
        assertEquals("LSN8801", cached(app, "8801").data.getLicense_sn());
        // the version API's typed endpoints read the same answer
        HttpResponse<GetSnResp> sn = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> ServerVersionApi.Companion.getApi().getDeviceSn("8801", cont));
        assertEquals("SN8801", sn.data.getSn());
    }

    /**
     * Reads the cached answer for uuid, or null when nothing is cached yet; runBlocking's checked
     * InterruptedException is rethrown unchecked so that the method can be used inside await
     * lambdas.
     */
    private static HttpResponse<GetSnResp> cached(Application app, String uuid) {
        try {
            return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                    (scope, cont) -> WebCacheHelper.Companion.getSnCache(app, uuid, cont));
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
