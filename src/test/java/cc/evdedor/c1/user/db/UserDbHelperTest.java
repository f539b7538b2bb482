package cc.evdedor.c1.user.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cc.evdedor.c1.user.bean.net.UserProfile;

import io.reactivex.Maybe;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The stored profile is keyed by user_id: a second save of the same user replaces the first. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserDbHelperTest {

    @Test
    public void savedProfileIsReadBackByUserId() {
        Application app = RuntimeEnvironment.getApplication();
        UserProfile profile = new UserProfile();
        profile.user_id = 7;
        profile.nickname = "first";
        // Each database call runs on the io scheduler and blocks until it is done, so the next
        // step sees the write.
        UserDbHelper.insertUserProfile(app, profile).subscribeOn(Schedulers.io()).blockingAwait();
        profile.nickname = "second";
        profile.login_times = 3;
        // Same user_id 7 again: this save must replace the row, not add a second one, or the read
        // below could find "first".
        UserDbHelper.insertUserProfile(app, profile).subscribeOn(Schedulers.io()).blockingAwait();

        UserProfileDao dao = UserDatabase.getDatabase(app).userProfileDao();
        // Reading id 7 must give the second save's nickname and login_times 3.
        UserProfile stored = Single.fromCallable(() -> dao.queryObject(7)).subscribeOn(Schedulers.io()).blockingGet();
        assertEquals("second", stored.nickname);
        assertEquals(3, stored.login_times);
        // No row: queryObject gives null, which Maybe turns into empty.
        assertTrue(Maybe.fromCallable(() -> dao.queryObject(8)).subscribeOn(Schedulers.io()).isEmpty().blockingGet());
    }
}
