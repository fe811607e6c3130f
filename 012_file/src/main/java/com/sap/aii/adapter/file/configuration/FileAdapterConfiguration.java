package com.sap.aii.adapter.file.configuration;

import com.sap.aii.adapter.file.Categories;
import com.sap.aii.adapter.file.varsubst.VariableEngine;
import com.sap.aii.af.lib.trace.Category;
import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.af.lib.util.configuration.Configuration;
import com.sap.aii.af.lib.util.configuration.ConfigurationException;
import com.sap.aii.af.lib.util.configuration.ConfigurationExceptionSet;
import com.sap.aii.af.lib.util.configuration.ConfigurationNotActivatedException;
import com.sap.aii.af.lib.util.configuration.InvalidParameterValueException;
import com.sap.aii.af.lib.util.configuration.InvalidTableParameterValueException;
import com.sap.aii.af.lib.util.configuration.provider.ConfigurationProvider;
import com.sap.aii.af.lib.util.configuration.provider.ConfigurationTable;
import com.sap.aii.af.lib.util.configuration.provider.ConfigurationTableRow;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/** This class supplies all necessary configuration data of the File Adapter.
  * It extracts the configuration data from the configuration given by a
  * configuration provider. */
public abstract class FileAdapterConfiguration extends Configuration {

    private static final String VERSION     = "2231";
    private static final String VERSION_ID  = "$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_file_service/psrv/api/com/sap/aii/adapter/file/configuration/FileAdapterConfiguration.java#1 $";

    private static final MessageTrace TRACE = new MessageTrace(VERSION_ID);
    private static final Category CATEGORY  = Categories.FILE;

    private boolean             active_;
    protected String            fileType_;
    protected boolean           fileIsBinary_;
    protected String            encoding_;
    protected boolean           encodingSet_;
    private List<OSCommand>      osCommands_;
    private boolean             advancedMode_;
    protected ConfigurationTable advancedParams_;
    private boolean             oscomamndtrace_;
    private boolean             fixedStructure_;
    private boolean             ftpMode_;
    private String              ftpHost_;
    private int                 ftpPort_;
    private String              ftpUser_;
    private String              ftpPassword_;
    private boolean             ftpTransferTypeAscii_;
    private boolean             ftpSingleConnect_;
    private int                 ftpTimeout_;
    private int                 ftpDataConnectionMode_;
    private boolean             ftpAnonymous_;
    private boolean             ignoreChangeDirectory_;
    private boolean             ignoreSourceFileDeletion_;

    private boolean             useFtpProxy_;
    private String              ftpProxyHostName_;
    private int                 ftpProxyPort_;
    private int                 ftpProxyType_;
    private String              customFtpProxyType_;

    // security
    private int                 ftpSecurity_;
    private int                 ftpAuthenticationMask_;
    private boolean             ftpUseClientCert_;
    private String              ftpKeyStore_;
    private String              ftpCertAlias_;
   
    // variable substitution related fields
    protected boolean           varSubstitution_;
    protected VariableEngine    varSubstitutionEngine_;
    protected boolean           varSubstitutionSecurity_;

    /** To specify binary file type. */
    public static final String FILE_TYPE_BINARY         = "BIN";

    /** To specify text file type. */
    public static final String FILE_TYPE_TEXT           = "TXT";

    /** To specify filecsv to be the message protocol, which activates the
      * content conversion. This has to be compared case-insensitive with
      * the value received from an instance of <CODE>getMessageProtocol</CODE>. */
    public static final String MESSAGE_PROTOCOL_FILECSV = "filecsv";

    /** To specify passive data connection mode. */
    public static final int FTP_DATA_CONNECTION_PASSIVE = 0;

    /** To specify active data connection mode. */
    public static final int FTP_DATA_CONNECTION_ACTIVE = 1;

    /** To specify OS command tracing with severity info. */
    public static final String OS_COMMAND_TRACE_INFO    = "info";

    /** To specify OS command tracing with severity error. */
    public static final String OS_COMMAND_TRACE_ERROR   = "error";

    //*************************************************************************
    // Constructors.
    //*************************************************************************
    /** To create an uninitialized instance. */
    protected FileAdapterConfiguration() {
        final String SIGNATURE = "FileAdapterConfiguration()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE);
    }

