/*
 * Drives the audio album screens against a cloud server and a dashcam from StandIns. Setup adds
 * one album, classic, with a single field, fcw, and keeps that field's media id. The test adds an
 * album with no key and a sport album, checks the screen and the loaded profiles, makes the fcw
 * audio fail to play, then uploads: the built zip file is checked, the connection guide's result
 * is returned as OK, the upload service that result starts is run by hand, and the dashcam's
 * packages, the success toast and the progress dialog are checked.
 */
package cc.evdedor.c1.setting.audioAlbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;


import java.io.IOException;
import java.util.Collections;
import java.util.zip.ZipInputStream;

import cc.evdedor.c1.R;
import cc.evdedor.c1.StandIns;
import cc.evdedor.c1.WebConstant;
import cc.evdedor.c1.deviceNew.net.UidHelper;
import cc.evdedor.c1.deviceNew.webSocket.DeviceWebSocketManager;
import cc.evdedor.c1.setting.util.AudioAlbumManager;
import cc.evdedor.c1.ui.ProgressCircleView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The audio album: built from the cloud's albums (one unreadable), a field's audio played, downloaded customised, uploaded to the dashcam. */
@RunWith(RobolectricTestRunner.class)
public class AudioAlbumActivityTest {
    private StandIns stands;
    /**
     * Media id of the fcw field's audio, used to build the download URL that the media player is
     * set to fail on.
     */
    private int fcwMedia;

    @Before
    public void setUp() throws Exception {
        stands = StandIns.start(false);
        // The returned album id is what the fcw field is attached to.
        int album = stands.cloud.addAudioAlbum("classic", Collections.singletonMap("zh_CN", "Classic"), true);
        fcwMedia = stands.cloud.addAudioField(album, "fcw", Collections.singletonMap("zh_CN", "Forward collision"),
                new byte[]{1, 2, 3}, true, true);
    }

    @After
    public void tearDown() throws Exception {
        stands.shutdown();
    }

    @Test
    public void customAlbumDownloadedAndUploaded() throws Exception {
        stands.cloud.addAudioAlbum(null, Collections.singletonMap("zh_CN", "No key"), true); // its profile cannot be read
        stands.cloud.addAudioAlbum("sport", Collections.singletonMap("zh_CN", "Sport"), true);
        AudioAlbumActivity activity = Robolectric.buildActivity(AudioAlbumActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AudioAlbumActivity.class)).setup().get();
        StandIns.await(() -> "Classic".equals(StandIns.text(activity, R.id.tv_album_name)));
        assertEquals("fcw", activity.getFields().get(0).getField_key());
        // The sport profile is loaded even though the album with no key could not be read.
        assertTrue(AudioAlbumManager.Companion.getAlbumsProfileMap().containsKey("sport"));

        // a field's audio that cannot be played leaves its album list open
        StandIns.row(activity.findViewById(R.id.recyclerView), 1).performClick();
        // Robolectric records the started activity without running it, so the recorded intent is
        // opened here.
        AudioAlbumListActivity list = StandIns.open(shadowOf(activity).getNextStartedActivity());
        // Makes the media player throw when given exactly this URL (base URL, media id, .aac); any
        // other URL would play normally, so the path must match the one the screen uses.
        ShadowMediaPlayer.addException(DataSource.toDataSource(WebConstant.C1_BASE_URL
                + "/oss/v2/download/audio/media/" + fcwMedia + ".aac"), new IOException("unreachable"));
        StandIns.row(list.findViewById(R.id.recyclerView), 1).performClick();
        // The failed play leaves the album list running.
        assertFalse(list.isFinishing());

        activity.findViewById(R.id.btn_upload).performClick();
        // Upload opens the connection guide for a result; the test waits until that request is
        // recorded.
        StandIns.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult guide = shadowOf(activity).getNextStartedActivityForResult();
        // By the time the guide opens, the custom album file exists as a zip with at least one
        // entry.
        try (ZipInputStream zip = new ZipInputStream(new java.io.FileInputStream(AudioAlbumManager.Companion.customAlbumFile(activity)))) {
            assertTrue(zip.getNextEntry() != null);
        }

        // the connection guide reports the dashcam connected; its WebSocket is open
        stands.dashcam.authorize(UidHelper.getUid(activity));
        DeviceWebSocketManager.getInstance(activity).connect();
        // Waits up to 5000 ms for the dashcam to see the socket before the guide's result is sent.
        assertTrue(stands.dashcam.awaitSocket(5000));
        // Delivers RESULT_OK for the guide's request, which makes the activity start the upload
        // service.
        shadowOf(activity).receiveResult(guide.intent, Activity.RESULT_OK, new Intent());
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The started service is only recorded by Robolectric, so it is built from that intent and
        // given one start command (flags 0, start id 1).
        Robolectric.buildService(UploadAudioAlbumService.class, service).create().startCommand(0, 1);

        // The upload is complete when the dashcam holds at least one audio package.
        StandIns.await(() -> !stands.dashcam.audioPackages().isEmpty());
        String done = activity.getString(R.string.alarm_audio_upgrade_success);
        StandIns.await(() -> ShadowToast.showedToast(done));
        Dialog progress = ShadowDialog.getLatestDialog();
        // The dialog ends at 100 percent, within 0.01, and is no longer showing.
        assertEquals(100.0, ((ProgressCircleView) progress.findViewById(R.id.progressCircleView)).getProgress(), 0.01);
        assertTrue(!progress.isShowing());
    }
}
