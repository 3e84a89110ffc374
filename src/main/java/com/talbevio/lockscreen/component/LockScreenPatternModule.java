/*
 * Builds a grid of pattern buttons from an XML resource, turns a stroke into an ordered list of
 * button indexes, and checks that list on release. The lock screen sets the adapter, then init
 * parses the resource and builds the buttons and chosen icons; updateComponent lays them out after
 * each orientation change. touchDown resets the anchor and acts as a move; touchMove joins touched
 * buttons and stretches the live line to the finger; touchUp checks the pattern. newPattern
 * carries a first entry of a new pattern from one release to the next, and every outcome leaves
 * through the adapter.
 */
package com.talbevio.lockscreen.component;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Rect;
import android.text.TextUtils;

import com.talbevio.graphics.components.Button;
import com.talbevio.graphics.components.Line;
import com.talbevio.graphics.components.Sprite;
import com.talbevio.graphics.components.Widget;
import com.talbevio.lockscreen.LockScreenAdapterPattern;
import com.talbevio.lockscreen.LockScreenCash;
import com.talbevio.settings.Settings;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.GdxRuntimeException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The pattern grid, three buttons a row, read from the XML resource its resource name gives.
 * Touches join the buttons they pass over; on release the pattern is checked: shorter than
 * minPatternLength -> onSmallPattern; while Settings.isNeedNewPattern, a first pattern ->
 * onRepeatPattern, the same again is stored -> onConfirmedPattern, another -> onFailPattern; else
 * the stored pattern -> onSuccessPattern, another -> onFailPattern. The outcomes go on to the lock
 * screen, which closes once a success has been shown.
 */
public abstract class LockScreenPatternModule extends LockScreenComponent {
    /**
     * Rows are the button count divided by this in int arithmetic, so nine buttons give three
     * rows.
     */
    protected static final int COLUMNS = 3;

    /**
     * Patterns with fewer joined buttons go to onSmallPattern before any other check.
     */
    protected int minPatternLength = 4;
    protected Sprite background;
    protected Button[] patternButtons;
    /**
     * Parallel to patternButtons: the icon at an index belongs to the button at that index.
     */
    protected Widget[] chosenIcon;
    /**
     * Indexes in the order they were joined; connectCell keeps each index at most once.
     */
    protected final ArrayList<Integer> patternList = new ArrayList<>();
    /**
     * Fixed segments between joined buttons, while currentLine is the one that follows the finger.
     */
    protected final ArrayList<LinePattern> lines = new ArrayList<>();
    protected Line currentLine;
    /**
     * -1 means no button has been joined in the current stroke.
     */
    protected int currentLineAttachIndex = -1;
    /**
     * Read from the lineUnderButton attribute, default false; this class only stores it.
     */
    protected boolean lineUnderButton;
    private String lineTexture;
    private Color lineColor;
    private int lineThickness;
    /**
     * The first entry of a new pattern waiting to be repeated, null otherwise.
     */
    private String newPattern;
    /**
     * Every outcome goes through it, so setAdapter must run before the first release.
     */
    private LockScreenAdapterPattern adapter;

    /**
     * A line joining two buttons of the pattern.
     */
    public static class LinePattern {
        public final Line line;

        LinePattern(Line line) {
            this.line = line;
        }
    }

    public LockScreenPatternModule(Context context) {
        super(context);
    }

    public void setAdapter(LockScreenAdapterPattern adapter) {
        this.adapter = adapter;
    }

