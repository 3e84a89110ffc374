/*
 * Renders the market widget's title and button labels as bitmaps in a custom font and sets them
 * into the RemoteViews. Text, size and colour for each label come from resources, and each bitmap
 * is drawn for the locale code SupportedLocale returns.
 */
package com.talbevio.candycrushjelly.widgets.market;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SupportedLocale;
import android.widget.RemoteViews;

import com.talbevio.candycrushjelly.R;
import com.talbevio.graphics.font.FontBitmap;
import com.talbevio.graphics.font.FontType;
import com.talbevio.widgets.talbevioMarket.TalbevioMarketWidgetProvider;

public class WidgetMarketSF extends TalbevioMarketWidgetProvider {

    /**
     * Built from two font asset paths and shared by both labels.
     */
    private FontType font = new FontType("fonts/RobotoCondensed-Regular.ttf",
                                         "fonts/consola.ttf");

    @Override
    protected void renderWidget(Context context, RemoteViews rv) {

        String text1 = context.getResources().getString(R.string.widget_talbevio_market_title);
        int textSize1 = context.getResources().getInteger(R.integer.widget_talbevio_market_title_size);
        int textColor1 = context.getResources().getColor(R.color.widget_talbevio_market_title_color);
        // Text is drawn into a bitmap because RemoteViews cannot apply a custom typeface to a
        // TextView.
        rv.setImageViewBitmap(R.id.widget_talbevio_title, getTextBitmap(context, text1, textColor1, textSize1, font));

        String text2 = context.getResources().getString(R.string.widget_wallpaper_get_btn);
        int textSize2 = context.getResources().getInteger(R.integer.widget_talbevio_market_get_size);
        int textColor2 = context.getResources().getColor(R.color.widget_talbevio_market_get_color);
        rv.setImageViewBitmap(R.id.widget_talbevio_market_get, getTextBitmap(context, text2, textColor2, textSize2, font));
    }

    private Bitmap getTextBitmap(Context context, String text, int fontColor, int textSize, FontType fontType) {

        // Looks up the locale code on each call and passes it to FontBitmap along with the text,
        // colour, size and font.
        String countryCode = SupportedLocale.getSupLocaleAfterUpdateConfig(context, null);

        return FontBitmap.getFontBitmap(context, text, fontColor, textSize, fontType, countryCode);
    }
}
