/*
 * View-type codes that separate title rows from content rows in a file list.
 */
package cc.evdedor.c2.business.file;

import cc.evdedor.base.widget.rv.IMultipleItemType;

public interface IFileType extends IMultipleItemType {
    int TYPE_TITLE = 0;
    int TYPE_CONTENT = 1;
}