    /** To create a copy of a source configuration instance. The instance keeps
      * all data of the source instance without any re-verification of
      * correctness and consistency.
      * @param source is the source configuration data to make a copy of.
      *
      * @see #init */
    protected FileAdapterConfiguration(final FileAdapterConfiguration source) {
        // Copies share references with the source, among them the OS command list, the advanced
        // table and the variable engine, so changes to those objects are seen by both instances.
        super(source);

        final String SIGNATURE = "FileAdapterConfiguration(FileAdapterConfiguration)";
        TRACE.entering(SIGNATURE, new Object[]{ source });

        this.active_                        = source.active_;
        this.fileType_                      = source.fileType_;
        this.fileIsBinary_                  = source.fileIsBinary_;
        this.encoding_                      = source.encoding_;
        this.encodingSet_                   = source.encodingSet_;
        this.osCommands_                    = source.osCommands_;
        this.advancedMode_                  = source.advancedMode_;
        this.advancedParams_                = source.advancedParams_;
        this.oscomamndtrace_                = source.oscomamndtrace_;
        this.fixedStructure_                = source.fixedStructure_;
        this.ftpAnonymous_                  = source.ftpAnonymous_;
        this.ftpMode_                       = source.ftpMode_;
        this.ftpHost_                       = source.ftpHost_;
        this.ftpPort_                       = source.ftpPort_;
        this.ftpUser_                       = source.ftpUser_;
        this.ftpPassword_                   = source.ftpPassword_;
        this.ftpTransferTypeAscii_          = source.ftpTransferTypeAscii_;
        this.ftpSingleConnect_              = source.ftpSingleConnect_;
        this.ftpTimeout_                    = source.ftpTimeout_;
        this.ftpDataConnectionMode_         = source.ftpDataConnectionMode_;
        this.ignoreChangeDirectory_         = source.ignoreChangeDirectory_;
        this.ignoreSourceFileDeletion_      = source.ignoreSourceFileDeletion_;
        this.useFtpProxy_                   = source.useFtpProxy_;
        this.ftpProxyHostName_              = source.ftpProxyHostName_;
        this.ftpProxyPort_                  = source.ftpProxyPort_;
        this.ftpProxyType_                  = source.ftpProxyType_;
        this.customFtpProxyType_            = source.customFtpProxyType_;

        this.ftpSecurity_                   = source.ftpSecurity_;
        this.ftpAuthenticationMask_         = source.ftpAuthenticationMask_;
        this.ftpUseClientCert_              = source.ftpUseClientCert_;
        this.ftpKeyStore_                   = source.ftpKeyStore_;
        this.ftpCertAlias_                  = source.ftpCertAlias_;

        this.varSubstitution_               = source.varSubstitution_;
        this.varSubstitutionEngine_         = source.varSubstitutionEngine_;
        this.varSubstitutionSecurity_       = source.varSubstitutionSecurity_;

        TRACE.exiting(SIGNATURE);
    } // End of FileAdapterConfiguration(FileAdapterConfiguration)

