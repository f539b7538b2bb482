package cc.evdedor.c1.net;

/**
 * 多网络
 */
public class MultiOkHttpClient {
}
