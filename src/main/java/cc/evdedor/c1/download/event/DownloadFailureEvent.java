/*
 * Holds the details of a failed download: the same url, type, extra, dir and fileName fields as
 * the finish and cancel events, with a failure message in place of a file version.
 */
package cc.evdedor.c1.download.event;

public class DownloadFailureEvent {
    public String url;
    public String type;
    public String extra;
    public String dir;
    public String fileName;
    /**
     * Free text stored as given; toString quotes it like the other fields, printing null as null.
     */
    public String failureMessage;

    public DownloadFailureEvent(String url, String type, String extra, String dir, String fileName, String failureMessage) {
        this.url = url;
        this.type = type;
        this.extra = extra;
        this.dir = dir;
        this.fileName = fileName;
        this.failureMessage = failureMessage;
    }

    @Override
    public String toString() {
        return "DownloadFailureEvent{" +
                "url='" + url + '\'' +
                ", type='" + type + '\'' +
                ", extra='" + extra + '\'' +
                ", dir='" + dir + '\'' +
                ", fileName='" + fileName + '\'' +
                ", failureMessage='" + failureMessage + '\'' +
                '}';
    }
}
