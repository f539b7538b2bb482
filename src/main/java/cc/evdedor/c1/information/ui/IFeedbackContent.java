/*
 * Declares the two item type codes, picture 0 and video 1, for feedback list items.
 */
package cc.evdedor.c1.information.ui;

import cc.evdedor.base.widget.rv.IMultipleItemType;

public interface IFeedbackContent extends IMultipleItemType {
    int TYPE_PICTURE = 0;

    int TYPE_VIDEO = 1;
}
