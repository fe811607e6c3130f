/*
 * The contract for reading channel configuration, implemented here by a provider over module
 * context data and one parsed from a plain text file. Attribute lookups may throw
 * ConfigurationProviderException, while the channel metadata getters declare no checked exception.
 */
package com.sap.aii.af.lib.util.configuration.provider;

/**
 *  <p>An interface for getting configuration data.</p>
 */
public interface ConfigurationProvider {

   public abstract String[] getAttributeNames()
      throws ConfigurationProviderException;

   public abstract Object getObject(String name)
      throws ConfigurationProviderException;

   public abstract String getString(String name)
      throws ConfigurationProviderException;

   public abstract ConfigurationTable getTable(String name)
      throws ConfigurationProviderException;


   public abstract String getChannelName();

   public abstract String getPartyName();

   public abstract String getServiceName();

   public abstract String getMessageProtocol();

   public abstract String getTransportProtocol();

   public abstract String getChannelObjectId();

}
