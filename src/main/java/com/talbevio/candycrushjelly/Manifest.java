/*
 * Holds custom permission names as string constants, one per permission, so code can refer to them
 * without repeating the literals.
 */
package com.talbevio.candycrushjelly;

public final class Manifest {
    public static final class permission {
		public static final String RECEIVE_LAUNCH_BROADCASTS="com.talbevio.launcher.permission.candycrushjelly.RECEIVE_LAUNCH_BROADCASTS";
		public static final String PRELOAD_WORKSPACE="com.talbevio.launcher.permission.candycrushjelly.PRELOAD_WORKSPACE";
		public static final String INSTALL_SHORTCUT="com.talbevio.launcher.permission.candycrushjelly.INSTALL_SHORTCUT";
		public static final String UNINSTALL_SHORTCUT="com.talbevio.launcher.permission.candycrushjelly.UNINSTALL_SHORTCUT";
		public static final String READ_SETTINGS="com.talbevio.launcher.permission.candycrushjelly.READ_SETTINGS";
		public static final String WRITE_SETTINGS="com.talbevio.launcher.permission.candycrushjelly.WRITE_SETTINGS";
		/**
		 * Unlike the six launcher permissions above, this name sits under the app's own package
		 * rather than the launcher permission namespace.
		 */
		public static final String C2D_MESSAGE = "com.talbevio.candycrushjelly.permission.C2D_MESSAGE";
	}
}
