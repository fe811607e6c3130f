package com.sap.aii.proxy.xiruntime.core;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * The interface <code>AbstractProxyInboundRemote4WS</code> defines the methods
 * of the remote EJB interface of an inbound proxy that is invoked as a Web service.
 */
public interface AbstractProxyInboundRemote4WS extends EJBObject {
   
    
    /**
     * Invokes a proxy method.
     * 
     * @param sinterface    name of the interface
     * @param message    message to be processed
     * @param correlationId correlation ID for each message call; can be NULL
     * @param callingCaller caller service name
     * @param auditData Audit data relevant for metering
     * @return result
     * @throws SystemFaultException system error
     * @throws ApplicationFaultException application error
     */
    BeanMessage4 invokeMethod(String sinterface, BeanMessage4 message, 
                                String correlationId, String callingCaller, ServiceMeteringData auditData) 
        throws RemoteException,  SystemFaultException,ApplicationFaultException;

    
     /**
     * Checks whether the method with the given sinterface name 
     * is a valid method of the proxy.
     * @param  sinterface name of the simple interface, it can be null
     * @return true if the supplied method name represents a valid method of the proxy
     */
    boolean methodExists(String sinterface) throws RemoteException;
    
}
