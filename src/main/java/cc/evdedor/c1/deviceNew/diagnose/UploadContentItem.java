/*
 * One diagnose result row as uploaded: item name, its position and its result text.
 */
package cc.evdedor.c1.deviceNew.diagnose;

public class UploadContentItem {
    public String checkupItem;
    public int index;
    public String result;
}
