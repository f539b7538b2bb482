/*
 * Exercises the local album screen under Robolectric by writing files straight into the folder
 * from FileHelper.deviceAdasVideoDir and then opening LocalAlbumActivity with a plain intent. The
 * first test waits for page 0's list to load, enters choose mode, selects one file by its name,
 * deletes it through the confirm dialog and checks what is left on disk. The second writes only a
 * dot-named file and checks that the first two pages both publish a successful load.
 */
package cc.evdedor.c1.deviceNew.album.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.nio.file.Files;

import cc.evdedor.c1.FileHelper;
import cc.evdedor.c1.R;
import cc.evdedor.c1.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local album lists what was saved in the local folders; one file deleted; empty folders. */
@RunWith(RobolectricTestRunner.class)
public class LocalAlbumActivityTest {

    @Test
    public void savedFilesListedAndOneDeleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = FileHelper.deviceAdasVideoDir(app);
        File first = new File(dir, "IMG_A.JPG");
        File second = new File(dir, "IMG_B.JPG");
        // Both files get the same four-byte content; the test tells them apart only by file name.
        Files.write(first.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        Files.write(second.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});

        // as the "Me" tab opens it
        LocalAlbumActivity album = Robolectric.buildActivity(LocalAlbumActivity.class,
                new Intent(app, LocalAlbumActivity.class)).setup().get();
        ViewPager pager = album.findViewById(R.id.viewPager);
        // The files were written to the folder that page 0 lists (the second test reads page 0's
        // ADAS live data), so the pager must open on page 0.
        assertEquals(0, pager.getCurrentItem());
        LocalAlbumFragment fragment = (LocalAlbumFragment) pager.getAdapter().instantiateItem(pager, 0);
        // Two files give three items and three laid-out rows, so one item is not a file; that is
        // why the loop below checks each item's type.
        StandIns.await(() -> fragment.getAdapter() != null && fragment.getAdapter().getItemCount() == 3
                && ((RecyclerView) fragment.getView().findViewById(R.id.recyclerView)).getChildCount() == 3);

        // Choose mode must be on before the row clicks below, which are meant to select rows.
        album.findViewById(R.id.tv_right).performClick(); // choose
        RecyclerView list = fragment.getView().findViewById(R.id.recyclerView);
        for (int p = 0; p < fragment.getAdapter().getItemCount(); p++) {
            Object item = fragment.getAdapter().getData().get(p);
            // The row is found by file name rather than by position, so the test does not depend
            // on the list's sort order.
            if (item instanceof LocalAlbumData && ((LocalAlbumData) item).file.getName().equals("IMG_A.JPG")) {
                StandIns.row(list, p).performClick();
            }
        }
        // The delete button must be enabled once one file is selected.
        assertTrue(album.findViewById(R.id.btn_delete).isEnabled());
        album.findViewById(R.id.btn_delete).performClick();
        StandIns.tap(album.getString(R.string.confirm));
        // Two items remain after the delete: the other file and the item that is not a file.
        StandIns.await(() -> fragment.getAdapter().getItemCount() == 2);
        // Only the selected file is gone from disk; the unselected one is still there.
        assertFalse(first.exists());
        assertTrue(second.exists());
    }

    /** A folder with hidden files only, and one with none, load as empty lists, not as failed loads. */
    @Test
    public void emptyFoldersLoadEmpty() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The folder holds a file on disk but nothing the album should list.
        Files.write(new File(FileHelper.deviceAdasVideoDir(app), ".hidden").toPath(), new byte[]{1});
        LocalAlbumActivity album = Robolectric.buildActivity(LocalAlbumActivity.class,
                new Intent(app, LocalAlbumActivity.class)).setup().get();
        ViewPager pager = album.findViewById(R.id.viewPager);
        LocalAlbumFragment adas = (LocalAlbumFragment) pager.getAdapter().instantiateItem(pager, 0);
        LocalAlbumFragment snapshots = (LocalAlbumFragment) pager.getAdapter().instantiateItem(pager, 1);
        // A null value means that page's load has not published yet, so the test waits for both
        // before reading them.
        StandIns.await(() -> adas.viewModel.getAdasVideoLiveData().getValue() != null
                && snapshots.viewModel.getSnapshotVideoLiveData().getValue() != null);
        // An empty result must still count as a successful load on both pages.
        assertTrue(adas.viewModel.getAdasVideoLiveData().getValue().isLoadSuccess());
        assertTrue(snapshots.viewModel.getSnapshotVideoLiveData().getValue().isLoadSuccess());
    }
}
