/*
 * Local EJB view of an acknowledgement listener, with the same onAck callback.
 */
package com.sap.aii.proxy.xiruntime.ack;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalObject;

public interface AckListenerLocal extends EJBLocalObject {
	
	void onAck(AckMessage ackMsg) throws EJBException;
	
}
