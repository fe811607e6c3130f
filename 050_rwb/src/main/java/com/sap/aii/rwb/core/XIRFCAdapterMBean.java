package com.sap.aii.rwb.core;

import javax.management.ObjectName;

/**
 * This remote interface extends the XIAdapterServiceMBean. The RFC Adapter
 * has some specific attributes compared to other XI components: 
 * It belongs to both, an Adapter Engine and an Integration Engine.
 * The string constant TYPE_STRING contains the type name (
 * <code>XIRFCAdapter</code>) for objects of this class.
 * 
 * @see com.sap.aii.rwb.core.XIInternalAdapterMBean
 *  
 */
public interface XIRFCAdapterMBean extends XIAdapterServiceMBean
{
    /** Needed for the naming convention in subclasses */
    public static final String TYPE_STRING = "XIRFCAdapter";
    
    /**
     * This operation returns the {@link ObjectName}s of the
     * {@link XIIntegrationEngine} this adapter belongs to.
     * 
     * @return Returns the engineName.
     */
    public ObjectName getXiIntegrationEngineName();
    
    /**
     * This operation returns the {@link ObjectName}s of the
     * {@link XIAdapterEngine} this adapter belongs to.
     * 
     * @return Returns the engineName.
     */
    public ObjectName getXiAdapterEngineName();
}
