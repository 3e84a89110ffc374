/*
 * Turns launcher events into analytics hits. Each public method picks a fixed category, action,
 * and optional label and value, then passes them to one of the send overloads. The ad, install,
 * open and setup methods also store an EventDetails record through EventCollector.saveEvent. All
 * send overloads share two static clients that are filled on first use: the Google Analytics
 * Tracker taken from LauncherApplication, and the FirebaseAnalytics instance. Every overload drops
 * the event unless CommonLauncher reports this launcher as the default, except the (String,
 * String, boolean) one, where a true to_send skips that check. getCountry blocks while it looks up
 * a country code, so the campaign methods call it on a new thread.
 */
package com.talbevio.analytics;

import android.content.Context;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.talbevio.at.api.ClickSource;
import com.talbevio.launcher.LauncherApplication;
import com.talbevio.launcher.R;
import com.talbevio.launcher.categories.AppCategory;
import com.talbevio.launcher.recommended.RecommendedLibrary;
import com.talbevio.settings.CommonLauncher;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Every member is static, so callers use the class directly and all of them share the two client
 * fields below.
 */
public class TrackingHelper
{
    public static final String TAG = TrackingHelper.class.getSimpleName();
    /**
     * Filled from LauncherApplication.getTracker(). The send overloads and startSession fetch it
     * only while it is null, but the news, all-apps and end session methods fetch it again on
     * every call. While it stays null, no Tracker hit is built or sent, although Firebase logging
     * in send still runs.
     */
    public static Tracker mTracker;
    /**
     * Created by FirebaseAnalytics.getInstance on the first send that finds the
     * firebase_analytics_enabled resource true. The overload taking an ArrayList of Param never
     * reads or sets it.
     */
    public static FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Category strings become the Tracker category and also the Firebase event name, so editing
     * one changes where every later hit of that kind is grouped. They must also match entries in
     * analytics_allowed_categories when that array is non-empty.
     */
    public static final String CATEGORY_BASIC = "Basic";
    public static final String CATEGORY_LAUNCHER = "Launcher";
    public static final String CATEGORY_FIRST_LAUNCH = "First Launch";
    public static final String CATEGORY_USER_BEHAVIOR = "User Behavior";
    public static final String CATEGORY_SETTINGS = "Settings";
    public static final String CATEGORY_FEED = "Feed";
    public static final String CATEGORY_WALLPAPER_USAGE = "Wallpaper Usage";
    public static final String CATEGORY_SHOP = "Shop";
    public static final String WIDGET_CONVERSION = "Widget Conversion";
    public static final String CATEGORY_APP_CONVERSION = "App Conversion";

    public static final String CATEGORY_APP_CONVERSION_ACTION = "App Conversion Action";
    public static final String CATEGORY_RECOMMENDED_APP_NOTIFICATION =
            "Monetisation: Recommended in Notifications";
    public static final String CATEGORY_RECOMMENDED_APP_NOTIFICATION_ACTION =
            "App Conversion in Recommended Notifications";
    public static final String CATEGORY_RECOMMENDED_APP_ALLAPS =
            "App Conversion allaps";
    public static final String CATEGORY_RECOMMENDED_APP_ALLAPS_ACTION =
            "App Conversion Action allaps";
    public static final String CATEGORY_RECOMMENDED_APP_WIDGET = "Recommended apps widget";
    public static final String CATEGORY_RECOMMENDED_APP_WIDGET_ACTION =
            "App conversion in recommended apps widget";
    public static final String CATEGORY_MONETIZATION = "Monetisation: Recommended in Allapps";

    public static final String CATEGORY_TAPJOY = "TapJoy";
    public static final String CATEGORY_TAPJOY_ACTION = "TapJoy Action";
    public static final String CATEGORY_LEADBOLT = "LeadBolt";
    public static final String CATEGORY_BLUESTACKS = "BlueStacks";
    public static final String CATEGORY_LEADBOLT_ACTION = "LeadBolt Action";
    public static final String CATEGORY_BLUESTACKS_ACTION = "BlueStacks Action";

    public static final String CATEGORY_BEHAVIOR = "Behavior";
    public static final String CATEGORY_BEHAVIOR_ACTION_CLICK = "Categories by click";
    public static final String CATEGORY_BEHAVIOR_ACTION_INSTALL = "Categories by install";
    public static final String CATEGORY_BEHAVIOR_ACTION_LAUNCH = "Categories by launch";
    public static final String CATEGORY_BEHAVIOR_ACTION_OLI = "Behavior Action Other Launchers Installed";
    public static final String CATEGORY_BEHAVIOR_ACTION_WIDGET_REMOVED = "Widgets Removed";
    public static final String CATEGORY_BEHAVIOR_ACTION_WIDGET_SET ="Widgets Set";
    public static final String CATEGORY_BEHAVIOR_ACTION_AIC = "Behavior Action App in Category";

    /**
     * These three are used as both action and label in the recommendation methods below. Which
     * role they take depends on whether the category is the plain one or its _ACTION twin.
     */
    public static final String EVENT_RecommendedClick = "Click";
    public static final String EVENT_RecommendedInstall = "Install";
    public static final String EVENT_RecommendedRun = "Run";
    public static final String EVENT_DEVELOPERS_APP = "TrackedApplicationAndTime";
    public static final String EVENT_AllAppsClick = "AllApps";
    public static final String EVENT_FolderClick = "Folder";

    public static final String EVENT_NEWS_WIDGET = "news widget";
    public static final String EVENT_CLOCK_WIDGET = "clock widget";
    public static final String EVENT_WEATHER_WIDGET = "weather widget";

    public static final String SETTINGS_EVENT_OPEN = "Theme Settings Opened";
    public static final String EVENT_VALUE_ON = "on";
    public static final String EVENT_VALUE_OFF = "off";

    public static final String CCS_FIRST_LAUNCH_EVENT = "First Launch";
    public static final String CCS_FIRST_LAUNCH_EVENT_WELCOME_SHOWN = "Welcome Shown";
    public static final String CCS_FIRST_LAUNCH_EVENT_WELCOME_PASSED = "Welcome Passed";
    public static final String CCS_FIRST_LAUNCH_EVENT_PERMISSION_SHOWN = "Permission Shown";
    public static final String CCS_FIRST_LAUNCH_EVENT_PERMISSION_PASSED = "Permission Passed";
    public static final String CCS_FIRST_LAUNCH_EVENT_COMPLETE = "Setup Complete";
    public static final String CCS_FIRST_LAUNCH_GAME_LINK_CLICK = "Game Link Click";
    public static final String CCS_FIRST_LAUNCH_CLOSE_TUTORIAL = "Succes Screen Close";

