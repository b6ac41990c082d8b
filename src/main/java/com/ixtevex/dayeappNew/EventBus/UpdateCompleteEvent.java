/*
 * Immutable record of an update's outcome; tests read success back as the sticky
 * UpdateCompleteEvent.
 */
package com.ixtevex.dayeappNew.EventBus;

// posted when a firmware update ends
public class UpdateCompleteEvent {

    public final Object source;
    public final boolean success;

    public UpdateCompleteEvent(Object source, boolean success) {
        this.source = source;
        this.success = success;
    }
}
