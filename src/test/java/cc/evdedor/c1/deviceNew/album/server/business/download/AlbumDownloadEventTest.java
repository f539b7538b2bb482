package cc.evdedor.c1.deviceNew.album.server.business.download;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import cc.evdedor.c1.deviceNew.album.server.business.download.event.AlbumDownloadCancelEvent;
import cc.evdedor.c1.deviceNew.album.server.business.download.event.AlbumDownloadFailureEvent;
import cc.evdedor.c1.deviceNew.album.server.business.download.event.AlbumDownloadFinishEvent;
import cc.evdedor.c1.deviceNew.album.server.business.download.event.AlbumDownloadingEvent;
import cc.evdedor.c1.deviceNew.album.server.business.download.event.AlbumStartDownloadEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlbumDownloadEventTest {

    /** The download progress, the saved file and a failure reach the listener as the downloader sent them. */
    @Test
    public void eventsKeepTheirValuesFromSenderToListener() {
        Application app = RuntimeEnvironment.getApplication();
        List<Object> received = new ArrayList<>();
        // The listener is registered before anything is sent, so all three events can be counted.
        IAlbumDownloadEventReceiver receiver = AlbumDownloadEventHandlerFactory.eventReceiver(app);
        receiver.registerEventReceiver(new IAlbumDownloadEventListener() {
            @Override public void onAlbumStartDownloadEvent(AlbumStartDownloadEvent event) { received.add(event); }
            @Override public void onAlbumDownloadingEvent(AlbumDownloadingEvent event) { received.add(event); }
            @Override public void onAlbumDownloadCancelEvent(AlbumDownloadCancelEvent event) { received.add(event); }
            @Override public void onAlbumDownloadFinishEvent(AlbumDownloadFinishEvent event) { received.add(event); }
            @Override public void onAlbumDownloadFailureEvent(AlbumDownloadFailureEvent event) { received.add(event); }
        });
        IAlbumDownloadEventSender sender = AlbumDownloadEventHandlerFactory.eventSender(app);
        // Only downloading, finish and failure are sent. Start and cancel never fire, so the list
        // should hold exactly three events in send order.
        sender.sendAlbumDownloadingEvent(new AlbumDownloadingEvent("http://d/a.mp4", "dev1", 2, 0.25, "1.2MB/s"));
        sender.sendAlbumDownloadFinishEvent(new AlbumDownloadFinishEvent("http://d/a.mp4", "dev1", 2, "/dir", "a.mp4", "DeviceAdasVideo"));
        sender.sendAlbumDownloadFailureEvent(new AlbumDownloadFailureEvent("http://d/b.mp4", "dev1", 2, "timeout"));
        // Delivery is drained from the main looper here. Without idling it, the list may still be
        // empty at the asserts.
        ShadowLooper.idleMainLooper();
        // Unregistering after the drain keeps the listener from outliving this test.
        receiver.unregisterEventReceiver();

        // The casts by index rely on events arriving in the order they were sent.
        assertEquals(3, received.size());
        AlbumDownloadingEvent downloading = (AlbumDownloadingEvent) received.get(0);
        // A delta of 0.0 requires progressPre to arrive exactly as sent, with no rounding.
        assertEquals(0.25, downloading.progressPre, 0.0);
        assertEquals("1.2MB/s", downloading.speed);
        AlbumDownloadFinishEvent finish = (AlbumDownloadFinishEvent) received.get(1);
        assertEquals("/dir", finish.dir);
        assertEquals("a.mp4", finish.filename);
        assertEquals("DeviceAdasVideo", finish.fileType);
        assertEquals("timeout", ((AlbumDownloadFailureEvent) received.get(2)).failureMessage);
    }
}
