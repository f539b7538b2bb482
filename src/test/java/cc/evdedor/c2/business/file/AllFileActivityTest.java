/*
 * Drives the camera album end to end against the camera server reached through StandIns: the front
 * and rear lists load, a video is deleted, two videos are downloaded with a pause and a resume,
 * and a photo and a video open in the preview. A second test recreates the album activity and
 * checks that its pages still list files and select them. The helpers find a pager's page fragment
 * by tag, find a file's row by its name in the FileAdapter, and lay the RecyclerView out so that
 * its rows exist to be clicked. Each step waits with StandIns.await on what the screen shows, so
 * the order of the steps is the order of the user's actions.
 */
package cc.evdedor.c2.business.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import cc.evdedor.c1.R;
import cc.evdedor.c1.StandIns;
import cc.evdedor.c2.business.file.download.FileDownloader;
import cc.evdedor.c2.widget.ProgressImageView;
import cc.evdedor.stub.Clips;

@RunWith(RobolectricTestRunner.class)
@Config(application = StandIns.ConsentedApp.class)
public class AllFileActivityTest {

    /** Album: front and rear lists, a video deleted, two downloaded (list with progress, paused, resumed; remuxed to MP4; its row at 100%), a photo and a video previewed. */
    @Test
    public void albumListsDeletesDownloadsAndPreviews() throws Exception {
        // Three front videos one day apart, V1 to V3, each holding the same TS clip bytes.
        for (int i = 1; i <= 3; i++) {
            StandIns.current.camera.addFile("Normal", false, "V" + i + ".TS", Clips.ts(), "2026-12-0" + i + " 10:00:00");
        }
        // A 3000-byte photo with zero content, listed on the photo page (page 1 of the front
        // pager).
        StandIns.current.camera.addFile("Photo", false, "P1.JPG", new byte[3000], "2026-12-01 11:00:00");
        // The true flag puts R1 under the rear side, so its path reads /SD/Normal/R/ rather than
        // /SD/Normal/F/.
        StandIns.current.camera.addFile("Normal", true, "R1.TS", Clips.ts(), "2026-12-01 10:00:00");
        StandIns.connected("5555", "C2M");
        // Storage permissions are granted so that the download can write its files.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AllFileActivity album = StandIns.open(new Intent(RuntimeEnvironment.getApplication(), AllFileActivity.class)
                .putExtra("isNoRear", false));

        // Page 0 of the front pager lists the videos; the wait ends once the newest one, V3, has
        // arrived.
        RecyclerView front = list(album, R.id.contentViewPager, 0);
        StandIns.await(() -> position(front, "/SD/Normal/F/V3.TS") >= 0);
        album.findViewById(R.id.layout_title).performClick();
        StandIns.tap(album.getString(R.string.confirm));
        RecyclerView rear = list(album, R.id.rearContentViewPager, 0);
        StandIns.await(() -> position(rear, "/SD/Normal/R/R1.TS") >= 0);
        album.findViewById(R.id.layout_title).performClick();
        StandIns.tap(album.getString(R.string.confirm));

        // button_confirm puts the list in selection mode, so the row click that follows selects V1
        // instead of opening a preview.
        album.findViewById(R.id.button_confirm).performClick();
        click(front, position(front, "/SD/Normal/F/V1.TS"));
        album.findViewById(R.id.btn_delete).performClick();
        StandIns.await(() -> position(front, "/SD/Normal/F/V1.TS") < 0);
        // Five files were added (V1 to V3, P1 and R1), so after V1 is deleted the camera holds 4.
        assertEquals(4, StandIns.current.camera.files().size());

        album.findViewById(R.id.button_confirm).performClick();
        click(front, position(front, "/SD/Normal/F/V2.TS"));
        click(front, position(front, "/SD/Normal/F/V3.TS"));
        StandIns.current.camera.slowFiles(5000); // a clip takes some 5 s
        // Downloading the two selected clips goes on in the background while the download list is
        // opened over the album.
        album.findViewById(R.id.btn_download).performClick();
        album.findViewById(R.id.btn_download_list).performClick();
        DownloadListActivity downloads = StandIns.open(shadowOf(album).getNextStartedActivity());
        TextView info = downloads.findViewById(R.id.tv_download_info);
        FileDownloader downloader = FileDownloader.Companion.getInstance(downloads);
        // The pause below only has an effect once the downloader has started, so the test waits
        // for the Downloading status first.
        StandIns.await(() -> downloader.getDownloadStatus() == DownloadStatus.Downloading);
        // The same progress_right_image pauses here and resumes at the second click below.
        downloads.findViewById(R.id.progress_right_image).performClick();
        long resumeAt = System.currentTimeMillis() + 2500;
        StandIns.await(() -> System.currentTimeMillis() > resumeAt);
        // A clip takes some 5 s to arrive and the wait lasts 2.5 s while paused, so neither clip
        // may have finished and the counter stays at 0 of 2.
        assertEquals("0/2", info.getText().toString());
        // The clips are made instant before resuming, so the wait for 2/2 does not depend on the
        // slow speed.
        StandIns.current.camera.slowFiles(0);
        downloads.findViewById(R.id.progress_right_image).performClick();
        StandIns.await(() -> "2/2".equals(info.getText().toString()));
        File saved = FileHelper.Companion.saveDir(FileDownloader.StoreType.MyVp); // the TS remuxed to MP4
        // Saved names join the camera id given to connected (5555), the side (F) and the clip
        // name, with the extension changed to mp4.
        assertTrue(new File(saved, "5555_F_V2.mp4").exists() && new File(saved, "5555_F_V3.mp4").exists());
        // No TS copy may be left next to the remuxed files.
        assertFalse(new File(saved, "5555_F_V2.TS").exists() || new File(saved, "5555_F_V3.TS").exists());
        // The album row of a downloaded clip shows its progress through the ProgressImageView's
        // text, which should reach 100%.
        StandIns.await(() -> "100%".equals(((ProgressImageView) row(front, position(front, "/SD/Normal/F/V3.TS")).findViewById(R.id.progress_imageview)).textView.getText().toString()));

