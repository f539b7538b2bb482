package cc.evdedor.c1.setting.util;

import android.content.Context;

import cc.evdedor.base.util.SpUtil;

import java.util.Locale;

/**
 * The language chosen in the app, kept in the "language" preferences. getAppLocal hands back the
 * Locale constants themselves, so callers may compare them by identity; null means none was
 * chosen and the system language applies.
 */
public class LanguageManager {

    private static final String LANGUAGE_SP = "language";
    private static final String KEY_APP_LANGUAGE = "app_language";

    /**
     * getAppLocal recognises only these; a stored value matching none reads back as null.
     */
    private static final Locale[] APP_LOCALES = {Locale.SIMPLIFIED_CHINESE, Locale.ENGLISH, Locale.JAPANESE};

    private volatile static LanguageManager mInstance;
    private SpUtil spUtil;

    private LanguageManager(Context context) {
        // Application context, so the singleton holds no activity.
        spUtil = new SpUtil(context.getApplicationContext(), LANGUAGE_SP);
    }

    public static LanguageManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (LanguageManager.class) {
                if (mInstance == null) {
                    mInstance = new LanguageManager(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * Stored as Locale.toString() (zh_CN, en, ja); null goes back to the system language.
     */
    public void setAppLocal(Locale locale) {
        spUtil.putString(KEY_APP_LANGUAGE, locale == null ? "" : locale.toString()).commit();
    }

    public Locale getAppLocal() {
        String language = spUtil.getString(KEY_APP_LANGUAGE, "");
        // Compared by toString: Locale.SIMPLIFIED_CHINESE gives zh_CN, Locale.ENGLISH gives en,
        // Locale.JAPANESE gives ja.
        for (Locale locale : APP_LOCALES) {
            if (locale.toString().equals(language)) {
                return locale;
            }
        }
        return null;
    }

    /**
     * The language code the web pages and localized maps use (zh_CN, ja_JP, en_GB), from the app
     * language or else the system one; languages without pages of their own get English.
     */
    public String getLanguageForWeb() {
        Locale locale = getAppLocal();
        if (locale == null) {
            // With no app language, the JVM default locale decides.
            locale = Locale.getDefault();
        }
        String language = locale.getLanguage();
        // Only the language part counts. zh_TW and zh_CN both give zh_CN, and fr falls to en_GB.
        if (Locale.CHINESE.getLanguage().equals(language)) {
            return "zh_CN";
        } else if (Locale.JAPANESE.getLanguage().equals(language)) {
            return "ja_JP";
        }
        return "en_GB";
    }
}
