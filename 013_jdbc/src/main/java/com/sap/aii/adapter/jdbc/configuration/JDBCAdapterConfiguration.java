package com.sap.aii.adapter.jdbc.configuration;

import com.sap.aii.adapter.jdbc.Categories;
import com.sap.aii.adapter.jdbc.util.StringUtil;
import com.sap.aii.af.lib.trace.Category;
import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.af.lib.util.configuration.Configuration;
import com.sap.aii.af.lib.util.configuration.ConfigurationException;
import com.sap.aii.af.lib.util.configuration.ConfigurationExceptionSet;
import com.sap.aii.af.lib.util.configuration.ConfigurationNotActivatedException;
import com.sap.aii.af.lib.util.configuration.InvalidTableParameterValueException;
import com.sap.aii.af.lib.util.configuration.provider.ConfigurationProvider;
import com.sap.aii.af.lib.util.configuration.provider.ConfigurationTable;
import com.sap.aii.af.lib.util.configuration.provider.ConfigurationTableRow;

import java.util.HashMap;
import java.util.Properties;
import java.util.TreeMap;

/**
 * class JDBCAdapterConfiguration
 *
 * Summary: Configuration parameter holder for the JDBC XI Adapter.
 *          The base class for the channel type specific configurations.
 *
 */
public abstract class JDBCAdapterConfiguration extends Configuration {
    private final static String VERSION = "2624";
    private final static String VERSION_ID = "$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_jdbc_service/psrv/api/com/sap/aii/adapter/jdbc/configuration/JDBCAdapterConfiguration.java#1 $";
    private static final MessageTrace TRACE =
        new MessageTrace(VERSION_ID);
    private static final Category CATEGORY = Categories.JDBC;

    private static final String DRIVER_PREFIX="driver:";
    private boolean active_;

    // properties common to sender and receiver
    private String jdbcDriver_;
    private String jdbcConnectionUrl_;
    private String dbUser_;
    private String dbPassword_;
    private boolean advancedMode_;
    protected ConfigurationTable advancedParams_;

    // properties common to sender and receiver advanced mode
    private boolean dbDisconnect_;
    private boolean dbAutoCommit_;
    private int dbIsolationLevel_;
    private boolean replaceSysName_;
    private int traceLevel_;

    private String mask_="Y";

    // os command properties
    private String osCommand_;
    private int osCommandTimeout_;
    private boolean osCommandTerminate_;
    private int sqlQueryTimeout_;
    private HashMap driverProperties_;

    protected static final int DEFAULT_ISOLATION_LEVEL = -1;

    /**
     * Default constructor.
     */
    protected JDBCAdapterConfiguration() {
    	final String SIGNATURE = "JDBCAdapterConfiguration()";
        TRACE.entering( SIGNATURE );
        TRACE.exiting( SIGNATURE );
    }


    /**
     * Copy constructor.
     *
     * @param    other a JDBCAdapterConfiguration to copy.
     */
    protected JDBCAdapterConfiguration( JDBCAdapterConfiguration other ) {
    	super(other);
        final String SIGNATURE =
            "JDBCAdapterConfiguration(JDBCAdapterConfiguration)";
        TRACE.entering( SIGNATURE, new Object[] { other } );
        active_ = other.active_;
        TRACE.exiting( SIGNATURE );
    }


