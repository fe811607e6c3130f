package com.sap.aii.af.service.util.configuration;

import com.sap.aii.af.service.trace.Category;
import com.sap.aii.af.service.trace.PublicCategories;
import com.sap.aii.af.service.trace.Trace;
import com.sap.aii.af.service.util.configuration.provider.ConfigurationProvider;
import com.sap.aii.af.service.util.configuration.provider.ConfigurationProviderException;
import com.sap.aii.af.service.util.configuration.provider.ConfigurationTable;
import com.sap.aii.af.service.util.configuration.provider.ConfigurationTableRow;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Properties;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Base class for all configuration handlers
 */
public abstract class Configuration
{
  private static final String VERSION = "1929";
  private static final String VERSION_ID = "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_util/java/com/sap/aii/af/service/util/configuration/Configuration.java#1 $";

  /**
   * Trace object for output
   */
  private static final Trace TRACE =
    new Trace(VERSION_ID);

  /**
   * Category for output
   */
  private static final Category CATEGORY =
    PublicCategories.SERVICE_UTIL;

  /**
   * Provider that defines which configuration values are to be used
   */
  private ConfigurationProvider provider_;

  /**
   * Adapter properties maintained by the meta data repository
   */
  private Properties adapterProperties_;

  /**
   * TreeMap for dumpConfiguration implementation.
   * Create properties in your init method.
   */
  protected TreeMap configDump_;

  //Operation Modes for getBooleanFromTable
  /**
   * Convention1: Attribute exists, if value not empty. Result value is true/false.
   */
  protected static final int CONVENTION_NOT_NULL_IS_TRUE = 1;

  /**
   * Convention2: Attribute-Value is exactly 'true'. True is returned, false in all other cases.
   */
  protected static final int CONVENTION_TRUE_EQUALS_TRUE = 2;

  /**
   * Convention3: Attribute-Value is 'true' in any letter case. True is returned, false in all
   * other cases.
   */
  protected static final int CONVENTION_TRUE_EQUALSIC_TRUE = 3;

  /**
   * Convention4: Attribute-Value is 'false' in any letter case. False is returned, true in all
   * other cases.
   */
  protected static final int CONVENTION_FALSE_EQUALSIC_FALSE = 4;

  /**
   * Default constructor to be used in subclasses without arguments.
   */
  protected Configuration()
  {
  	// The constructor leaves provider_, adapterProperties_ and configDump_ null; every getter and
  	// dumpConfiguration depends on init and on a subclass assigning configDump_ first.
  	String SIGNATURE = "Configuration()";
  	TRACE.entering(SIGNATURE);
  	
  	TRACE.exiting(SIGNATURE);
  }

  /**
   * Copy constructor to be used in subclasses, that allows the construction from objects
   * created by a super-class of Configuration.
   * 
   * @param other the allready initialized object
   */
  protected Configuration( Configuration other )
  {
  	String SIGNATURE = "Configuration(Configuration)";
  	TRACE.entering(SIGNATURE, new Object[] {other});
  	// The copy shares these references rather than copying them, so entries either object adds to
  	// configDump_ show up in the other's dump.
  	provider_ = other.provider_;
  	adapterProperties_ = other.adapterProperties_;
  	configDump_ = other.configDump_;
  	TRACE.exiting(SIGNATURE);
  }

