package com.sap.aii.adapter.jdbc.configuration;

import com.sap.aii.adapter.jdbc.Categories;
import com.sap.aii.af.lib.trace.Category;
import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.af.lib.util.configuration.ConfigurationException;
import com.sap.aii.af.lib.util.configuration.ConfigurationExceptionSet;
import com.sap.aii.af.lib.util.configuration.InvalidParameterValueException;
import com.sap.aii.af.lib.util.configuration.MandatoryParameterMissingException;
import com.sap.aii.af.lib.util.configuration.provider.ConfigurationProvider;

import java.io.PrintWriter;
import java.util.Properties;

/**
 * class XI2JDBCConfiguration
 *
 * Summary: Configuration parameter holder for the XI2JDBC
 *          Receiver Adapter.
 *
 */
public class XI2JDBCConfiguration extends JDBCAdapterConfiguration {
    private final static String VERSION = "2031";
    private final static String VERSION_ID = "$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_jdbc_service/psrv/api/com/sap/aii/adapter/jdbc/configuration/XI2JDBCConfiguration.java#1 $";
    private static final MessageTrace TRACE =
        new MessageTrace(VERSION_ID);
    private static final Category CATEGORY = Categories.JDBC;
    // private members
	private String apostropheEsc_;
	private String columnNameDelimiter_;

	private String emptyStringValue_;
	private boolean emptyStringMeansNull_;
	private boolean conditionRequired_;
	private boolean batchMode_;
	
	private String dateFormat_;
	private boolean logSQLStatement_;
	private int noOfRetries_;
	private String timeFormat_;
	private String timestampFormat_;
	private boolean lazyConnection_;
	private boolean sqlBindMode_;
	private boolean dateWithBindMode_;
	private boolean escQuote_;
	private boolean oracleCLOBSupport_;
	private String eoHandling_;
    private String eoConflictResolution_;
    private String eoTable_;
    private String eoTableColumnNameId_;
    private String eoTableColumnNameTs_;
	private int maximumConcurrency_;
    private long poolWaitTimeout_;
	
	// Values for eoHandling_
    public final static String EO_HANDLING_DB = "db";
    public final static String EO_HANDLING_LOCAL = "local";
    // Values for eoConflictResolution_
    public final static String CONFLICT_RESOLUTION_ERROR = "error";
    public final static String CONFLICT_RESOLUTION_REDO = "redo";
    
    public final static int DEFAULT_NO_OF_RETRIES = 0;

