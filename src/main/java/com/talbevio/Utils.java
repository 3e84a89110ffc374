package com.talbevio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.ResourcesUtils;

import com.talbevio.launcher.LauncherApplication;

/**
 * Helpers of the launcher framework for resources.
 */
public class Utils {

    /**
     * The application's string resource of that name; a name that no string has stands as it is.
     */
    public static String getResString(String name) {
        // Uses the application instance, so it works only once LauncherApplication has been
        // created.
        return getResString(name, LauncherApplication.getInstance());
    }

    public static String getResString(String name, Context context) {
        if (name == null) {
            return null;
        }
        String value = ResourcesUtils.getResStringByStrId(context, name);
        // An undefined name is returned itself, so a non-null name always yields some text.
        return value == null ? name : value;
    }

    public static Bitmap getBitmapFromResId(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }
}
