/*
 * Mutable holder that carries the Wi-Fi connection flag and the current UUID together, so both can
 * be passed or logged as one value.
 */
package cc.evdedor.c2.business.connection;

public class ConnStatus {
    private boolean isConnWifi;

    /**
     * May be null when no UUID has been read, and toString then prints the word null inside the
     * quotes.
     */
    private String currUUID;

    public ConnStatus(boolean isConnWifi, String currUUID) {
        this.isConnWifi = isConnWifi;
        this.currUUID = currUUID;
    }

    public boolean isConnWifi() {
        return isConnWifi;
    }

    public void setConnWifi(boolean connWifi) {
        isConnWifi = connWifi;
    }

    public String getCurrUUID() {
        return currUUID;
    }

    public void setCurrUUID(String currUUID) {
        this.currUUID = currUUID;
    }

    @Override
    public String toString() {
        return "ConnStatus{" +
                "isConnWifi=" + isConnWifi +
                ", currUUID='" + currUUID + '\'' +
                '}';
    }
}
