/*
 * Puts SettingsMoreFragment in as the whole content and tracks the opening, but only on a fresh
 * start.
 */
package com.talbevio.settings;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.talbevio.analytics.TrackingHelper;
import com.talbevio.settings.fragments.SettingsMoreFragment;

/**
 * The theme's settings screen: the "More" settings.
 */
public class SettingsActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the framework restores the saved fragment, so skipping here avoids a
        // duplicate fragment and a second tracked opening.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsMoreFragment()).commit();
            TrackingHelper.settingsOpened(this);
        }
    }
}
