package cc.evdedor.c1.device.ui;

import cc.evdedor.base.widget.rv.IMultipleItemType;

/**
 * Row types for the ADAS list, numbered in sequence from 0: date 0, photo 1, video 2.
 */
public interface IAdasType extends IMultipleItemType {
    int TYPE_DATE = 0;
    int TYPE_PHOTO = TYPE_DATE + 1;
    int TYPE_VIDEO = TYPE_PHOTO + 1;
}
