/*
 * Loads an SFTP channel's settings from the channel's CPA configuration provider and serves them
 * to the rest of the adapter through getters. The constructor obtains the provider and calls init,
 * which runs the base Configuration setup, collects up to two OS commands and, only when
 * sftp.advanced is true, reads named rows of the additional-parameters table into fields. Errors
 * from the base setup and from OS command reading are gathered in one ConfigurationExceptionSet
 * and thrown after all reading is done. Several getters first ask the PropertyHandler whether TPM
 * is enabled and, if so, read the same key from its advance properties, with a fixed fallback,
 * instead of the stored field. OS commands carry a phase bit and are filtered by mask on request.
 */
package com.sap.aii.adapter.sftp.ra.rar.integration;

import com.sap.aii.adapter.sftp.ra.property.handler.PropertyHandler;
import com.sap.aii.adapter.sftp.ra.rar.jca.XITrace;
import com.sap.aii.af.lib.util.configuration.Configuration;
import com.sap.aii.af.lib.util.configuration.ConfigurationException;
import com.sap.aii.af.lib.util.configuration.ConfigurationExceptionSet;
import com.sap.aii.af.lib.util.configuration.InvalidTableParameterValueException;
import com.sap.aii.af.lib.util.configuration.provider.ConfigurationProvider;
import com.sap.aii.af.lib.util.configuration.provider.ConfigurationTable;
import com.sap.aii.af.lib.util.configuration.provider.ConfigurationTableRow;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.util.configuration.provider.cpa.CPAConfigurationProvider;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

public class SftpAdapterConfiguration extends Configuration {

	private static final XITrace TRACE = new XITrace(SftpAdapterConfiguration.class.getName());

	/**
	 * Set once in the constructor, before init reads from it.
	 */
	private ConfigurationProvider provider_;

	/**
	 * Created empty and handed to init together with the provider.
	 */
	private Properties adapterProperties_ = new Properties();

	private boolean advancedMode_;

	/**
	 * Two-column name/value table of additional parameters; it stays null unless advanced mode is
	 * on, and getAdvancedParameters then returns null.
	 */
	protected ConfigurationTable advancedParams_;
	private boolean addDefaultFileExt_;
	private boolean addDefaultFileExtPIArc = false;
	private boolean skipDrirectoryCheck = false;
	private List<OSCommand> osCommands_;

	private boolean oscomamndtrace_;
	private boolean skipRemoteDirCheck_;
	private int receiveBufferSize_ = 65535;
	/**
	 * 20 * 7 * 24 * 6 evaluates to 20160, the same default that init and the TPM branch of
	 * getDuplicateCheckPersist use.
	 */
	private long duplicateCheckPersist_ = 20 * 7 * 24 * 6;
	private boolean usePathForLs_ = false;
	private boolean ignoreErrorOnCD_ = false;
	private boolean ignoreErrorOnLS_ = false;
	private boolean ignoreErrorOnPWD_ = false;
	private PropertyHandler propHandler = null;
	private boolean connectionModePermanent = false;
	private boolean privatekeyAuth=false;
	private String privateKeyView = null;
	private boolean attachmentPrefix = false;
	private boolean skipPathSeparator = false;
	/**
	 * Nothing in this class assigns this, so getMaximumConcurrency always returns 1.
	 */
	private int maxConcurrency = 1;
	private String privateKeyEntry = null;

	/**
	 * Field initializers have already run when init is called here, so init overwrites the
	 * declared defaults rather than being overwritten by them. propHandler is assigned only after
	 * init returns; init does not use it, but the TPM-aware getters do.
	 */
	public SftpAdapterConfiguration(Channel channel, PropertyHandler propHandler) throws ConfigurationException {
		final String SIGNATURE = "SftpAdapterConfiguration()";

		TRACE.entering(SIGNATURE);

		provider_ = CPAConfigurationProvider.getInstance(channel);
		init(provider_, adapterProperties_);

		this.propHandler = propHandler;

		TRACE.exiting(SIGNATURE);

	}