    public static final String CCS_CATEGORY_NEW_WIDGET = "New Widget";
    public static final String CCS_EVENT_LOCK_PATTERN = "Lock Pattern";
    public static final String CCS_EVENT_LOCK_PHONEDEFAULT = "Lock Default";
    public static final String CCS_EVENT_LOCK_SWIPE = "Lock Swipe";

    public static final String CCS_CATEGORY_WALLPAPER_USAGE = "Wallpapers Usage";

    /**
     * The settings methods further down repeat several of these values as string literals rather
     * than using the constants. A change to a value here must therefore be made there too, or the
     * two will report under different actions.
     */
    public static final String CCS_EVENT_MORE_UPDATE = "css.settings.more.update";
    public static final String CCS_EVENT_MORE_TALBEVIO = "css.settings.more.talbevio";
    public static final String CCS_EVENT_MORE_CHAR_ANIMATION = "css.settings.more.char.animation";
    public static final String CCS_EVENT_MORE_REMOVE = "Remove Theme";
    public static final String CCS_EVENT_MORE_VISITSITE = "css.settings.more.visitsite";
    public static final String CCS_EVENT_MORE_SORTING = "Sorting";
    public static final String CCS_EVENT_MORE_SOUND = "Sounds";

    public static final String CCS_EVENT_WALLPAPER_WIDGET = "ccs.wallsad.widget";
    public static final String CCS_EVENT_SHOP_SCREEN = "ccs.walls.shop.shown";
    public static final String CCS_EVENT_SHOP_PURCHASE_INIT = "ccs.wallaper.shop.purchase_initiated";
    public static final String CCS_EVENT_SHOP_PURCHASE = "ccs.wallaper.shop.purchased";
    public static final String CCS_EVENT_SHOP_SET = "ccs.wallaper.shop.set";

    public static  boolean fromWidget = false;

    public static final String CATEGORY_WALLPAPER_USAGE_ACTION_PS = "Popup Shown";
    public static final String CATEGORY_WALLPAPER_USAGE_ACTION_PA = "Popup Action";
    public static final String CATEGORY_WALLPAPER_USAGE_ACTION_SIS = "Set in Settings";
    public static final String CATEGORY_WALLPAPER_USAGE_ACTION_SIW = "Set in Widget";
    public static final String CATEGORY_WALLPAPER_USAGE_ACTION_SW = "Set Wallpaper";
    public static final String CATEGORY_WALLPAPER_USAGE_ACTION_SLW = "Live Wallpaper";

    public static final String CATEGORY_WALLPAPER_USAGE_ACTION_UIS = "Unlock in Settings";
    public static final String CATEGORY_WALLPAPER_USAGE_ACTION_UIW = "Unlock in Widget";

    public static final String CCS_EVENT_LAUNCER_SESSION = "Launcher Session";


    /* First Launch
	 */

    public static void firstLaunch(Context c)
    {
        // Goes through the plain overload, so nothing is sent until this launcher is the default.
        send(c, CATEGORY_FIRST_LAUNCH, CCS_FIRST_LAUNCH_EVENT);
    }

    public static void firstLaunchWelcomeShown(Context c)
    {
        // The THEME_INSTALLATION record is saved before any analytics call. It does not depend on
        // the default-launcher check, because that check lives only inside send.
        EventDetails details = new EventDetails();
        details.eventType = EventCollector.EventType.THEME_INSTALLATION;
        EventCollector.saveEvent(c, details);

        // Passing true selects the overload that ORs to_send with the default check. The welcome
        // hit is therefore sent even while another launcher is still the default.
        send(c, CATEGORY_FIRST_LAUNCH, CCS_FIRST_LAUNCH_EVENT_WELCOME_SHOWN,
                true);
    }

    public static void firstLaunchWelcomeClosed(Context c)
    {
        // Also forced with true. The permission steps below use the plain overload, so they are
        // dropped until this launcher becomes the default.
        send(c, CATEGORY_FIRST_LAUNCH, CCS_FIRST_LAUNCH_EVENT_WELCOME_PASSED,
                true);
    }

    public static void firstLaunchPermissionShown(Context c)
    {
        send(c, CATEGORY_FIRST_LAUNCH, CCS_FIRST_LAUNCH_EVENT_PERMISSION_SHOWN);
    }

    public static void firstLaunchPermissionClosed(Context c)
    {
        send(c, CATEGORY_FIRST_LAUNCH, CCS_FIRST_LAUNCH_EVENT_PERMISSION_PASSED);
    }

    public static void firstLaunchTermsAndConditions(Context c)
    {
    }

    public static void firstLaunchWidgetPassed(Context c)
    {
    }

    public static void firstLaunchComplete(Context c)
    {
        // Stores a THEME_ACTIVATION record before the setup-complete hit, which itself is gated by
        // the default-launcher check.
        EventDetails details = new EventDetails();
        details.eventType = EventCollector.EventType.THEME_ACTIVATION;
        EventCollector.saveEvent(c, details);

        send(c, CATEGORY_FIRST_LAUNCH, CCS_FIRST_LAUNCH_EVENT_COMPLETE);
    }

    public static void firstLaunchWallpaperSet(Context c)
    {
    }

    public static void firstLaunchGameInstall(Context c)
    {
        send(c, CATEGORY_FIRST_LAUNCH, CCS_FIRST_LAUNCH_GAME_LINK_CLICK);
    }

    public static void firstLaunchCloseTutorial(Context c)
    {
        send(c, CATEGORY_FIRST_LAUNCH, CCS_FIRST_LAUNCH_CLOSE_TUTORIAL);
    }

/*
    feed
     */

    public static void feedRopePulled(Context c)
    {
        // Feed events use fixed action literals. Only feedNewsClick and feedScrolledAds add a
        // label.
        send(c, CATEGORY_FEED, "Rope Pulled");
    }

    public static void feedNewsClick(Context c, String newsService)
    {
        send(c, CATEGORY_FEED, "News Click", newsService);
    }

    public static void feedBannerClick(Context c)
    {
        send(c, CATEGORY_FEED, "Banner Click");
    }
	
	public static void feedScrolledAds(Context c, int adsCount)
	{
		// The count is turned into a label by string concatenation, because the label overloads
		// take a String. For example, adsCount 3 gives the label "3".
		send(c, CATEGORY_FEED, "Scrolled ads", ""+adsCount);
	}
		

    public static void wallpaperWidgetAdd(Context c)
    {
    }

