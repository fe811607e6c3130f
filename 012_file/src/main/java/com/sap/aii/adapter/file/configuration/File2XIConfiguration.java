/*
 * Reads a file sender channel's settings from a configuration provider into fields that the sender
 * reads through getters. init must run first. It lets the superclass read the shared settings,
 * then reads the sender's own keys, the advanced-mode table, the trigger file and the additional
 * files. Missing required values are gathered into one exception set that is thrown at the end.
 * lookupSenderAgreement is a later, separate step: it needs the provider stored by init and fills
 * the addressing fields from the configuration cache. The inner classes describe one source
 * folder, one additional payload and the dynamic configuration headers.
 */
package com.sap.aii.adapter.file.configuration;

import com.sap.aii.adapter.file.io.ExtendedFileFilter;
import com.sap.aii.adapter.file.io.WildcardFileFilter;
import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.af.lib.util.configuration.ConfigurationException;
import com.sap.aii.af.lib.util.configuration.ConfigurationExceptionSet;
import com.sap.aii.af.lib.util.configuration.provider.ConfigurationProvider;
import com.sap.aii.af.service.cpa.Binding;
import com.sap.aii.af.service.cpa.LookupManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Configuration of the file adapter's sender channel (File2XI): where and how often files are
 * picked up, what happens to them after sending (delete, archive, read-only, test), the quality of
 * service, chunking, additional files, locking in the cluster and the sender agreement the
 * message is addressed with. The settings common to sender and receiver (file type, encoding,
 * FTP connection, OS commands) come from {@link FileAdapterConfiguration}.
 */
public class File2XIConfiguration extends FileAdapterConfiguration
{
	private static final MessageTrace TRACE = new MessageTrace(File2XIConfiguration.class.getName());

	/**
	 * These are the values file.processingMode can take. The isProcessingMode checks compare
	 * against them ignoring case, so "Delete" also selects deletion.
	 */
	public static final String PROCESSING_MODE_DELETE = "delete";
	public static final String PROCESSING_MODE_ARCHIVE = "archive";
	public static final String PROCESSING_MODE_ARCHIVE_WITH_TIMESTAMP = "archiveWithTimestamp";
	public static final String PROCESSING_MODE_READONLY = "setReadOnly";
	public static final String PROCESSING_MODE_TEST = "test";

	/** A folder and the file name masks read from it. */
	public class FileSource
	{
		private final String sourceDir_;
		private final String[] fileMasks_;
		private final String[] exclusionMasks_;

		/**
		 * The arrays are stored as given, without copies; init builds them with split.
		 */
		FileSource(String sourceDir, String[] fileMasks, String[] exclusionMasks)
		{
			sourceDir_ = sourceDir;
			fileMasks_ = fileMasks;
			exclusionMasks_ = exclusionMasks;
		}

		public String getSourceDir()
		{
			return sourceDir_;
		}

		public String[] getFileMasks()
		{
			return fileMasks_;
		}

		public String[] getExclusionMasks()
		{
			return exclusionMasks_;
		}

		/** @return the filter that accepts the file masks but the exclusion masks */
		public ExtendedFileFilter getFileFilter()
		{
			// A new filter is built on each call, so callers don't share one filter instance.
			return new WildcardFileFilter(fileMasks_, exclusionMasks_, null, true);
		}

		public String toString()
		{
			return sourceDir_ + "/" + String.join(",", fileMasks_);
		}
	}

	/** A file sent along with the main file as an additional payload of the message. */
	public class AdditionalPayloadConfiguration
	{
		private final String name_;
		private final String namePart_;
		private final boolean optional_;
		private final String type_;
		private final String encoding_;
		private final String contentType_;

		/**
		 * Only init creates these, one for each name listed in file.additionalFiles.
		 */
		AdditionalPayloadConfiguration(String name, String namePart, boolean optional, String type,
			String encoding, String contentType)
		{
			name_ = name;
			namePart_ = namePart;
			optional_ = optional;
			type_ = type;
			encoding_ = encoding;
			contentType_ = contentType;
		}

