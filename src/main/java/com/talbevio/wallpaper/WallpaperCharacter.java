/*
 * Places one skeletal animated character on a libGDX wallpaper and draws it each frame. Two
 * characters are built from the same resource, one sized for portrait and one for landscape.
 * onOrientationChanged picks the active one and sets the horizontal shift range used for
 * positioning. calcPoses turns fractional start offsets, alignment codes and post offsets into a
 * pixel position. Layer-attached characters recompute that position on every draw and measure
 * themselves by skeleton size, while other characters report width and height 0. draw adds the
 * caller's x,y offset, clamps horizontally unless out-of-screen offsets are allowed, and wraps
 * rendering in its own batch begin/end, so the batch must not already be begun.
 */
package com.talbevio.wallpaper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

public class WallpaperCharacter {

    /**
     * Base position in pixels before the per-frame offset passed to draw is added.
     */
    float posX;
    float posY;

    float mScale;
    float mLandScale;

    String mResID;
    float mStart_xoffset;
    float mStart_yoffset;

    int mAlignX;
    int mAlignY;

    float mPost_xoffset;
    float mPost_yoffset;

    float mStartX;
    float mStartY;

    private String mID;

    boolean mFirst;

    com.talbevio.graphics.components.Character mCharacter;

    com.talbevio.graphics.components.Character mCharacterLand;
    com.talbevio.graphics.components.Character mCharacterPort;

    boolean isBehindImages;

    public boolean isAttachedToLayer() {
        return attachedToLayer;
    }

    boolean attachedToLayer;

    /**
     * Set only by onOrientationChanged; it stays 0 until then, so in the constructor the start x
     * offset contributes nothing for attached characters.
     */
    private float mMaxShiftX;

    /**
     * Forced true for layer-attached characters; when true, draw skips the horizontal clamp.
     */
    private boolean allowOutOfScreenOffset;

    /**
     * When true, draw reads the position back from the character instead of placing it.
     */
    boolean mAttach = false;

    public WallpaperCharacter(String resID, float start_xoffset, float start_yoffset, float post_xoffset,
                              float post_yoffset, int align_x, int align_y, float scale, float landScale,
                              String id, boolean attachedToLayer){
        allowOutOfScreenOffset = false;

        mResID = resID;
        mStart_xoffset = start_xoffset;
        mStart_yoffset = start_yoffset;

        mAlignX = align_x;
        mAlignY = align_y;

        mPost_xoffset = post_xoffset;
        mPost_yoffset = post_yoffset;

        mID = id;

        mFirst = true;

        this.attachedToLayer = attachedToLayer;

        if(attachedToLayer) allowOutOfScreenOffset = true;

        isBehindImages = false;


        mScale = scale;
        mLandScale = landScale;

        // The portrait character is always sized from the longer screen side times mScale, and the
        // landscape one from the shorter side times mLandScale. For example, on a 1080x1920
        // portrait screen with mScale 0.5, the portrait character gets 960.
        if(Gdx.graphics.getWidth()>Gdx.graphics.getHeight()){

            mCharacterPort = new com.talbevio.graphics.components.Character(resID, Gdx.graphics.getWidth()*mScale);
            mCharacterLand = new com.talbevio.graphics.components.Character(resID, Gdx.graphics.getHeight()*mLandScale);

            mCharacter = mCharacterLand;
        }
        else{
            mCharacterLand = new com.talbevio.graphics.components.Character(resID, Gdx.graphics.getWidth()*mLandScale);
            mCharacterPort = new com.talbevio.graphics.components.Character(resID, Gdx.graphics.getHeight()*mScale);
            mCharacter = mCharacterPort;
        }

        calcPoses();

        mCharacter.setX(posX);
        mCharacter.setY(posY);

        // Records the first computed position; reInit refreshes it and the setters can overwrite
        // it.
        mStartX = posX;
        mStartY = posY;

    }

    /**
     * Attached characters use align X 1 to subtract the full width and 2 to subtract half the
     * width; 0 leaves posX unchanged. Non-attached characters change posX only for align 0, to
     * start offset times screen width.
     */
    private void calcPoses(){
        posX = mStart_xoffset*mMaxShiftX;
        posY = 0;

        if(attachedToLayer){
            switch (mAlignX) {
                case 0:
                    break;
                case 1:
                    posX-=getWidth();
                    break;
                case 2:
                    posX-=getWidth()/2.0F;
                    break;
                default:
                    break;
            }
        }
        else{
            switch (mAlignX) {
                case 0:
                    posX = mStart_xoffset*Gdx.graphics.getWidth();
                    break;
                case 1:
                    break;
                case 2:
                    break;
                default:
                    break;
            }
        }

        posX += mPost_xoffset * getWidth()*getScale();

        // Example: non-attached, screen height 1920, start_yoffset 0.1, align 1. getHeight is 0,
        // so posY = 1920 - 0 - 192 = 1728, while align 0 gives 192. Unknown codes keep posY at 0.
        if(attachedToLayer){
            switch (mAlignY) {
                case 0:
                    posY = mStart_yoffset* Gdx.graphics.getHeight();
                    break;
                case 1:
                    posY = Gdx.graphics.getHeight() - getHeight() - mStart_yoffset* Gdx.graphics.getHeight();
                    break;
                case 2:
                    posY = Gdx.graphics.getHeight() - getHeight()/2.0F - mStart_yoffset* Gdx.graphics.getHeight();
                    break;
                default:
                    break;
            }
        }
        else{
            switch (mAlignY) {
                case 0:
                    posY = mStart_yoffset*Gdx.graphics.getHeight();
                    break;
                case 1:
                    posY = Gdx.graphics.getHeight() - getHeight()*(isLand()?mLandScale:mScale) - mStart_yoffset*Gdx.graphics.getHeight();
                    break;
                case 2:
                    posY = Gdx.graphics.getHeight() - getHeight()*(isLand()?mLandScale:mScale)/2.0F - mStart_yoffset*Gdx.graphics.getHeight();
                    break;
                default:
                    break;
            }
        }


        // The post offset is measured in units of the character's scaled height; it is zero for
        // non-attached characters because their getHeight returns 0.
        posY += mPost_yoffset*getHeight()*getScale();
    }

