package cc.evdedor.c1.device.adas.settings;

/**
 * One series of a car brand, as listed in car/carSeries/{brandId}.txt; the width goes to the device
 * with the chosen series.
 */
public class CarSeries {
    public int id;
    public String name;
    public int length;
    public int width;
    public int height;

    /**
     * Stores values as passed, with no range check, so zero or negative sizes are kept as they
     * are.
     */
    public CarSeries(int id, String name, int length, int width, int height) {
        this.id = id;
        this.name = name;
        this.length = length;
        this.width = width;
        this.height = height;
    }
}
