package cc.evdedor.c1.device.adas.settings;

import java.util.List;

/**
 * One first-letter group of brands, flattened into headers and brand rows for the list.
 */
public class CarBrandWithCharacter {

    /**
     * first alphabet
     * <p>
     * "fa": "L",
     */
    public String fa;

    /**
     * car brands
     */
    public List<CarBrand> items;
}
