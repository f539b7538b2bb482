/*
 * Mirrors IDownloadEventListener with one send method for each of the same five event types, from
 * start through failure.
 */
package cc.evdedor.c1.download;

import cc.evdedor.c1.download.event.DownloadCancelEvent;
import cc.evdedor.c1.download.event.DownloadFailureEvent;
import cc.evdedor.c1.download.event.DownloadFinishEvent;
import cc.evdedor.c1.download.event.DownloadingEvent;
import cc.evdedor.c1.download.event.StartDownloadEvent;

public interface IDownloadEventSender {
    public void sendStartDownloadEvent(StartDownloadEvent event);

    public void sendDownloadingEvent(DownloadingEvent event);

    public void sendDownloadFinishEvent(DownloadFinishEvent event);

    public void sendDownloadCancelEvent(DownloadCancelEvent event);

    public void sendDownloadFailureEvent(DownloadFailureEvent event);

}
