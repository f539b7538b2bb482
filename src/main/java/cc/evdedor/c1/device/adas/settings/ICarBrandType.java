package cc.evdedor.c1.device.adas.settings;

/**
 * A row of the car brand list: a first-character header (item type 0) or a brand (item type 1).
 */
public interface ICarBrandType {

    /**
     * The letter the row is grouped under, shown by the index bar while the list scrolls.
     */
    String getFirstCharacter();

    /**
     * 0 for a header, 1 for a brand; the adapter picks the layout by it.
     */
    int getItemType();
}