		public String getName()
		{
			return name_;
		}

		/** @return the part of the main file's name that is replaced to name the additional file */
		public String getNamePart()
		{
			return namePart_;
		}

		public boolean isOptional()
		{
			return optional_;
		}

		public boolean isBinary()
		{
			// Any type other than the binary constant, compared ignoring case, counts as text.
			return FILE_TYPE_BINARY.equalsIgnoreCase(type_);
		}

		public String getEncoding()
		{
			return encoding_;
		}

		public String getContentType()
		{
			return contentType_;
		}

	}

	/** Which headers of the dynamic configuration the sender sets from the file it reads. */
	public class File2XIDynamicConfigurationCfg extends FileAdapterConfiguration.FileAdapterDynamicConfigurationCfg
		implements File2XIDynamicConfigurationConstants
	{
		private boolean useSourceFileSize_;
		private boolean useSourceFileTimestamp_;
		private boolean useSourceFTPHost_;

		protected File2XIDynamicConfigurationCfg(ConfigurationProvider provider)
		{
			super(provider, "Sender");
			// The three source flags are read only when dynamic configuration is enabled;
			// otherwise they stay false.
			if (isEnabled())
			{
				useSourceFileSize_ = isDynConfigHeaderEnabled(provider, DYNAMIC_CONFIG_SOURCE_FILESIZE, false);
				useSourceFileTimestamp_ = isDynConfigHeaderEnabled(provider, DYNAMIC_CONFIG_SOURCE_TIMESTAMP, false);
				useSourceFTPHost_ = isDynConfigHeaderEnabled(provider, DYNAMIC_CONFIG_SOURCE_FTPHOST, false);
			}
		}

		public boolean useSourceFileSize()
		{
			return useSourceFileSize_;
		}

		public boolean useSourceFileTimestamp()
		{
			return useSourceFileTimestamp_;
		}

		public boolean useSourceFTPHost()
		{
			return useSourceFTPHost_;
		}
	}

	/**
	 * init keeps the provider here so lookupSenderAgreement can ask it for the channel's object
	 * id. It is null until init has run.
	 */
	private ConfigurationProvider provider_;
	/**
	 * init always sets exactly one source here.
	 */
	private FileSource[] fileSources_;
	/**
	 * Set only when the advanced triggerFile option is on; otherwise it stays null.
	 */
	private FileSource triggerFileSource_;
	private List<AdditionalPayloadConfiguration> additionalPayloads_ = new ArrayList<AdditionalPayloadConfiguration>();
	private File2XIDynamicConfigurationCfg dynamicConfiguration_;

	private int pollInterval_;
	private int retryInterval_;
	private int initialDelay_;
	private String processingMode_;
	private String archiveDir_;
	private String errorArchiveDir_;
	private boolean errorArchiveWithTimestamp_;
	private boolean ftpArchiveOnServer_;
	private String timeStampPosition_;
	private boolean timestampPrecisionSec_;
	private String qos_;
	private String queueId_;
	private boolean processingOrderByName_;
	private String emptyFileHandling_;
	private String contentType_;
	/**
	 * Holds bytes, converted by init from the configured megabytes. 0 means no chunking.
	 */
	private int chunkSize_;
	private int maxFileSize_;
	private boolean checkMaxFileSizeWithChunk_;
	private int checkFileModificationInterval_;
	private boolean ignoreFileModificationError_;
	private int maxNoofFilesPerPolling_;
	private String processAttribute_;
	private boolean forcedNLST_;
	/**
	 * These initial values matter when advanced mode is off, because init then never assigns the
	 * advanced fields.
	 */
	private String ftpDirList_ = "";
	private boolean processACL_;
	private boolean strictHostnameChecking_;
	private boolean useCanonicalPath_;
	private boolean continueOnConversionError_;
	private String exceptionCause_ = "IGNORE";
	private boolean nullCauseModException_;
	private boolean delArchWhenFailed_;
	private boolean storeResponse_;
	private int clusterSyncMode_;
	private int clusterNodeId_;
	private boolean nodeFailoverLock_;
	private int lockWait_;
	private long unlockDelay_;
	/**
	 * Stays -1 unless advanced mode reads a taskTimeOut.
	 */
	private int taskTimeOut_ = -1;
	private boolean nonBlockMode_;
	private int testSleep_;
	private boolean suspendChannelsForService_;
	private boolean messageLog_;
	private boolean enableDuplicateHandling_;
	/**
	 * Stays 1 when advanced mode is off or its integer lookups stop before duplicateCount.
	 */
	private int duplicateCount_ = 1;
	private boolean disableChannelOnDuplicate_;
	private boolean triggerFileOption_;
	private boolean retainAddFileName_;
	private boolean ftpForceUTF8_;