    public static void wallpaperWidgetRemove(Context c)
    {
    }

    public static void wallpaperWidgetClick(Context c)
    {
    }

/*
	wallpapers shop
	 */

    public static void wallpapersShop(Context c)
    {
    }

    public static void setFromWidget(boolean val)
    {
        // Only stores the flag in the public static field; it sends no event.
        fromWidget = val;
    }

    public static void wallpapersShopPurchaseInit(Context c, int wallpaperId)
    {
    }

    public static void wallpapersShopPurchase(Context c, int wallpaperId)
    {
    }

    public static void wallpapersSet(Context c, int wallpaperId)
    {
    }

/*
	lock screen
	 */

    public static void setSwipeLockScreen(Context c)
    {
        // The three lock-screen choices share CATEGORY_SETTINGS and differ only in their action
        // constant.
        send(c, CATEGORY_SETTINGS, CCS_EVENT_LOCK_SWIPE);
    }

    public static void setPatternLockScreen(Context c)
    {
        send(c, CATEGORY_SETTINGS, CCS_EVENT_LOCK_PATTERN);
    }

    public static void setNativeLockScreen(Context c)
    {
        send(c, CATEGORY_SETTINGS, CCS_EVENT_LOCK_PHONEDEFAULT);
    }
	
	public static void settingsOpened(Context c)
	{
		send(c, CATEGORY_SETTINGS, SETTINGS_EVENT_OPEN);
	}

	/*
	settings
	 */

	public static void setSoundOn(Context c)
	{
		// Each toggle reports one action with the label EVENT_VALUE_ON or EVENT_VALUE_OFF, not two
		// separate actions. The same pattern holds for sorting and character animation.
		send(c, CATEGORY_SETTINGS, "Sounds", EVENT_VALUE_ON);
	}

	public static void setSoundOff(Context c)
	{
		send(c, CATEGORY_SETTINGS, "Sounds", EVENT_VALUE_OFF);
	}

	public static void setSortingOn(Context c)
	{
		send(c, CATEGORY_SETTINGS, "Sorting", EVENT_VALUE_ON);
	}

	public static void setSortingOff(Context c)
	{
		send(c, CATEGORY_SETTINGS, "Sorting", EVENT_VALUE_OFF);
	}

	public static void setCharAnimationOn(Context c)
	{
		// This literal equals CCS_EVENT_MORE_CHAR_ANIMATION. Both toggles must keep the same
		// string so their on and off hits stay under one action.
		send(c, CATEGORY_SETTINGS, "css.settings.more.char.animation", EVENT_VALUE_ON);
	}
	public static void setCharAnimationOff(Context c)
	{
		send(c, CATEGORY_SETTINGS,"css.settings.more.char.animation", EVENT_VALUE_OFF);
	}
	public static void openTalbeVio(Context c)
	{
		send(c, CATEGORY_SETTINGS, "css.settings.more.talbevio");
	}
	public static void removeTheme(Context c)
	{
		send(c, CATEGORY_SETTINGS, "Remove Theme");
	}
	public static void visitWebSite(Context c)
	{
		send(c, CATEGORY_SETTINGS, "css.settings.more.visitsite");
	}

/*
old widgets
 */

    public static void newsWidgetOnEvent(Context c)
    {
    }

    public static void newsWidgetOffEvent(Context c)
    {
    }

    public static void clockWidgetOnEvent(Context c)
    {
    }

    public static void clockWidgetOffEvent(Context c)
    {
    }

    public static void weatherWidgetOnEvent(Context c)
    {
    }

    public static void weatherWidgetOffEvent(Context c)
    {
    }

    public static void timeLaunchedDeveloperAppEvent(Context c,
                                                     String packageName, long timeSpentMilliseconds)
    {
        // Uses the value overload. The package name becomes the label and the elapsed milliseconds
        // the value, so 90 seconds is sent as 90000.
        send(c, CATEGORY_BASIC, EVENT_DEVELOPERS_APP, packageName,
                timeSpentMilliseconds);
    }

    public static void originalThemeInstalled(Context c, boolean bInstalled)
    {
        // Maps the boolean to the label "YES" or "NO", because the label overload takes only
        // strings.
        String installedValue = "NO";
        if (bInstalled)
            installedValue = "YES";

        send(c, CATEGORY_BASIC, "Original game installed", installedValue);
    }

    /*
     * advertising
     */

    public static void gameWidgetClick(Context c)
    {
        // The three game-widget methods share category and action, and differ only in the label
        // Click, Install or Run.
        send(c, WIDGET_CONVERSION, "Game Widget", "Click");
    }

    public static void gameWidgetInstall(Context c)
    {
        send(c, WIDGET_CONVERSION, "Game Widget", "Install");
    }

    public static void gameWidgetRun(Context c)
    {
        send(c, WIDGET_CONVERSION, "Game Widget", "Run");
    }

    /*
     * impressions
     */

    public static void promoClick(Context c, String packageID)
    {
        // Records an AD_CLICK with PROMO_WIDGET as the source through EventCollector only. No
        // Tracker or Firebase hit is sent for promo clicks.
        EventDetails details = new EventDetails();
        details.eventType = EventCollector.EventType.AD_CLICK;
        details.packageName = packageID;
        details.clickSource = ClickSource.PROMO_WIDGET;
        EventCollector.saveEvent(c, details);
    }

    public static void promoInstall(Context c, String packageID)
    {
        // Same local-only pattern as promoClick, with APP_INSTALL as the event type and the same
        // PROMO_WIDGET source.
        EventDetails details = new EventDetails();
        details.eventType = EventCollector.EventType.APP_INSTALL;
        details.packageName = packageID;
        details.clickSource = ClickSource.PROMO_WIDGET;
        EventCollector.saveEvent(c, details);
    }

    public static void appLaunch(Context c, String packageID)
    {
        // App opens outside the recommendation flow are recorded with ClickSource.UNDEFINED and
        // are not sent to analytics.
        EventDetails details = new EventDetails();
        details.eventType = EventCollector.EventType.APP_OPEN;
        details.packageName = packageID;
        details.clickSource = ClickSource.UNDEFINED;
        EventCollector.saveEvent(c, details);
    }

