package com.talbevio.lockscreen;

import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.talbevio.launcher.R;
import com.talbevio.lockscreen.component.LockScreenCloseInterface;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

/**
 * The pattern lock screen, shown over the phone's own: runs the theme's pattern adapter (named by
 * the string lock_screen_pattern_adapter) with libgdx, and closes when the adapter's components ask.
 */
public class LockScreenActivity extends AndroidApplication implements LockScreenCloseInterface {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These flags let the activity show over the keyguard, dismiss a non-secure keyguard, and
        // fill the screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        LockScreenAdapterPattern adapter;
        try {
            // The adapter class is named by a string resource, so each theme picks its own. The
            // class needs a public no-argument constructor.
            adapter = (LockScreenAdapterPattern) Class.forName(getString(R.string.lock_screen_pattern_adapter))
                    .getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            // A missing or unfit adapter class stops the activity at once.
            throw new RuntimeException(e);
        }
        // attach must come before initialize, because create() reads the context at once.
        adapter.attach(this, this);
        initialize(adapter, new AndroidApplicationConfiguration());
    }

    @Override
    public void closeLockScreen() {
        Log.i("LockScreenApp", "closeLockScreen");
        finish();
    }
}
