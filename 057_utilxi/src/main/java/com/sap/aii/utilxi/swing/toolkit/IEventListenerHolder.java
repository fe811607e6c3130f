package com.sap.aii.utilxi.swing.toolkit;

import java.util.EventListener;
import java.util.EventObject;

/** Something that tells listeners of events of a given type. */
public interface IEventListenerHolder {
    /**
     * pEventType is the event class the listener is registered for.
     */
    void addEventListener(Class<? extends EventObject> pEventType, EventListener pListener);

    void removeEventListener(Class<? extends EventObject> pEventType, EventListener pListener);
}
