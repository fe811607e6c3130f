package com.sap.aii.adapter.file.configuration;

import com.sap.aii.adapter.file.Categories;
import com.sap.aii.adapter.file.util.TableDataHelper;
import com.sap.aii.adapter.file.varsubst.VariableEngine;
import com.sap.aii.adapter.file.varsubst.VariableException;
import com.sap.aii.af.lib.trace.Category;
import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.af.lib.util.configuration.ConfigurationException;
import com.sap.aii.af.lib.util.configuration.ConfigurationExceptionSet;
import com.sap.aii.af.lib.util.configuration.InvalidParameterValueException;
import com.sap.aii.af.lib.util.configuration.MandatoryParameterMissingException;
import com.sap.aii.af.lib.util.configuration.provider.ConfigurationProvider;
import com.sap.aii.af.lib.util.configuration.provider.ConfigurationTable;
import com.sap.aii.af.service.administration.api.cpa.CPAFactory;
import com.sap.aii.af.service.cpa.Binding;
import com.sap.aii.af.service.cpa.CPAException;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * Configuration for XI 3.0 file adapter.
 */
public class XI2FileConfiguration extends FileAdapterConfiguration
{
    private static final String VERSION = "3809";
    private static final String VERSION_ID =
        "$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_file_service/psrv/api/com/sap/aii/adapter/file/configuration/XI2FileConfiguration.java#1 $" ;
    private static final MessageTrace TRACE = new MessageTrace(VERSION_ID);
    private static final Category CATEGORY = Categories.FILE;


    // target directory and file path
    protected String targetDir_;                // base directory for the target file
    protected String targetBaseFileName_;       // base target file name without ending
    protected String targetBaseFileNameSuffix_; // suffix (ending) of the target file name
    protected String tempFileNamePrefix_;       // used when the target file is not written directly
                                                // (tempFileNameScheme)
    protected String tempFileNameSuffix_;       // see above, but ending

    // overwrite option
    private boolean overwriteMode_ = false;     // allow overwriting the output file (or check for existence)

    // file open mode
    private int writeMode_;
    // values for the target file name scheme (i.e. file.writeMode or ftp.writeMode)
    private String counterMode_;
    private String counterSeparator_;
    private String counterFormat_;
    private int counterStep_;
    private int nextCounter_ = -1;

    // receiver agreement data cache
    private Binding receiverAgreement_;
    private String interfaceName_;
    private String interfaceNamespace_;
    private String fromParty_;
    private String fromService_;
    private String toParty_;
    private String toService_;

    private static final String INTERFACE_NAME_WILDCARD = "_WILDCHAR_INT_";
    private static final String INTERFACE_NAMESPACE_WILDCARD = "_WILDCHAR_NMS_";

    private boolean messageLog_;

    // shortcut for write safe connections
    private boolean writeDirectly_;

    // variable substitution flag
    private boolean requiresSubstitutionUpdate_;

    private XI2FileDynamicConfigurationCfg dynamicConfiguration_;

    // attachment handling
    private boolean storeAttachments_ = false; // store attachments in file system
    private boolean retainAttachmentName_ = false; // create a new folder for each message and store the attachemnts along with payload
    private boolean retainUnzipAttachment_ = false;
    private boolean createDirectory_; // create the folder if it does not exist 

    // process empty messages
    private boolean processEmptyMessages_;  // if true, empty message are process by sender/ receiver
                                            // if false, they are ignored
    // chunk mode?
    private boolean chunkMode_;             // write message chunk by chunk

    // concurrency: number of threads that may process messages of this channel
    private int maximumConcurrency_;
    private long poolWaitTimeout_ = 0;

    private String quoteContent_ = null;

    // variable substitution
    private Map<String,String> variableSubstitutionParams_;

    // ftp-specific options
    private boolean ftpForceUTF8;
    private boolean strictHostnameChecking_;
    private boolean fileExistenceCheck_;



    /**
     * Constructor
     */
    public XI2FileConfiguration()
    {
        final String SIGNATURE = "XI2FileConfiguration()";
        TRACE.entering(SIGNATURE);

        TRACE.exiting(SIGNATURE);
    }