        // Outside selection mode a row click opens PreviewActivity, which shows a video in a
        // VideoPreviewFragment.
        click(front, position(front, "/SD/Normal/F/V3.TS"));
        PreviewActivity video = StandIns.open(shadowOf(album).getNextStartedActivity());
        assertTrue(current(video) instanceof VideoPreviewFragment);
        ((ViewPager) album.findViewById(R.id.contentViewPager)).setCurrentItem(1);
        RecyclerView photos = list(album, R.id.contentViewPager, 1);
        StandIns.await(() -> position(photos, "/SD/Photo/F/P1.JPG") >= 0);
        click(photos, position(photos, "/SD/Photo/F/P1.JPG"));
        PreviewActivity image = StandIns.open(shadowOf(album).getNextStartedActivity());
        assertTrue(current(image) instanceof ImagePreviewFragment);
        // started again by the system after the process died, the preview has nothing to show and closes
        StandIns.forget(PreviewActivity.class, "previewData");
        assertTrue(StandIns.open(new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class)).isFinishing());
    }

    /** Made again by the system (a rotation), the album builds its own pages, which list and select. */
    @Test
    public void recreatedAlbumListsAndSelects() throws Exception {
        StandIns.current.camera.addFile("Normal", false, "V1.TS", Clips.ts(), "2026-12-01 10:00:00");
        StandIns.connected("5555", "C2M");
        ActivityController<AllFileActivity> controller = Robolectric.buildActivity(AllFileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AllFileActivity.class)).setup();
        // Asking for page 0 before recreating makes sure the first instance had made its page
        // fragment, so recreate goes through restoring it.
        list(controller.get(), R.id.contentViewPager, 0);

        AllFileActivity album = controller.recreate().get();
        RecyclerView front = list(album, R.id.contentViewPager, 0);
        StandIns.await(() -> position(front, "/SD/Normal/F/V1.TS") >= 0);
        album.findViewById(R.id.button_confirm).performClick();
        // Selecting everything in selection mode must enable the download button, which shows that
        // the recreated page is wired to the activity.
        album.findViewById(R.id.tv_select_all).performClick();
        assertTrue(album.findViewById(R.id.btn_download).isEnabled());
    }

    /**
     * Pager page fragments are looked up by the tag FragmentPagerAdapter gives them, built from
     * the pager's view id and the page index. The lookup waits first, because the pager creates
     * its pages later and not on demand; the method returns the page's RecyclerView.
     */
    private static RecyclerView list(AllFileActivity album, int pager, int page) {
        StandIns.await(() -> album.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager + ":" + page) != null);
        Fragment fragment = album.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager + ":" + page);
        return fragment.requireView().findViewById(R.id.recyclerView);
    }

    /**
     * Returns the adapter position of the FileContent whose file name equals name, or -1 if none
     * is listed, which lets callers wait for a row to appear (>= 0) or to disappear (< 0). Items
     * that are not FileContent are skipped but still count toward positions.
     */
    private static int position(RecyclerView list, String name) {
        FileAdapter adapter = (FileAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getCurrentList().get(i) instanceof FileContent
                    && name.equals(((FileContent) adapter.getCurrentList().get(i)).getFile().getName())) {
                return i;
            }
        }
        return -1;
    }

    private static void click(RecyclerView list, int position) {
        row(list, position).performClick();
        StandIns.await(() -> true);
    }

    /** The row at the position, laid out. */
    private static View row(RecyclerView list, int position) {
        // The test runner does not lay out views by itself, so the list is scrolled, measured and
        // laid out in a 1080 by 5000 area. Only then does findViewHolderForAdapterPosition return
        // a bound holder instead of null.
        list.scrollToPosition(position);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The page the preview shows (its pager keeps the pages it made in the fragment manager). */
    private static Fragment current(PreviewActivity preview) {
        // Indexing the fragment manager's list by the pager's current item assumes that the pager
        // added its page fragments in page order.
        return preview.getSupportFragmentManager().getFragments().get(((ViewPager) preview.findViewById(R.id.viewPager)).getCurrentItem());
    }
}
