/*
 * Wraps one ObdDevice with a tag naming its section; item type 1 separates it from ObdTitle
 * headers, which return 0.
 */
package cc.evdedor.c1.deviceNew.obd;

public class ObdContent implements IObdType {
    public static final String TAG_CONNECTING_OR_CONNECTED = "connectingOrConnected";
    public static final String TAG_AVAILABLE = "available";
    public static final String TAG_HISTORY = "history";

    public ObdDevice obdDevice;
    /**
     * Set to one of the three TAG_ constants by ObdViewModel's list conversion.
     */
    public String tag;

    public ObdContent(ObdDevice obdDevice, String tag) {
        this.obdDevice = obdDevice;
        this.tag = tag;
    }

    @Override
    public String toString() {
        return "ObdContent{" +
                "obdDevice=" + obdDevice +
                ", tag='" + tag + '\'' +
                '}';
    }

    @Override
    public int getItemType() {
        return 1;
    }
}
