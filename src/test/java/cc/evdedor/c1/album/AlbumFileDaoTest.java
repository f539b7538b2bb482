package cc.evdedor.c1.album;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import cc.evdedor.c1.data.AppDatabase;

import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** AlbumFileDao_Impl against the albums table AppDatabase creates for AlbumFileEntity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlbumFileDaoTest {

    @Test
    public void snapshotsAndClipsAreSplitBySelfVpFolder() {
        Application app = RuntimeEnvironment.getApplication();
        AppDatabase db = AppDatabase.Companion.buildDatabase(app);
        try {
            AlbumFileDao dao = db.albumFileDao();
            // subscribeOn(io) keeps Room's work off the main thread, which Room refuses by
            // default; blockingAwait waits for the insert.
            dao.insert(new AlbumFileEntity("/sd/self_vp/1.jpg", "image")).subscribeOn(Schedulers.io()).blockingAwait();
            dao.insert(new AlbumFileEntity("/sd/adas_video/2.mp4", "video")).subscribeOn(Schedulers.io()).blockingAwait();

            List<AlbumFileEntity> snapshots = dao.getSnapshots().subscribeOn(Schedulers.io()).blockingGet();
            // The self_vp image is a snapshot; the adas_video clip is not.
            assertEquals(1, snapshots.size());
            assertEquals("image", snapshots.get(0).getType());
            List<AlbumFileEntity> clips = dao.getEmergencyVideoClips().subscribeOn(Schedulers.io()).blockingGet();
            // It is the only clip inserted, so position 0 is it.
            assertEquals("/sd/adas_video/2.mp4", clips.get(0).getAbsolutePath());

            dao.delete("/sd/self_vp/1.jpg").subscribeOn(Schedulers.io()).blockingAwait();
            assertEquals(0, dao.getSnapshots().subscribeOn(Schedulers.io()).blockingGet().size());
        } finally {
            // Closed even on failure, so the database is not held into the next test.
            db.close();
        }
    }
}
