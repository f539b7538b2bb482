/*
 * Holds the key under which the About response is cached.
 */
package cc.evdedor.c1.information;

class InfoConstant {
    public final static String about_cache_key = "about_cache_key";
}
