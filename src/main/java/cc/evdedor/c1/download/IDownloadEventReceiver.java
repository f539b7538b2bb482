/*
 * Registers one IDownloadEventListener; unregister takes no argument, so it undoes whatever
 * registration was made.
 */
package cc.evdedor.c1.download;

public interface IDownloadEventReceiver {
    void registerEventReceiver(IDownloadEventListener transferReceiveListener);

    void unregisterEventReceiver();
}
