package cc.evdedor.c1.deviceNew.obd;

/**
 * An OBD unit as the device reports it; also the body of the connect request. Field names are the
 * JSON keys.
 */
public class ObdDevice {
    public String id;
    public String name;

    public ObdDevice(String id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public String toString() {
        // For logging; a null field prints as 'null' inside the quotes.
        return "ObdDevice{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