    // type: 0 - all apps, 1 - recommended apps widget, 2 - notifications
    public static void recommendedClick(Context c, String category,
                                        String packageID, String provider, int type)
    {

        // The local AD_CLICK record uses the RECOMMENDATIONS source, unlike promoClick's
        // PROMO_WIDGET, so the two click paths stay apart in EventCollector.
        EventDetails details = new EventDetails();
        details.eventType = EventCollector.EventType.AD_CLICK;
        details.packageName = packageID;
        details.clickSource = ClickSource.RECOMMENDATIONS;
        EventCollector.saveEvent(c, details);

        // Uses the label overload, so this summary hit carries the package as its label and obeys
        // the default-launcher check.
        send(c, "All Apps Conversion", EVENT_RecommendedClick,
                packageID);

        // Both entries become custom fields on the Tracker hit through EventBuilder.set in the
        // ArrayList overload. That overload sends them to the Tracker only, never to Firebase.
        ArrayList<Param> parameters = new ArrayList<Param>(2);
        parameters.add(new Param("category", category));
        parameters.add(new Param("packageID", packageID));

        // provider is the receiver of equals, so a null provider throws here before any further
        // hit is sent. A name that matches none of the three branches simply adds no provider
        // hits.
        if (provider.equals("LeadBolt"))
        {
            // The plain category gets the package as action and the event as label, while its
            // _ACTION twin swaps the two. This lets reports group clicks either per package or per
            // event. The third provider branch sends only the _ACTION form.
            send(c, CATEGORY_LEADBOLT, packageID,
                    EVENT_RecommendedClick, parameters);
            send(c, CATEGORY_LEADBOLT_ACTION, EVENT_RecommendedClick,
                    packageID, parameters);
        }
        else if (provider.equals("TapJoy"))
        {
            send(c, CATEGORY_TAPJOY, packageID,
                    EVENT_RecommendedClick, parameters);
            send(c, CATEGORY_TAPJOY_ACTION, EVENT_RecommendedClick,
                    packageID, parameters);
        }
        else if (provider.equals("BlueStacks"))
        {
            send(c, CATEGORY_BLUESTACKS_ACTION, EVENT_RecommendedClick, packageID, parameters);
        }

        Log.d("tracking", "recommendedClick source=" + type);

        // type selects one placement pair. For example, type 1 with package pkg.x sends category
        // "Recommended apps widget" with action pkg.x and label Click. It then sends the widget
        // _ACTION category with action Click and label pkg.x. Any value other than 0, 1 or 2 adds
        // no placement hits.
        if (type == 0)
        {
            send(c, CATEGORY_RECOMMENDED_APP_ALLAPS, packageID,
                    EVENT_RecommendedClick, parameters);
            send(c, CATEGORY_RECOMMENDED_APP_ALLAPS_ACTION,
                    EVENT_RecommendedClick, packageID, parameters);
        }
        else if (type == 1)
        {
            send(c, CATEGORY_RECOMMENDED_APP_WIDGET, packageID,
                    EVENT_RecommendedClick, parameters);
            send(c, CATEGORY_RECOMMENDED_APP_WIDGET_ACTION,
                    EVENT_RecommendedClick, packageID, parameters);
        }
        else if (type == 2)
        {
            send(c, CATEGORY_RECOMMENDED_APP_NOTIFICATION, packageID,
                    EVENT_RecommendedClick, parameters);
            send(c, CATEGORY_RECOMMENDED_APP_NOTIFICATION_ACTION,
                    EVENT_RecommendedClick, packageID, parameters);
        }

        // These two hits go out whatever the provider or type. With a matching provider of the
        // first two kinds and a type of 0 to 2, one click yields eight Tracker calls, fewer if
        // isAllowed filters some.
        send(c, CATEGORY_APP_CONVERSION, packageID, EVENT_RecommendedClick,
                parameters);
        send(c, CATEGORY_APP_CONVERSION_ACTION, EVENT_RecommendedClick,
                packageID, parameters);

        // The behaviour hit takes its label from the category string passed in by the caller.
        send(c, CATEGORY_BEHAVIOR, CATEGORY_BEHAVIOR_ACTION_CLICK, category);

    }

    public static void recommendedInstall(Context c, AppCategory category,
                                          String packageID, String provider, int type)
    {
        EventDetails details = new EventDetails();
        details.eventType = EventCollector.EventType.APP_INSTALL;
        details.packageName = packageID;
        details.clickSource = ClickSource.RECOMMENDATIONS;
        // Install records use APP_INSTALL with the RECOMMENDATIONS source, matching the click
        // record above, so the two can be paired per package.
        EventCollector.saveEvent(c, details);

        send(c, "All Apps Conversion", EVENT_RecommendedInstall,
                packageID);

        // Only packageID goes into the parameters. The behaviour label below comes from
        // RecommendedLibrary, not from the AppCategory argument.
        ArrayList<Param> parameters = new ArrayList<Param>(2);
        parameters.add(new Param("packageID", packageID));

        // The category id is read before saveRecommended stores the package. The result of
        // getRecommendedCategory(packageID) is dereferenced with getId, so a null result would
        // throw at this point and nothing after it would be sent.
        String cat = RecommendedLibrary.getInstance()
                .getRecommendedCategory(packageID).getId();
        RecommendedLibrary.getInstance().saveRecommended(c, packageID);

        if (provider.equals("LeadBolt"))
        {
            send(c, CATEGORY_LEADBOLT, packageID,
                    EVENT_RecommendedInstall, parameters);
            send(c, CATEGORY_LEADBOLT_ACTION,
                    EVENT_RecommendedInstall, packageID, parameters);
        }
        else if (provider.equals("TapJoy"))
        {
            send(c, CATEGORY_TAPJOY, packageID,
                    EVENT_RecommendedInstall, parameters);
            send(c, CATEGORY_TAPJOY_ACTION,
                    EVENT_RecommendedInstall, packageID, parameters);
        }
        else if (provider.equals("BlueStacks"))
        {
            send(c, CATEGORY_BLUESTACKS_ACTION,
                    EVENT_RecommendedInstall, packageID, parameters);
        }

        if (type == 0)
        {
            send(c, CATEGORY_RECOMMENDED_APP_ALLAPS, packageID,
                    EVENT_RecommendedInstall, parameters);
            send(c, CATEGORY_RECOMMENDED_APP_ALLAPS_ACTION,
                    EVENT_RecommendedInstall, packageID, parameters);
        }
        else if (type == 1)
        {
            send(c, CATEGORY_RECOMMENDED_APP_WIDGET, packageID,
                    EVENT_RecommendedInstall, parameters);
            send(c, CATEGORY_RECOMMENDED_APP_WIDGET_ACTION,
                    EVENT_RecommendedInstall, packageID, parameters);
        }
        else if (type == 2)
        {
            send(c, CATEGORY_RECOMMENDED_APP_NOTIFICATION, packageID,
                    EVENT_RecommendedInstall, parameters);
            send(c, CATEGORY_RECOMMENDED_APP_NOTIFICATION_ACTION,
                    EVENT_RecommendedInstall, packageID, parameters);
        }

        send(c, CATEGORY_APP_CONVERSION, packageID,
                EVENT_RecommendedInstall, parameters);
        send(c, CATEGORY_APP_CONVERSION_ACTION,
                EVENT_RecommendedInstall, packageID, parameters);

        // Labelled with the id looked up from RecommendedLibrary above.
        send(c, CATEGORY_BEHAVIOR, CATEGORY_BEHAVIOR_ACTION_INSTALL, cat);
    }

