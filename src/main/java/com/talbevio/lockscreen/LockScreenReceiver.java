package com.talbevio.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talbevio.settings.Settings;

/**
 * Shows the pattern lock screen when the screen goes off while it is the lock screen chosen.
 * Registered by the application, as ACTION_SCREEN_OFF reaches only receivers registered at run time.
 */
public class LockScreenReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The setting is read on every screen-off, so changing it needs no re-registration.
        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a receiver's context.
        if (Settings.getLockSreen(context) == Settings.LOCK_SCREEN_PATTERN) {
            context.startActivity(new Intent(context, LockScreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
