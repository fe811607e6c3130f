package com.sap.aii.proxy.xiruntime.core.esp;

/**
 * Home interface for port
 */
public interface AsyncInvokeWSInterfaceOut_PortTypeLocalHome
        extends javax.ejb.EJBLocalHome
{
    /**
     * Create port
     */
    public com.sap.aii.proxy.xiruntime.core.esp.AsyncInvokeWSInterfaceOut_PortTypeLocal create()
        throws javax.ejb.CreateException;
}
