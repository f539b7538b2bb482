package cc.evdedor.c1.deviceNew.album.server.business.ui;

import cc.evdedor.base.widget.rv.IMultipleItemType;

/**
 * Row kinds for the download list: section titles and download entries.
 */
public interface IAlbumFileDownloadType extends IMultipleItemType {
    /**
     * The adapter also draws a null row as TYPE_TITLE.
     */
    int TYPE_TITLE = 0;
    int TYPE_CONTENT = 1;
}
