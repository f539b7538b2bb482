/*
 * Response holder carrying the URL string of a taken photo.
 */
package cc.evdedor.c1.deviceNew.main;

public class TakePhotoResponse {
    public String url;
}
