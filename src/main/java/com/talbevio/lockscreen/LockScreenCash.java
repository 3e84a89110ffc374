package com.talbevio.lockscreen;

import com.talbevio.graphics.components.MTexture;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.utils.Disposable;

import java.util.HashMap;

/**
 * The lock screen's textures and fonts, each made once while the lock screen is shown.
 */
public class LockScreenCash {
    /**
     * Keyed by asset path. Entries live until clear(). HashMap has no locking, so these maps are
     * for one thread.
     */
    private static final HashMap<String, MTexture> textures = new HashMap<>();
    private static final HashMap<String, BitmapFont> fonts = new HashMap<>();

    /**
     * The texture of an image in the assets.
     */
    public static MTexture getTexture(String path) {
        MTexture texture = textures.get(path);
        if (texture == null) {
            texture = new MTexture(Gdx.files.internal(path));
            textures.put(path, texture);
        }
        return texture;
    }

    /**
     * A font made from a TrueType file at size pixels, with the characters given (null: the usual
     * ones) and a border of that width and colour.
     */
    public static BitmapFont getBitmapFont(FileHandle file, int size, String characters, int border, Color borderColor) {
        // The key joins every parameter, so fonts that differ in any of them get separate entries.
        // A null characters set shows in the key as "null".
        String key = file.path() + ":" + size + ":" + characters + ":" + border + ":" + borderColor;
        BitmapFont font = fonts.get(key);
        if (font == null) {
            FreeTypeFontGenerator generator = new FreeTypeFontGenerator(file);
            FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
            parameter.size = size;
            // Null keeps FreeType's default character set.
            if (characters != null) {
                parameter.characters = characters;
            }
            parameter.borderWidth = border;
            parameter.borderColor = borderColor;
            font = generator.generateFont(parameter);
            // The generator is disposed at once; only the font is kept.
            generator.dispose();
            fonts.put(key, font);
        }
        return font;
    }

    /**
     * A bitmap font (.fnt) smoothed and scaled by scale.
     */
    public static BitmapFont getBitmapSmoothFont(FileHandle file, float scale) {
        // Each scale gets its own font object, because setScale changes the font itself.
        String key = file.path() + ":" + scale;
        BitmapFont font = fonts.get(key);
        if (font == null) {
            font = new BitmapFont(file);
            // Linear filtering keeps a scaled font smooth.
            font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            font.getData().setScale(scale);
            fonts.put(key, font);
        }
        return font;
    }

    /**
     * Lets go of everything, as the lock screen's GL context goes.
     */
    public static void clear() {
        // Everything is disposed, then the maps are emptied, so the next lock screen builds
        // everything anew.
        for (Disposable texture : textures.values()) {
            texture.dispose();
        }
        for (Disposable font : fonts.values()) {
            font.dispose();
        }
        textures.clear();
        fonts.clear();
    }
}
