package com.talbevio.sounds;

import com.talbevio.launcher.R;

/**
 * The launcher's sounds, each a raw resource.
 */
public enum SoundsType {
    BUTTON(R.raw.sound_button);

    /**
     * Raw resource id handed to MediaPlayer.create.
     */
    final int resId;

    SoundsType(int resId) {
        this.resId = resId;
    }
}
