/*
 * Tests the album screen of a connected dashcam. setUp puts three files under
 * auto_video/general_record and one under adas_video/fcw on the dashcam server's card, makes that
 * dashcam the current device and grants storage permissions. Each test opens
 * DeviceAllAlbumActivity, waits for its three tabs and for the shown tab's list, and finds rows by
 * media id, which is the album path plus the file name. Results are checked against the server's
 * card (onCard) and against files in FileHelper's folders. tearDown clears the current device and
 * both download singletons before the servers stop.
 */
package cc.evdedor.c1.deviceNew.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.List;

import cc.evdedor.c1.FileHelper;
import cc.evdedor.c1.R;
import cc.evdedor.c1.StandIns;
import cc.evdedor.c1.device.data.DeviceEntity;
import cc.evdedor.c1.deviceNew.common.DeviceManager;
import cc.evdedor.c1.deviceNew.album.server.business.ui.AlbumFileContent;
import cc.evdedor.c1.deviceNew.album.server.business.ui.AlbumFileDownloadActivity;
import cc.evdedor.c1.deviceNew.album.server.business.ui.IAlbumFileType;
import cc.shuyu.gsyvideoplayer.GSYVideoManager;
import cc.evdedor.stub.C1DashcamServer;
import cc.evdedor.stub.Clips;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

