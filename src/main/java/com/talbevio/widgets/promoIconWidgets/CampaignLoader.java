package com.talbevio.widgets.promoIconWidgets;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.talbevio.launcher.LauncherApplication;
import com.talbevio.launcher.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Loads the promo campaigns from the campaign server and hands each one to one promo widget at a
 * time. A load that succeeds is broadcast as UPDATE; every CHECK_INTERVAL a CHECK broadcast asks
 * the widgets to switch to another campaign.
 */
public class CampaignLoader {
    public static final String TAG = "CampaignLoader";
    public static final String ACTION_UPDATE = "com.talbevio.campaignloader.update";
    public static final String ACTION_CHECK = "com.talbevio.campaignloader.check";
    private static final String PREFERENCES = "com.talbevio.campaignloader";
    /**
     * The CHECK broadcast comes about once an hour.
     */
    private static final long CHECK_INTERVAL = AlarmManager.INTERVAL_HOUR;

    private static final List<Campaign> sFreeCampaigns = new ArrayList<Campaign>();
    private static boolean sLoaded = false;

    /**
     * Schedules the CHECK broadcast and loads the campaigns on a new thread.
     */
    public static void start(final Context context) {
        // setPackage keeps the broadcast inside this app.
        Intent check = new Intent(ACTION_CHECK).setPackage(context.getPackageName());
        // The same request code and intent give the same PendingIntent, so a repeated start
        // replaces the alarm rather than adding a second.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, check,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC does not wake the device, and the first CHECK comes one interval after start;
        // inexact timing lets the system batch it.
        alarmManager.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + CHECK_INTERVAL,
                CHECK_INTERVAL, pi);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // UPDATE is sent only on success; a failed load leaves the widgets as they are.
                if (load(context)) {
                    context.sendBroadcast(new Intent(ACTION_UPDATE).setPackage(context.getPackageName()));
                }
            }
        }).start();
    }

    /**
     * A campaign that no widget shows, else the default campaign; the campaigns are loaded first
     * when no load has succeeded yet. Blocks, so it is called on a background thread.
     */
    public static synchronized Campaign getFreeCampaign(DefaultCampaign defaultCampaign) {
        if (!sLoaded) {
            // Runs the network load while holding the class lock, so other callers wait; a failed
            // load leaves sLoaded false and the next call tries again.
            load(LauncherApplication.getInstance());
        }
        // Each loaded campaign is handed out once until given back; returned ones go to the end,
        // so they come round again in turn.
        return sFreeCampaigns.isEmpty() ? defaultCampaign : sFreeCampaigns.remove(0);
    }

    /**
     * Hands a campaign back for the next widget; a default campaign is none of the loaded ones.
     */
    public static synchronized void setFreeCampaign(Campaign campaign) {
        // The default campaign never enters the list; it is only ever the fallback.
        if (!(campaign instanceof DefaultCampaign)) {
            sFreeCampaigns.add(campaign);
        }
    }

    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_MULTI_PROCESS);
    }

    /**
     * Replaces the free campaigns with the server's list; false when it could not be read.
     */
    private static synchronized boolean load(Context context) {
        // "campaigns" is appended directly, so the resource link must end with a path separator.
        String link = context.getString(R.string.campaign_server_link) + "campaigns";
        try {
            InputStream in = new URL(link).openStream();
            JSONArray campaigns;
            try {
                // The "\\A" delimiter reads the whole body as one token; an empty body throws and
                // the load returns false.
                campaigns = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            } finally {
                in.close();
            }
            // Cleared only after parsing, so a malformed body keeps the old list; a campaign
            // missing a key below leaves the list partly filled and returns false.
            sFreeCampaigns.clear();
            for (int i = 0; i < campaigns.length(); i++) {
                JSONObject c = campaigns.getJSONObject(i);
                sFreeCampaigns.add(new Campaign(c.getInt("id"), c.getString("packageName"),
                        c.getString("title"), c.getString("refLink"), c.getString("iconLink")));
            }
            sLoaded = true;
            Log.i(TAG, "loaded " + campaigns.length() + " campaigns");
            return true;
        } catch (Exception e) {
            Log.e(TAG, "campaigns not loaded from " + link + ": " + e);
            return false;
        }
    }
}
