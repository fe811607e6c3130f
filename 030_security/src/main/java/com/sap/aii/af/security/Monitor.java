package com.sap.aii.af.security;

import com.sap.engine.frame.state.ManagementInterface;
import com.sap.jmx.monitoring.api.ConfigurationList;

import javax.management.MBeanException;

/**
 * Interface to implement the monitoring management plug-in for security service.
 * 
 */
public interface Monitor extends ManagementInterface
{
  /**
   * Returns the archiving state of the current session.
   *      
   * @return a message as a string
   */
  public String getArchivingState()
  	throws MBeanException;

    /**
     * Returns the current configuration of the archiving settings.
     *      
     * @return the current archive configuration
     */
    public ConfigurationList getArchivingConfiguration()
    	throws MBeanException;
    
    /**
     * Returns the current Inspection of the permission service.
     *      
     * @return the current inspection of permission service
     */
    public ConfigurationList getPermission()
    	throws MBeanException;
    
    /**
     * Returns the current inspection of the SMIME service.
     *      
     * @return the current inspection of SMIME service
     */
    public ConfigurationList getSMIME()
    	throws MBeanException;
    
    /**
     * Returns the current inspection of the WSSecurity service.
     *      
     * @return the current inspection of WS Security service
     */
    public ConfigurationList getWSSecurity()
    	throws MBeanException;
 
}
