/*
 * Serves a module's context data as string-only configuration. The attribute names are the
 * ModuleContext context data keys, and getString reads each value from that context. getObject and
 * getTable always return null. Of the identity getters, only getChannelObjectId returns a value,
 * the module context's channel ID; the rest return null. None of the method bodies raises
 * ConfigurationProviderException itself.
 */
package com.sap.aii.af.service.util.configuration.provider.module;

import com.sap.aii.af.mp.module.ModuleContext;
import com.sap.aii.af.service.util.configuration.provider.ConfigurationProvider;
import com.sap.aii.af.service.util.configuration.provider.ConfigurationProviderException;
import com.sap.aii.af.service.util.configuration.provider.ConfigurationTable;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * The ModuleConfigurationProvider makes string-typed module configuration parameters
 * available through the common system configuration service.
 */

public class ModuleConfigurationProvider implements ConfigurationProvider
{
  /**
   * Set once in the constructor; every lookup reads through it.
   */
  private ModuleContext moduleContext_;
  
  public ModuleConfigurationProvider(ModuleContext moduleContext)
  {
    moduleContext_ = moduleContext;
  }
  
  /* (non-Javadoc)
   * @see com.sap.aii.af.service.util.configuration.provider.ConfigurationProvider#getAttributeNames()
   */
  public String[] getAttributeNames()
    throws ConfigurationProviderException
  {
    List result = new ArrayList();
    // The key order is kept as the context's enumeration gives it; an empty enumeration yields a
    // zero-length array.
    for(Enumeration ii = moduleContext_.getContextDataKeys(); ii.hasMoreElements();)
    {
      // Every key must be a String, or the cast throws ClassCastException.
      result.add((String)ii.nextElement());
    }
    // The zero-length array only fixes the element type; toArray allocates a String array the size
    // of the list.
    return (String[])result.toArray(new String[0]);
  }

  /* (non-Javadoc)
   * @see com.sap.aii.af.service.util.configuration.provider.ConfigurationProvider#getObject(java.lang.String)
   */
  public Object getObject(String key)
    throws ConfigurationProviderException
  {
    // only strings are stored!
    return null;
  }

  /* (non-Javadoc)
   * @see com.sap.aii.af.service.util.configuration.provider.ConfigurationProvider#getString(java.lang.String)
   */
  public String getString(String key)
    throws ConfigurationProviderException
  {
    // Returns the context's value as stored, with no default and no conversion.
    return moduleContext_.getContextData(key);
  }

  /* (non-Javadoc)
   * @see com.sap.aii.af.service.util.configuration.provider.ConfigurationProvider#getTable(java.lang.String)
   */
  public ConfigurationTable getTable(String key)
    throws ConfigurationProviderException
  {
    // tables are not supported for module configuration
    return null;
  }


  /* (non-Javadoc)
   * @see com.sap.aii.af.service.util.configuration.provider.ConfigurationProvider#getChannelName()
   */
  public String getChannelName()
  {
    // Always null, whatever the module context holds.
    return null;
  }

  /* (non-Javadoc)
   * @see com.sap.aii.af.service.util.configuration.provider.ConfigurationProvider#getPartyName()
   */
  public String getPartyName()
  {
    // Always null, like the other identity getters apart from getChannelObjectId.
    return null;
  }

  /* (non-Javadoc)
   * @see com.sap.aii.af.service.util.configuration.provider.ConfigurationProvider#getServiceName()
   */
  public String getServiceName()
  {
    return null;
  }

  /* (non-Javadoc)
   * @see com.sap.aii.af.service.util.configuration.provider.ConfigurationProvider#getMessageProtocol()
   */
  public String getMessageProtocol()
  {
    return null;
  }

  /* (non-Javadoc)
   * @see com.sap.aii.af.service.util.configuration.provider.ConfigurationProvider#getTransportProtocol()
   */
  public String getTransportProtocol()
  {
    return null;
  }

  /* (non-Javadoc)
   * @see com.sap.aii.af.service.util.configuration.provider.ConfigurationProvider#getChannelObjectId()
   */
  public String getChannelObjectId()
  {
    // The one identity value this provider supplies, taken from the module context's channel ID.
    return moduleContext_.getChannelID();
  }

}
