/*
 * Holds one cookie's attributes as public mutable fields, all set together by the constructor, and
 * toString prints every one of them, the cookie value included.
 */
package cc.evdedor.c1.net;

/**
 * cookie 持久化
 *
 */
public class CookiePersistence {
    public String domain;
    public String cookieName;
    public String cookieValue;
    /**
     * Stored exactly as passed in; the constructor neither checks nor converts it, and nothing in
     * this class fixes its unit.
     */
    public long expiresAt;
    public String path;
    public boolean secure;
    public boolean hostOnly;
    public boolean persistent;
    public boolean httpOnly;

    /**
     * Takes the nine attributes in field order; domain, name, value and path are all Strings, so
     * swapping two of them at a call site still compiles.
     */
    public CookiePersistence(String domain, String cookieName, String cookieValue, long expiresAt, String path, boolean secure, boolean hostOnly, boolean persistent, boolean httpOnly) {
        this.domain = domain;
        this.cookieName = cookieName;
        this.cookieValue = cookieValue;
        this.expiresAt = expiresAt;
        this.path = path;
        this.secure = secure;
        this.hostOnly = hostOnly;
        this.persistent = persistent;
        this.httpOnly = httpOnly;
    }

    @Override
    public String toString() {
        return "CookiePersistence{" +
                "domain='" + domain + '\'' +
                ", cookieName='" + cookieName + '\'' +
                ", cookieValue='" + cookieValue + '\'' +
                ", expiresAt=" + expiresAt +
                ", path='" + path + '\'' +
                ", secure=" + secure +
                ", hostOnly=" + hostOnly +
                ", persistent=" + persistent +
                ", httpOnly=" + httpOnly +
                '}';
    }
}
