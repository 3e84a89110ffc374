/*
 * Draws one parallax layer: the scroll offset is multiplied by mScrollScale, then characters
 * marked as behind are drawn, then the images (optionally repeated along x and y), then the
 * remaining characters. onOrientationChanged must run before drawing, because it sets each image's
 * range and mMaxWidth, the step between repeats.
 */
package com.talbevio.wallpaper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.util.ArrayList;

public class WallpaperLayer {
	float mScrollScale = 1;
	private ArrayList<WallpaperImage> mImages = new ArrayList<WallpaperImage>();
	private boolean mTiledX = false;
	private boolean mTiledY = false;
	private float mMaxWidth = 0;

	private ArrayList<WallpaperCharacter> characters = new ArrayList<WallpaperCharacter>();

	public void draw(SpriteBatch batch, PolygonSpriteBatch polygonBatch, float xoffset, float yoffset) {
		// Truncated to a whole pixel: scale 0.5 and offset 301 give 150.
		xoffset = (int) (mScrollScale * xoffset);
		for (WallpaperCharacter character : characters) {
			if (character.isBehindImages()) {
				character.draw(polygonBatch, -xoffset, -yoffset);
			}
		}
		// Each image is drawn at least once, and repeats step by mMaxWidth along both axes. With
		// mMaxWidth 800, offset 100 and screen width 1080, the first copy ends at 700 and the
		// second at 1500, so tiling on x stops after two copies.
		for (int i = 0;; i++) {
			float shiftX = (mMaxWidth * i);
			for (WallpaperImage image : getImages()) {
				for (int j = 0;; j++) {
					float shiftY = (mMaxWidth * j);
					image.draw(batch, (-xoffset + shiftX), (-yoffset + shiftY));
					if (!mTiledY || (-yoffset + shiftY) >= Gdx.graphics.getHeight()) {
						break;
					}
				}
			}
			if (!mTiledX || (-xoffset + shiftX) + mMaxWidth >= Gdx.graphics.getWidth()) {
				break;
			}
		}
		for (WallpaperCharacter character : characters) {
			if (!character.isBehindImages()) {
				character.draw(polygonBatch, -xoffset, -yoffset);
			}
		}

	}

	public void update(float dt) {
		for (WallpaperCharacter character : characters) {
			character.update(dt);
		}
	}

	public void startLoading(AssetManager assetManager) {
		for (WallpaperImage image : getImages()) {
			image.load(assetManager);
		}
	}

	public void dispose() {
		for (WallpaperImage image : getImages()) {
			image.dispose();
		}
	}

	public void onOrientationChanged(boolean isLandscape, float rightX) {
		// Reset so the widest right edge is recomputed from the current images only.
		mMaxWidth = 0;
		// Example: scale 0.5, rightX 2000 and screen width 1080 give 2080. Images and
		// layer-attached characters use this shifted range, while other characters get the raw
		// rightX.
		float shiftedRightX =  mScrollScale * rightX + Gdx.graphics.getWidth();
		for (WallpaperImage image : getImages()) {
			image.onOrientationChanged(isLandscape, shiftedRightX);
			float imageRight = image.getRightX();
			if (imageRight > mMaxWidth) {
				mMaxWidth = imageRight;
			}
		}
		for (WallpaperCharacter character : characters) {
			if (character.isAttachedToLayer()) {
				character.onOrientationChanged(isLandscape, shiftedRightX);
			}else {
				character.onOrientationChanged(isLandscape, rightX);
			}
		}
	}

	public void addImage(WallpaperImage imageWrap) {
		getImages().add(imageWrap);
	}

	public void addCharacter(WallpaperCharacter character) {
		characters.add(character);
	}

	public void setScrollScale(float f) {
		mScrollScale = f;
	}

	public float getScrollScale() {
		return mScrollScale;
	}

	/**
	 * Any non-zero value turns tiling on.
	 */
	public void setTiledX(int i) {
		mTiledX = i != 0;
	}

	public void setTiledY(int i) {
		mTiledY = i != 0;
	}

	public ArrayList<WallpaperCharacter> getCharacters() {
		return characters;
	}

	public ArrayList<WallpaperImage> getImages() {
		return mImages;
	}

	public void setImages(ArrayList<WallpaperImage> mImages) {
		this.mImages = mImages;
	}
}
