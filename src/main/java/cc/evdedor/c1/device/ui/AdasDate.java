/*
 * Date row of the ADAS list; getItemType returns TYPE_DATE so the adapter can pick its layout.
 */
package cc.evdedor.c1.device.ui;

/**
 * The field initializer is always replaced by the constructor argument.
 */
public class AdasDate implements IAdasType {

    public String date = "2019-09-26";

    public AdasDate(String date) {
        this.date = date;
    }

    @Override
    public int getItemType() {
        return TYPE_DATE;
    }
}
