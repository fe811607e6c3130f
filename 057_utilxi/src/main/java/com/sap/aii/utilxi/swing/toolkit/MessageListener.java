package com.sap.aii.utilxi.swing.toolkit;

import java.util.EventListener;

/**
    This interface has to be implemented if the methods of the class should handle messages.
**/
public interface MessageListener extends EventListener {

    /**
       Implementations of this method should handle the given MessageEvent.
       @return the MessageOption chosen for the event.
    */
    public MessageOption handleMessageEvent(MessageEvent msgEvent);
}
