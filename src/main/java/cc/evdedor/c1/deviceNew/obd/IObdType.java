package cc.evdedor.c1.deviceNew.obd;

/**
 * A row of the OBD list: 0 for a section title (ObdTitle), 1 for a device (ObdContent).
 */
public interface IObdType {
    /**
     * ObdAdapter maps 0 to the title layout and every other value to the device layout.
     */
    int getItemType();
}