	/**
	 * Initializes the member variables with configuration data.
	 * 
	 * @throws ConfigurationException
	 */
	@Override
	public void init(ConfigurationProvider provider, Properties adapterProperties) throws ConfigurationException {
		final String SIGNATURE = "init(ConfigurationProvider, Properties)";
		TRACE.entering(SIGNATURE, new Object[] { provider, adapterProperties });

		ConfigurationExceptionSet exSet = new ConfigurationExceptionSet();

		try {
			// A failure in the common settings is kept rather than rethrown, so the
			// adapter-specific values below are still read and all problems can be reported in one
			// set.
			super.init(provider, adapterProperties);
		} catch (ConfigurationExceptionSet e) {
			TRACE.catching(SIGNATURE, e);
			// The caught set replaces the empty one, so later errors are appended to it.
			exSet = e;
		}

		// A TreeMap keeps the dump entries sorted by key.
		configDump_ = new TreeMap<String, String>(); // setup for dump

		// initialize parameters specific to our adapter functions
		try {
			osCommands_ = getOSCommands(provider);
		} catch (ConfigurationExceptionSet e) {
			// OS command errors join the same set instead of ending init early.
			exSet.addException(e);
		}

		advancedMode_ = getBoolean(provider, "sftp.advanced", false);

		// Outside advanced mode every advanced field keeps its declared default, including
		// bulkRequestCount at 16 and the encoding left unset.
		if (advancedMode_) {
			// Rows are matched on the sftp.addParameterParamName column and their value taken from
			// sftp.addParameterParamValue through the helper methods below.
			advancedParams_ = getTable(provider, "sftp.addParameterParams");
			if (advancedParams_ != null) {

				addDefaultFileExt_ = this.getAdvancedModeBoolean("addDefaultFileExtension",
						false, 1);
			}
			skipRemoteDirCheck_ = this.getAdvancedModeBoolean("skipRemoteDirCheck", false,
					1);
			// Integer lookups are not wrapped in a try, so an exception from them leaves init at
			// once, before the collected set is thrown.
			receiveBufferSize_ = this.getAdvancedModeInteger("receiveBufferSize",
					65535);

			oscomamndtrace_ = this.getAdvancedModeBoolean("oscomamnd.trace", false,
					1);

			this.duplicateCheckPersist_ = this.getAdvancedModeInteger("duplicateCheckPersist",
					20160);
			this.usePathForLs_ = this.getAdvancedModeBoolean("usePathForLs", false,
					3);

			this.ignoreErrorOnCD_ = this.getAdvancedModeBoolean("ignore.error.cd", false,
					3);
			this.ignoreErrorOnLS_ = this.getAdvancedModeBoolean("ignore.error.ls", false,
					3);
			this.ignoreErrorOnPWD_ = this.getAdvancedModeBoolean("ignore.error.pwd", false,
					3);
			// Inside advanced mode the encoding defaults to UTF-8; outside it the field stays
			// null.
			fileEncoding_ = this.getAdvancedModeString("file.encoding", "UTF-8");

			this.attachmentPrefix = this.getAdvancedModeBoolean("retain.attachment.name",
					false, 1);
			
			this.connectionModePermanent = this.getAdvancedModeBoolean("connection.mode.permanent", 
					false, 1);
			
			this.privatekeyAuth = this.getAdvancedModeBoolean("auth.method.privatekey", 
					false, 1);
			
			// Both private key settings default to null when no row names them.
			this.privateKeyView = this.getAdvancedModeString("privatekey.view", 
					null);

			this.privateKeyEntry = this.getAdvancedModeString("privatekey.entry", 
					null);

			
			this.addDefaultFileExtPIArc = this.getAdvancedModeBoolean("add.default.file.extension",
					false, 1);
			this.skipPathSeparator = this.getAdvancedModeBoolean("skip.path.separator",
					false, 1);
			this.skipDrirectoryCheck = this.getAdvancedModeBoolean("skip.directory.check",
					false, 3);
			
			bulkRequestCount = this.getAdvancedModeInteger("bulkrequest.count",
					16);

		}

		// Thrown only after every setting has been read, so one exception carries all collected
		// problems.
		if (exSet.size() > 0)
			throw exSet;
	}

