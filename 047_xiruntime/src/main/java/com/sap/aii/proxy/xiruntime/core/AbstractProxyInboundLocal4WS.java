/*
 * Exposes a Web service inbound proxy bean to callers in the same JVM; its five methods mirror the
 * abstract methods of AbstractProxyInboundBean4WS and declare no RemoteException.
 */
package com.sap.aii.proxy.xiruntime.core;

import javax.ejb.EJBLocalObject;

/**
 * Local interface for Web service inbound proxy beans.
 */

public interface AbstractProxyInboundLocal4WS extends EJBLocalObject {

  public void $messageSpecifier( final MessageSpecifier messageSpecifier );

  public MessageSpecifier $messageSpecifier();

  public AbstractTypeRemote requestType( String methodName );

  public boolean methodExists( String methodName );

  /**
   * The WSDL namespace, interface name and metering data travel with each call.
   */
  public BeanMessage4 invokeMethod( String methodName, BeanMessage4 request, String namespace, String interfaceName, ServiceMeteringData metering  )
      throws SystemFaultException,ApplicationFaultException;

}
