/*
 * Posts sticky to the default EventBus, so later subscribers still get the event.
 */
package com.ixtevex.dayeappNew.EventBus;

import org.greenrobot.eventbus.EventBus;

public class EventBusUtils {

    public static void postSticky(Object event) {
        EventBus.getDefault().postSticky(event);
    }
}
