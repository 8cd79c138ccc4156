/*
 * Process-wide singleton subclass of the greenrobot event bus, created once when the class loads.
 */
package com.renlavel.fmd.events;

public class EventBus extends org.greenrobot.eventbus.EventBus {

    private static EventBus bus = new EventBus();

    public static EventBus getInstance() {
        return bus;
    }
}
