package com.talbevio.graphics.font;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;

/**
 * Text drawn into a bitmap with a font asset, for views such as RemoteViews that cannot take a
 * font of their own.
 */
public class FontBitmap {
    public static final String TAG = "FontBitmap";

    /**
     * The text in the font of fontType for the language code, its size in sp, on a transparent
     * bitmap just large enough for it.
     */
    public static Bitmap getFontBitmap(Context context, String text, int fontColor, int textSize,
                                       FontType fontType, String countryCode) {
        String fontPath = fontType.getFontPath(countryCode);
        Log.i(TAG, "\"" + text + "\" in " + fontPath + " for " + countryCode);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // A new Typeface is read from the asset on every call.
        paint.setTypeface(Typeface.createFromAsset(context.getAssets(), fontPath));
        // textSize is in sp, so the pixel size follows the display density and the user's font
        // scale.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
                context.getResources().getDisplayMetrics()));
        paint.setColor(fontColor);

        Paint.FontMetrics metrics = paint.getFontMetrics();
        int width = (int) Math.ceil(paint.measureText(text));
        // ascent is negative, so descent minus ascent is the full line height.
        int height = (int) Math.ceil(metrics.descent - metrics.ascent);
        // At least 1 by 1, as a bitmap cannot be created empty, for example for empty text.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        // The baseline at -ascent puts the tallest glyphs at the top edge.
        new Canvas(bitmap).drawText(text, 0, -metrics.ascent, paint);
        return bitmap;
    }
}
