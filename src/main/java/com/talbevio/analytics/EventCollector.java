/*
 * Queues analytics events in a shared-preferences store and later hands them out for upload.
 * saveEvent writes one entry per call on a background thread. Repeatable types get a numeric key
 * suffix, and package, click source and timestamp are packed into one '='-joined string. getEvents
 * reads a snapshot of all entries on its own thread, rebuilds API event objects from keys and
 * values, and passes them on with a SenderResult callback; only a successful completion removes
 * the snapshot's entries. The two getSource overloads turn click sources into stored text and
 * back.
 */
package com.talbevio.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.talbevio.at.api.AdClick;
import com.talbevio.at.api.ApplicationInstallation;
import com.talbevio.at.api.ApplicationOpening;
import com.talbevio.at.api.ClickSource;
import com.talbevio.at.api.ClientId;
import com.talbevio.at.api.Event;
import com.talbevio.at.api.ThemeActivation;
import com.talbevio.at.api.ThemeInstallation;
import com.talbevio.at.api.ThemeUsage;
import com.talbevio.launcher.LauncherApplication;
import com.talbevio.launcher.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

public class EventCollector {
    public static final String TAG = "EventCollector";
    public static final String PREFERENCE_KEY = "com.analytics.collector";
    /**
     * The multi-process flag lets a process that opens the store see writes made by another
     * process of the app.
     */
    public static final int PREFERENCE_MODE = Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE;
    /**
     * Shared by every worker thread below, each of which reassigns it before use.
     */
    public static SharedPreferences prefs;

    /**
     * The constant names double as key prefixes in the store, and getEvents matches them as string
     * literals, so renaming a constant orphans entries already stored.
     */
    public enum EventType {
        THEME_INSTALLATION,
        THEME_ACTIVATION,
        THEME_USAGE,
        AD_CLICK,
        APP_INSTALL,
        APP_OPEN
    }