	/**
	 * These addressing fields stay null until lookupSenderAgreement succeeds.
	 */
	private String fromParty_;
	private String fromService_;
	private String toParty_;
	private String toService_;
	private String interfaceName_;
	private String interfaceNamespace_;

	public File2XIConfiguration()
	{
	}

	public void init(ConfigurationProvider provider, Properties adapterProperties) throws ConfigurationException
	{
		final String SIGNATURE = "init(ConfigurationProvider, Properties)";
		TRACE.entering(SIGNATURE, new Object[] { provider, adapterProperties });
		// Collects every configuration error of init, so a single exception reports all of them
		// rather than stopping at the first.
		ConfigurationExceptionSet exSet = new ConfigurationExceptionSet();
		try
		{
			super.init(provider, adapterProperties);
		}
		catch (ConfigurationExceptionSet confExSet)
		{
			TRACE.catching(SIGNATURE, confExSet);
			// A failure in the shared settings doesn't stop reading. Its exception set becomes the
			// collector, and the sender's own errors are added to it.
			exSet = confExSet;
		}
		provider_ = provider;
		// The source, mask and archive folder keys depend on isFtpMode, e.g. "ftp.sourceDir" for
		// FTP and "file.sourceDir" otherwise. All other keys use "file.".
		String prefix = isFtpMode() ? "ftp." : "file.";

		String sourceDir = null;
		try
		{
			// This key is required. A missing source folder is recorded, and init carries on with
			// a null folder until the final throw.
			sourceDir = getString(provider, prefix + "sourceDir");
		}
		catch (ConfigurationException e)
		{
			exSet.addException(e);
		}
		// A missing mask list means every file ("*"), and a missing exclusion list gives an empty
		// array. For example, "*.xml, *.txt" splits into two masks.
		String[] masks = split(getString(provider, prefix + "sourceFileName", "*"));
		String[] exclusions = split(getString(provider, "file.exclusionMask", ""));
		fileSources_ = new FileSource[] { new FileSource(sourceDir, masks, exclusions) };

		pollInterval_ = getInteger(provider, "file.pollInterval", 60);
		// The retry interval defaults to the poll interval, so setting only file.pollInterval=30
		// gives 30 seconds for both.
		retryInterval_ = getInteger(provider, "file.retryInterval", pollInterval_);
		initialDelay_ = getInteger(provider, "file.initialDelay", 0);
		processingMode_ = getString(provider, "file.processingMode", PROCESSING_MODE_DELETE);
		// The archive folder is required only in the two archive modes. In the other modes
		// archiveDir_ stays null and ftpArchiveOnServer_ stays false.
		if (isProcessingModeArchiveOrArchiveWithTimestamp())
		{
			try
			{
				archiveDir_ = getString(provider, prefix + "archiveDir");
			}
			catch (ConfigurationException e)
			{
				exSet.addException(e);
			}
			ftpArchiveOnServer_ = getBoolean(provider, "ftp.archiveOnServer", true);
		}
		errorArchiveDir_ = getString(provider, "file.errorArchiveDir", "");
		errorArchiveWithTimestamp_ = getBoolean(provider, "file.errorArchiveWithTimestamp", false);
		timeStampPosition_ = getString(provider, "file.timestampPosition", "suffix");
		timestampPrecisionSec_ = getBoolean(provider, "file.timestampPrecisionSec", false);
		qos_ = getString(provider, "file.qos", "EO");
		queueId_ = getString(provider, "file.queueId", null);
		// Any value other than "byName" (ignoring case), the default "byDate" included, orders the
		// files by date.
		processingOrderByName_ = "byName".equalsIgnoreCase(getString(provider, "file.processingOrder", "byDate"));
		emptyFileHandling_ = getString(provider, "file.emptyFileHandling", "process");
		// The default content type follows the superclass's file type: binary files get
		// application/octet-stream and all others text/xml.
		contentType_ = getString(provider, "file.contentType", isBinaryFile() ? "application/octet-stream" : "text/xml");
		// Megabytes are turned into bytes, e.g. 5 gives 5 * 1024 * 1024 = 5242880, while the
		// default 0 leaves chunking off.
		chunkSize_ = getInteger(provider, "file.chunkSize", 0) * 1024 * 1024;
		maxFileSize_ = getInteger(provider, "file.maxFileSize", 0);
		checkFileModificationInterval_ = getInteger(provider, "file.checkFileModificationInterval", 0);
		ignoreFileModificationError_ = getBoolean(provider, "file.ignoreFileModificationError", false);
		maxNoofFilesPerPolling_ = getInteger(provider, "file.maxFilesPerPolling", -1);
		processAttribute_ = getString(provider, "file.processAttribute", "");
		clusterSyncMode_ = getInteger(provider, "file.clusterSyncMode", 0);
		clusterNodeId_ = getInteger(provider, "file.clusterNodeId", -1);
		dynamicConfiguration_ = new File2XIDynamicConfigurationCfg(provider);

		// rarely changed settings: the table of additional parameters of the advanced mode (else the defaults above)
		if (isAdvancedMode())
		{
			checkMaxFileSizeWithChunk_ = getAdvancedModeBoolean("checkMaxFileSizeWithChunk", false, 3);
			forcedNLST_ = getAdvancedModeBoolean("ftp.forceNLST", false, 3);
			ftpDirList_ = getAdvancedModeString("ftpDirList", "");
			processACL_ = getAdvancedModeBoolean("processACL", false, 3);
			strictHostnameChecking_ = getAdvancedModeBoolean("strictHostnameChecking", false, 3);
			useCanonicalPath_ = getAdvancedModeBoolean("useCanonicalPath", false, 3);
			continueOnConversionError_ = getAdvancedModeBoolean("continueOnConversionError", false, 3);
			exceptionCause_ = getAdvancedModeString("archiveOnException", "IGNORE");
			nullCauseModException_ = getAdvancedModeBoolean("nullCauseModException", false, 3);
			delArchWhenFailed_ = getAdvancedModeBoolean("deleteArchiveWhenFailed", false, 3);
			storeResponse_ = getAdvancedModeBoolean("storeResponse", false, 3);
			nodeFailoverLock_ = getAdvancedModeBoolean("nodeFailoverLock", false, 3);
			// Read through getAdvancedModeLong, so a missing or malformed value gives 0 instead of
			// an error.
			unlockDelay_ = getAdvancedModeLong("unlockDelay");
			nonBlockMode_ = getAdvancedModeBoolean("nonBlockMode", false, 3);
			suspendChannelsForService_ = getAdvancedModeBoolean("suspendChannelsForService", false, 3);
			messageLog_ = getAdvancedModeBoolean("messageLog", false, 3);
			enableDuplicateHandling_ = getAdvancedModeBoolean("enableDuplicateHandling", false, 3);
			disableChannelOnDuplicate_ = getAdvancedModeBoolean("disableChannelOnDuplicate", false, 3);
			triggerFileOption_ = getAdvancedModeBoolean("triggerFile", false, 3);
			retainAddFileName_ = getAdvancedModeBoolean("retainAdditionalFileName", false, 3);
			ftpForceUTF8_ = getAdvancedModeBoolean("ftp.forceUTF8", false, 3);
			try
			{
				// If one of these lookups throws, its error is recorded and the lookups after it
				// are skipped, leaving their defaults. For example, a failing lockWait leaves
				// testSleep 0 and duplicateCount 1.
				taskTimeOut_ = getAdvancedModeInteger("taskTimeOut", -1);
				lockWait_ = getAdvancedModeInteger("lockWait", 0);
				testSleep_ = getAdvancedModeInteger("testSleep", 0);
				duplicateCount_ = getAdvancedModeInteger("duplicateCount", 1);
			}
			catch (ConfigurationException e)
			{
				exSet.addException(e);
			}
		}
		// The trigger source reuses the main source folder, with its own masks (default
		// "*.trigger") and no exclusions. triggerFileOption_ is set only in advanced mode, so
		// other channels never get a trigger source.
		if (triggerFileOption_)
			triggerFileSource_ = new FileSource(sourceDir, split(getAdvancedModeString("triggerFileName", "*.trigger")), new String[0]);

		// additional files: "file.additionalFiles" names them, each with <name>.namePart, .optional,
		// .type, .encoding and .contentType
		String[] names = split(getString(provider, "file.additionalFiles", ""));
		// Each listed name reads its details from the advanced table as "<name>.<setting>", e.g.
		// "att" reads "att.namePart". A name without settings gives a required binary file of type
		// application/octet-stream in the channel's encoding.
		for (int i = 0; i < names.length; i++)
		{
			String n = names[i];
			additionalPayloads_.add(new AdditionalPayloadConfiguration(n,
				getAdvancedModeString(n + ".namePart", ""),
				getAdvancedModeBoolean(n + ".optional", false, 3),
				getAdvancedModeString(n + ".type", FILE_TYPE_BINARY),
				getAdvancedModeString(n + ".encoding", getFileEncoding()),
				getAdvancedModeString(n + ".contentType", "application/octet-stream")));
		}

		// The error is raised only after every setting has been read, so the fields are filled as
		// far as possible even when init fails.
		if (exSet.size() > 0)
			throw TRACE.throwing(SIGNATURE, exSet);
		TRACE.exiting(SIGNATURE);
	}

