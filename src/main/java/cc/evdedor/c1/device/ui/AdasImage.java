/*
 * Photo row of the ADAS list. image is public and has no setter or constructor, so it is null
 * until a caller assigns it.
 */
package cc.evdedor.c1.device.ui;

public class AdasImage implements IAdasType {

    public String image;

    @Override
    public int getItemType() {
        return TYPE_PHOTO;
    }
}
