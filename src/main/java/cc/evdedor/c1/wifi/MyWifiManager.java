/*
 * Empty class with no fields or methods.
 */
package cc.evdedor.c1.wifi;

public class MyWifiManager {
}