    //*************************************************************************
    // Implementation of base class abstracts.
    //*************************************************************************
    /** To initialize the instance with configuration data supplied by a
      * configuration provider and adapter settings.
      * @param provider supplies the specific configuration properties.
      * @param factorySettings contain the generic adapter settings.
      *
      * @see #getString
      * @see #getBoolean
      * @see #getInteger */
    @Override
    public void
    init(ConfigurationProvider provider,
         Properties factorySettings) throws ConfigurationException {
        final String SIGNATURE = "init(ConfigurationProvider, Properties)";
        TRACE.entering(SIGNATURE, new Object[]{ provider, factorySettings });

        // Errors are gathered rather than thrown one at a time, so a single failed init reports
        // every invalid or missing parameter together; the set is thrown at the end only if it
        // holds at least one entry.
        ConfigurationExceptionSet exSet = new ConfigurationExceptionSet();
        // First initialize base class attributes.
        try {
            super.init(provider, factorySettings);
        } catch (ConfigurationExceptionSet confExSet) {
            TRACE.catching(SIGNATURE, "SOA.apt_file.0215", confExSet);
            // The base class error set becomes the collector, so its errors are reported together
            // with those found below.
            exSet = confExSet;
        }

        // The dump map is replaced before any further reads so that values collected here start
        // from an empty, key-sorted map.
        this.configDump_ = new TreeMap<String, String>();

        // Reading active state parameter. If the adapter is inactive it doesn't
        // make sense to read in more data and to perform further evaluation.
        this.active_ = "active".equalsIgnoreCase(getString(provider,
                                                    "file.adapterStatus",
                                                    "active"));
        // An inactive adapter stops here, before any other parameter is read or checked, so errors
        // collected so far, including those from the base class, are not reported.
        if(!this.active_) {
            throw new ConfigurationNotActivatedException();
        }

        // Determine the protocol used to connect.
        this.ftpMode_ = provider.getTransportProtocol()
                                .equalsIgnoreCase("ftp");

        try {
            // fileIsBinary_ is true only for "BIN", without regard to case; any other type, TXT
            // included, counts as text.
            this.fileType_ = getString(provider, "file.type");
            this.fileIsBinary_ = FILE_TYPE_BINARY.equalsIgnoreCase(this.fileType_);
        } catch(final ConfigurationException confEx) {
            exSet.addException(confEx);
        }

        // An empty encoding means none was configured; the JVM default encoding is then used and
        // encodingSet_ stays false, so callers can tell a configured encoding from the fallback.
        this.encoding_ = getString(provider, "file.encoding", "");
        if(this.encoding_.length() == 0) {
            this.encoding_ = System.getProperty("file.encoding");
            this.encodingSet_ = false;
        } else {
            this.encodingSet_ = true;
        }

        // Reading data for FTP related access.
        if(this.ftpMode_) {
            try {
                this.ftpHost_ = getString(provider, "ftp.host");
            } catch(final ConfigurationException confEx) {
                exSet.addException(confEx);
            }

            try {
                this.ftpPort_ = getInteger(provider, "ftp.port");
            } catch(final ConfigurationException confEx) {
                exSet.addException(confEx);
            }

            //---------------------------------------------------------------------
            // Initialize FTP - Proxy stuff
            //---------------------------------------------------------------------

            this.useFtpProxy_ = getBoolean(provider,"ftp.useftpproxy", false);

            if( this.useFtpProxy_ ) {
                try {
                    this.ftpProxyHostName_ = getString(provider,"ftp.ftpproxyhostname");
                } catch(final ConfigurationException confEx) {
                    exSet.addException(confEx);
                }

                try {
                    this.ftpProxyPort_ = getInteger(provider,"ftp.ftpproxyport");
                } catch(final ConfigurationException confEx) {
                    exSet.addException(confEx);
                }
                
                // Proxy types: 0 = user@host, 1 = user@host:port, 2 = custom
                final String ftpProxyType = getString(provider,"ftp.ftpproxytype","user_at_host");
                // Proxy type names match without regard to case and map to 0, 1 or 2; only type 2
                // reads the extra custom proxy type string.
                if( "user_at_host".equalsIgnoreCase(ftpProxyType) ) {
                    this.ftpProxyType_ = 0;
                }
                else if( "user_at_host_colon_port".equalsIgnoreCase(ftpProxyType) ) {
                    this.ftpProxyType_ = 1;
                }
                else if( "custom_type".equalsIgnoreCase(ftpProxyType) ) {
                    this.ftpProxyType_ = 2;

                    try{
                        this.customFtpProxyType_ =
                            getString(provider,"ftp.customftpproxytype");
                    }
                    catch(final ConfigurationException confEx) {
                        exSet.addException(confEx);
                    }
                }
                else {
                    // An unknown proxy type is reported, and ftpProxyType_ keeps its prior value,
                    // 0 on a fresh instance.
                    exSet.addException(
                        new InvalidParameterValueException("ftp.ftpproxytype",
                                                           ftpProxyType));
                }
            }

            this.ftpAnonymous_ = getBoolean(provider, "ftp.anonymous", true);
            // With anonymous login turned off, user and password each default to "anonymous" when
            // not configured; with it on, the user is "anonymous" and the password is empty.
            if(this.ftpAnonymous_ == false) {
                this.ftpUser_ = getString(provider, "ftp.user", "anonymous");
                this.ftpPassword_ = getString(provider, "ftp.password", "anonymous");
            } else {
                this.ftpUser_ = "anonymous";
                this.ftpPassword_ = "";
            }
            try {
                this.ftpSingleConnect_ = getFtpSingleConnect(provider);
            } catch(final ConfigurationException confEx) {
                exSet.addException(confEx);
            }
            try {
                this.ftpTransferTypeAscii_ = getFtpTransferType(provider);
            } catch(final ConfigurationException confEx) {
                exSet.addException(confEx);
            }

            // Security levels: 0 = none, 1 = FTPS control, 2 = FTPS control and data
            final String ftpSecurity = getString(provider,"ftp.security","none");
            if("none".equalsIgnoreCase(ftpSecurity) ) {
                this.ftpSecurity_ = 0;
            }
            else if("ftps_control".equalsIgnoreCase(ftpSecurity)  ) {
                this.ftpSecurity_ = 1;
            }
            else if("ftps_control_data".equalsIgnoreCase(ftpSecurity)  ) {
                this.ftpSecurity_ = 2;
            }
            else {
                // An unknown security value is reported, and ftpSecurity_ keeps its prior value, 0
                // on a fresh instance, so the mask below is then set to 3.
                exSet.addException(
                    new InvalidParameterValueException("ftp.security",
                                                       ftpSecurity));
            }

            // Without FTPS the command order mask is fixed at 3 and ftp.security.commandorder is
            // not read; with FTPS it defaults to 3 when absent.
            if( this.ftpSecurity_ == 0 ) {
                this.ftpAuthenticationMask_ = 3;
            }
            else {
                try {
                    this.ftpAuthenticationMask_ =
                        getInteger(provider,"ftp.security.commandorder",
                                   3);
                } catch (final ConfigurationException confEx) {
                    TRACE.catching(SIGNATURE, "SOA.apt_file.0216", confEx);
                    exSet.addException(confEx);
                }

                this.ftpUseClientCert_ =
                    getBoolean(provider,"ftp.security.useClientCert",false);
                if( this.ftpUseClientCert_ ) {
                    try {
                        this.ftpKeyStore_ =
                            getString(provider,"ftp.security.keyStore");
                    } catch (final ConfigurationException confEx) {
                        TRACE.catching(SIGNATURE, "SOA.apt_file.0217", confEx);
                        exSet.addException(confEx);
                    }
                    try {
                        this.ftpCertAlias_ =
                            getString(provider,"ftp.security.clientCertificate");
                    } catch (final ConfigurationException confEx) {
                        TRACE.catching(SIGNATURE, "SOA.apt_file.0218", confEx);
                        exSet.addException(confEx);
                    }
                }
            }

            try {
                // The configured timeout is in seconds and stored in milliseconds: a value of 20
                // becomes 20000, and the default 0 stays 0.
                this.ftpTimeout_ = getInteger(provider, "ftp.timeout", 0) * 1000;
            } catch(final ConfigurationException confEx) {
                TRACE.catching(SIGNATURE, "SOA.apt_file.0219", confEx);
                exSet.addException(confEx);
            }

            final String ftpDataConnMode = getString(provider,"ftp.dataConnectionMode","passive");
            if("passive".equalsIgnoreCase(ftpDataConnMode)) {
                this.ftpDataConnectionMode_ = FTP_DATA_CONNECTION_PASSIVE;
            }
            else if("active".equalsIgnoreCase(ftpDataConnMode)) {
                this.ftpDataConnectionMode_ = FTP_DATA_CONNECTION_ACTIVE;
            }
            else {
                // An unknown data connection mode is reported, and the mode keeps its prior value,
                // which on a fresh instance equals FTP_DATA_CONNECTION_PASSIVE.
                exSet.addException(
                    new InvalidParameterValueException("ftp.dataConnectionMode",
                                                       ftpDataConnMode));
            }
        }

        try {
            this.osCommands_ = getOSCommands(provider);
        } catch(final ConfigurationException confEx) {
            TRACE.catching(SIGNATURE, "SOA.apt_file.0220", confEx);
            exSet.addException(confEx);
        }

        this.advancedMode_ = getBoolean(provider, "file.advanced", false);
        // The advanced table must be read first, because the advanced getters below look their
        // keys up in advancedParams_.
        if(this.advancedMode_) {
            try {
                this.advancedParams_ = getTable(provider, "file.addParameterParams");
            } catch(final ConfigurationException confEx) {
                TRACE.catching(SIGNATURE, "SOA.apt_file.0221", confEx);
                exSet.addException(confEx);
            }

            try {
                // The table value is read in seconds, so the current timeout is divided back to
                // seconds as the default and multiplied again; a table value of 30 gives 30000.
                // Outside FTP mode the default is 0, giving 0.
                this.ftpTimeout_ = getAdvancedModeInteger("ftp.timeout", this.ftpTimeout_/1000) * 1000;
            } catch(final InvalidTableParameterValueException confEx) {
                TRACE.catching(SIGNATURE, "SOA.apt_file.0222", confEx);
                exSet.addException(confEx);
            }

            // The last argument selects how the table string is turned into a boolean; these two
            // FTP flags use convention 2, the trace and structure flags use 3.
            this.ignoreChangeDirectory_ =
                getAdvancedModeBoolean("ftp.ignoreChangeDirectory",
                                       false, 2);
            this.ignoreSourceFileDeletion_ =
                getAdvancedModeBoolean("ftp.ignoreSourceFileDeletion",
                                       false, 2);

            this.oscomamndtrace_ =
                getAdvancedModeBoolean("oscomamnd.trace",
                                       false, 3);

            this.fixedStructure_ =
                getAdvancedModeBoolean("FixedStructure",
                                       false, 3);
        }

        // Thrown only after every section was tried, so all configuration errors surface in one
        // exception.
        if(exSet.size() > 0) {
            throw exSet;
        }

        TRACE.exiting(SIGNATURE);
    } // End of void init(ConfigurationProvider, Properties)

