package cc.evdedor.c1.deviceNew.album.local;

import java.io.File;

/**
 * A saved file of the local album. Sorted newest first by fileCreateTimeMs (-1 when the date is
 * unknown, so those come last).
 */
public class LocalAlbumData implements ILocalAlbumType, Comparable<LocalAlbumData> {
    /**
     * Must differ from LocalAlbumTitle.TYPE_TITLE. The adapter chooses both view type and layout
     * from this value.
     */
    public static final int TYPE_CONTENT = 1;
    public File file;
    public long fileCreateTimeMs;
    /* yyyy-MM-dd */
    public String fileCreateDate;
    /* HH:mm:ss */
    public String fileCreateTime;
    public String videoDuration;

    @Override public int getItemType() {
        return TYPE_CONTENT;
    }

    @Override public int compareTo(LocalAlbumData o) {
        // Passing o first reverses the natural order. A time of 2000 sorts ahead of 1000, and -1
        // sorts after any real time.
        return Long.compare(o.fileCreateTimeMs, fileCreateTimeMs);
    }

    @Override public String toString() {
        return "LocalAlbumData{" + "file=" + file + ", fileCreateTimeMs=" + fileCreateTimeMs + ", fileCreateDate='" + fileCreateDate + '\'' + ", fileCreateTime='" + fileCreateTime + '\'' + ", videoDuration='" + videoDuration + '\'' + '}';
    }
}
