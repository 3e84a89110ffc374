package com.talbevio.lockscreen.component;

/**
 * Told when the lock screen is to close.
 */
public interface LockScreenCloseInterface {
    /**
     * Must end the lock screen. It is called after a success has been shown, or by a cancel
     * component.
     */
    void closeLockScreen();
}
