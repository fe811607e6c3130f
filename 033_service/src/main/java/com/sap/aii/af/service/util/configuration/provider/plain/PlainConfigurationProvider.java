package com.sap.aii.af.service.util.configuration.provider.plain;

import com.sap.aii.af.service.trace.Trace;
import com.sap.aii.af.service.util.configuration.provider.ConfigurationProvider;
import com.sap.aii.af.service.util.configuration.provider.ConfigurationProviderException;
import com.sap.aii.af.service.util.configuration.provider.ConfigurationTable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.util.HashMap;

/**
 * ConfigurationProvider implementation to get configuration attributes and tables
 * from a plain text file.
 */
public class PlainConfigurationProvider implements ConfigurationProvider {
	/**
	 * Kept as a constant of the class. Nothing in this file reads it.
	 */
	private static final String VERSION = "2002";
	private static final String VERSION_ID = "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_util/java/com/sap/aii/af/service/util/configuration/provider/plain/PlainConfigurationProvider.java#1 $";
	private static final Trace TRACE = new Trace(VERSION_ID);
	/**
	 * Values from the "Generic Channel Attributes" section. The channel getters read them by fixed
	 * names such as "Channel" and "Party".
	 */
	private HashMap metaData_;
	/**
	 * Values from the "Raw Channel Attributes" section. A key maps either to a String, which may
	 * be null, or to a PlainConfigurationTable.
	 */
	protected HashMap config_;
	private int state_;
	
	private static final int STATE_IGNORE = 0;
	private static final int STATE_METADATA = 1;
	private static final int STATE_CONFIG = 2;

