package com.talbevio.graphics.system;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;

/**
 * Finds art in the per-density folders of the assets (mdpi/, hdpi/, xhdpi/, xxhdpi/): a file is
 * taken from the screen's density folder, or else from the nearest lower one that holds it.
 */
public class ResolutionFileResolver implements FileHandleResolver {

    /**
     * Density classes, lowest first: the asset folder and the lowest screen density it serves.
     */
    public enum DPI {
        /**
         * Kept lowest first: getCurrentDPI and resolve rely on the ordinal order.
         */
        MDPI("mdpi", DisplayMetrics.DENSITY_MEDIUM),
        HDPI("hdpi", DisplayMetrics.DENSITY_HIGH),
        XHDPI("xhdpi", DisplayMetrics.DENSITY_XHIGH),
        XXHDPI("xxhdpi", DisplayMetrics.DENSITY_XXHIGH);

        public final String folder;
        public final int minDpi;

        DPI(String folder, int minDpi) {
            this.folder = folder;
            this.minDpi = minDpi;
        }
    }

    private static ResolutionFileResolver sInstance;

    /**
     * Synchronized so that threads calling at once share one instance.
     */
    public static synchronized ResolutionFileResolver getInstance() {
        if (sInstance == null) {
            sInstance = new ResolutionFileResolver();
        }
        return sInstance;
    }

    /**
     * The highest density class the screen reaches; the lowest one for screens below all.
     */
    public DPI getCurrentDPI() {
        // The system display metrics, not those of any activity.
        int dpi = Resources.getSystem().getDisplayMetrics().densityDpi;
        DPI current = DPI.MDPI;
        for (DPI d : DPI.values()) {
            // The last class whose minimum the screen reaches wins; e.g. 400 dpi is XHDPI, and
            // below 160 it stays MDPI.
            if (d.minDpi <= dpi) {
                current = d;
            }
        }
        return current;
    }

    /**
     * The file in the current density's folder or the nearest lower one that has it; the lowest
     * folder's file when none has it.
     */
    @Override
    public FileHandle resolve(String fileName) {
        FileHandle handle = null;
        // Searches only downward, so a file present only in a higher folder is never found.
        for (int i = getCurrentDPI().ordinal(); i >= 0; i--) {
            handle = Gdx.files.internal(DPI.values()[i].folder + "/" + fileName);
            if (handle.exists()) {
                break;
            }
        }
        // When no folder has the file, the mdpi handle is returned, and it does not exist.
        return handle;
    }
}
