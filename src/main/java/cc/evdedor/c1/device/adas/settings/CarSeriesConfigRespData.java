/*
 * Plain data holder for one car series: its brand, its editions as SeriesConfig entries, and
 * integer length, width and height.
 */
package cc.evdedor.c1.device.adas.settings;

import java.util.List;

public class CarSeriesConfigRespData {
    public String series;
    public String _type;
    public int brand_id;
    public String brand;
    public String brand_logo;

    public int id;

    public List<SeriesConfig> editions;

    public int length;

    public int width;

    public int height;

    public String fa;
}
