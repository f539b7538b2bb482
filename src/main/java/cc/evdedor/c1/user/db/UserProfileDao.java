package cc.evdedor.c1.user.db;

import static androidx.room.OnConflictStrategy.REPLACE;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import cc.evdedor.c1.user.bean.net.UserProfile;

import io.reactivex.Completable;
import io.reactivex.Observable;

/**
 * Each insert call runs in one transaction, so either all given profiles are written or none.
 */
@Dao
public interface UserProfileDao {

    /**
     * A profile with a stored user_id replaces that row.
     */
    @Insert(onConflict = REPLACE)
    Completable insert(UserProfile... userProfiles);

    /**
     * Emits again whenever the table changes; nothing while no row matches.
     */
    @Query("SELECT * FROM UserProfile WHERE user_id = :userId")
    Observable<UserProfile> query(int userId);

    /**
     * Runs at once on the calling thread, which must not be the main thread; null when no row
     * matches.
     */
    @Query("SELECT * FROM UserProfile WHERE user_id = :userId")
    UserProfile queryObject(int userId);
}
