package com.talbevio.candycrushjelly;

import android.content.Intent;

import com.talbevio.launcher.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The README's start command (mvn -q test -Dtest=AppStart): Robolectric creates CCSSApplication,
 * this starts the Launcher as the home screen and prints the log of what happened.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        Robolectric.buildActivity(Launcher.class, home).setup();
        System.out.println("Launcher running: " + (Launcher.getInstance() != null));

        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(item.tag + ": " + item.msg);
        }
    }
}
