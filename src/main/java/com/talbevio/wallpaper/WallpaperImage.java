/*
 * Draws one image of a layered libGdx wallpaper: a CompositeTexture placed and sized from the
 * screen size, a fit mode, alignment codes, a scale and offsets that are fractions of the layer's
 * width and the screen height. The owning layer calls load, then onOrientationChanged to set the
 * horizontal range, then draw with its scroll offsets each frame. draw recomputes the position
 * every call, so an image attached to another follows that image's current position. Hooks can run
 * before and after the image is drawn, and update steps through any extra frame textures.
 */
package com.talbevio.wallpaper;

import android.util.Log;

import com.talbevio.graphics.components.CompositeTexture;
import com.talbevio.graphics.system.ResolutionFileResolver;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.util.ArrayList;

public class WallpaperImage {
	/**
	 * Horizontal range set by onOrientationChanged; mStart_xoffset is a fraction of it, so 0.5 of
	 * 2000 puts posX at 1000 before alignment.
	 */
	private float mMaxShiftX;
	float posX, posY;

	float colorR = 1;
	float colorG = 1;
	String mResID;
	CompositeTexture mTexture;
	private String mResLandID;
	float mStart_xoffset, mStart_yoffset;
	float colorB = 1;
	float colorA = 1;
	float mScale = 1;
	float mScaleLand = 1;
	private float rate;
	private WallpaperImage attached;
	private String attachedType;
	/**
	 * Frame textures created by addFrame and owned by this image until dispose. update cycles
	 * mCurrentFrame over them.
	 */
	ArrayList<Texture> mTextures = new ArrayList<Texture>();
	private int mCurrentFrame = 0;
	private float mCurrentDelay = 0;
	private WallpaperDraw runnableBeforeRender;
	private ArrayList<WallpaperDraw> runnablePostRender = new ArrayList<WallpaperImage.WallpaperDraw>();
	/**
	 * The constructor maps its int argument to a constant by position, so 0 None, 1 Both, 2 Width,
	 * 3 WidthProp, 4 Height and 5 HeightProp. Any other value throws
	 * ArrayIndexOutOfBoundsException.
	 */
	enum FitType {
		None, Both, Width,WidthProp, Height,HeightProp,
	};

	FitType mFitToScreen;
	/**
	 * 1 repeats the image rightwards in draw until the screen's right edge is reached.
	 */
	int mTiled;
	/**
	 * mAlignX 1 right-aligns and 2 centres on the offset point; other values use it as the left
	 * edge. For mAlignY, 0 and 1 choose the formulas in calcPoses and other values keep posY at 0.
	 */
	int mAlignX;
	int mAlignY;

	public WallpaperImage(String resID, int partCount, int firstPart,
			float start_xoffset, float start_yoffset, int tiled,
			int fit_to_screen, int align_x, int align_y) {
		mResID = resID;
		mStart_xoffset = start_xoffset;
		mStart_yoffset = start_yoffset;
		mTiled = tiled;
		mFitToScreen = FitType.values()[fit_to_screen];
		mAlignX = align_x;
		mAlignY = align_y;
		Log.i("WallpaperImage", "WallpaperImage resID=" + resID);
		mTexture = new CompositeTexture(resID, partCount, firstPart, Texture.TextureFilter.Linear);
	}

	/**
	 * Null or empty ids are ignored. The texture is created at once, so this must run where libGdx
	 * has a GL context.
	 */
	public void addFrame(String id) {
		if (id == null || id.isEmpty()) {
			return;
		}
		Texture frame = new Texture(ResolutionFileResolver.getInstance().resolve(id), Pixmap.Format.RGBA8888, false);
		
		mTextures.add(frame);
	}

	/**
	 * Frees the frame textures that addFrame made.
	 */
	public void dispose() {
		for (Texture frame : mTextures) {
			frame.dispose();
		}
		// Clearing the list keeps a second dispose from disposing the same textures again.
		mTextures.clear();
	}

	public float getRightX() {
		return posX + getWidth();
	}

	public float getX() {
		return posX;
	}
	public float getY() {
		return posY;
	}
	/**
	 * Example: offset 0.5, mMaxShiftX 2000, width 400, centred gives posX 1000 - 200 = 800, and
	 * attaching "right" to an image whose right edge is 600 makes it 1400. With mAlignY 1, screen
	 * height 1000, height 300 and y offset 0.1, posY = 1000 - 300 - 100 = 600.
	 */
	private void calcPoses() {
		posX = (mStart_xoffset * mMaxShiftX);
		posY = 0;
		switch (mAlignX) {
		case 1: // right aligned
			posX -= getWidth();
			break;
		case 2: // centered
			posX -= getWidth() / 2;
			break;
		}
		if(attachedType != null && attachedType.equals("right") && attached != null) {
			posX += attached.getRightX();
		} else
			if(attachedType != null && attachedType.equals("left") && attached != null) {
				posX += attached.getX();
			}
		switch (mAlignY) {
		case 0: // top aligned
			posY = (mStart_yoffset * Gdx.graphics.getHeight());
			break;
		case 1: // bottom aligned
			posY = Gdx.graphics.getHeight() - getHeight() - (mStart_yoffset * Gdx.graphics.getHeight());
			break;
		}
		
	}