	/**
	 * Default constructor.
	 */
	public XI2JDBCConfiguration() {
		final String SIGNATURE = "XI2JDBCConfiguration()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Retrieves the sender / receiver adapter configuration,
	 * and the arbitrary adapter parameters.
	 *
	 * @param	config the adapter configuration.
	 * @param	adapterProperties arbitrary key/value pairs.
	 *
	 * @throws	ConfigurationException if no mandatory parameter is set.
	 * @throws	ConfigurationExceptionSet for a multiple type convertion error.
	 */
	public void init(ConfigurationProvider config, Properties adapterProperties)
		throws ConfigurationException {
		final String SIGNATURE = "init(ConfigurationProvider, Properties)";
		TRACE.entering(SIGNATURE, new Object[] { config, adapterProperties });

        // Collect all errors while reading the configuration.
        ConfigurationExceptionSet exSet = new ConfigurationExceptionSet();
		try {
			// Errors from the base class are collected here rather than thrown at once. An
			// inactive channel throws a different exception, which passes straight through.
			super.init(config, adapterProperties);
		}
		catch ( ConfigurationExceptionSet e ) {
            TRACE.catching(SIGNATURE, "SOA.apt_jdbc.0149", e);
			exSet = e;
		}


        try {
            // Must be set before the isEoHandling checks below. If it fails, eoHandling_ matches
            // neither mode and both branches are skipped.
            eoHandling_ = getEoHandling(config);
        }
        catch (ConfigurationException e) {
            TRACE.catching(SIGNATURE, "SOA.apt_jdbc.0150", e);
            exSet.addException(e);
        }

        if (isEoHandlingLocal()) {
            try {
                eoConflictResolution_ = getEoConflictResolution(config);
            }
            catch (ConfigurationException e) {
                TRACE.catching(SIGNATURE, "SOA.apt_jdbc.0151", e);
                exSet.addException(e);
            }
        }
        else if (isEoHandlingDb()) {
            // These three names are mandatory only when exactly-once handling is done in the
            // database.
            eoTable_ = getString(config, "tableForExactlyOnceHandling");
            eoTableColumnNameId_ = getString(
                config, "tableEOColumnNameId");
            eoTableColumnNameTs_ = getString(
                config, "tableEOColumnNameTs");
        }

		apostropheEsc_ = getString(config, "apostropheEsc", "''");
		columnNameDelimiter_ = getString(config, "columnNameDelimiter", "");
		emptyStringValue_ = getString(config, "emptyStringValue", "");

		// emptyStringValue_ counts as NULL when it is null or equals "NULL" in any letter case.
		// The default "" does not count.
		emptyStringMeansNull_ =
			(emptyStringValue_ == null) || "NULL".equalsIgnoreCase(emptyStringValue_);
		//for asynch processing - in case of false, no condition generated later
		// in case of true: condition in statement required
		conditionRequired_ = getBoolean(config, "conditionRequired", true);
		maximumConcurrency_ = getInteger( config, "maximumConcurrency", 1 );

		if (isAdvancedMode()) {
			// Batch mode is on if either the channel flag or the advanced table entry is set.
			batchMode_ = getBoolean( config, "batchMode", false) ||
				getAdvancedModeBoolean("batchMode",false,3);
			logSQLStatement_ = getAdvancedModeBoolean("logSQLStatement", false, 1);
			lazyConnection_ = getAdvancedModeBoolean("lazyConnection", false, 3);
			// The default passed is the string "5000L", which Long.parseLong rejects. So a missing
			// entry reaches the catch below, which still yields 5000.
			poolWaitTimeout_ = getAdvancedModeLong("poolWaitingTime");
			sqlBindMode_ = getAdvancedModeBoolean("sqlBindMode", false, 3);
			dateWithBindMode_ = getAdvancedModeBoolean("dateWithBindMode", false, 3);
    		TRACE.infoT(SIGNATURE, CATEGORY,
    		            "Value of dateWithBondMode is :" + dateWithBindMode_);
			escQuote_= getAdvancedModeBoolean("escQuote", false, 3);
			try {
				noOfRetries_ =
					getAdvancedModeInteger("noOfRetries", DEFAULT_NO_OF_RETRIES);
			}
			catch ( ConfigurationException e ) {
				TRACE.catching(SIGNATURE, "SOA.apt_jdbc.0152", e);
				exSet.addException( e );
			}

			dateFormat_ = getString(config, "dateFormat", "");
			timeFormat_ = getString(config, "timeFormat", "");
			timestampFormat_ = getString(config, "timestampFormat", "");

            // Empty format strings become null, so callers test for null rather than for empty.
            if (dateFormat_.length() == 0) dateFormat_ = null;
            if (timeFormat_.length() == 0) timeFormat_ = null;
            if (timestampFormat_.length() == 0) timestampFormat_ = null;
		}
		else{
			batchMode_ = false;
			logSQLStatement_ = false;
			noOfRetries_ = DEFAULT_NO_OF_RETRIES;
			dateFormat_ = null;
			timeFormat_ = null;
			timestampFormat_ = null;
			lazyConnection_ = false; 
			sqlBindMode_ = false;
			escQuote_= false;
			dateWithBindMode_ = false;
			poolWaitTimeout_ = 5000L;
		}

        // Automatically enable Oracle CLOB workaround if Oracle JDBC driver
        // is detected.
        if ( (getJdbcDriver().indexOf("oracle") >= 0) ||
             (getJdbcDriver().indexOf("Oracle") >= 0) ) {
            oracleCLOBSupport_ = true;
            if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG))
                TRACE.debugT(SIGNATURE, Categories.JDBC,
                             "Detected Oracle JDBC driver: " +
                             "Enabling stored procedure CLOB workaround");
        }
        else {
        	oracleCLOBSupport_ = false;
        }

