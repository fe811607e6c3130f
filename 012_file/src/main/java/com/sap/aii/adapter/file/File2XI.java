package com.sap.aii.adapter.file;

import com.sap.aii.adapter.file.configuration.File2XIConfiguration;
import com.sap.aii.adapter.file.ftp.FTPCl;
import com.sap.aii.adapter.file.io.FileHandle;
import com.sap.aii.adapter.file.monitoring.File2XIAlertContextInformation;
import com.sap.aii.adapter.file.util.RetryAwareSchedule;
import com.sap.aii.af.lib.scheduler.Job;
import com.sap.aii.af.lib.scheduler.JobPool;
import com.sap.aii.af.lib.scheduler.Task;
import com.sap.aii.af.lib.trace.Category;
import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.af.lib.util.configuration.ConfigurationException;
import com.sap.aii.af.lib.util.configuration.ConfigurationNotActivatedException;
import com.sap.aii.af.lib.util.configuration.provider.ConfigurationProvider;
import com.sap.aii.af.service.administration.api.monitoring.ChannelState;
import com.sap.aii.af.service.administration.api.monitoring.MonitoringManagerFactory;
import com.sap.aii.af.service.administration.monitoring.MonitoringAdapterAdminManager;
import com.sap.aii.af.service.administration.monitoring.MonitoringAdapterAdminManagerFactory;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.idmap.MessageIDMapper;
import com.sap.aii.af.service.scheduler.Scheduler;
import com.sap.aii.af.service.util.adapterstatus.AAMStatusMonitor;
import com.sap.aii.af.service.util.adapterstatus.StatusHistory;
import com.sap.aii.af.service.util.adapterstatus.StatusMonitor;
import com.sap.aii.af.service.util.configuration.provider.cpa.CPAConfigurationProvider;
import com.sap.aii.af.service.watchdog.Observable;
import com.sap.aii.af.service.watchdog.Watchdog;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.interfaces.messaging.api.Connection;
import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.guid.IGUID;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.TimeZone;

/**
 * Sender side of the File Adapter, run as a scheduled task.
 */
public class File2XI implements AdapterSender, Observable, Task {

	/**
	 * Exactly-once information: message GUID, pending state and line token.
	 */
	static class EOInformation implements Serializable {
		public String guid;
		public boolean pending;
		public long lineToken;
		public IGUID guidObj;

		/**
		 * Creates an entry that is not pending and has line token 0; both string and object forms
		 * of the GUID are kept so that either can be used without converting again.
		 */
		EOInformation(IGUID guid) {
			this.guidObj = guid;
			this.guid = guid.toString();
			this.pending = false;
			this.lineToken = 0L;
		}

		/**
		 * Same as above, but restores a pending flag and line token given by the caller.
		 */
		EOInformation(IGUID guid, boolean pending, long token) {
			this.guidObj = guid;
			this.guid = guid.toString();
			this.pending = pending;
			this.lineToken = token;
		}
	}

	public static final String VERSION = "4809";

	@SuppressWarnings("unused")
	private static final String VERSION_ID = "$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_file_service/psrv/api/com/sap/aii/adapter/file/File2XI.java#3 $";

	private static final MessageTrace TRACE = new MessageTrace(VERSION_ID);
	private static Category CATEGORY = Categories.FILE;

	// The configuration of this adapter
	private ApplicationServiceContext serviceContext;
	private MessageKey initialPmk;
	private HashWrapper idLog;
	private Channel channel_;
	private ConfigurationProvider provider_;
	private File2XIConfiguration cfg_;

	private boolean firstTime;
	private boolean isNewGuid;
	private boolean isInitialized;
	private boolean inStartupMode;

	private StatusMonitor statusHistory_;
	private Conversion conv;
	private FTPCl ftpClient;

	// The file which is currently processed.

	private FileHandle[] attachedFiles_;

	// it is true, only if the adapter has been started properly, or it is
	// in the running state.
	private boolean running;

