package com.talbevio.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The theme's settings, kept in the app's default preferences.
 */
public class Settings {
    /**
     * These keys name values in the default preferences; renaming one makes the stored value
     * unreadable.
     */
    private static final String SOUNDS = "sounds";
    private static final String ALL_APPS_FORMATTING = "all_apps_formatting";
    private static final String RECOMMENDED_ENABLED = "recommended_enabled";
    private static final String LOCK_SCREEN = "lock_screen";
    private static final String LAST_LOCK_SCREEN = "last_lock_screen";

    /** The phone's own lock screen. */
    public static final int LOCK_SCREEN_NATIVE = 0;
    /** The theme's pattern lock screen. */
    public static final int LOCK_SCREEN_PATTERN = 1;

    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean soundsAvailable(Context context) {
        return getPreferences(context).getBoolean(SOUNDS, true);
    }

    public static void setSoundsSwitcher(Context context, boolean enabled) {
        // commit writes before it returns, so a read right after sees the new value.
        getPreferences(context).edit().putBoolean(SOUNDS, enabled).commit();
    }

    /**
     * 0 keeps the all apps list in its plain order; 1 sorts it by use.
     */
    public static int getAllAppsFormatting(Context context) {
        // Gives 0 until a value has been set.
        return getPreferences(context).getInt(ALL_APPS_FORMATTING, 0);
    }

    public static void setAllAppsFormatting(Context context, int formatting) {
        getPreferences(context).edit().putInt(ALL_APPS_FORMATTING, formatting).commit();
    }

    public static boolean recommendedEnabled(Context context) {
        return getPreferences(context).getBoolean(RECOMMENDED_ENABLED, true);
    }

    public static void setSettingRecommendedEnabled(Context context, boolean enabled) {
        getPreferences(context).edit().putBoolean(RECOMMENDED_ENABLED, enabled).commit();
    }

    /**
     * The lock screen chosen: LOCK_SCREEN_NATIVE or LOCK_SCREEN_PATTERN.
     */
    public static int getLockSreen(Context context) {
        return getPreferences(context).getInt(LOCK_SCREEN, LOCK_SCREEN_NATIVE);
    }

    /**
     * Chooses a lock screen; the one chosen before is kept as the last one.
     */
    public static void setLockSreen(Context context, int lockScreen) {
        // The old value is read before the new one is written, and both go in one commit. Example:
        // NATIVE then PATTERN leaves last NATIVE, current PATTERN; choosing PATTERN again makes
        // the last PATTERN too.
        getPreferences(context).edit().putInt(LAST_LOCK_SCREEN, getLockSreen(context))
                .putInt(LOCK_SCREEN, lockScreen).commit();
    }

    public static int getLastLockSreen(Context context) {
        return getPreferences(context).getInt(LAST_LOCK_SCREEN, LOCK_SCREEN_NATIVE);
    }

    private static final String NEED_NEW_PATTERN = "need_new_pattern";
    private static final String LOCK_PATTERN = "lock_pattern";

    /**
     * True while no unlock pattern is stored, and until a new one has been drawn and confirmed (or
     * its drawing cancelled).
     */
    public static boolean isNeedNewPattern(Context context) {
        // The flag defaults to true, so a fresh install asks for a pattern; a removed pattern asks
        // again even after the flag is cleared.
        return getPreferences(context).getBoolean(NEED_NEW_PATTERN, true) || getLockPattern(context) == null;
    }

    /**
     * Only clears the flag; nothing in this class sets it back to true.
     */
    public static void deleteFlagForNewPass(Context context) {
        getPreferences(context).edit().putBoolean(NEED_NEW_PATTERN, false).commit();
    }

    /**
     * The unlock pattern: the grid's cell numbers joined by commas, or null when none is stored.
     */
    public static String getLockPattern(Context context) {
        return getPreferences(context).getString(LOCK_PATTERN, null);
    }

    public static void setLockPattern(Context context, String pattern) {
        // A null pattern removes the key, so getLockPattern gives null and isNeedNewPattern turns
        // true.
        getPreferences(context).edit().putString(LOCK_PATTERN, pattern).commit();
    }
}
