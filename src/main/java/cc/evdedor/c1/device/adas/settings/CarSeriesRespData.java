/*
 * Data holder pairing a brand name and id with that brand's list of car series.
 */
package cc.evdedor.c1.device.adas.settings;

import java.util.List;

public class CarSeriesRespData {
    public String brand;
    public int id;

    public List<CarSeries> series;
}
