/*
 * Builds and draws a lock-screen cancel control: an optional background sprite, a button and two
 * text labels, all configured from an XML resource named in init. init parses that resource into
 * titles, texture names, font files, sizes and colors, creates the sprite and button, then calls
 * onOrientationChanged, which picks the portrait or landscape rect and sets needUpdate. draw and
 * onResume call updateComponent, which lays everything out inside the current rect and rebuilds
 * fonts and texts only while needUpdate is set. Touch events are forwarded to the button; a press
 * released inside it, or onBackPressed, runs buttonPressed, which plays a sound, resets lock
 * settings and asks the listener to close the lock screen.
 */
package com.talbevio.lockscreen.component;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Rect;
import android.util.Log;
import android.util.ResourcesUtils;
import android.view.KeyEvent;
import android.view.View;

import com.talbevio.Utils;
import com.talbevio.graphics.components.Button;
import com.talbevio.graphics.components.MTexture;
import com.talbevio.graphics.components.Sprite;
import com.talbevio.graphics.components.Text;
import com.talbevio.graphics.components.Widget;
import com.talbevio.lockscreen.LockScreenCash;
import com.talbevio.lockscreen.LockScreenUtils;
import com.talbevio.settings.Settings;
import com.talbevio.sounds.MediaPlayerManager;
import com.talbevio.sounds.SoundsType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.io.IOException;
import java.util.concurrent.Callable;

import org.xmlpull.v1.XmlPullParserException;

public class LockScreenPatternCancel extends LockScreenComponent {

    /**
     * Both titles come from XML attributes through Utils.getResString; updateComponent draws
     * label_title with the button font and button_title with the title font.
     */
    protected String button_title;
    protected String label_title;
    /**
     * Rect the whole layout is computed in, chosen by onOrientationChanged; it stays null until
     * init reaches that call, which is why draw checks inited.
     */
    protected Rect currentRect;
    protected Sprite backGround;
    protected Button cancelButton;
    protected Text buttonText;
    protected Text titleText;
    /**
     * inited is set as the last step of init, so draw and onResume do nothing earlier; needUpdate
     * is set by orientation changes or setNeedUpdate and cleared by updateComponent.
     */
    protected boolean inited;
    protected boolean needUpdate;
    protected boolean isTouched = false;
    /**
     * Fraction of the rect height given to the button; the XML default of 1 makes the button as
     * tall as the rect.
     */
    protected float buttonHeightProportion;
    /**
     * 2 anchors the button to the right edge, 1 to the middle, and any other value to the left;
     * the XML default is 2.
     */
    protected int buttonAlign;

    /**
     * A file whose name contains ".fnt" is loaded as a smooth bitmap font; any other is generated
     * at a pixel size with a border.
     */
    protected FileHandle fileButtonHandler;
    protected int fontButtonBorder;
    protected Color fontButtonColor = Color.WHITE;
    protected Color fontButtonBorderColor = Color.WHITE;
    /**
     * Vertical offset of the text, in units of its font size.
     */
    protected float textShiftButton;

    protected FileHandle fileLabelHandler;
    protected int fontTitleBorder;
    protected Color fontTitleColor = Color.WHITE;
    protected Color fontTitleBorderColor = Color.WHITE;
    protected float textShiftTitle;

    /**
     * Multiplied by the button height to get the font pixel size, or passed as a scale for ".fnt"
     * fonts; a 120 px button with 0.25 gives 30.
     */
    protected float textSizeButtonScale = 1;
    protected float textSizeTitleScale = 1;

    /**
     * May be null; buttonPressed checks it before calling.
     */
    protected LockScreenCloseInterface listener;

    protected View view;

    public LockScreenPatternCancel(Context context) {
        super(context);
    }

