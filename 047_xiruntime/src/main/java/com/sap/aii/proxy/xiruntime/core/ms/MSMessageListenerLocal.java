package com.sap.aii.proxy.xiruntime.core.ms;

import com.sap.engine.interfaces.messaging.api.listener.MessageListener;

import javax.ejb.EJBLocalObject;

/**
 * The Java Proxy runtime's listener on the messaging system connection "JPR".
 */
public interface MSMessageListenerLocal extends EJBLocalObject, MessageListener {
}