    //*************************************************************************
    // Access methods.
    //*************************************************************************
    public boolean isIgnoreChangeDirectorySet() { return this.ignoreChangeDirectory_; }
    public boolean isIgnoreSourceFileDeletionSet() { return this.ignoreSourceFileDeletion_; }

    /** To calculate the flag that forces to transfer the files in single connects. */
    private boolean
    getFtpSingleConnect(ConfigurationProvider provider) throws InvalidParameterValueException {
        final String SIGNATURE="getFtpSingleConnect(ConfigurationProvider)";
        TRACE.entering(SIGNATURE);

        final String ftpConnModeStr =
            getString(provider, "ftp.connection", "permanently");

        // Only "perFileTransfer" and "permanently" are accepted, without regard to case; the
        // default "permanently" gives false.
        final boolean result = ftpConnModeStr.equalsIgnoreCase("perFileTransfer");

        // Any value other than the two accepted ones is rejected instead of falling back to
        // permanent connections.
        if(result==false && ftpConnModeStr.equalsIgnoreCase("permanently")==false) {
            throw new InvalidParameterValueException("ftp.connection", ftpConnModeStr);
        }

        TRACE.exiting(SIGNATURE, new Boolean(result));
        return result;
    } // End of boolean getFtpSingleConnect(ConfigurationProvider)

