package cc.evdedor.c1.setting.audioAlbum.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The upload error goes from the service's sender to the screens' receiver as a broadcast. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudioAlbumUploadErrorEventTest {

    /**
     * Set by the listener and cleared before each send, so an event left from the first send
     * cannot pass the second check.
     */
    private AudioAlbumUploadErrorEvent received;

    /**
     * Only the error callback records anything.
     */
    private final AudioAlbumEventListener listener = new AudioAlbumEventListener() {
        @Override
        public void onStartUploadAudioAlbumEvent(StartUploadAudioAlbumEvent event) {
        }

        @Override
        public void onAudioAlbumUploadingEvent(AudioAlbumUploadingEvent event) {
        }

        @Override
        public void onAudioAlbumUploadFinishEvent(AudioAlbumUploadFinishEvent event) {
        }

        @Override
        public void onAudioAlbumUploadErrorEvent(AudioAlbumUploadErrorEvent event) {
            received = event;
        }
    };

    private AudioAlbumUploadErrorEvent sendAndReceive(AudioAlbumUploadErrorEvent event) {
        Application app = RuntimeEnvironment.getApplication();
        AudioAlbumEventReceiver receiver = AudioAlbumUploadEventHandlerFactory.Companion.eventReceiver(app);
        // Registered for one send and unregistered after it, so the two sends do not stack
        // listeners.
        receiver.registerEventReceiver(listener);
        received = null;
        AudioAlbumUploadEventHandlerFactory.Companion.eventSender(app).sendAudioAlbumUploadErrorEvent(event);
        // The broadcast is delivered through the main looper, which must run before received is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        receiver.unregisterEventReceiver(listener);
        assertNotNull(received);
        return received;
    }

    /** An error with only a message (no HTTP answer) must not arrive as code 0; a code arrives as it came. */
    @Test
    public void errorCodeArrivesOnlyWhenThereIsOne() {
        // No HTTP answer: the code must come back null rather than as 0.
        AudioAlbumUploadErrorEvent event = sendAndReceive(
                new AudioAlbumUploadErrorEvent("dev1", false, null, "timeout"));
        assertNull(event.getCode());
        assertEquals("timeout", event.getError());
        assertFalse(event.isHttp40x());

        // A real code crosses unchanged.
        event = sendAndReceive(new AudioAlbumUploadErrorEvent("dev1", false, 4001, "code = 4001,error = busy"));
        assertEquals(Integer.valueOf(4001), event.getCode());
    }
}
