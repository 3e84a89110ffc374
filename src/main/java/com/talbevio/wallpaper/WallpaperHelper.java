/*
 * Tracks which wallpaper the launcher shows (such as a bundled static image, its own live
 * wallpaper, a user wallpaper or none) in static fields on Launcher. It mirrors them in the
 * "LauncherCustomPrefs" shared preferences, and isWallpaperType reloads those preferences before
 * comparing, so the stored values win over the fields. Each setWallpaperType* method writes the
 * field, persists it and broadcasts "ACTION_WALLPAPER_CHANGED". setWallpaper works on a background
 * thread: a static request renders a drawable from R.array.wallpapers into WallpaperManager, and a
 * live request opens the system chooser for WallpaperServiceLibGdx. Switching from static to live
 * first saves the current settings under "Prev" keys so loadPrevWallpaperType can restore them,
 * and choosing static again deletes them.
 */
package com.talbevio.wallpaper;

import android.app.Activity;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.talbevio.analytics.TrackingHelper;
import com.talbevio.graphics.system.ResolutionFileResolver;
import com.talbevio.launcher.Launcher;
import com.talbevio.launcher.LauncherApplication;
import com.talbevio.launcher.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Helper functions for wallpaper management
 */
public class WallpaperHelper {
	public static boolean repairing = false;

	/**
	 * Returns the position of the resource id in getWallpaperList, counting up until it matches.
	 * For a list [a, b, c], id b gives 1, but an id that is absent also ends the loop, at the last
	 * index (2), and an empty list gives -1.
	 */
	public static int getWallpaperIdByResource(Context context, int wallpaperId) {
		int i = -1;
		for (int wallpaper : getWallpaperList(context)) {
			++i;
			if (wallpaper == wallpaperId) {
				break;
			}
		}
		return i;
	}

	/**
	 * Keeps the order of R.array.wallpapers, so list positions match the "WallpaperID" index used
	 * by setWallpaper. A name with no drawable of that name in this package maps to 0, since
	 * getIdentifier returns 0 when nothing is found.
	 */
	public static List<Integer> getWallpaperList(Context context) {
		List<Integer> wallpapers = new ArrayList<Integer>();
		String wallpapersList[] = context.getResources().getStringArray(
				R.array.wallpapers);
		for (String wallpaper : wallpapersList) {
			wallpapers.add(context.getResources().getIdentifier(wallpaper,
					"drawable", context.getPackageName()));
		}
		return wallpapers;
	}