    private boolean getFtpTransferType(ConfigurationProvider provider)
                                      throws InvalidParameterValueException {
        final String SIGNATURE = "getFtpTransferType(ConfigurationProvider)";
        TRACE.entering(SIGNATURE);
        boolean result;
        final String ftpModeStr = getString(provider,
                                      "ftp.transferMode", "");
        // Only "bin" and "txt" are accepted; true means ASCII. The default is an empty string, so
        // a missing setting is rejected as well.
        if (ftpModeStr.equalsIgnoreCase("bin")
            || ftpModeStr.equalsIgnoreCase("txt")) {
            result = ftpModeStr.equalsIgnoreCase("txt");
        } else {
            throw new InvalidParameterValueException("ftp.transferMode",
                                                      ftpModeStr);
        }
        TRACE.exiting(SIGNATURE, new Boolean(result));
        return result;
    } // end of getFtpTransferType(ConfigurationProvider)

    /** To get the OS commands. Currently, two commands as supported: one
      * pre-processing and one post-processing command.
      *
      * @param provider supplies the proper configuration values.
      *
      * @return a list of OS command objects that can be empty.
      *
      * @exception ConfigurationException iff retrieving the
      * configuration data fails. */
    private List<OSCommand> getOSCommands(ConfigurationProvider provider)
                                              throws ConfigurationException {
        final String SIGNATURE="getOSCommands(ConfigurationProvider)";
        TRACE.entering(SIGNATURE, new Object[] { provider });

        // A general exception set is needed to accumulated the pre- and
        // post-processing configuration exceptions.
        final ConfigurationExceptionSet exSet = new ConfigurationExceptionSet();

        // The list is built in a fixed order, the pre-processing command first and the
        // post-processing command second; either one can be absent.
        final List<OSCommand> result = new LinkedList<OSCommand>();
        // Each command is tried on its own so that a fault in the first does not hide a fault in
        // the second.
        try {
            addOSCommand(provider, result, "file.preprocess.execute",
                      "file.preprocess.executeTimeout", "file.preprocess.executeTerminateAfterTimeout",
                      OSCommand.PHASE_PROCESSING_START);
        } catch(final ConfigurationException confEx) {
            TRACE.catching(SIGNATURE, "SOA.apt_file.0223", confEx);
            exSet.addException(confEx);
        }

        try {
            addOSCommand(provider, result, "file.execute",
                      "file.executeTimeout", "file.executeTerminateAfterTimeout",
                      OSCommand.PHASE_PROCESSING_SUCCESS);
        } catch(final ConfigurationException confEx) {
            TRACE.catching(SIGNATURE, "SOA.apt_file.0224", confEx);
            exSet.addException(confEx);
        }

        // The list is returned only if both commands were read without error.
        if(exSet.size() > 0) {
            throw exSet;
        }

        TRACE.exiting(SIGNATURE, result);
        return result;
    } // End of List getOSCommands(ConfigurationProvider)

