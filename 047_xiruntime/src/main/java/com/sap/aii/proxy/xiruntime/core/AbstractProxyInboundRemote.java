/*
 * Remote EJB view of an inbound proxy: callers get or set its MessageSpecifier, look up a request
 * type by id, test a method id, and invoke that method with a BeanMessage, which may raise system
 * or application faults.
 */
package com.sap.aii.proxy.xiruntime.core;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface AbstractProxyInboundRemote extends EJBObject {

	public void $messageSpecifier(MessageSpecifier $messageSpecifier_in) throws RemoteException;

	public MessageSpecifier $messageSpecifier() throws RemoteException;

	public AbstractType requestType(String typeId) throws RemoteException;

	public boolean methodExists(String methodId) throws RemoteException;

	public BeanMessage invokeMethod(String methodId, BeanMessage requestMsg) throws RemoteException,
		com.sap.aii.proxy.xiruntime.core.SystemFaultException,
		com.sap.aii.proxy.xiruntime.core.ApplicationFaultException;
}
