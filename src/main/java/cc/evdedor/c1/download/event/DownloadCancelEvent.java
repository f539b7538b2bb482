/*
 * Carries the details of a cancelled download as plain public, mutable fields set once by the
 * constructor; toString prints every field quoted, with null fields shown as null.
 */
package cc.evdedor.c1.download.event;

public class DownloadCancelEvent {
    public String url;
    public String type;
    public String extra;
    public String dir;
    public String fileName;
    public String fileVersion;

    /**
     * Stores each argument as given, with no null or format checks, so any field may be null.
     */
    public DownloadCancelEvent(String url, String type, String extra, String dir, String fileName, String fileVersion) {
        this.url = url;
        this.type = type;
        this.extra = extra;
        this.dir = dir;
        this.fileName = fileName;
        this.fileVersion = fileVersion;
    }

    @Override
    public String toString() {
        return "DownloadCancelEvent{" +
                "url='" + url + '\'' +
                ", type='" + type + '\'' +
                ", extra='" + extra + '\'' +
                ", dir='" + dir + '\'' +
                ", fileName='" + fileName + '\'' +
                ", fileVersion='" + fileVersion + '\'' +
                '}';
    }
}