    public void update(float elapsedTime){
        if(mCharacter!=null)
            mCharacter.update(elapsedTime);
    }


    public void draw(PolygonSpriteBatch batch, float x, float y) {


        if (!mAttach) {
            // Attached characters recompute their pose every frame so that changes to offsets or
            // the shift range show up at once.
            if (attachedToLayer)
                calcPoses();


            float new_posX = posX + x;
            if (!allowOutOfScreenOffset) {

                // Clamp example: with screen width 1080 and skeleton width 200, a new_posX of 1500
                // becomes 1280 and -300 becomes -200.
                int width = (int) mCharacter.getPlayerSkeletonData().getWidth();

                {
                    if (new_posX < -width) {
                        new_posX = -width;
                    }

                    if (new_posX > Gdx.graphics.getWidth() + width) {
                        new_posX = Gdx.graphics.getWidth() + width;
                    }
                }

            }
            mCharacter.setX(new_posX);
            mCharacter.setY(posY + y);
        }
        else{
            // Derives the base position from wherever the character was moved, so later draws with
            // mAttach false continue from there.
            posX = mCharacter.getX()-x;
            posY = mCharacter.getY()-y;
        }

        batch.begin();
        mCharacter.render(batch);
        batch.end();
    }

    /**
     * Only swaps the active character and stores the shift range; attached characters pick up the
     * new pose on the next draw, and others need reInit.
     */
    public void onOrientationChanged(boolean landScape, float maxShiftX) {
        mMaxShiftX = maxShiftX;

        if(landScape){
            mCharacter = mCharacterLand;
        }
        else{
            mCharacter = mCharacterPort;
        }
    }

    public String getRes() {

        return mResID;
    }

    public float getRightX(){
        // Uses the orientation scale rather than getScale; for non-attached characters the width
        // is 0, so this returns posX.
        return posX + getWidth()*(isLand()?mLandScale:mScale);
    }

    public void setScale(float scale){
        mScale = scale;
    }

    public float getWidth(){
        if(attachedToLayer&&mCharacter!=null)
            return mCharacter.getPlayerSkeletonData().getWidth();
        return 0;
    }

    public float getHeight(){
        if(attachedToLayer&&mCharacter!=null)
            return mCharacter.getPlayerSkeletonData().getHeight();
        return 0;
    }

    public float getScale(){


        // Attached characters take their scale from the character's json, and fall back to the
        // orientation scale while no character exists.
        if(attachedToLayer){
            if(mCharacter!=null)
                return mCharacter.getJson().getScale();
        }
        else{
            return isLand()?mLandScale:mScale;
        }
        return isLand()?mLandScale:mScale;
    }

    /**
     * Orientation is read from the current screen size, not from the last onOrientationChanged
     * call.
     */
    private boolean isLand(){
        return Gdx.graphics.getWidth()>Gdx.graphics.getHeight();
    }

    public String getID() {
        return mID;
    }

    public com.talbevio.graphics.components.Character getCharacter(){
        return mCharacter;
    }

    public void setAttach(boolean val){
        mAttach = val;
    }

    public float getStartX() {
        return mStartX;
    }
    public float getStartY() {
        return mStartY;
    }
    public void setStartXOffset(float val){
        mStart_xoffset = val;
    }
    public void setStartYOffset(float val){
        mStart_yoffset = val;
    }

    /**
     * Recomputes the pose and moves the character there, resetting the recorded start position;
     * call it after changing offsets or the orientation for non-attached characters.
     */
    public void reInit(){
        calcPoses();
        mCharacter.setX(posX);
        mCharacter.setY(posY);
        mStartX = posX;
        mStartY = posY;
    }


    public void setStartX(float v) {
        mStartX = v;
    }
    public void setStartY(float v) {
        mStartY = v;
    }

    public void setPosY(float v) {
        posY = v;
    }
    public float getPosY() {
        return posY;
    }

    public void setPosX(float v) {
        posX = v;
    }
    public float getPosX() {
        return posX;
    }

    public boolean isAllowOutOfScreenOffset() {
        return allowOutOfScreenOffset;
    }

    public void setAllowOutOfScreenOffset(boolean allowOutOfScreenOffset) {
        this.allowOutOfScreenOffset = allowOutOfScreenOffset;
    }

    public void setBehindImages(boolean behindImages) {
        isBehindImages = behindImages;
    }

    public boolean isBehindImages() {
        return isBehindImages;
    }
}
