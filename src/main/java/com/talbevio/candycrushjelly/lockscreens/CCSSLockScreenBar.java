/*
 * Draws the status panel of the pattern lock screen: a panel sprite, an optional character sprite
 * and a hint text that changes as the user draws, fails or repeats a pattern. init loads the panel
 * sprite and font colors. The first draw after needUpdate builds the font and text from the
 * current rect, and updateTextPos keeps the text placed against the panel. On success the panel,
 * character and hint are hidden, and a randomly chosen exclamation image slides in, pauses and
 * slides out through the animation manager. The screen then calls drawSuccess, which renders only
 * that image.
 */
package com.talbevio.candycrushjelly.lockscreens;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;

import com.talbevio.candycrushjelly.R;
import com.talbevio.graphics.animations.Delay;
import com.talbevio.graphics.animations.MoveToWidget;
import com.talbevio.graphics.animations.Sequence;
import com.talbevio.graphics.components.Sprite;
import com.talbevio.graphics.components.Text;
import com.talbevio.graphics.components.Widget;
import com.talbevio.lockscreen.LockScreenCash;
import com.talbevio.lockscreen.LockScreenUtils;
import com.talbevio.lockscreen.component.LockScreenPatternBar;
import com.talbevio.settings.Settings;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.util.Random;

public class CCSSLockScreenBar extends LockScreenPatternBar {
    public CCSSLockScreenBar(Context context) {
        super(context);
        Log.d("CCSSLSBR", "CCSSLockScreenBar");
    }

    /**
     * The character sprite is null unless set elsewhere; every use checks for null.
     */
    Sprite charSprite;
    Sprite panelSprite;
    /**
     * Created only on a successful pattern; null until then.
     */
    Sprite textSuccess;

    /**
     * Used by the screen once the pattern module has flagged success, so the panel, character and
     * hint are not drawn at all.
     */
    public void drawSuccess(SpriteBatch batch, Camera camera) {
        if (inited) {
            updateComponent();

            LockScreenUtils.drawDebugRect(batch, currentRect.left, currentRect.top, currentRect.width(), currentRect.height());

            if (textSuccess != null)
                textSuccess.render(batch);
        }
    }

    @Override
    public void draw(SpriteBatch batch, Camera camera) {
        if (inited) {
            updateComponent();

            LockScreenUtils.drawDebugRect(batch, currentRect.left, currentRect.top, currentRect.width(), currentRect.height());

            if (charSprite != null)
                charSprite.render(batch);

            if (panelSprite != null)
                panelSprite.render(batch);

            if (text != null)
                text.render(batch);

            if (textSuccess != null)
                textSuccess.render(batch);
        }
    }

    @Override
    public void onFailPattern() {
        // Expects text to exist, which happens only once updateComponent has run during a draw.
        text.setString(getContext().getString(R.string.lock_screen_wrong_pattern_hint1));
        text.setColor(fontColor);
        updateTextPos();
    }

    @Override
    public void onSuccessPattern() {
        if (panelSprite != null)
            panelSprite.setVisible(false);
        if (charSprite != null)
            charSprite.setVisible(false);
        if (text != null)
            text.setVisible(false);

        String[] textImages = new String[]{
                "lockscreen/exclamation_divine.png",
                "lockscreen/exclamation_jellylicious.png",
                "lockscreen/exclamation_marvelous.png",
                "lockscreen/exclamation_sassy.png",
                "lockscreen/exclamation_splendid.png"
        };
        // Picks one of the five images uniformly; a new Random is made on each success.
        String filename = textImages[new Random().nextInt(textImages.length)];

        textSuccess = new Sprite(LockScreenCash.getTexture(filename));
        textSuccess.setAlignH(Widget.AlignHorizontal.Middle);

        int screenWidth = Gdx.graphics.getWidth();
        int screenHeight = Gdx.graphics.getHeight();

        // The image is centered horizontally and starts at y = 0.
        int textX = screenWidth / 2;
        textSuccess.setX(textX);
        textSuccess.setY(.0f);

        // Moves the image to mid-screen in 0.3 s, holds it for 0.7 s, then moves it to the screen
        // height in 0.3 s. On a 1920-pixel-high screen y goes 0 → 960 → 1920, taking 1.3 s in all.
        Sequence seq = new Sequence(new MoveToWidget(0.3f, textX, screenHeight / 2, textSuccess),
                new Delay(0.7f),
                new MoveToWidget(0.3f, textX, screenHeight, textSuccess));

        animationManager.addAnimation(
                seq
        );
    }

