/*
 * Section header row for the OBD list, holding only its text; item type 0 separates it from
 * ObdContent device rows, which return 1.
 */
package cc.evdedor.c1.deviceNew.obd;

public class ObdTitle implements IObdType {
    public String title;

    public ObdTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "ObdTitle{" +
                "title='" + title + '\'' +
                '}';
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
