/*
 * Marks the start of a download with only the url, type and extra fields shared by the other
 * download events; toString quotes each one.
 */
package cc.evdedor.c1.download.event;

public class StartDownloadEvent {
    public String url;
    public String type;
    public String extra;

    public StartDownloadEvent(String url, String type, String extra) {
        this.url = url;
        this.type = type;
        this.extra = extra;
    }

    @Override
    public String toString() {
        return "StartDownloadEvent{" +
                "url='" + url + '\'' +
                ", type='" + type + '\'' +
                ", extra='" + extra + '\'' +
                '}';
    }
}
