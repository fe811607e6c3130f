/*
 * Local EJB view offering only reading and replacing the MessageSpecifier, with failures reported
 * as EJBException.
 */
package com.sap.aii.proxy.xiruntime.core;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalObject;

public interface AbstractProxyLocal extends EJBLocalObject {

	public MessageSpecifier $messageSpecifier() throws EJBException;

	public void $messageSpecifier(MessageSpecifier $messageSpecifier_in) throws EJBException;
}
