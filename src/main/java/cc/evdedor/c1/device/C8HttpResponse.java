/*
 * Plain holder for a success flag, numeric code, message text and a payload of type T.
 */
package cc.evdedor.c1.device;

public class C8HttpResponse<T> {
    public boolean success;
    public int code;
    public String message;
    public T data;
}
