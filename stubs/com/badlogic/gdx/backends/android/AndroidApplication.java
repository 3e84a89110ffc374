/*
 * Plain stand-in of libgdx's Android backend activity (gdx-backend-android), which can't run here:
 * it needs EGL and a GPU. initialize() sets up Gdx with a GL20 that draws nothing; frames run on the
 * main looper while the activity is resumed, and its touches and back key go to the input processor.
 */
package com.badlogic.gdx.backends.android;

import android.app.Activity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.badlogic.gdx.ApplicationListener;

public class AndroidApplication extends Activity {
    private Backend mBackend;

    public void initialize(ApplicationListener listener, AndroidApplicationConfiguration config) {
        Log.i(Backend.TAG, "initialize " + getClass().getName() + " with " + listener.getClass().getName());
        mBackend = new Backend(this, listener, this::finish);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mBackend != null) {
            mBackend.resume();
        }
    }

    @Override
    protected void onPause() {
        if (mBackend != null) {
            mBackend.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mBackend != null) {
            mBackend.dispose();
        }
        super.onDestroy();
    }

    /**
     * The window's touches all go to the input processor, as libgdx's full-window view takes them.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (mBackend == null) {
            return super.dispatchTouchEvent(event);
        }
        mBackend.touch(event);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mBackend != null && mBackend.key(keyCode, true) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mBackend != null && mBackend.key(keyCode, false) || super.onKeyUp(keyCode, event);
    }
}