    public static synchronized void saveEvent(final Context context, final EventDetails eventDetails) {
        // With the resource flag off nothing is recorded and no thread is started.
        if (!context.getResources().getBoolean(R.bool.talbevio_analytics_enabled)) return;

        if (LauncherApplication.isDebuggable()) Log.i(TAG, "saveEvent " + eventDetails.toString());
        final long timestamp = System.currentTimeMillis() / 1000L; // Unix time in seconds

        // The timestamp is taken before the thread starts, so it records when saveEvent was called
        // rather than when the write ran.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // One writer at a time, so each one counts the entries the one before committed.
                synchronized (EventCollector.class) {
                    prefs = context.getSharedPreferences(PREFERENCE_KEY, PREFERENCE_MODE);
                    SharedPreferences.Editor editor = prefs.edit();
                    // The current entry count, or the next number above it that no key of this type
                    // holds yet, becomes a suffix that keeps repeated events of one type under
                    // distinct keys, e.g. "THEME_USAGE=3" when three entries already exist.
                    int index = prefs.getAll().size();
                    while (prefs.contains(eventDetails.eventType.name() + "=" + index)) index++;

                    switch (eventDetails.eventType) {
                        case THEME_INSTALLATION:
                            // A fixed key with no suffix, so each new installation overwrites the
                            // last and only the latest timestamp is kept; the computed index goes
                            // unused here.
                            editor.putLong(EventType.THEME_INSTALLATION.name(), timestamp);
                            break;
                        case THEME_ACTIVATION:
                            // Same single-key rule as installation: only the most recent
                            // activation time survives.
                            editor.putLong(EventType.THEME_ACTIVATION.name(), timestamp);
                            break;
                        case THEME_USAGE:
                            editor.putLong(EventType.THEME_USAGE.name() + "=" + index, timestamp);
                            break;
                        case AD_CLICK:
                            // Example: package "p", source PROMO_WIDGET and time 1000 give
                            // "p=PROMO_WIDGET=1000"; getEvents splits on '=' expecting exactly
                            // three parts, so a package name must not contain '='.
                            editor.putString(EventType.AD_CLICK.name() + "=" + index,
                                    eventDetails.packageName + "=" + getSource(eventDetails.clickSource) + "=" + timestamp);
                            break;
                        case APP_INSTALL:
                            editor.putString(EventType.APP_INSTALL.name() + "=" + index,
                                    eventDetails.packageName + "=" + getSource(eventDetails.clickSource) + "=" + timestamp);
                            break;
                        case APP_OPEN:
                            editor.putString(EventType.APP_OPEN.name() + "=" + index,
                                    eventDetails.packageName + "=" + getSource(eventDetails.clickSource) + "=" + timestamp);
                            break;
                        default:
                            break;
                    }

                    editor.apply();
                    editor.commit();
                }
            }
        }).start();
    }

    /**
     * Receives (null, null) when the store is empty; otherwise the rebuilt events and a
     * SenderResult the caller invokes once the upload outcome is known.
     */
    public interface EventGetter {
        void onGet(Collection<Event> events, EventSender.SenderResult result);
    }

    /**
     * The method's lock only covers starting the thread; the reading runs outside the class lock,
     * so saveEvent can add entries while the snapshot is processed, and the listener is called on
     * that new thread, not the caller's.
     */
    public static synchronized void getEvents(final Context context, final ClientId clientId, final EventGetter listener) {
        if (LauncherApplication.isDebuggable()) Log.i(TAG, "getEvents");

        new Thread(new Runnable() {
            @Override
            public void run() {
                prefs = context.getSharedPreferences(PREFERENCE_KEY, PREFERENCE_MODE);
                final SharedPreferences.Editor editor = prefs.edit();
                // This snapshot map is kept and compared against again in onComplete.
                final Map<String, ?> eventsMap = prefs.getAll();

                if (eventsMap.size() == 0) {
                    listener.onGet(null, null);
                } else {

                    Collection<Event> events = new ArrayList<>();

                    for (String key : eventsMap.keySet()) {
                        // Installation and activation are matched by exact key, usage by its
                        // prefix, all as longs; every other key is read as a packed string.
                        switch (key) {
                            case "THEME_INSTALLATION":
                                events.add(new ThemeInstallation(clientId, prefs.getLong(key, 0)));
                                break;
                            case "THEME_ACTIVATION":
                                events.add(new ThemeActivation(clientId, prefs.getLong(key, 0)));
                                break;
                            default:
                                if (key.split("=")[0].equals("THEME_USAGE")) {
                                    events.add(new ThemeUsage(clientId, prefs.getLong(key, 0)));
                                    break;
                                }
                                // Example: "p=UNDEFINED=1000" splits into ["p", "UNDEFINED",
                                // "1000"], giving package, click source and timestamp.
                                String[] val = prefs.getString(key, "").split("=");
                                String packageName = val[0];
                                ClickSource clickSource = getSource(val[1]);
                                long timestamp = Long.parseLong(val[2]);

                                switch (key.split("=")[0]) {
                                    case "AD_CLICK":
                                        events.add(new AdClick(clientId, clickSource, packageName, timestamp));
                                        break;
                                    case "APP_INSTALL":
                                        events.add(new ApplicationInstallation(clientId, packageName, clickSource, timestamp));
                                        break;
                                    case "APP_OPEN":
                                        events.add(new ApplicationOpening(clientId, packageName, clickSource, timestamp));
                                        break;
                                    // An unrecognized prefix adds no event, yet its key is still
                                    // in the snapshot and is removed on success.
                                    default:
                                        break;
                                }
                                break;
                        }
                    }

                    final EventSender.SenderResult senderResult = new EventSender.SenderResult() {
                        @Override
                        public void onComplete(boolean completed) {
                            if (LauncherApplication.isDebuggable()) Log.i(TAG, "onComplete " + completed);

                            // On false nothing is removed, so the next getEvents call returns the
                            // same entries again.
                            if (completed) {
                                // Removes only keys present in the snapshot that still hold
                                // their snapshot value; an entry written after getAll keeps its
                                // new value.
                                for (String key : eventsMap.keySet()) {
                                    if (eventsMap.get(key).equals(prefs.getAll().get(key))) editor.remove(key);
                                }

                                editor.apply();
                                editor.commit();
                            }
                        }
                    };

                    listener.onGet(events, senderResult);
                }
            }
        }).start();
    }

    /**
     * Gives each of the three listed constants its name as stored text; any other constant leaves
     * sourceString at its initial value.
     */
    public static String getSource(ClickSource source) {
        String sourceString = "";

        switch (source) {
            case UNDEFINED:
                sourceString = "UNDEFINED";
                break;
            case PROMO_WIDGET:
                sourceString = "PROMO_WIDGET";
                break;
            case RECOMMENDATIONS:
                sourceString = "RECOMMENDATIONS";
                break;
        }

        return sourceString;
    }

    /**
     * Reverse of the overload above; text other than the three names returns null, which is then
     * passed into the event constructors.
     */
    public static ClickSource getSource(String source) {
        ClickSource clickSource = null;

        switch (source) {
            case "UNDEFINED":
                clickSource = ClickSource.UNDEFINED;
                break;
            case "PROMO_WIDGET":
                clickSource = ClickSource.PROMO_WIDGET;
                break;
            case "RECOMMENDATIONS":
                clickSource = ClickSource.RECOMMENDATIONS;
                break;
        }

        return clickSource;
    }
}
