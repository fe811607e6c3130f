/*
 * Variant of the inbound remote interface whose request type comes back as AbstractTypeRemote,
 * itself an RMI Remote, and whose invokeMethod exchanges BeanMessage4 objects; message specifier
 * access and methodExists keep the same shape.
 */
package com.sap.aii.proxy.xiruntime.core;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface AbstractProxyInboundRemote4 extends EJBObject {

	public void $messageSpecifier(MessageSpecifier $messageSpecifier_in) throws RemoteException;

	public MessageSpecifier $messageSpecifier() throws RemoteException;

	public AbstractTypeRemote requestType(String typeId) throws RemoteException;

	public boolean methodExists(String methodId) throws RemoteException;

	public BeanMessage4 invokeMethod(String methodId, BeanMessage4 requestMsg) throws RemoteException,
		com.sap.aii.proxy.xiruntime.core.SystemFaultException,
		com.sap.aii.proxy.xiruntime.core.ApplicationFaultException;
}