	private Properties adapterProperties_;

	private int clusterNodeId_;

	// indicates if the error message was already sent to the message log.
	// Further errors in get(), fileSetup() or postProcessing() shall not be
	// reported over and over again.
	private boolean errorHappened;

	// if anything failed in last timeslice
	private boolean anythingFailed;

	private boolean conversionError_;
	private File2XIAlertContextInformation alertCtx_;

	private SimpleDateFormat dtFormatter;
	private SimpleDateFormat archive_sdf;
	private SimpleDateFormat EO_KEY_DATE_FORMAT;
	private SimpleDateFormat ISO_TIMESTAMP_DATE_FORMAT;

	private static final double PAYLOAD_CONVERSION_FACTOR = 1.5;

	private static final TimeZone TZ_GMT = TimeZone.getTimeZone("GMT");

	private static final String CHANNEL_LOCK_PREFIX = "File2XI_Channel_";

	private static final String TIMESTAMP_POSITION_PREFIX = "prefix";
	private static final String TIMESTAMP_POSITION_SUFFIX = "suffix";
	private static final String MODE_ARCHIVE = "archive";
	private static final String MODE_FAULTY = "faulty";

	private Date startTime;

	private long _chunkCurrentPosition;

	private long lastAlertTime_ = 0L;

	/**
	 * enabling duplicate Check at configuration
	 */
	private boolean _enableDuplicateHandling;

	/**
	 * The default duplicate Threshold for the channel Created from the property
	 * duplicatehandling:duplicateCount
	 */
	private int _default_DuplicateThreshold;

	/**
	 * The current Threshold for the channel which is used in File2XI. default
	 * value: from configuration
	 */
	private int _current_duplicateThreshold = 0;

	/**
	 * should channel be disabled when max duplicate
	 */
	private boolean _disableChannelOnThreshold;

	private boolean _isDuplicate = false;

	final MessageIDMapper messageIdMapper = MessageIDMapper.getInstance();

	static final String DUPLICATE_CHECK = "DupHandle";

	private IGUID _dup_doLoopGUID;

	private FileHandle DupFileInProcess = null;

	private boolean deactivateChannel_duplication = false;

	MonitoringManagerFactory monitoringStatus = MonitoringManagerFactory.getInstance();
	MonitoringAdapterAdminManagerFactory adapterAdminManagerFactory = MonitoringAdapterAdminManagerFactory.getInstance();
	MonitoringAdapterAdminManager adapterAdminManager = adapterAdminManagerFactory.getMonitoringAdapterAdminManager();

	/**
	 * Message Store Connection
	 */
	private Connection msConnection;

	protected Thread myThread_;
	protected Object threadSync_ = new Object();
	protected Watchdog watchdog_;
	protected JobPool jobPool_;
	protected Job myJob_;
	protected RetryAwareSchedule schedule_;

	private FileHandle[] triggerFileHandleList;

	// /////////////////////////////////////////////////////////////////////////////////
	// CONSTRUCTOR
	// /////////////////////////////////////////////////////////////////////////////////

	File2XI(ApplicationServiceContext serviceContext) {
		final String SIGNATURE = "File2XI(ApplicationServiceContext)";

		if (TRACE.beLogged(200)) {
			TRACE.entering(SIGNATURE, new Object[] { serviceContext });
		}

		// The channel stays null until init() assigns it, so getChannel() returns null before
		// that.
		this.channel_ = null;
		this.isInitialized = false;
		this.serviceContext = serviceContext;
		this.running = false;
		this.firstTime = true;
		this.anythingFailed = false;
		this.watchdog_ = Watchdog.getInstance();
		this.jobPool_ = Scheduler.getInstance().getPool();
		// Service properties and cluster id are read once here. Changes made later are not seen by
		// this instance.
		this.adapterProperties_ = this.serviceContext.getServiceState()
				.getProperties();
		this.clusterNodeId_ = this.serviceContext.getClusterContext()
				.getClusterMonitor().getCurrentParticipant().getClusterId();

		TRACE.exiting(SIGNATURE);
	}