	public static void setWallpaper(final Context context, final Intent intent) {
		Log.i("WallpaperHelper", "packageName=" + context.getPackageName());
		// The whole request runs on a new thread, so setWallpaper returns before the wallpaper or
		// the stored type has changed.
		Thread wallpaperLoader = new Thread(new Runnable() {

			@Override
			public void run() {
				// The "WallpaperType" extra picks the branch, and any value other than "STATIC" or
				// "LIVE" does nothing.
				String type = intent.getStringExtra("WallpaperType");
				if (type.equals("STATIC")) {
					// Reports that the live wallpaper is being switched off before the stored type
					// becomes static.
					if (isWallpaperType(Launcher.WallpaperType.LIVE)) {
						TrackingHelper.setLiveWallpaper(context, false);
					}
					// A static choice replaces any saved restore point, so the Prev keys are
					// dropped before the new type is stored.
					deletePrevWallpaperType();
					setWallpaperTypeStatic();
					int wallpaperID = intent.getIntExtra("WallpaperID", 0);
					List<Integer> wpList = getWallpaperList(context);
					int res;
					// An index past the list end falls back to the first wallpaper. With 5 entries
					// and WallpaperID 7, tracking gets 0 and the drawable is wpList.get(0).
					if (wpList.size() > wallpaperID) {
						TrackingHelper
								.setWallpaperId(context, wallpaperID);

						res = wpList.get(wallpaperID);
					} else {
						TrackingHelper.setWallpaperId(context, 0);
						res = wpList.get(0);
					}
					Launcher.mStaticWallpaper = wallpaperID;
					WallpaperManager myWallpaperManager = WallpaperManager
							.getInstance(context);

					try {
						// The drawable is taken at the minDpi of the density bucket chosen by
						// ResolutionFileResolver, not at the device's own density.
						Drawable drawable = context.getResources()
								.getDrawableForDensity(res,
										ResolutionFileResolver.getInstance()
												.getCurrentDPI().minDpi);
						myWallpaperManager.setBitmap(drawableToBitmap(drawable));
					} catch (IOException e) {
						e.printStackTrace();
					}
					// The type was already saved by setWallpaperTypeStatic, but this second save
					// writes the StaticWallpaper key after mStaticWallpaper was updated.
					saveWallpaperType();
					if (intent.getBooleanExtra("ContinueSetup", false)) {
						context.sendBroadcast(new Intent("continue_setup"));
					}
				} else if (type.equals("LIVE")) {
					// Only a static setup becomes the restore point. This check must come before
					// setWallpaperTypeLive, which overwrites the stored type; from USER or NONE
					// nothing is saved.
					if (isWallpaperType(Launcher.WallpaperType.STATIC)) {
						savePrevWallpaperType();
					}
					setWallpaperTypeLive();
					WallpaperManager wallpaperManager = WallpaperManager
							.getInstance(context);
					WallpaperInfo info = wallpaperManager.getWallpaperInfo();
					String packageName = context.getPackageName();
					String className =WallpaperServiceLibGdx.class
							.getCanonicalName();
					Log.i("WallpaperHelper", "packageName=" + packageName
							+ "  className=" + className);
					ComponentName component = new ComponentName(packageName,
							className);
					// The chooser opens only when no live wallpaper is running or the running one
					// comes from another package. If this package's live wallpaper is already
					// active, only the stored type changes.
					if (info == null || !info.getPackageName().equals(packageName) ) {
						Intent liveIntent = new Intent(
								WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
						liveIntent.putExtra(
								WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
								component);
						liveIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						// Request code 20 marks a normal live switch and 22 one made during setup,
						// so the activity result can tell the two apart.
						int requestCode = 20;
						if(intent.getBooleanExtra("ContinueSetup", false)){
							requestCode = 22;
						}
						// The context must be an Activity. Any other context throws
						// ClassCastException here, which this catch logs so the thread ends
						// quietly.
						try {
							((Activity) context).startActivityForResult(liveIntent,
									requestCode);
						} catch (Exception e) {
							Log.i("WallpaperHelper",
									"Exception set live = "
											+ e.getMessage());
							e.printStackTrace();
						}
					}
				}
			}
		});
		wallpaperLoader.start();
	}

	/**
	 * A BitmapDrawable with a bitmap is returned as its own bitmap, not a copy. Any other drawable
	 * is drawn into a new ARGB_8888 bitmap of its intrinsic size, and one with no intrinsic size
	 * (a color drawable reports -1) gets a 1x1 bitmap.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap bitmap = null;

		if (drawable instanceof BitmapDrawable) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			if (bitmapDrawable.getBitmap() != null) {
				return bitmapDrawable.getBitmap();
			}
		}

		if (drawable.getIntrinsicWidth() <= 0
				|| drawable.getIntrinsicHeight() <= 0) {
			// Single color bitmap will be created of 1x1 pixel
			bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		} else {
			bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		}

		Canvas canvas = new Canvas(bitmap);
		// Bounds are set to the canvas size so the drawing fills the whole bitmap.
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * Reads the static field as it stands, without reloading preferences as isWallpaperType does.
	 */
	public static boolean isOurWallpaper() {
		return (Launcher.mWallpaperType.equals(Launcher.WallpaperType.LIVE) || Launcher.mWallpaperType
				.equals(Launcher.WallpaperType.STATIC));
	}

	public static String getLiveStateString(Context context) {
		String wallpaperLive = context.getResources().getString(
				R.string.wallpaper_settings_live);
		return wallpaperLive;
	}

	public static String getStaticStateString(Context context) {
		String wallpaperStatic = context.getResources().getString(
				R.string.wallpaper_settings_static);
		return wallpaperStatic;
	}

	/**
	 * Every type other than LIVE, including NONE and USER, is reported with the static label.
	 */
	public static String getWallpaperState(Context context) {
		String value = "";
		if (isWallpaperType(Launcher.WallpaperType.LIVE)) {
			value = getLiveStateString(context);
		} else {
			value = getStaticStateString(context);
		}
		return value;
	}

	/**
	 * Only ever moves the stored type to LIVE: when the system's live wallpaper belongs to this
	 * package but the stored type says otherwise.
	 */
	@Deprecated
	public static void checkWallpaperState(Context context) {
		Log.i("WallpaperHelper", "checkWallpaperState");
		String packageName = context.getPackageName();
		WallpaperManager wallpaperManager = WallpaperManager
				.getInstance(context);
		WallpaperInfo wallpaperInfo = wallpaperManager.getWallpaperInfo();
		if (wallpaperInfo != null) {
			boolean isOurLive = wallpaperInfo.getPackageName().equals(
					packageName);
			if (isOurLive && !isWallpaperType(Launcher.WallpaperType.LIVE)) {
				setWallpaperTypeLive();
			}
		}
	}

	/**
	 * Uses the Launcher activity if there is one, else the application; with neither, nothing is
	 * saved. MODE_MULTI_PROCESS and a synchronous commit let another process that reads the same
	 * file see the values at once.
	 */
	public static void saveWallpaperType() {
		Context context = Launcher.getInstance();
		if (context == null) {
			context = LauncherApplication.getInstance();
		}
		if (context != null) {
			SharedPreferences settings = context.getSharedPreferences(
					"LauncherCustomPrefs", Context.MODE_MULTI_PROCESS);
			SharedPreferences.Editor editor = settings.edit();

			// loadWallpaperType turns this number back with values()[n], so each constant's VALUE
			// must equal its ordinal.
			editor.putInt("WallpaperType", Launcher.mWallpaperType.VALUE);
			editor.putInt("StaticWallpaper", Launcher.mStaticWallpaper);
			editor.commit();
			Log.i("WallpaperHelper", "saveWallpaperType "
					+ Launcher.mWallpaperType);
		}
	}

	/**
	 * Writes the restore point that a later loadPrevWallpaperType reads, with PrevWallpaperActive
	 * set to true to mark it as pending.
	 */
	public static void savePrevWallpaperType() {
		Context context = Launcher.getInstance();
		if (context == null) {
			context = LauncherApplication.getInstance();
		}
		if (context != null) {
			SharedPreferences settings = context.getSharedPreferences(
					"LauncherCustomPrefs", Context.MODE_MULTI_PROCESS);
			SharedPreferences.Editor editor = settings.edit();

			editor.putInt("PrevWallpaperType", Launcher.mWallpaperType.VALUE);
			editor.putInt("PrevStaticWallpaper", Launcher.mStaticWallpaper);
			editor.putBoolean("PrevWallpaperActive", true);
			editor.commit();
			Log.i("WallpaperHelper", "savePrevWallpaperType "
					+ Launcher.mWallpaperType);
		}
	}

	/**
	 * Restores the saved fields and clears only the PrevWallpaperActive flag, leaving the other
	 * Prev keys. The final setWallpaperTypeStatic then replaces the restored type with STATIC and
	 * saves it with the restored index: a saved static wallpaper 3 becomes the current static
	 * wallpaper 3 and is broadcast.
	 */
	public static void loadPrevWallpaperType() {
		Context context = Launcher.getInstance();
		if (context == null) {
			context = LauncherApplication.getInstance();
		}
		if (context != null) {
			SharedPreferences preferences = context.getSharedPreferences(
					"LauncherCustomPrefs", Context.MODE_MULTI_PROCESS);

			// A missing key reads as 0 and so selects the first enum constant.
			Launcher.mWallpaperType = Launcher.WallpaperType
					.values()[preferences.getInt("PrevWallpaperType", 0)];
			Launcher.mStaticWallpaper = preferences
					.getInt("PrevStaticWallpaper", 0);
			preferences.edit().putBoolean("PrevWallpaperActive", false)
					.commit();

			Log.i("WallpaperHelper", "loadPrevWallpaperType "
					+ Launcher.mWallpaperType);
			setWallpaperTypeStatic();
		}
	}

	/**
	 * Removes all three Prev keys, so no restore point remains.
	 */
	public static void deletePrevWallpaperType()

	{

		Context context = Launcher.getInstance();
		if (context == null) {
			context = LauncherApplication.getInstance();
		}
		if (context != null) {
			SharedPreferences settings = context.getSharedPreferences(
					"LauncherCustomPrefs", Context.MODE_MULTI_PROCESS);
			SharedPreferences.Editor editor = settings.edit();

			editor.remove("PrevWallpaperType");
			editor.remove("PrevStaticWallpaper");
			editor.remove("PrevWallpaperActive");
			editor.commit();
			Log.i("WallpaperHelper", "deletePrevWallpaperType ");
		}
	}

	/**
	 * Overwrites both static fields from preferences. Missing keys give the first enum constant
	 * and wallpaper index 0.
	 */
	public static void loadWallpaperType() {
		Context context = Launcher.getInstance();
		if (context == null) {
			context = LauncherApplication.getInstance();
		}
		if (context != null) {
			SharedPreferences preferences = context.getSharedPreferences(
					"LauncherCustomPrefs", Context.MODE_MULTI_PROCESS);
			Launcher.mWallpaperType = Launcher.WallpaperType
					.values()[preferences.getInt("WallpaperType", 0)];
			Launcher.mStaticWallpaper = preferences.getInt("StaticWallpaper", 0);
			Log.i("WallpaperHelper", "loadWallpaperType "
					+ Launcher.mWallpaperType);
		}
	}

	/**
	 * Reloading first lets a change written by another process count, but as a side effect it
	 * replaces both Launcher fields.
	 */
	public static boolean isWallpaperType(Launcher.WallpaperType type) {
		loadWallpaperType();
		Log.i("WallpaperHelper", "isWallpaperType " + type + "=="
				+ Launcher.mWallpaperType);
		return Launcher.mWallpaperType.equals(type);
	}

	/**
	 * The order is field, then save, then broadcast, so a receiver that reads preferences already
	 * sees the new type. The three setters below follow the same order.
	 */
	public static void setWallpaperTypeNone() {
		Log.i("WallpaperHelper", "setWallpaperType None");
		Launcher.mWallpaperType = Launcher.WallpaperType.NONE;
		saveWallpaperType();
		if (getContext() != null) {
			getContext().sendBroadcast(
					new Intent("ACTION_WALLPAPER_CHANGED"));
		}
	}

	public static void setWallpaperTypeLive() {
		Log.i("WallpaperHelper", "setWallpaperType Live");
		Launcher.mWallpaperType = Launcher.WallpaperType.LIVE;
		saveWallpaperType();
		if (getContext() != null) {
			getContext().sendBroadcast(
					new Intent("ACTION_WALLPAPER_CHANGED"));
		}
	}

	public static void setWallpaperTypeStatic() {
		Log.i("WallpaperHelper", "setWallpaperType Static");
		Launcher.mWallpaperType = Launcher.WallpaperType.STATIC;
		saveWallpaperType();
		if (getContext() != null) {
			getContext().sendBroadcast(
					new Intent("ACTION_WALLPAPER_CHANGED"));
		}
	}

	public static void setWallpaperTypeUser() {
		Log.i("WallpaperHelper", "setWallpaperType User");
		Launcher.mWallpaperType = Launcher.WallpaperType.USER;
		saveWallpaperType();
		if (getContext() != null) {
			getContext().sendBroadcast(
					new Intent("ACTION_WALLPAPER_CHANGED"));
		}
	}

	/**
	 * Same fallback as the save and load methods, and it may return null when neither instance
	 * exists.
	 */
	public static Context getContext() {
		Context context = Launcher.getInstance();
		if (context == null) {
			context = LauncherApplication.getInstance();
		}
		return context;
	}
}