	/** File name encoding of this channel's connections.
	 */
	private String fileEncoding_ = null;
	public String getEncoding() {
		return fileEncoding_;
	}
	private int bulkRequestCount=16;
	public int getBulkRequests(){
		return bulkRequestCount;
	}
	
	/**
	 * All three helpers look up key in the name column of advancedParams_ and convert the entry in
	 * the value column of the matching row, with defaultValue passed through unchanged; each
	 * traces entry and exit with the result.
	 */
	protected String getAdvancedModeString(String key, String defaultValue) {
		final String SIGNATURE = "getAdvancedModeString(String, String)";
		TRACE.entering(SIGNATURE, new Object[] { key, defaultValue });

		String value = getStringFromTable(advancedParams_, "sftp.addParameterParamName", key,
				"sftp.addParameterParamValue", defaultValue);

		TRACE.exiting(SIGNATURE, value);
		return value;
	}

	protected boolean getAdvancedModeBoolean(String key, boolean defaultValue, int convention) {
		final String SIGNATURE = "getAdvancedModeBoolean(String, boolean, int)";
		TRACE.entering(SIGNATURE, new Object[] { key, new Boolean(defaultValue), new Integer(convention) });

		boolean value = getBooleanFromTable(advancedParams_, "sftp.addParameterParamName", key,
				"sftp.addParameterParamValue", defaultValue, convention);

		TRACE.exiting(SIGNATURE, new Boolean(value));
		return value;
	}

	protected int getAdvancedModeInteger(String key, int defaultValue) throws InvalidTableParameterValueException {
		final String SIGNATURE = "getAdvancedModeInteger(String, int)";
		TRACE.entering(SIGNATURE, new Object[] { key, new Integer(defaultValue) });

		int value = getIntegerFromTable(advancedParams_, "sftp.addParameterParamName", key,
				"sftp.addParameterParamValue", defaultValue);

		TRACE.exiting(SIGNATURE, new Integer(value));
		return value;
	}

	/**
	 * Returns the advanced parameters in a map
	 */
	public Map<String, String> getAdvancedParameters() {
		// Null when advanced mode is off or no table was configured.
		if (advancedParams_ == null) {
			return null;
		}

		String[] col = advancedParams_.getColumnNames();

		// Any other column count is logged and yields null, because rows are read as name and
		// value pairs.
		if (col.length != 2) {
			TRACE.errorT("getAdvancedParameters", "Additional parameters table does not have two columns : {0}", new Object[] { col });
			return null;
		}

		int size = advancedParams_.getRowCount();

		Map<String, String> params = new HashMap<String, String>(size);

		for (int i = 0; i < size; i++) {
			ConfigurationTableRow row = advancedParams_.getRow(i);

			// The first column gives the key and the second the value; a repeated name keeps the
			// value of the last such row.
			params.put(row.getFieldValue(col[0]), row.getFieldValue(col[1]));
		}

		return params;
	}

	@Override
	protected String getAdapterDescription() {
		return "SAP Secure Connectivity Addon SFTP Adapter";
	}

	@Override
	protected void printChannelTypeSpecificInformation(PrintWriter arg0) {
	}

