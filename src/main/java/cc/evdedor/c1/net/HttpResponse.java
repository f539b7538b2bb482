/*
 * Generic server result envelope: an int code, a payload of type T, a verbose number and an error
 * string, all public and mutable.
 */
package cc.evdedor.c1.net;

/**
 * 服务端返回结果
 *
 */
public class HttpResponse<T> {
    public int code;
    public T data;
    public int verbose;

    /**
     * 前端使用的code
     */
    public String error;

    public HttpResponse() {
    }

    public HttpResponse(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "HttpResponse{" +
                "code=" + code +
                ", data=" + data +
                ", verbose=" + verbose +
                ", error='" + error + '\'' +
                '}';
    }
}
