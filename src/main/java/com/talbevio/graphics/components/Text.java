package com.talbevio.graphics.components;

import android.util.Log;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * One line of text in a bitmap font, in the font's colour when made unless given another; logs each
 * new string it is given to show.
 */
public class Text extends Widget {
    private final BitmapFont font;
    private final GlyphLayout layout = new GlyphLayout();
    private String string = "";
    private Color color;

    public Text(BitmapFont font) {
        this(font, "");
    }

    public Text(BitmapFont font, String string) {
        this.font = font;
        // A copy of the font's colour when made, as the shared font's colour is set again on every
        // draw.
        color = new Color(font.getColor());
        setString(string);
    }

    public void setString(String string) {
        // Logs only a change of text, so setting the same text each frame stays quiet; string must
        // not be null.
        if (!string.equals(this.string)) {
            Log.i("Text", string);
        }
        this.string = string;
        layout.setText(font, string);
    }

    public void setColor(Color color) {
        this.color = color;
    }

    @Override
    public float getWidth() {
        return layout.width;
    }

    @Override
    public float getHeight() {
        return layout.height;
    }

    @Override
    protected void draw(SpriteBatch batch, float left, float bottom) {
        font.setColor(color);
        // The font draws from the top of the text, hence the bottom plus the height.
        font.draw(batch, string, left, bottom + getHeight());
    }
}