	/**
	 * @return Returns the addDefaultFileExt.
	 */
	public boolean getAddDefaultFileExt() {
		// When the property handler reports TPM enabled, its advance property replaces the channel
		// value. A missing property gives false, and the trimmed text is parsed with
		// Boolean.valueOf, so only a case-insensitive true gives true: " TRUE " gives true, "yes"
		// gives false. Any exception is logged and also gives false.
		if (propHandler.isTPMEnabled()) {
			try {
				String val = propHandler.getAdvanceProperty("addDefaultFileExtension");
				if (val == null)
					return false;

				return Boolean.valueOf(val.trim());
			} catch (Exception e) {
				TRACE.errorT("getAddDefaultFileExt()", e.toString());
			}

			return false;
		}

		return addDefaultFileExt_;
	}
	/**
	 * Reads only the advanced-table value, with no TPM lookup.
	 */
	public boolean addDefaultFileExtensionPIArc(){
		return this.addDefaultFileExtPIArc;
	}

	/**
	 * @return Returns the skipRemoteDirCheck.
	 */
	public boolean getSkipRemoteDirCheck() {
		// Same TPM pattern as getAddDefaultFileExt, keyed skipRemoteDirCheck.
		if (propHandler.isTPMEnabled()) {
			try {
				String val = propHandler.getAdvanceProperty("skipRemoteDirCheck");
				if (val == null)
					return false;

				return Boolean.valueOf(val.trim());
			} catch (Exception e) {
				TRACE.errorT("getSkipRemoteDirCheck()", e.toString());
			}

			return false;
		}

		return skipRemoteDirCheck_;
	}

	/**
	 * @return Returns the receiveBufferSize.
	 */
	public int getReceiveBufferSize() {
		// Under TPM a missing or unparsable value falls back to 65535. For example, "8192 " is
		// trimmed and returns 8192, while "64k" throws NumberFormatException, is logged and
		// returns 65535.
		if (propHandler.isTPMEnabled()) {
			try {
				String val = propHandler.getAdvanceProperty("receiveBufferSize");
				if (val == null)
					return 65535;

				return Integer.valueOf(val.trim());

			} catch (Exception e) {
				TRACE.errorT("getReceiveBufferSize()", e.toString());
			}

			return 65535;
		}

		return receiveBufferSize_;
	}

	/**
	 * Under TPM the value is parsed as a long, and 20160 is returned when it is missing or fails
	 * to parse.
	 */
	public long getDuplicateCheckPersist() {
		if (propHandler.isTPMEnabled()) {
			try {
				String val = propHandler.getAdvanceProperty("duplicateCheckPersist");
				if (val == null)
					return 20 * 7 * 24 * 6;

				return Long.valueOf(val.trim());
			} catch (Exception e) {
				TRACE.errorT("getDuplicateCheckPersist()", e.toString());
			}

			return 20 * 7 * 24 * 6;
		}

		return duplicateCheckPersist_;
	}

	/**
	 * Same TPM boolean pattern as above, keyed usePathForLs.
	 */
	public boolean getUsePathForLs() {
		if (propHandler.isTPMEnabled()) {
			try {
				String val = propHandler.getAdvanceProperty("usePathForLs");
				if (val == null)
					return false;

				return Boolean.valueOf(val.trim());
			} catch (Exception e) {
				TRACE.errorT("getUsePathForLs()", e.toString());
			}

			return false;
		}

		return usePathForLs_;
	}

	/**
	 * Same TPM boolean pattern, keyed ignore.error.cd.
	 */
	public boolean getIgnoreErrorOnCD() {
		if (propHandler.isTPMEnabled()) {
			try {
				String val = propHandler.getAdvanceProperty("ignore.error.cd");
				if (val == null)
					return false;

				return Boolean.valueOf(val.trim());
			} catch (Exception e) {
				TRACE.errorT("getIgnoreErrorOnCD()", e.toString());
			}

			return false;
		}

		return ignoreErrorOnCD_;
	}

	/**
	 * Same TPM boolean pattern, keyed ignore.error.ls.
	 */
	public boolean getIgnoreErrorOnLS() {

		if (propHandler.isTPMEnabled()) {
			try {
				String val = propHandler.getAdvanceProperty("ignore.error.ls");
				if (val == null)
					return false;

				return Boolean.valueOf(val.trim());
			} catch (Exception e) {
				TRACE.errorT("getIgnoreErrorOnLS()", e.toString());
			}

			return false;
		}

		return ignoreErrorOnLS_;

	}