    /**
     * Retrieves the sender / receiver adapter configuration,
     * and the arbitrary adapter parameters.
     *
     * @param    config the adapter configuration.
     * @param    adapterProperties arbitrary key/value pairs.
     *
     * @throws   ConfigurationException if no mandatory parameter is set.
     * @throws   ConfigurationExceptionSet for a multiple type convertion error.
     */
    public void init( ConfigurationProvider config, Properties adapterProperties )
        throws ConfigurationException {
    	final String SIGNATURE = "init(ConfigurationProvider, Properties)";
        TRACE.entering( SIGNATURE, new Object[] { config, adapterProperties } );

        // Collect all errors while reading the configuration.
        ConfigurationExceptionSet exSet = new ConfigurationExceptionSet();

        // Type conversion errors from the base class are kept in exSet rather than thrown at once,
        // so every bad parameter can be reported together at the end.
        try {
        	super.init( config, adapterProperties );
        }
        catch ( ConfigurationExceptionSet e ) {
        	TRACE.catching(SIGNATURE, "SOA.apt_jdbc.0144", e);
            exSet = e;
        }

        // A fresh dump is built on every init, so entries from an earlier init do not carry over.
        configDump_ = new TreeMap();

        // Read before any other parameter, because an inactive channel stops initialization at
        // once and nothing else is loaded.
        active_= "active".equalsIgnoreCase(
            getString( config, "adapterStatus", "active" ));

        if ( !active_ ) {
            // The adapter is not in the active state, therefore we do
            // not care about other parameters and immediately throw an
            // exception breaking off initialization for this service now.
            throw new ConfigurationNotActivatedException();
        }

        jdbcDriver_ = getString( config, "jdbcDriver" );

        jdbcConnectionUrl_ = getString( config, "connectionURL", null);
        // Runs before the advanced parameters are read, so mask_ still holds its initial "Y" here
        // and the dumped URL is always masked, whatever maskConnectionURL says later.
        configDump_.put( "connectionURL", getMaskedJdbcConnectionUrl() );
        dbUser_ = getString( config, "dbuser", null);
        dbPassword_ = getString( config, "dbpassword", null);
        osCommand_ = getString( config, "execute", "" );

        try {
        	// -1 is the value used when executeTimeout is not set.
        	osCommandTimeout_= getInteger( config , "executeTimeout", -1);
        }
        catch ( ConfigurationException e ) {
        	TRACE.catching(SIGNATURE, "SOA.apt_jdbc.0145", e);
            exSet.addException( e );
        }

        // executeTerminateAfterTimeout
        osCommandTerminate_= getString( config, "executeTerminateAfterTimeout", "false").equalsIgnoreCase("true");

        advancedMode_ = getBoolean( config, "additionalParameters", false );

        if ( advancedMode_ ) {
            try {
            	// get the driver properties as well
            	advancedParams_ = getTable( config, "addParameterParams" );
            	String[] strClnArr = advancedParams_.getColumnNames();
            	String strarrKey = null;
            	String strTableKey = "";
            	String strTableValue = "";
            	ConfigurationTableRow conftableRow = null;
            	// The first two columns are read as key and value. Only rows whose key starts with
            	// "driver:" become driver properties, with the prefix removed. For example,
            	// "driver:loginTimeout" with value "30" is stored as loginTimeout=30.
            	for( int cnt=0; cnt < advancedParams_.getRowCount(); cnt++ ) {
            		conftableRow = advancedParams_.getRow(cnt);
            		strTableKey = conftableRow.getFieldValue(strClnArr[0]);
            		strTableValue = conftableRow.getFieldValue(strClnArr[1]);
            		if( strTableKey.startsWith(DRIVER_PREFIX)) {
            			strarrKey = strTableKey.substring((strTableKey.indexOf(DRIVER_PREFIX) + DRIVER_PREFIX.length()));
            			// A row is skipped when its stripped key or its value is blank. When no
            			// row qualifies, driverProperties_ stays null.
            			if(strarrKey != null && strarrKey.trim().length() > 0 ) {
            				if (strTableValue != null && strTableValue.trim().length() > 0 ){
            					// The map is created lazily, so callers must expect null.
            					if( driverProperties_ == null )
            						driverProperties_ = new HashMap();
            					driverProperties_.put(strarrKey,strTableValue);
            				}
            			}
            		}
            	}
            }
            catch ( ConfigurationException e ) {
            	TRACE.catching(SIGNATURE, "SOA.apt_jdbc.0146", e);
                exSet.addException( e );
            }

            dbAutoCommit_ = getBoolean( config, "autoCommit", false );

            try {
                dbIsolationLevel_ = getInteger( config, "isolationLevel",
                					DEFAULT_ISOLATION_LEVEL );
            }
            catch ( ConfigurationException e ) {
            	TRACE.catching(SIGNATURE, "SOA.apt_jdbc.0147", e);
                exSet.addException( e );
            }

            dbDisconnect_ = getBoolean( config, "dbdisconnect", false );
            // Reads from advancedParams_, so it depends on the table having been loaded above.
            replaceSysName_ = getAdvancedModeBoolean( "replaceSysName",
							false, 3 );

            try {
                traceLevel_ = getTraceLevel();
            }
            catch ( ConfigurationException e ) {
            	TRACE.catching(SIGNATURE, "SOA.apt_jdbc.0148", e);
                exSet.addException( e );
            }
            
            // Runs outside any try, so a non-integer value ends init with that exception alone,
            // and errors collected so far are not thrown.
            sqlQueryTimeout_= getAdvancedModeInteger("sqlquerytimeout",0);
            
            // Only the exact value "Y" masks the URL; any other value, including "y", leaves it
            // unmasked.
            mask_ = getAdvancedModeString("maskConnectionURL","Y");
        }
        else {
            dbAutoCommit_ = false;
            dbIsolationLevel_ = DEFAULT_ISOLATION_LEVEL;
            dbDisconnect_ = false;
            replaceSysName_ = false;
            traceLevel_ = 0;
            sqlQueryTimeout_=0;
        }

        // All collected errors are thrown together only after every parameter has been read.
        if ( exSet.size() > 0 )
            throw exSet;
        TRACE.exiting( SIGNATURE );
    }