	private long getAdvancedModeLong(String name)
	{
		try
		{
			// A missing entry reads as "0", and a value that isn't a whole number also gives 0.
			return Long.parseLong(getAdvancedModeString(name, "0"));
		}
		catch (NumberFormatException e)
		{
			return 0L;
		}
	}

	protected String getAdapterDescription()
	{
		return "File Sender Adapter";
	}

	protected void printChannelTypeSpecificInformation(java.io.PrintWriter out)
	{
	}

	/**
	 * Splits on commas, trims each part and drops empty parts, e.g. " a, ,b," gives {"a", "b"}. A
	 * null list gives an empty array.
	 */
	private static String[] split(String list)
	{
		List<String> result = new ArrayList<String>();
		StringTokenizer st = new StringTokenizer(list == null ? "" : list, ",");
		while (st.hasMoreTokens())
		{
			String s = st.nextToken().trim();
			if (s.length() > 0)
				result.add(s);
		}
		return result.toArray(new String[result.size()]);
	}

	/**
	 * Reads the sender agreement of this channel from the configuration cache: the parties,
	 * services and interface the messages are sent with.
	 */
	public void lookupSenderAgreement() throws ConfigurationException
	{
		final String SIGNATURE = "lookupSenderAgreement()";
		try
		{
			// This needs the provider stored by init. Any failure, including a missing binding, is
			// caught below and becomes a ConfigurationException.
			Binding binding = LookupManager.getInstance().getBindingByChannelId(provider_.getChannelObjectId());
			// a wildcard party or service of the agreement is sent as empty, as the JDBC sender does
			fromParty_ = noWildcard(binding.getFromParty());
			fromService_ = noWildcard(binding.getFromService());
			toParty_ = noWildcard(binding.getToParty());
			toService_ = noWildcard(binding.getToService());
			interfaceName_ = binding.getActionName();
			interfaceNamespace_ = binding.getActionNamespace();
		}
		catch (Exception e)
		{
			TRACE.catching(SIGNATURE, e);
			// The message keeps only the cause's text; the exception itself is not chained.
			throw new ConfigurationException("No sender agreement found for channel " + getChannelName() + ": " + e);
		}
	}

