/*
 * Test-only: Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class in a method, and the
 * SDK 35 android-all jar lacks it, so WallpaperManager can't initialise without an empty stand-in.
 */
package android.app.wallpaper;

/**
 * Needs no members: only the class has to exist for the shadow to load.
 */
public final class WallpaperDescription {
}