		if (exSet.size() > 0) {
			throw exSet;
		}
		TRACE.exiting(SIGNATURE);
	}
	
	/**
	 * Returns 5000 whenever the value is missing or not a valid long.
	 */
	private long getAdvancedModeLong(String key) {
		try {
			return Long.parseLong(getAdvancedModeString(key, "5000L"));
		}
		catch (NumberFormatException e) {
			return 5000L;
		}
	}


    /**
     * Returns the EO handling mode, either EO_HANDLING_DB or
     * EO_HANDLING_LOCAL.
     *
     * @param  config the configuration properties
     *
     * @return the EO handling mode
     */
    private String getEoHandling(ConfigurationProvider config)
        throws InvalidParameterValueException, MandatoryParameterMissingException {
        final String SIGNATURE = "getEoHandling(ConfigurationProvider)";
        TRACE.entering(SIGNATURE, new Object[] {config});

        String eoHandling = getString(config, "exactlyOnceHandlingImplementation");
        // Accepts only "db" or "local", in any letter case. The value is returned as the user
        // typed it, so later comparisons must ignore case.
        if( !EO_HANDLING_DB.equalsIgnoreCase(eoHandling) &&
            !EO_HANDLING_LOCAL.equalsIgnoreCase(eoHandling) ) {
            throw new InvalidParameterValueException(
                "exactlyOnceHandlingImplementation", eoHandling);
        }
        TRACE.exiting(SIGNATURE, eoHandling);
        return eoHandling;
    }


    /**
     * Returns the EO conflict resolution mode, either
     * CONFLICT_RESOLUTION_ERROR or CONFLICT_RESOLUTION_REDO.
     *
     * @param  config the configuration properties
     *
     * @return the EO conflict resolution mode
     */
    protected String getEoConflictResolution(ConfigurationProvider config)
        throws ConfigurationException {
        final String SIGNATURE = "getEoConflictResolution(ConfigurationProvider)";
        TRACE.entering(SIGNATURE, new Object[] {config});

        String eoConflictResolution = getString(
            config, "exactlyOnceErrorInPendingState");
        // Only "error" or "redo" are accepted, in any letter case.
        if( !CONFLICT_RESOLUTION_ERROR.equalsIgnoreCase(eoConflictResolution) &&
            !CONFLICT_RESOLUTION_REDO.equalsIgnoreCase(eoConflictResolution) ) {
            throw new InvalidParameterValueException(
                "exactlyOnceErrorInPendingState", eoConflictResolution);
        }
        TRACE.exiting(SIGNATURE, eoConflictResolution);
        return eoConflictResolution;
    }


    /**
     * Indicates whether EO is handled locally.
     *
     * @return true if EO is handled locally, false otherwise
     */
    public boolean isEoHandlingLocal() {
        return EO_HANDLING_LOCAL.equalsIgnoreCase(eoHandling_);
    }


    /**
     * Indicates whether EO is handled in the database.
     *
     * @return true if EO is handled in the database, false otherwise
     */
    public boolean isEoHandlingDb() {
        return EO_HANDLING_DB.equalsIgnoreCase(eoHandling_);
    }


    /**
     * Indicates whether - if EO is handled locally - a possible conflict
     * regarding multiple pending instances for the same MessageID shall result
     * in an error which has to be fixed manually.
     *
     * @return true if the conflict resolution mode is "error", false otherwise
     */
    public boolean isEoConflictResolutionError() {
        // Both this and the redo check return false when handling is not local, because
        // eoConflictResolution_ is then never set.
        return CONFLICT_RESOLUTION_ERROR.equalsIgnoreCase(eoConflictResolution_);
    }


    /**
     * Indicates whether - if EO is handled locally - a possible conflict
     * regarding multiple pending instances for the same MessageID shall result
     * in a message restart.
     *
     * @return true if the conflict resolution mode is "redo", false otherwise
     */
    public boolean isEoConflictResolutionRedo() {
        return CONFLICT_RESOLUTION_REDO.equalsIgnoreCase(eoConflictResolution_);
    }


    /**
     * Returns the name of the EO table in the database which is used if EO
     * is implemented in the database.
     *
     * @return the name of the EO table in the database
     */
    public String getEoTable() {
       return eoTable_;
    }


    /**
     * Returns the name of the column in the EO table which is used to store
     * the EO ID.
     *
     * @return the name of the EO ID column in the EO table
     */
    public String getEoTableColumnNameId() {
        return eoTableColumnNameId_;
    }


    /**
     * Returns the name of the column in the EO table which is used to store
     * the timestamp when the EO ID was inserted or updated into the table.
     *
     * @return the name of the EO timestamp column in the EO table
     */
    public String getEoTableColumnNameTs() {
        return eoTableColumnNameTs_;
    }


    /**
     * Returns the columnNameDelimiter_.
     *
     */
	public String getColumnNameDelimiter() {
		return columnNameDelimiter_;
	}

    /**
     * Returns the apostropheEsc_.
     *
     */
	public String getApostropheEscapeSequence() {
		return apostropheEsc_;
	}
	
	/**
	 * Returns the conditionRequired_.
	 *
	 */
	public boolean isConditionRequired() {
		return conditionRequired_;

	}

	/**
	 * Returns the noOfRetries_.
	 *
	 */
	public int getSqlErrorRetryCount() {
		return noOfRetries_;
	}


	/**
	 * Returns the logSQLStatement_.
	 *
	 */
	public boolean getLogSQLStatement() {
		return logSQLStatement_;
	}
	
	public boolean checkIfLazyConnectionActiveForService(){
		return "true".equalsIgnoreCase(
		            getProperties().getProperty("lazyConnection"  , "false"));
	}
	
	public boolean checkIfLazyConnectActive(){
		return lazyConnection_;
	}
	
	public boolean checkIfSQLBindModeEnable(){
		return sqlBindMode_;
	}
	
	public boolean checkIfDateWithBindModeEnable(){
		return dateWithBindMode_;
	}

	public boolean checkIfESCQuoteEnable(){
		return escQuote_;
	}
	
	public boolean getOracleClobSupport(){
		return oracleCLOBSupport_;
	}

	public int getDBMaxConnectionLimit(){
		return maximumConcurrency_;
	}
	
	public boolean getEmptyStringMeansNull(){
		return emptyStringMeansNull_;
	}
	
	public boolean getBatchMode(){
		return batchMode_;
	}

	/**
	 * Returns the timeFormat_
	 *
	 */
	public String getTimeFormat() {
		return timeFormat_;
	}


	/**
	 * Returns the timestampFormat_
	 *
	 */
	public String getTimestampFormat() {
		return timestampFormat_;
	}


	/**
	 * Returns the dateFormat_
	 *
	 */
	public String getDateFormat() {
		return dateFormat_;
	}

	/**
	 * Returns whether the service property <code>suspendSender</code> is set.
	 */
	public boolean checkIfSuspendChannelsForService(){
		return "true".equalsIgnoreCase(
	            getProperties().getProperty("suspendSender"  , "false"));
	}

	protected String getAdapterDescription()
	{
		return "SAP XI 3.0 J2EE JDBC Receiver Adapter v3513";
	}

	/**
	 * Print out the channel type specific (sender or receiver)
	 * configuration information.
	 */
	protected void printChannelTypeSpecificInformation(PrintWriter out)
	{
	}

	public long getPoolWaitTimeout(){
		return poolWaitTimeout_;
	}
	
}