	private static String noWildcard(String value)
	{
		// Only a lone "*" is cleared: "*" gives "", while "P*" and null pass through unchanged.
		return "*".equals(value) ? "" : value;
	}

	public FileSource[] getFileSources() { return fileSources_; }
	public FileSource getTriggerFileSource() { return triggerFileSource_; }
	public File2XIDynamicConfigurationCfg getDynamicConfiguration() { return dynamicConfiguration_; }
	/**
	 * getAdditionalPayloadConfig takes indexes from 0 to this count minus 1, in the order of
	 * file.additionalFiles.
	 */
	public int getAdditionalPayloadCount() { return additionalPayloads_.size(); }
	public boolean hasAdditionalPayloads() { return !additionalPayloads_.isEmpty(); }
	public AdditionalPayloadConfiguration getAdditionalPayloadConfig(int i) { return additionalPayloads_.get(i); }

	// file.pollInterval and file.retryInterval are set in seconds; the schedule counts milliseconds
	public int getPollInterval() { return pollInterval_ * 1000; }
	/**
	 * With the default of 60 seconds this returns 60000. The initial delay below is returned as
	 * configured, without conversion.
	 */
	public int getRetryInterval() { return retryInterval_ * 1000; }
	public int getInitialDelay() { return initialDelay_; }

