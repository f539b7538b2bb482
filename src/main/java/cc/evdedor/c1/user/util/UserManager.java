/*
 * Process-wide singleton that keeps the signed-in user's id, phone, full name, login method and a
 * bbs-request flag in an MMKVHelper store named USER_KV. Getters fall back to defaults: -1 for the
 * id, null for strings, 0 for the login way and false for the flag. Saving a profile also inserts
 * it into the local database on an RxJava IO thread. All methods except clearAll are synchronized
 * on the instance.
 */
package cc.evdedor.c1.user.util;

import android.content.Context;

import cc.evdedor.base.util.Logger;
import cc.evdedor.c1.MMKVHelper;
import cc.evdedor.c1.user.bean.net.UserProfile;
import cc.evdedor.c1.user.db.UserDbHelper;

import io.reactivex.schedulers.Schedulers;

public class UserManager {
    private static final String TAG = "UserManager";

    /**
     * volatile is needed for the double-checked locking in getInstance, so other threads never see
     * a partly constructed instance.
     */
    private static volatile UserManager mInstance = null;

    private Context applicationContext;

    private MMKVHelper mmkvHelper;

    /**
     * Only the first caller's context is used to build the instance. Contexts passed on later
     * calls are ignored.
     */
    public static UserManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (UserManager.class) {
                if (mInstance == null) {
                    mInstance = new UserManager(context);
                }
            }
        }
        return mInstance;
    }

    private UserManager(Context context) {
        // Keeps the application context rather than the one passed in, so a singleton never holds
        // on to an Activity.
        this.applicationContext = context.getApplicationContext();
        mmkvHelper = new MMKVHelper(applicationContext, UserConstant.USER_KV);
    }

    public synchronized void saveUserProfile(UserProfile userProfile) {
        if (userProfile == null) {
            return;
        }

        mmkvHelper.putInt(UserConstant.USER_ID, userProfile.user_id);
        mmkvHelper.putString(UserConstant.USER_PHONE, userProfile.phone);
        mmkvHelper.putString(UserConstant.USER_FULL_NAME, userProfile.fullname);

        // The database insert runs in the background and nothing waits for it. Errors are only
        // logged, and the key-value writes above remain either way.
        UserDbHelper.insertUserProfile(applicationContext, userProfile).subscribeOn(Schedulers.io())
                .subscribe(
                    () -> Logger.i(TAG, "saveUserProfile-onComplete."),
                    e -> Logger.e(TAG, "saveUserProfile-onError:" + e.getMessage()));
    }

    public synchronized void saveLoginWay(int loginWay) {
        mmkvHelper.putInt(UserConstant.LOGIN_WAY, loginWay);
    }

    public synchronized int getLoginWay() {
        return mmkvHelper.getInt(UserConstant.LOGIN_WAY, 0);
    }

    public synchronized boolean isLogin() {
        // A stored id of 0 or more counts as logged in. A missing id reads as -1, which does not.
        return mmkvHelper.getInt(UserConstant.USER_ID, -1) >= 0;
    }

    public synchronized boolean isRequestBbs() {
        return mmkvHelper.getBoolean(UserConstant.IS_REQUEST_BBS, false);
    }

    public synchronized void saveRequestBbs() {
        mmkvHelper.putBoolean(UserConstant.IS_REQUEST_BBS, true);
    }

    public synchronized int getUserId() {
        return mmkvHelper.getInt(UserConstant.USER_ID, -1);
    }

    public synchronized String getUserPhone() {
        return mmkvHelper.getString(UserConstant.USER_PHONE, null);
    }

    public synchronized String getUserFullName() {
        return mmkvHelper.getString(UserConstant.USER_FULL_NAME, null);
    }

    public void clearAll() {
        mmkvHelper.clearAll();
    }
}
