package com.talbevio.sounds;

import android.content.Context;
import android.media.MediaPlayer;

import com.talbevio.settings.Settings;

/**
 * Plays the launcher's sounds while sounds are on in the settings.
 */
public class MediaPlayerManager {

    public static void playSound(Context context, SoundsType type) {
        if (!Settings.soundsAvailable(context)) {
            return;
        }
        // create gives null when the sound can't be opened.
        MediaPlayer player = MediaPlayer.create(context, type.resId);
        if (player != null) {
            // Each play gets its own player, released when it finishes, so overlapping sounds
            // never share one.
            player.setOnCompletionListener(MediaPlayer::release);
            player.start();
        }
    }
}
