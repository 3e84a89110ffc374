package com.talbevio.launcher.recommended;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.Locale;

/**
 * The device's advertising id and country, as the ad providers see them.
 */
public class RecommendedLeadbolt {
    public static final String TAG = "RecommendedLeadbolt";

    public interface StringRequest {
        void onGetted(String value);
    }

    /**
     * Reads the advertising id on a new thread, since Google Play services may block, and hands it
     * to the request there; a failed read hands on null.
     */
    public static void getAdvertisingId(final Context context, final StringRequest request) {
        // The request is called on this new thread, not on the caller's; it must pass the value on
        // itself if another thread needs it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String advId = null;
                try {
                    advId = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
                } catch (Exception e) {
                    Log.e(TAG, "advertising id: " + e);
                }
                // This is reached after success and after failure alike, so the request is called
                // exactly once.
                request.onGetted(advId);
            }
        }).start();
    }

    /**
     * The upper-case country code of the SIM, else of the network, else of the default locale.
     */
    public static String getRealGeo(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String geo = tm == null ? null : tm.getSimCountryIso();
        // An empty code counts as unknown, like null, and the next source is tried.
        if ((geo == null || geo.isEmpty()) && tm != null) {
            geo = tm.getNetworkCountryIso();
        }
        if (geo == null || geo.isEmpty()) {
            geo = Locale.getDefault().getCountry();
        }
        // Locale.US keeps the upper-casing free of the default locale's rules, so "it" becomes
        // "IT" even under a Turkish default. An empty locale country comes back as "".
        return geo.toUpperCase(Locale.US);
    }
}