    @Override
    public void init(String res_name, Rect portRect, Rect landRect) {
        super.init(res_name, portRect, landRect);
        ArrayList<String[]> buttons = new ArrayList<>();
        // The resource is looked up by name among the xml resources; if none exists getXml throws,
        // which the lock screen's loader turns into a GdxRuntimeException.
        XmlResourceParser parser = context.getResources().getXml(
                context.getResources().getIdentifier(res_name, "xml", context.getPackageName()));
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                // The root element gives the optional background and the line placement flag.
                if ("LockScreenPatternModule".equals(parser.getName())) {
                    String bg = parser.getAttributeValue(null, "background");
                    if (bg != null) {
                        background = new Sprite(LockScreenCash.getTexture(bg));
                        background.setAlignH(Widget.AlignHorizontal.Middle);
                        background.setAlignV(Widget.AlignVertical.Center);
                    }
                    lineUnderButton = parser.getAttributeBooleanValue(null, "lineUnderButton", false);
                } else if ("line".equals(parser.getName())) {
                    lineTexture = parser.getAttributeValue(null, "texture");
                    // Each colour channel defaults to 1, so a bare line element is opaque white,
                    // 10 pixels thick.
                    lineColor = new Color(parser.getAttributeFloatValue(null, "red", 1),
                            parser.getAttributeFloatValue(null, "green", 1),
                            parser.getAttributeFloatValue(null, "blue", 1),
                            parser.getAttributeFloatValue(null, "alpha", 1));
                    lineThickness = parser.getAttributeIntValue(null, "thickness", 10);
                } else if ("button".equals(parser.getName())) {
                    // Document order of the button elements is the button index used in patterns.
                    buttons.add(new String[] {parser.getAttributeValue(null, "texture"),
                            parser.getAttributeValue(null, "pressed"), parser.getAttributeValue(null, "chosen")});
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new GdxRuntimeException(e);
        }
        patternButtons = new Button[buttons.size()];
        chosenIcon = new Widget[buttons.size()];
        for (int i = 0; i < buttons.size(); i++) {
            // The plain and pressed textures make the button; the subclass builds the chosen icon
            // from the third.
            patternButtons[i] = getPatternButton(i, buttons.get(i)[0], buttons.get(i)[1]);
            chosenIcon[i] = getPatternChosenIcon(buttons.get(i)[2]);
            chosenIcon[i].setAlignH(Widget.AlignHorizontal.Middle);
            chosenIcon[i].setAlignV(Widget.AlignVertical.Center);
            // Icons start hidden.
            chosenIcon[i].setVisible(false);
        }
    }

    /**
     * Lays the buttons out in cells filling currentRect, row 0 at its upper edge, each chosen icon in
     * its button.
     */
    @Override
    protected void updateComponent() {
        if (needUpdate) {
            needUpdate = false;
            float cellW = currentRect.width() / (float) COLUMNS;
            // A 900x900 rect with nine buttons gives 300-pixel cells, buttons 240 high and icons
            // 165 high.
            float cellH = currentRect.height() / (float) (patternButtons.length / COLUMNS);
            float size = Math.min(cellW, cellH);
            if (background != null) {
                background.setX(currentRect.exactCenterX());
                background.setY(currentRect.exactCenterY());
                background.setScaleToSize(currentRect.width(), currentRect.height());
            }
            for (int i = 0; i < patternButtons.length; i++) {
                float x = currentRect.left + (i % COLUMNS + 0.5f) * cellW;
                // With that rect, button 4 sits in column 1 and row 1, at left + 450 and bottom -
                // 450; row 0 is the one nearest bottom, the upper edge.
                float y = currentRect.bottom - (i / COLUMNS + 0.5f) * cellH;
                patternButtons[i].setScaleToHeight(size * 0.8f);
                patternButtons[i].setX(x);
                patternButtons[i].setY(y);
                if (chosenIcon[i] instanceof Sprite) {
                    ((Sprite) chosenIcon[i]).setScaleToHeight(size * 0.55f);
                }
                chosenIcon[i].setX(x);
                chosenIcon[i].setY(y);
            }
        }
    }

    protected abstract Widget getPatternChosenIcon(String texture);

    /**
     * The pressed texture is passed first and the plain one second; connectCell and
     * unSelectAllButton switch the state by code.
     */
    protected Button getPatternButton(int i, String texture_name, String buttonPressedTexture) {
        Button button = new Button(LockScreenCash.getTexture(buttonPressedTexture),
                LockScreenCash.getTexture(texture_name), Button.ButtonMode.PROGRAM_BUTTON);
        button.setAlignH(Widget.AlignHorizontal.Middle);
        button.setAlignV(Widget.AlignVertical.Center);
        return button;
    }

    /**
     * Draws a plain coloured line and ignores texture; subclasses can override it.
     */
    protected Line getPatternLine(String texture, Color color, int thickness) {
        return new Line(color, thickness);
    }

