/*
 * Offers remote EJB clients the same five operations as the local interface; each adds
 * RemoteException, as EJBObject methods must, and AbstractProxyInboundHome4WS creates instances.
 */
package com.sap.aii.proxy.xiruntime.core;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 *
 * Remote interface for Web service inbound proxy beans.
 */ 
public interface AbstractProxyInboundRemote4WS extends EJBObject {

  public void $messageSpecifier( final MessageSpecifier messageSpecifier ) throws RemoteException;

  public MessageSpecifier $messageSpecifier() throws RemoteException;

  /**
   * The parameter called message plays the role that methodName plays in the local interface and
   * the bean.
   */
  public AbstractTypeRemote requestType( String message ) throws RemoteException;

  public boolean methodExists( String message ) throws RemoteException; 

  public BeanMessage4 invokeMethod( String methodName, BeanMessage4 request, String namespace, String interfaceName, ServiceMeteringData metering ) 
      throws RemoteException, SystemFaultException,
      ApplicationFaultException;

}
