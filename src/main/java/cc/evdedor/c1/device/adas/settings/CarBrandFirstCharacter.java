/*
 * A header entry for one letter in the brand list. Its item type 0 marks it as a header row for
 * AdasCarBrandAdapter.
 */
package cc.evdedor.c1.device.adas.settings;

public class CarBrandFirstCharacter implements ICarBrandType {
    public String firstCharacter;

    public CarBrandFirstCharacter(String firstCharacter) {
        this.firstCharacter = firstCharacter;
    }

    @Override
    public String getFirstCharacter() {
        return firstCharacter;
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
