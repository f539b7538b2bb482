/*
 * Holds three fixed string keys for cookie handling, so every user of them shares one spelling.
 */
package cc.evdedor.c1.net;

/**
 * Description : Cookie相关常量
 */
public class CookieConstant {
    public static final String COOKIE_KV = "CookieKV";
    public static final String COOKIE_NAME = "cookie_name";
    public static final String COOKIE_VALUE = "cookie_value";
}
