/*
 * Stand-in for Fabric, the crash-reporting kits' setup, which no registry here serves: logs the
 * kits it is set up with. Not the real SDK.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public class Fabric {
    public static void with(Context context, Object... kits) {
        Log.i("Fabric", "set up for " + context.getPackageName() + " with " + Arrays.toString(kits));
    }
}