    public static void recommendedRun(Context c, String packageID,
                                      String provider, int type)
    {
        // Open records use APP_OPEN with the RECOMMENDATIONS source, completing the click, install
        // and open trio for the package.
        EventDetails details = new EventDetails();
        details.eventType = EventCollector.EventType.APP_OPEN;
        details.packageName = packageID;
        details.clickSource = ClickSource.RECOMMENDATIONS;
        EventCollector.saveEvent(c, details);

        send(c, "All Apps Conversion", EVENT_RecommendedRun, packageID);

        ArrayList<Param> parameters = new ArrayList<Param>(2);
        parameters.add(new Param("packageID", packageID));

        // This overload takes the Context and returns the category String directly. It runs before
        // removeRecommended is called for the same package.
        String cat = RecommendedLibrary.getInstance().getRecommendedCategory(c, packageID);

        RecommendedLibrary.getInstance().removeRecommended(c, packageID);
        // The provider is logged before it is compared, so a run with an unmatched provider name
        // still leaves a trace in the log.
        Log.i("tracking", "Run provider = " + provider);
        if (provider.equals("LeadBolt"))
        {
            send(c, CATEGORY_LEADBOLT, packageID, EVENT_RecommendedRun,
                    parameters);
            send(c, CATEGORY_LEADBOLT_ACTION, EVENT_RecommendedRun,
                    packageID, parameters);
        }
        else if (provider.equals("TapJoy"))
        {
            send(c, CATEGORY_TAPJOY, packageID, EVENT_RecommendedRun,
                    parameters);
            send(c, CATEGORY_TAPJOY_ACTION, EVENT_RecommendedRun,
                    packageID, parameters);
        }
        else if (provider.equals("BlueStacks"))
        {
            send(c, CATEGORY_BLUESTACKS_ACTION, EVENT_RecommendedRun,
                    packageID, parameters);
        }

        if (type == 0)
        {
            send(c, CATEGORY_RECOMMENDED_APP_ALLAPS, packageID,
                    EVENT_RecommendedRun, parameters);
            send(c, CATEGORY_RECOMMENDED_APP_ALLAPS_ACTION,
                    EVENT_RecommendedRun, packageID, parameters);
        }
        else if (type == 1)
        {
            send(c, CATEGORY_RECOMMENDED_APP_WIDGET, packageID,
                    EVENT_RecommendedRun, parameters);
            send(c, CATEGORY_RECOMMENDED_APP_WIDGET_ACTION,
                    EVENT_RecommendedRun, packageID, parameters);
        }
        else if (type == 2)
        {
            send(c, CATEGORY_RECOMMENDED_APP_NOTIFICATION, packageID,
                    EVENT_RecommendedRun, parameters);
            send(c, CATEGORY_RECOMMENDED_APP_NOTIFICATION_ACTION,
                    EVENT_RecommendedRun, packageID, parameters);
        }

        send(c, CATEGORY_APP_CONVERSION, packageID, EVENT_RecommendedRun,
                parameters);
        send(c, CATEGORY_APP_CONVERSION_ACTION, EVENT_RecommendedRun,
                packageID, parameters);

        // Uses the category read before removal as the behaviour label for the launch.
        send(c, CATEGORY_BEHAVIOR, CATEGORY_BEHAVIOR_ACTION_LAUNCH, cat);
    }

    /*
     * Wallpapers usage
     */

    public static void popupShow(Context c, boolean bFirst)
    {
        // Label is "First" when bFirst is true, otherwise "Second".
        String category = "First";
        if (!bFirst)
            category = "Second";

        send(c, CATEGORY_WALLPAPER_USAGE, CATEGORY_WALLPAPER_USAGE_ACTION_PS,
                category);
    }
    /**
     * The action string from the caller is passed through unchanged as the label.
     */
    public static void popupAction(Context c, String action)
    {
        send(c, CATEGORY_WALLPAPER_USAGE, CATEGORY_WALLPAPER_USAGE_ACTION_PA,
                action);
    }
    public static void setInSettings(Context c, boolean isLive)
    {
        // isLive true gives the label "Live", false gives "Static". The wallpaperSet methods
        // further down take the opposite flag, isStatic.
        String category = "Static";
        if (isLive)
            category = "Live";

        send(c, CATEGORY_WALLPAPER_USAGE,
                CATEGORY_WALLPAPER_USAGE_ACTION_SIS, category);
    }
    public static void setInWidget(Context c, boolean isLive)
    {
        String category = "Static";
        if (isLive)
            category = "Live";
        send(c, CATEGORY_WALLPAPER_USAGE,
                CATEGORY_WALLPAPER_USAGE_ACTION_SIW, category);
    }
    /**
     * Reported under CATEGORY_SETTINGS, not the wallpaper-usage category, with the label "On" or
     * "Off".
     */
    public static void setLiveWallpaper(Context c, boolean liveWallpaperset)
    {
        String category = "Off";
        if (liveWallpaperset)
            category = "On";

        send(c, CATEGORY_SETTINGS, CATEGORY_WALLPAPER_USAGE_ACTION_SLW,
                category);
    }
    public static void setWallpaperId(Context c, int id)
    {
        // The numeric id becomes the label, so id 7 is sent as "7".
        String category = Integer.toString(id);
        send(c, CATEGORY_SETTINGS, CATEGORY_WALLPAPER_USAGE_ACTION_SW, category);
    }

    /**
     * in setting page
     */

    public static void unlockInSettings(Context c, String packageID,
                                        long timeSpentMilliseconds)
    {
        // The package is the label and the milliseconds the value. The widget variant below
        // differs only in its action.
        send(c, CATEGORY_WALLPAPER_USAGE,
                CATEGORY_WALLPAPER_USAGE_ACTION_UIS, packageID,
                timeSpentMilliseconds);
    }

    /**
     * Wallpaper widget
     */

