package cc.evdedor.c1.deviceNew.album.local;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class LocalAlbumDataTest {

    /**
     * Only file and fileCreateTimeMs are set, so the ordering can come from nothing else.
     */
    private static LocalAlbumData data(String name, long ms) {
        LocalAlbumData d = new LocalAlbumData();
        d.file = new File(name);
        d.fileCreateTimeMs = ms;
        return d;
    }

    /** The local album lists the newest file first; files whose date is unknown (-1) come last. */
    @Test
    public void newestFirstUnknownLast() {
        List<LocalAlbumData> list = new ArrayList<>();
        list.add(data("old", 1_000L));
        list.add(data("unknown", -1L));
        // 3_000_000_000_000 is far above the int range of about 2.1e9, so the order only holds if
        // times are compared as longs.
        list.add(data("new", 3_000_000_000_000L));
        list.add(data("mid", 2_000_000L));
        Collections.sort(list);
        assertEquals("new", list.get(0).file.getName());
        assertEquals("mid", list.get(1).file.getName());
        assertEquals("old", list.get(2).file.getName());
        assertEquals("unknown", list.get(3).file.getName());
    }
}