    @Override
    public void onRepeatPattern() {
        text.setString(getContext().getString(R.string.lock_screen_new_pattern2_hint1));
        text.setColor(fontColor);

        // Swaps to the happy character texture to mark that the first drawing was accepted.
        if (charSprite != null)
            charSprite.setTexture(LockScreenCash.getTexture("lockscreen/char_cupcake_carl_happy.png"));

        updateTextPos();
    }

    @Override
    protected void updateComponent() {
        // Rebuilds only when needUpdate is set, and clears the flag first, so the font and text
        // are not recreated every frame.
        if (needUpdate) {
            needUpdate = false;
            Log.d("CCSSLSBR", "updateComponent-1");

            // The panel is scaled to 20% of the rect height; a rect 1000 high gives a 200-pixel
            // panel.
            panelSprite.setScaleToHeight(currentRect.height() * 0.2f);
            panelSprite.setY(currentRect.top + currentRect.height());
            int panelX = currentRect.left + currentRect.width() / 2;
            panelSprite.setX(panelX);

            // The font is 5% of the rect height, truncated to an int: a rect 1000 high gives size
            // 50.
            int fontSize = (int) (0.05f * currentRect.height());

            fileHandler = Gdx.files.internal("fonts/AMERICAN-TYPEWRITER.TTF");
            fontTime = LockScreenCash.getBitmapFont(fileHandler, fontSize, null, fontBorder,
                    fontBorderColor);
            fontTime.setColor(fontColor);

            text = new Text(fontTime, "");
            text.setAlignV(Widget.AlignVertical.Center);
            text.setAlignH(Widget.AlignHorizontal.Middle);

            String hintS = getContext().getString(R.string.lock_screen_pattern_hint1);
            // If the settings say no pattern is stored yet, the hint asks for a new pattern
            // instead of the normal unlock hint.
            if (Settings.isNeedNewPattern(context.getApplicationContext()))
                hintS = getContext().getString(R.string.lock_screen_new_pattern1_hint1);

            text.setString(hintS);
            text.setColor(fontColor);

            updateTextPos();
        }
    }

    /**
     * Needs text and panelSprite to be non-null, so it can only run after init and
     * updateComponent.
     */
    void updateTextPos() {
        int panelX = currentRect.left + currentRect.width() / 2;

        text.setX(panelX);
        // The text's vertical center is set half a panel height in from the rect's far edge. With
        // top 0, height 1000 and a 200-pixel panel, y = 900.
        text.setY(currentRect.top + currentRect.height() - panelSprite.getHeight() / 2.0f);
        Log.d("CCSSLSBR", "updateComponent-2");
    }

    @Override
    public void init(String path_texture, Rect portRect, Rect landRect) {
        super.init(path_texture, portRect, landRect);

        // The panel sprite and font colors must be set here, before the first updateComponent uses
        // them.
        panelSprite = new Sprite(LockScreenCash.getTexture("lockscreen/lock_sign.png"));
        panelSprite.setAlignH(Widget.AlignHorizontal.Middle);
        panelSprite.setAlignV(Widget.AlignVertical.Top);

        fontBorderColor = new Color(0.4274f, 0.7647f, 0.0156f, 1f);
        fontColor = new Color(1f, 1f, 1f, 1f);
        fontBorder = 0;
    }
}
