/*
 * Item-type codes for a mixed list: title rows use 0 and content rows use 1.
 */
package cc.evdedor.c1.deviceNew.album.server.business.ui;

import cc.evdedor.base.widget.rv.IMultipleItemType;

public interface IAlbumFileType extends IMultipleItemType {
    int TYPE_TITLE = 0;
    int TYPE_CONTENT = 1;
}
