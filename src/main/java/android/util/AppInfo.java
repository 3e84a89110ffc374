/*
 * Reads the app's version name and install and update times, each through its own package manager
 * lookup; any getter returns null when that lookup fails.
 */
package android.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.Date;

/**
 * The app's own package facts; each is null when the package manager does not know it.
 */
public class AppInfo {

    /**
     * Any exception from the lookup becomes null, not only an unknown package.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? null : info.versionName;
    }

    public static Date getInstallTime(Context context) {
        PackageInfo info = getPackageInfo(context);
        // A time of 0 counts as unknown, giving null rather than the epoch.
        return info == null || info.firstInstallTime == 0 ? null : new Date(info.firstInstallTime);
    }

    public static Date getUpdateTime(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.lastUpdateTime == 0 ? null : new Date(info.lastUpdateTime);
    }
}
