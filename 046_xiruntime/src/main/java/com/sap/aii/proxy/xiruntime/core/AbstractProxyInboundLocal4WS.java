package com.sap.aii.proxy.xiruntime.core;

import javax.ejb.EJBLocalObject;

/**
 * The interface <code>AbstractProxyInboundLocal4WS</code> defines the methods
 * of the local EJB interface of an inbound proxy that is invoked as a Web service.
 */
public interface AbstractProxyInboundLocal4WS extends EJBLocalObject {
    
    
    /**
     * Invokes a proxy method.
     *
     * @param sinterface        the name of the interface
     * @param message        message to be processed
     * @param correlationId correlation ID for each message call; can be NULL
     * @param callingCaller caller service name
     * @param auditData Audit data relevant for metering
     * @return result
     * @throws SystemFaultException system error
     * @throws ApplicationFaultException application error
     */
    BeanMessage4 invokeMethod(String sinterface, BeanMessage4 message,
                               String correlationId, String callingCaller, ServiceMeteringData auditData)
            throws SystemFaultException,ApplicationFaultException ;

    
    
    
    /**
     * Checks whether the method with the given sinterface name 
     * is a valid method of the proxy.
     * @param  sinterface name of the simple interface, it can be null
     * @return true if the supplied method name represents a valid method of the proxy
     */
    boolean methodExists(String sinterface);
    
}
