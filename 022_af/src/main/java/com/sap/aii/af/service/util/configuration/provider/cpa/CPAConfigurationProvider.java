/*
 * Wraps one CPA Channel and serves its attributes and identity through the ConfigurationProvider
 * interface. Instances come only from getInstance, and each lookup is passed straight to the
 * channel. A CPAException from the channel is traced and rethrown as
 * ConfigurationProviderException with the original as its cause. Table-valued data is wrapped in
 * CPAConfigurationTable, which holds a reference back to this provider for its toString. The
 * identity getters read the channel directly and wrap no exceptions.
 */
package com.sap.aii.af.service.util.configuration.provider.cpa;

import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.TableData;
import com.sap.aii.af.service.cpa.impl.container.AttributeExtendedCPAObject;
import com.sap.aii.af.service.trace.Trace;
import com.sap.aii.af.service.util.configuration.provider.ConfigurationProvider;
import com.sap.aii.af.service.util.configuration.provider.ConfigurationProviderException;
import com.sap.aii.af.service.util.configuration.provider.ConfigurationTable;

/**
 * The CPAConfigurationProvider allows adapters to configure themselves using the
 * configuration data/cpa parameters associated with the channel they are running on.
 */
public class CPAConfigurationProvider implements ConfigurationProvider
{
  /** version string */
  private static final String VERSION = "2004";

  /** local copy of the unique identifier of the current source version */
  private static final String VERSION_ID =
    "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_afnew/java"
      + "/com/sap/aii/af/service/util/configuration/provider/cpa"
      + "/CPAConfigurationProvider.java#1 $";

  /** the local tracer */
  private static final Trace TRACE = new Trace(VERSION_ID);

  /**
   * Set once in the constructor and read by every lookup. It is not checked for null, so a null
   * channel only fails, with NullPointerException, on first use.
   */
  private Channel channel_;
  
  /**
   * Private, so getInstance is the only way to create an instance.
   */
  private CPAConfigurationProvider(Channel channel)
  {
    channel_ = channel;
  }
  
  /**
   * Returns a new configuration provider for the given channel.
   * @param channel the channel to initialize the provider with.
   * @return the ConfigurationProvider to use for retrieving contribution data
   *  associated with the given channel.
   */
  public static ConfigurationProvider getInstance(Channel channel)
  {
    // Builds a new provider on each call with no caching, so two calls with the same channel
    // return two distinct providers.
    return new CPAConfigurationProvider(channel);
  }

  /* (non-Javadoc)
   * @see com.sap.aii.af.service.util.configuration.provider.ConfigurationProvider#getAttributeNames()
   */
  public String[] getAttributeNames()
    throws ConfigurationProviderException
  {
    final String SIGNATURE = "getAttributeNames()";
    TRACE.entering(SIGNATURE);
    // On success the exiting trace records the result; on failure only the catching trace is
    // written before the exception is converted.
    try
    {
      String[] result = channel_.getAttributeNames();
      TRACE.exiting(SIGNATURE, result);
      return result;
    } 
    catch(CPAException e)
    {
      TRACE.catching(SIGNATURE, e);
      // The CPAException is kept as the cause, so callers can still reach the channel's own error.
      throw new ConfigurationProviderException("getAttributeNames failed", e);
    }
  }

  /* (non-Javadoc)
   * @see com.sap.aii.af.service.util.configuration.provider.ConfigurationProvider#getObject(java.lang.String)
   */
  public Object getObject(String key)
    throws ConfigurationProviderException
  {
    final String SIGNATURE = "getObject(String)";
    TRACE.entering(SIGNATURE, new Object[]{key});
    
    try
    {
      // The cast requires the channel's runtime class to implement AttributeExtendedCPAObject;
      // otherwise a ClassCastException escapes, since only CPAException is caught here.
      Object obj = ((AttributeExtendedCPAObject)channel_).getValue(key);
      // Raw TableData is swapped for a ConfigurationTable that keeps this provider; any other
      // value, null included, is returned unchanged.
      if(obj instanceof TableData)
        obj = new CPAConfigurationTable(this, (TableData)obj);
      
      TRACE.exiting(SIGNATURE, obj);
      return obj;
    }
    catch(CPAException e)
    {
      TRACE.catching(SIGNATURE, e);
      throw new ConfigurationProviderException("getValue failed", e);
    }
  }

