/*
 * View callbacks that switch delete and download controls on or off and show download status.
 */
package cc.evdedor.c1.deviceNew.album.server.business.ui;

import cc.evdedor.c1.IView;

public interface IAlbumFileView extends IView {

    void showDeleteEnableUi(boolean enable);

    void showDownloadEnableUi(boolean enable);

    void showDownloadStatusUi();
}