    private void addOSCommand(ConfigurationProvider provider,
                              List<OSCommand> commands, String osCommandAttr,
                              String timeoutAttr, String terminateAttr,
                              int phase) throws ConfigurationException {
        final String SIGNATURE = "addOSCommand(ConfigurationProvider, LinkedList, String, String, String)";
        TRACE.entering(SIGNATURE, new Object[] { provider, commands, osCommandAttr, timeoutAttr,
                                                 terminateAttr });

        // Variables for OS command data.
        int osCommandTimeout = 0;

        final String osCommand =
            getString(provider, osCommandAttr,"");
        // A missing timeout is stored as -1, apart from any configured value.
        osCommandTimeout =
            getInteger(provider, timeoutAttr, -1);

        final boolean osCommandTerminate =
            getBoolean(provider, terminateAttr, false);

        // A command is added only when its text is non-empty; its timeout and terminate flags are
        // read in any case, so a bad value there still fails.
        if(osCommand != null && osCommand.length() > 0) {
            commands.add(new OSCommand(osCommand, osCommandTimeout,
                                       osCommandTerminate, phase));
        }
    } // End of void addOSCommand(ConfigurationProvider, LinkedList, String, String, String)

    /** To access the value of an advanced adapter configuration parameter.
      * @param key to obtain the configuration string of.
      * @param defaultValue to return iff no value exists.
      *
      * @return the retrieved value or the default value iff no value exists.
      *
      * @see #getStringFromTable */
    protected String getAdvancedModeString(String key, String defaultValue) {
        final String SIGNATURE="getAdvancedModeString(String, String)";
        TRACE.entering(SIGNATURE, new Object[] { key, defaultValue });

        final String value = getStringFromTable(this.advancedParams_,
                                          "file.addParameterParamName",
                                          key,
                                          "file.addParameterParamValue",
                                          defaultValue);

        TRACE.exiting(SIGNATURE, value);
        return value;
    }

    /** To access the value of an advanced adapter configuration parameter.
      * @param key to obtain the configuration string of.
      * @param defaultValue to this one iff no value exists.
      * @param convention defines the handling of the string representation of
      * the value.
      * @return the retrieved value or the default value iff no value exists.
      * @see #getBooleanFromTable */
    protected boolean getAdvancedModeBoolean(String key,
                                             boolean defaultValue,
                                             int convention) {
        final String SIGNATURE="getAdvancedModeBoolean(String, boolean, int)";
        TRACE.entering(SIGNATURE, new Object[] { key,
                                                 new Boolean(defaultValue),
                                                 new Integer(convention) });

        final boolean value =
            getBooleanFromTable(this.advancedParams_,
                                "file.addParameterParamName",
                                key,
                                "file.addParameterParamValue",
                                defaultValue,
                                convention);

        TRACE.exiting(SIGNATURE, new Boolean(value));
        return value;
    } // End of boolean getAdvancedModeBoolean(String, boolean, int)

    protected int getAdvancedModeInteger(String key, int defaultValue)
                                          throws InvalidTableParameterValueException {
        final String SIGNATURE="getAdvancedModeInteger(String, int)";
        TRACE.entering(SIGNATURE, new Object[] { key, new Integer(defaultValue) });

        int value = getIntegerFromTable(this.advancedParams_,
                                        "file.addParameterParamName",
                                        key,
                                        "file.addParameterParamValue",
                                        defaultValue);

        TRACE.exiting(SIGNATURE, new Integer(value));
        return value;
    } // End of int getAdvancedModeInteger(String, int)

    /**
     * Returns null when no advanced table was read or it does not have exactly two columns; the
     * first column is the key and the second the value.
     */
    public Map<String, String> getAdvancedParameters() {
        if(this.advancedParams_ == null) {
            return null;
        }

        // Verify expected columns
        final String[] col = this.advancedParams_.getColumnNames();
        // should be exactly two columns
        if(col.length !=2) {
            TRACE.errorT("getAdvancedParameters", "Additional parameters table does not have two columns : {0}",new Object[]{col});
            return null;
        }

        final int size = this.advancedParams_.getRowCount();
        final Map<String, String> params = new HashMap<String, String>(size);
        for (int i = 0; i < size; i++) {
            final ConfigurationTableRow row = this.advancedParams_.getRow(i);
            // For duplicate names the later row wins, since put replaces the earlier value.
            params.put(row.getFieldValue(col[0]),row.getFieldValue(col[1]));
        }
        return params;
    }

    public boolean isActive() { return this.active_; }
    public boolean
    isFtpMode() { return this.ftpMode_; }
    public String
    getFtpHost() { return this.ftpHost_; }
    public int
    getFtpPort() { return this.ftpPort_; }

    public boolean isUseFtpProxy() { return this.useFtpProxy_; }

    public String  getFtpProxyHostName() { return this.ftpProxyHostName_; }

    public int     getFtpProxyPort() { return this.ftpProxyPort_; }

    /**
     * 0 is user@host, 1 user@host:port, 2 custom.
     */
    public int     getFtpProxyType() { return this.ftpProxyType_; }

    public String  getCustomFtpProxyType() { return this.customFtpProxyType_; }