  /* (non-Javadoc)
   * @see com.sap.aii.af.service.util.configuration.provider.ConfigurationProvider#getString(java.lang.String)
   */
  public String getString(String key)
    throws ConfigurationProviderException
  {
    final String SIGNATURE = "getString(String)";
    TRACE.entering(SIGNATURE, new Object[]{key});
    
    try
    {
      // Has the same cast precondition as getObject; the string form comes from the channel as is.
      String result = ((AttributeExtendedCPAObject)channel_).getValueAsString(key);
      TRACE.exiting(SIGNATURE, result);
      return result;
    }
    catch(CPAException e)
    {
      TRACE.catching(SIGNATURE, e);
      throw new ConfigurationProviderException("getValueAsString failed", e);
    } 
  }

  /* (non-Javadoc)
   * @see com.sap.aii.af.service.util.configuration.provider.ConfigurationProvider#getTable(java.lang.String)
   */
  public ConfigurationTable getTable(String key)
    throws ConfigurationProviderException
  {
    final String SIGNATURE = "getTable(String)";
    TRACE.entering(SIGNATURE, new Object[]{key});
    
    TableData table = null;
    
    try
    {
      // Unlike getObject and getString, this calls the Channel type directly, with no cast.
      table = channel_.getValueAsTable(key);
    }
    catch(CPAException e)
    {
      TRACE.catching(SIGNATURE, e);
      throw new ConfigurationProviderException("getValueAsTable failed", e);
    }
    
    // A missing table gives null, not an empty table and not an exception.
    if(table == null)
    {
      TRACE.exiting(SIGNATURE, null);
      return null;
    }
    else
    {
      ConfigurationTable result = new CPAConfigurationTable(this, table);
      TRACE.exiting(SIGNATURE, result);
      return result;
    }
  }
  
  /* (non-Javadoc)
   * @see com.sap.aii.af.service.util.configuration.provider.ConfigurationProvider#getChannelName()
   */
  public String getChannelName()
  {
    // Identity getters like this one pass the channel's value through with no tracing or
    // conversion.
    return channel_.getChannelName();
  }
  
  /* (non-Javadoc)
   * @see com.sap.aii.af.service.util.configuration.provider.ConfigurationProvider#getPartyName()
   */
  public String getPartyName()
  {
    return channel_.getParty();
  }

  /* (non-Javadoc)
   * @see com.sap.aii.af.service.util.configuration.provider.ConfigurationProvider#getServiceName()
   */
  public String getServiceName()
  {
    return channel_.getService();
  }

  /* (non-Javadoc)
   * @see com.sap.aii.af.service.util.configuration.provider.ConfigurationProvider#getMessageProtocol()
   */
  public String getMessageProtocol()
  {
    return channel_.getMsgProt();
  }

  /* (non-Javadoc)
   * @see com.sap.aii.af.service.util.configuration.provider.ConfigurationProvider#getTransportProtocol()
   */
  public String getTransportProtocol()
  {
    return channel_.getTransProt();
  }
  
  /* (non-Javadoc)
   * @see com.sap.aii.af.service.util.configuration.provider.ConfigurationProvider#getChannelObjectId()
   */
  public String getChannelObjectId()
  {
    return channel_.getObjectId();
  }
  
  public String toString()
  {
    // For example, party P, service S, channel C and object id 42 give
    // "CPAConfigurationProvider[P:S:C, 42]"; a null part is printed as "null" by
    // StringBuffer.append.
    return new StringBuffer("CPAConfigurationProvider[")
      .append(getPartyName()).append(":")
      .append(getServiceName()).append(":")
      .append(getChannelName()).append(", ")
      .append(getChannelObjectId()).append("]")
      .toString();
  }
}
