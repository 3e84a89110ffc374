package android.util;

import android.content.Context;

/**
 * Package queries of the launcher framework.
 */
public class MPackageManager {

    /**
     * False for a package that is not installed, and for no package at all.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        // Any exception from the lookup, not only a missing package, counts as not installed.
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
