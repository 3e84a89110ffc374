package com.talbevio.widgets.promoIconWidgets;

/**
 * The campaign a promo widget shows when the loader has no other: its icon is a drawable of the
 * theme.
 */
public class DefaultCampaign extends Campaign {
    /**
     * 0 until set.
     */
    private int mIconDrawableResId;

    public int getIconDrawableResId() {
        return mIconDrawableResId;
    }

    public void setIconDrawableResId(int iconDrawableResId) {
        mIconDrawableResId = iconDrawableResId;
    }
}
