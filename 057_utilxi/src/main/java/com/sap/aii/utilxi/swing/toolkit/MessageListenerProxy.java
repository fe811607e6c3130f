package com.sap.aii.utilxi.swing.toolkit;

import java.util.EventListenerProxy;

 /**
     A proxy for the MessageListener.
 **/
public class MessageListenerProxy extends EventListenerProxy implements com.sap.aii.utilxi.swing.toolkit.MessageListener {

    private String messageType;
    
    public MessageListenerProxy(String messageType, com.sap.aii.utilxi.swing.toolkit.MessageListener listener) {
        super(listener);
        this.messageType = messageType;
    }

    /** 
        This method passes the event on to the listener encapsulated in this proxy. Listeners calling this method
        have to check if this listener is interested in the type of the message.
    */
    public MessageOption handleMessageEvent(MessageEvent evt) {
        
        // No type filtering happens here; the caller must compare getMessageType first.
        return ((com.sap.aii.utilxi.swing.toolkit.MessageListener)getListener()).handleMessageEvent(evt);

    }

    /**
       @return a filter for the message type.
     */
    public String getMessageType() {
        return messageType;
    }

}
