/*
 * Stand-in for the Crashlytics crash-reporting kit, which no registry here serves. Not the real SDK.
 */
package com.crashlytics.android;

public class Crashlytics {
    @Override
    public String toString() {
        return "Crashlytics";
    }
}