/** The dashcam's album: listed by sub-album, selected, deleted, viewed, downloaded (a video remuxed); a download that fails. */
@RunWith(RobolectricTestRunner.class)
public class DeviceAllAlbumActivityTest {
    private StandIns stands;
    /**
     * The body of every image that setUp adds to the card.
     */
    private final byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9};

    @Before
    public void setUp() throws Exception {
        stands = StandIns.start(true);
        // A base time; each later file is 60 more than the one before, so the four files of setUp
        // have distinct, ordered times.
        long t = 1700000000L;
        // The media id is album plus "/" plus file name, for example
        // auto_video/general_record/IMG_1.JPG, which is the form row() looks for.
        stands.dashcam.addMedia("auto_video/general_record", "IMG_1.JPG", false, jpeg, t, 0);
        stands.dashcam.addMedia("auto_video/general_record", "IMG_2.JPG", false, jpeg, t + 60, 0);
        // The only video in setUp; the viewer test finds its page by mediaType 2.
        stands.dashcam.addMedia("auto_video/general_record", "general_1.MP4", true, Clips.mp4(), t + 120, 10);
        // The only ADAS file, so tab 1 lists one file, and emptiedAlbumLoadsEmpty deletes exactly
        // that file.
        stands.dashcam.addMedia("adas_video/fcw", "IMG_3.JPG", false, jpeg, t + 180, 0);
        DeviceEntity device = new DeviceEntity(); // the dashcam the device main screen is connected to
        device.deviceID = stands.dashcam.deviceId();
        // DeviceManager is a singleton, so tearDown passes null here again to undo this for the
        // next test.
        DeviceManager.getInstance().notifyCurrentConnectDevice(RuntimeEnvironment.getApplication(), device);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() throws Exception {
        DeviceManager.getInstance().notifyCurrentConnectDevice(RuntimeEnvironment.getApplication(), null);
        // the download queue and its downloader keep the application they were made with
        StandIns.forget(cc.evdedor.c1.deviceNew.album.server.business.download.AlbumDownloadManager.class, "mInstance");
        StandIns.forget(cc.evdedor.c1.deviceNew.album.server.business.download.AlbumDownloader.class, "mInstance");
        stands.shutdown();
    }

    private DeviceAllAlbumActivity open() throws Exception {
        DeviceAllAlbumActivity album = Robolectric.buildActivity(DeviceAllAlbumActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DeviceAllAlbumActivity.class)).setup().get();
        // The pager adapter reports 3 tabs once the screen has set up its fragments.
        StandIns.await(() -> album.getViewPagerAdapter().getCount() == 3);
        return album;
    }

    /** How many files the stand-in's card holds under the album. */
    private int onCard(String album) {
        // Counts from the server's card, so after a delete the asserts compare the list with what
        // the dashcam really kept.
        int n = 0;
        for (C1DashcamServer.Media m : stands.dashcam.media()) {
            // The trailing "/" keeps one album name from matching a longer one that begins with
            // it.
            if (m.album.startsWith(album + "/")) n++;
        }
        return n;
    }

    /** The adapter of the shown tab once its media are listed. */
    private static DeviceAllAlbumFragment.AllAlbumFileAdapter shown(DeviceAllAlbumActivity album, int count) throws Exception {
        ViewPager pager = album.findViewById(R.id.contentViewPager);
        StandIns.await(() -> {
            // The adapter is null until the fragment has built its view, hence the null check
            // inside the wait.
            DeviceAllAlbumFragment.AllAlbumFileAdapter a = album.getViewPagerAdapter().getItem(pager.getCurrentItem()).getAdapter();
            return a != null && contents(a).size() == count && !rows(album).isEmpty();
        });
        return album.getViewPagerAdapter().getItem(pager.getCurrentItem()).getAdapter();
    }

    /**
     * The adapter mixes item types; only type 1 holds an AlbumFileContent, so counts compare files
     * and skip the other items.
     */
    private static List<AlbumFileContent> contents(DeviceAllAlbumFragment.AllAlbumFileAdapter adapter) {
        List<AlbumFileContent> out = new ArrayList<>();
        for (IAlbumFileType t : adapter.getData()) {
            if (t.getItemType() == 1) out.add((AlbumFileContent) t);
        }
        return out;
    }

    /** The laid-out rows of the shown tab's list. */
    private static List<View> rows(DeviceAllAlbumActivity album) {
        ViewPager pager = album.findViewById(R.id.contentViewPager);
        View page = album.getViewPagerAdapter().getItem(pager.getCurrentItem()).getView();
        List<View> out = new ArrayList<>();
        // Empty while the tab's fragment has no view yet, which keeps the wait in shown() polling.
        if (page == null) return out;
        // The list id comes from cc.evdedor.c1.youtu's R, not from this module's R.
        RecyclerView list = page.findViewById(cc.evdedor.c1.youtu.R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) out.add(list.getChildAt(i));
        return out;
    }

    private static View row(DeviceAllAlbumActivity album, DeviceAllAlbumFragment.AllAlbumFileAdapter adapter, String mediaId) throws Exception {
        // The list is taken as the parent of the first laid-out row, so this needs the rows that
        // shown() has already waited for.
        RecyclerView list = (RecyclerView) rows(album).get(0).getParent();
        for (int p = 0; p < adapter.getItemCount(); p++) {
            IAlbumFileType t = adapter.getData().get(p);
            // p is an adapter position that counts items of every type, which is why it can go
            // straight to StandIns.row to scroll to the row.
            if (t.getItemType() == 1 && ((AlbumFileContent) t).albumMedia.mediaID.equals(mediaId)) {
                return StandIns.row(list, p);
            }
        }
        throw new AssertionError("no row " + mediaId);
    }

    @Test
    public void selectAllThenDeleteTwo() throws Exception {
        DeviceAllAlbumActivity album = open();
        int auto = onCard("auto_video");
        DeviceAllAlbumFragment.AllAlbumFileAdapter adapter = shown(album, auto);
        // With button_confirm tapped first, tv_select_all toggles: the first tap checks all three
        // auto files, the second clears them.
        album.findViewById(R.id.button_confirm).performClick();
        album.findViewById(R.id.tv_select_all).performClick();
        assertEquals(auto, adapter.getCheckedAlbumMedias().size());
        album.findViewById(R.id.tv_select_all).performClick();
        assertEquals(0, adapter.getCheckedAlbumMedias().size());

        // In selection mode a row click checks the row; two clicks give two checked files.
        row(album, adapter, "auto_video/general_record/IMG_1.JPG").performClick();
        row(album, adapter, "auto_video/general_record/general_1.MP4").performClick();
        assertEquals(2, adapter.getCheckedAlbumMedias().size());
        album.findViewById(R.id.btn_delete).performClick();
        // Waits for the list to drop both files, then confirms the card went from 3 to 1 file.
        StandIns.await(() -> contents(adapter).size() == auto - 2);
        assertEquals(auto - 2, onCard("auto_video"));
        for (AlbumFileContent left : contents(adapter)) {
            assertTrue(!left.albumMedia.mediaID.endsWith("IMG_1.JPG") && !left.albumMedia.mediaID.endsWith("general_1.MP4"));
        }
    }

    @Test
    public void imageViewedAndVideoOpened() throws Exception {
        DeviceAllAlbumActivity album = open();
        DeviceAllAlbumFragment.AllAlbumFileAdapter adapter = shown(album, onCard("auto_video"));
        // Outside selection mode a row click starts the viewer instead of checking the row.
        row(album, adapter, "auto_video/general_record/IMG_1.JPG").performClick();
        Intent viewer = shadowOf(album).getNextStartedActivity();
        AlbumViewerActivity activity = Robolectric.buildActivity(AlbumViewerActivity.class, viewer).setup().get();
        ViewPager pager = activity.findViewById(cc.evdedor.c1.youtu.R.id.viewPager);
        // The viewer pages through every file of the tab, 3 here, not just the file that was
        // clicked.
        assertEquals(onCard("auto_video"), pager.getAdapter().getCount());
        Object image = pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        assertTrue(image instanceof ImageViewerFragment);
        // The image's page, kept to check after another viewer is started over this one.
        int first = pager.getCurrentItem();
        View retry = ((ImageViewerFragment) image).getView().findViewById(cc.evdedor.c1.youtu.R.id.rl_retry);
        StandIns.await(() -> retry.getVisibility() == View.VISIBLE); // fetched: its four bytes are no picture
        retry.performClick();
        StandIns.await(() -> retry.getVisibility() == View.VISIBLE); // fetched again

        int video = -1;
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // Reads the files from AlbumViewerData.instance, the static the viewer itself pages
            // through, and keeps the index whose mediaType is 2.
            if (((AlbumFileContent) AlbumViewerActivity.AlbumViewerData.instance.data.get(i)).albumMedia.mediaType == 2) video = i;
        }
        pager.setCurrentItem(video);
        // Waits until GSYVideoManager's shared instance reports a listener once the video page is
        // selected.
        StandIns.await(() -> GSYVideoManager.instance().listener() != null);
        assertTrue(pager.getAdapter().instantiateItem(pager, video) instanceof VideoViewerFragment);

        // a local album viewer started over this one leaves its pages as they were
        AlbumViewerActivity.startPlay(activity, new ArrayList<>(), 0, R.string.adas_video, false);
        assertTrue(((FragmentStatePagerAdapter) pager.getAdapter()).getItem(first) instanceof ImageViewerFragment);
        // started again by the system after the process died, the viewer has nothing to show and closes
        AlbumViewerActivity.AlbumViewerData.instance = new AlbumViewerActivity.AlbumViewerData();
        assertTrue(Robolectric.buildActivity(AlbumViewerActivity.class, viewer).setup().get().isFinishing());
    }

    /** With all its files deleted, the ADAS album opened again loads as an empty list, not as a failed load. */
    @Test
    public void emptiedAlbumLoadsEmpty() throws Exception {
        DeviceAllAlbumActivity album = open();
        ((ViewPager) album.findViewById(R.id.contentViewPager)).setCurrentItem(1);
        DeviceAllAlbumFragment.AllAlbumFileAdapter adas = shown(album, onCard("adas_video"));
        album.findViewById(R.id.button_confirm).performClick();
        album.findViewById(R.id.tv_select_all).performClick();
        // Select all checks the one ADAS file, and delete removes it from the card, leaving 0.
        album.findViewById(R.id.btn_delete).performClick();
        StandIns.await(() -> onCard("adas_video") == 0);

        DeviceAllAlbumActivity again = open();
        ((ViewPager) again.findViewById(R.id.contentViewPager)).setCurrentItem(1);
        // ViewModelProviders.of(fragment) returns the model scoped to that tab's fragment, the one
        // that loaded the emptied album.
        AlbumViewModel model = ViewModelProviders.of(again.getViewPagerAdapter().getItem(1)).get(AlbumViewModel.class);
        StandIns.await(() -> model.getAlbumFileAndClassifyByTimeLiveData().getValue() != null);
        assertTrue(model.getAlbumFileAndClassifyByTimeLiveData().getValue().isLoadSuccess());
    }

    @Test
    public void photosAndVideoDownloadedToTheirFolders() throws Exception {
        for (File dir : new File[]{FileHelper.deviceMyVpVideoDownloadDir(RuntimeEnvironment.getApplication()),
                FileHelper.deviceAdasVideoDownloadDir(RuntimeEnvironment.getApplication())}) {
            // registerStats takes the total, free and available blocks: 1 << 20 is 1048576 blocks
            // and 1 << 19 is 524288.
            ShadowStatFs.registerStats(dir, 1 << 20, 1 << 19, 1 << 19); // free space for okdownload's pre-allocation
        }
        DeviceAllAlbumActivity album = open();
        DeviceAllAlbumFragment.AllAlbumFileAdapter auto = shown(album, onCard("auto_video"));
        album.findViewById(R.id.button_confirm).performClick();
        // One image and the video from the auto tab, then IMG_3 from the ADAS tab, give three
        // downloads in all.
        row(album, auto, "auto_video/general_record/IMG_2.JPG").performClick();
        row(album, auto, "auto_video/general_record/general_1.MP4").performClick();
        album.findViewById(R.id.btn_download).performClick();

        ((ViewPager) album.findViewById(R.id.contentViewPager)).setCurrentItem(1);
        DeviceAllAlbumFragment.AllAlbumFileAdapter adas = shown(album, onCard("adas_video"));
        // Selection mode is entered again on the ADAS tab before its row can be checked.
        album.findViewById(R.id.button_confirm).performClick();
        row(album, adas, "adas_video/fcw/IMG_3.JPG").performClick();
        album.findViewById(R.id.btn_download).performClick();

        album.findViewById(R.id.btn_download_list).performClick();
        // The download list is built from the intent that btn_download_list started.
        AlbumFileDownloadActivity list = Robolectric.buildActivity(AlbumFileDownloadActivity.class,
                shadowOf(album).getNextStartedActivity()).setup().get();
        String finished = list.getString(R.string.album_download_finished);
        File adasDir = FileHelper.deviceAdasVideoDir(list);
        File myVpDir = FileHelper.deviceMyVpVideoDir(list);
        String id = stands.dashcam.deviceId(); // saved as <device>_<album>_<file>
        StandIns.await(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // okdownload times its callbacks by the clock
            ArrayList<View> found = new ArrayList<>();
            list.getWindow().getDecorView().findViewsWithText(found, finished, View.FIND_VIEWS_WITH_TEXT); // three rows
            return found.size() >= 3 && new File(adasDir, id + "_fcw_IMG_3.JPG").exists()
                    && new File(myVpDir, id + "_general_record_IMG_2.JPG").exists();
        });
        String video = id + "_general_record_general_1.MP4"; // remuxed into the album, its download removed
        StandIns.await(() -> !new File(FileHelper.deviceMyVpVideoDownloadDir(list), video).exists());
        // The album copy must have content, so the remux wrote a file and did not only remove the
        // download.
        assertTrue(new File(myVpDir, video).length() > 0);
    }

    @Test
    public void failedDownloadShownAsFailed() throws Exception {
        DeviceAllAlbumActivity album = open();
        DeviceAllAlbumFragment.AllAlbumFileAdapter auto = shown(album, onCard("auto_video"));
        album.findViewById(R.id.button_confirm).performClick();
        row(album, auto, "auto_video/general_record/IMG_1.JPG").performClick();
        // Stopping the server before btn_download makes the request for IMG_1.JPG fail.
        stands.dashcam.shutdown(); // the dashcam goes away before the file comes
        album.findViewById(R.id.btn_download).performClick();
        album.findViewById(R.id.btn_download_list).performClick();
        AlbumFileDownloadActivity list = Robolectric.buildActivity(AlbumFileDownloadActivity.class,
                shadowOf(album).getNextStartedActivity()).setup().get();
        String failed = list.getString(R.string.album_download_failed);
        StandIns.await(() -> StandIns.byText(list.getWindow().getDecorView(), failed) != null);
    }

    /** A downloaded video that cannot be remuxed stays where it was downloaded. */
    @Test
    public void videoThatCannotBeRemuxedKept() throws Exception {
        // Storage stats are registered only for the download folder, the folder this file stays
        // in.
        ShadowStatFs.registerStats(FileHelper.deviceMyVpVideoDownloadDir(RuntimeEnvironment.getApplication()), 1 << 20, 1 << 19, 1 << 19);
        // A body that is not video data, added with a time after every file in setUp.
        stands.dashcam.addMedia("auto_video/general_record", "general_2.MP4", true, "not a video".getBytes(), 1700000300L, 10);
        DeviceAllAlbumActivity album = open();
        DeviceAllAlbumFragment.AllAlbumFileAdapter auto = shown(album, onCard("auto_video"));
        album.findViewById(R.id.button_confirm).performClick();
        row(album, auto, "auto_video/general_record/general_2.MP4").performClick();
        album.findViewById(R.id.btn_download).performClick();
        album.findViewById(R.id.btn_download_list).performClick();
        AlbumFileDownloadActivity list = Robolectric.buildActivity(AlbumFileDownloadActivity.class,
                shadowOf(album).getNextStartedActivity()).setup().get();
        String finished = list.getString(R.string.album_download_finished);
        StandIns.await(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return StandIns.byText(list.getWindow().getDecorView(), finished) != null;
        });
        ShadowLooper.idleMainLooper(); // the remux has run
        File video = new File(FileHelper.deviceMyVpVideoDownloadDir(list), stands.dashcam.deviceId() + "_general_record_general_2.MP4");
        // The downloaded file is still in the download folder with its bytes, not removed as a
        // successfully remuxed video would be.
        assertTrue(video.length() > 0);
    }
}
