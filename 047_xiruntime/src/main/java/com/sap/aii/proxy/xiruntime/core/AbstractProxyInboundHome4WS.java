package com.sap.aii.proxy.xiruntime.core;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Remote home interface for Web service inbound proxy beans.
 * <p>
 */

public interface AbstractProxyInboundHome4WS extends EJBHome {

  /**
   * Creates the remote bean instance; creation failures surface as CreateException.
   */
  public AbstractProxyInboundRemote4WS create() throws RemoteException, CreateException;

}