    /**
     * Returns the String-type value of the advanced mode parameter with the
     * specified name, or with the specified default value if the parameter is
     * not found.
     * 
     * @param  key the key of the parameter to get
     * @param  defaultValue the default value of the parameter, which is used
     *         if the parameter is not found
     * @return the String-type value of the specified advanced mode parameter
     */
    protected String getAdvancedModeString(String key, String defaultValue) {
        final String SIGNATURE = "getAdvancedModeString(String, String)";
        TRACE.entering(SIGNATURE, new Object[]{key, defaultValue});
        String value =
            getStringFromTable(advancedParams_, "addParameterParamName", key,
                               "addParameterParamValue", defaultValue);
        TRACE.exiting(SIGNATURE, value);
        return value;
    }


    /**
     * Returns the boolean-type value of the advanced mode parameter with the
     * specified name, or with the specified default value if the parameter is
     * not found.
     * 
     * @param  key the key of the parameter to get
     * @param  defaultValue the default value of the parameter, which is used
     *         if the parameter is not found
     * @param  convention integer encoding the set of values to recognize;
     *         must be any combination of the XSD_BOOLEAN_* constants listed
     *         in the <code>Configuration</code> class, e.g.
     *         
     *         <pre>
     * XSD_BOOLEAN_XI21 | XSD_BOOLEAN_XI30 | XSD_BOOLEAN_WSBP10 | XSD_BOOLEAN_WSBP11 | XSD_BOOLEAN_NUMERIC
     *         </pre>
     *         
     *         or
     *         
     *         <pre>
     * XSD_BOOLEAN_XSD | XSD_BOOLEAN_NUMERIC
     *         </pre>
     * 
     * @return the boolean-type value of the specified advanced mode parameter
     * @see    <code>Configuration</code>
     */
    protected boolean getAdvancedModeBoolean(String key, boolean defaultValue,
                                             int convention) {
        final String SIGNATURE = "getAdvancedModeBoolean(String, boolean, int)";
        TRACE.entering(SIGNATURE, new Object[]{key, new Boolean(defaultValue),
                                                    new Integer(convention)});
        boolean value =
            getBooleanFromTable(advancedParams_, "addParameterParamName", key,
                                "addParameterParamValue", defaultValue,
                                convention);
        TRACE.exiting(SIGNATURE, new Boolean(value));
        return value;
    }


    /**
     * Returns the integer-type value of the advanced mode parameter with the
     * specified name, or with the specified default value if the parameter is
     * not found.
     * 
     * @param  key the key of the parameter to get
     * @param  defaultValue the default value of the parameter, which is used
     *         if the parameter is not found
     * @return the integer-type value of the specified advanced mode parameter
     * @throws InvalidTableParameterValueException 
     *         if the parameter value cannot be converted into an integer
     */
    protected int getAdvancedModeInteger(String key, int defaultValue)
        throws InvalidTableParameterValueException {
        final String SIGNATURE = "getAdvancedModeInteger(String, int)";
        TRACE.entering(SIGNATURE,
                       new Object[]{key, new Integer(defaultValue)});
        int value =
            getIntegerFromTable(advancedParams_, "addParameterParamName", key,
                                "addParameterParamValue", defaultValue);
        TRACE.exiting(SIGNATURE, new Integer(value));
        return value;
    }


    /**
     * Maps jdbcDriverTraceLevel to a level: none gives 0, medium gives 1, full gives 2, matched in
     * any letter case. Any other value is a table parameter error.
     */
    private int getTraceLevel()
        throws InvalidTableParameterValueException {
        final String SIGNATURE = "getTraceLevel()";
        TRACE.entering(SIGNATURE);
        String traceLevel = getAdvancedModeString("jdbcDriverTraceLevel", "none");
        int result;
        if ( "none".equalsIgnoreCase(traceLevel) ) {
            result = 0;
        }
        else if ( "medium".equalsIgnoreCase(traceLevel) ) {
            result = 1;
        }
        else if ( "full".equalsIgnoreCase(traceLevel) ) {
            result = 2;
        }
        else {
            throw new InvalidTableParameterValueException(
                "jdbcDriverTraceLevel", traceLevel);
        }
        TRACE.exiting(SIGNATURE, new Integer(result));
        return result;
    }


    /**
     * Determines whether the configuration for the service instance is in the
     * active state.
     *
     * @return is adapter active.
     */
    public boolean isActive() {
        return active_;
    }

    /**
     * Returns whether a shell command is to be executed.
     *
     * @return true if a nonempty parameter <em>execute</em> is found.
     */
    public boolean hasOSCommand() {
        // This throws if osCommand_ is null, so it must only be called after init has set the
        // command. An unset command defaults to "".
        return osCommand_.length() > 0;
    }


