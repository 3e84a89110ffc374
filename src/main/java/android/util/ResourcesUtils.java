package android.util;

import android.content.Context;

/**
 * Looks resources up by their names, so that a theme may or may not define them.
 */
public class ResourcesUtils {

    /**
     * The id of the string resource of that name in the app's package, or 0 when there is none.
     */
    public static int getStringResId(Context context, String name) {
        // Looks in the app's own package only; a name the theme does not define gives 0.
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    /**
     * The string resource of that name, or null when there is none.
     */
    public static String getResStringByStrId(Context context, String name) {
        int id = getStringResId(context, name);
        return id == 0 ? null : context.getString(id);
    }

    /**
     * The string array resource of that name, or null when there is none.
     */
    public static String[] getResStringArrayByStrId(Context context, String name) {
        // The same lookup by name as for strings, with the "array" type; 0 means the theme has no
        // such array.
        int id = context.getResources().getIdentifier(name, "array", context.getPackageName());
        return id == 0 ? null : context.getResources().getStringArray(id);
    }
}
