package com.talbevio.widgets.promoIconWidgets;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;

/**
 * A promo campaign from the campaign server: the app it promotes, its title, the link that
 * promotes it and the link of its icon.
 */
public class Campaign {
    public static final String TAG = "Campaign";

    public interface IconLoader {
        void onLoaded(boolean finished);
    }

    private int mId;
    private String mPackageName;
    private String mTitle;
    private String mRefLink;
    private String mIconLink;
    private Bitmap mIcon;

    /**
     * Leaves the links and texts null and the id 0.
     */
    public Campaign() {
    }

    public Campaign(int id, String packageName, String title, String refLink, String iconLink) {
        mId = id;
        mPackageName = packageName;
        mTitle = title;
        mRefLink = refLink;
        mIconLink = iconLink;
    }

    public int getId() {
        return mId;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getRefLink() {
        return mRefLink;
    }

    public void setRefLink(String refLink) {
        mRefLink = refLink;
    }

    public String getIconLink() {
        return mIconLink;
    }

    /**
     * The icon, or null until loadIcon has loaded it.
     */
    public Bitmap getIcon() {
        return mIcon;
    }

    /**
     * Downloads the icon from its link on a new thread and tells the loader there whether it was
     * loaded.
     */
    public void loadIcon(final IconLoader loader) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap icon = null;
                try {
                    InputStream in = new URL(mIconLink).openStream();
                    try {
                        // decodeStream gives null for data that is not an image, which counts as a
                        // failed load like a network error.
                        icon = BitmapFactory.decodeStream(in);
                    } finally {
                        // Closed even when decoding throws.
                        in.close();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "icon " + mIconLink + ": " + e);
                }
                // A failed load keeps any icon loaded before.
                if (icon != null) {
                    mIcon = icon;
                }
                // Called exactly once per loadIcon, on the download thread; UI work must be posted
                // to the main thread.
                loader.onLoaded(icon != null);
            }
        }).start();
    }
}
