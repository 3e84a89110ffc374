/*
 * Plain holder of an event's type, click source and package name, passed to saveEvent.
 */
package com.talbevio.analytics;

import com.talbevio.at.api.ClickSource;

public class EventDetails {
    public EventCollector.EventType eventType;
    public ClickSource clickSource;
    public String packageName;

    @Override
    public String toString() {
        return eventType + "|" + packageName + "|" + clickSource;
    }
}