	/**
	 * Reads the whole input line by line in one pass. A line starting with "***" switches the
	 * section. Any other line with a colon is read as "name: value". Lines in unknown sections,
	 * and lines without a colon, are skipped.
	 */
	protected PlainConfigurationProvider(Reader input) throws IOException {
		LineNumberReader in = new LineNumberReader(input);
		String s;
		metaData_ = new HashMap();
		config_ = new HashMap();
		state_ = STATE_IGNORE;
		
		// values for a possible current table
		String curTableName = null;
		// The map behind the table being filled. The next plain attribute line clears it, so table
		// rows have to directly follow their table header or each other.
		HashMap curTable = null;
		
		while ((s = in.readLine()) != null) {
			if (s.startsWith("***")) {
				// Header matching uses startsWith, so trailing text after the marker is allowed.
				// Any other "***" line makes the following lines be ignored until the next known
				// header.
				if (s.startsWith("*** Generic Channel Attributes ***")) {
					state_ = STATE_METADATA;
				} else if (s.startsWith("*** Raw Channel Attributes ***")) {
					state_ = STATE_CONFIG;
				} else {
					state_ = STATE_IGNORE;
				}
			} else {
				int colonPos;
				if ((colonPos = s.indexOf(':')) > -1) {
					String name = s.substring(0, colonPos);
					// Skips the colon and the one character after it, usually a blank. For "Name:
					// value" the value is "value"; a colon at the end of a line gives "".
					String value = s.substring(Math.min(colonPos+2, s.length())).trim();
					if (state_ == STATE_METADATA) {
						metaData_.put(name, value);
					} else if (state_ == STATE_CONFIG) {
						// A value beginning with "*** Table" opens a new, empty table under the
						// attribute name. It replaces any table being filled before.
						if (value.startsWith("*** Table")) {
							curTableName = name;
							curTable = new HashMap();
							config_.put(curTableName, new PlainConfigurationTable(curTableName, curTable));
						} else {
							int tableSepPos;
							// A name containing '|' is a table row. If no table header came first,
							// the table name is the part before the '|'. For example, "T|k: v"
							// creates table "T".
							if ((tableSepPos = name.indexOf('|')) > -1) {
								if (curTable == null) {
									curTableName = name.substring(0, tableSepPos);
									curTable = new HashMap();
									config_.put(curTableName, new PlainConfigurationTable(curTableName, curTable));
								}
								// The row key keeps the leading '|'. For "T|k" the key is "|k".
								String keyName = name.substring(tableSepPos);
								curTable.put(keyName, value);						
							} else {
								curTableName = null;
								curTable = null;
								// The literal "<null>" is stored as a null value. This applies
								// only to plain attributes, not to table rows or metadata.
								if ("<null>".equals(value)) {
									value = null;
								}
								// A later line with the same name replaces the earlier value or
								// table.
								config_.put(name, value);
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Get an instance of the configuration provider
	 * @param configFile the File containing the configuration info in text format
	 * @throws ConfigurationProviderException in case the configuration cannot be read
	 * @return an instance of a PlainConfigurationProvider
	 */
	public static ConfigurationProvider getInstance(File configFile) throws ConfigurationProviderException {
		String SIGNATURE = "getInstance(File)";
		TRACE.entering(SIGNATURE,new Object[] {configFile});
		try {
			// The FileInputStream is handed on and is not closed here.
			ConfigurationProvider result = getInstance(new FileInputStream(configFile));
			TRACE.exiting(SIGNATURE, result);
			return result;
		} catch (FileNotFoundException e) {
			TRACE.catching(SIGNATURE, e);
			throw new ConfigurationProviderException("Caught exception while instantiating PlainConfigurationProvider: " + e); 
		}
	}

	/**
	 * Get an instance of the configuration provider
	 * @param in the InputStream from which the configuration info is to be read
	 * @throws ConfigurationProviderException in case the configuration cannot be read
	 * @return an instance of a PlainConfigurationProvider
	 */
	public static ConfigurationProvider getInstance(InputStream in) throws ConfigurationProviderException {
		String SIGNATURE = "getInstance(InputStream)";
		TRACE.entering(SIGNATURE,new Object[] {in});
		try {
			// Uses the platform default charset. Read errors from the constructor are wrapped in
			// ConfigurationProviderException.
			ConfigurationProvider result = new PlainConfigurationProvider(new InputStreamReader(in));
			TRACE.exiting(SIGNATURE, result);
			return result;
		} catch (IOException e) {
			TRACE.catching(SIGNATURE, e);
			throw new ConfigurationProviderException("Caught exception while instantiating PlainConfigurationProvider: " + e);
		}
	}

	/**
	 * Retrieve an array with all the attribute names defined in this configuration
	 * @return an array of String[] with all of the attribute names.
	 * @throws ConfigurationProviderException 
	 */
	public String[] getAttributeNames() throws ConfigurationProviderException {
		// HashMap order, so the order of the names is not defined. Table names are included with
		// the plain attributes.
		return (String[])config_.keySet().toArray(new String[0]);
	}

	/**
	 * Get the attribute value for the given key. Returns <code>null</code>
	 * when the attribute does not exist.
	 * @param key the attribute name
	 * @return an object which is the attribute value
	 * @throws ConfigurationProviderException when retrieving the value failed for some other reason
	 */
	public Object getObject(String key) throws ConfigurationProviderException {
		return config_.get(key);
	}

	/**
	 * Get the attribute value for the given key. Returns <code>null</code>
	 * when the attribute does not exist or its value was "&lt;null&gt;".
	 * @param key the attribute name
	 * @return an object which is the String attribute value
	 * @throws ConfigurationProviderException when the attribute value is not a String
	 */
	public String getString(String key) throws ConfigurationProviderException {
		Object obj = getObject(key);
		if (obj == null) {
			return null;
		}
		// A key that names a table is not a String, so it is rejected here rather than returned.
		if (obj instanceof String) {
			return (String)obj;
		}
		throw new ConfigurationProviderException("Attribute '" + key + "' is not a string");
	}

	/**
	 * Get the table with the given name
	 * @param key the table name
	 * @return the ConfigurationTable object with the indicated name
	 * @throws ConfigurationProviderException when there is no table with the given name
	 */
	public ConfigurationTable getTable(String key) throws ConfigurationProviderException {
		Object obj = getObject(key);
		// Also throws for a missing key, because null is never an instance of ConfigurationTable.
		if (obj instanceof ConfigurationTable) {
			return (ConfigurationTable)obj;
		}
		throw new ConfigurationProviderException("Attribute '" + key + "' is not a ConfigurationTable");
	}

	/**
	 * Get the name of the channel. There is a defined attribute name for this attribute
	 * @return the name of the channel
	 */
	public String getChannelName() {
		// Returns null when the input had no such metadata line.
		return (String)metaData_.get("Channel");
	}

	/**
	 * Get the name of the party in whose context this channel was defined, This is empty if
	 * we use the sender or receiver party 
	 * @return the name of the party
	 */
	public String getPartyName() {
		return (String)metaData_.get("Party");
	}

	/**
	 * Get the name of the service which is associated in this channel. This is blank for receiver agreements
	 * which are created for a qualified service interface 
	 * @return the name of the associated service
	 */
	public String getServiceName() {
		return (String)metaData_.get("Service");
	}

	/**
	 * Get the value for the message protocol
	 * @return the value of the message protocol for this channel
	 */
	public String getMessageProtocol() {
		return (String)metaData_.get("Message Protocol");
	}

	/**
	 * Get the value for the transport protocol
	 * @return the value of the transport protocol for this channel
	 */
	public String getTransportProtocol() {
		return (String)metaData_.get("Transport Protocol");
	}

	/**
	 * Get the value of the object id for this channel
	 * @return the value of the object id
	 */
	public String getChannelObjectId() {
		return (String)metaData_.get("Channel ID");
	}
}