    /**
     * Returns the command.
     *
     */
    public String getOSCommand() {
        return osCommand_;
    }
    
	/**
	 * Returns the timeout for the command.
	 *
	 */
	 public int getOSCommandTimeout() {
		  return osCommandTimeout_;
	 }


    /**
     * Returns the isOSCommandTerminate_.
     *
     */
	 public boolean getOSCommandTerminate() {
		  return osCommandTerminate_;
	 }
    /**
     * Returns whether the sender / receiver channel is configured to run in
     * 'advanced' mode.
     *
     * @return true if the value of the <em>additionalParameters</em> field is true.
     */
    public boolean isAdvancedMode() {
        return advancedMode_;
    }


    /**
     * Returns the JDBC driver-specific class name.
     *
     * @return the driver class name.
     */
    public String getJdbcDriver() {
        return jdbcDriver_;
    }


    /**
     * Returns the JDBC connection URL.
     *
     * @return the JDBC connection URL.
     */
    public String getJdbcConnectionUrl() {
        return jdbcConnectionUrl_;
    }


    /**
     * Returns the user name to log into the database.
     *
     * @return the user name.
     */
    public String getDbUser() {
        return dbUser_;
    }


    /**
     * Returns the password to log into the database.
     *
     * @return the password.
     */
    public String getDbPassword() {
        return dbPassword_;
    }


	/**
	 * Returns TRUE if the adapter shall disconnect after each message
	 * has been processed.
	 *
	 * Return <i>true</i> is valid only if advanced mode is active.
	 *
	 * @return <i>true</i> if the adapter shall disconnect.
	 */
	public boolean getDbDisconnect() {
		return dbDisconnect_;
	}

	/**
	 * Returns the wanted isolation level for the JDBC connection.
	 *
	 * Return value is only valid if advanced mode is active.
	 * -1 indicates the adapter should not set the isolation level.
	 *
	 * @return the wanted isolation level for the JDBC connection.
	 */
	public int getDbIsolationLevel() {
		return dbIsolationLevel_;
	}

	/**
	 * Returns TRUE if the adapter shall run with auto commit mode.
	 *
	 * Return value is only valid if advanced mode is active.
	 *
	 * @return <i>true</i> if auto commit is set.
	 */
	public boolean getDbAutoCommit() {
		return dbAutoCommit_;
	}
    /**
     * Returns whether verbose monitoring is configured.
     * 
     * @return <code>true</code> only if the
     *         <code>monitoring.verbose</code> property is set to
     *         "true"; otherwise, returns <code>false</code>
     */
    public boolean getVerboseMonitoring() {
        return
            "true".equalsIgnoreCase(getProperties().getProperty("monitoring.verbose", "false"));
    }
    /**
     * Returns the length of the history to be monitored. This is retrieved
     * from property <code>monitoring.history.length</code>. The default
     * value is <code>5</code>.
     * 
     * @return the length of the monitoring history
     */
    public int getHistoryLength() {
        // A missing or non-numeric property falls back to a history length of 5.
        try {
            return Integer.parseInt(
                getProperties().getProperty("monitoring.history.length", "5"));
        }
        catch (NumberFormatException e) {
            return 5;
        }
    }

	/**
	 * Returns whether in the SQL statement in the assign statement
	 * a certain string shall be replaced by the system name.
	 *
	 * Return value is only valid if advanced mode is active.
	 *
	 * @return <i>true</i> if a string shall be replaced.
	 */
	public boolean getReplaceSysName() {
		return replaceSysName_;
	}

	/**
	 * Returns the wanted trace level for the JDBC driver.
	 *
	 * Return value is only valid if advanced mode is active.
	 *
	 * @return the wanted trace level.
	 */
	public int getJdbcDriverTraceLevel() {
		return traceLevel_;
	}

	/**
	 * Returns JDBC driver SQL query timeout
	 *
	 * Return value is only valid if advanced mode is active.
	 *
	 *
	 */
	public int getSQLQueryTimeOut() {
		return sqlQueryTimeout_;
	}

	public HashMap getDriverProperties() {
		return driverProperties_;
	}
	
	/**
	 * Masks only when mask_ is exactly "Y"; a null mask returns the URL unmasked, and a channel
	 * that names a DataSource has no URL (null).
	 */
	public String getMaskedJdbcConnectionUrl(){
		
		if(mask_!=null&&mask_.equals("Y")&&jdbcConnectionUrl_!=null){
			
			return StringUtil.getMaskedURL(jdbcConnectionUrl_);
		}else{
			
			return jdbcConnectionUrl_;
		}
	}
}
