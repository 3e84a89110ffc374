package com.talbevio.graphics.components;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.util.concurrent.Callable;

/**
 * A sprite with an idle and a pressed texture. A TURNON_ONLY button turns pressed when touched and
 * stays so; a PROGRAM_BUTTON only tells whether a touch hits it, and its owner sets its state and
 * calls its handler. Once FALLING, it falls with a growing speed and turns.
 */
public class Button extends Sprite {
    public enum ButtonMode { TURNON_ONLY, PROGRAM_BUTTON }

    public enum ButtonState { IDLE, PRESSED }

    public enum ButtonPosition { STILL, FALLING }

    private final MTexture texturePressed;
    private final ButtonMode mode;
    private ButtonState state = ButtonState.IDLE;
    private ButtonPosition position = ButtonPosition.STILL;
    private boolean enable = true;
    private Callable<Void> handler;
    private float rotatingSpeed;
    private float fallingSpeed;
    private float fallSpeed;
    private float fallOffset;

    public Button(MTexture texturePressed, MTexture textureIdle, ButtonMode mode) {
        super(textureIdle);
        this.texturePressed = texturePressed;
        this.mode = mode;
    }

    @Override
    protected MTexture getTexture() {
        // Sizes come from the idle texture in Sprite, so a pressed texture of another size is
        // drawn at the idle size.
        return state == ButtonState.PRESSED ? texturePressed : texture;
    }

    /**
     * True when x, y lies on the button.
     */
    public boolean isTouched(float x, float y) {
        float left = getLeft();
        float bottom = getBottom();
        return x >= left && x <= left + getWidth() && y >= bottom && y <= bottom + getHeight();
    }

    public boolean touchDown(float x, float y) {
        boolean hit = enable && visible && isTouched(x, y);
        // Only a TURNON_ONLY button changes state here, and no touch ever sets it back to IDLE.
        if (hit && mode == ButtonMode.TURNON_ONLY) {
            state = ButtonState.PRESSED;
        }
        return hit;
    }

    public boolean touchMove(float x, float y) {
        return enable && visible && isTouched(x, y);
    }

    public boolean touchUp(float x, float y) {
        return enable && visible && isTouched(x, y);
    }

    @Override
    public void update(float dt) {
        if (position == ButtonPosition.FALLING) {
            // Degrees a second; a positive speed turns the button counterclockwise.
            rotation += rotatingSpeed * dt;
            // The fall speed grows by fallingSpeed for every 1/60 s of frame time; e.g. 0.01 gives
            // 0.6 screen heights a second after one second.
            fallSpeed += fallingSpeed * 60 * dt;
            // Screen heights a second times the screen height in pixels gives the pixels fallen
            // this frame.
            fallOffset += fallSpeed * dt * Gdx.graphics.getHeight();
        }
    }

    @Override
    protected void draw(SpriteBatch batch, float left, float bottom) {
        // The fall moves only the drawing; x, y and isTouched still use the place before the fall.
        super.draw(batch, left, bottom - fallOffset);
    }

    public ButtonState getState() {
        return state;
    }

    public void setState(ButtonState state) {
        this.state = state;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public Callable<Void> getHandler() {
        return handler;
    }

    public void setHandler(Callable<Void> handler) {
        this.handler = handler;
    }

    public void setPosition(ButtonPosition position) {
        this.position = position;
    }

    /**
     * Degrees a second.
     */
    public void setRotatingSpeed(float rotatingSpeed) {
        this.rotatingSpeed = rotatingSpeed;
    }

    /**
     * The speed gained every 1/60 s while falling, in screen heights a second.
     */
    public void setFallingSpeed(float fallingSpeed) {
        this.fallingSpeed = fallingSpeed;
    }
}