    public String
    getFtpUser() { return this.ftpUser_; }
    public String
    getFtpPassword() { return this.ftpPassword_; }
    public boolean
    isFtpTransferTypeAscii() { return this.ftpTransferTypeAscii_; }
    public boolean
    isFtpSingleConnect() { return this.ftpSingleConnect_; }
    /**
     * In milliseconds.
     */
    public int
    getFtpTimeout() { return this.ftpTimeout_; }
    public boolean
    getOscommandtrace() { return this.oscomamndtrace_; }
    public boolean
    isOsCommandtrace() { return this.oscomamndtrace_; }
    public boolean
    getFixedStructure() { return this.fixedStructure_; }
    public boolean
    isFixedStructure() { return this.fixedStructure_; }



    /**
     * 0 means no FTPS, 1 FTPS on the control connection, 2 FTPS on control and data.
     */
    public int getFtpSecurity() { return ftpSecurity_; };

    public int  getFtpAuthenticationMask() { return ftpAuthenticationMask_;};

    public boolean  getFtpUseClientCert() { return ftpUseClientCert_; };

    public String  getFtpKeyStore() { return ftpKeyStore_; };


    // The trust store is taken from the adapter properties, defaulting to TrustedCAs.
    public String  getFtpTrustStore() {
        // Read from the adapter properties on every call, not stored during init.
        return this.getProperties().getProperty("ftp.ssl.trustStore", "TrustedCAs");
    }; 

    public String  getFtpCertAlias() { return ftpCertAlias_; };

    public boolean
    isFtpActiveDataConnection() {
        return this.ftpDataConnectionMode_ == FTP_DATA_CONNECTION_ACTIVE;
    }

    public boolean
    isFtpPassiveDataConnection() {
        return this.ftpDataConnectionMode_ == FTP_DATA_CONNECTION_PASSIVE;
    }

    public String  getFileType() { return this.fileType_; }
    public boolean isBinaryFile() { return this.fileIsBinary_; }
    public boolean isEncodingSet() { return this.encodingSet_; }
    public String  getFileEncoding() { return this.encoding_; }
    public boolean isNativeEncoding() {
        // True only for an encoding named UTF-8, without regard to case, whether configured or
        // taken from the JVM default.
        return "UTF-8".equalsIgnoreCase(this.encoding_);
    }
    public boolean isAdvancedMode() { return this.advancedMode_; }

    public boolean
    isAnonmyousLogin() { return this.ftpAnonymous_; }

    public boolean useVariableSubstitution() { return this.varSubstitution_; }

    /** To decide whether the processed file content has to be converted into
      * XML or has to be delivered raw. Only if content conversion is activated
      * through the message protocol, the file content can be converted.
      * @return <CODE>true</CODE> if and only if the message protocol property
      * of the configuration notifies filecsv protocol. */
    public boolean useContentConversion() {
        return MESSAGE_PROTOCOL_FILECSV.equalsIgnoreCase(getMessageProtocol());
    }

    //*************************************************************************
    // Abstract class for the dynamic configuration.
    //*************************************************************************
    /** This inner class is the configuration abstraction for configuring the
      * dynamic adapters using the message headers.
      * @see com.sap.aii.adapter.file.configuration.DynamicConfigurationConstants */
    public abstract class
    FileAdapterDynamicConfigurationCfg extends
                           Configuration.DynamicConfigurationCfg implements
                           DynamicConfigurationConstants {

        private boolean enabled_;

        private boolean useFileName_;
        private boolean useDirectory_;
        private boolean useFileType_;
        protected boolean useEncoding_;

        /** To create an uninitialized instance. */
        protected FileAdapterDynamicConfigurationCfg() {
            super();
        }

        /** To initialize the dynamic configuration attributes from the
         * file adapter configuration setup.
         * @param provider is then instance providing the proper
         * configuration data.
         * @param direction is the configuration mode, sender or receiver, to
         * use for the initialization.*/
        protected
        FileAdapterDynamicConfigurationCfg(ConfigurationProvider provider,
                                           String direction) {
            super();

            // The direction string is appended to the key, so sender and receiver each have their
            // own switch; when it is off, all header flags stay false.
            this.enabled_ = FileAdapterConfiguration.this.getBoolean(provider, "enableDynConfig" + direction, false);

            if (this.enabled_) {
                // FileName defaults to enabled and the other headers to disabled.
                this.useFileName_ = isDynConfigHeaderEnabled(provider, "FileName", true);
                this.useDirectory_ = isDynConfigHeaderEnabled(provider, "Directory", false);
                this.useFileType_ = isDynConfigHeaderEnabled(provider, "FileType", false);
                this.useEncoding_ = isDynConfigHeaderEnabled(provider, "FileEncoding", false);
            }
        }

        public boolean isEnabled() { return this.enabled_; }
        public boolean useFileName() { return this.useFileName_; }
        public boolean useDirectory() { return this.useDirectory_; }
        public boolean useFileType() { return this.useFileType_; }
        public boolean useFileEncoding() { return this.useEncoding_; }
    } // End of abstract inner class FileAdapterDynamicConfigurationCfg implements DynamicConfigurationConstants

