/*
 * Keeps one lazily created instance that wraps an Otto bus restricted to the main thread;
 * getInstance is synchronized, so simultaneous first calls build only one.
 */
package com.ixlavio.vehiclecheck.Events;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

public class EventBus {

    private static EventBus mInstance;
    private Bus bus;

    private EventBus()
    {
        bus = new Bus(ThreadEnforcer.MAIN);
    }

    public static synchronized EventBus getInstance()
    {
        if(mInstance == null) mInstance = new EventBus();
        return mInstance;
    }

}
