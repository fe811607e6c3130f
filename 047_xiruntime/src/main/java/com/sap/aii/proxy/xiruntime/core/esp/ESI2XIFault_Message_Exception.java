package com.sap.aii.proxy.xiruntime.core.esp;

/**
 * Class for wrapped SOA-fault in service interface
 */
public class ESI2XIFault_Message_Exception
    extends com.sap.aii.proxy.xiruntime.core.ApplicationFaultException
    implements java.io.Serializable
{
    /**
     * Serial version UID
     */
    private static final long serialVersionUID = -622937998L;                      
    
    /**
     * Constructor for generic SOA fault exceptions
     */
    public ESI2XIFault_Message_Exception(){ super(); }
    
    /**
     * Setter for fault bean
     */
    public void setESI2XIFault_Message( ESI2XIFault_Message fault) { this.fault = fault; }
    /**
     * Getter for fault bean
     */
    public ESI2XIFault_Message getESI2XIFault_Message() { return (ESI2XIFault_Message)fault; }
}