	@Override
	public Channel getChannel() {
		return this.channel_;
	}

	// /////////////////////////////////////////////////////////////////////////////////
	// INIT
	// /////////////////////////////////////////////////////////////////////////////////

	@Override
	public String getVersion() {
		return VERSION;
	}

	@Override
	public void init(Channel channel, AdminAdapter handler, boolean startupServer) {
		final String SIGNATURE = "init(Channel, AdminAdapter, boolean)";

		if (TRACE.beLogged(200)) {
			TRACE.entering(SIGNATURE, new Object[] { VERSION, channel.getParty(),
					channel.getService(), channel.getChannelName() });
		}

		// The channel is stored before anything can fail, so getChannel() is valid even if
		// initialization errors out.
		this.channel_ = channel;

		try {
			// Start time of this init run, taken before configuration is read.
			this.startTime = new Date();
			this.provider_ = CPAConfigurationProvider.getInstance(this.channel_);

			// initialize configuration
			try {
				this.cfg_ = new File2XIConfiguration();
				// If this call throws, the assignments below are skipped and the
				// duplicate-handling fields keep their previous or default values.
				this.cfg_.init(this.provider_, this.adapterProperties_);

				this._enableDuplicateHandling = this.cfg_.isEnableDuplicateHandling_();

				this._default_DuplicateThreshold = this.cfg_.getDuplicateCount_();
				this._disableChannelOnThreshold = this.cfg_.isDisableChannelOnDuplicate_();

				// One GUID per init, shared by every duplicate-handling loop of this channel
				// instance.
				this._dup_doLoopGUID = GUIDFactory.getInstance().createGUID();

				this.alertCtx_ = new File2XIAlertContextInformation(this.cfg_);
				this.statusHistory_ = new AAMStatusMonitor(this.alertCtx_);

				// A suspended adapter mode is routed through the ConfigurationException handler
				// below, the same as an invalid configuration.
				if (this.cfg_.checkIfSuspendChannelsForService()) {
					throw new ConfigurationException(
							"Adapter mode 'SUSPENDED' found");
				}
			} catch (ConfigurationException ce) {
				TRACE.catching(SIGNATURE, "SOA.apt_file.0119", ce);

				// Rebuilt here because the exception may have been thrown before the first
				// assignment. The error reports below need a non-null status monitor and alert
				// context.
				this.alertCtx_ = new File2XIAlertContextInformation(this.cfg_);
				this.statusHistory_ = new AAMStatusMonitor(this.alertCtx_);

				// An inactive configuration is not an error state. The channel is reported as
				// INACTIVE and init stops, so isInitialized stays false and errorHappened is not
				// set.
				if ((Object) ce instanceof ConfigurationNotActivatedException) {
					TRACE.infoT(
							SIGNATURE,
							CATEGORY,
							"Channel {0} configuration is inactive - return",
							new Object[] { this.cfg_.getChannelName() });

					this.statusHistory_.reportError(ce, this.alertCtx_);
					
					MonitoringManagerFactory.getInstance().getMonitoringManager().
					reportChannelStatus("http://sap.com/xi/XI/System", "File", 
							channel_, ChannelState.INACTIVE, "CHANNEL_INACTIVE");

					// Leaves idLog, initialPmk, the formatters and the conversion unset for an
					// inactive channel.
					return;
				} else {
					// Any other configuration problem lets init go on, so that the remaining setup
					// errors are also reported. isInitialized is still blocked at the end.
					this.statusHistory_.reportError(ce, this.alertCtx_);
					this.errorHappened = true;
				}
			}

			// Only a StatusHistory has a bounded length; other monitor types keep their own limit.
			if (this.statusHistory_ instanceof StatusHistory) {
				((StatusHistory) this.statusHistory_).setMaxSize(this.cfg_
						.getHistoryLength());
			}

			this.idLog = new HashWrapper();

			// GUID for the initial message key
			File2XI.EOInformation initEo = new File2XI.EOInformation(
					GUIDFactory.getInstance().createGUID());
			// The initial key is OUTBOUND because this side sends files into the messaging system.
			this.initialPmk = new MessageKey(initEo.guid,
					MessageDirection.OUTBOUND);

			// Initialize formatters
			this.dtFormatter = new SimpleDateFormat("yyyyMMddHHmmss");
			// GMT with a literal 'Z' keeps timestamps comparable across cluster nodes in different
			// zones. The result is always 16 characters: 8 date digits, 'T', 6 time digits, 'Z'.
			this.ISO_TIMESTAMP_DATE_FORMAT = new SimpleDateFormat(
					"yyyyMMdd'T'HHmmss'Z'");
			this.ISO_TIMESTAMP_DATE_FORMAT.setTimeZone(TZ_GMT);

			this.EO_KEY_DATE_FORMAT = new SimpleDateFormat("yyyyMMddHHmmss");
			// Exactly-once keys are formatted in GMT so that every node produces the same 14-digit
			// key for the same instant.
			this.EO_KEY_DATE_FORMAT.setTimeZone(TZ_GMT);

			// initialize content conversion if necessary
			if (this.cfg_.useContentConversion()) {
				// Content conversion is set csv2xml only
				TRACE.infoT(SIGNATURE, CATEGORY,
						"Message protocol 'csv2xml' detected");
				try {
					// A conversion failure is reported but does not abort init. It only keeps the
					// channel from being marked initialized.
					this.conv = new Conversion(this.channel_, false,
							true,
							this.cfg_.isFixedStructure());
				} catch (Exception ce) {
					TRACE.catching(SIGNATURE, "SOA.apt_file.0120", ce);
					MessagingException me = new MessagingException(
							ce.toString(), ce);
					me.setErrorCategory("XI_J2EE_ADAPTER_FILE");
					me.setErrorCode("CHANNEL_CONFIGURATION_ERROR");
					me.setErrorSource("File");
					this.statusHistory_.reportError("CHANNEL_CONFIG_ERROR_CONV",
							new Object[] { me }, this.alertCtx_);
					this.errorHappened = true;
				} // try
			} // if

			// Init formatter
			if (this.cfg_.isProcessingModeArchiveOrArchiveWithTimestamp()) {
				// Only created for the archive processing modes; it stays null in every other
				// mode. The trailing underscore separates the timestamp from the file name it
				// prefixes.
				this.archive_sdf = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS_");
			}

			// Initialization counts as successful only when neither the configuration nor the
			// content conversion reported an error.
			if (this.errorHappened) {
				TRACE.errorT(SIGNATURE, CATEGORY, "SOA.apt_file.0000",
						"Configuration error in {0}: {1}", new Object[] {
								this.cfg_.getChannelName(),
								this.statusHistory_.getLastError() });
			} else {
				// This is the only place isInitialized becomes true.
				this.isInitialized = true;
				this.statusHistory_.reportSuccessfulInitialization(this.alertCtx_);
				TRACE.infoT(SIGNATURE, CATEGORY,
						"Channel {0} successfully initialized",
						new Object[] { this.cfg_.getChannelName() });
			}
		} // try
		catch (Exception te) {
			TRACE.catching(SIGNATURE, "SOA.apt_file.0121", te);
			MessagingException me = new MessagingException(te.toString(), te);
			me.setErrorCategory("XI_J2EE_ADAPTER_FILE");
			me.setErrorCode("CHANNEL_CONFIGURATION_ERROR");
			me.setErrorSource("File");
			this.statusHistory_.reportError("CHANNEL_CONFIG_ERROR_UNEXPECTED",
					new Object[] { me }, this.alertCtx_);
		}

		TRACE.exiting(SIGNATURE);
	}

}
