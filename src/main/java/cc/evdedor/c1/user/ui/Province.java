/*
 * Province name plus its city names, as listed and passed to the city picker.
 */
package cc.evdedor.c1.user.ui;

import java.util.List;

public class Province {
    public String name;
    /**
     * 城市名
     */
    public List<String> city;
}