    @Override
    public void init(String res_name, Rect portRect, Rect landRect) {
        super.init(res_name, portRect, landRect);

        // Resolves the XML resource by name; the loop walks every parser event until END_DOCUMENT
        // and reacts only to start tags.
        int resid = context.getResources().getIdentifier(res_name, "xml", context.getPackageName());
        XmlResourceParser parser = context.getResources().getXml(resid);
        String tag_name;
        // Remembers whether the latest font tag was fontButton, so a following color or
        // bordercolor tag goes to the button font; before any font tag they go to the title
        // colors.
        boolean btnFont = false;
        String fontName;
        String buttonTextureOn = "";
        String buttonTextureOff = "";
        String bgTexture = "";
        try {
            while (parser.getEventType() != XmlResourceParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlResourceParser.START_TAG) {
                    tag_name = parser.getName();
                    if ("LockScreenPatternCancel".equals(tag_name)) {
                        button_title = Utils.getResString(parser.getAttributeValue(null, "button_title" ));
                        label_title = Utils.getResString(parser.getAttributeValue(null, "label_title" ));
                        bgTexture = parser.getAttributeValue(null, "bgTexture");
                        buttonTextureOff = parser.getAttributeValue(null, "butttonTextureOff");
                        buttonTextureOn = parser.getAttributeValue(null, "butttonTextureOn");
                        // Missing attributes fall back to a proportion of 1 and right alignment.
                        buttonHeightProportion = parser.getAttributeFloatValue(null, "buttonHeightProportion" , 1f);
                        buttonAlign = parser.getAttributeIntValue(null, "buttonAlign", 2);
                    } else if ("fontButton".equals(tag_name) || "fontLabel".equals(tag_name)) {
                        fontName = parser.getAttributeValue(null, "fontname");

                        // An optional fontres attribute names a string resource; when it resolves
                        // to an id above zero its value replaces fontname.
                        String fontResId = parser.getAttributeValue(null, "fontres");
                        if(fontResId != null && !fontResId.isEmpty()) {
                            int fontid = ResourcesUtils.getStringResId(context, fontResId);
                            if(fontid > 0) {
                                fontName = context.getString(fontid);
                            }
                        }

                        Log.e("LockScreenPatternCancel", "tag_name=" + tag_name + "   fontName=" + fontName);
                        if ("fontButton".equals(tag_name)) {
                            btnFont = true;
                            fontButtonBorder = parser.getAttributeIntValue(null, "border", 0);
                            // textSize is parsed with Float.parseFloat, so a missing or
                            // non-numeric value throws NumberFormatException, which the handlers
                            // below, covering only XmlPullParserException and IOException, do not
                            // catch.
                            textSizeButtonScale =  Float.parseFloat(parser.getAttributeValue(null, "textSize" ));
                            // If opening the name directly throws, the name is resolved through
                            // Utils.getResString and opened again.
                            try {
                                fileButtonHandler = Gdx.files.internal(fontName);
                            } catch (Exception ex){
                                fileButtonHandler = Gdx.files.internal(Utils.getResString(fontName, getContext()));
                            }
                            textShiftButton = parser.getAttributeFloatValue(null, "textShift" , 0);
                        } else {
                            btnFont = false;
                            fontTitleBorder = parser.getAttributeIntValue(null, "border", 0);
                            textSizeTitleScale = Float.parseFloat(parser.getAttributeValue(null, "textSize" ));
                            try {
                                fileLabelHandler = Gdx.files.internal(fontName);
                            } catch (Exception ex){
                                fileLabelHandler = Gdx.files.internal(Utils.getResString(fontName, getContext()));
                            }
                            textShiftTitle = parser.getAttributeFloatValue(null, "textShift" , 0);
                        }
                    }
                    else if ("color".equals(tag_name) || "bordercolor".equals(tag_name)) {
                        // Components are parsed as floats with alpha fixed at 1, and each tag
                        // replaces the previous Color object.
                        float r = Float.parseFloat(parser.getAttributeValue(null, "red"));
                        float g = Float.parseFloat(parser.getAttributeValue(null, "green"));
                        float b = Float.parseFloat(parser.getAttributeValue(null, "blue"));
                        if (btnFont) {
                            if ("color".equals(tag_name)) {
                                fontButtonColor = new Color(r, g, b, 1f);
                            } else {
                                fontButtonBorderColor = new Color(r, g, b, 1f);
                            }
                        } else {
                            if ("color".equals(tag_name)) {
                                fontTitleColor =  new Color(r, g, b, 1f);
                            } else {
                                fontTitleBorderColor =  new Color(r, g, b, 1f);
                            }
                        }
                    }
                }
                // Advances on every event, not only start tags, so the loop always moves forward.
                parser.next();
            }

        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The background exists only for a non-empty texture name; otherwise it stays null and
        // draw and layout skip it.
        if(bgTexture != null && !bgTexture.isEmpty()) {
            backGround = new Sprite(LockScreenCash.getTexture(bgTexture));
            backGround.setAlignH(Widget.AlignHorizontal.Middle);
            backGround.setAlignV(Widget.AlignVertical.Center);
        }

        MTexture textureOn = LockScreenCash.getTexture(buttonTextureOn);
        MTexture textureOff = LockScreenCash.getTexture(buttonTextureOff);

        cancelButton = new Button(textureOn, textureOff, Button.ButtonMode.PROGRAM_BUTTON);

        cancelButton.setAlignV(Widget.AlignVertical.Center);
        // The horizontal anchor matches the x that updateComponent gives the button for the same
        // buttonAlign value.
        if(buttonAlign == 2) {
            cancelButton.setAlignH(Widget.AlignHorizontal.Right);
        } else if(buttonAlign == 1){
            cancelButton.setAlignH(Widget.AlignHorizontal.Middle);
        } else {
            cancelButton.setAlignH(Widget.AlignHorizontal.Left);
        }

        // touchUp invokes this handler through getHandler().call() when a press ends inside the
        // button.
        cancelButton.setHandler(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                buttonPressed();
                return null;
            }
        });

        // The back key is turned into a touch at (0, 0) on pointer 0; returning false leaves the
        // key event unconsumed.
        view = new View(context);
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                Log.i("LockScreenApp", "onKeyPressed");
                if(keyCode == KeyEvent.KEYCODE_BACK){
                    touchDown(0,0,0);
                }
                return false;
            }
        });


        // Picks the rect for the current orientation and marks the layout dirty; inited is set
        // after it so drawing cannot start mid-construction.
        onOrientationChanged(iLandScapeNow());
        inited = true;
    }

    /**
     * Settings are written before the listener closes the screen: the new-password flag is deleted
     * and the lock screen is set back to the last one stored.
     */
    private void buttonPressed(){
        MediaPlayerManager.playSound(context, SoundsType.BUTTON);
        Settings.deleteFlagForNewPass(context);
        Settings.setLockSreen(context, Settings.getLastLockSreen(context));
        if(listener != null){
            listener.closeLockScreen();
        }
    }


    @Override
    public void onOrientationChanged(boolean landScape) {
        Rect rect = getPortRect();
        if (landScape) {
            rect = getLandRect();
        }
        currentRect = rect;
        needUpdate = true;
    }

    @Override
    public void draw(SpriteBatch spriteBatch, Camera camera) {
        if (inited) {
            updateComponent();
            LockScreenUtils.drawDebugRect(spriteBatch, currentRect.left, currentRect.top, currentRect.width(), currentRect.height());
            if (backGround != null) {
                backGround.render(spriteBatch);
            }
            if (cancelButton != null) {
                cancelButton.render(spriteBatch);
            }
            if (buttonText != null) {
                buttonText.render(spriteBatch);
            }
            if (titleText != null) {
                titleText.render(spriteBatch);
            }
        }
    }

    @Override
    public void onResume() {
        if (inited) {
            updateComponent();
        }
    }

    @Override
    protected void updateComponent() {
        if (needUpdate) {
            needUpdate = false;
            float posx = currentRect.left + currentRect.width() / 2;
            float posy = currentRect.top + currentRect.height() / 2;

            if (backGround != null) {
                backGround.setX(posx);
                backGround.setY(posy);
                backGround.setScaleToSize(currentRect.width(), currentRect.height());
            }

            // The button height is the rect height times the proportion, e.g. 200 * 0.5 = 100, and
            // all text sizes below derive from it.
            cancelButton.setScaleToHeight(currentRect.height() * buttonHeightProportion);
            cancelButton.setY(posy);
            if(buttonAlign == 2) {
                cancelButton.setX(currentRect.right);
            } else if(buttonAlign == 1){
                cancelButton.setX(currentRect.left + currentRect.width() / 2);
            } else {
                cancelButton.setX(currentRect.left);
            }
            // The cast truncates: a 100 px button with scale 0.45 gives 45.
            int textSize = (int) (cancelButton.getHeight() * textSizeButtonScale);
            BitmapFont font;
            if (!fileButtonHandler.name().contains(".fnt")) {
                font = LockScreenCash.getBitmapFont(
                        fileButtonHandler,
                        textSize,
                        null,
                        fontButtonBorder,
                        fontButtonBorderColor
                );
            } else {
                font = LockScreenCash.getBitmapSmoothFont(
                        fileButtonHandler,
                        textSizeButtonScale
                );

            }
            font.setColor(fontButtonColor);

            // This is sized the same way as the button text but uses the title scale and the label
            // font file. For example, 100 * 0.3 gives 30.
            int titleSize = (int) (cancelButton.getHeight() * textSizeTitleScale);
            BitmapFont fontTitle;
            if (!fileLabelHandler.name().contains(".fnt")) {
                fontTitle = LockScreenCash.getBitmapFont(
                        fileLabelHandler,
                        titleSize,
                        null,
                        fontTitleBorder,
                        fontTitleBorderColor
                );
            }else {
                fontTitle = LockScreenCash.getBitmapSmoothFont(
                        fileLabelHandler,
                        textSizeTitleScale
                );

            }
            fontTitle.setColor(fontTitleColor);

            // New Text objects are built on every pass; when a title is null its Text stays null
            // and is skipped when drawing.
            if(label_title != null){
                buttonText = new Text(font);
                buttonText.setAlignV(Widget.AlignVertical.Bottom);
                buttonText.setAlignH(Widget.AlignHorizontal.Middle);
                buttonText.setString(label_title);
            }
            // sposy sits half the button height from its center, e.g. 200 - 100 / 2 = 150; each
            // text is shifted from it by its shift times its size, so 0.5 * 40 places the button
            // text at 170.
            float sposy = posy - cancelButton.getHeight() / 2;
            if (button_title != null) {
                titleText = new Text(fontTitle);
                titleText.setAlignV(Widget.AlignVertical.Bottom);
                // Only the title gets a fixed x at the rect's left edge, with no horizontal
                // alignment set on it.
                titleText.setX(currentRect.left);
                titleText.setY(sposy + textShiftTitle * titleSize);
                titleText.setString(button_title);

            }

            // For right alignment the text is centered on the button, whose right edge is
            // rect.right; for left alignment adding half the text width puts the middle-aligned
            // text's left edge on rect.left.
            if (buttonText != null) {
                if(buttonAlign == 2) {
                    buttonText.setX(currentRect.right - cancelButton.getWidth()/2);
                } else if(buttonAlign == 1) {
                    buttonText.setX(currentRect.left + currentRect.width() / 2);
                } else {
                    buttonText.setX(currentRect.left + buttonText.getWidth() / 2);
                }
                buttonText.setY(sposy + textShiftButton * textSize);
            }
        }
    }

    /**
     * Repositions existing widgets inside currentRect without rescaling them or rebuilding fonts
     * and texts; titleText must already exist when button_title is set, so this should follow at
     * least one updateComponent pass.
     */
    public void updateRect(){
        float posx  = currentRect.left + currentRect.width() / 2;
        float posy  = currentRect.top + currentRect.height() / 2;

        if (backGround != null) {
            backGround.setX(posx);
            backGround.setY(posy);
        }
        cancelButton.setY(posy);

        if(buttonAlign == 2) {
            cancelButton.setX(currentRect.right);
        } else if(buttonAlign == 1){
            cancelButton.setX(currentRect.left + currentRect.width() / 2);
        } else {
            cancelButton.setX(currentRect.left);
        }
        int textSize = (int) (cancelButton.getHeight() * textSizeButtonScale);
        float sposy = posy - cancelButton.getHeight() / 2;
        int titleSize = (int) (cancelButton.getHeight() * textSizeTitleScale);
        if (button_title != null) {
            titleText.setX(currentRect.left);
            titleText.setY(sposy + textShiftTitle * titleSize);
            titleText.setString(button_title);
        }

        if (buttonText != null) {
            if(buttonAlign == 2) {
                buttonText.setX(currentRect.right - cancelButton.getWidth() / 2);
            } else if(buttonAlign == 1) {
                buttonText.setX(currentRect.left + currentRect.width() / 2);
            } else {
                buttonText.setX(currentRect.left + buttonText.getWidth() / 2);
            }
            buttonText.setY(sposy + textShiftButton * textSize);
        }
    }
    @Override
    public void onBackPressed() {
        buttonPressed();
    }

    @Override
    public boolean touchDown(float x, float y, int pointer) {
        isTouched = cancelButton.touchDown(x, y);

        if (isTouched){
            if(cancelButton.getState().equals(Button.ButtonState.IDLE)){
                cancelButton.setState(Button.ButtonState.PRESSED);
            }
        }
        return isTouched;
    }

    @Override
    public boolean touchMove(float x, float y, int pointer) {
        cancelButton.touchMove(x, y);
        return false;
    }

    @Override
    public boolean touchUp(float x, float y, int pointer) {

        cancelButton.touchUp(x, y);
        isTouched = cancelButton.isTouched(x, y);
        if (cancelButton.getState().equals(Button.ButtonState.PRESSED)) {
            if(isTouched) {
                try {
                    cancelButton.getHandler().call();
                } catch (Exception ex){}
            } else {
                cancelButton.setState(Button.ButtonState.IDLE);
            }
        }
        isTouched = false;

        return false;
    }


    public void setListener(LockScreenCloseInterface listener) {
        this.listener = listener;
    }

    public Rect getCurrentRect() {
        return currentRect;
    }

    /**
     * Setting the rect does not set needUpdate, so callers must also call setNeedUpdate or
     * updateRect for the layout to follow it.
     */
    public void setCurrentRect(Rect currentRect) {
        this.currentRect = currentRect;
    }

    public boolean isNeedUpdate() {
        return needUpdate;
    }

    public void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }
}