    public static void unlockInWidget(Context c, String packageID,
                                      long timeSpentMilliseconds)
    {
        send(c, CATEGORY_WALLPAPER_USAGE,
                CATEGORY_WALLPAPER_USAGE_ACTION_UIW, packageID,
                timeSpentMilliseconds);
    }

	/*
 		feed
	 */

    public static void newsFeedTimeSpent(Context c,
                                         long timeSpentMilliseconds)
    {
        // Action "FeedTime" with the fixed label "Time Spent", so only the value varies between
        // calls.
        send(c, CATEGORY_FEED, "FeedTime", "Time Spent", timeSpentMilliseconds);
    }
    /*
 		all apps
	 */

    public static void allappsTimeSpent(Context c,
                                        long timeSpentMilliseconds)
    {
        // Same shape as the feed timer, but under CATEGORY_BEHAVIOR with the action "Time in
        // AllApps".
        send(c, CATEGORY_BEHAVIOR, "Time in AllApps", "Time Spent",
                timeSpentMilliseconds);
    }

    public static String getCategoryName(Context c)
    {
        // Returns the application package name as is, with no lookup of any category.
        String categoryName = c.getPackageName();
        return categoryName;
    }

    public static void widgetCampaignClick(final Context c,
                                           final String widgetCategory)
    {
        // Each call starts its own thread, because getCountry waits on task.get(). The category is
        // "Campaign " followed by widgetCategory, so "games" becomes "Campaign games", and the
        // country code is the label.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                send(c, "Campaign " + widgetCategory,
                        TrackingHelper.EVENT_RecommendedClick,
                        TrackingHelper.getCountry(c));
            }
        }).start();
    }

    public static void widgetCampaignRun(final Context c,
                                         final String widgetCategory)
    {
        // Same threading as widgetCampaignClick, with EVENT_RecommendedRun as the action.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                send(c, "Campaign " + widgetCategory,
                        TrackingHelper.EVENT_RecommendedRun,
                        TrackingHelper.getCountry(c));
            }
        }).start();
    }

    public static void widgetCampaignWasInstalled(final Context c,
                                                  final String widgetCategory)
    {
        // Uses the literal action "Was Installed" rather than one of the recommendation event
        // constants.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                send(c, "Campaign " + widgetCategory, "Was Installed",
                        TrackingHelper.getCountry(c));
            }
        }).start();
    }

    public static void widgetCampaignInstall(final Context c,
                                             final String widgetCategory)
    {
        // Same threading as the other campaign methods, with EVENT_RecommendedInstall as the
        // action.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                send(c, "Campaign " + widgetCategory,
                        TrackingHelper.EVENT_RecommendedInstall,
                        TrackingHelper.getCountry(c));
            }
        }).start();
    }

    /**
     * Blocks the calling thread until the background lookup finishes, because task.get() waits for
     * the result. The widgetCampaign methods call it from a new Thread for that reason. The
     * country is taken from the last passive location through the Geocoder. If that lookup throws,
     * for example when no last location is known or the Geocoder returns no address, or the
     * address has no country code, the default locale's country is used instead. If get() itself
     * fails, the result is an empty string.
     */
    public static String getCountry(final Context c)
    {
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>()
        {

            @Override
            protected String doInBackground(Void... params)
            {
                String country = "";

                try
                {
                    LocationManager locationManager = (LocationManager) c
                            .getSystemService(Context.LOCATION_SERVICE);
                    Location location = locationManager
                            .getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
                    Geocoder geocoder = new Geocoder(c);
                    // Only one address is requested, and only its country code is kept.
                    country = geocoder
                            .getFromLocation(location.getLatitude(),
                                    location.getLongitude(), 1).get(0)
                            .getCountryCode();

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                // fall back to the default locale when the location gave no country
                if (country == null || country.equals(""))
                {
                    country = Locale.getDefault().getCountry();
                }
                return country;
            }

        };
        task.execute();

        String ret = "";

        try
        {
            ret = task.get();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return ret;
    }
    public static void otherLauncherInstalled(Context c, String installedLauncher, boolean to_send)
    {

        // The value is 1 when to_send is true and 0 otherwise. Here to_send does not gate sending:
        // the hit always goes through the value overload.
        long value_to_send = 0;
        if(to_send){
            value_to_send = 1;
        }
        send(c, CATEGORY_BEHAVIOR, CATEGORY_BEHAVIOR_ACTION_OLI, installedLauncher , value_to_send);

    }
    public static void allAppsClick(Context c)
    {
    }

    public static void folderClick(Context c)
    {
    }
    public static void appInCategory(Context c, String categories, long count)
    {
        // The number of apps is sent as the hit value and the categories string as the label.
        send(c, CATEGORY_BEHAVIOR, CATEGORY_BEHAVIOR_ACTION_AIC , categories, count);
    }
    public static void setWidget(Context c, String widgetName)
    {
        // Widget additions are reported under CATEGORY_FIRST_LAUNCH, while removeWidget below uses
        // CATEGORY_BEHAVIOR.
        send(c, CATEGORY_FIRST_LAUNCH, CATEGORY_BEHAVIOR_ACTION_WIDGET_SET , widgetName);
    }
    public static void removeWidget(Context c, String widgetName)
    {
        send(c, CATEGORY_BEHAVIOR, CATEGORY_BEHAVIOR_ACTION_WIDGET_REMOVED, widgetName);
    }
    public static void installCategory(Context c, String category)
    {
        send(c, CATEGORY_BEHAVIOR, CATEGORY_BEHAVIOR_ACTION_INSTALL , category);
    }
    /**
     * Bundle keys for Firebase events. Only ACTION, LABEL and VALUE are put into bundles here,
     * because the category is passed as the Firebase event name itself. The constants are
     * compile-time values, so they can be read without creating the inner class.
     */
    public class FirebaseParam
    {
        public static final String EVENT = "event_name";
        public static final String CATEGORY = "category_name";
        public static final String ACTION = "action_name";
        public static final String LABEL = "label_name";
        public static final String VALUE = "value";

        protected FirebaseParam()
        {
        }
    }


    public static void launchSession(Context c, long session)
    {
        // The label is always "session", and the session argument is the value.
        send(c, CATEGORY_LAUNCHER, CCS_EVENT_LAUNCER_SESSION, "session", session);
    }

    public static void searchBarClick(Context c)
    {
        send(c, CATEGORY_USER_BEHAVIOR, "Google Search");
    }

    public static void searchBarVoiceClick(Context c)
    {
        send(c, CATEGORY_USER_BEHAVIOR, "Google Hello");
    }

    public static void newsWidgetClick(Context c)
    {
        send(c, CCS_CATEGORY_NEW_WIDGET, "News click");
    }

    public static void newsWidgetAdClick(Context c)
    {
        send(c, CCS_CATEGORY_NEW_WIDGET, "Ad click");
    }
    /**
     * isStatic true gives "Static" and false gives "Live". This is the reverse flag sense of
     * setInSettings and setInWidget, which take isLive.
     */
    public static void wallpaperSetOnSetup(Context c, boolean isStatic)
    {
        String val = "Live";
        if (isStatic)
            val = "Static";
        send(c, CCS_CATEGORY_WALLPAPER_USAGE, "Set on Setup", val);
    }
    public static void wallpaperSetOnSettings(Context c, boolean isStatic)
    {
        String val = "Live";
        if (isStatic)
            val = "Static";
        send(c, CCS_CATEGORY_WALLPAPER_USAGE, "Set in Settings", val);
    }
    public static void wallpaperSetInWidget(Context c, boolean isStatic)
    {
        String val = "Live";
        if (isStatic)
            val = "Static";
        send(c, CCS_CATEGORY_WALLPAPER_USAGE, "Set in Widget", val);
    }
    public static void wallpaperSetOther(Context c)
    {
        send(c, CCS_CATEGORY_WALLPAPER_USAGE, "Set Other");
    }

    public static void startSession(Context c)
    {
        // Session hits follow the same default-launcher rule as events. Returning here skips the
        // tracker lookup as well.
        if (!CommonLauncher.isMyLauncherDefault(c, false)) return;

        Log.i("tracking", "startSession ");
        // Unlike the other session methods, this one reuses an existing tracker and fetches it
        // only while the field is null.
        if (mTracker == null)
        {
            LauncherApplication application = (LauncherApplication) c
                    .getApplicationContext();
            mTracker = application.getTracker();
        }

        if (mTracker != null)
        {
            mTracker.setScreenName("launcher");
            // setNewSession starts a new Analytics session with this hit, and the screen name set
            // just before is attached to it.
            mTracker.send(new HitBuilders.ScreenViewBuilder().setNewSession().build());
        }
    }

    public static void startNewsSession(Context c)
    {
        if (!CommonLauncher.isMyLauncherDefault(c, false)) return;
        Log.i("tracking", "startNewsSession ");
        // Fetches the tracker on every call, replacing whatever the field held.
        LauncherApplication application = (LauncherApplication) c
                .getApplicationContext();
        mTracker = application.getTracker();

        if (mTracker != null)
        {
            mTracker.setScreenName("news");
            mTracker.send(new HitBuilders.ScreenViewBuilder().setNewSession()
                    .build());
        }
    }

    public static void startAllapsSession(Context c)
    {
        if (!CommonLauncher.isMyLauncherDefault(c, false)) return;

        Log.i("tracking", "endNewsSession ");
        LauncherApplication application = (LauncherApplication) c
                .getApplicationContext();
        mTracker = application.getTracker();

        if (mTracker != null)
        {
            // The screen name is "allapps", so all-apps time is reported apart from the "launcher"
            // and "news" screens.
            mTracker.setScreenName("allapps");
            mTracker.send(new HitBuilders.ScreenViewBuilder().setNewSession()
                    .build());
        }
    }

    public static void endSession(Context c)
    {
        if (!CommonLauncher.isMyLauncherDefault(c, false)) return;

        Log.i("tracking", "endSession ");
        LauncherApplication application = (LauncherApplication) c
                .getApplicationContext();
        mTracker = application.getTracker();

        if (mTracker != null)
        {
            // Ends the previous screen by starting a new session named "lockscreen". No session is
            // closed explicitly.
            mTracker.setScreenName("lockscreen");
            mTracker.send(new HitBuilders.ScreenViewBuilder().setNewSession()
                    .build());
        }
    }

    /**
     * Base pattern for the overloads below: check that this launcher is the default, obtain the
     * tracker, send the Tracker hit only if isAllowed passes, then log a Firebase event when the
     * resource flag is on.
     */
    public static void send(Context c, String categoryName, String action)
    {
        if (!CommonLauncher.isMyLauncherDefault(c, false)) return;

        Log.i("tracking", "categoryName=" + categoryName + ";action "
                + action);
        if (mTracker == null)
        {
            LauncherApplication application = (LauncherApplication) c
                    .getApplicationContext();
            mTracker = application.getTracker();
        }

        // isAllowed gates only the Tracker hit. The Firebase event below is logged whatever
        // isAllowed returns.
        if (mTracker != null && isAllowed(c,categoryName, action))
        {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory(categoryName).setAction(action).build());
        }

        // The flag is read from resources on every call, so each build can switch Firebase logging
        // on or off without code changes.
        boolean isFirebaseEnabled = c.getResources().getBoolean(
                R.bool.firebase_analytics_enabled);
        if (isFirebaseEnabled)
        {
            if (mFirebaseAnalytics == null)
            {
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(c
                        .getApplicationContext());
            }

            if (mFirebaseAnalytics != null)
            {
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseParam.ACTION, action);

                // The category is the Firebase event name. For example, feedRopePulled logs event
                // "Feed" with action_name "Rope Pulled".
                mFirebaseAnalytics.logEvent(categoryName, bundle);
            }
        }
    }
    public static void send(Context c, String categoryName, String action,
                             boolean to_send)
    {
        // A true to_send skips the default check entirely. A false one makes this overload behave
        // exactly like the three-argument send.
        if (to_send || CommonLauncher.isMyLauncherDefault(c, false))
        { // bypass filter
            Log.i("tracking", "categoryName=" + categoryName + ";action "
                    + action);
            if (mTracker == null)
            {
                LauncherApplication application = (LauncherApplication) c
                        .getApplicationContext();
                mTracker = application.getTracker();
            }

            if (mTracker != null && isAllowed(c,categoryName, action))
            {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory(categoryName).setAction(action).build());
            }

            boolean isFirebaseEnabled = c.getResources().getBoolean(
                    R.bool.firebase_analytics_enabled);
            if (isFirebaseEnabled)
            {
                if (mFirebaseAnalytics == null)
                {
                    mFirebaseAnalytics = FirebaseAnalytics.getInstance(c
                            .getApplicationContext());
                }

                if (mFirebaseAnalytics != null)
                {
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseParam.ACTION, action);

                    mFirebaseAnalytics.logEvent(categoryName, bundle);
                }
            }
        }
    }

    /**
     * Same flow as the three-argument send, with the label added to both the Tracker hit and the
     * Firebase bundle.
     */
    public static void send(Context c, String categoryName, String action,
                             String label)
    {
        if (!CommonLauncher.isMyLauncherDefault(c, false)) return;

        Log.i("tracking", "categoryName=" + categoryName + ";action "
                + action + " " + label);
        if (mTracker == null)
        {
            LauncherApplication application = (LauncherApplication) c
                    .getApplicationContext();
            mTracker = application.getTracker();
        }

        if (mTracker != null && isAllowed(c,categoryName, action))
        {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory(categoryName).setAction(action)
                    .setLabel(label).build());
        }

        boolean isFirebaseEnabled = c.getResources().getBoolean(
                R.bool.firebase_analytics_enabled);
        if (isFirebaseEnabled)
        {
            if (mFirebaseAnalytics == null)
            {
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(c
                        .getApplicationContext());
            }

            if (mFirebaseAnalytics != null)
            {
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseParam.ACTION, action);
                bundle.putString(FirebaseParam.LABEL, label);

                mFirebaseAnalytics.logEvent(categoryName, bundle);
            }
        }
    }

    /**
     * The value goes to the Tracker through setValue and to Firebase under the "value" key as a
     * long.
     */
    public static void send(Context c, String categoryName, String action,
                             String label, long value)
    {
        if (!CommonLauncher.isMyLauncherDefault(c, false)) return;

        Log.i("tracking", "categoryName=" + categoryName + ";action "
                + action + " " + label + " value " + value);
        if (mTracker == null)
        {
            LauncherApplication application = (LauncherApplication) c
                    .getApplicationContext();
            mTracker = application.getTracker();
        }

        if (mTracker != null && isAllowed(c,categoryName, action))
        {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory(categoryName).setAction(action)
                    .setLabel(label).setValue(value).build());
        }

        boolean isFirebaseEnabled = c.getResources().getBoolean(
                R.bool.firebase_analytics_enabled);
        if (isFirebaseEnabled)
        {
            if (mFirebaseAnalytics == null)
            {
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(c
                        .getApplicationContext());
            }

            if (mFirebaseAnalytics != null)
            {
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseParam.ACTION, action);
                bundle.putString(FirebaseParam.LABEL, label);
                bundle.putLong(FirebaseParam.VALUE, value);

                mFirebaseAnalytics.logEvent(categoryName, bundle);
            }
        }
    }
    public static void send(Context c, String categoryName, String action,
                             String label, long value, boolean to_send)
    {
        // Here to_send is ANDed with the default check, the reverse of the boolean overload above.
        // A false to_send suppresses the event even when this launcher is the default.
        if (CommonLauncher.isMyLauncherDefault(c, false) && to_send)
        {
            Log.i("tracking", "categoryName=" + categoryName + ";action "
                    + action + " " + label + " value " + value);
            if (mTracker == null)
            {
                LauncherApplication application = (LauncherApplication) c
                        .getApplicationContext();
                mTracker = application.getTracker();
            }

            if (mTracker != null && isAllowed(c, categoryName, action))
            {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory(categoryName).setAction(action)
                        .setLabel(label).setValue(value).build());
            }

            boolean isFirebaseEnabled = c.getResources().getBoolean(
                    R.bool.firebase_analytics_enabled);
            if (isFirebaseEnabled)
            {
                if (mFirebaseAnalytics == null)
                {
                    mFirebaseAnalytics = FirebaseAnalytics.getInstance(c
                            .getApplicationContext());
                }

                if (mFirebaseAnalytics != null)
                {
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseParam.ACTION, action);
                    bundle.putString(FirebaseParam.LABEL, label);
                    bundle.putLong(FirebaseParam.VALUE, value);

                    mFirebaseAnalytics.logEvent(categoryName, bundle);
                }
            }
        }
    }

    /**
     * parameters must be non-null, since its size is read at once. An empty list sends just the
     * category, action and label. Each Param becomes a custom field through EventBuilder.set, and
     * this overload logs nothing to Firebase.
     */
    public static void send(Context c, String categoryName, String action,
                             String label, ArrayList<Param> parameters)
    {
        if (!CommonLauncher.isMyLauncherDefault(c, false)) return;

        String log_parameters = "categoryName = " + categoryName + " action "
                + action;
        HitBuilders.EventBuilder builderData = new HitBuilders.EventBuilder()
                .setCategory(categoryName).setLabel(label).setAction(action);

        // The log line grows with each parameter. Two entries append " parameter=category value=…"
        // and " parameter=packageID value=…" after the category and action.
        for (int i = 0; i < parameters.size(); i++)
        {
            log_parameters += " parameter=" + parameters.get(i).name + " value="
                    + parameters.get(i).value;
            builderData.set(parameters.get(i).name, parameters.get(i).value);
        }
        Log.i("tracking", log_parameters);

        if (mTracker == null)
        {
            LauncherApplication application = (LauncherApplication) c
                    .getApplicationContext();
            mTracker = application.getTracker();
        }
        if (mTracker != null && isAllowed(c, categoryName, action))
        {
            mTracker.send(builderData.build());
        }
    }
    /**
     * An empty allowed-categories array lets everything through without reading the actions array.
     * Otherwise the category must equal an entry, compared upper-cased, and only then is the
     * actions array checked, where empty again means allowed. For example, categories {feed} with
     * no actions lets "Feed" and "Rope Pulled" through, while "Settings" fails at the category
     * step.
     */
    public static boolean isAllowed(Context context, String categoryName, String action)
    {

        String[] categories = context.getResources().getStringArray(R.array.analytics_allowed_categories);
        if(categories.length == 0){
            return true;
        }
        boolean category_OK = false;
        for(String c : categories){
            // categoryName is upper-cased with the default locale, and a null categoryName would
            // throw here.
            if(c.toUpperCase().equals(categoryName.toUpperCase())){
                category_OK = true;
                break;
            }
        }
        if(!category_OK){
            return false;
        }
        String[] actions = context.getResources().getStringArray(R.array.analytics_allowed_actions);
        if(actions.length == 0){
            return true;
        }
        boolean action_OK = false;
        for(String a : actions){
            if(a.toUpperCase().equals(action.toUpperCase())){
                action_OK = true;
                break;
            }
        }
        return action_OK;
    }

    /**
     * A name and value pair that the ArrayList send turns into one custom field on the Tracker
     * hit.
     */
    public static class Param
    {
        public String name;
        public String value;

        Param(String _name, String _value)
        {
            name = _name;
            value = _value;
        }
    }
    /**
     * Returns the cached field without fetching it. It stays null until a send or session call has
     * filled it.
     */
    public static Tracker getTracker()
    {
        return mTracker;
    }
}
