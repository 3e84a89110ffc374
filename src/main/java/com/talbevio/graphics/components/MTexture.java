package com.talbevio.graphics.components;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;

/**
 * A texture read from an image file, smoothed when scaled.
 */
public class MTexture extends Texture {
    public MTexture(FileHandle file) {
        super(file);
        // Linear filtering both ways smooths the texture when it is drawn larger or smaller.
        setFilter(TextureFilter.Linear, TextureFilter.Linear);
    }
}