  /**
   * Initializes the configuration instance (Constructor initializes members only)
   * @param provider Provider that defines which configuration values shall be used
   * @param adapterProperties Adapter properties from the meta data repository (extensions to
   *          the Adapter Metadata)
   * @throws ConfigurationException thrown for configuration related problems
   */
  public void init(ConfigurationProvider provider, Properties adapterProperties)
    throws ConfigurationException
  {
    String SIGNATURE = "init(ConfigurationProvider, Properties)";
   	TRACE.entering(SIGNATURE, new Object[] {provider, adapterProperties});
        
    // Nothing here checks for null; a null adapterProperties makes dumpConfiguration fail on its
    // size check.
    provider_ = provider;
    adapterProperties_ = adapterProperties;
    
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Initializes the configuration instance (Constructor initializes members only)
   * @param provider Provider that defines which configuration values shall be used
   * @throws ConfigurationException thrown for configuration related problems
   */
  public void init(ConfigurationProvider provider) throws ConfigurationException
  {
  	final String SIGNATURE = "init(ConfigurationProvider)";
  	TRACE.entering(SIGNATURE, new Object[] {provider});

  	// An empty Properties is passed instead of null so dumpConfiguration can call size on it
  	// without a null check.
  	init(provider, new Properties());
  	TRACE.exiting(SIGNATURE);
  }



  /**
   * Return the channel name of the channel used to create the configuration provider
   * @return the channel name
   */
  public String getChannelName()
  {
    // These accessors delegate to provider_ and fail if init has not run yet.
    return provider_.getChannelName();
  }

  /**
   * Return the name of the adapter party to which this adapter instance belongs
   * @return name of the adapter party
   */
  public String getPartyName()
  {
    return provider_.getPartyName();
  }

  /**
   * Return the service name to which this adapter instance belongs
   * @return service name
   */
  public String getServiceName()
  {
    return provider_.getServiceName();
  }

  /**
   * Returns the name of the message protocol that entities of the adapter framework
   * use when communicating via this adapter.
   * E.g. CII messages (= SOAP messages with indirect address info), AF-SOAP messages,...
   *
   * @return Message protocol name
   */
  public String getMessageProtocol()
  {
    return provider_.getMessageProtocol();
  }

  /**
   * Returns the name of the transport protocol used by this adapter
   * @return Transport protocol name
   */
  public String getTransportProtocol()
  {
    return provider_.getTransportProtocol();
  }

  /**
   * Returns the object id of the channel to which this adapter instance belongs
   * @return Channel object id
   */
  public String getChannelObjectId()
  {
    return provider_.getChannelObjectId();
  }


  /**
   * Read a parameter defined as a mandatory parameter from the schema.
   * @param provider Provider that defines which configuration values shall be used
   * @param name Name of the parameter to return
   * @return the found attribute value
   * @throws MandatoryParameterMissingException when the parameter is not found.
   */
  protected String getString(ConfigurationProvider provider, String name)
    throws MandatoryParameterMissingException
  {
    final String SIGNATURE = "getString(ConfigurationProvider, String)";
    TRACE.entering(SIGNATURE);

    String value = null;
    try
    {
      // A provider exception means the name is unknown to the schema, which is reported the same
      // way as an unset value.
      value = provider.getString(name);
    }
    catch (ConfigurationProviderException e)
    {
      TRACE.catching(SIGNATURE, e);
      TRACE.infoT(SIGNATURE, CATEGORY, "Parameter '{0}' not found in schema", 
      			new Object[]{name});
      throw new MandatoryParameterMissingException(name);
    }

    // An empty string counts as missing, so a mandatory parameter can never come back as "".
    if (value == null || value.length() == 0)
    {
      TRACE.infoT(SIGNATURE, CATEGORY, "Parameter '{0}' not set", new Object[]{name});
      throw new MandatoryParameterMissingException(name);
    }

    // configDump_ must be created by the subclass before any getter runs, or this put fails.
    configDump_.put(name, value);

    TRACE.infoT(SIGNATURE, CATEGORY, "Parameter '{0}': value '{1}' retrieved",
    			new Object[]{name, isPassword(name) ? "***" : value});
    TRACE.exiting(SIGNATURE, new Object[]{name, isPassword(name) ? "***" : value});
    return value;
  }

  /**
   * Read a string-valued parameter, providing a default value if it is not set
   * @param provider Provider that defines which configuration values shall be used
   * @param name Name of the parameter to return
   * @param def Default value to use if the parameter is not set
   * @return the found attribute value
   */
  protected String getString(ConfigurationProvider provider, String name, String def)
  {
    final String SIGNATURE = "getString(ConfigurationProvider, String, String)";
    TRACE.entering(SIGNATURE);

    String value = null;
    try
    {
      // Both a missing and an empty value fall back to def, so def may itself be empty or null.
      value = getString(provider, name);
    }
    catch (MandatoryParameterMissingException e)
    {
      // Use default value if parameter is not set
      value = def;
      TRACE.infoT(SIGNATURE, CATEGORY, "Parameter '{0}' not set - using default value '{1}'",
      					new Object[]{name, isPassword(name) ? "***" : def});
    }

    // A null default is recorded as "<null>" in the dump instead of leaving the key out.
    configDump_.put(name, (value == null) ? "<null>" : value);

    TRACE.infoT(SIGNATURE, CATEGORY, "Parameter '{0}': value '{1}' retrieved",
    					new Object[]{name, isPassword(name) ? "***" : value});
    TRACE.exiting(SIGNATURE, new Object[]{name, isPassword(name) ? "***" : value});
    return value;
  }

  /**
   * Returns the value of an integer-valued parameter.
   * @param provider Provider that defines which configuration values shall be used
   * @param name The name of the parameter
   * @return The parameter value
   * @throws InvalidParameterValueException Thrown if the parameter value is invalid
   * @throws MandatoryParameterMissingException if the parameter has not been found
   */
  protected int getInteger(ConfigurationProvider provider, String name)
    throws ConfigurationException
  {
    final String SIGNATURE= "getInteger(ConfigurationProvider, String)";
    TRACE.entering(SIGNATURE, new Object[] {provider, name});

    // getString already rejects null and empty values, so the check below never throws for values
    // coming from it.
    String strValue = getString(provider, name);
    configDump_.put(name, strValue);
    if ((strValue == null) || (strValue.length() <= 0))
    {
      throw new MandatoryParameterMissingException(name);
    }

    int value;
    try
    {
      value = Integer.parseInt(strValue);
    }
    catch (NumberFormatException e)
    {
      TRACE.catching(SIGNATURE, e);
      throw new InvalidParameterValueException(name, strValue);
    }

    // Stores the normalised number, so an input of "007" appears in the dump as "7".
    configDump_.put(name, String.valueOf(value));

    // The value is parsed a second time for the trace; that succeeds because the first parse
    // already passed.
    TRACE.exiting(SIGNATURE, new Object[] {name, Integer.valueOf(strValue)});
    return value;
  }


  /**
   * Returns the value of an integer-valued parameter, providing a default value
   * if it is not set
   * @param provider Provider that defines which configuration values shall be used
   * @param name The name of the parameter
   * @param def The default value to return if the parameter has not been set
   * @return The value of the parameter
   * @throws InvalidParameterValueException Thrown if the parameter value is invalid
   */
  protected int getInteger(ConfigurationProvider provider, String name, int def) throws ConfigurationException
  {
    final String SIGNATURE= "getInteger(ConfigurationProvider, String, int)";
    TRACE.entering(SIGNATURE, new Object[] {provider, name, Integer.valueOf(def)});

    int value = def;
    // The default goes in as a string, so a missing parameter parses back to def; a value that is
    // set but not numeric still throws.
    String strValue = getString(provider, name, String.valueOf(def));
    configDump_.put(name, strValue);
    if ((strValue != null) && (strValue.length() > 0))
    {
      try
      {
        value = Integer.parseInt(strValue);
      }
      catch (NumberFormatException e)
      {
        TRACE.catching(SIGNATURE, e);
        throw new InvalidParameterValueException(name, strValue);
      }
    }

    configDump_.put(name, String.valueOf(value));

    // strValue is never empty at this point, because getString returns at least
    // String.valueOf(def).
    TRACE.exiting(SIGNATURE, new Object[] {name, Integer.valueOf(strValue)});
    return value;
  }

  /**
   * Returns the value of an boolean-valued parameter, providing a default value
   * if it is not set
   * @param provider Provider that defines which configuration values shall be used
   * @param name The name of the parameter
   * @param def The default value to return if the parameter has not been set
   * @return The value of the parameter
   */
  protected boolean getBoolean(ConfigurationProvider provider, String name,
    boolean def) 
  {
    final String SIGNATURE= "getBoolean(ConfigurationProvider, String, boolean)";
    TRACE.entering(SIGNATURE, new Object[] {provider, name, Boolean.valueOf(def)});

    boolean value = def;
    String strValue = getString(provider, name, String.valueOf(def));
    // Any value other than "true" in any letter case becomes false, including "yes" or "1"; def
    // only applies when the parameter is absent.
    value = "true".equalsIgnoreCase(strValue);

    configDump_.put(name, String.valueOf(value));

    TRACE.exiting(SIGNATURE, new Object[] {name, Boolean.valueOf(strValue)});
    return value;
  }



  /**
   * Returns a table parameter
   * @param provider Provider that defines which configuration values shall be used
   * @param name The name of the table parameter to return
   * @return The table parameter
   * @throws MandatoryParameterMissingException Thrown if the parameter does not exist
   */
  protected ConfigurationTable getTable(ConfigurationProvider provider, String name) 
  	throws MandatoryParameterMissingException
  {
    final String SIGNATURE = "getTable(ConfigurationProvider, String)";
    TRACE.entering(SIGNATURE);

    ConfigurationTable table = null;
    try
    {
      table = provider.getTable(name);
    }
    catch (ConfigurationProviderException e)
    {
      TRACE.catching(SIGNATURE, e);
      TRACE.errorT(SIGNATURE, CATEGORY, "Table '{0}' not found in schema",
						new Object[]{name});
      // Provider errors and a null table both surface as TableMissingException, which is a
      // MandatoryParameterMissingException.
      throw new TableMissingException(name);
    }

    if (table == null)
    {
      TRACE.errorT(SIGNATURE, CATEGORY, "Table '{0}' not found in schema",
						new Object[]{name});
      throw new TableMissingException(name);
    }

    // The dump records only the row count for a table; dumpConfiguration prints the rows in its
    // raw section.
    configDump_.put(
      name,
      new StringBuffer()
      .append("*** Table, ").append(table.getRowCount()).append(" rows defined ***")
      .toString());

    TRACE.exiting(SIGNATURE, new Object[] {name, table});
    return table;
  }

  /**
   * Returns a table parameter as a string
   * @param table The name of table in which the parameter is defined
   * @param keyColumn The name of the column defining the key value for searching the target row
   * @param key The key value of the row to search for
   * @param valueColumn The name of the column defining the entry to return
   * @return The value of the parameter
   * @throws MandatoryTableParameterMissingException Thrown if the parameter has no value in the
   *           table
   */
  protected String getStringFromTable(
    ConfigurationTable table,
    String keyColumn,
    String key,
    String valueColumn)
    throws MandatoryTableParameterMissingException
  {
    final String SIGNATURE = "getStringFromTable(ConfigurationTable, String, String, String)";
    TRACE.entering(SIGNATURE, new Object[] {table, keyColumn, key, valueColumn});

    String value = table.getString(keyColumn, key, valueColumn);
    if (value == null)
    {
      throw new MandatoryTableParameterMissingException(table.getName(), key);
    }
    // Dump keys take the form "table|key", so identical keys in different tables stay apart, e.g.
    // "T|k".
    configDump_.put(new StringBuffer().append(table.getName()).append("|").append(key).toString(),
            (value == null) ? "<null>" : value);
    
    TRACE.infoT(SIGNATURE, CATEGORY, "Parameter '{0}': value '{1}' retrieved", 
				new Object[]{key, isPassword(key) ? "***" : value});
    TRACE.exiting(SIGNATURE, new Object[] {key, isPassword(key) ? "***" : value});
    return value;
  }

  /**
   * Returns the value of a string-valued parameter in a table column in a
   * specific, uniquely identified row, using a default value
   * @param table Table in which the parameter is defined
   * @param keyColumn Column defining the key value to be used to locate the
   *        target row in the table
   * @param key The key value of the target row
   * @param valueColumn Column defining the entry to be returned from the identified
   *          row in the table
   * @param def The default value to return if the target cell value is missing
   * @return The parameter value
   */
  protected String getStringFromTable(
    ConfigurationTable table,
    String keyColumn,
    String key,
    String valueColumn,
    String def)
  {
    final String SIGNATURE = "getStringFromTable(ConfigurationTable, String, String, String, String)";
    TRACE.entering(SIGNATURE, new Object[] {table, keyColumn, key, valueColumn, def});

    String value = null;
    try
    {
      // Repeats the put already done by the mandatory variant; when the default is used, nothing
      // is recorded in the dump.
      value = getStringFromTable(table, keyColumn, key, valueColumn);
      configDump_.put(
        new StringBuffer().append(table.getName()).append("|").append(key).toString(),
        (value == null) ? "<null>" : value);
    }
    catch (MandatoryTableParameterMissingException e)
    {
      value = def;
      TRACE.infoT(SIGNATURE, CATEGORY, "Parameter '{0}' not set in table - using " +
				"default value '{1}'", 
				new Object[]{key, isPassword(key) ? "***" : def});
    }

    TRACE.infoT(SIGNATURE, CATEGORY, "Parameter '{0}': value '{1}' retrieved",
		    			new Object[]{key, isPassword(key) ? "***" : value});    
    TRACE.exiting(SIGNATURE, new Object[] {key, isPassword(key) ? "***" : value});
    return value;
  }

      /**
   * Returns the value of a boolean-valued parameter in a table column in a specific row using
   * to be chosen convention
   * @param table Table in which the parameter is defined
   * @param keyColumn Column defining the key value to be used to locate the target row in the table
   * @param key The key value of the target row
   * @param valueColumn Column defining the entry to be returned from the identified row in the
   *          table
   * @param convention The convention how to interprete the stored value
   * @param def Return value in case of an exception. Not interpreted according the convention, to
   *          be returned as is.
   * @return true or false
   */
  protected boolean getBooleanFromTable(
    ConfigurationTable table,
    String keyColumn,
    String key,
    String valueColumn,
    boolean def,
    int convention)
  {
    final String SIGNATURE = "getStringFromTable(ConfigurationTable, String, String, String, String)";
    TRACE.entering(SIGNATURE, new Object[] {table, keyColumn, key, valueColumn, Boolean.valueOf(def), Integer.valueOf(convention)});

    boolean value = def;

    try
    {
      String stringValue = getStringFromTable(table, keyColumn, key, valueColumn);
      // An unknown convention leaves value at def. A missing cell also returns def uninterpreted,
      // so under convention 4 a missing cell with def false gives false.
      switch(convention)
      {
        case CONVENTION_NOT_NULL_IS_TRUE:
          // stringValue is never null here, so only an empty string gives false.
          value = (stringValue != null && stringValue.length() > 0);
          break;
        case CONVENTION_TRUE_EQUALS_TRUE:
          value = "true".equals(stringValue);
          break;
        case CONVENTION_TRUE_EQUALSIC_TRUE:
          value = "true".equalsIgnoreCase(stringValue);
          break;
        case CONVENTION_FALSE_EQUALSIC_FALSE:
          value = ! "false".equalsIgnoreCase(stringValue); 
          break;
      }
    }
    catch (MandatoryTableParameterMissingException e)
    {
      TRACE.catching(SIGNATURE, e);
    }

    TRACE.exiting(SIGNATURE, Boolean.valueOf(value));
    return value;
  }

  /**
   * Returns the value of an integer-valued parameter in a table column in a
   * specific, uniquely identified row, using a default value
   * @param table Table in which the parameter is defined
   * @param keyColumn Column defining the key value to be used to locate the target row in the table
   * @param key The key value of the target row
   * @param valueColumn Column defining the entry to be returned from the identified row in the
   *          table
   * @param def The default value to return if the target cell value is missing
   * @return The parameter value
   * @throws InvalidTableParameterValueException Thrown if the parameter exists and its value is not
   *           an integer
   */
  protected int getIntegerFromTable(
    ConfigurationTable table,
    String keyColumn,
    String key,
    String valueColumn,
    int def)
    throws InvalidTableParameterValueException
  {
    final String SIGNATURE = "getIntegerFromTable(ConfigurationTable, String, String, String, int)";
    TRACE.entering(SIGNATURE, new Object[] {table, keyColumn, key, valueColumn, Integer.valueOf(def)});

    int value = def;

    try
    {
      String stringValue = getStringFromTable(table, keyColumn, key, valueColumn);
      try
      {
        // An empty cell is found rather than missing, so it throws
        // InvalidTableParameterValueException instead of returning def.
        value = Integer.parseInt(stringValue);
      }
      catch (NumberFormatException e)
      {
        TRACE.catching(SIGNATURE, e);
        throw new InvalidTableParameterValueException(key, stringValue);
      }
    }
    catch (MandatoryTableParameterMissingException e)
    {
      // Ignore exception, just fall through and return default value
      TRACE.catching(SIGNATURE, e);
    }

    TRACE.exiting(SIGNATURE, Integer.valueOf(value));
    return value;
  }


  /**
   * Reads a row from a table as a String array of column values. Writes retrieved
   * row to the configuration dump.
   * @param table Table in which the parameter is defined
   * @param rowNum Sequence number of row to return (first row is 0)
   * @param fieldNames Names of the columns that should be returned from the row
   * @return The row loaded from the table
   */
  protected String[] getStringRowFromTable(ConfigurationTable table, 
  	int rowNum, String[] fieldNames)
  {
    final String SIGNATURE = "getStringRowFromTable(ConfigurationTable, int)";
    TRACE.entering(SIGNATURE, new Object[] {table, Integer.valueOf(rowNum)});

    // rowNum starts at 0; whether an out-of-range row is handled depends on the table
    // implementation.
    ConfigurationTableRow row = table.getRow(rowNum);

    ArrayList resultList = new ArrayList();
    StringWriter dump = new StringWriter();
    for (int i = 0; i < fieldNames.length; ++i)
    {
      String value = row.getFieldValue(fieldNames[i]);
      resultList.add(value);
      // Builds "a=1, b=2", stored under "table@rowNum"; a null field value is written as "null".
      if (i > 0)
      {
        dump.write(", ");
      }
      dump.write(fieldNames[i]);
      dump.write('=');
      dump.write(value);
    }

    configDump_.put(
      new StringBuffer().append(table.getName()).append("@").append(rowNum).toString(),
      dump.toString());

    // The result keeps the order of fieldNames, one entry per requested column.
    String[] result = (String[]) resultList.toArray(new String[0]);
	TRACE.exiting(SIGNATURE, result);
    return result;
  }

  
  /**
   * Provides access to the adapter properties maintained as so-called extensions
   * to the adapter metadata
   * @return set of adapter properties (may have length 0)
   */
  protected Properties getProperties()
  {
    return adapterProperties_;
  }
  
  /**
   * Dump current adapter configuration into output stream.
   * 
   * @param os the OutputStream to write the dump to
   */
  public void dumpConfiguration(OutputStream os)
  {
    String SIGNATURE = "dumpConfiguration(OutputStream)";
    TRACE.entering(SIGNATURE, new Object[] {os});
    
    // Writes through a PrintWriter that is flushed but not closed, so the caller still owns os.
    PrintWriter out = new PrintWriter(os);
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    
    out.println(
            new StringBuffer().append(getAdapterDescription()).append(" - Configuration Dump").toString());
    out.println(new StringBuffer().append("Created on ").append(dateFormat.format(new Date())).toString());
    out.println();

    out.println("*** Generic Channel Attributes ***");
    out.println(new StringBuffer().append("Party:              ").append(getPartyName()).toString());
    out.println(new StringBuffer().append("Service:            ").append(getServiceName()).toString());
    out.println(new StringBuffer().append("Channel:            ").append(getChannelName()).toString());
    out.println(new StringBuffer().append("Channel ID:         ").append(getChannelObjectId()).toString());
    out.println(
      new StringBuffer().append("Transport Protocol: ").append(getTransportProtocol()).toString());
    out.println(new StringBuffer().append("Message Protocol:   ").append(getMessageProtocol()).toString());
    out.println();

    printChannelTypeSpecificInformation(out);

    out.println("*** Used Channel Attributes ***");
    String key, value;
    // configDump_ is a TreeMap, so entries come out sorted by key.
    for (Iterator i = configDump_.keySet().iterator(); i.hasNext();)
    {
      key = (String) i.next();
      value = (String) configDump_.get(key);
      if (isPassword(key))
      {
        out.println(new StringBuffer().append(key).append(": ***").toString());
      }
      else
      {
        out.println(
          new StringBuffer()
          .append(key)
          .append(": ")
          .append((value == null) ? "<null>" : value)
          .toString());
      }
    }

    out.println();
    out.println("*** Raw Channel Attributes ***");
    try
    {
      String[] attrs = provider_.getAttributeNames();
      // A TreeSet sorts the attribute names and drops duplicates from the provider list.
      TreeSet attributeSet = new TreeSet();
      for (int i = 0; i < attrs.length; i++)
      {
        attributeSet.add(attrs[i]);
      }
      for (Iterator i = attributeSet.iterator(); i.hasNext();)
      {
        key = (String) i.next();
        Object val = provider_.getObject(key);
        if (val instanceof ConfigurationTable)
        {
          ConfigurationTable table = (ConfigurationTable) val;
          String tableName = table.getName();
          int rowCount = table.getRowCount();
          String[] columns = table.getColumnNames();
          out.println(
            new StringBuffer()
            .append(key)
            .append(": *** Table, ")
            .append(rowCount)
            .append(" rows defined ***")
            .toString());
          for (int n = 0; n < rowCount; n++)
          {
            ConfigurationTableRow currentRow = table.getRow(n);
            boolean passwordRow = false;
            for (int j = 0; j < columns.length; j++)
            {
              String cell = currentRow.getFieldValue(columns[j]);
              if (cell != null && isPassword(cell))
              {
                passwordRow = true;
              }
            }
            for (int j = 0; j < columns.length; j++)
            {
              String colName = columns[j];
              String colVal = currentRow.getFieldValue(colName);
              if (colVal != null && (isPassword(colName) || (passwordRow && !isPassword(colVal))))
              {
                colVal = "***";
              }
              // Each cell is printed as "key: table$row$column$value", e.g. "t: T$0$col$x"; cells
              // in password-named columns or rows are masked.
              out.println(new StringBuffer()
                .append(key)
                .append(": ")
                .append(tableName)
                .append("$")
                .append(n)
                .append("$")
                .append(colName)
                .append("$")
                .append(colVal)
		.toString());
            }
          }
        }
        else
        {
          //Show the value recorded in the configuration dump
          //rather than the raw connection URL.
          if (key.equalsIgnoreCase("connectionURL"))
          {
            // Shows the dump's recorded value instead of the provider's, which is null if the
            // attribute was never read through a getter.
            val = configDump_.get(key);
          }
          if (isPassword(key))
          {
            out.println(new StringBuffer().append(key).append(": ***").toString());
          }
          else
          {
            out.println(
              new StringBuffer()
              .append(key)
              .append(": ")
              .append((val == null) ? "<null>" : val)
              .toString());
          }
        }
      }
    }
    catch (ConfigurationProviderException e)
    {
      TRACE.catching(SIGNATURE, e);
      out.println("Caught exception while reading channel attributes from configuration provider: ");
      // Raw attributes printed before the error are kept and the trace follows; the adapter
      // properties section still runs.
      e.printStackTrace(out);
    }

    //Dump adapter properties (if any exist)
    if (adapterProperties_.size() > 0)
    {
      out.println();
      out.println("*** Adapter Properties ***");
      // Copied into a TreeMap so the properties come out sorted by key.
      TreeMap properties = 
      	new TreeMap(adapterProperties_);
      for (Iterator i = properties.keySet().iterator(); i.hasNext();)
      {
        key = (String) i.next();
        out.println(
          new StringBuffer()
          .append(key)
          .append(": ")
          .append(properties.get(key))
          .toString());
      }
    }

    out.flush();
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Checks whether a parameter represents a password, and hence should be treated
   * as confidential 
   * @param name Parameter to check if it represents a password
   * @return true if the parameter represents a password
   */
  private boolean isPassword(String name)
  {
    // The match ignores case, so "Password" is masked too, as is "passwordHint".
    return name.toLowerCase().indexOf("password") > -1;
  }

  /**
   * The returned string describes the adapter type. It will be shown in the
   * configuration dump for example as the first line in addition to "Configuration Dump"
   * (which is fixed).
   * @return adapter type description
   */
  protected abstract String getAdapterDescription();

  /**
   * This method is called to print the channel type specific
   * generic attributes to the dump file.
   * @param out dump file stream
   */
  protected abstract void printChannelTypeSpecificInformation(PrintWriter out);
  

  /**
   * If subclasses introduces dynamic configuration, the header prefix in subclass
   * must follow the following convention for configuration:<br/>
   * A dynConfig attribute (true/false) need to be introduced for each header. All headers must be
   * prefixed with "dynConfig".
   */
  public abstract class DynamicConfigurationCfg
  {
    protected DynamicConfigurationCfg()
    {}

    /**
     * Determine from configuration, if a certain header must or should not be overridden.
     * 
     * @param configProvider the configuration provider currently to be used
     * @param headerName the name of the header
     * @param def default value if not found
     * @return true if the header must or should be overridden
     */
    protected boolean isDynConfigHeaderEnabled(ConfigurationProvider configProvider,
      String headerName, boolean def)
    {
      // The configuration attribute name is "dynConfig" joined directly to headerName; the result
      // follows getBoolean's "true"-only parsing.
      return Configuration.this.getBoolean(configProvider, "dynConfig" + headerName, def);
    }

  }

}
