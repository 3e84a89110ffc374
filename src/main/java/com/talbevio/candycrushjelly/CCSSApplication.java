/*
 * Runs the launcher application's own startup first, then registers Crashlytics crash reporting
 * through Fabric.
 */
package com.talbevio.candycrushjelly;

import com.talbevio.launcher.LauncherApplication;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class CCSSApplication extends LauncherApplication {
	@Override
	public void onCreate() {
		super.onCreate();
		Fabric.with(this, new Crashlytics());
	}
}
