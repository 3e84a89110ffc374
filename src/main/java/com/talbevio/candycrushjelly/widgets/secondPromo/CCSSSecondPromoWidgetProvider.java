/*
 * Shows a promo widget for one campaign at a time and keeps that choice across disable and enable.
 * Loader broadcasts start switchCampaign on a new thread; it takes a free campaign from
 * CampaignLoader, offering a built-in default, and redraws once the icon is ready. While the
 * promoted package is installed, mCanChange is false and those broadcasts only re-check
 * installation. updateWidget picks the icon, title and click extras from mCampaign, pushes them to
 * every instance, re-checks installation and saves state. Both run under a lock on the class
 * object, and the static fields are shared by all instances in the process.
 */
package com.talbevio.candycrushjelly.widgets.secondPromo;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.MPackageManager;
import android.widget.RemoteViews;

import com.talbevio.Utils;
import com.talbevio.candycrushjelly.R;
import com.talbevio.widgets.promoIconWidgets.Campaign;
import com.talbevio.widgets.promoIconWidgets.CampaignLoader;
import com.talbevio.widgets.promoIconWidgets.DefaultCampaign;
import com.talbevio.widgets.promoIconWidgets.secondPromoWidget.SecondWidgetPromoActivity;

public class CCSSSecondPromoWidgetProvider extends AppWidgetProvider {

    public static final String TAG = "SecondPromoWidget";

    /**
     * Link and package used for the built-in default campaign and for the fallback drawing when no
     * campaign is set.
     */
    private static final String DEFAULT_REFLINK = "http://play.king.com/click?type=ad&network=talbevio" +
            "&targetAppId=94&countryCode=en&creativeName=fhss_icon_skins&linkId=94-2";
    private static final String DEFAULT_PACKAGE = "com.king.farmheroessupersaga";

    /**
     * Static, so it is lost with the process; onEnabled restores it from the fields saveState
     * writes.
     */
    private static Campaign mCampaign = null;

    private static boolean mCanChange = true;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        updateWidget(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "onReceive action=" + intent.getAction());

        // The base class runs first so that standard widget broadcasts still reach onUpdate,
        // onEnabled and onDisabled.
        super.onReceive(context, intent);

        String action = intent.getAction();

