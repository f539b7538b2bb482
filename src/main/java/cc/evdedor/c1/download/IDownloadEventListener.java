/*
 * Declares five callbacks, one each for the start, progress, finish, cancel and failure events of
 * a download, each taking that event's own type.
 */
package cc.evdedor.c1.download;

import cc.evdedor.c1.download.event.DownloadCancelEvent;
import cc.evdedor.c1.download.event.DownloadFailureEvent;
import cc.evdedor.c1.download.event.DownloadFinishEvent;
import cc.evdedor.c1.download.event.DownloadingEvent;
import cc.evdedor.c1.download.event.StartDownloadEvent;

public interface IDownloadEventListener {
    public void onStartDownloadEvent(StartDownloadEvent event);

    public void onDownloadingEvent(DownloadingEvent event);

    public void onDownloadFinishEvent(DownloadFinishEvent event);

    public void onDownloadCancelEvent(DownloadCancelEvent event);

    public void onDownloadFailureEvent(DownloadFailureEvent event);

}
