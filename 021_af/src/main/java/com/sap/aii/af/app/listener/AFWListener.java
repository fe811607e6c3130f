package com.sap.aii.af.app.listener;

import com.sap.engine.interfaces.messaging.api.listener.ExceptionListener;
import com.sap.engine.interfaces.messaging.api.listener.MessageListener;

import javax.ejb.EJBLocalObject;

/**
 * Local interface for the AFWListener.
 * 
 */
public interface AFWListener extends EJBLocalObject, MessageListener,
        ExceptionListener {
}
