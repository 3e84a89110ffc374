/*
 * Drives the pattern unlock grid. It draws the background, chosen icons, connecting lines and
 * buttons, and plays feedback when the base class reports an outcome. connectCell records each
 * newly reached cell in patternList, shows its chosen icon and draws a line from the previous
 * cell. On a failed or too-short pattern, the drawn path is hidden, its buttons are marked
 * pressed, and everything is cleared after 0.3 s. On success, each chosen icon falls and spins
 * with a particle burst, while the shared moveToFinish flag switches the screen to its success
 * drawing.
 */
package com.talbevio.candycrushjelly.lockscreens;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.util.ResourcesUtils;

import com.talbevio.graphics.animations.Delay;
import com.talbevio.graphics.animations.Event;
import com.talbevio.graphics.animations.Sequence;
import com.talbevio.graphics.components.Button;
import com.talbevio.graphics.components.Line;
import com.talbevio.graphics.components.Widget;
import com.talbevio.lockscreen.LockScreenCash;
import com.talbevio.lockscreen.LockScreenUtils;
import com.talbevio.lockscreen.component.LockScreenPatternModule;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public class CCSSLockScreenPatternModule extends LockScreenPatternModule {
    public CCSSLockScreenPatternModule(Context context) {
        super(context);
    }

    /**
     * Multiplied by a random factor in [-0.5, 0.5), so each falling icon spins at up to 90 in
     * either direction.
     */
    float rotateSpeed = 180;
    float fallingSpeed = 0.06f;
    /**
     * The wait placed before each icon starts to fall. With nine buttons queued one after another,
     * the last one starts about 0.18 s after the first.
     */
    float fallingDelay = 0.02f;
    /**
     * Holds the effects started on success, drawn after everything else each frame.
     */
    ArrayList<ParticleEffect> particleEffects = new ArrayList<ParticleEffect>();

    @Override
    public void draw(SpriteBatch batch, Camera camera) {
        if (inited) {
            updateComponent();

            LockScreenUtils.drawDebugRect(batch, currentRect.left, currentRect.top, currentRect.width(), currentRect.height());

            if (background != null)
                background.render(batch);

            // Chosen icons are drawn under the lines and buttons; lineUnderButton decides whether
            // the lines go above or below the buttons.
            for (int i = 0; i < chosenIcon.length; i++)
                if (chosenIcon[i] != null)
                    chosenIcon[i].render(batch);

            // draw line
            if (lineUnderButton) {
                for (int i = 0; i < lines.size(); ++i)
                    lines.get(i).line.render(batch);

                if (currentLine != null)
                    currentLine.render(batch);
            }

            for (int i = 0; i < patternButtons.length; i++) {
                patternButtons[i].render(batch);
            }

            // draw line
            if (!lineUnderButton) {
                for (int i = 0; i < lines.size(); ++i)
                    lines.get(i).line.render(batch);

                if (currentLine != null)
                    currentLine.render(batch);
            }

            for(ParticleEffect pe : particleEffects){
                // Passing the frame delta also advances each effect, so no separate particle
                // update is needed.
                pe.draw(batch, Gdx.graphics.getDeltaTime());
            }
        }
    }

    @Override
    public void update(float dt) {
        animationManager.update(dt);
        // Indexes chosenIcon with the button index and no null check, so chosenIcon must be at
        // least as long as patternButtons and fully filled.
        for (int i = 0; i < patternButtons.length; i++) {
            patternButtons[i].update(dt);
            chosenIcon[i].update(dt);
        }
    }

    @Override
    protected Widget getPatternChosenIcon(String texture) {
        // Uses the same texture for both states, so the icon looks the same whether on or off.
        return new Button(LockScreenCash.getTexture(texture), LockScreenCash.getTexture(texture), Button.ButtonMode.TURNON_ONLY);
    }

    @Override
    protected void onSuccessPattern() {
        super.onSuccessPattern();

        Sequence seq = new Sequence();

        // The first step runs with no delay. It removes the drawn lines and extends the module's
        // rect to the full screen height, so falling icons stay inside it.
        seq.addAnimation(
                new Sequence(
                        new Delay(0.0f),
                        new Event(new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                lines.clear();

                                Rect rectCR = getCurrentRect();
                                rectCR.bottom = Gdx.graphics.getHeight();
                                setCurrentRect(rectCR);
                                return null;
                            }
                        })));

        // Must hold at least one particle file per button, because each button's index picks its
        // entry.
        String[] particleArray = ResourcesUtils.getResStringArrayByStrId(context, "pattern_module_particles");

        // Set before the fall starts, so the screen immediately stops drawing the cancel component
        // and the normal bar.
        CCSSLockScreenPattern.moveToFinish = true;

        // Buttons are queued from the last index to the first, so icons drop in reverse grid
        // order.
        for (int i = patternButtons.length - 1; i >= 0; --i) {
            final int finalI = i;
            seq.addAnimation(
                    new Sequence(
                            new Delay(fallingDelay),
                            new Event(new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    double rand = Math.random() - 0.5;
                                    ((Button) chosenIcon[finalI]).setPosition(Button.ButtonPosition.FALLING);
                                    ((Button) chosenIcon[finalI]).setRotatingSpeed((float) (rotateSpeed * rand));
                                    ((Button) chosenIcon[finalI]).setFallingSpeed(fallingSpeed);

                                    patternButtons[finalI].setVisible(false);

                                    ParticleEffect pe = new ParticleEffect();
                                    // The effect's images are looked up under the lockscreen
                                    // folder.
                                    pe.load(Gdx.files.internal(particleArray[finalI]), Gdx.files.internal("lockscreen/"));
                                    pe.scaleEffect(3.5f);
                                    // The burst starts at the button's real screen position and is
                                    // scaled 3.5 times.
                                    pe.setPosition(patternButtons[finalI].getRealX(), patternButtons[finalI].getRealY());
                                    pe.start();

                                    particleEffects.add(pe);
                                    return null;
                                }
                            })));
        }

        animationManager.addAnimation(seq);
    }

    @Override
    protected void onFailPattern() {
        hideChosen();

        // Alpha 0 makes the drawn lines invisible at once, while the pattern stays in place until
        // the delayed reset.
        for(LinePattern lp : lines)
            lp.line.setColor(0f, 0f, 0f, 0f);

        for (int i = 0; i < patternList.size(); ++i) {
            patternButtons[patternList.get(i)].setState(Button.ButtonState.PRESSED);
        }
        // After 0.3 s the base failure handling runs and the path is cleared, so the pressed
        // buttons show as feedback until then.
        animationManager.addAnimation(
                new Sequence(
                        new Delay(0.3f),
                        new Event(new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                CCSSLockScreenPatternModule.super.onFailPattern();
                                CCSSLockScreenPatternModule.this.reset();

                                return null;
                            }
                        })
                )
        );
    }

    /**
     * Gives the same feedback as a failed pattern and, after the delay, calls the base
     * onFailPattern, not a base short-pattern handler.
     */
    @Override
    protected void onSmallPattern() {
        hideChosen();

        for(LinePattern lp : lines)
            lp.line.setColor(0f, 0f, 0f, 0f);

        for (int i = 0; i < patternList.size(); ++i) {
            patternButtons[patternList.get(i)].setState(Button.ButtonState.PRESSED);
        }
        animationManager.addAnimation(
                new Sequence(
                        new Delay(0.3f),
                        new Event(new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                CCSSLockScreenPatternModule.super.onFailPattern();
                                CCSSLockScreenPatternModule.this.reset();

                                return null;
                            }
                        })
                )
        );
    }

    @Override
    protected void onRepeatPattern() {
        // Unlike a failure, the path is cleared at once with no delayed feedback.
        hideChosen();
        super.onRepeatPattern();
        reset();
    }

    @Override
    protected void onConfirmedPattern() {
        hideChosen();
        super.onConfirmedPattern();
        reset();
    }

    @Override
    protected void clearAfterSelect() {
        // Drops only the line following the finger; the finished lines and patternList are kept
        // until reset.
        currentLine = null;
    }

    @Override
    protected Button getPatternButton(int i, String texture_name, String buttonPressedTexture) {
        Button btn = super.getPatternButton(i, texture_name, buttonPressedTexture);
        btn.setEnable(false);

        return btn;
    }

    @Override
    protected Line getPatternLine(String texture, Color color, int thickness) {
        // The line thickness is scaled by the shorter screen side per 1000 pixels, and the texture
        // argument is ignored. A thickness of 20 on a 1080x1920 screen gives 20*1080/1000 = 21
        // after integer division.
        int w = Gdx.graphics.getWidth();
        if (Gdx.graphics.getWidth() > Gdx.graphics.getHeight())
            w = Gdx.graphics.getHeight();
        return new Line(color, thickness * w / 1000);
    }

    @Override
    protected void connectCell(int id) {
        // Cells already in the pattern are ignored, so each cell is used at most once.
        if (!patternList.contains(id)) {
            patternList.add(id);
            if (chosenIcon[id] != null)
                chosenIcon[id].setVisible(true);
            // Selected buttons are set to IDLE; PRESSED is used only to mark a rejected pattern.
            patternButtons[id].setState(Button.ButtonState.IDLE);

            Log.d("PatternModule", "connectCell");
            // The line must be added before the attach index moves on, so it runs from the
            // previous cell to this one.
            addLine(currentLineAttachIndex, id);
            currentLineAttachIndex = id;
        }
    }

    private void hideChosen() {
        for (int i = 0; i < chosenIcon.length; i++)
            if (chosenIcon[i] != null)
                chosenIcon[i].setVisible(false);
    }

    /**
     * Clears the selection, path and lines but leaves currentLineAttachIndex and the particle
     * effects as they are.
     */
    protected void reset() {
        unSelectAllButton();
        patternList.clear();
        lines.clear();
        currentLine = null;
    }
}