    /**
     * Adds the button to the pattern, joined by a line to the one before.
     */
    protected void connectCell(int id) {
        // A button passed over again is ignored, so each index appears once per pattern.
        if (!patternList.contains(id)) {
            patternList.add(id);
            patternButtons[id].setState(Button.ButtonState.PRESSED);
            // Joins to the previous anchor; for the first button of a stroke the anchor is -1 and
            // no line is added.
            addLine(currentLineAttachIndex, id);
            currentLineAttachIndex = id;
        }
    }

    protected void addLine(int from, int to) {
        if (from >= 0) {
            Line line = getPatternLine(lineTexture, lineColor, lineThickness);
            // Uses the buttons' laid-out positions, so lines meet their centres.
            line.setPoints(patternButtons[from].getRealX(), patternButtons[from].getRealY(),
                    patternButtons[to].getRealX(), patternButtons[to].getRealY());
            lines.add(new LinePattern(line));
        }
    }

    protected void unSelectAllButton() {
        for (Button button : patternButtons) {
            button.setState(Button.ButtonState.IDLE);
        }
    }

    /**
     * Called once the finger is lifted, before the pattern is checked.
     */
    protected void clearAfterSelect() {
        currentLine = null;
    }

    @Override
    public boolean touchDown(float x, float y, int pointer) {
        // Resetting the anchor keeps a new stroke from starting with a line from the last stroke's
        // final button.
        currentLineAttachIndex = -1;
        return touchMove(x, y, pointer);
    }

    /**
     * Joins the button under the finger, and draws the current line from the last one joined to the
     * finger.
     */
    @Override
    public boolean touchMove(float x, float y, int pointer) {
        // All buttons are tested; overlapping hits are joined in index order.
        for (int i = 0; i < patternButtons.length; i++) {
            if (patternButtons[i].isTouched(x, y)) {
                connectCell(i);
            }
        }
        // Until a button is joined there is no line to stretch and the touch is not taken.
        if (currentLineAttachIndex < 0) {
            return false;
        }
        // Made once per stroke; clearAfterSelect drops it on release.
        if (currentLine == null) {
            currentLine = getPatternLine(lineTexture, lineColor, lineThickness);
        }
        Button from = patternButtons[currentLineAttachIndex];
        currentLine.setPoints(from.getRealX(), from.getRealY(), x, y);
        return true;
    }

    @Override
    public boolean touchUp(float x, float y, int pointer) {
        // A release with nothing joined gives no outcome at all.
        if (patternList.isEmpty()) {
            return false;
        }
        clearAfterSelect();
        checkPattern();
        return true;
    }

    private void checkPattern() {
        // Joining 0, 4, 8 and 5 gives "0,4,8,5", compared as a string with the stored pattern.
        String pattern = TextUtils.join(",", patternList);
        // Checked first, even while a new pattern is wanted, and it leaves newPattern alone, so a
        // short try neither starts nor cancels a repeat.
        if (patternList.size() < minPatternLength) {
            onSmallPattern();
        } else if (Settings.isNeedNewPattern(context)) {
            if (newPattern == null) {
                newPattern = pattern;
                onRepeatPattern();
            } else if (newPattern.equals(pattern)) {
                newPattern = null;
                // The pattern is stored before the flag is cleared, so later releases compare
                // against it.
                Settings.setLockPattern(context, pattern);
                Settings.deleteFlagForNewPass(context);
                onConfirmedPattern();
            } else {
                // A mismatch drops the first entry, so the next pattern starts the setup over.
                newPattern = null;
                onFailPattern();
            }
        } else if (pattern.equals(Settings.getLockPattern(context))) {
            onSuccessPattern();
        } else {
            onFailPattern();
        }
    }

    /**
     * Overridable hooks; by default each forwards to the adapter.
     */
    protected void onSuccessPattern() {
        adapter.onSuccessPattern();
    }

    protected void onFailPattern() {
        adapter.onFailPattern();
    }

    /**
     * By default a short pattern counts as a failure.
     */
    protected void onSmallPattern() {
        onFailPattern();
    }

    protected void onRepeatPattern() {
        adapter.onRepeatPattern();
    }

    protected void onConfirmedPattern() {
        adapter.onConfirmedPattern();
    }
}