    public boolean getVerboseMonitoring() {
        return "true".equalsIgnoreCase(this.getProperties().
                                       getProperty("monitoring.verbose","false"));
    }

    public int getHistoryLength() {
        try {
            // A missing or non-numeric length gives 5.
            return Integer.parseInt(this.getProperties().
                                    getProperty("monitoring.history.length","5"));
        }
        catch(NumberFormatException ex) {
            return 5;
        }
    }

    //*************************************************************************
    // Inner classes.
    //*************************************************************************
    /** An OS command executed in a given data processing phase. */
    public static class
    OSCommand {
        private String command_;
        private int timeout_;
        private boolean terminate_;
        private int phase_;

        /** Use this phase parameter to get the OS command executed in the
          * beginning of the data processing. */
        public static final int PHASE_PROCESSING_START   = 0x01;

        /** Use this phase parameter to get the OS command executed after the
          * successful message processing. */
        public static final int PHASE_PROCESSING_SUCCESS = 0x02;

        /** Use this phase parameter to get the OS command executed after the
          * failed message processing. */
        public static final int PHASE_PROCESSING_FAILURE = 0x04;

        /**
         * A mask with all low eight bits set, covering all three phases defined above.
         */
        public static final int PHASE_MASK_ANY           = 0xff;

        protected OSCommand(String command, int timeout, boolean terminate,
                            int phase) {
            this.command_   = command;
            this.timeout_   = timeout;
            this.terminate_ = terminate;
            this.phase_     = phase;
        }

        public String  getCommand() { return this.command_; }
        public int    getTimeout() { return this.timeout_; }
        public boolean getTerminate() { return this.terminate_; }
        public int    getPhase() { return this.phase_; }

        @Override
        public boolean equals(Object otherObj) {
            if(otherObj instanceof OSCommand == false) {
                return false;
            }
            OSCommand otherOSC = (OSCommand)otherObj;
            // Assumes command_ is not null; addOSCommand only ever creates commands with non-empty
            // text.
            return this.command_.equals(otherOSC.command_) &&
                   this.timeout_ == otherOSC.timeout_ &&
                   this.terminate_ == otherOSC.terminate_ &&
                   this.phase_ == otherOSC.phase_;
        } // End of boolean equals(Object)

        @Override
        public int hashCode() {
            // Hash agrees with equals as it combines exactly the four fields compared there.
            return this.command_.hashCode() +
                   this.timeout_ +
                   (this.terminate_?1:0) +
                   this.phase_;
        }
    } // End of public static class FileAdapterConfiguration.OSCommand

    /** This method returns an array of available OS commands whose phase is
      * completely contained in the specified phases.
      * @param phaseMask identify the set of data processing phases which can be
      * any conjunction of the public static execution phases
      * <UL>
      * <LI><CODE> OSCommand.PHASE_PROCESSING_START </CODE>
      * <LI><CODE> OSCommand.PHASE_PROCESSING_SUCCESS </CODE>
      * <LI><CODE> OSCommand.PHASE_PROCESSING_FAILURE </CODE>
      * </UL>
      * If the <CODE>phaseMask = 0</CODE>, the returned list is empty.
      * @return the list OS commands that have to be executed with the phase
      * parameter matching with <CODE>phaseMask</CODE>. If necessary, the array
      * is empty. */
    public OSCommand[] getOSCommands(int phaseMask) {
        List<OSCommand> result = new LinkedList<OSCommand>();

        if(this.osCommands_ != null) {
            Iterator<OSCommand> osCommands = this.osCommands_.iterator();
            while(osCommands.hasNext()) {
                OSCommand osCommand = osCommands.next();

                // Add command only if phase of the command matches completely at least
                // one of the phases specified in parameter
                if((osCommand.getPhase() & phaseMask) == osCommand.getPhase()){
                    result.add(osCommand);
                }
            }
        }

        // Always returns an array, empty when there are no commands or none match, never null.
        OSCommand[] resultArray = new OSCommand[result.size()];
        return result.toArray(resultArray);
    } // End of OSCommand[] getOSCommands(int)

    /** To decide whether the set of OS commands specified by a given phase mask
      * is not empty. */
    public boolean hasOSCommands(int phaseMask) {
        // Builds the whole filtered array only to test its length.
        return this.getOSCommands(phaseMask).length > 0;
    }
}