	/**
	 * Begins and ends the batch itself, so the caller must not have it begun. Fit mode Both
	 * ignores position and offsets and fills from the origin. Tiling draws copies from the right
	 * edge onwards: width 400, start 100 and screen 1080 draw at 100, 500 and 900.
	 */
	public void draw(SpriteBatch batch, float x, float y) {
		
		if(getRunnableBeforeRender() != null) {
			getRunnableBeforeRender().draw(x, y);
		}
		
		calcPoses();
		batch.begin();
		batch.setColor(colorR, colorG, colorB, colorA);
			if (mFitToScreen == FitType.Both) {
				mTexture.draw(batch, 0, 0, getWidth(), getHeight());
			} else {
				mTexture.draw(batch, posX + x, posY + y, getWidth(), getHeight());
				if (mTiled == 1) {
					float rightpos = posX + x + getWidth();
					while (rightpos < Gdx.graphics.getWidth()) {
						mTexture.draw(batch, rightpos, posY + y, getWidth(), getHeight());
						rightpos += getWidth();
					}
				}

			}
		batch.end();
		// Post-render hooks run after batch.end, outside this sprite batch, in the order they were
		// added.
		for (int i = 0; i < runnablePostRender.size(); i++) {
			runnablePostRender.get(i).draw(x, y);
		}
	}

	/**
	 * Moves to the next frame once the summed time reaches rate, dropping any surplus and wrapping
	 * to frame 0. With rate 0.1 and dt 0.016 this takes 7 calls (0.112), and a rate of 0 advances
	 * on every call.
	 */
	public void update(float dt) {
		int animSize = mTextures.size();
		if(animSize>0) {
			mCurrentDelay+=dt;
			if(mCurrentDelay>=rate) {
				mCurrentDelay = 0;
				mCurrentFrame++;
				if(mCurrentFrame>=animSize) {
					mCurrentFrame = 0;
				}
			}
		}
	}

	public void load(AssetManager assetManager) {
		mTexture.load(assetManager);
	}

	public void onOrientationChanged(boolean isLandscape, float rightX) {
		mMaxShiftX = rightX;
		Log.e("wallpaperImage", "mMaxShiftX mMaxShiftX =" + rightX);
		calcPoses();
	}
	public float getmStart_xoffset() {
		return mStart_xoffset;
	}
	public float getmStart_yoffset() {
		return mStart_yoffset;
	}
	public void setmStart_xoffset(float mStart_xoffset) {
		this.mStart_xoffset = mStart_xoffset;
	}
	public void setmStart_yoffset(float mStart_yoffset) {
		this.mStart_yoffset = mStart_yoffset;
	}
	public String getID() {
		return mResID;
	}
	public void setScale(float scale) {
		mScale = scale;
	}
	public void setScaleLand(float scale) {
		mScaleLand = scale;
	}
	/**
	 * Landscape means width strictly greater than height, so a square screen uses the portrait
	 * scale.
	 */
	public float getScale() {
		if (Gdx.graphics.getWidth() > Gdx.graphics.getHeight()) {
			return mScaleLand;
		}else {
			return mScale;
		}
		
	}
	/**
	 * The proportional mode keeps the texture's aspect ratio, truncated to int. HeightProp on a
	 * 1920-high screen, scale 1, texture 1000x2000 gives 1920 / 2000 * 1000 = 960. getHeight does
	 * the same for WidthProp: width 1080 and texture 2000x1000 give 540.
	 */
	private int getWidth() {
		if (mTexture == null) {
			return 0;
		}
		if (mFitToScreen == FitType.Both || mFitToScreen == FitType.Width || mFitToScreen == FitType.WidthProp) {
			return (int) (Gdx.graphics.getWidth()*getScale());
		}else if (mFitToScreen == FitType.HeightProp) {
			return (int) (Gdx.graphics.getHeight() * getScale()/ mTexture.getHeight() * mTexture.getWidth());
		}
		
		return (int) (mTexture.getWidth()*getScale());
	}
	private int  getHeight() {
		if (mTexture == null) {
			return 0;
		}
		if (mFitToScreen == FitType.Both || mFitToScreen == FitType.Height || mFitToScreen == FitType.HeightProp) {
			return (int) (Gdx.graphics.getHeight()*getScale());
		}else if (mFitToScreen == FitType.WidthProp) {
			return (int) (Gdx.graphics.getWidth() * getScale()/ mTexture.getWidth() * mTexture.getHeight());
		}
		
		return (int) (mTexture.getHeight()*getScale());
	}
	public void setColor(float r, float g, float b, float a) {
		colorA = a;
		colorR = r;
		colorG = g;
		colorB = b;
	}
	public float getRate() {
		return rate;
	}
	public void setRate(float rate) {
		this.rate = rate;
	}
	public String getmResLandID() {
		return mResLandID;
	}
	public void setmResLandID(String mResLandID) {
		this.mResLandID = mResLandID;
	}
	public WallpaperImage getAttached() {
		return attached;
	}
	public void setAttached(WallpaperImage attached) {
		this.attached = attached;
	}
	public String getAttachedType() {
		return attachedType;
	}
	public void setAttachedType(String attachedType) {
		this.attachedType = attachedType;
	}
	public WallpaperDraw getRunnableBeforeRender() {
		return runnableBeforeRender;
	}
	public void setRunnableBeforeRender(WallpaperDraw runnableBeforeRender) {
		this.runnableBeforeRender = runnableBeforeRender;
	}
	public void addRunnablePostRender(WallpaperDraw runnable) {
		this.runnablePostRender.add(runnable) ;
	}
	/**
	 * Receives the same x and y offsets that were passed to WallpaperImage.draw.
	 */
	public interface WallpaperDraw {
		public void draw(float x,float y);
	}
}