    /**
     * The clone constructor just assigns the current instance
     * variables from the provided instances - no validation
     * takes place in this method.
     *
     * @param other The other instance for copying the data into the cloned instance
     */
    protected XI2FileConfiguration(XI2FileConfiguration other)
    {
        super(other);

        final String SIGNATURE = "XI2FileConfiguration(XI2FileConfiguration)";
        TRACE.entering(SIGNATURE, new Object[]{ other });

        // general parameters
        targetDir_ = other.targetDir_;
        targetBaseFileName_ = other.targetBaseFileName_;
        targetBaseFileNameSuffix_ = other.targetBaseFileNameSuffix_;
        tempFileNamePrefix_ = other.tempFileNamePrefix_;
        tempFileNameSuffix_ = other.tempFileNameSuffix_;
        overwriteMode_ = other.overwriteMode_;
        writeMode_ = other.writeMode_;
        counterMode_ = other.counterMode_;
        counterSeparator_ = other.counterSeparator_;
        counterFormat_ = other.counterFormat_;
        counterStep_ = other.counterStep_;
        // The receiver agreement cache, messageLog_, poolWaitTimeout_ and the ftp advanced flags
        // are copied as well.
        receiverAgreement_ = other.receiverAgreement_;
        interfaceName_ = other.interfaceName_;
        interfaceNamespace_ = other.interfaceNamespace_;
        fromParty_ = other.fromParty_;
        fromService_ = other.fromService_;
        toParty_ = other.toParty_;
        toService_ = other.toService_;
        messageLog_ = other.messageLog_;
        poolWaitTimeout_ = other.poolWaitTimeout_;
        ftpForceUTF8 = other.ftpForceUTF8;
        strictHostnameChecking_ = other.strictHostnameChecking_;
        fileExistenceCheck_ = other.fileExistenceCheck_;
        nextCounter_ = other.nextCounter_;
        writeDirectly_ = other.writeDirectly_;
        chunkMode_ = other.chunkMode_;
        requiresSubstitutionUpdate_ = other.requiresSubstitutionUpdate_;
        dynamicConfiguration_ = other.dynamicConfiguration_;
        storeAttachments_ = other.storeAttachments_;
        retainAttachmentName_ = other.retainAttachmentName_;
        retainUnzipAttachment_ = other.retainUnzipAttachment_;
        createDirectory_ = other.createDirectory_;
        processEmptyMessages_ = other.processEmptyMessages_;

        maximumConcurrency_ = other.maximumConcurrency_;

        variableSubstitutionParams_ = other.variableSubstitutionParams_;

        quoteContent_ = other.quoteContent_;

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Initialize the instance with the given configuration set
     *
     * @param provider The configuration provider
     * @param adapterProperties File adapter configuration
     * @throws ConfigurationException For configuration exceptions
     */
    @Override
    public void init(ConfigurationProvider provider, Properties adapterProperties)
        throws ConfigurationException
    {
        final String SIGNATURE = "init(ConfigurationProvider, Properties)";
        TRACE.entering(SIGNATURE, new Object[] { provider, adapterProperties });

        ConfigurationExceptionSet exSet =
            new ConfigurationExceptionSet();

        try
        {
            super.init(provider, adapterProperties);
        }
        catch (ConfigurationExceptionSet e)
        {
            TRACE.catching(SIGNATURE, "SOA.apt_file.0225", e);

            // Errors from the superclass become the collecting set, so parameter errors found
            // below are thrown together with them at the end of init.
            exSet = e; // set the exception; we may thrown additional exceptions
                              // here later in the method
        }

        // read the general parameters
        try
        {
            targetBaseFileName_ = getString(provider, "file.targetFileName");
            // remove the suffix as we handle it separately from the base name
            int dotPos = targetBaseFileName_.lastIndexOf('.');
            if (dotPos > -1)
            {
                targetBaseFileNameSuffix_ = targetBaseFileName_.substring(dotPos);
                targetBaseFileName_ = targetBaseFileName_.substring(0,dotPos);
            }
            else
            {
                targetBaseFileNameSuffix_ = "";
            }
        }
        catch (ConfigurationException e)
        {
            TRACE.catching(SIGNATURE, "SOA.apt_file.0226", e);
            exSet.addException(e);
        }

        if (isFtpMode())
        {
            try
            {
                targetDir_ = getString(provider, "ftp.targetDir");
            }
            catch (ConfigurationException e)
            {
                TRACE.catching(SIGNATURE, "SOA.apt_file.0227", e);
                exSet.addException(e);
            }

            try
            {
                writeMode_ = getWriteMode(provider, "ftp");
            }
            catch (ConfigurationException e)
            {
                TRACE.catching(SIGNATURE, "SOA.apt_file.0228", e);
                // Only a missing ftp.writeMode falls back to file.writeMode; an invalid value is
                // reported as is.
                if (e instanceof MandatoryParameterMissingException)
                {
                    // workaround: ftp.writeMode can be missing, especially if the new metadata
                    // schema was applied on an existing channel; in that case, the old
                    // parameter file.writeMode is used instead
                    TRACE.errorT(SIGNATURE, CATEGORY, "SOA.apt_file.0102",
                         "Old metadata schema found (ftp.writeMode not found), " +
                         "looking for old parameter (file.writeMode) as fallback");
                    try
                    {
                        // This call is made in ftp mode, so a file.writeMode of addCounter is also
                        // turned into addTimestamp by getWriteMode.
                        writeMode_ = getWriteMode(provider, "file");
                    }
                    catch (ConfigurationException ex)
                    {
                        TRACE.catching(SIGNATURE, "SOA.apt_file.0102", ex);
                        exSet.addException(ex);
                    }
                }
                else
                {
                    exSet.addException(e);
                }
            }
            // These two reads sit outside the try blocks, so any ConfigurationException they raise
            // leaves init at once instead of joining exSet.
            overwriteMode_ = getBoolean(provider, "ftp.overwrite", false);
            // consider the putSafe parameter for ftp access: write directly goes if putSafe is "No"
            writeDirectly_ =
                ("NO".equalsIgnoreCase(getString(provider, "ftp.putSafe", "YES")) );
        }
        else
        {
            // we can write directly to the directories as we write to a locally accessible file system
            try
            {
                targetDir_ = getString(provider, "file.targetDir");
            }
            catch (ConfigurationException e)
            {
                TRACE.catching(SIGNATURE, "SOA.apt_file.0229", e);
                exSet.addException(e);
            }

            // specialized file write modes
            try
            {
                writeMode_ = getWriteMode(provider, "file");
            }
            catch (ConfigurationException e)
            {
                TRACE.catching(SIGNATURE, "SOA.apt_file.0230", e);
                exSet.addException(e);
            }
            overwriteMode_ = getBoolean(provider, "file.overwrite", false);
            // For the file system, only "NO" (any case) disables direct writes; a missing or other
            // value writes directly.
            writeDirectly_ =
                ! ("NO".equalsIgnoreCase(getString(provider, "file.writeDirectly", "YES")) );

        }

        // check if target directory should be created if it is not there
        createDirectory_ = getBoolean(provider, "createTargetDirectory", true);

        // write mode append can be executed directly
        if (! writeDirectly_)
        {
            // Append mode always writes directly, whatever putSafe or file.writeDirectly say, so
            // no temporary name is set up for it.
            writeDirectly_ = isWriteModeAppend();
            TRACE.infoT(SIGNATURE, CATEGORY, "direct write mode set to: " + writeDirectly_);
        }

        // Temporary name parts are read only when writing indirectly; otherwise
        // tempFileNamePrefix_ and tempFileNameSuffix_ keep their earlier values, null after the
        // default constructor.
        if (! writeDirectly_)
        {
            // use temporary file names in combination with ftp putSafe=Yes (tag is
            // not sent to receiver, so the same mechanism can be used for ftp and
            // smb access)
            String tempFileDefault;
            if (isFtpMode())
            {
                tempFileDefault = "XI_ftp_.tmp";
            }
            else
            {
                tempFileDefault = "XI_.tmp";
            }
            tempFileNamePrefix_ = getString(provider, "tempFileNameScheme", tempFileDefault);
            // remove the suffix as we handle it separately from the base name
            int dotPos = tempFileNamePrefix_.lastIndexOf('.');
            if (dotPos > -1)
            {
                tempFileNameSuffix_ = tempFileNamePrefix_.substring(dotPos);
                tempFileNamePrefix_ = tempFileNamePrefix_.substring(0,dotPos);
            }
            else
            {
                tempFileNameSuffix_ = "";
            }
        }


        // generation mode
        if (isWriteModeAddCounter())
        {
            try
            {
                counterMode_ = getCounterMode(provider);
            }
            catch (ConfigurationException e)
            {
                TRACE.catching(SIGNATURE, "SOA.apt_file.0231", e);
                exSet.addException(e);
            }
            // An empty separator puts the counter straight after the base name.
            counterSeparator_ = getString(provider, "file.counterSeparator", "");
            counterFormat_ = getCounterFormat(provider);
            try
            {
                counterStep_ = getInteger(provider, "file.counterStep", 1);
            }
            catch (ConfigurationException e)
            {
                TRACE.catching(SIGNATURE, "SOA.apt_file.0232", e);
                exSet.addException(e);
            }
        }

        // get configuration values for the variable substitution
        varSubstitution_ = getBoolean(provider, "file.varSubstitution", false);
        if (varSubstitution_)
        {
            try
            {
                // get the params if the variable substitution is enabled
                // construct the table
                ConfigurationTable varSubstitutionParams = getTable(provider, "file.varSubstitutionParams");
                variableSubstitutionParams_ =
                       TableDataHelper.toMap(varSubstitutionParams,
                                              "file.varSubstitutionParamName", "file.varSubstitutionParamValue");

                // add information to the configurationDump
                Iterator i = variableSubstitutionParams_.keySet().iterator();
                while (i.hasNext())
                {
                	String key = (String)i.next();
                	configDump_.put("file.varSubstitutionParams|" + key,
                        variableSubstitutionParams_.get(key));
                }
                                                                                                                            
                // construct the engine once a configuration is set
                varSubstitutionEngine_ = new VariableEngine(variableSubstitutionParams_);
            }
            catch (ConfigurationException e)
            {
                TRACE.catching(SIGNATURE, "SOA.apt_file.0233", e);
                exSet.addException(e);
            }
            catch (VariableException e)
            {
                TRACE.catching(SIGNATURE, "SOA.apt_file.0234", e);
                exSet.addException(new ConfigurationException("Caught exception while initializing variable substitution engine: " + e.toString() ) );
            }

            // security level for variable substitution: may be on (i.e. when variables are only allowed occur
            // directly in the target fiel name etc.) or off, if variables may occur in the message payload,
            // too.
            varSubstitutionSecurity_ = ! getBoolean(provider, "file.varSubstitutionDisableSecurity", false);
        }

        // construct the handler for the dynamic configuration headers
        dynamicConfiguration_ = new XI2FileDynamicConfigurationCfg(provider);

        // how to react on empty messages
        processEmptyMessages_ = getProcessEmptyMessages(provider);

        // concurrecy
        maximumConcurrency_ = getInteger(provider, "maximumConcurrency", 1);

        // advanced mode
        if (isAdvancedMode())
        {
            // advanced file options
            messageLog_ = getAdvancedModeBoolean("messageLog", false, 3);
            storeAttachments_ = getAdvancedModeBoolean("storeAttachments", false, 3);
            // Uses the mode read from ftp.overwrite or file.overwrite as default, so the advanced
            // setting replaces it only when present.
            overwriteMode_ = getAdvancedModeBoolean("overwriteMode", overwriteMode_, 3);
            // Missing or unparsable values give 0 (see getAdvancedModeLong).
            poolWaitTimeout_ = getAdvancedModeLong("poolWaitingTime");

            // retain Attachment Name
            retainAttachmentName_ = getAdvancedModeBoolean("retain.attachment.name", false, 3);
            // unzip attachment file
            retainUnzipAttachment_ = getAdvancedModeBoolean("retain.unzip.attachment", false, 3);

            // quote command for ftp
            quoteContent_ = getAdvancedModeString("ftp.site", null);

            // FTP-specific configuration values
            if (isFtpMode())
            {
                // Hostname checking defaults to on; the other advanced flags default to off.
                strictHostnameChecking_ = getAdvancedModeBoolean("strictHostnameChecking", true, 4);
                // add checking for ftp directories and files - used to avoid overwriting files
                fileExistenceCheck_ = getAdvancedModeBoolean("ftp.fileExistenceCheck", false, 3);
                // FORCE UTF-8
                ftpForceUTF8 = getAdvancedModeBoolean("ftp.forceUTF8", false, 3);
            }
        }
        else
        {
            // advanced parameters fall back to their defaults
            storeAttachments_ = false;
            retainAttachmentName_ = false;
            retainUnzipAttachment_ = false;
            // Keeps the same default as advanced mode, so hostname checking stays on unless
            // advanced mode turns it off.
            strictHostnameChecking_ = true;
            messageLog_ = false;
        }

        // Lookup failures are only traced, never added to exSet, so a channel without a valid
        // receiver agreement still initializes.
        try
        {
            // Runs after all channel parameters are read, so problems in the agreement cannot hide
            // errors collected earlier in exSet.
            lookupReceiverAgreement();
        }
        catch (ConfigurationException e)
        {
            TRACE.catching(SIGNATURE, "SOA.apt_file.0210", e);
            TRACE.infoT(SIGNATURE, CATEGORY,
                "Ignoring error in Receiver Agreement - may be fixed at runtime");
        }

        // throw the collected configuration errors
        if (exSet.size() > 0)
        {
            throw exSet;
        }

        TRACE.exiting(SIGNATURE);
    }
    
    private long getAdvancedModeLong(String name) {
    	try {
    		// The default "0L" has a trailing L that Long.parseLong rejects, so a missing
    		// parameter ends in the catch block and returns 0 all the same.
    		return Long.parseLong(getAdvancedModeString(name, "0L"));
    	} catch (NumberFormatException e) {
    		// unparsable value: fall back to 0
    	}
    	return 0L;
    }

    /**
     * Determine if empty messages should be handled ("process") or filtered ("ignore").
     *
     * @param provider Configuration provide
     * @return  true = empty payloads are handled, false= ignored
     */
    private boolean getProcessEmptyMessages(ConfigurationProvider provider)
    {
        final String SIGNATURE = "getProcessEmptyMessages(ConfigurationProvider)";
        TRACE.entering(SIGNATURE, new Object[] { provider });

        String processEmptyMessages
            = getString(provider, "emptyMessageHandling",
                        EMPTY_MESSAGE_HANDLING_PROCESS);

        boolean result = true;
        // Only "ignore" (any case) filters empty messages; a missing or any other value processes
        // them.
        if (EMPTY_MESSAGE_HANDLING_IGNORE.equalsIgnoreCase(processEmptyMessages))
        {
            result = false;
        }

        TRACE.exiting(SIGNATURE, new Boolean(result));
        return result;
    }

    /**
     * Determines the write mode of the adapter, either given as "file.writeMode" (smb)
     * or "ftp.writeMode" (ftp access). In case of ftp access, the mode "addCounter" is
     * replaced by "addTimestamp", i.e. instead of the counter a timestamp is added.
     *
     * @param provider Configuration provide
     * @param prefix Parameter prefix ("file" or "ftp")
     * @return  WRITE_MODE_ADD_COUNTER, WRITE_MODE_ADD_TIMESTAMP, WRITE_MODE_ADD_MSGID, 
     *          WRITE_MODE_APPEND or WRITE_MODE_CREATE
     * @throws ConfigurationException   Unparsable write mode value
     */
    private int getWriteMode(ConfigurationProvider provider, String prefix)
        throws ConfigurationException
    {
        final String SIGNATURE = "getWriteMode(ConfigurationProvider, String)";
        TRACE.entering(SIGNATURE, new Object[] { provider, prefix });

        int writeMode;
        String writeModeStr = getString(provider, prefix+".writeMode");

        // Write mode names match in any case, e.g. "ADDCOUNTER" or "addcounter".
        if (STR_WRITE_MODE_ADD_COUNTER.equalsIgnoreCase(writeModeStr))
        {
            writeMode = WRITE_MODE_ADD_COUNTER;
            // in case of FTP and the writeMode=addCounter, we remove the counter by replacing
            // it by timestamp
            if (isFtpMode())
            {
                TRACE.errorT(SIGNATURE, Categories.FILE, "SOA.apt_file.0103",
                    "Mode '" + writeModeStr + "' not supported for ftp access - using \"add timestamp\" instead");
                writeMode = WRITE_MODE_ADD_TIMESTAMP;
            }
        }
        else if (STR_WRITE_MODE_APPEND.equalsIgnoreCase(writeModeStr))
        {
            writeMode = WRITE_MODE_APPEND;
        }
        else if (STR_WRITE_MODE_CREATE.equalsIgnoreCase(writeModeStr))
        {
            writeMode = WRITE_MODE_CREATE;
        }
        else if (STR_WRITE_MODE_ADD_TIMESTAMP.equalsIgnoreCase(writeModeStr))
        {
            writeMode = WRITE_MODE_ADD_TIMESTAMP;
        }
        else if (STR_WRITE_MODE_ADD_MSGID.equalsIgnoreCase(writeModeStr))
        {
            writeMode = WRITE_MODE_ADD_MSGID;
        }
        else
        {
            // The exception names file.writeMode even when the value came from ftp.writeMode.
            throw new InvalidParameterValueException("file.writeMode", writeModeStr);
        }
        TRACE.exiting(SIGNATURE, new Integer(writeMode));
        return writeMode;
    }

    /**
     * Parses the {@link XI2FileConfiguration#COUNTER_MODE_AFTER_FIRST},
     * {@link XI2FileConfiguration#COUNTER_MODE_IMMEDIATELY} values to determine
     * if the file counter shall be set after the first file is sent, or with
     * every message with an unique filename, even before the first file was
     * sent.
     *
     * @param provider Configuration provider
     * @return The counter mode
     * @throws ConfigurationException  Unparseable counter mode
     */
    private String getCounterMode(ConfigurationProvider provider)
        throws ConfigurationException
    {
        final String SIGNATURE = "getCounterMode(ConfigurationProvider)";
        TRACE.entering(SIGNATURE, new Object[] { provider });

        String counterMode = getString(provider, "file.counterMode",
            COUNTER_MODE_AFTER_FIRST);

        // Compared ignoring case; the value is returned as configured, so later checks must also
        // ignore case, as isCounterModeAfterFirst does.
        if( !COUNTER_MODE_AFTER_FIRST.equalsIgnoreCase( counterMode ) &&
            !COUNTER_MODE_IMMEDIATELY.equalsIgnoreCase( counterMode ))
        {
            throw new InvalidParameterValueException("file.counterMode", counterMode);
        }

        TRACE.exiting(SIGNATURE, counterMode);
        return counterMode;
    }

    /**
     * Gets the format string for the file counter
     *
     * @param provider  Configuration provider
     * @return The counter format
     */
    private String getCounterFormat(ConfigurationProvider provider)
    {
        final String SIGNATURE = "getCounterFormat(ConfigurationProvider)";
        TRACE.entering(SIGNATURE, new Object[] { provider });

        String counterFormat = getString(provider, "file.counterFormat", "000");

        try
        {
            // The parsed number is thrown away; only whether it parses counts. Its length sets the
            // counter width, e.g. "000" gives three digits.
            Integer.parseInt(counterFormat);
        } catch (NumberFormatException e)
        {
            TRACE.errorT(SIGNATURE, Categories.FILE, "SOA.apt_file.0104",
                "Invalid file.counterFormat '" + counterFormat + "' found, setting to default");
            // replace invalid counter format by zeros of the same length
            StringWriter swr = new StringWriter();
            // An invalid format keeps its width: "abcd" becomes "0000". A format with a sign, such
            // as "-12", still parses and is kept unchanged.
            for (int i=0; i<counterFormat.length(); ++i)
            {
                swr.write("0");
            }
            counterFormat = swr.toString();
        }

        TRACE.exiting(SIGNATURE, counterFormat);
        return counterFormat;
    }

    /**
     * Determines if the directory of the target file is dynamic, i.e. built by
     * variable substitution or modified via dynamic configuration headers.
     *
     * @return {@link Boolean}(true) if the directory is dynamic
     */
    public boolean isDynamicDirectory()
    {
        final String SIGNATURE = "isDynamicDirectory()";
        TRACE.entering(SIGNATURE);

        // Variables in the directory ($$ markers) make it differ per message.
        if( VariableEngine.requiresSubstitution( targetDir_ ) )
        {
            // directory name contains $$, i.e. directory name is build
            // dynamically
            TRACE.exiting(SIGNATURE, new Boolean(true));
            return true;
        }
        else if( getDynamicConfiguration().useDirectory() )
        {
            // directory name is modified via header(s)
            TRACE.exiting(SIGNATURE, new Boolean(true));
            return true;
        }

        // directory name is always a constant
        TRACE.exiting(SIGNATURE, new Boolean(false));
        return false;
    }

    protected String getAdapterDescription()
    {
        return "SAP XI 3.0 J2EE File Receiver Adapter v4818";
    }

    protected void printChannelTypeSpecificInformation(PrintWriter out)
    {
    }

    /**
     * Defines if the adapter writes the message chunk-by-chunk
     *
     * @param chunkMode {@link Boolean} true, if the messages are accessed chunk-by-chunk
     */
    public void setChunkMode(boolean chunkMode)
    {
        this.chunkMode_ = chunkMode;
    }

    /**
     * @return Returns the chunkMode_.
     */
    public boolean getChunkMode()
    {
        return chunkMode_;
    }

    /**
     * Counter generation mode
     *
     * @return Counter generation mode
     */
    public String getCounterMode()
    {
        return counterMode_;
    }


    /**
     * Counter Seperator to be used with counter format
     *
     * @return Counter Seperator to be used with counter format
     */
    public String getCounterSeparator()
    {
        return counterSeparator_;
    }

    /**
     * Counter format string
     *
     * @return Counter format string
     */
    public String getCounterFormat()
    {
        return counterFormat_;
    }

    /**
     * Counter step
     *
     * @return Counter step
     */
    public int getCounterStep()
    {
        return counterStep_;
    }

    /**
     * Overwriting allowed?
     *
     * @return {@link Boolean}(true), if an existing file may be overwritten
     */
    public boolean getOverwriteMode()
    {
        return overwriteMode_;
    }

    /**
     * Create target directory if it does not exist
     * @return true, if a missing target directory is created
     */
    public boolean getCreateDirectory()
    {
        return createDirectory_;
    }

    /**
     * The generation mode selects how the file file names are generated
     *
     * @return The file name generation mode
     */
    public int getWriteMode()
    {
        return writeMode_;
    }

    /**
     * Checks if the write mode is "Create"
     *
     * @return {@link Boolean}(true), if "Create" mode is selected
     */
    public boolean isWriteModeCreate()
    {
        return (writeMode_ == WRITE_MODE_CREATE);
    }

    /**
     * Determines if the selected write mode is "Append".
     *
     * @return {@link Boolean}(true), if the write mode is "Append"
     */
    public boolean isWriteModeAppend()
    {
        return (writeMode_ == WRITE_MODE_APPEND);
    }

    /**
     * Determines if the selected write mode is "Add counter".
     *
     * @return {@link Boolean}(true), if the write mode is "Add counter"
     */
    public boolean isWriteModeAddCounter()
    {
        return (writeMode_ == WRITE_MODE_ADD_COUNTER);
    }

    /**
     * Determines if the selected write mode is "Add message id".
     *
     * @return {@link Boolean}(true), if the write mode is "Add message id"
     */
    public boolean isWriteModeAddMessageId()
    {
        return (writeMode_ == WRITE_MODE_ADD_MSGID);
    }

    /**
     * Determines if the selected write mode is "Add timestamp".
     *
     * @return {@link Boolean}(true), if the write mode is "Add timestamp"
     */
    public boolean isWriteModeAddTimestamp()
    {
        return (writeMode_ == WRITE_MODE_ADD_TIMESTAMP);
    }

    /**
     * Checks if the attachments need to be written into the file system
     *
     * @return attachments stored in files?
     */
    public boolean getStoreAttachments()
    {
        return storeAttachments_;
    }

    /**
     * Determines if the attachment names are retained.
     *
     * @return  true, if the attachment names are retained, false otherwise.
     */
    public boolean isRetainAttachmentName_() {
        return retainAttachmentName_;
    }

    /**
     * Returns if the attachent is from an unzip file.
     *
     * @return true, if the attachment is comming from a zip file. false, otherwise.
     */
    public boolean isRetainUnzipAttachment() {
        return retainUnzipAttachment_;
    }

    //  ***************************************************************************************************
    //                                additional getter for ftp
    //  ***************************************************************************************************
    /**
     * Informs the adapter if it can write the target file directly or if it has to use a
     * temporary file first (ftp putSafe, file.writeDirectly; append mode is always written
     * directly).
     *
     * @return  "write directly" true if the adapter may write messages directly, false if a
     *          temporary file is used
     */
    public boolean isWriteDirectly()
    {
        return writeDirectly_;
    }

    /**
     * A quote(site)command can be added as a performance enhancer for ftp.
     *
     * @return  The command {@link String} to be added.
     */
    public String isQuoteCommand() {
        return quoteContent_;
    }

    /**
     * @return Returns the overwriteMode_.
     */
    public boolean isOverwriteMode()
    {
        return overwriteMode_;
    }

    /**
     * @return Returns the targetDir_. Note that the target directory may contain
     *         the special caracters for variable substitution ($$).
     */
    public String getTargetDir()
    {
        return targetDir_;
    }

    /**
     * @return Returns the targetBaseFileName_ without the file suffix, e.g. ".txt".
     *         Note that the target file name may contain the special caracters for
     *         variable substitution ($$). The base file name and the file suffix
     *         are two different values, mainly used for the counter generation
     *         inside the file name.
     */
    public String getTargetBaseFileName()
    {
        return targetBaseFileName_;
    }

    /**
     * Is forced UTF-8 present?
     * @return true, if UTF-8 is forced for ftp
     */
    public boolean isForcedUTF8() {
        return ftpForceUTF8;
    }

    /**
     * @return Returns the targetBaseFileNameSuffix_.
     */
    public String getTargetBaseFileNameSuffix()
    {
        return targetBaseFileNameSuffix_;
    }

    /**
     * Checks if the counter mode is "afterFirst"
     *
     * @return  true if the counter mode is "afterFirst"
     */
    public boolean isCounterModeAfterFirst()
    {
        return COUNTER_MODE_AFTER_FIRST.equalsIgnoreCase( counterMode_ );
    }

    /**
     * Checks if the counter mode is "immediately"
     *
     * @return  true if the counter mode is "immediately"
     */
    public boolean isCounterModeImmediately()
    {
        return COUNTER_MODE_IMMEDIATELY.equalsIgnoreCase( counterMode_ );
    }

    /**
     * Returns the parameters for variable substitution.
     * @return the variable substitution parameters
     */
    public Map getVariableSubstitutionParameters() {
        return variableSubstitutionParams_;
    }

    public boolean checkIfSuspendChannelsForService()
    {
        // Any value other than "true" (any case), including a missing one, means false.
        return   "true".equalsIgnoreCase(getProperties().getProperty("suspendSender","false"));
    }


    // ***************************************************************************************************
    //                                      dynamic configuration
    // ***************************************************************************************************

    public class XI2FileDynamicConfigurationCfg
        extends FileAdapterConfiguration.FileAdapterDynamicConfigurationCfg
        implements XI2FileDynamicConfigurationConstants
    {
        private boolean isOptional_;
        private boolean useTempFileNameScheme_;

        private XI2FileDynamicConfigurationCfg()
        {
            super();
        }

        protected XI2FileDynamicConfigurationCfg(ConfigurationProvider configurationProvider)
        {
            super(configurationProvider, "Receiver");
            // When dynamic configuration is off, both flags stay false.
            if (isEnabled())
            {
                // CAUTION: reverse logic in CommChannel ...
                isOptional_
                    = !XI2FileConfiguration.this.getBoolean(configurationProvider,
                                  "dynConfigFailOnMissingProperties", true);

                // this optional parameter is mainly of use for ftp accesses, where write
                // safe mode is applied
                useTempFileNameScheme_
                    = isDynConfigHeaderEnabled(configurationProvider, "TargetTempFileName", false);
            }
        }

        /**
         * @return The optional_ configuration value. {@link Boolean}(true) means that
         *         processing does not fail on missing dynamic configuration properties.
         */
        public boolean isOptional()
        {
            return isOptional_;
        }

        /**
         * @return   {@link Boolean}(true), if the dynamic configuration contains a header for
         *           the temporary target file name.
         */
        public boolean useTempFileNameScheme()
        {
            return useTempFileNameScheme_;
        }

    }


    public XI2FileDynamicConfigurationCfg getDynamicConfiguration()
    {
        return dynamicConfiguration_;
    }

    /**
     * Standard prefix name for temporary files.
     *
     * @return Returns the tempFileNamePrefix_.
     */
    public String getTempFilePrefix()
    {
        return tempFileNamePrefix_;
    }

    /**
     * Standard file name suffix for temporary files, see above.
     *
     * @return Returns the tempFileNameSuffix_.
     */
    public String getTempFileSuffix()
    {
        return tempFileNameSuffix_;
    }


    /**
     * Determines if empty messages are handled or ignored.
     *
     * @return {@link Boolean}(false), if empty messages are ignored
     */
    public boolean processEmptyMessages()
    {
        return processEmptyMessages_;
    }

    /**
     * The number of concurrent threads.
     *
     * @return  maximum concurrency
     */
    public int getMaximumConcurrency()
    {
        return maximumConcurrency_;
    }

    /**
     * Determines the configured pool waiting time.
     * @return the pool waiting time
     */
    public long getPoolWaitTimeout()
    {
        return poolWaitTimeout_;
    }
    
    
    /**
     * Default check the hostname key returned by FTP server.
     * Customer can set 0 - false to disable this feature. 
     * 
     * @return true, if strict hostname checking is enabled
     */
    public boolean getStrictHostnameChecking() {
    
        return strictHostnameChecking_;
    }
    
    
    /**
     * Method for checking if file name already existed when calling ftp-list command
     *
     * @return true:add checking for file name existence
     */
    public boolean getFileExistenceCheck() {

        return fileExistenceCheck_;
    }


    // ***************************************************************************************************
    //                                      ReceiverAgreement
    // ***************************************************************************************************

    /**
     * Looks up the receiver agreement for the current payload handler
     *
     * @throws ConfigurationException   Missing Receiver Agreement
     */
    public void lookupReceiverAgreement()
        throws ConfigurationException
    {
        final String SIGNATURE = "lookupReceiverAgreement()";
        TRACE.entering(SIGNATURE);

        try
        {
            // look up the receiver agreement bound to this channel
            Binding binding = CPAFactory.getInstance().getLookupManager()
                .getBindingByChannelId(getChannelObjectId());
            setReceiverAgreement(binding);
        }
        catch (CPAException e)
        {
            TRACE.catching(SIGNATURE, "SOA.apt_file.0214", e);
            // A failed lookup leaves fromService_ and interfaceName_ as they were, so the empty
            // checks below apply only after a successful lookup; init logs this exception and
            // continues instead of failing.
            throw new ConfigurationException("Receiver Agreement lookup failed: " + e.toString() );
        }

        // filter errors
        if (fromService_.length() == 0)
        {
            throw new InvalidParameterValueException(
                "Receiver Service in Receiver Agreement must not be empty");
        }
        // A "*" interface name has already become INTERFACE_NAME_WILDCARD, so this only rejects an
        // interface that is empty in the agreement itself.
        if (interfaceName_.length() == 0)
        {
            throw new InvalidParameterValueException(
                "Interface in Receiver Agreement must not be empty");
        }

        TRACE.exiting(SIGNATURE);
    }

    /**
     * @param receiverAgreement The receiverAgreement to set.
     */
    protected void setReceiverAgreement(Binding receiverAgreement)
    {
        this.receiverAgreement_ = receiverAgreement;
        // precalculate some information
        interfaceName_ = receiverAgreement_.getActionName();
        interfaceNamespace_ = receiverAgreement_.getActionNamespace();
        fromParty_ = receiverAgreement_.getFromParty();
        fromService_ = receiverAgreement_.getFromService();
        toParty_ = receiverAgreement_.getToParty();
        toService_ = receiverAgreement_.getToService();

        // replace wildcard for interface name and namespace
        if ("*".equalsIgnoreCase(interfaceName_))
        {
            interfaceName_ = INTERFACE_NAME_WILDCARD;
        }
        if ("*".equalsIgnoreCase(interfaceNamespace_))
        {
            interfaceNamespace_ = INTERFACE_NAMESPACE_WILDCARD;
        }
        // wildcard for party name is replaces by empty string
        if ("*".equalsIgnoreCase(fromParty_))
        {
            fromParty_ = "";
        }
        if ("*".equalsIgnoreCase(fromService_))
        {
            fromService_ = "";
        }
        if ("*".equalsIgnoreCase(toParty_))
        {
            toParty_ = "";
        }
        if ("*".equalsIgnoreCase(toService_))
        {
            toService_ = "";
        }
    }

    /**
     * @param interfaceName The interfaceName_ to set.
     */
    public void setInterfaceName(String interfaceName)
    {
        this.interfaceName_ = interfaceName;
    }
    /**
     * @return Returns the interface name in the envelope of the receiver agreement.
     */
    public String getInterfaceName()
    {
        return interfaceName_;
    }
    /**
     * @param interfaceNamespace The interfaceNamespace_ to set.
     */
    public void setInterfaceNamespace(String interfaceNamespace)
    {
        this.interfaceNamespace_ = interfaceNamespace;
    }
    /**
     * @return Returns the interfaceNamespace_.
     */
    public String getInterfaceNamespace()
    {
        return interfaceNamespace_;
    }
    /**
     * @param fromParty The fromParty_ to set.
     */
    public void setFromParty(String fromParty)
    {
        this.fromParty_ = fromParty;
    }
    /**
     * @return Returns the fromParty_ coming from the receiver agreement
     */
    public String getFromParty()
    {
        // not set: fall back to the party of the channel
        if (fromParty_ == null)
        {
            return getPartyName();
        }
        else
        {
            return fromParty_;
        }
    }
    /**
     * @param fromService The fromService_ to set.
     */
    public void setFromService(String fromService)
    {
        this.fromService_ = fromService;
    }
    /**
     * @return Returns the fromService_.
     */
    public String getFromService()
    {
        // Same fallback rule as getFromParty: null uses the channel's service name, "" is returned
        // unchanged.
        if (fromService_ == null)
        {
            return getServiceName();
        }
        else
        {
            return fromService_;
        }
    }
    /**
     * @param toParty The toParty_ to set.
     */
    public void setToParty(String toParty)
    {
        this.toParty_ = toParty;
    }
    /**
     * @return Returns the toParty_.
     */
    public String getToParty()
    {
        return toParty_;
    }
    /**
     * @param toService The toService_ to set.
     */
    public void setToService(String toService)
    {
        this.toService_ = toService;
    }
    /**
     * @return Returns the toService_.
     */
    public String getToService()
    {
        return toService_;
    }

    public boolean isMessageLog_()
    {
        return messageLog_;
    }
    // ***************************************************************************************************
    //                                      constants
    // ***************************************************************************************************

    public static final int WRITE_MODE_APPEND = 1;
    public static final int WRITE_MODE_CREATE = 2;
    public static final int WRITE_MODE_ADD_COUNTER = 3;
    public static final int WRITE_MODE_ADD_TIMESTAMP = 4;
    public static final int WRITE_MODE_ADD_MSGID = 5;

    private static final String STR_WRITE_MODE_APPEND = "append";
    private static final String STR_WRITE_MODE_CREATE = "create";
    private static final String STR_WRITE_MODE_ADD_COUNTER = "addCounter";
    private static final String STR_WRITE_MODE_ADD_TIMESTAMP = "addTimeStamp";
    private static final String STR_WRITE_MODE_ADD_MSGID = "addMessageId";

    public static final String COUNTER_MODE_IMMEDIATELY = "immediately";
    public static final String COUNTER_MODE_AFTER_FIRST = "afterFirst";

    private static final String EMPTY_MESSAGE_HANDLING_IGNORE = "ignore";
    private static final String EMPTY_MESSAGE_HANDLING_PROCESS = "process";
}
