/*
 * Checks that Robolectric starts the app as CCSSApplication, that it registers itself as
 * LauncherApplication's instance and logs at startup under the Fabric tag, and that
 * Launcher.getInstance follows the activity's lifetime.
 */
package com.talbevio.candycrushjelly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.talbevio.launcher.Launcher;
import com.talbevio.launcher.LauncherApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appAndHomeActivityStart() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof CCSSApplication);
        assertEquals(RuntimeEnvironment.getApplication(), LauncherApplication.getInstance());
        // The first log under that tag must name the crash reporter.
        assertTrue(ShadowLog.getLogsForTag("Fabric").get(0).msg.contains("Crashlytics"));

        ActivityController<Launcher> launcher = Robolectric.buildActivity(Launcher.class).setup();
        assertEquals(launcher.get(), Launcher.getInstance());
        launcher.destroy();
        // destroy must clear the static instance, or a destroyed activity would stay reachable.
        assertNull(Launcher.getInstance());
    }
}
