package com.talbevio.graphics.font;

import java.util.Arrays;
import java.util.List;

/**
 * A pair of font assets: the second serves the languages written in Cyrillic, the first all
 * others.
 */
public class FontType {
    /**
     * Language codes as Locale.getLanguage() gives them; an unlisted code, or null, gets the first
     * font.
     */
    private static final List<String> CYRILLIC = Arrays.asList("ru", "uk", "be", "bg", "kk", "sr", "mk");

    private final String mFontPath;
    private final String mCyrillicFontPath;

    public FontType(String fontPath, String cyrillicFontPath) {
        mFontPath = fontPath;
        mCyrillicFontPath = cyrillicFontPath;
    }

    /**
     * The asset path of the font for a language code.
     */
    public String getFontPath(String countryCode) {
        return CYRILLIC.contains(countryCode) ? mCyrillicFontPath : mFontPath;
    }
}
