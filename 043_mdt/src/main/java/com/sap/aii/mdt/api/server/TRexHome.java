/*
 * Home interface that adds one more factory for MessageMonitoring objects to the inherited message
 * monitoring home.
 */
package com.sap.aii.mdt.api.server;

import java.rmi.RemoteException;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.ejb.CreateException;
import javax.ejb.Handle;

public interface TRexHome extends MessageMonitoringHome {
    
    /**
     * Takes default display locale and time zone, a Handle, a raw attribute Map and a system id.
     */
    MessageMonitoring create(Locale defaultDisplayLocale, TimeZone defaultDisplayTimeZone, Handle authenticate, Map messageAttributes, 
        String systemId) throws CreateException,RemoteException;
    
}