	public String getProcessingMode() { return processingMode_; }
	public boolean isProcessingModeDelete() { return PROCESSING_MODE_DELETE.equalsIgnoreCase(processingMode_); }
	public boolean isProcessingModeArchive() { return PROCESSING_MODE_ARCHIVE.equalsIgnoreCase(processingMode_); }
	public boolean isProcessingModeArchiveWithTimestamp() { return PROCESSING_MODE_ARCHIVE_WITH_TIMESTAMP.equalsIgnoreCase(processingMode_); }
	public boolean isProcessingModeArchiveOrArchiveWithTimestamp() { return isProcessingModeArchive() || isProcessingModeArchiveWithTimestamp(); }
	public boolean isProcessingModeReadonly() { return PROCESSING_MODE_READONLY.equalsIgnoreCase(processingMode_); }
	public boolean isProcessingModeTest() { return PROCESSING_MODE_TEST.equalsIgnoreCase(processingMode_); }
	public String getArchiveDir() { return archiveDir_; }
	public boolean isFtpArchiveOnServer() { return ftpArchiveOnServer_; }
	/**
	 * Error archiving is on exactly when file.errorArchiveDir is not empty.
	 */
	public boolean useErrorArchiving() { return errorArchiveDir_.length() > 0; }
	public String getErrorArchiveDir() { return errorArchiveDir_; }
	public boolean isErrorArchiveWithTimestamp() { return errorArchiveWithTimestamp_; }
	public String getTimeStampPosition() { return timeStampPosition_; }
	public boolean isTimestampPrecisionSec() { return timestampPrecisionSec_; }

