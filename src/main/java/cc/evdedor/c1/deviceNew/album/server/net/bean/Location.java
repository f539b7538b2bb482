/*
 * Latitude and longitude pair attached to a media item.
 */
package cc.evdedor.c1.deviceNew.album.server.net.bean;

public class Location {
    public double latitude;
    public double longitude;
}
