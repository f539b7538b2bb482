/*
 * Names the key-value store and the keys that UserManager uses for the signed-in user's data, plus
 * the integer codes for the login method stored under LOGIN_WAY.
 */
package cc.evdedor.c1.user.util;

public class UserConstant {
    public static final String USER_KV = "UserKV";

    public static final String USER_ID = "user_id";
    public static final String USER_PHONE = "user_phone";
    public static final String USER_FULL_NAME = "user_full_name";
    public static final String LOGIN_WAY = "login_way";
    public static final String IS_REQUEST_BBS = "is_request_bbs";

    /**
     * getLoginWay returns 0 when no code has been saved, and 0 is none of these three.
     */
    public static final int LOGIN_BY_PASSWORD = 1;
    public static final int LOGIN_BY_AUTH_CODE = 2;
    public static final int LOGIN_BY_WECHAT = 3;
}
