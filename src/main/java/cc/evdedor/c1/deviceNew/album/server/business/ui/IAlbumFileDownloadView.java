/*
 * View callbacks to report a finished download and show delete UI for content.
 */
package cc.evdedor.c1.deviceNew.album.server.business.ui;

import cc.evdedor.c1.IView;

public interface IAlbumFileDownloadView extends IView {

    void downloadFinishUi();

    void showDeleteUi(AlbumFileDownloadContent data);
}
