package com.sap.aii.af.service.util.configuration.provider;

/**
 * ConfigurationProvider interface. The calling user of this
 * instance will always work in the context of a single configuration only. This instance itself
 * cannot be used to switch configuration, i.e. to get access to configuration of another
 * test scenario.
 * <p>
 * Note: in the implementation of this interface methods which return String objects
 *        will always return <code>null</code> when the referenced attribute value
 *        contains the special string "&lt;null&gt;".  
 */
public interface ConfigurationProvider {
	/**
	 * Retrieve an array with all the attribute names defined in this configuration
	 * @return an array of String[] with all of the attribute names.
	 * @throws ConfigurationProviderException 
	 */
	public String[] getAttributeNames() throws ConfigurationProviderException;

	/**
	 * Get the attribute value for the given key. Returns <code>null</code>
	 * when the attribute does not exist.
	 * @param key the attribute name
	 * @return an object which is the attribute value
	 * @throws ConfigurationProviderException when retrieving the value failed for some other reason
	 */
	public Object getObject(String key) throws ConfigurationProviderException;

	/**
	 * Get the attribute value for the given key. Returns <code>null</code>
	 * when the attribute does not exist or the value is an empty string.
	 * @param key the attribute name
	 * @return an object which is the String attribute value
	 * @throws ConfigurationProviderException when retrieving the value failed for some other reason
	 */
	public String getString(String key) throws ConfigurationProviderException;

	/**
	 * Get the table with the given name
	 * @param key the table name
	 * @return the ConfigurationTable object with the indicated name
	 * @throws ConfigurationProviderException when there is no table with the given name
	 */
	public ConfigurationTable getTable(String key) throws ConfigurationProviderException;

	/**
	 * Get the name of the channel. There is a defined attribute name for this attribute
	 * @return the name of the channel
	 */
	public String getChannelName();

	/**
	 * Get the name of the party in whose context this channel was defined, This is empty if
	 * we use the sender or receiver party 
	 * @return the name of the party
	 */
	public String getPartyName();

	/**
	 * Get the name of the service which is associated in this channel. This is blank for receiver agreements
	 * which are created for a qualified service interface 
	 * @return the name of the associated service
	 */
	public String getServiceName();

	/**
	 * Get the value for the message protocol
	 * @return the value of the message protocol for this channel
	 */
	public String getMessageProtocol();

	/**
	 * Get the value for the transport protocol
	 * @return the value of the transport protocol for this channel
	 */
	public String getTransportProtocol();

	/**
	 * Get the value of the object id for this channel
	 * @return the value of the object id
	 */
	public String getChannelObjectId();
}