	/**
	 * Same TPM boolean pattern, keyed ignore.error.pwd.
	 */
	public boolean getIgnoreErrorOnPWD() {
		if (propHandler.isTPMEnabled()) {
			try {
				String val = propHandler.getAdvanceProperty("ignore.error.pwd");
				if (val == null)
					return false;

				return Boolean.valueOf(val.trim());
			} catch (Exception e) {
				TRACE.errorT("getIgnoreErrorOnPWD()", e.toString());
			}

			return false;
		}

		return ignoreErrorOnPWD_;

	}
	
	/**
	 * The getters from here to getSkipDirectoryCheck return the values from init directly, without
	 * consulting the property handler.
	 */
	public boolean getAttachmentPrefix(){
		return this.attachmentPrefix;
	}

	public boolean getConnectionModePermanent(){
		return this.connectionModePermanent;
	}
	public int getMaximumConcurrency(){
		return this.maxConcurrency;
	}
	
	public boolean getAuthPrivateKey(){
		return this.privatekeyAuth;
	}

	public String getPrivateKeyView(){
		
		return this.privateKeyView;
	}
	public String getPrivateKeyEntry(){
		return this.privateKeyEntry;
	}
	
	public boolean getSkipPathSeparator(){
		return this.skipPathSeparator;
	}
	public boolean getSkipDirectoryCheck(){
		return this.skipDrirectoryCheck;
	}

	// OSCommand Class
	/**
	 * Container class for configured OS commands.
	 */
	public static class OSCommand {
		private String command_;

		private int timeout_;

		private boolean terminate_;

		/**
		 * Holds one of the PHASE_ bit values; getOSCommands(int) treats it as a bit set.
		 */
		private int phase_;

		/**
		 * Each phase is a distinct bit so a mask can combine them; PHASE_MASK_ANY covers all eight
		 * low bits.
		 */
		public static final int PHASE_PROCESSING_START = 0x01;

		public static final int PHASE_PROCESSING_SUCCESS = 0x02;

		public static final int PHASE_PROCESSING_FAILURE = 0x04;

		public static final int PHASE_MASK_ANY = 0xff;

		protected OSCommand(String command, int timeout, boolean terminate, int phase) {
			command_ = command;
			timeout_ = timeout;
			terminate_ = terminate;
			phase_ = phase;
		}

		/**
		 * Returns the command to call.
		 */
		public String getCommand() {
			return command_;
		}

		/**
		 * Returns the timeout value.
		 */
		public int getTimeout() {
			return timeout_;
		}

		/**
		 * Indicates whether to terminate the OS command after the
		 * timeout.
		 */
		public boolean getTerminate() {
			return terminate_;
		}

		/**
		 * Returns the phase when to execute the OS command.
		 */
		public int getPhase() {
			return phase_;
		}

		/**
		 * Two commands are equal when command text, timeout, terminate flag and phase all match.
		 */
		public boolean equals(Object other) {
			if (!(other instanceof OSCommand)) {
				return false;
			}

			OSCommand otherOSC = (OSCommand) other;

			return command_.equals(otherOSC.command_) && timeout_ == otherOSC.timeout_ && terminate_ == otherOSC.terminate_ && phase_ == otherOSC.phase_;
		}

		public int hashCode() {
			// Sums the same four fields that equals compares, so equal commands get equal hash
			// codes.
			return command_.hashCode() + timeout_ + (terminate_ ? 1 : 0) + phase_;
		}
	}

