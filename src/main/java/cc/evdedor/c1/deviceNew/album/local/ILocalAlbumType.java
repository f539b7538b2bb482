package cc.evdedor.c1.deviceNew.album.local;

import cc.evdedor.base.widget.rv.IMultipleItemType;

/**
 * Row kinds of the local album: date titles (0) and saved files (1).
 */
public interface ILocalAlbumType extends IMultipleItemType {
}
