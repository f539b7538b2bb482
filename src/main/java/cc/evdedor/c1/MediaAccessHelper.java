/*
 * Offers one static init method, whose body does nothing.
 */
package cc.evdedor.c1;

public class MediaAccessHelper {

    public static void init(){
    }

}
