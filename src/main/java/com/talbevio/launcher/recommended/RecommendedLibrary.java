package com.talbevio.launcher.recommended;

import android.content.Context;
import android.content.SharedPreferences;

import com.talbevio.launcher.categories.AppCategory;

import java.util.ArrayList;
import java.util.List;

import adproviders.AdProviders;

/**
 * The recommended apps offered by the ad providers for the device's country, and the recommended
 * apps that were installed, each kept with its category until it first runs.
 */
public class RecommendedLibrary {
    private static final String PREFERENCES = "com.talbevio.recommended.installed";
    private static RecommendedLibrary sInstance;

    /**
     * This is empty until the first load, and each load replaces it whole.
     */
    private List<AdProviders.Offer> mRecommended = new ArrayList<AdProviders.Offer>();

    /**
     * Synchronized, so two threads can't each make an instance.
     */
    public static synchronized RecommendedLibrary getInstance() {
        if (sInstance == null) {
            sInstance = new RecommendedLibrary();
        }
        return sInstance;
    }

    public void loadRecommended(Context context, String geo) {
        // The offered list becomes whatever the providers return for geo, and the previous list is
        // dropped.
        mRecommended = AdProviders.getOffers(geo);
    }

    /**
     * The offered apps, as the last load found them.
     */
    public List<AdProviders.Offer> getRecommended() {
        return mRecommended;
    }

    /**
     * The category of an offered app, or null when the package is not offered.
     */
    public AppCategory getRecommendedCategory(String packageID) {
        // The first match wins, so a package offered twice takes the first offer's category.
        for (AdProviders.Offer offer : mRecommended) {
            if (offer.packageName.equals(packageID)) {
                return new AppCategory(offer.category);
            }
        }
        return null;
    }

    /**
     * Keeps an installed recommended app with its category, so that its first run can be traced.
     */
    public void saveRecommended(Context context, String packageID) {
        AppCategory category = getRecommendedCategory(packageID);
        // A package that is no longer offered is still saved, with an empty category, so its first
        // run is still traced. commit() writes before returning.
        getPreferences(context).edit()
                .putString(packageID, category == null ? "" : category.getId()).commit();
    }

    /**
     * The category an installed recommended app was saved with, or null when it was not saved.
     */
    public String getRecommendedCategory(Context context, String packageID) {
        // Null means the package was not saved; an empty string means it was saved without a
        // category.
        return getPreferences(context).getString(packageID, null);
    }

    public void removeRecommended(Context context, String packageID) {
        // Once removed, the package reads as not saved.
        getPreferences(context).edit().remove(packageID).commit();
    }

    private SharedPreferences getPreferences(Context context) {
        // One private file holds every saved package, keyed by package name.
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