	/** @return the quality of service as the message header takes it: BE, EO or EOIO */
	public String getQoSAsString()
	{
		// Anything except BE or EOIO, unknown values included, is reported as EO. For example,
		// "eoio" gives "EOIO" and "XY" gives "EO".
		if ("BE".equalsIgnoreCase(qos_))
			return "BE";
		return isQoS_EOIO() ? "EOIO" : "EO";
	}
	/**
	 * EO and EOIO both count as exactly once; only BE does not.
	 */
	public boolean isExactlyOnce() { return !"BE".equalsIgnoreCase(qos_); }
	public boolean isQoS_EOIO() { return "EOIO".equalsIgnoreCase(qos_); }
	public String getQueueId() { return queueId_; }

	public boolean isProcessingOrderByName() { return processingOrderByName_; }
	/**
	 * An empty-file setting other than "process" or "skip" makes both of these checks false.
	 */
	public boolean processEmptyFiles() { return "process".equalsIgnoreCase(emptyFileHandling_); }
	public boolean skipEmptyFiles() { return "skip".equalsIgnoreCase(emptyFileHandling_); }
	public String getContentType() { return contentType_; }
	/**
	 * Chunking is on for any positive byte count set by init.
	 */
	public boolean useChunkMode() { return chunkSize_ > 0; }
	public int getChunkSize() { return chunkSize_; }
	/**
	 * 0, the default, means there is no size limit.
	 */
	public boolean hasMaxFileSize() { return maxFileSize_ > 0; }
	public int getMaxFileSize() { return maxFileSize_; }
	public boolean isCheckMaxFileSizeWithChunk() { return checkMaxFileSizeWithChunk_; }
	public int getCheckFileModificationInterval() { return checkFileModificationInterval_; }
	public boolean isIgnoreFileModificationError() { return ignoreFileModificationError_; }
	public int getMaxNoofFilesPerPolling() { return maxNoofFilesPerPolling_; }
	public String getProcessAttribute() { return processAttribute_; }

	public boolean isForcedNLST() { return forcedNLST_; }
	public String getFtpDirList() { return ftpDirList_; }
	public boolean isProcessACL() { return processACL_; }
	public boolean getStrictHostnameChecking() { return strictHostnameChecking_; }
	public boolean getUseCanonicalPath() { return useCanonicalPath_; }
	public boolean getContinueOnConversionError() { return continueOnConversionError_; }
	public String getExceptionCause() { return exceptionCause_; }
	public boolean isNullCauseModException() { return nullCauseModException_; }
	public boolean isDelArchWhenFailed() { return delArchWhenFailed_; }
	public boolean getStoreResponse() { return storeResponse_; }

	public int getClusterSyncMode() { return clusterSyncMode_; }
	public int getClusterNodeId() { return clusterNodeId_; }
	public boolean isNodeFailoverLock() { return nodeFailoverLock_; }
	public int getLockWait() { return lockWait_; }
	public long getUnlockDelay() { return unlockDelay_; }
	public int getTaskTimeOut() { return taskTimeOut_; }
	public boolean isNonBlockMode() { return nonBlockMode_; }
	public int getTestSleep() { return testSleep_; }
	public boolean checkIfSuspendChannelsForService() { return suspendChannelsForService_; }

	public boolean isMessageLog_() { return messageLog_; }
	public boolean isEnableDuplicateHandling_() { return enableDuplicateHandling_; }
	public int getDuplicateCount_() { return duplicateCount_; }
	public boolean isDisableChannelOnDuplicate_() { return disableChannelOnDuplicate_; }
	public boolean isTriggerFileOption_() { return triggerFileOption_; }
	public boolean isRetainAddFileName_() { return retainAddFileName_; }
	public boolean isForcedUTF8() { return ftpForceUTF8_; }

	/**
	 * Returns null until lookupSenderAgreement has succeeded. A wildcard in the agreement comes
	 * back as an empty string.
	 */
	public String getFromParty() { return fromParty_; }
	public String getFromService() { return fromService_; }
	public String getToParty() { return toParty_; }
	public String getToService() { return toService_; }
	public String getInterfaceName() { return interfaceName_; }
	public String getInterfaceNamespace() { return interfaceNamespace_; }
}
