package cc.evdedor.c1.user.db;

import android.app.Application;
import android.content.Context;

import cc.evdedor.c1.user.bean.net.UserProfile;

import io.reactivex.Completable;

public class UserDbHelper {

    /**
     * Writes when subscribed, on the subscribing thread.
     */
    public static Completable insertUserProfile(Context context, UserProfile userProfile) {
        // The application context is cast to Application; any other type throws
        // ClassCastException.
        return UserDatabase.getDatabase((Application) context.getApplicationContext())
                .userProfileDao()
                .insert(userProfile);
    }
}
