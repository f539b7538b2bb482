package cc.evdedor.c1.device.adas.settings;

/**
 * One edition of a car series in CarSeriesConfigRespData; the app reads none of its values.
 */
public class SeriesConfig {
}
