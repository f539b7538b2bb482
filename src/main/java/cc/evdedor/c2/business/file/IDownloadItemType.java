/*
 * View-type codes that separate title rows from content rows in a download list.
 */
package cc.evdedor.c2.business.file;

import cc.evdedor.base.widget.rv.IMultipleItemType;

public interface IDownloadItemType extends IMultipleItemType {
    int TYPE_TITLE = 0;//标题
    int TYPE_CONTENT = 1;//内容
}