        if (action.equals("com.talbevio.campaignloader.update")) {
            if (mCanChange) {
                // An update does not return the old campaign to the pool; a check passes true and
                // does.
                switchCampaign(context, false);
            } else {
                checkCondition(context);
            }

        } else if (action.equals("com.talbevio.campaignloader.check")) {

            if (mCanChange) {
                switchCampaign(context, true);
            } else {
                checkCondition(context);
            }

        } else if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {

            // The scheme-specific part of a "package:" URI is the bare package name.
            String packageName = intent.getData().getSchemeSpecificPart();

            if (packageName == null || packageName.length() == 0) {
                return;
            }

            // Only the flag changes here; nothing is redrawn or saved until the next updateWidget.
            if (mCampaign == null) {
                // nothing to compare against
            } else if (mCampaign.getPackageName().equals(packageName)) {
                // the promoted app has been installed
                mCanChange = false;
            }

        }
    }

    private void switchCampaign(final Context context, final boolean returnBack) {

        // Loading runs off the receiving thread, and the receiver returns before it finishes.
        new Thread(new Runnable() {
            @Override
            public void run() {

                // One switch or update at a time, each reading the campaign the last one left.
                synchronized (CCSSSecondPromoWidgetProvider.class) {
                    DefaultCampaign defaultCampaign = new DefaultCampaign();
                    defaultCampaign.setTitle(context.getString(R.string.second_promo_widget_name));
                    defaultCampaign.setPackageName(DEFAULT_PACKAGE);
                    defaultCampaign.setRefLink(DEFAULT_REFLINK);
                    defaultCampaign.setIconDrawableResId(R.drawable.second_promo_widget);

                    // May return null, which is handled in the else branch below.
                    Campaign campaignLoaded = CampaignLoader.getFreeCampaign(defaultCampaign);

                    if (campaignLoaded != null) {

                        if (mCampaign != null && returnBack) {
                            // hand the previous campaign back to the free pool
                            CampaignLoader.setFreeCampaign(mCampaign);
                        }

                        mCampaign = campaignLoaded;

                        // A default campaign draws its icon from a drawable resource, so no
                        // loading is needed.
                        if (mCampaign instanceof DefaultCampaign) {
                            updateWidget(context);
                        } else {
                            // Redraws only when loading reports finished; otherwise the widget
                            // keeps its previous look.
                            mCampaign.loadIcon(new Campaign.IconLoader() {
                                @Override
                                public void onLoaded(boolean finished) {
                                    if (finished) {
                                        updateWidget(context);
                                    }
                                }
                            });
                        }

                    } else {
                        // No campaign was obtained, so the widget is redrawn from whatever
                        // mCampaign already holds.
                        updateWidget(context);
                    }
                }

            }
        }).start();
    }

    @Override
    public void onEnabled(final Context context) {
        Log.i(TAG, "setEnabled");
        SharedPreferences preferences = CampaignLoader.getSharedPreferences(context);

        // Reads back the flag and the campaign fields under the keys saveState writes them.
        mCanChange = preferences.getBoolean("SecondPromoWidgetCanChange", true);
        int id = preferences.getInt("SecondPromoWidgetCampaignID", -1);
        String packageName = preferences.getString("SecondPromoWidgetCampaignPackage", "");
        String title = preferences.getString("SecondPromoWidgetCampaignTitle", "");
        String refLink = preferences.getString("SecondPromoWidgetCampaignRef", "");
        String iconLink = preferences.getString("SecondPromoWidgetCampaignIcon", "");

        // When switching is allowed, the widget is drawn once before the saved campaign is
        // restored.
        if (mCanChange) {
            updateWidget(context);
        }

        // An empty saved package means no campaign was saved.
        if (packageName.equals("")) {
            mCampaign = null;
        } else {
            // The restored campaign is a plain Campaign, so its icon is fetched again through
            // loadIcon below.
            mCampaign = new Campaign(id, packageName, title, refLink, iconLink);
        }

        if (mCampaign != null) {
            if (mCampaign instanceof DefaultCampaign) {
                updateWidget(context);
            } else {
                mCampaign.loadIcon(new Campaign.IconLoader() {
                    @Override
                    public void onLoaded(boolean finished) {
                        if (finished) {
                            updateWidget(context);
                        }
                    }
                });
            }
        }
    }

    /**
     * Writes the flag and either all campaign fields or none, so that onEnabled restores either a
     * full campaign or null.
     */
    private void saveState(Context context) {
        SharedPreferences preferences = CampaignLoader.getSharedPreferences(context);

        SharedPreferences.Editor editor = preferences.edit();

        editor.putBoolean("SecondPromoWidgetCanChange", mCanChange);

        if (mCampaign != null) {
            editor.putInt("SecondPromoWidgetCampaignID", mCampaign.getId());
            editor.putString("SecondPromoWidgetCampaignPackage", mCampaign.getPackageName());
            editor.putString("SecondPromoWidgetCampaignTitle", mCampaign.getTitle());
            editor.putString("SecondPromoWidgetCampaignRef", mCampaign.getRefLink());
            editor.putString("SecondPromoWidgetCampaignIcon", mCampaign.getIconLink());

        } else {
            editor.remove("SecondPromoWidgetCampaignID");
            editor.remove("SecondPromoWidgetCampaignPackage");
            editor.remove("SecondPromoWidgetCampaignTitle");
            editor.remove("SecondPromoWidgetCampaignRef");
            editor.remove("SecondPromoWidgetCampaignIcon");
        }

        // commit writes synchronously, while updateWidget still holds the lock.
        editor.commit();
    }

    @Override
    public void onDisabled(Context context) {
        // Runs when the last instance is removed, so that a later onEnabled can restore the flag
        // and campaign.
        saveState(context);
    }

    /**
     * Scales to a square at the launcher's large icon size without keeping the aspect ratio; for
     * example, a side of 96 gives 96x96. A null input returns null.
     */
    private Bitmap getScaledBitmap(Context context, Bitmap bitmap) {

        Bitmap scaledBitmap;

        if (null == bitmap) {
            scaledBitmap = null;

        } else {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

            int side = am.getLauncherLargeIconSize();

            scaledBitmap = Bitmap.createScaledBitmap(bitmap, side, side, true);
        }

        return scaledBitmap;
    }

    public void updateWidget(Context context) {
        Log.i(TAG, "updateWidget");

        // The views and the widgets they go to follow the latest campaign, whatever thread calls.
        synchronized (CCSSSecondPromoWidgetProvider.class) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.second_promo_widget_layout);

            Intent i = new Intent(context, SecondWidgetPromoActivity.class);
            i.setAction(Intent.ACTION_VIEW);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Precedence: a loaded campaign icon, then a default campaign's drawable, then the
            // built-in default when there is no campaign or its icon is not loaded.
            if (mCampaign != null && mCampaign.getIcon() != null) {
                views.setImageViewBitmap(R.id.second_promo_widget_image, getScaledBitmap(context, mCampaign.getIcon()));
                views.setTextViewText(R.id.second_promo_widget_text, mCampaign.getTitle());
                i.putExtra("refLink", mCampaign.getRefLink());
                i.putExtra("packageName", mCampaign.getPackageName());


            } else if (mCampaign != null && mCampaign instanceof DefaultCampaign) {
                views.setImageViewBitmap(R.id.second_promo_widget_image, getScaledBitmap(context,
                        Utils.getBitmapFromResId(context, ((DefaultCampaign) mCampaign).getIconDrawableResId())));
                views.setTextViewText(R.id.second_promo_widget_text, mCampaign.getTitle());
                i.putExtra("refLink", mCampaign.getRefLink());
                i.putExtra("packageName", mCampaign.getPackageName());

            } else {
                views.setImageViewBitmap(R.id.second_promo_widget_image, getScaledBitmap(context,
                        Utils.getBitmapFromResId(context, R.drawable.second_promo_widget)));
                views.setTextViewText(R.id.second_promo_widget_text, context.getString(R.string.second_promo_widget_name));
                i.putExtra("refLink", DEFAULT_REFLINK);
                i.putExtra("packageName", DEFAULT_PACKAGE);
            }

            // Request code 0 with FLAG_UPDATE_CURRENT replaces the extras, so a tap follows the
            // newest campaign.
            PendingIntent pi = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

            views.setOnClickPendingIntent(R.id.widget_image, pi);

            // Updating by component reaches every instance of this provider, not only the ids
            // passed to onUpdate.
            ComponentName cn = new ComponentName(context, getClassName());

            AppWidgetManager.getInstance(context).updateAppWidget(cn, views);

            // Runs before saveState, so the saved flag reflects the current install status.
            checkCondition(context);

            saveState(context);
        }
    }

    private void checkCondition(Context context) {
        // once the promoted app is installed the campaign may no longer be switched
        if (mCampaign != null) {
            // With no campaign the flag is left unchanged.
            if (!MPackageManager.isPackageInstalled(context, mCampaign.getPackageName())) {
                mCanChange = true;
            } else {
                mCanChange = false;
            }
        }
    }

    /**
     * Protected so that a subclass can direct updates to its own component.
     */
    protected Class<?> getClassName() {
        return CCSSSecondPromoWidgetProvider.class;
    }
}
