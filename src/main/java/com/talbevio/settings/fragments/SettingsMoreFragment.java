/*
 * Builds the "more" settings page. It inflates one layout and binds three switches to stored
 * settings. It shows or hides optional blocks according to boolean resources or the debug-build
 * flag. Button handlers hand off to other apps through intents (share chooser, marketplace,
 * browser), or reset the launcher and close the host activity. An about text is built from a
 * string-array resource whose format pieces are filled with the app version, install date and
 * update date. All wiring happens in one pass inside onCreateView, and the listeners read the
 * fragment's activity or context only when they fire.
 */
package com.talbevio.settings.fragments;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.AppInfo;
import android.util.Log;
import android.util.ResourcesUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.talbevio.analytics.TrackingHelper;
import com.talbevio.graphics.system.ScreenScaleHelper;
import com.talbevio.launcher.Launcher;
import com.talbevio.launcher.LauncherApplication;
import com.talbevio.launcher.R;
import com.talbevio.launcher.recommended.RecommendedLibrary;
import com.talbevio.settings.CommonLauncher;
import com.talbevio.settings.Settings;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SettingsMoreFragment extends Fragment {


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {


        // Inflated without attaching to the container because the fragment manager adds the
        // returned view itself; attaching here as well would add it twice.
        View view = inflater.inflate(R.layout.launcher_settings_dialog_more, container, false);

        Switch swSounds = (Switch) view.findViewById(R.id.sw_theme_sounds);
        // The saved state is applied before the listener is set, so this setChecked does not fire
        // onCheckedChanged and write the same value back.
        swSounds.setChecked(Settings.soundsAvailable(getActivity()));
        swSounds.setTextOff("Off");
        swSounds.setTextOn("On");
        // Each toggle saves the new value first, then reports on or off to tracking.
        swSounds.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Log.i("Settings", "sound");
                Settings.setSoundsSwitcher(getActivity(), b);

                if(b){
                    TrackingHelper.setSoundOn(getContext());
                }
                else{
                    TrackingHelper.setSoundOff(getContext());
                }
            }
        });

        Switch swFrequently = (Switch) view.findViewById(R.id.sw_theme_sorting);
        // The stored formatting is an int, and any non-zero value shows as on; the listener below
        // only ever writes back 0 or 1.
        swFrequently.setChecked(Settings.getAllAppsFormatting(getActivity())!=0);
        swFrequently.setTextOff("Off");
        swFrequently.setTextOn("On");
        swFrequently.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Log.i("Settings", "frequently");
                int val = 0;
                if(b) val =1;

                if(b){
                    TrackingHelper.setSortingOn(getContext());
                }
                else{
                    TrackingHelper.setSortingOff(getContext());
                }
                Settings.setAllAppsFormatting(getActivity(), val);
            }
        });

        // This resource flag decides whether the recommended block is shown at all; when it is
        // false, the switch never gets a listener.
        boolean isEnabled = getResources().getBoolean(R.bool.recommended_switch);

        // Recommended apps
        LinearLayout recommendedBlock = ((LinearLayout) view.findViewById(R.id.recommended_block));

        if(isEnabled){
            recommendedBlock.setVisibility(View.VISIBLE);
            Switch swRecommended = (Switch) view.findViewById(R.id.sw_theme_recommended);
            swRecommended.setChecked(Settings.recommendedEnabled(getActivity()));
            swRecommended.setTextOff("Off");
            swRecommended.setTextOn("On");
            swRecommended.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    Log.i("Settings", "recommended");
                    Settings.setSettingRecommendedEnabled(getActivity(), b);
                }
            });

        }
        else{
            recommendedBlock.setVisibility(View.GONE);
        }

        // The geo block is shown only for debuggable builds.
        boolean isGeo = LauncherApplication.isDebuggable();


        LinearLayout recommendedGeoBlock = ((LinearLayout) view.findViewById(R.id.geo_block));

        if(isGeo){
            recommendedGeoBlock.setVisibility(View.VISIBLE);
            View btnUpdateRecommended = view.findViewById(R.id.geo_update);
            final TextView geoText = (TextView) view.findViewById(R.id.geo_text);
            btnUpdateRecommended.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The field's text is read at click time, so whatever is typed before pressing
                    // the button is what gets passed to loadRecommended.
                    RecommendedLibrary.getInstance().loadRecommended(getContext(), geoText.getText().toString());
                }
            });
        }
        else{
            recommendedGeoBlock.setVisibility(View.GONE);
        }


        boolean moreDisabled = !getResources().getBoolean(R.bool.settings_more_enabled);

        // This hides more_block but leaves the listeners below attached to its children.
        if(moreDisabled) view.findViewById(R.id.more_block).setVisibility(View.GONE);

        // Share

        LinearLayout shareBlock = ((LinearLayout) view.findViewById(R.id.share_block));
        boolean shareEnabled = getResources().getBoolean(R.bool.settings_enable_share);

        if(shareEnabled){
            shareBlock.setVisibility(View.VISIBLE);

            view.findViewById(R.id.btShare).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Subject, body and chooser title all come from string resources, so the
                    // shared text follows the device locale.
                    String shareBody = getResources().getString(R.string.settings_more_share_body);
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.settings_more_share_subject));
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.settings_more_share_using)));
                }
            });
        }
        else{
            shareBlock.setVisibility(View.GONE);
        }

        View resetLauncherButton = view.findViewById(R.id.reset_launcher_button);
        resetLauncherButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Teardown runs in this order: tracking, clear lock and wallpaper, reset the
                // default launcher, broadcast, and finish last. Finishing last keeps getActivity()
                // usable for the calls before it.
                TrackingHelper.removeTheme(getContext());
                CommonLauncher.clearLockAndWP(getActivity());
                CommonLauncher.resetDefaultLauncher(getActivity());
                // A plain action string; any receiver registered for "terminate_launcher" gets
                // this broadcast.
                getContext().sendBroadcast(new Intent("terminate_launcher"));
                getActivity().finish();
            }
        });

        // The theme name is looked up by resource name and inserted into the format strings for
        // both the title and the description below.
        String appName = ResourcesUtils.getResStringByStrId(getActivity(), "application_theme_name");

        ((TextView) view.findViewById(R.id.launcherSettingsTextView3)).setText(
                String.format( getString(R.string.settings_more_remove_theme_title), appName )
        );

        ((TextView) view.findViewById(R.id.launcherSettingsTextView4)).setText(
                String.format( getString(R.string.settings_more_remove_theme_descr), appName )
        );


        // Marketplace
        View btOpenMarketPlace = view.findViewById(R.id.btOpenTalbeVio);
        btOpenMarketPlace.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v){
                // If the marketplace app is installed, its main activity is started by explicit
                // component name and no store page is opened.
                if(Launcher.getInstance().isPackageInstalled("com.talbevio.market")) {

                    Intent launch = new Intent(Intent.ACTION_MAIN);
                    launch.setClassName("com.talbevio.market", "com.talbevio.market.ui.MainActivity");
                    SettingsMoreFragment.this.startActivity(launch);
                } else {
                    String link = "https://play.google.com/store/apps/details?id=com.talbevio.market";
                    // The web link is the default. getPackageInfo throws when the store package is
                    // absent, and the empty catch then keeps the web link.
                    try {
                        // Prefer the store app link when the Play Store is installed
                        getActivity().getPackageManager().getPackageInfo("com.android.vending", 0);
                        link = "market://details?id=com.talbevio.market";
                    } catch (Exception e) {

                    }

                    Uri uri = Uri.parse(link);
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
                    // NEW_TASK opens the store in its own task, and CLEAR_WHEN_TASK_RESET lets
                    // that activity be dropped when the task is reset from the home screen.
                    marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                    SettingsMoreFragment.this.startActivity(marketIntent);
                }

                // Runs after either branch, so the settings activity always closes after the
                // marketplace or the store page is launched.
                getActivity().finish();

            }

        });

        String ver = AppInfo.getVersionName(getActivity());

        // Fallback when no version name is available; the result reads like "v 0.0 / " followed by
        // the framework version string.
        if(ver == null) ver = "v 0.0";

        ver += " / " + getString(R.string.framework_version);

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        Date installdate = AppInfo.getInstallTime(getActivity());
        String install_date = "never";

        // Dates are formatted as year-month-day, and a missing date shows as "never".
        if(installdate!=null)
            install_date = dateFormat.format(installdate);


        Date updatedate = AppInfo.getUpdateTime(getActivity());

           String update_date = "never";
        if(updatedate!=null)
          update_date = dateFormat.format(updatedate);

        // The order must match the format slots in the about array: version, install date, update
        // date.
        String[] values = new String[3];
        int i =0;

        values[i++] = ver;
        values[i++] = install_date;
        values[i++] = update_date;

        String[] aboutDescStr = ResourcesUtils.getResStringArrayByStrId(getActivity(), "settings_more_about_descr");
        Log.i("settings", "aboutDescStr "+aboutDescStr);

        // For a five-item array the text is item0 + format(item1, version) + item2 + format(item3,
        // install date) + format(item4, update date). The loop maps index i to values[i-2], so i=3
        // uses the install date and i=4 the update date.
        String newAboutDescStr = aboutDescStr[0];
        i=1;
        newAboutDescStr+=String.format(aboutDescStr[i++], values[0]);

        newAboutDescStr+=aboutDescStr[i++];

        for (; i < aboutDescStr.length; i++) {

            newAboutDescStr+=String.format(aboutDescStr[i], values[i-2]);

        }



        Log.i("settings", "aboutnewAboutDescStrDescStr "+newAboutDescStr);

        TextView descTextView = (TextView)view.findViewById(R.id.settings_more_about_desc_textView);
        Log.i("settings", "descTextView "+descTextView);
        descTextView.setText(newAboutDescStr);


        // Website
        View btVisitWebSite = view.findViewById(R.id.btVisitWebSite);
        btVisitWebSite.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view){

                String url = "http://www.theme-site.example/";
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(browserIntent);
            }

        });

        return view;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i("settings", "SettingsMoreFragment onConfigurationChanged ");
        // Only landscape is handled; when the scale helper reports landscape unavailable, the
        // activity is forced back to portrait.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (ScreenScaleHelper.getInstance().landscapeAvail()) {
                super.onConfigurationChanged(newConfig);

            } else {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                super.onConfigurationChanged(newConfig);
            }
        }
    }

}
