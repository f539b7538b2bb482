/*
 * A brand row of the car-brand list, grouped under firstCharacter. Its item type 1 makes
 * AdasCarBrandAdapter bind it as a brand row.
 */
package cc.evdedor.c1.device.adas.settings;

import cc.evdedor.c1.WebConstant;

public class CarBrand implements ICarBrandType {
    public String firstCharacter;
    public String brand;
    public int id;

    public CarBrand(String firstCharacter, String brand, int id) {
        this.firstCharacter = firstCharacter;
        this.brand = brand;
        this.id = id;
    }

    /**
     * The result has exactly one slash after the base URL whether or not the URL ends in one. For
     * example, id 7 gives .../oss/vehicle/brands/7.jpg.
     */
    public String getBrandLogo() {
        String baseUrl = WebConstant.C1_BASE_URL;
        if (!baseUrl.endsWith("/")) {
            baseUrl += "/";
        }

        return baseUrl + "oss/vehicle/brands/" + id + ".jpg";
    }

    @Override
    public String getFirstCharacter() {
        return firstCharacter;
    }

    @Override
    public int getItemType() {
        return 1;
    }
}
