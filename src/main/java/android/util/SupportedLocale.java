package android.util;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Arrays;

/**
 * The language the theme shows its texts in, out of its supported_locales.
 */
public class SupportedLocale {

    /**
     * The language of the configuration (the context's current one when null) when the theme
     * supports it, else the theme's first supported language.
     */
    public static String getSupLocaleAfterUpdateConfig(Context context, Configuration config) {
        if (config == null) {
            config = context.getResources().getConfiguration();
        }
        // Only the language is compared, so "en_GB" and "en_US" both match a supported "en".
        String language = config.locale.getLanguage();
        String[] supported = ResourcesUtils.getResStringArrayByStrId(context, "supported_locales");
        // The first entry of supported_locales is the fallback, so the order of that array
        // matters.
        return Arrays.asList(supported).contains(language) ? language : supported[0];
    }
}
