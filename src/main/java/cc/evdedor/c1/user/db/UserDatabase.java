package cc.evdedor.c1.user.db;

import android.app.Application;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import cc.evdedor.c1.user.bean.net.UserProfile;

/**
 * Local copy of the signed-in user's profile.
 */
@Database(entities = {UserProfile.class}, version = 1)
public abstract class UserDatabase extends RoomDatabase {

    // volatile lets the unlocked check see only a fully built database.
    private static volatile UserDatabase INSTANCE;

    // Takes the Application, so the single database instance holds no activity.
    public static UserDatabase getDatabase(final Application application) {
        if (INSTANCE == null) {
            synchronized (UserDatabase.class) {
                if (INSTANCE == null) {
                    // A schema version change with no migration drops and recreates the table; the
                    // profile is fetched again from the server.
                    INSTANCE = Room.databaseBuilder(application, UserDatabase.class, "user_db")
                            .fallbackToDestructiveMigration()
                            .build();
                }
            }
        }
        return INSTANCE;
    }

    public abstract UserProfileDao userProfileDao();
}