	/**
	 * Returns a list containing all configured {@link OSCommand OS commands}.
	 */
	private List<OSCommand> getOSCommands(ConfigurationProvider provider) throws ConfigurationException {
		// Reads at most two commands in this list order: the preprocess command tagged
		// PHASE_PROCESSING_START, then the file.execute command tagged PHASE_PROCESSING_SUCCESS.
		final String SIGNATURE = "getOSCommands(ConfigurationProvider)";
		TRACE.entering(SIGNATURE, new Object[] { provider });

		List<OSCommand> result = new LinkedList<OSCommand>();

		try {
			addOSCommand(provider, result, "file.preprocess.execute",
					"file.preprocess.executeTimeout", "file.preprocess.executeTerminateAfterTimeout",
					OSCommand.PHASE_PROCESSING_START);
		} catch (Exception e) {
			// Each command is read in its own try, so a failure is traced and skipped without
			// stopping the other.
			TRACE.catching(SIGNATURE, e);
		}

		try {
			addOSCommand(provider, result, "file.execute", "file.executeTimeout",
					"file.executeTerminateAfterTimeout", OSCommand.PHASE_PROCESSING_SUCCESS);
		} catch (Exception e) {
			TRACE.catching(SIGNATURE, e);
		}

		TRACE.exiting(SIGNATURE, result);
		return result;
	}

	/**
	 * Adds the OS command configured by the specified parameters, if any.
	 */
	private void addOSCommand(ConfigurationProvider provider, List<OSCommand> commands, String osCommandAttr, String timeoutAttr, String terminateAttr, int phase)
			throws ConfigurationException {
		final String SIGNATURE = "addOSCommand(ConfigurationProvider, LinkedList, String, String, String)";
		TRACE.entering(SIGNATURE, new Object[] { provider, commands, osCommandAttr, timeoutAttr, terminateAttr });

		int osCommandTimeout = 0;

		String osCommand = getString(provider, osCommandAttr, "");
		// An unset timeout reads as -1 and is stored as given.
		osCommandTimeout = getInteger(provider, timeoutAttr, -1);
		boolean osCommandTerminate = getBoolean(provider, terminateAttr, false);

		// An empty or missing command adds nothing, so timeout and terminate settings alone never
		// create an entry.
		if (osCommand != null && osCommand.length() > 0) {
			commands.add(new OSCommand(osCommand, osCommandTimeout, osCommandTerminate, phase));
		}
	}

	public boolean isOsCommandtrace() {

		// Same TPM boolean pattern, keyed oscomamnd.trace as in init.
		if (propHandler.isTPMEnabled()) {
			try {
				String val = propHandler.getAdvanceProperty("oscomamnd.trace");
				if (val == null)
					return false;

				return Boolean.valueOf(val.trim());
			} catch (Exception e) {
				TRACE.errorT("isOsCommandtrace()", e.toString());
			}

			return false;
		}

		return oscomamndtrace_;

	}

	/**
	 * Returns an array containing all {@link OSCommand OS commands} for the
	 * specified mask.
	 */
	public OSCommand[] getOSCommands(int phaseMask) {
		List<OSCommand> result = new LinkedList<OSCommand>();

		if (osCommands_ != null) {
			Iterator<OSCommand> osCommands = osCommands_.iterator();

			while (osCommands.hasNext()) {
				OSCommand osCommand = osCommands.next();

				// A command qualifies when all its phase bits lie inside the mask. Phase 0x02 with
				// mask 0x03 gives 0x02 and is kept; with mask 0x01 it gives 0 and is dropped.
				// PHASE_MASK_ANY keeps every command.
				if ((osCommand.getPhase() & phaseMask) == osCommand.getPhase()) {
					result.add(osCommand);
				}
			}
		}

		// Never null: the array is empty when nothing matches or no list was loaded.
		return result.toArray(new OSCommand[0]);
	}

	/**
	 * Returns whether this configuration has OS commands of the specified phase
	 * mask.
	 */
	public boolean hasOSCommands(int phaseMask) {
		// Builds the filtered array and checks its length, so each call rescans the list.
		return getOSCommands(phaseMask).length > 0;
	}

	
}
