package com.sap.aii.af.lib.util.configuration;

import com.sap.aii.af.lib.trace.Category;
import com.sap.aii.af.lib.trace.PublicCategories;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.lib.util.configuration.provider.ConfigurationProvider;
import com.sap.aii.af.lib.util.configuration.provider.ConfigurationProviderException;
import com.sap.aii.af.lib.util.configuration.provider.ConfigurationTable;
import com.sap.aii.af.lib.util.configuration.provider.ConfigurationTableRow;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Provides convenient access methods for retrieving
 * configuration attributes from the meta data schema
 * of a channel. All access methods handle missing or
 * invalid attributes in the same way: if the attribute
 * is mandatory by throwing a {@link ConfigurationException},
 * if it is optional by returning a default value supplied
 * by the caller.
 * <p>
 * Using the convenience access methods rather than the
 * generic {@link ConfigurationProvider} access methods
 * minimizes the amount of exception handling code.
 * <p>
 * Furthermore it provides methods which handle access of
 * application specific tables. A table is mandatory
 * (a {@link TableMissingException} is thrown if a table
 * cannot be found). Parameters within tables are either
 * mandatory or replaced by a default value.
 * <p>
 * All retrieved parameters are registered and can be
 * written out with {@link #dumpConfiguration(OutputStream)}.
 * <p>
 * The {@link ConfigurationProvider} must be set with
 * one of the <code>init</code> methods before use.
 */
public abstract class Configuration {
    
    /** Version property */
    private static final String VERSION         = "1929";
    /** Version property as RCS ID */
    private static final String VERSION_ID      = "$Id: //tc/xpi.libs/NW750EXT_16_REL/src/_af_library_module/libm/api/com/sap/aii/af/lib/util/configuration/Configuration.java#1 $";

    /** tracer instance for this class */
    private final static Trace TRACE            = new Trace(VERSION_ID);
    /** category for UI-visible messages */
    private final static Category CATEGORY      = PublicCategories.SERVICE_UTIL;

    /** the provider of the schema where the parameters are located */
    private ConfigurationProvider provider_;
    
    /** the adapter properties */
    private Properties adapterProperties_;

    /**
     * a map used to register all read parameters, the key is the name
     * of the parameter, the value is the retrieved value of the parameter.
     */
    protected Map<String, String> configDump_;

    /**
     * Constant for convention handling of String to boolean. Considers
     * parameter to be true if its not null and has at least one character.
     */
    protected static final int CONVENTION_NOT_NULL_IS_TRUE = 1;

    /**
     * Constant for convention handling of String to boolean. Considers parameter
     * to be true if it equals "true" (case sensitive)
     */
    protected static final int CONVENTION_TRUE_EQUALS_TRUE = 2;

    /**
     * Constant for convention handling of String to boolean. Considers parameter
     * to be true if it equals "true" (case insensitive)
     */
    protected static final int CONVENTION_TRUE_EQUALSIC_TRUE = 3;

    /**
     * Constant for convention handling of String to boolean. Considers parameter
     * to be true if it doesn't equal "false" (case insensitive)
     */
    protected static final int CONVENTION_FALSE_EQUALSIC_FALSE = 4;

    /**
     * Protected constructor for subclassing
     */
    protected Configuration() {
        
    	final String SIGNATURE = "Configuration()";
        TRACE.entering(SIGNATURE);
            // Constructor reserved for subclasses.
    	TRACE.exiting(SIGNATURE);
    }


    /**
     * Copy constructor
     * 
     * @param other the instance to copy
     */
    protected Configuration(Configuration other) {
        
    	final String SIGNATURE = "Configuration(Configuration)";
        TRACE.entering(SIGNATURE, other);
        
        // The copy shares the provider, the properties and the same dump map, so parameters read
        // through either instance appear in both dumps.
        provider_ = other.provider_;
        adapterProperties_ = other.adapterProperties_;
        configDump_ = other.configDump_;
        
        TRACE.exiting(SIGNATURE);
    }

    
    /**
     * Sets the provider of a schema
     * @param provider an instance of a {@link ConfigurationProvider}
     * @param adapterProperties the adapter properties
     * @throws ConfigurationException if the configuration handler cannot be initialized
     */
    public void init(
        ConfigurationProvider           provider,
        Properties                      adapterProperties)
        throws ConfigurationException {
        
    	final String SIGNATURE = "init(ConfigurationProvider, Properties)";
        TRACE.entering(SIGNATURE, provider, adapterProperties);
        
        // Nothing here creates configDump_; it stays null unless a subclass assigns it, and every
        // getter writes to it.
        provider_ = provider;
        adapterProperties_ = adapterProperties;
        
        TRACE.exiting(SIGNATURE);
    }



    /**
     * Sets the provider of a schema, using empty adapter properties
     * @param provider an instance of a {@link ConfigurationProvider}
     * @throws ConfigurationException if the configuration handler cannot be initialized
     */
    public void init(
            ConfigurationProvider           provider)
            throws ConfigurationException {

        final String SIGNATURE = "init(ConfigurationProvider)";
        TRACE.entering(SIGNATURE, provider);

        // A fresh empty Properties keeps dumpConfiguration from calling size() on null.
        init(provider, new Properties());

        TRACE.exiting(SIGNATURE);
    }


    /**
     * Returns the name of the channel as known by the corresponding channel attribute
     * @return a {@link String} containing the channel name
     */
    public String getChannelName() {
        // All channel attribute getters delegate to provider_ and fail with a NullPointerException
        // if no init method has run.
        return provider_.getChannelName();
    }


    /**
     * Returns the name of the party the adapter is instantiated for as known by
     * the corresponding channel attribute
     * @return a {@link String} containing the party name
     */
    public String getPartyName() {
        return provider_.getPartyName();
    }


    /**
     * Returns the service the adapter is instantiated for as known by
     * the corresponding channel attribute
     * @return a {@link String} containing the service name
     */
    public String getServiceName() {
        return provider_.getServiceName();
    }


    /**
     * Returns the message protocol as known by the corresponding channel attribute
     * @return a {@link String} containing the protocol name
     */
    public String getMessageProtocol() {
        return provider_.getMessageProtocol();
    }


    /**
     * Returns the transport protocol as known by the corresponding channel attribute
     * @return a {@link String} containing the protocol name
     */
    public String getTransportProtocol() {
        return provider_.getTransportProtocol();
    }


    /**
     * Returns the object id of the channel as known by the corresponding channel attribute.
     * @return a {@link String} containing the channel object id
     */
    public String getChannelObjectId() {
        return provider_.getChannelObjectId();
    }
    
    
    /**
     * Retrieves a {@link String} based parameter by name, taken from the meta data schema.
     * Throws an exception if the parameter is not found or not set.
     * @param key the name of the parameter
     * @return a {@link String} containing the parameter
     * @throws MandatoryParameterMissingException if the parameter cannot be read, or if it is missing
     */
    protected String getString(ConfigurationProvider provider, String key)
        throws MandatoryParameterMissingException {
        
    	final String SIGNATURE = "getString(ConfigurationProvider, String)";
        TRACE.entering(SIGNATURE);
        
        String value = null;
        try {
            // A provider exception and an empty value both end as
            // MandatoryParameterMissingException, so callers cannot tell "absent from schema" from
            // "set to empty".
            value = provider.getString(key);
        } 
        catch (ConfigurationProviderException cpe) {
            TRACE.catching(SIGNATURE, cpe);
            String text = "Parameter '{0}' not found in schema";
            TRACE.infoT(SIGNATURE, CATEGORY, text, key);
            throw new MandatoryParameterMissingException(key);
        }
        
        if ((value == null) || (value.length() == 0)) {
            String text = "Parameter '{0}' not set";
            TRACE.infoT(SIGNATURE, CATEGORY, text, key);
            throw new MandatoryParameterMissingException(key);
        }
        
        // Only a non-empty value is registered here; the failure paths leave the dump untouched.
        configDump_.put(key, value);

        String text = "Parameter '{0}': value '{1}' retrieved";
        TRACE.infoT(SIGNATURE, CATEGORY, text, key,
                isPassword(key) ? "***" : value);
        TRACE.exiting(SIGNATURE, new Object[] {key, isPassword(key) ? "***" : value});
        return value;
    }
        
    
    /**
     * Retrieves a {@link String} based parameter by name, taken from the meta data
     * schema. Returns the default if the parameter is not found or not set.
     * @param key the name of the parameter
     * @param def the default if the parameter is not set
     * @return a {@link String} containing the parameter
     */
    protected String getString(ConfigurationProvider provider, String key, String def) {
        
    	final String SIGNATURE = "getString(ConfigurationProvider, String, String)";
        TRACE.entering(SIGNATURE);
        
        String value = null;
        try {
            // The mandatory variant registers nothing on failure, so the default is registered
            // below instead.
            value = getString(provider, key);
        } 
        catch (MandatoryParameterMissingException mpme) {
            value = def;
            String text = "Parameter '{0}' not set - using default value '{1}'";
            TRACE.infoT(SIGNATURE, CATEGORY, text,
                key, isPassword(key) ? "***" : def);
        }

        // A null default is stored as the text "<null>", so the dump never holds a null value from
        // this path.
        configDump_.put(key, value == null ? "<null>" : value);        
        String text = "Parameter '{0}': value '{1}' retrieved";
        TRACE.infoT(SIGNATURE, CATEGORY, text,
            key, isPassword(key) ? "***" : value);
        TRACE.exiting(SIGNATURE, new Object[] {key, isPassword(key) ? "***" : value});
        return value;
    }
    
    
    /**
     * Retrieves an <code>int</code> based parameter by name, taken from the meta data schema.
     * Throws an exception if it is missing or invalid 
     * @param key the name of the parameter
     * @return a <code>int</code> containing the parameter
     * @throws ConfigurationException if the parameter is not found, or if it's value is invalid
     */
    protected int getInteger(ConfigurationProvider provider, String key)
        throws ConfigurationException {
        
    	final String SIGNATURE = "getInteger(ConfigurationProvider, String)";
        TRACE.entering(SIGNATURE, provider, key);
        
        String strValue = getString(provider, key);
        // The raw string is registered first and replaced by the parsed form afterwards, so a
        // failed parse leaves the raw text in the dump.
        configDump_.put(key, strValue);
        
        // getString already rejects null and empty values, so this check only repeats that rule.
        if ((strValue == null) || (strValue.length() <= 0)) {
            throw new MandatoryParameterMissingException(key);
        }
        
        int value = 0;
        try {
            // Leading "+" or "-" is accepted, but surrounding spaces or a value outside the int
            // range raise InvalidParameterValueException.
            value = Integer.parseInt(strValue);
        } 
        catch (NumberFormatException nfe) {
            TRACE.catching(SIGNATURE, nfe);
            throw new InvalidParameterValueException(key, strValue);
        }
        
        configDump_.put(key, String.valueOf(value));
        TRACE.exiting(SIGNATURE, new Object[] {key, new Integer(strValue)});
        return value;
    }


    /**
     * Retrieves an <code>int</code> based parameter by name, taken from the meta data schema.
     * Throws an exception if the value is invalid. Returns the default if the parameter
     * is not found or not set
     * @param key the name of the parameter
     * @param def a default value
     * @return a <code>int</code> containing the parameter
     * @throws ConfigurationException if the parameter's value is invalid
     */
    protected int getInteger(ConfigurationProvider provider, String key, int def)
        throws ConfigurationException {
        
    	final String SIGNATURE = "getInteger(ConfigurationProvider, String, int)";
        TRACE.entering(SIGNATURE, provider, key, new Integer(def));
        
        // The default is passed as text and parsed back, so a missing parameter yields def, e.g.
        // def 30 becomes "30" and then 30.
        String strValue = getString(provider, key, String.valueOf(def));
        configDump_.put(key, strValue);

        int value = def;
        // If the resolved string is empty the default is kept without parsing.
        if ((strValue != null) && (strValue.length() > 0)) {
            try {
                value = Integer.parseInt(strValue);
            } 
            catch (NumberFormatException nfe) {
                TRACE.catching(SIGNATURE, nfe);
                throw new InvalidParameterValueException(key, strValue);
            }
        }
        
        configDump_.put(key, String.valueOf(value));
        TRACE.exiting(SIGNATURE, new Object[] {key, new Integer(strValue)});
        return value;
    }
    
    
    /**
     * Retrieves a <code>boolean</code> based parameter by name, taken from the meta
     * data schema. The parameter is true if it equals "true" (case insensitive).
     * @param key the name of the parameter
     * @param def a default value
     * @return a <code>boolean</code> containing the parameter
     */
    protected boolean getBoolean(ConfigurationProvider provider, String key, boolean def) {
        
    	final String SIGNATURE = "getBoolean(ConfigurationProvider, String, boolean)";
        TRACE.entering(SIGNATURE, provider, key, new Boolean(def));
        
        // The default is passed as "true" or "false" so that a missing value round-trips to def.
        String strValue = getString(provider, key, String.valueOf(def));
        
        boolean value = def;
        // Any value other than "true" in any case, e.g. "yes" or "1", gives false even when def is
        // true; the earlier assignment of def has no effect.
        value = "true".equalsIgnoreCase(strValue);
        
        configDump_.put(key, String.valueOf(value));
        TRACE.exiting(SIGNATURE, new Object[] {key, new Boolean(strValue)});
        return value;
    }
    
    
    /**
     * Retrieves a {@link ConfigurationTable} from the meta data schema
     * @param key the name of the table
     * @return a {@link ConfigurationTable} containing the parameters
     * @throws MandatoryParameterMissingException if the table could not be retrieved
     */
    protected ConfigurationTable getTable(ConfigurationProvider provider, String key)
        throws MandatoryParameterMissingException {
        
    	final String SIGNATURE = "getTable(ConfigurationProvider, String)";
        TRACE.entering(SIGNATURE);
        
        ConfigurationTable table = null;
        try {
            // A provider exception and a null table are both reported as TableMissingException,
            // which is a MandatoryParameterMissingException.
            table = provider.getTable(key);
        } 
        catch (ConfigurationProviderException cpe) {
            TRACE.catching(SIGNATURE, cpe);
            String text = "Table '{0}' not found in schema";
            TRACE.errorT(SIGNATURE, CATEGORY, text, key);
            throw new TableMissingException(key);
        }
        
        if (table == null) {
            String text = "Table '{0}' not found in schema";
            TRACE.errorT(SIGNATURE, CATEGORY, text, key);
            throw new TableMissingException(key);
        }
        
        // The table is registered by its key with only its row count, not its contents.
        configDump_.put(key, "*** Table, " + table.getRowCount() + " rows defined ***");
        TRACE.exiting(SIGNATURE, new Object[] {key, table});
        return table;
    }
    
    
    /**
     * Retrieves a {@link String} based parameter from a table row. The name
     * of the identifying column and the key to that row must be provided.
     * Throws a MandatoryTableParameterMissingException if the parameter is not found
     * 
     * @param table the {@link ConfigurationTable} to use
     * @param keyColumn the column name containing the key
     * @param key the key identifying the row
     * @param valueColumn the column name containing the parameter
     * @return a {@link String} containing the parameter
     * @throws MandatoryTableParameterMissingException  if the value is missing
     */
    protected String getStringFromTable(
        ConfigurationTable              table,
        String                          keyColumn,
        String                          key,
        String                          valueColumn)
        throws MandatoryTableParameterMissingException {
        
    	final String SIGNATURE = "getStringFromTable(ConfigurationTable, String,"
            + " String, String)";
        TRACE.entering(SIGNATURE, table, keyColumn, key, valueColumn);
    
        String value = table.getString(keyColumn, key, valueColumn);
        
        // Only null counts as missing; an empty string from the table is returned as a value.
        if (value == null) {
            throw new MandatoryTableParameterMissingException(table.getName(), key);
        }
        
        // Table values are registered under "tableName|key", e.g. "Hosts|main", so they do not
        // collide with plain parameters.
        configDump_.put(table.getName() + "|" + key, value == null ? "<null>" : value);
        
        String text = "Parameter '{0}': value '{1}' retrieved";
        TRACE.infoT(SIGNATURE, CATEGORY, text,
            key, isPassword(key) ? "***" : value);
        TRACE.exiting(SIGNATURE, new Object[] {key, isPassword(key) ? "***" : value});
        return value;
    }
    
    
    /**
     * Retrieves a {@link String} based parameter from a table row. The name
     * of the identifying column and the key to that row must be provided.
     * Returns the default value if the parameter is not found
     * 
     * @param table the {@link ConfigurationTable} to use
     * @param keyColumn the column name containing the key
     * @param key the key identifying the row
     * @param valueColumn the column name containing the parameter
     * @param defaultValue the default value
     * @return a {@link String} containing the parameter
     */
    protected String getStringFromTable(
        ConfigurationTable              table,
        String                          keyColumn,
        String                          key,
        String                          valueColumn,
        String                          defaultValue) {
        
    	final String SIGNATURE = "getStringFromTable(ConfigurationTable, String,"
            + " String, String, String)";
        TRACE.entering(SIGNATURE, table, keyColumn, key, valueColumn, defaultValue);
        
        String value = null;
        
        try {
            // On success the value was already registered by the mandatory variant; on the default
            // path nothing is registered.
            value = getStringFromTable(table, keyColumn, key, valueColumn);
            configDump_.put(table.getName() + "|" + key, value == null ? "<null>" : value);
        } 
        catch (MandatoryTableParameterMissingException mtpme) {
            value = defaultValue;
                
            String text = "Parameter '{0}' not set in table - using default value '{1}'";
            TRACE.infoT(SIGNATURE, CATEGORY, text,
                key, isPassword(key) ? "***" : defaultValue);
        }
        String text = "Parameter '{0}': value '{1}' retrieved";
        TRACE.infoT(SIGNATURE, CATEGORY, text,
            key, isPassword(key) ? "***" : value);
        TRACE.exiting(SIGNATURE, new Object[] {key, isPassword(key) ? "***" : value});
        return value;
    }

    
    /**
     * Retrieves a <code>boolean</code> based parameter from a table row. The name
     * of the identifying column and the key to that row must be provided.
     * Returns the default value if the parameter is not found.
     * <p>
     * The convention to get a boolean value for a primitive string
     * value must be supplied. 
     *
     * @param table the {@link ConfigurationTable} to use
     * @param keyColumn the column name containing the key
     * @param key the key identifying the row
     * @param valueColumn the column name containing the parameter
     * @param defaultValue the default value if not found
     * @param convention the convention
     * @return a <code>boolean</code> containing the parameter
     */
    protected boolean getBooleanFromTable(
        ConfigurationTable              table,
        String                          keyColumn,
        String                          key,
        String                          valueColumn,
        boolean                         defaultValue,
        int                             convention) {
        
    	final String SIGNATURE = "getStringFromTable(ConfigurationTable, String,"
            + " String, String, String)";
        TRACE.entering(SIGNATURE, table, keyColumn, key, valueColumn,
            new Boolean(defaultValue), new Integer(convention));
        
        boolean value = defaultValue;
        String stringValue = null;
        
        try {
            // A missing value leaves defaultValue unchanged, whatever the convention.
            stringValue = getStringFromTable(table, keyColumn, key, valueColumn);
            // An unknown convention number matches no case and also leaves defaultValue.
            switch (convention) {
                case CONVENTION_NOT_NULL_IS_TRUE:
                    value = stringValue != null && stringValue.length() > 0;
                    break;
                case CONVENTION_TRUE_EQUALS_TRUE:
                    value = "true".equals(stringValue);
                    break;
                case CONVENTION_TRUE_EQUALSIC_TRUE:
                    value = "true".equalsIgnoreCase(stringValue);
                    break;
                case CONVENTION_FALSE_EQUALSIC_FALSE:
                    // Under this convention every value except "false" in any case counts as true,
                    // including "0" or "no".
                    value = "false".equalsIgnoreCase(stringValue) ? false : true;
                    break;
            }
        } 
        catch (MandatoryTableParameterMissingException mtpme) {
            TRACE.catching(SIGNATURE, mtpme);
        }
        
        TRACE.exiting(SIGNATURE, new Boolean(value));
        return value;
    }


    /**
     * Retrieves an <code>int</code> based parameter from a table row. The name
     * of the identifying column and the key to that row must be provided.
     * Throws an exception if the value is invalid. Returns the default if the parameter
     * is not found
     *
     * @param table the {@link ConfigurationTable} to use
     * @param keyColumn the column name containing the key
     * @param key the key identifying the row
     * @param valueColumn the column name containing the parameter
     * @param defaultValue the default value if not found
     * @return a <code>int</code> containing the parameter
     * @throws InvalidTableParameterValueException if the parameter's value is invalid
     */
    protected int getIntegerFromTable(
        ConfigurationTable              table,
        String                          keyColumn,
        String                          key,
        String                          valueColumn,
        int                             defaultValue)
        throws InvalidTableParameterValueException {
        
    	final String SIGNATURE = "getIntegerFromTable(ConfigurationTable, String,"
            + " String, String, int)";
        TRACE.entering(SIGNATURE, table, keyColumn, key, valueColumn, new Integer(defaultValue));
        
        int value = defaultValue;
        String stringValue = null;
        
        try {
            stringValue = getStringFromTable(table, keyColumn, key, valueColumn);

            try {
                // A value that is present but not an integer is thrown, not replaced by the
                // default.
                value = Integer.parseInt(stringValue);
            } 
            catch (NumberFormatException nfe) {
                TRACE.catching(SIGNATURE, nfe);
                throw new InvalidTableParameterValueException(key, stringValue);
            }
        }
        catch (MandatoryTableParameterMissingException mtpme) {
            TRACE.catching(SIGNATURE, mtpme);
        }
        
        TRACE.exiting(SIGNATURE, new Integer(value));
        return value;
    }
    
    
    /**
     * Retrieves a single row from a {@link ConfigurationTable}. Given the field
     * names, their values as {@link String}s are returned in the same order
     * @param table the {@link ConfigurationTable} to use
     * @param index the index of the row to retrieve
     * @param fieldNames the names of the fields to retrieve
     * @return an array of {@link String} containing the parameters for each field
     */
    protected String[] getStringRowFromTable(
        ConfigurationTable              table,
        int                             index,
        String[]                        fieldNames) {
        
    	final String SIGNATURE = "getStringRowFromTable(ConfigurationTable, int)";
        TRACE.entering(SIGNATURE, table, new Integer(index));
        
        // The index must lie within the table's rows; no range check is made here.
        ConfigurationTableRow row   = table.getRow(index);
        List<String> resultList          = new ArrayList<String>();
        StringWriter dump           = new StringWriter();
        for (int i = 0; i < fieldNames.length; i += 1) {
            String value = row.getFieldValue(fieldNames[i]);
            resultList.add(value);
            
            if (i > 0) {
                dump.write(", ");
            }
            dump.write(fieldNames[i]);
            dump.write('=');
            // A null field value would fail here, because StringWriter.write(String) does not
            // accept null.
            dump.write(value);
        }
        
        // The row is registered under "tableName@index" as "name=value" pairs joined by ", ".
        configDump_.put(table.getName() + "@" + index, dump.toString());
        
        String[] result = resultList.toArray(new String[0]);
        TRACE.exiting(SIGNATURE, result);
        return result;
    }
    
    
    /**
     * Returns the adapter properties map
     * @return a {@link Properties} map
     */
    protected Properties getProperties() {
        return adapterProperties_;
    }
    
    
    /**
     * Dumps all configuration related information to the provided output stream
     * @param os the {@link OutputStream} to print to
     */
    public void dumpConfiguration(OutputStream os) {
        
    	final String SIGNATURE = "dumpConfiguration(OutputStream)";
        TRACE.entering(SIGNATURE, os);
        
        PrintWriter out = new PrintWriter(os);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        
        // Header
        out.println(getAdapterDescription()
            + " - Configuration Dump");
        out.println("Created on " + dateFormat.format(new Date()));
        out.println();
        
        // Generic members
        out.println("*** Generic Channel Attributes ***");
        out.println("Party:              " + getPartyName());
        out.println("Service:            " + getServiceName());
        out.println("Channel:            " + getChannelName());
        out.println("Channel ID:         " + getChannelObjectId());
        out.println("Transport Protocol: " + getTransportProtocol());
        out.println("Message Protocol:   " + getMessageProtocol());
        out.println();
        
        // Channel-Type specific members
        printChannelTypeSpecificInformation(out);
        
        // Used parameters
        out.println("*** Used Channel Attributes ***");
        // The dump lists the map's entries in the map's own iteration order, which is set by
        // whoever creates configDump_.
        Iterator<String> i = configDump_.keySet().iterator();
        while (i.hasNext()) {
            String key = i.next();
            String value = configDump_.get(key);
            if (isPassword(key)) {
                out.println(key + ": ***");
            } else {
                out.println(key + ": " + (value == null ? "<null>" : value));
            }
        }
        out.println();
        
        // All parameters
        out.println("*** Raw Channel Attributes ***");
        try {
            String[] channelAttrs = provider_.getAttributeNames();
            // The TreeSet sorts attribute names and also drops duplicates.
            Set<String> attributeSet = new TreeSet<String>();
            // Enforce sorted output for all modules by assigning to sorted set first
            for (int n = 0; n < channelAttrs.length; n++)
                attributeSet.add(channelAttrs[n]);
            // Now we are ready for sorted output...
            i = attributeSet.iterator();
            while (i.hasNext()) {
                String key = i.next();
                Object val = provider_.getObject(key);
                if (val instanceof ConfigurationTable) {
                    ConfigurationTable table = (ConfigurationTable) val;
                    String tableName = table.getName();
                    int rowCount = table.getRowCount();
                    String[] columns = table.getColumnNames();
                    out.println(key + ": *** Table, " + rowCount + " rows defined ***");
                    for (int j = 0; j < rowCount; j++) {
                        ConfigurationTableRow row = table.getRow(j);
                        for (int k = 0; k < columns.length; k++) {
                            String colName = columns[k];
                            String colVal = row.getFieldValue(colName);
                            // Each table cell is printed as "key: tableName$row$column$value",
                            // with rows counted from 0, and cells are never masked.
                            out.println(key + ": " + tableName + "$" + j + "$" + colName + "$" + colVal);
                        }
                    }
                } else {
                    // the connectionURL is shown as retrieved, not as raw attribute
                    if (key.equalsIgnoreCase("connectionURL")) {
                        // The value is taken from the registered parameters, so it shows "<null>"
                        // when connectionURL was never read.
                        val = configDump_.get(key);
                    }
                    if (isPassword(key)) {
                        out.println(key + ": ***");
                    } else {
                        out.println(key + ": " + (val == null ? "<null>" : val));
                    }
                }
            }
        }
        catch (ConfigurationProviderException cpe) {
            TRACE.catching(SIGNATURE, cpe);
            out.println("Caught exception while reading channel attributes from configuration provider: ");
            // A provider failure ends only the raw-attribute section; adapter properties are still
            // printed afterwards.
            cpe.printStackTrace(out);
        }
        
        // Property members
        if (adapterProperties_.size() > 0) {
            out.println();
            out.println("*** Adapter Properties ***");
            // Copying into a TreeMap sorts the properties by key; the cast below assumes every key
            // is a String.
            Map<Object, Object> properties = new TreeMap<Object, Object>(adapterProperties_);
            Iterator<Object> j = properties.keySet().iterator();
            while (j.hasNext()) {
                String key = (String) j.next();
                // Adapter properties are printed unmasked, even for names that contain "password".
                out.println(key + ": " + properties.get(key));
            }
        }
        
        // The PrintWriter is flushed but not closed, so the caller keeps ownership of the stream.
        out.flush();
        TRACE.exiting(SIGNATURE);
    }
    
    
    /**
     * Returns if the attribute is a password
     * @param attrName the name of the attribute
     * @return <code>true</code> if the attribute is a password 
     */
    private boolean isPassword(String attrName) {
        // The match ignores case, so "Password" or "PASSWORD" is masked too.
        return attrName.toLowerCase().indexOf("password") > -1;
    }


    /**
     * Returns a human-readable description of the adapter
     * @return a {@link String} describing the adapter
     */
    protected abstract String getAdapterDescription();


    /**
     * Prints channel type specific informations in a human-readable form to the
     * provided {@link PrintWriter}
     * @param out the {@link PrintWriter} to print to
     */
    protected abstract void printChannelTypeSpecificInformation(PrintWriter out);
    
    
    /**
     * An abstract class to provide clients with the information they need to
     * configure a dynamic configuration handler.
     */
    public abstract class DynamicConfigurationCfg {
        
        /** for subclasses only */
        protected DynamicConfigurationCfg() {
        }
        
        /**
         * Returns whether the dynamic configuration for the given header is enabled
         * @return the value of the attribute "dynConfig" + header
         */
        protected boolean isDynConfigHeaderEnabled(ConfigurationProvider provider, String header, boolean defaultValue) {
            // As an inner class this uses the enclosing Configuration, so the flag is also
            // registered in its dump under "dynConfig" plus the header name.
            return getBoolean(provider, "dynConfig" + header, defaultValue);
        }
    }
}
