package com.talbevio.wallpaper;

import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;

/**
 * One live wallpaper of the definition file (assets/wallpapers.json), keyed by its id: "shift",
 * its scroll range in screen widths, and "layers", back to front. A layer has its "scroll" scale,
 * its "images" and its "characters", each an array of its constructor's parameters in order:
 * an image [resID, partCount, firstPart, start_x, start_y, tiled, fit, align_x, align_y], a
 * character [resID, start_x, start_y, post_x, post_y, align_x, align_y, scale, landScale, id,
 * attachedToLayer].
 */
public class Wallpaper {
    private final String mId;
    private final float mShift;
    private final ArrayList<WallpaperLayer> mLayers = new ArrayList<WallpaperLayer>();

    public Wallpaper(JsonValue definition) {
        // The wallpaper's key in the definition file becomes its id.
        mId = definition.name;
        // getFloat throws when "shift" is missing. Every layer needs "scroll", "images" and
        // "characters", even as empty arrays, or reading it fails.
        mShift = definition.getFloat("shift");
        for (JsonValue l : definition.get("layers")) {
            WallpaperLayer layer = new WallpaperLayer();
            layer.setScrollScale(l.getFloat("scroll"));
            for (JsonValue i : l.get("images")) {
                // Values are read by position, so each array entry must follow the constructor
                // order listed above.
                layer.addImage(new WallpaperImage(i.getString(0), i.getInt(1), i.getInt(2), i.getFloat(3),
                        i.getFloat(4), i.getInt(5), i.getInt(6), i.getInt(7), i.getInt(8)));
            }
            for (JsonValue c : l.get("characters")) {
                layer.addCharacter(new WallpaperCharacter(c.getString(0), c.getFloat(1), c.getFloat(2),
                        c.getFloat(3), c.getFloat(4), c.getInt(5), c.getInt(6), c.getFloat(7), c.getFloat(8),
                        c.getString(9), c.getBoolean(10)));
            }
            // Layers are kept in file order, which is the back-to-front drawing order.
            mLayers.add(layer);
        }
    }

    public String getId() {
        return mId;
    }

    /**
     * The scroll range in screen widths: the launcher's offset 1 moves a layer of scroll scale 1
     * by this many screen widths.
     */
    public float getShift() {
        return mShift;
    }

    /**
     * The live list; changes to it reach the renderer.
     */
    public ArrayList<WallpaperLayer> getLayers() {
        return mLayers;
    }

    /**
     * The characters of all layers, back to front.
     */
    public ArrayList<WallpaperCharacter> getCharacters() {
        // A new list each call, so callers can change it without touching the layers.
        ArrayList<WallpaperCharacter> characters = new ArrayList<WallpaperCharacter>();
        for (WallpaperLayer layer : mLayers) {
            characters.addAll(layer.getCharacters());
        }
        return characters;
    }

    /**
     * The character with this id, or null.
     */
    public WallpaperCharacter getCharacter(String id) {
        // The first match wins when ids repeat.
        for (WallpaperCharacter character : getCharacters()) {
            if (character.getID().equals(id)) {
                return character;
            }
        }
        return null;
    }
}
