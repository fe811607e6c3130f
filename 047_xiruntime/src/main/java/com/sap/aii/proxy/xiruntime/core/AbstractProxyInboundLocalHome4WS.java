package com.sap.aii.proxy.xiruntime.core;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
 * Local home interface for Web service inbound proxy beans.
 * <p>
 */

public interface AbstractProxyInboundLocalHome4WS extends EJBLocalHome {

   /**
    * Returns the local bean view; there is no remote overhead.
    */
   public AbstractProxyInboundLocal4WS create() throws CreateException;
}
