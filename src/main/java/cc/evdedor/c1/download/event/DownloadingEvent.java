/*
 * Reports progress of a running download, with progress kept both as text and as a double, plus a
 * speed string; fields are public and set by the constructor.
 */
package cc.evdedor.c1.download.event;

public class DownloadingEvent {
    public String url;
    public String type;
    public String extra;
    public String progress;
    public double progressPre;
    public String speed;

    /**
     * Both progress forms are stored as given; nothing here checks that they agree or that
     * progressPre lies in any range.
     */
    public DownloadingEvent(String url, String type, String extra, String progress, double progressPre, String speed) {
        this.url = url;
        this.type = type;
        this.extra = extra;
        this.progress = progress;
        this.progressPre = progressPre;
        this.speed = speed;
    }

    @Override
    public String toString() {
        return "DownloadingEvent{" +
                "url='" + url + '\'' +
                ", type='" + type + '\'' +
                ", extra='" + extra + '\'' +
                ", progress='" + progress + '\'' +
                ", progressPre=" + progressPre +
                ", speed='" + speed + '\'' +
                '}';
    }
}
