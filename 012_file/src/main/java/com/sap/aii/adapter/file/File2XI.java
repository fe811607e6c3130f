package com.sap.aii.adapter.file;

import com.sap.aii.adapter.file.configuration.File2XIConfiguration;
import com.sap.aii.adapter.file.configuration.FileAdapterConfiguration;
import com.sap.aii.adapter.file.ftp.FTPCl;
import com.sap.aii.adapter.file.ftp.FTPEx;
import com.sap.aii.adapter.file.io.CountingInputStream;
import com.sap.aii.adapter.file.io.ExtendedFileFilter;
import com.sap.aii.adapter.file.io.FileHandle;
import com.sap.aii.adapter.file.io.LocalFileHandle;
import com.sap.aii.adapter.file.io.MaxSizeInputStream;
import com.sap.aii.adapter.file.monitoring.File2XIAlertContextInformation;
import com.sap.aii.adapter.file.util.AAMAwareException;
import com.sap.aii.adapter.file.util.AuditLog;
import com.sap.aii.adapter.file.util.IoUtils;
import com.sap.aii.adapter.file.util.OSCommand;
import com.sap.aii.adapter.file.util.RetryAwareSchedule;
import com.sap.aii.adapter.file.util.locking.LockManager;
import com.sap.aii.adapter.xi.ms.XIMessage;
import com.sap.aii.af.lib.mp.module.ModuleData;
import com.sap.aii.af.lib.mp.module.ModuleException;
import com.sap.aii.af.lib.mp.processor.ModuleProcessorException;
import com.sap.aii.af.lib.mp.processor.ModuleProcessorLocal;
import com.sap.aii.af.lib.scheduler.Job;
import com.sap.aii.af.lib.scheduler.JobPool;
import com.sap.aii.af.lib.scheduler.Task;
import com.sap.aii.af.lib.scheduler.TaskException;
import com.sap.aii.af.lib.trace.Category;
import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.af.lib.util.ChainedException;
import com.sap.aii.af.lib.util.StringUtil;
import com.sap.aii.af.lib.util.UtilException;
import com.sap.aii.af.lib.util.configuration.ConfigurationException;
import com.sap.aii.af.lib.util.configuration.ConfigurationNotActivatedException;
import com.sap.aii.af.lib.util.configuration.provider.ConfigurationProvider;
import com.sap.aii.af.lib.util.io.EncodingConversionInputStream;
import com.sap.aii.af.lib.util.io.StreamConnector;
import com.sap.aii.af.lib.util.system.ThreadUtil;
import com.sap.aii.af.sdk.xi.lang.Binary;
import com.sap.aii.af.sdk.xi.lang.BinaryBufferInputStream;
import com.sap.aii.af.sdk.xi.lang.BinaryBufferOutputStream;
import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.xmb.DynamicConfiguration;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessage;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBParty;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBPayload;
import com.sap.aii.af.sdk.xi.util.AckRequestType;
import com.sap.aii.af.sdk.xi.util.Datetime;
import com.sap.aii.af.sdk.xi.util.IllegalValueException;
import com.sap.aii.af.sdk.xi.util.MessageClass;
import com.sap.aii.af.sdk.xi.util.PayloadType;
import com.sap.aii.af.sdk.xi.util.QualityOfService;
import com.sap.aii.af.service.administration.api.AdminException;
import com.sap.aii.af.service.administration.api.cpa.CPAChannelStoppedException;
import com.sap.aii.af.service.administration.api.cpa.CPAFactory;
import com.sap.aii.af.service.administration.api.monitoring.ChannelDirection;
import com.sap.aii.af.service.administration.api.monitoring.ChannelState;
import com.sap.aii.af.service.administration.api.monitoring.MonitoringManagerFactory;
import com.sap.aii.af.service.administration.api.monitoring.PollingChannelWatchdogFactory;
import com.sap.aii.af.service.administration.api.monitoring.ProcessState;
import com.sap.aii.af.service.administration.monitoring.MonitoringAdapterAdminManager;
import com.sap.aii.af.service.administration.monitoring.MonitoringAdapterAdminManagerFactory;
import com.sap.aii.af.service.auditlog.Audit;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.idmap.IDMap;
import com.sap.aii.af.service.idmap.MessageIDMapper;
import com.sap.aii.af.service.idmap.MessageIDMapperException;
import com.sap.aii.af.service.pmi.PMI;
import com.sap.aii.af.service.scheduler.Scheduler;
import com.sap.aii.af.service.util.AFThreadDispatcher;
import com.sap.aii.af.service.util.adapterstatus.AAMStatusMonitor;
import com.sap.aii.af.service.util.adapterstatus.Status;
import com.sap.aii.af.service.util.adapterstatus.StatusHistory;
import com.sap.aii.af.service.util.adapterstatus.StatusMonitor;
import com.sap.aii.af.service.util.configuration.provider.cpa.CPAConfigurationProvider;
import com.sap.aii.af.service.util.ejb.FastEjbLookup;
import com.sap.aii.af.service.util.transaction.api.TxManager;
import com.sap.aii.af.service.util.transaction.api.TxManagerException;
import com.sap.aii.af.service.util.transaction.api.TxManagerFactory;
import com.sap.aii.af.service.util.transaction.api.TxTicket;
import com.sap.aii.af.service.watchdog.Observable;
import com.sap.aii.af.service.watchdog.Watchdog;
import com.sap.aii.security.lib.util.MD5;
import com.sap.aii.utilxi.base64.api.Base64;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.cluster.ClusterElement;
import com.sap.engine.frame.core.locking.LockException;
import com.sap.engine.frame.core.locking.LockingContext;
import com.sap.engine.frame.core.locking.ServerInternalLocking;
import com.sap.engine.frame.core.locking.TechnicalLockException;
import com.sap.engine.interfaces.messaging.api.APIAccess;
import com.sap.engine.interfaces.messaging.api.APIAccessFactory;
import com.sap.engine.interfaces.messaging.api.Action;
import com.sap.engine.interfaces.messaging.api.Connection;
import com.sap.engine.interfaces.messaging.api.ConnectionFactory;
import com.sap.engine.interfaces.messaging.api.DeliverySemantics;
import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.MessageFactory;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.Party;
import com.sap.engine.interfaces.messaging.api.Payload;
import com.sap.engine.interfaces.messaging.api.Service;
import com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus;
import com.sap.engine.interfaces.messaging.api.exception.DuplicateMessageException;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.api.exception.RetryMode;
import com.sap.engine.interfaces.messaging.api.logger.MessageLogger;
import com.sap.engine.interfaces.messaging.api.pmi.ProcessingMode;
import com.sap.engine.interfaces.messaging.spi.TransportableMessage;
import com.sap.engine.messaging.impl.util.Util;
import com.sap.guid.GUIDFormatException;
import com.sap.guid.GUIDVersionException;
import com.sap.guid.IGUID;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Serializable;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.TreeMap;
import javax.ejb.CreateException;
import javax.ejb.RemoveException;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import org.xml.sax.SAXParseException;

/**
 * Sender side of the File Adapter, run as a scheduled task.
 */
public class File2XI implements AdapterSender, Observable, Task {

	/**
	 * Exactly-once information: message GUID, pending state and line token.
	 */
	static class EOInformation implements Serializable {

        /**
         * The GUID as a string.
         */
        public String guid;

        /**
         * Whether the eo is pending
         */
        public boolean pending;

        /**
         * last line that was transferred
         */
        public long lineToken;

        /**
         * The GUID stored or to be stored in the DB for this eoKey
         */
        public IGUID guidObj;

        /**
         * Constructor that creates a finished status (<i>Pending</i> flag not set).
         */
        EOInformation(IGUID guid) {
            this.guidObj = guid;
            this.guid = guid.toString();
            this.pending = false;
            this.lineToken = 0;
        }

        /**
         * Constructor to initialise all members.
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

    private static final MessageTrace TRACE = new MessageTrace(
            "$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_file_service/psrv/api/com/sap/aii/adapter/file/File2XI.java#3 $");
    /**
     * This category is used for the start and stop trace messages.
     */
    private static Category CATEGORY = Categories.FILE;

    /**
     * Reference to the {@link ApplicationServiceContext}. It is used to obtain
     * the {@link AFThreadDispatcher} for the {@link com.sap.aii.af.lib.scheduler.Job}.
     */
    private ApplicationServiceContext serviceContext;
	
	private MessageKey					initialPmk;

    /*
     * Holds the pending eos, looked up by eo key.
     */
    private File2XI.HashWrapper idLog;

  private Channel          channel_;
	private ConfigurationProvider provider_;

    // channel configuration
    private File2XIConfiguration cfg_;
    private boolean firstTime;
  /**
   * True when the current part got a newly created GUID. It decides how a duplicate key is
   * handled.
   */
  private boolean isNewGuid;
    /**
     * Status variable denoting if the file adapter has been correctly initialized before
     * starting it (executing Job).
     */
    private boolean isInitialized;
    /**
     * Status variable denoting if the adapter is starting up
     */
    private boolean inStartupMode;

    /**
     * Holds the status of this adapter. Error alerts are raised using this given
     * StatusMonitor
     */
    private StatusMonitor statusHistory_;

    private Conversion conv;

	private FTPCl                ftpClient;

    /**
     * Array holding the files associated with data split into additional payload parts
     */
    private FileHandle[] attachedFiles_;
    /**
     * Status variable denoting if the file adapter is started (running).
     */
    private boolean running;

	private Properties adapterProperties_; // reference to ftpClient
    private int clusterNodeId_;

	// indicates if the error message was already sent to the message log.
	// Further errors in get(), fileSetup() or postProcessing() shall not be
	// reported over and over again.
	private boolean errorHappened;
  /**
   * Set by any failure in the round. It makes the round end after the current file.
   */
  private boolean anythingFailed;
    private boolean conversionError_;

    // alert specific informations
    private File2XIAlertContextInformation alertCtx_;

    private SimpleDateFormat dtFormatter;
  private SimpleDateFormat archive_sdf;

    /**
     * Formats the date portion of the eoKey.
     */
    private SimpleDateFormat EO_KEY_DATE_FORMAT;

    private SimpleDateFormat ISO_TIMESTAMP_DATE_FORMAT;

	private static final double PAYLOAD_CONVERSION_FACTOR = 1.5;

	private static final TimeZone TZ_GMT = TimeZone.getTimeZone("GMT");

	private static final String CHANNEL_LOCK_PREFIX = "File2XI_Channel_";

	private static final String TIMESTAMP_POSITION_PREFIX = "prefix";
	private static final String TIMESTAMP_POSITION_SUFFIX = "suffix";
	private static final String MODE_ARCHIVE = "archive";
	private static final String MODE_FAULTY = "faulty";

	/** time of creation, e.g. end of last startup */
	private Date startTime;

    // for chunking: file position of last converted data
    private long _chunkCurrentPosition;
    private long lastAlertTime_ = 0;

	/**
	 * enabling duplicate Check at configuration
	 */
	private boolean _enableDuplicateHandling;
  
  private int _default_DuplicateThreshold;
  /**
   * Needed Data structures for duplicate message handling.
   */
  private int _current_duplicateThreshold = 0;

	/**
	 * should channel be disabled when max duplicate
	 */
	private boolean _disableChannelOnThreshold;

	private boolean _isDuplicate = false;
  final MessageIDMapper messageIdMapper =
    MessageIDMapper.getInstance();

	static final String DUPLICATE_CHECK = "DupHandle";  // Message Mapper instance
  private IGUID _dup_doLoopGUID;
    /**
     * For tracking current file in process.
     */
    private FileHandle DupFileInProcess = null;
    private boolean deactivateChannel_duplication = false;

    MonitoringManagerFactory monitoringStatus = MonitoringManagerFactory.getInstance();
	MonitoringAdapterAdminManagerFactory adapterAdminManagerFactory = MonitoringAdapterAdminManagerFactory.getInstance();
  MonitoringAdapterAdminManager adapterAdminManager =
    adapterAdminManagerFactory.getMonitoringAdapterAdminManager();

    /**
     * MessagingSystem Connection
     */
    private Connection msConnection;

    // 'Task' interface fields
    protected Thread myThread_;
    protected Object threadSync_ = new Object();
    protected Watchdog watchdog_;

    /**
     * Handle to the job pool the adapter's job is submitted to.
     */
    protected JobPool jobPool_;
    /**
     * Handle to the Job to be run by the internal file adapter scheduler.
     */
    protected Job myJob_;
    /**
     * Handle to the reschedule calculator to be passed to the Job being run
     */
    protected RetryAwareSchedule schedule_;

    private FileHandle[] triggerFileHandleList;

	// /////////////////////////////////////////////////////////////////////////////////
	// CONSTRUCTOR
	// /////////////////////////////////////////////////////////////////////////////////

	File2XI(ApplicationServiceContext serviceContext) {
		final String SIGNATURE = "File2XI(ApplicationServiceContext)";

		if (TRACE.beLogged(MessageTrace.SEVERITY_PATH)) {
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

		if (TRACE.beLogged(MessageTrace.SEVERITY_PATH)) {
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

    /**
     * Polls the channel's sources once: checks the configured cluster node, acquires the channel
     * lock where required, reads the files locally or via FTP, optionally filters them by trigger
     * files, processes them and sets up the next run.
     *
     * @see Task#invoke
     */
    public void invoke() throws InterruptedException, TaskException {
        String SIGNATURE = "invoke()";
        if (TRACE.beLogged(MessageTrace.SEVERITY_PATH)) {
            TRACE.entering(SIGNATURE, new Object[]{cfg_.getPartyName(), cfg_.getServiceName(), cfg_.getChannelName()});
        }

        // A task that was never scheduled has no job, and the retry schedule and watchdog setup
        // below assume a scheduled run.
        if (myJob_ == null) {
            TaskException e = new TaskException("The task " + this + " is not scheduled and must not be invoked");
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }
        // remember the thread running this task
        synchronized (threadSync_) {
            myThread_ = Thread.currentThread();
        }
        // set thread name for Thread.dump
        ThreadUtil.ThreadNameTicket threadNameTicket = ThreadUtil.setUniqueAdapterThreadName("File2XI", cfg_.getPartyName(), cfg_.getServiceName(), cfg_.getChannelName());
        boolean clusterLockAcquired = false;
        boolean registerObservable = false;

        try {
            try {
                // check, whether channel should be processed at all
                if (cfg_.getClusterSyncMode() == 3
                        && cfg_.getClusterNodeId() != clusterNodeId_) {

                    boolean nodeAlive = false;

                    // current cluster handle
                    ClusterElement[] survivingElements = serviceContext.getClusterContext().
                            getClusterMonitor().getParticipants();

                    // nodeAlive stays false if no participant matches both the type and the
                    // configured cluster id, which is treated the same as a matching node in
                    // another state.
                    for (int i = 0; i < survivingElements.length; i++) {
                        if (survivingElements[i].getType() == 2
                                && survivingElements[i].getClusterId() == cfg_.getClusterNodeId()) {
                            nodeAlive = survivingElements[i].getState() == 3;
                            break;
                        }
                    }

                    // When failover locking is configured, an unavailable node lets this node fall
                    // through and take over the poll, guarded by the channel lock acquired below;
                    // without failover locking this node only alerts and returns.
                    if (!nodeAlive) {
                        TRACE.warningT(SIGNATURE, CATEGORY,
                                "Channel configured to work at cluster node " + cfg_.getClusterNodeId()
                                        + " which is currently unavailable.");

                        // issue alert, if node is NOT configured to do failover locking
                        if (!cfg_.isNodeFailoverLock()) {
                            // raise alert only if ten minutes elapsed since last one
                            if ((System.currentTimeMillis() - lastAlertTime_) >= 600000L) {
                                statusHistory_.reportError("ERROR_CLUSTER_NODE_UNAVAILABLE", new Object[]{Integer
                                        .toString(cfg_.getClusterNodeId())}, alertCtx_);
                                lastAlertTime_ = System.currentTimeMillis();
                            }

                            TRACE.exiting(SIGNATURE);

                            return;
                        }
                    } else {

                        // reset alert counter
                        lastAlertTime_ = 0;

                        TRACE.exiting(SIGNATURE);

                        return;
                    }
                }

                // acquire the lock for the channel object ID
                if (cfg_.getClusterSyncMode() == 1
                        || (cfg_.getClusterSyncMode() == 3
                        && cfg_.isNodeFailoverLock())) {
                    if (LockManager.acquireLock("XIAFFileAdapter", "File2XI_Channel_" + cfg_.getChannelObjectId())) {
                        clusterLockAcquired = true;
                    } else {
                        TRACE.infoT(SIGNATURE, CATEGORY, "Could not acquire lock for channel, returning");
                        statusHistory_.reportPollingInterval(cfg_.getPollInterval(), alertCtx_);
                        // Resolve possible surplus connections to FTP server
                        // FTP single connect issue
                        if (ftpClient != null && !cfg_.isFtpSingleConnect() && !checkResourceIntegrity(ftpClient)) {
                            reconnect2FTPServer(null);
                        }
                        TRACE.exiting(SIGNATURE);

                        return;
                    }
                }

                // get transaction manager
                TxManager txManager = null;
                LockWrapper lockWrapper = new LockWrapper(cfg_.getLockWait());

                TRACE.infoT(SIGNATURE, CATEGORY,
                        "Start poll sequence for {0}/{1}/{2}: QoS mode:{3} - invoke transaction manager", new Object[]{cfg_
                                .getPartyName(), cfg_.getServiceName(), cfg_.getChannelName(), cfg_.getQoSAsString()});

                // register myself with the watchdog, but only if we're in FTP mode
                if (cfg_.isFtpMode() && cfg_.getFtpTimeout() > 0) {
                    watchdog_.registerObservable(this);
                    registerObservable = true;
                }
                // get transaction manager
                if (cfg_.isExactlyOnce()) { // get transaction manager
                    txManager = TxManagerFactory.getInstance().getTxManager();
                }

                running = true;

                try {
                    boolean filesFound = false;
                    anythingFailed = false;

                    try {
                        // verify that a sender agreement exists for the channel
                        CPAFactory.getInstance().getLookupManager().getBindingByChannelId(cfg_.getChannelObjectId());
                    } catch (CPAChannelStoppedException e) {
                        TRACE.catching(SIGNATURE, "SOA.apt_file.0122", e);
                        anythingFailed = true;
                    } catch (CPAException cpae) {
                        TRACE.catching(SIGNATURE, "SOA.apt_file.0001", cpae);
                        anythingFailed = true;
                        TRACE.errorT(SIGNATURE, CATEGORY, "SOA.apt_file.0001", "Channel "
                                + cfg_.getChannelName() + ": No suitable sender agreement found");
                        // Prepare exception for raising alert + monitoring
                        MessagingException me = new MessagingException(cpae.toString(), cpae);
                        me.setErrorCategory("XI_J2EE_ADAPTER_FILE");
                        me.setErrorCode("BINDING_ERROR");
                        me.setErrorSource("File");
                        statusHistory_.reportError("ERROR_NO_BINDING", new Object[]{me}, alertCtx_);
                    }

                    if (!anythingFailed) {
                        if (cfg_.isFtpMode()) {
                            FileHandle[] fileList = new FileHandle[0];
                            filesFound = false;
                            statusHistory_.reportProcessingStart(alertCtx_);

                            try {
                                // The first run and every single-connect run open a fresh
                                // connection; single-connect runs are disconnected again in the
                                // finally block, so each poll starts unconnected.
                                if (firstTime || cfg_.isFtpSingleConnect()) {
                                    reconnect2FTPServer(null);
                                    firstTime = false;
                                } else if (!cfg_.isFtpSingleConnect() && !checkResourceIntegrity(ftpClient)) {
                                    reconnect2FTPServer(null); // It is supposed that the connection is lost.
                                }

                                if (cfg_.isForcedUTF8()) {
                                    String forceUTF8Result = ftpClient.forceUTF8();

                                    // "200" is the FTP success reply; any other reply is only
                                    // traced and the poll continues without UTF-8 forced.
                                    if (forceUTF8Result.equals("200")) {
                                        TRACE.infoT(SIGNATURE, CATEGORY,
                                                " Command OPTS UTF8 ON was successful. Forcing UTF-8 encoding");
                                    } else {
                                        TRACE.infoT(SIGNATURE, CATEGORY,
                                                " Command OPTS UTF8 ON failed with return code " + forceUTF8Result);
                                    }
                                }

                                ftpClient.setIgnoreChangeDirectory(cfg_.isIgnoreChangeDirectorySet());
                                fileList = getFtpList(ftpClient, cfg_.getFileSources());
                                ftpClient.setIgnoreSourceFileDeletion(cfg_.isIgnoreSourceFileDeletionSet());

                            } catch (Exception e) {
                                TRACE.catching(SIGNATURE, "SOA.apt_file.0002", e);
                                anythingFailed = true;
                                TRACE.errorT(SIGNATURE, CATEGORY, "SOA.apt_file.0002", "Channel "
                                        + cfg_.getChannelName() + ": Error connecting to ftp server '" + cfg_.getFtpHost()
                                        + "': " + e.toString());
                                // Prepare exception for raising alert
                                MessagingException me = new MessagingException(e.toString(), e);

                                me.setErrorCategory("XI_J2EE_ADAPTER_FILE");
                                me.setErrorCode("FTP_ERROR");
                                me.setErrorSource("File");
                                // Raise ERROR_FTP(X) alert
                                statusHistory_.reportError(e instanceof FTPEx ? "ERROR_FTPEX" : "ERROR_FTP", new Object[]{cfg_.getFtpHost(), new Integer(cfg_.getFtpPort()), me}, alertCtx_);
                            }

                            // With trigger files, only files modified strictly before a trigger
                            // file are processed; a file older than several trigger files is added
                            // once per trigger and so appears more than once in tempFileList.
                            if (cfg_.isTriggerFileOption_()) {

                                ArrayList<FileHandle> tempFileList = new ArrayList<FileHandle>();

                                // Without second precision the timestamps from the listing are
                                // compared; with it each file's time is fetched from the server
                                // per file, one round trip per file and trigger.
                                if (!cfg_.isTimestampPrecisionSec()) {

                                    for (FileHandle f : triggerFileHandleList) {
                                        int count = 0;
                                        for (FileHandle fH : fileList)
                                            if (fH.lastModified() < f.lastModified()) {
                                                tempFileList.add(fH);
                                                count++;
                                            }

                                        TRACE.infoT(SIGNATURE, CATEGORY, "SOA.apt_file.0057",
                                                new Object[]{
                                                        "{0} records found for TriggerFile {1} with timestamp",
                                                        new Object[]{count, f.getAbsolutePath(), f.lastModified()}});
                                    }

                                } else {
                                    for (FileHandle f : triggerFileHandleList) {
                                        try {
                                            int count = 0;
                                            long triggerFileTimestamp = ftpClient.getLastModifiedOnTrigger(f.getName());
                                            for (FileHandle fH : fileList)
                                                if (ftpClient.getLastModifiedOnTrigger(fH.getName()) < triggerFileTimestamp) {
                                                    tempFileList.add(fH);
                                                    count++;
                                                }
                                            TRACE.infoT(SIGNATURE, CATEGORY,
                                                    "{0} records found for TriggerFile {1} with timestamp {2}", new Object[]{count, f.getAbsolutePath(), triggerFileTimestamp});
                                        } catch (Exception e) {
                                            anythingFailed = true;

                                            TRACE.errorT(SIGNATURE, CATEGORY, "Error while checking last-modified time( MDTM command ): {0} - cannot proceed", new Object[]{e.toString()});
                                            MessagingException me = new MessagingException("Error while checking last-modified time: "
                                                    + e.toString(), e);
                                            me.setErrorCategory("XI_J2EE_ADAPTER_FILE");
                                            me.setErrorCode("FTP_ERROR");
                                            me.setErrorSource("File");
                                            // Raise ERROR_FTP(X) alert
                                            statusHistory_.reportError(
                                                    (e instanceof FTPEx ? "ERROR_FTPEX" : "ERROR_FTP"),
                                                    new Object[]{cfg_.getFtpHost(), new Integer(cfg_.getFtpPort()), me},
                                                    alertCtx_);

                                        }

                                    }

                                }

                                // Trigger files are deleted even if processing found no older
                                // files, so each trigger is consumed once per successful listing;
                                // a failed deletion only raises an alert.
                                if (!anythingFailed) {
                                    filesFound = tempFileList.size() > 0;
                                    // filesFound ends up true only if at least one file was
                                    // actually processed, not merely listed; this feeds the
                                    // immediate re-poll decision below.
                                    if (filesFound)
                                        filesFound = processFtpList(
                                                tempFileList.toArray(new FileHandle[tempFileList.size()]), lockWrapper,
                                                txManager) > 0;

                                    for (FileHandle f : triggerFileHandleList) {
                                        try {
                                            ftpClient.chdir(f.getDirectory());
                                            ftpClient.delete(f.getName());
                                            TRACE.infoT(SIGNATURE, CATEGORY, "SOA.apt_file.0057",
                                                    new Object[]{"TriggerFile {0} deleted",
                                                            new Object[]{f.getAbsolutePath()}});
                                        } catch (Exception e) {
                                            TRACE.errorT(SIGNATURE, CATEGORY, "SOA.apt_file.0057",
                                                    "Deleting of Trigger file {0} failed - cannot proceed {1}",
                                                    new Object[]{f.getAbsolutePath(), e});
                                            statusHistory_.reportError("UNABLE_TO_DELETE_TRIGGER_FILE",
                                                    new Object[]{f.getAbsolutePath()}, alertCtx_);
                                        }
                                    }
                                }

                            } else {

                                filesFound = fileList.length > 0;

                                if (filesFound)
                                    filesFound = processFtpList(fileList, lockWrapper, txManager) > 0;
                            }

                        } else { // File mode...
                            statusHistory_.reportProcessingStart(alertCtx_);
                            FileHandle[] fileList = new FileHandle[0];

                            // In file mode a listing failure throws and is handled by the outer
                            // catch blocks instead of being reported inline as in FTP mode.
                            fileList = getFileList(cfg_.getFileSources());
                            if (cfg_.isTriggerFileOption_()) {

                                ArrayList<FileHandle> tempFileList = new ArrayList<FileHandle>();

                                for (FileHandle f : triggerFileHandleList) {
                                    int count = 0;
                                    for (FileHandle fH : fileList)
                                        if (fH.lastModified() < f.lastModified()) {
                                            tempFileList.add(fH);
                                            count++;
                                        }

                                    TRACE.infoT(SIGNATURE, CATEGORY, "SOA.apt_file.0057",
                                            new Object[]{"{0} records found for TriggerFile {1} with timestamp",
                                                    new Object[]{count, f.getAbsolutePath(), f.lastModified()}});

                                }
                                filesFound = tempFileList.size() > 0;
                                if (filesFound)
                                    filesFound = processFileList(tempFileList.toArray(new FileHandle[tempFileList.size()]),
                                            lockWrapper, txManager) > 0;

                                // Unlike FTP mode, local trigger files are deleted regardless of
                                // anythingFailed.
                                for (FileHandle f : triggerFileHandleList) {
                                    if (f.delete())
                                        TRACE.infoT(SIGNATURE, CATEGORY, "SOA.apt_file.0057",
                                                new Object[]{"TriggerFile {0} deleted",
                                                        new Object[]{f.getAbsolutePath()}});
                                    else {
                                        TRACE.errorT(SIGNATURE, CATEGORY, "SOA.apt_file.0057",
                                                "Deleting of Trigger file {0} failed - cannot proceed",
                                                new Object[]{f.getAbsolutePath()});
                                        statusHistory_.reportError("UNABLE_TO_DELETE_TRIGGER_FILE",
                                                new Object[]{f.getAbsolutePath()}, alertCtx_);

                                    }

                                }
                            } else {
                                filesFound = fileList.length > 0;

                                if (filesFound)
                                    filesFound = processFileList(fileList, lockWrapper, txManager) > 0;
                            }
                        }
                    }

                    // When the duplication flag is set, success is never reported; a fatal process
                    // state is reported instead.
                    if (!deactivateChannel_duplication) {
                        if (!anythingFailed) {
                            statusHistory_.reportProcessingSuccess(alertCtx_);
                        }
                    } else {
                        monitoringStatus.getMonitoringManager().reportProcessStatus(
                                "http://sap.com/xi/XI/System", "File", ChannelDirection.SENDER, ProcessState.FATAL,
                                "DUP_CHANNEL_INACTIVE");

                    }

                    // Modify retry interval and schedule poll
                    if (filesFound && !cfg_.isProcessingModeTest() && !anythingFailed
                            && cfg_.getMaxNoofFilesPerPolling() == -1) {
                        schedule_.setRetryImmediately();
                    } else {
                        schedule_.setRetry(anythingFailed);
                        if (anythingFailed) {
                            statusHistory_.reportRetryInterval(cfg_.getRetryInterval(), alertCtx_);
                        } else {
                            statusHistory_.reportPollingInterval(cfg_.getPollInterval(), alertCtx_);
                        }
                    }
                } catch (Exception e) {
                    TRACE.catching(SIGNATURE, "SOA.apt_file.0123", e);
                    anythingFailed = true;

                    // exceptions that carry their own resource key are reported with it
                    if (e instanceof AAMAwareException) {
                        AAMAwareException aame = (AAMAwareException) e;
                        statusHistory_.reportError(aame.getRbKey(), aame.getParams(), alertCtx_);
                    } else {
                        MessagingException me = new MessagingException(e.toString(), e); // Prepare exception for alerting
                        me.setErrorCategory("XI_J2EE_ADAPTER_FILE");
                        me.setErrorCode("FILE_PROCESSING_ERROR");
                        me.setErrorSource("File");
                        statusHistory_.reportError("ERROR_PROCESSING", new Object[]{me}, alertCtx_);
                    }

                    TRACE.errorT(SIGNATURE, CATEGORY, "SOA.apt_file.0003", "Channel " + cfg_.getChannelName() + ": File sender adapter interrupted due to error: " + e.toString());

                }
            } catch (Exception e) {
                TRACE.catching(SIGNATURE, "SOA.apt_file.0003", e);
                anythingFailed = true;

                if (e instanceof AAMAwareException) {
                    AAMAwareException aame = (AAMAwareException) e;
                    statusHistory_.reportError(aame.getRbKey(), aame.getParams(), alertCtx_);
                } else {
                    MessagingException me = new MessagingException(e.toString(), e);
                    me.setErrorCategory("XI_J2EE_ADAPTER_FILE");
                    me.setErrorCode("FILE_PROCESSING_ERROR");
                    me.setErrorSource("File");
                    statusHistory_.reportError("ERROR_PROCESSING", new Object[]{me}, alertCtx_);
                }

                TRACE.errorT(SIGNATURE, CATEGORY, "SOA.apt_file.0004", "Channel " + cfg_.getChannelName() + ": File sender adapter interrupted due to error: " + e.toString());

                if (cfg_.isFtpMode()) {
                    disconnectFTPServer();
                }
            } catch (OutOfMemoryError e) {
                TRACE.catching(SIGNATURE, "SOA.apt_file.0003", e);
                anythingFailed = true;

                TRACE.errorT(SIGNATURE, CATEGORY, "SOA.apt_file.0004", "Channel " + cfg_.getChannelName() + ": File sender adapter interrupted due to error: " + e.toString());

                if (cfg_.isFtpMode()) {
                    disconnectFTPServer();
                }
            }

        } finally {
            // release lock, if acquired
            if (clusterLockAcquired) {
                TRACE.infoT(SIGNATURE, CATEGORY, "Releasing channel lock");
                LockManager.releaseLock("XIAFFileAdapter", "File2XI_Channel_" + cfg_.getChannelObjectId(), true);
            }

            // FTP single connect issue
            if (cfg_.isFtpMode() && cfg_.isFtpSingleConnect()) {
                disconnectFTPServer();
            }

            // unregister at watchdog
            if (cfg_.isFtpMode() && cfg_.getFtpTimeout() > 0 && registerObservable) {
                watchdog_.unregisterObservable(this);
            }

            // reset context information used for alerts
            alertCtx_ = new File2XIAlertContextInformation(cfg_);

            synchronized (threadSync_) {
                // reset thread in order to mark this task as finished
                threadNameTicket.restoreThreadName();
                myThread_ = null;
            }
        }

        TRACE.infoT(SIGNATURE, CATEGORY, "Channel {0}: Finished processing", new Object[]{cfg_.getChannelName()});

        TRACE.exiting(SIGNATURE);

    }

  /**
   * List of files for a set of configured file sources.
   *
   * @return the file handles found in the configured source directories
   */
  private FileHandle[] getFileList(File2XIConfiguration.FileSource[] fileSources) {

    String SIGNATURE = "getFileList(File2XIConfiguration.FileSource[])";
    if (TRACE.beLogged(MessageTrace.SEVERITY_PATH)) {
      TRACE.entering(SIGNATURE, new Object[]{ fileSources });
    }

    List<FileHandle> fileList = new ArrayList<FileHandle>();
    for (int i = 0; i < fileSources.length; i++) {
      File2XIConfiguration.FileSource fileSource = fileSources[i];
      ExtendedFileFilter filter = fileSource.getFileFilter();
      File dir = new File(fileSource.getSourceDir());
      if (!dir.exists()) {
        TRACE.errorT(
          SIGNATURE,
          CATEGORY,
          "SOA.apt_file.0005",
          "Channel " + cfg_.getChannelName() + ": " + "Directory " + fileSource.getSourceDir() + " does not exist");

        statusHistory_.reportError("ERROR_NO_SUCH_DIRECTORY", new Object[]{ fileSource.getSourceDir()}, alertCtx_);
        // A missing or non-directory source is reported and flagged, but the remaining sources are
        // still listed.
        anythingFailed = true;
      } else if (!dir.isDirectory()) {
        //configured source directory is not a directory
        TRACE.errorT(
          SIGNATURE,
          CATEGORY,
          "SOA.apt_file.0006",
          "Channel "
            + cfg_.getChannelName()
            + ": "
            + "Configured source directory '"
            + fileSource.getSourceDir()
            + "' is not a directory");
        statusHistory_.reportError("ERROR_DIR_IS_A_FILE", new Object[]{ fileSource.getSourceDir()}, alertCtx_);
        anythingFailed = true;
      } else {
        // listFiles returns null on an I/O error, which is treated as an empty directory.
        File[] dirList = dir.listFiles(filter);
        if (dirList != null) {
          for (int j = 0; j < dirList.length; j++) {
            fileList.add(new LocalFileHandle(dirList[j]));
          }
        }
        // Trigger files are listed per directory, so with several sources only the last existing
        // directory's triggers are kept.
        if (cfg_.isTriggerFileOption_()) {
          File[] triggerFileList = dir.listFiles(new FilenameFilter() {
            public boolean accept(File dir, String name) {
              // Matching is case-insensitive, using the English locale so lowercasing does not
              // vary with the platform default.
              return name.toLowerCase(Locale.ENGLISH).endsWith(".trigger");
            }
          });

          ArrayList<FileHandle> tempTriggerFileHandleList = new ArrayList<FileHandle>();
          if (triggerFileList != null) {
            for (int j = 0; j < triggerFileList.length; j++) {
              tempTriggerFileHandleList.add(new LocalFileHandle(triggerFileList[j]));
            }
          }
          triggerFileHandleList = tempTriggerFileHandleList.toArray(new FileHandle[tempTriggerFileHandleList.size()]);
        }
        TRACE.infoT(SIGNATURE, CATEGORY, "Found {0} file(s) for file source {1}", new Object[]{ new Integer(dirList == null ? 0 : dirList.length), fileSource });
      }
    }
    FileHandle[] result = fileList.toArray(new FileHandle[0]);
    if (TRACE.beLogged(MessageTrace.SEVERITY_PATH)) {
      TRACE.exiting(SIGNATURE, result);
    }
    return result;
  }

  FileHandle[] getFtpList(FTPCl ftpCl, File2XIConfiguration.FileSource[] fileSources) throws FTPEx, IOException, ParseException {

    String SIGNATURE = "getFtpList(FTPCl ftpCl, File2XIConfiguration.FileSource[])";
    if (TRACE.beLogged(MessageTrace.SEVERITY_PATH)) {
      TRACE.entering(SIGNATURE, new Object[]{ fileSources });
    }

    List<FileHandle> fileList = new ArrayList<FileHandle>();
    for (int sourceIndex = 0; sourceIndex < fileSources.length; sourceIndex++) {
      List<FileHandle> newFileList = getFtpListInSequence(ftpCl, fileSources[sourceIndex]);
      if (newFileList != null) {
        fileList.addAll(newFileList);
      }
    }
    if (cfg_.isTriggerFileOption_()) {
      // FTP trigger files come from one dedicated trigger source rather than from each file
      // source.
      triggerFileHandleList = getFtpListInSequence(ftpCl, cfg_.getTriggerFileSource()).toArray(new FileHandle[0]);

    }
    FileHandle[] result = fileList.toArray(new FileHandle[0]);
    if (TRACE.beLogged(MessageTrace.SEVERITY_PATH)) {
      TRACE.exiting(SIGNATURE, result);
    }
    return result;
  }

  /**
   * Method for reading a chunk from a stream into memory
   *
   * @param is      stream to be read from
   * @param chunkSize  maximum size in bytes for the message which is created
   * @param breadmax  maximum number of bytes which can be read from <code>is</code>
   * @param _tbc      'to be continued' token a boolean field of size 1, carries the info for this call if there is more input to be read
   * @param _isToken   'invokeSubsequent' token, a long field of size 1, carries the info about how many bytes have to be skipped
   * @return the bytes read for this chunk
   * @throws Exception if reading from the stream fails
   */
  private Binary readChunk(InputStream is, int chunkSize, long breadmax, boolean[] _tbc, long[] _isToken) throws Exception {
    String SIGNATURE = "readChunk()";
    byte[] binDocument = new byte[chunkSize];
    if (TRACE.beLogged(MessageTrace.SEVERITY_PATH)) {
      TRACE.entering(SIGNATURE, new Object[]{ new Integer(chunkSize)});
    }
    // With no caller token a local one is used, so no recovery happens and the results reach only
    // the instance position field.
    if (_tbc == null) {
      _tbc = new boolean[1];
    }
    if (_isToken == null) {
      _isToken = new long[1];
    }
    // Recovery applies only when more input was expected and the token disagrees with this
    // instance's own position, as when a new instance resumes a partly sent file; the stream is
    // then assumed to start at byte zero, so the already sent bytes are skipped.
    boolean recoveryMode = (_tbc[0] && _isToken[0] != _chunkCurrentPosition);
    if (recoveryMode) {
      TRACE.infoT(SIGNATURE, CATEGORY, "Recovery mode identified - skip first " + _isToken[0] + " bytes of file");
      // The skip count is not checked, so a short skip leaves the stream before the intended
      // position.
      is.skip(_isToken[0]);
    }
    int offset = 0, len = 0;
    // A single read may return fewer bytes than asked, so reading repeats until the buffer is full
    // or the stream ends (-1).
    do {
      len = is.read(binDocument, offset, chunkSize - offset);

      if (len > -1) {
        offset += len;
        TRACE.infoT(SIGNATURE, CATEGORY, "Read " + len + " bytes from file stream");
      }

    } while (offset < chunkSize && len > -1);
    // A short chunk means end of stream was hit; a chunk exactly filling the buffer is reported as
    // full even if it was the last.
    if (offset < chunkSize) {
      TRACE.infoT(SIGNATURE, CATEGORY, "Finished reading last chunk of file with length " + offset + " bytes");
    } else {
      TRACE.infoT(SIGNATURE, CATEGORY, "Finished reading chunk of file with length " + chunkSize + " bytes");
    }
    // The token counts every byte consumed from the file so far, e.g. 3 prior chunks of 1000 plus
    // 400 now gives 3400; the caller passes it back on the next call.
    _isToken[0] = _isToken[0] + offset;
    // current position in chunk reading has changed, need to update instance field
    _chunkCurrentPosition = _isToken[0];
    // More input is signalled while the total read stays below breadmax, e.g. 3400 of 5000 bytes
    // sets it true, 5000 of 5000 sets it false.
    _tbc[0] = _isToken[0] < breadmax;
    if (TRACE.beLogged(MessageTrace.SEVERITY_PATH)) {
      TRACE.exiting(SIGNATURE, new Integer(offset));
    }
    // Only the filled part of the buffer is wrapped, so a last chunk of 400 bytes yields 400
    // bytes, not chunkSize.
    return new Binary(binDocument, 0, offset);
  }

    /**
     * Process the files in the given list.
     *
     * @param fileList   list of files to process
     * @param lockWrapper a utility for locking files
     * @param txm        transaction manager, may be <code>null</code>
     * @return number of files processed
     * @throws LockException
     * @throws TechnicalLockException
     * @throws GUIDFormatException
     * @throws GUIDVersionException
     * @throws ParseException
     * @throws TxManagerException
     * @throws AAMAwareException
     * @throws IOException
     */
    private int processFileList(FileHandle[] fileList, LockWrapper lockWrapper, TxManager txm)
            throws LockException, TechnicalLockException, GUIDFormatException, GUIDVersionException, ParseException,
            TxManagerException, AAMAwareException, IOException {
        final String SIGNATURE = "processFileList()";
        final String PROCESS_STATE_PROCESSED = "PROCESSED";
        InputStream fis = null;
        boolean completed = false;
        boolean confirmed = false;

        // established message key
        MessageKey pmk = null;
        String eoKey = null;
        IGUID eoGuid = null;

        String fipn = "";
        long oldsize = 0L;
        long oldLastModification = 0L;
        long cursize = 0L;
        long curLastModified = 0L;

        // default: not permanent error
        boolean permanentError = false;

        TRACE.entering(SIGNATURE);

        TreeMap<Object, FileHandle> orderedFiles = new TreeMap<Object, FileHandle>();
        TreeMap<Object, FileHandle> filesListtobeProcessed = null;
        Hashtable<String, String> moduleParameters = new Hashtable<String, String>();
        TxTicket txT = null;
        int filesProcessed = 0;
        int maxFilesPerPolling = cfg_.getMaxNoofFilesPerPolling();
        // Example: with 10 files and a maximum of 3, the first 3 in sort order are processed. A
        // maximum of -1 means all files.
        int filesTobeprocessed = fileList.length > maxFilesPerPolling ? maxFilesPerPolling : fileList.length;
        try {
            for (int i = 0; i < fileList.length; i++) {
                TRACE.infoT(SIGNATURE, CATEGORY, "File: {0}", new Object[] { fileList[i].getAbsolutePath() });
                // Files are ordered by name, or by a key of timestamp plus name. The timestamp is
                // compared as text: 999 sorts after 1000 because the digit counts differ.
                if (cfg_.isProcessingOrderByName()) {
                    orderedFiles.put(fileList[i], fileList[i]);
                } else {
                    orderedFiles.put((new Long(fileList[i].lastModified()).toString() + fileList[i].getName()), fileList[i]);
                }
            }

            filesListtobeProcessed = new TreeMap<Object, FileHandle>();
            if (maxFilesPerPolling != -1) {
                // Other negative values trace an error and leave the list empty, so nothing is
                // processed this run.
                if (maxFilesPerPolling > -1) { // selected and valid number of files for processing
                    TRACE.debugT(SIGNATURE, "Maximum files per polling is set to " + maxFilesPerPolling
                            + ". First " + maxFilesPerPolling + " files will be processed.");
                    Iterator it2 = orderedFiles.keySet().iterator();
                    while (it2.hasNext()) {
                        Object obj = it2.next();
                        filesListtobeProcessed.put(obj, orderedFiles.get(obj));
                        if (filesListtobeProcessed.size() == filesTobeprocessed) {
                            break;
                        }
                    }
                } else { // invalid number of files
                    TRACE.errorT(SIGNATURE, "Maximum files per polling is set to " + maxFilesPerPolling
                            + ". Set a positive integer value for the parameter.");
                }
            } else { // Processing all files
                filesListtobeProcessed.putAll(orderedFiles);
            }

            for (Iterator<Object> it = filesListtobeProcessed.keySet().iterator(); it.hasNext();) {
                alertCtx_ = new File2XIAlertContextInformation(cfg_);
                completed = false;
                confirmed = false;
                fis = null;
                pmk = null;
                try {
                    boolean[] tbc = new boolean[1];
                    long[] fisToken = new long[1];
                    String state;
                    IGUID doLoopGuid = null;
                    FileHandle fileInProcess = null;
                    permanentError = false;
                    try {
                        EOInformation eoInfo;

                        // copy file attributes in temporary attributes to prevent changes
                        // while processing
                        fileInProcess = filesListtobeProcessed.get(it.next());
                        DupFileInProcess = fileInProcess;
                        Date dt = new Date(fileInProcess.lastModified());
                        fipn = fileInProcess.getAbsolutePath();
                        moduleParameters.put("FileName", fipn);

                        // wrapped in LockWrapper
                        eoKey = getFileEoKey(fileInProcess);
                        // The lock is per eoKey. Without EOIO a locked file is simply skipped.
                        // With EOIO the run stops so that no later file can overtake it.
                        boolean gotIt = lockWrapper.lock(eoKey);
                        if (!gotIt) {
                            if (!cfg_.isQoS_EOIO()) {
                                TRACE.infoT(SIGNATURE, CATEGORY,
                                        "Could not get lock for key {0} in DB, continue with next file",
                                        new Object[] { eoKey });
                                continue;  // skipping files which are locked.
                            } else {
                                TRACE.infoT(SIGNATURE, CATEGORY,
                                        "Could not get lock for key {0} in DB, break to keep EOIO order",
                                        new Object[] { eoKey });
                                return filesProcessed;
                            }
                        }

                        if (cfg_.getTestSleep() > 0) {
                            // just for testing ...
                            try {
                                Thread.sleep(cfg_.getTestSleep());
                            } catch (InterruptedException ie) {
                            }
                        }

                        // if processingMode 'readonly' the file should be readable AND writable -
                        // but we get the EOIO lock to check for another adapter doing the same thing
                        if (cfg_.isProcessingModeReadonly() && !fileInProcess.canWrite()) {
                            // file already processed by another Adapter?
                            TRACE.infoT(SIGNATURE, CATEGORY,
                                    "File '" + fipn + "' already set to read-only, proceed with next file",
                                    new Object[] { eoKey });
                            continue;
                        }

                        // skipping empty files, if configured
                        if (cfg_.skipEmptyFiles() && fileInProcess.length() == 0) {
                            TRACE.infoT(
                                    SIGNATURE,
                                    CATEGORY,
                                    "File {0} is empty - skipping",
                                    new Object[] { fileInProcess.getAbsolutePath() });
                            continue;
                        }

                        // get GUID previously assigned for this eokey
                        eoInfo = determineGuid(eoKey);
                        eoGuid = eoInfo.guidObj;

                        if (eoInfo != null) {
                            // copy the *last* lineToken value from this stored status.
                            // In case of failing chunks this value will be written to the idLog if next
                            // processing of this file fails ...
                            fisToken[0] = eoInfo.lineToken;
                            tbc[0] = eoInfo.pending;
                        } else {
                            // this is the first retrieval of the current EO File, so there's no lineToken
                            // stored at the moment ...
                            fisToken[0] = 0;
                            tbc[0] = false;
                        }

                        alertCtx_.setMessageId(eoGuid.toString());

                        // A status stored under the GUID means the file was already processed and
                        // confirmed, so it is skipped. It is marked completed and confirmed so
                        // that the finally block releases the eoKey.
                        if ((state = idLog.getStatus(eoGuid.toString())) != null) {
                            // not a new GUID (DB entry exists), but processing may be done?
                            initialPmk = null;
                            TRACE.infoT(SIGNATURE, CATEGORY,
                                    "Found status {0} for message guid {1}, continue with next",
                                    new Object[] { state, eoGuid.toString() });
                            completed = true;
                            confirmed = true;
                            anythingFailed = false;
                            continue;
                        }

                        TRACE.infoT(
                                SIGNATURE,
                                CATEGORY,
                                "Process file {0} with size {1}, timestamp {2} as {3} file in {4} mode",
                                new Object[] { fileInProcess.getAbsolutePath(), new Long(fileInProcess.length()),
                                        dtFormatter.format(dt), (cfg_.isBinaryFile() ?  "binary " : "text "),
                                        (cfg_.isExactlyOnce() ? "'exactly once'" : "'best effort'") });

                        // This is checked once the GUID is known but before any message key,
                        // command or stream is created, so stopping leaves the file untouched.
                        if (!running) {
                            TRACE.infoT(SIGNATURE, CATEGORY, "file adapter processing for channel "
                                    + cfg_.getChannelName() + " stopped (5)");
                            return filesProcessed;
                        }
                        pmk = new MessageKey(eoGuid.toString(), MessageDirection.OUTBOUND);
                        initialPmk = pmk;

                        // the first send loop uses the GUID stored for this eoKey
                        doLoopGuid = eoGuid;

                        // check if new message needed (handleDuplicates will determine that), or this
                        // file is a duplicate that needs to be ignored
                        boolean ignore = handleDuplicates(eoKey, pmk, fileInProcess, eoGuid);
                        if (ignore) {
                            AuditLog.addAuditLog(pmk, cfg_.getQoSAsString(), AuditLogStatus.WARNING,
                                    SIGNATURE, "The current duplicate message will be ignored.");
                            this.monitoringStatus
                                    .getMonitoringManager()
                                    .reportProcessStatus("http://sap.com/xi/XI/System", "File",
                                            ChannelDirection.SENDER, ProcessState.ERROR,
                                            "WARNING_DUPLICATE");
                            confirmed = true;
                            completed = true;
                            continue;
                        }

                        // OS commands to run before processing (type 1)
                        if (fisToken[0] == 0 && cfg_.hasOSCommands(1)) {
                            FileAdapterConfiguration.OSCommand[] cmds = cfg_.getOSCommands(1);
                            for (int i = 0; i < cmds.length; i++) {
                                OSCommand.exec(cmds[i], fileInProcess, pmk, cfg_.getQoSAsString(),cfg_.isOsCommandtrace());
                            }
                        }

                        if (cfg_.useChunkMode()) {
                            TRACE.infoT(SIGNATURE, CATEGORY, "Chunk Mode for file transfer set");
                            // varying position, to be added to all returned values
                            _chunkCurrentPosition = 0;
                            // if MaxFileSize is set with Chunkmode, first check the size without xml conversion and skip the file
                            if (cfg_.hasMaxFileSize() && cfg_.isCheckMaxFileSizeWithChunk()) {
                                    // fis is still null here. The size check runs on the file
                                    // handle before any stream is opened.
                                    compareFileSizeWithChunk(fis, fileInProcess, pmk);
                            }
                        }

                        fis = fileInProcess.getInputStream();

                        // if modification check is enabled, wrap input stream in a CountingInputStream
                        // so that we can check the number if bytes we really read afterwards
                        if (this.cfg_.getCheckFileModificationInterval() > 0) {
                            fis = new CountingInputStream(fis);
                        }

                    } catch (FileNotFoundException fnfe) {
                        // A missing file, for example one removed by another process after the
                        // listing, is not an error. An existing file that cannot be opened is
                        // logged as a likely permission problem. In both cases the file is passed
                        // over.
                        if (fileInProcess.exists()) {
                            // found(!), but could not be opened ==> permission problem
                            TRACE.catching(SIGNATURE, "SOA.apt_file.0007", fnfe);
                            // Reported as a permission problem because the file exists but could
                            // not be opened.
                            TRACE.errorT(SIGNATURE, CATEGORY, "SOA.apt_file.0007",
                                    "Could not open file '" + fileInProcess.getAbsolutePath()
                                            + "' for reading. Possible permission problem.");
                        } else {
                            TRACE.infoT(
                                    SIGNATURE,
                                    CATEGORY,
                                    "File '" + fileInProcess.getAbsolutePath()
                                            + "' not found - continue with next");
                        }
                        // handle as completed, this is really not an error condition
                        completed = true;
                        confirmed = true;
                        continue;
                    } catch (Exception t) {
                        if (t instanceof AAMAwareException) {
                            anythingFailed = true;
                            AAMAwareException aame = (AAMAwareException) t;
                            statusHistory_.reportError(aame.getRbKey(), aame.getParams(), alertCtx_);
                        } else {
                            TRACE.errorT(SIGNATURE, CATEGORY, "SOA.apt_file.0008", "Retrieving file '"
                                    + fileInProcess.getAbsolutePath() + "' failed unexpectedly with "
                                    + t.toString());
                            TRACE.catching(SIGNATURE, "SOA.apt_file.0008", t);
                            anythingFailed = true;

                            MessagingException me = new MessagingException(t.toString(), t);
                            me.setErrorCategory("XI_J2EE_ADAPTER_FILE");
                            me.setErrorCode("FILE_PROCESSING_ERROR");
                            me.setErrorSource("File");
                            statusHistory_.reportError("ERROR_FILE_PROCESSING", new Object[] {
                                    fileInProcess.getAbsolutePath(), me }, alertCtx_);
                        }
                        // In non-blocking mode a failed file does not stop the run, and later
                        // files are still tried.
                        if (cfg_.isNonBlockMode()) {
                            continue;
                        }
                        return filesProcessed;
                    }

                    // got to this point, let's send one message
                    filesProcessed++;

                    // check file modification if configured
                    if (this.cfg_.getCheckFileModificationInterval() > 0) {

                        // The size and timestamp are taken after the stream was opened. Then the
                        // code sleeps and compares them again, so a file still being written is
                        // not sent as a partial copy.
                        oldsize = fileInProcess.length();

                        // get last modification timestamp
                        curLastModified = fileInProcess.lastModified();
                        oldLastModification = curLastModified;
                        TRACE.infoT(
                                SIGNATURE,
                                Categories.FILE,
                                "File modification check enabled, sleeping {0} msecs before size check of ''{1}''",
                                new Object[] { new Integer(this.cfg_.getCheckFileModificationInterval()),
                                        fileInProcess.getName() });

                        // in case that an error occurs, keep the pmk (for audit log flush)
                        AuditLog.addAuditLog(pmk, cfg_.getQoSAsString(), AuditLogStatus.SUCCESS, SIGNATURE,
                                "File modification check enabled, sleeping {0} msecs before size check of ''{1}''",
                                new Object[] { new Integer(this.cfg_.getCheckFileModificationInterval()),
                                        fileInProcess.getName() });
                        ThreadUtil.safeSleep(this.cfg_.getCheckFileModificationInterval());

                        File curFile = new File(fileInProcess.getAbsolutePath());
                        cursize = curFile.length();
                        curLastModified = curFile.lastModified();
                        // If nothing seemed to change, the size is read once more after 10 ms.
                        // Only the size is checked again, not the timestamp.
                        if (cursize == oldsize && curLastModified == oldLastModification) {
                            // retry size check for a final solution
                            ThreadUtil.safeSleep(10L);
                            cursize = new File(fileInProcess.getAbsolutePath()).length();
                        }

                        TRACE.infoT(SIGNATURE, CATEGORY,
                                "checkFileModification: {2}: current file size = {0}, expected file size = {1}",
                                new Object[] { new Long(cursize), new Long(oldsize), fileInProcess.getName() });

                        // Either branch returns, and this ends the whole polling run, not just
                        // this file. Setting the ignore flag changes only the severity logged, not
                        // the outcome.
                        if (oldsize != cursize || oldLastModification != curLastModified) {
                            if (!cfg_.isIgnoreFileModificationError()) {
                                String strError = "Channel " + cfg_.getChannelName() + ": Sending file \""
                                        + fileInProcess.getName() + "\" failed: "
                                        + "File has been modified during processing. Expected " + oldsize
                                        + " bytes, found " + cursize + " bytes - Retrying";

                                TRACE.errorT(SIGNATURE, CATEGORY, "SOA.apt_file.0010", strError);
                                TRACE.debugT(
                                        SIGNATURE,
                                        "Expected last modification timestamp was "
                                                + oldLastModification + " . File was currently changed at timestamp "
                                                + curLastModified
                                                );
                                AuditLog.addAuditLog(
                                        pmk,
                                        cfg_.getQoSAsString(),
                                        AuditLogStatus.ERROR,
                                        SIGNATURE,
                                        "FILE_ERR_048",
                                        new Object[] { cfg_.getChannelName(), fileInProcess.getName(),
                                                new Long(oldsize), new Long(cursize) });

                                statusHistory_.reportError("ERROR_FILE_MODIFIED", new Object[] {
                                        fileInProcess.getName(), new Long(oldsize), new Long(cursize) },
                                        alertCtx_);
                                anythingFailed = true;

                                return filesProcessed;
                            } else
                            // if 'ignoreFileModification' is configured, generate just a warning ...
                            {
                                String strWarn = "Channel " + cfg_.getChannelName() + ": Sending file \""
                                        + fileInProcess.getName()
                                        + "\" has been modified during processing. Expected " + oldsize
                                        + " bytes, found " + cursize + " bytes - Retrying ";

                                TRACE.warningT(SIGNATURE, CATEGORY, strWarn);

                                AuditLog.addAuditLog(pmk, cfg_.getQoSAsString(), AuditLogStatus.WARNING,
                                        SIGNATURE, strWarn);
                                anythingFailed = true;
                                return filesProcessed;
                            }
                        }
                    }

                    Binary binDocument = null;
                    Binary archiveDocument = null;

                    // indicator whether commit or rollback will be done
                    completed = false;

                    do {
                        // save previous values for eokey storage (in combination with the lineToken for
                        // chunked messages)
                        boolean lastTbc = tbc[0];
                        long lastToken = fisToken[0];

                        completed = false;

                        if (txm != null) {
                            TRACE.infoT(SIGNATURE, CATEGORY, "Begin transaction");
                            txT = txm.beginTransaction();
                        }

                        // A null GUID means this is a follow-up part, so a new message key is made
                        // and flagged as new, which changes how a later DuplicateMessageException
                        // is treated.
                        if (doLoopGuid == null) {
                            // no GUID for this send loop yet: create a new message key
                            doLoopGuid = GUIDFactory.getInstance().createGUID();
                            pmk = new MessageKey(doLoopGuid.toString(), MessageDirection.OUTBOUND);

                            // indicator for later error processing of duplicate message keys
                            isNewGuid = true;
                            //If new message then add PMK
                            TRACE.infoT(SIGNATURE, CATEGORY, "Create new message GUID {0}",
                                    new Object[] { doLoopGuid.toString() });
                            try {
                                // The agent is registered with the GUID in hex form, unlike the
                                // MessageKey used for sending, which uses toString(). Failures are
                                // only traced so that sending can still go ahead.
                                PMI.invokeAdapterInboundAgent(new MessageKey(doLoopGuid.toHexString(),
                                        MessageDirection.OUTBOUND), "File",
                                        cfg_.isExactlyOnce() ? ProcessingMode.ASYNC : ProcessingMode.SYNC,
                                        cfg_.getQoSAsString(), "", "");
                            } catch (Exception t) {
                                TRACE.catching(SIGNATURE, "SOA.apt_file.0124", t);
                            }
                        }

                        // special flag indicating that no message needs to be sent for this EO parsing run
                        // (e.g. if EO contains just an empty document)
                        boolean noMessage = false;

                        if (cfg_.useChunkMode()) {

                            if (!running) {
                                TRACE.infoT(SIGNATURE, CATEGORY, "file adapter processing stopped from "
                                        + "configuration in chunk mode (2)");
                                break;
                            }

                            try {
                                TRACE.infoT(SIGNATURE, CATEGORY, "Chunk mode: Entering chunk routine"
                                        + (tbc[0] ? (" (continued at " + fisToken[0] + ") ") : ""));
                                // MaxSizeInputStream caps how much is read at the configured
                                // maximum file size. tbc and fisToken are updated in place: the
                                // chunk reader sets whether more data follows and the position
                                // reached.
                                binDocument = readChunk(new MaxSizeInputStream(fis, cfg_.getMaxFileSize()),
                                        cfg_.getChunkSize(), fileInProcess.length(), tbc, fisToken);

                                TRACE.infoT(SIGNATURE, CATEGORY,
                                        "Chunk mode: Finished chunk routine successfully");

                            } catch (Exception e) {
                                TRACE.catching(SIGNATURE, "SOA.apt_file.0009", e);

                                anythingFailed = true;
                                permanentError = true;

                                TRACE.errorT(SIGNATURE, CATEGORY, "SOA.apt_file.0009", "Channel "
                                        + cfg_.getChannelName()
                                        + ": Chunk mode - reading chunk of file content failed around "
                                        + "position " + fisToken[0] + " with " + e.toString());

                                MessagingException me = new MessagingException(e.toString(), e);
                                me.setErrorCategory("XI_J2EE_ADAPTER_FILE");
                                me.setErrorCode("FILE_CONTENT_CONVERSION_ERROR");
                                me.setErrorSource("File");

                                statusHistory_.reportError("ERROR_CONVERSION_PLAIN2XML", new Object[] {
                                        new Long(fisToken[0]), me }, alertCtx_);
                                completed = false;
                                break;
                            }

                            if (tbc[0]) {
                                TRACE.infoT(SIGNATURE, CATEGORY, "Channel " + cfg_.getChannelName()
                                        + ": Chunk mode - read chunk size " + cfg_.getChunkSize()
                                        + " bytes of file content up to position " + fisToken[0]);
                                AuditLog.addAuditLog(pmk, cfg_.getQoSAsString(), AuditLogStatus.SUCCESS,
                                        SIGNATURE, "FILE_SUC_015", new Object[] { cfg_.getChannelName(),
                                                new Integer(cfg_.getChunkSize()), new Long(fisToken[0]) });
                            } else {
                                TRACE.infoT(SIGNATURE, CATEGORY, "Channel " + cfg_.getChannelName()
                                        + ": Chunk mode - read last chunk: file content complete");
                                AuditLog.addAuditLog(pmk, cfg_.getQoSAsString(), AuditLogStatus.SUCCESS,
                                        SIGNATURE, "FILE_SUC_016", new Object[] { cfg_.getChannelName() });
                            }
                        } else {
                            InputStream bbis = null;
                            // if XML renderer configured, convert to XML first
                            if (cfg_.useContentConversion()) {
                                if (cfg_.isMessageLog_()) {
                                    TRACE.debugT(SIGNATURE,
                                            "Message logging parameter is set. Hence logging before FCC.");
                                    StringBuilder sb = new StringBuilder();
                                    int i;
                                    // Each byte is cast straight to a char, which maps bytes 0-255
                                    // one-to-one. Multi-byte text in the configured file encoding
                                    // is then re-encoded as UTF-8 per byte and no longer matches
                                    // the original bytes.
                                    while ((i = fis.read()) != -1) {
                                        sb.append((char) i);
                                    }
                                    String csvContent = sb.toString();
                                    byte[] csvBytes = csvContent.getBytes("UTF-8");
                                    Binary binary = new Binary(csvBytes);
                                    bbis = new BinaryBufferInputStream(binary);
                                    logFCCContent(binary, doLoopGuid.toString());
                                    TRACE.debugT(SIGNATURE, "Successfully logged the CSV file before FCC.");
                                } else {
                                    TRACE.debugT(SIGNATURE,
                                            "Message logging parameter is not set. Hence no logging.");
                                }
                                if (!running) {
                                    TRACE.infoT(SIGNATURE, CATEGORY,
                                            "file adapter processing stopped from configuration(2)");
                                    break;
                                }
                                // tbc -> to be continued ...
                                try {
                                    TRACE.infoT(SIGNATURE, CATEGORY, "entering xml renderer routine"
                                            + (tbc[0] ? (" (continued at " + fisToken[0] + ") ") : ""));
                                    conversionError_ = false;
                                    // If the Message Logging has been enabled then the log input stream
                                    // will be sent for conversion else just the actual input stream will be passed.
                                    if (cfg_.isMessageLog_()) {
                                        // When logging is on, the original stream has already been
                                        // used up above, so conversion must read from the buffered
                                        // copy.
                                        binDocument = conv.convertPlain2XML(new MaxSizeInputStream(bbis,
                                                cfg_.getMaxFileSize()), cfg_.getFileEncoding(), tbc, fisToken);
                                    } else {
                                        binDocument = conv.convertPlain2XML(new MaxSizeInputStream(fis,
                                                cfg_.getMaxFileSize()), cfg_.getFileEncoding(), tbc, fisToken);
                                    }

                                    TRACE.infoT(SIGNATURE, CATEGORY,
                                            "finished xml renderer routine successfully");
                                } catch (Exception e) {
                                    TRACE.catching(SIGNATURE, "SOA.apt_file.0279", e);

                                    anythingFailed = true;
                                    permanentError = true;

                                    TRACE.errorT(SIGNATURE, CATEGORY, "SOA.apt_file.0279", "Channel "
                                            + cfg_.getChannelName()
                                            + ": Conversion of file content to XML format failed around "
                                            + "position " + fisToken[0] + " with " + e.toString());

                                    MessagingException me = new MessagingException(e.toString(), e);
                                    me.setErrorCategory("XI_J2EE_ADAPTER_FILE");
                                    me.setErrorCode("FILE_CONTENT_CONVERSION_ERROR");
                                    me.setErrorSource("File");

                                    statusHistory_.reportError("ERROR_CONVERSION_PLAIN2XML", new Object[] {
                                            new Long(fisToken[0]), me }, alertCtx_);
                                    completed = false;
                                    conversionError_ = true;
                                    break;
                                }

                                if (tbc[0]) {
                                    TRACE
                                            .infoT(
                                                    SIGNATURE,
                                                    CATEGORY,
                                                    "Channel "
                                                            + cfg_.getChannelName()
                                                            + ": Converted part of file content to XML format  - message split detected: converted up to position "
                                                            + fisToken[0]);
                                    AuditLog.addAuditLog(pmk, cfg_.getQoSAsString(),
                                            AuditLogStatus.SUCCESS, SIGNATURE, "FILE_SUC_012", new Object[] {
                                                    cfg_.getChannelName(), new Long(fisToken[0]) });
                                } else {
                                    TRACE
                                            .infoT(SIGNATURE,
                                                    CATEGORY,
                                                    "Channel " + cfg_.getChannelName()
                                                            + ": Converted complete file content to XML format");
                                    AuditLog.addAuditLog(pmk, cfg_.getQoSAsString(),
                                            AuditLogStatus.SUCCESS, SIGNATURE, "FILE_SUC_045",
                                            new Object[] { cfg_.getChannelName() });
                                }
                            } else {
                                // no file content conversion, binary or text file - read whole
                                // file as binary
                                binDocument = convertInputStreamToBinary(fis, fileInProcess, pmk);

                                if (!running) {
                                    TRACE.infoT(SIGNATURE, CATEGORY, "file adapter processing stopped (1)");
                                    break;
                                }
                            }
                        }

                        // empty document and empty files are not to be processed: no message is sent
                        if (binDocument.length() <= 0 && !cfg_.processEmptyFiles()) {
                            noMessage = true;

                            TRACE.infoT(SIGNATURE, CATEGORY, "Channel " + cfg_.getChannelName()
                                    + ": Empty document found - proceed without sending message");
                            AuditLog.addAuditLog(pmk, cfg_.getQoSAsString(), AuditLogStatus.WARNING,
                                    SIGNATURE, "FILE_WRN_017", new Object[] { cfg_.getChannelName() });
                        } else {
                            noMessage = false;
                        }

                        // No message counts as success: the file goes on to confirmation like a
                        // sent one.
                        if (noMessage) {
                            completed = true;
                            initialPmk = null;

                            if (txm != null) {
                                TRACE
                                        .infoT(SIGNATURE, CATEGORY,
                                                "try to commit transaction for no message - ignore exceptions (may be already done)");
                                try {
                                    txm.commit(txT);
                                } catch (Exception t) {
                                    TRACE.catching(SIGNATURE, "SOA.apt_file.0126", t);
                                }
                            }
                        } else {
                            try {
                                try {
                                    if (cfg_.useContentConversion() || cfg_.useChunkMode()) {
                                        // For converted or chunked files, the eoKey is mapped to
                                        // this loop's GUID and the token where this part started
                                        // before sending. After a crash the same GUID and position
                                        // are used again, and a resend shows up as a duplicate.
                                        if (!idLog.update(eoKey, new EOInformation(doLoopGuid, lastTbc,
                                                lastToken))) {
                                            // this must not happen for this just added KEY!
                                            TRACE
                                                    .errorT(
                                                            SIGNATURE,
                                                            CATEGORY,
                                                            "SOA.apt_file.0011",
                                                            "Failed to put key '"
                                                                    + eoKey
                                                                    + "' with message GUID '" + doLoopGuid + "' "
                                                                    + (lastTbc ? " / file-in-process-token '" + lastToken + "'"
                                                                            : "")
                                                                    + "in DB");
                                            statusHistory_.reportError(
                                                    lastTbc ? "ERROR_IDMAP_PUT_TOKEN" : "ERROR_IDMAP_PUT_EX",
                                                    new Object[] { eoKey, doLoopGuid, new Long(lastToken) },
                                                    alertCtx_);
                                            anythingFailed = true;
                                            // This break leaves the send loop with completed still
                                            // false, so the file is neither confirmed nor removed
                                            // from the idLog on an exactly-once run.
                                            break;
                                        }

                                        TRACE
                                                .infoT(
                                                        SIGNATURE,
                                                        CATEGORY,
                                                        "Put key '"
                                                                + eoKey
                                                                + "' with message GUID '" + doLoopGuid + "' "
                                                                + (lastTbc ? " / file-in-process-token '" + lastToken + "'"
                                                                        : "")
                                                                + "in DB");
                                    }

                                    byte[] response = null;

                                    // The idLog update is committed before sending, so the GUID
                                    // and position are stored even if the send transaction later
                                    // rolls back.
                                    if (txm != null) {
                                        TRACE.infoT(SIGNATURE, CATEGORY, "Commit transaction before send");
                                        txm.commit(txT);

                                        TRACE.infoT(SIGNATURE, CATEGORY,
                                                "Commit done - start transaction before send");
                                        txT = txm.beginTransaction();
                                    }

                                    // tell the modules whether the file content is complete
                                    moduleParameters.put("FileCompleted", new String(tbc[0] ? "0" : "1"));

                                    // Outside exactly-once, initialPmk is cleared before sending
                                    // because nothing here is ever resumed under this key.
                                    if (!cfg_.isExactlyOnce()) {
                                        initialPmk = null;
                                    }

                                    if (cfg_.isBinaryFile()) {
                                        TRACE.infoT(SIGNATURE, CATEGORY, "Channel " + cfg_.getChannelName()
                                                + ": Send binary file  " + fileInProcess.getAbsolutePath()
                                                + ", size " + binDocument.length() + " with QoS "
                                                + cfg_.getQoSAsString());
                                        AuditLog.addAuditLog(pmk, cfg_.getQoSAsString(), AuditLogStatus.SUCCESS,
                                                SIGNATURE, "FILE_SUC_013", new Object[] { cfg_.getChannelName(),
                                                        fileInProcess.getAbsolutePath(),
                                                        new Long(binDocument.length()),
                                                        cfg_.getQoSAsString() });

                                        response = send(binDocument, doLoopGuid.toString(),
                                                cfg_.getQoSAsString(), fileInProcess, moduleParameters, pmk, eoKey);
                                        // The reference is dropped right after a binary send so a
                                        // large payload can be garbage-collected during the rest
                                        // of the loop.
                                        binDocument = null; // unused from here
                                    } else {
                                        TRACE.infoT(SIGNATURE, CATEGORY, "Channel " + cfg_.getChannelName()
                                                + ": Send text file  " + fileInProcess.getAbsolutePath()
                                                + ", size " + binDocument.length() + ", encoding "
                                                + cfg_.getFileEncoding() + " with QoS " + cfg_.getQoSAsString());
                                        AuditLog.addAuditLog(pmk, cfg_.getQoSAsString(), AuditLogStatus.SUCCESS,
                                                SIGNATURE, "FILE_SUC_014", new Object[] {
                                                        fileInProcess.getAbsolutePath(),
                                                        new Long(binDocument.length()), cfg_.getFileEncoding(),
                                                        cfg_.getQoSAsString() });

                                        response = send(binDocument, doLoopGuid.toString(),
                                                cfg_.getQoSAsString(), fileInProcess, moduleParameters, pmk, eoKey);
                                    }

                                    if (txm != null) {
                                        TRACE.infoT(SIGNATURE, CATEGORY, "Commit transaction");
                                        txm.commit(txT);
                                    }
                                    completed = true;

                                    initialPmk = null;

                                    // if specified, save the response to the send method in a
                                    // file with the name of the processed file preceded by 'response_'
                                    if (response != null && cfg_.getStoreResponse() == true) {
                                        String absFn = fileInProcess.getAbsolutePath();
                                        String absfn = fileInProcess.getName();
                                        // The name is looked up with lastIndexOf so that a
                                        // directory with the same text as the file name does not
                                        // cut the path short. Example: /in/a.txt becomes
                                        // /in/response_a.txt.
                                        int pathEnd = absFn.lastIndexOf(absfn);
                                        String absPath = absFn.substring(0, pathEnd);
                                        String respFn = absPath + "response_" + absfn;

                                        TRACE.infoT(SIGNATURE, CATEGORY, "Store response in file " + respFn);

                                        FileOutputStream fos = null;
                                        try {
                                            fos = new FileOutputStream(respFn);
                                            fos.write(response);
                                            TRACE.infoT(SIGNATURE, CATEGORY, "Store response in file "
                                                    + respFn + " succeeded");
                                        } catch (Exception t) {
                                            TRACE.errorT(SIGNATURE, CATEGORY, "SOA.apt_file.0012",
                                                    "Store response in file " + respFn + " failed with "
                                                            + t.toString());
                                        } finally {
                                            if (fos != null)
                                                try {
                                                    fos.close();
                                                } catch (Exception e) {
                                                    TRACE.catching(SIGNATURE, e);
                                                }
                                        }
                                    }

                                    statusHistory_.reportMessageProcessed(alertCtx_);
                                } catch (ModuleException e) {
                                    ModuleException me = e;
                                    TRACE.catching(SIGNATURE, me);
                                    TRACE.errorT(SIGNATURE, CATEGORY, "Module Exception '{0}' found, cause: {1}",
                                            new Object[] { me, me.getCause() });

                                    // if passed exception is ModuleException itself, dig deeper here
                                    while (me.getCause() instanceof ModuleException) {
                                        TRACE
                                                .warningT(SIGNATURE, CATEGORY,
                                                        "Found Module Exception as cause of module exception, dig deeper...");
                                        me = (ModuleException) me.getCause();
                                    }

                                    // A duplicate with a newly created GUID should not happen, so
                                    // it is an error: the transaction is rolled back and the eoKey
                                    // removed. A duplicate with a reused, stored GUID means an
                                    // earlier attempt already delivered the message, so it is
                                    // treated as sent and the eoKey is kept.
                                    if (me.getCause() instanceof DuplicateMessageException) {
                                        initialPmk = null;
                                        if (isNewGuid) {
                                            TRACE.errorT(SIGNATURE, CATEGORY, "SOA.apt_file.0013",
                                                    "Module Exception '" + me.toString() + "' found, cause: "
                                                            + me.getCause());
                                            TRACE.errorT(SIGNATURE, CATEGORY, "SOA.apt_file.0014",
                                                    "Duplicate Message Key for guid '{0}' - unexpected here",
                                                    new Object[] { eoGuid });
                                            AuditLog.addAuditLog(pmk, cfg_.getQoSAsString(),
                                                    AuditLogStatus.ERROR, SIGNATURE, "FILE_ERR_211",
                                                    new Object[] { me.getCause() });
                                            // ... but that should normally never happen(!)
                                            anythingFailed = true;
                                            // for idempotent DB commands like PUT /REMOVE it doesn't matter
                                            // if they are executed or not executed due to a following rollback

                                            if (txm != null) {
                                                TRACE.infoT(SIGNATURE, CATEGORY, "Rollback transaction");
                                                txm.rollback(txT);
                                            }
                                            statusHistory_.reportError("ERROR_DUPLICATE", new Object[] { eoGuid,
                                                    me.getCause() }, alertCtx_);
                                            idLog.remove(eoKey);
                                        } else {
                                            TRACE.infoT(SIGNATURE, CATEGORY,
                                                    "Duplicate Message Key for guid '{0}' - OK here",
                                                    new Object[] { eoGuid });
                                            // handle as sent (+ confirmed), but do *not* remove the eo key !
                                            completed = true;

                                            if (txm != null) {
                                                TRACE
                                                        .infoT(SIGNATURE, CATEGORY,
                                                                ("Rollback transaction - the DuplicateMessageException "
                                                                        + "already set up the transaction for rollback only."));
                                                txm.rollback(txT);
                                            }
                                        }
                                    } else {
                                        AuditLog.addAuditLog(pmk, cfg_.getQoSAsString(), AuditLogStatus.ERROR,
                                                SIGNATURE, "FILE_ERR_211", new Object[] { me.getCause() });

                                        statusHistory_.reportError(me.getCause(), alertCtx_);

                                        anythingFailed = true;

                                        //check if the error is permanent or temporary
                                        permanentError = isPermanentError(me);

                                        if (permanentError) {
                                            TRACE
                                                    .errorT(SIGNATURE, CATEGORY,
                                                            "Non-recoverable error for guid '{0}' - consider file for error archiving (if configured)",
                                                            new Object[] { eoGuid });
                                        } else {
                                            TRACE
                                                    .errorT(
                                                            SIGNATURE,
                                                            CATEGORY,
                                                            "SOA.apt_file.0016",
                                                            "Unexpected Exception for guid '{0}' - non recoverable error, retry anyway",
                                                            new Object[] { eoGuid });
                                        }

                                        if (txm != null) {
                                            TRACE.infoT(SIGNATURE, CATEGORY,
                                                    "Rollback transaction due to ModuleException");
                                            txm.rollback(txT);
                                        }
                                    }
                                    TRACE.errorT(SIGNATURE, CATEGORY, "SOA.apt_file.0017",
                                            "Channel {0}: Sending file failed with {1} - continue processing",
                                            new Object[] { cfg_.getChannelName(), me.getCause() });

                                    // in case it was a new id, just ignore, remove the id from the map in DB
                                    // for retry (user may modify something after alert received)
                                    if (!cfg_.isExactlyOnce()) {
                                        idLog.remove(eoKey);
                                        initialPmk = null;
                                    }

                                    // continue loop for chunk mode ...
                                }
                            }
                            catch (Exception t) {
                                TRACE.catching(SIGNATURE, "SOA.apt_file.0017", t);
                                anythingFailed = true;
                                MessagingException me = new MessagingException(t.toString(), t);
                                me.setErrorCategory("XI_J2EE_ADAPTER_FILE");
                                me.setErrorCode("FILE_PROCESSING_ERROR");
                                me.setErrorSource("File");
                                statusHistory_.reportError("ERROR_PROCESSING", new Object[] { me }, alertCtx_);

                                AuditLog.addAuditLog(pmk, cfg_.getQoSAsString(), AuditLogStatus.ERROR,
                                        SIGNATURE, "FILE_ERR_211", new Object[] { t.toString() });
                                if (txm != null) {
                                    TRACE
                                            .infoT(SIGNATURE, CATEGORY,
                                                    "try to rollback transaction #1 - ignore exceptions (may be already done)");
                                    try {
                                        txm.rollback(txT);
                                    } catch (Exception t2) {
                                        if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG)) {
                                            TRACE.catching(SIGNATURE, "SOA.apt_file.0125", t2);
                                        }
                                    }
                                }

                                TRACE.errorT(
                                        SIGNATURE,
                                        CATEGORY,
                                        "Channel {0}: Sending file failed with {1} - {2}",
                                        new Object[] {
                                                cfg_.getChannelName(),
                                                t,
                                                running ? "continue processing"
                                                        : "adapter was stopped (change or restart "
                                                                + "configuration, or XPI File Adapter service restart)" });
                                // in case it was a new id, just ignore, remove the id from the map in DB
                                // for retry (user may modify something after alert received)
                                if (!cfg_.isExactlyOnce()) {
                                    idLog.remove(eoKey);
                                    initialPmk = null;
                                }

                                // continue loop for chunk mode ...
                            }catch(OutOfMemoryError e){
                            	TRACE.catching(SIGNATURE, "SOA.apt_file.0017", e);
                                anythingFailed = true;
                                MessagingException me = new MessagingException(e.toString(), e);
                                me.setErrorCategory("XI_J2EE_ADAPTER_FILE");
                                me.setErrorCode("OOM_ERROR");
                                me.setErrorSource("File");
                                statusHistory_.reportError("ERROR_OOM", new Object[] { me }, alertCtx_);

                                AuditLog.addAuditLog(pmk, cfg_.getQoSAsString(), AuditLogStatus.ERROR,
                                        SIGNATURE, "FILE_ERR_211", new Object[] { e.toString() });
                                if (txm != null) {
                                    TRACE
                                            .infoT(SIGNATURE, CATEGORY,
                                                    "try to rollback transaction #1 - ignore exceptions (may be already done)");
                                    try {
                                        txm.rollback(txT);
                                    } catch (Exception t2) {
                                        if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG)) {
                                            TRACE.catching(SIGNATURE, "SOA.apt_file.0125", t2);
                                        }
                                    }
                                }

                                TRACE.errorT(SIGNATURE, CATEGORY, "Channel {0}: Sending file failed with " 
                                		+ "OutOfMemoryError - {1}", new Object[] {
                                                cfg_.getChannelName(),
                                                running ? "continue processing"
                                                        : "adapter was stopped (change or restart "
                                                                + "configuration, or XPI File Adapter service restart)" });
                            }
                        }

                        // Each further chunk or split needs a fresh GUID. Only the first loop pass
                        // reuses the GUID stored for the eoKey.
                        doLoopGuid = null;
                    } while (tbc[0] && completed && running);

                    // Only the conversion path is closed here. Other paths close fis during
                    // confirmation or in finally.
                    if (cfg_.useContentConversion() && fis != null) {
                        // make sure stream is closed if it has not been
                        // done by the xml renderer
                        try {
                            fis.close();
                        } catch (IOException e) {
                            TRACE.catching(SIGNATURE, "SOA.apt_file.0127", e);
                            // ignore
                        }
                    }

                    // if the 'archive-on-error' option has been set, move file to a defined area
                    if (permanentError && cfg_.useErrorArchiving()) {
                        errorArchiveFile(fileInProcess, pmk);
                        if (cfg_.hasAdditionalPayloads()) {
                            for (FileHandle af : attachedFiles_) {
                                errorArchiveFile(af, pmk);
                            }
                        }
                        idLog.remove(eoKey);
                    }

                    // Confirmation runs only for completed work while the adapter is still
                    // running. Any confirmation failure returns at once, leaving the file in place
                    // to retry.
                    if (completed && running) {
                        fis.close();
                        fis = null;

                        if (cfg_.isProcessingModeDelete()) {
                            if (deleteFile(fileInProcess)) {
                                confirmed = true;
                                TRACE.infoT(SIGNATURE, CATEGORY, "File '" + fileInProcess.getAbsolutePath()
                                        + "'deleted after processing");
                                AuditLog.addAuditLog(pmk, cfg_.getQoSAsString(), AuditLogStatus.SUCCESS,
                                        SIGNATURE, "FILE_SUC_018", new Object[] { fileInProcess
                                                .getAbsolutePath() });
                                if (cfg_.hasAdditionalPayloads()) {
                                    for (int ii = 0; ii < attachedFiles_.length; ii++) {
                                        if (attachedFiles_[ii] != null) {
                                            deleteFile(attachedFiles_[ii]);
                                        }
                                    }
                                }
                            } else {
                                anythingFailed = true;
                                TRACE.errorT(SIGNATURE, CATEGORY, "SOA.apt_file.0020", "File '"
                                        + fileInProcess.getAbsolutePath()
                                        + "' - deleting after processing failed - retry");
                                AuditLog.addAuditLog(pmk, cfg_.getQoSAsString(), AuditLogStatus.ERROR,
                                        SIGNATURE, "FILE_ERR_019", new Object[] { fileInProcess
                                                .getAbsolutePath() });

                                statusHistory_.reportError("ERROR_DELETE_FILE", new Object[] { fileInProcess
                                        .getAbsolutePath() }, alertCtx_);
                                return filesProcessed;
                            }
                        } else if (cfg_.isProcessingModeReadonly()) {
                            // Read-only mode supports only the attribute "R". Any other value
                            // counts as a failed confirmation.
                            if ("R".equalsIgnoreCase(cfg_.getProcessAttribute())) {
                                if (setFileReadOnly(fileInProcess)) {
                                    confirmed = true;
                                    TRACE.infoT(SIGNATURE, CATEGORY, "File '"
                                            + fileInProcess.getAbsolutePath()
                                            + "' set to 'read-only' after processing");
                                    AuditLog.addAuditLog(pmk, cfg_.getQoSAsString(), AuditLogStatus.SUCCESS,
                                            SIGNATURE, "FILE_SUC_020", new Object[] { fileInProcess
                                                    .getAbsolutePath() });
                                    if (cfg_.hasAdditionalPayloads()) {
                                        for (int ii = 0; ii < attachedFiles_.length; ii++) {
                                            if (attachedFiles_[ii] != null) {
                                                setFileReadOnly(attachedFiles_[ii]);
                                            }
                                        }
                                    }
                                } else {
                                    anythingFailed = true;
                                    TRACE.errorT(SIGNATURE, CATEGORY, "SOA.apt_file.0021", "File '"
                                            + fileInProcess.getAbsolutePath()
                                            + "' - setting to 'read-only' after processing failed - retry");
                                    AuditLog.addAuditLog(pmk, cfg_.getQoSAsString(), AuditLogStatus.ERROR,
                                            SIGNATURE, "FILE_ERR_021", new Object[] { fileInProcess
                                                    .getAbsolutePath() });

                                    statusHistory_.reportError("ERROR_READONLY_FILE", new Object[] {
                                            fileInProcess.getAbsolutePath() }, alertCtx_);

                                    return filesProcessed;
                                }
                            } else {
                                TRACE.infoT(SIGNATURE, CATEGORY,
                                        "Internal error - unknown attribute  {0} found - cannot proceed",
                                        new Object[] { cfg_.getProcessAttribute() });
                                anythingFailed = true;
                                TRACE.errorT(SIGNATURE, CATEGORY, "SOA.apt_file.0022",
                                        "File confirmation failed (unknown attribute '"
                                                + cfg_.getProcessAttribute() + "') - retry");
                                AuditLog.addAuditLog(pmk, cfg_.getQoSAsString(), AuditLogStatus.ERROR,
                                        SIGNATURE, "FILE_ERR_022", new Object[] { cfg_.getProcessAttribute() });

                                statusHistory_.reportError("File confirmation failed (unknown attribute '"
                                        + cfg_.getProcessAttribute() + "') - retry", alertCtx_);

                                return filesProcessed;
                            }
                        } else if (cfg_.isProcessingModeArchiveOrArchiveWithTimestamp()) {
                            if (archiveFile(fileInProcess)) {
                                confirmed = true;
                                TRACE.infoT(SIGNATURE, CATEGORY, "File '"
                                        + fileInProcess.getAbsolutePath() + "' archived after processing");
                                AuditLog.addAuditLog(pmk, cfg_.getQoSAsString(), AuditLogStatus.SUCCESS,
                                        SIGNATURE, "FILE_SUC_023", new Object[] { fileInProcess
                                                .getAbsolutePath() });
                                if (cfg_.hasAdditionalPayloads()) {
                                    for (int ii = 0; ii < attachedFiles_.length; ii++) {
                                        if (attachedFiles_[ii] != null) {
                                            TRACE.infoT(SIGNATURE,CATEGORY,"Archiving additional file whose length is "+attachedFiles_.length);
                                            archiveFile(attachedFiles_[ii]);
                                            TRACE.infoT(SIGNATURE,CATEGORY,"Successfully archived the additional file");
                                        }
                                    }
                                }
                            } else {
                                anythingFailed = true;
                                TRACE.errorT(SIGNATURE, CATEGORY, "SOA.apt_file.0023", "File '"
                                        + fileInProcess.getAbsolutePath()
                                        + "' - archiving after processing failed - retry");
                                AuditLog.addAuditLog(pmk, cfg_.getQoSAsString(), AuditLogStatus.ERROR,
                                        SIGNATURE, "FILE_ERR_024", new Object[] { fileInProcess
                                                .getAbsolutePath() });

                                statusHistory_.reportError("ERROR_ARCHIVE_FILE", new Object[] { fileInProcess
                                        .getAbsolutePath() }, alertCtx_);
                                return filesProcessed;
                            }
                        } else if (cfg_.isProcessingModeTest()) {
                            TRACE
                                    .infoT(
                                            SIGNATURE,
                                            CATEGORY,
                                            "processingMode 'test' found - proceed with next file "
                                                    + "without any confirmation action (file will be re-send next time!)");
                            TRACE
                                    .infoT(SIGNATURE, CATEGORY,
                                            "Confirmation mode 'test' found -  file will be resend next time!");
                            AuditLog.addAuditLog(pmk, cfg_.getQoSAsString(), AuditLogStatus.SUCCESS,
                                    SIGNATURE, "FILE_SUC_025");
                            confirmed = true;
                        } else {
                            // unknown confirmation mode - hard code bug!
                            TRACE
                                    .errorT(SIGNATURE, CATEGORY, "SOA.apt_file.0024",
                                            "Internal error - unknown confirmation {0} found (this should "
                                                    + "never happen) - ignored", new Object[] { cfg_
                                                    .getProcessingMode() });
                            AuditLog.addAuditLog(pmk, cfg_.getQoSAsString(), AuditLogStatus.ERROR,
                                    SIGNATURE, "FILE_ERR_026", new Object[] { cfg_.getProcessingMode() });

                            statusHistory_.reportError("Unknown confirmation mode '"
                                    + cfg_.getProcessingMode() + "' found -  ignored", alertCtx_);
                            confirmed = true;
                        }

                        if (confirmed) {
                            // The PROCESSED status under the GUID is what makes a later poll skip
                            // this file if it is seen again.
                            if (!idLog.putStatus(eoGuid.toString(), PROCESS_STATE_PROCESSED)) {
                                TRACE.errorT(SIGNATURE, CATEGORY, "SOA.apt_file.0025",
                                        "Failed to set status '" + PROCESS_STATE_PROCESSED + "' for "
                                                + eoGuid.toString());
                                anythingFailed = true;

                                AuditLog.addAuditLog(pmk, cfg_.getQoSAsString(), AuditLogStatus.ERROR,
                                        SIGNATURE, "Failed to set status '" + PROCESS_STATE_PROCESSED
                                                + "' for " + eoGuid.toString());

                                statusHistory_.reportError("ERROR_IDMAP_PUT_STATUS", new Object[] {
                                        PROCESS_STATE_PROCESSED, eoGuid }, alertCtx_);
                                return filesProcessed;
                            }
                            TRACE.debugT(SIGNATURE, CATEGORY, "Set status '" + PROCESS_STATE_PROCESSED
                                    + "' for " + eoGuid.toString());
                        }

                        // OS commands to run after processing (type 2)
                        if (cfg_.hasOSCommands(2)) {
                            FileAdapterConfiguration.OSCommand[] cmds = cfg_
                                    .getOSCommands(2);
                            for (int i = 0; i < cmds.length; i++) {
                                OSCommand.exec(cmds[i], fileInProcess, pmk, cfg_.getQoSAsString(),cfg_.isOsCommandtrace());
                            }
                        }
                    } else {
                        // stopping adapter requires to keep file in source directory ...
                        fis.close();
                        fis = null;

                        if (completed) {
                            // for test mode, just remember that 'ok' has been returned from input module
                            // pipeline: best effort only - due to EOIO, the remove of
                            // the eo key will be called in a finally block ...
                            if (cfg_.isProcessingModeTest()) {
                                TRACE
                                        .infoT(
                                                SIGNATURE,
                                                CATEGORY,
                                                "Confirmation mode 'test' found in stopping sequence -  file will be resend next time!");
                                AuditLog.addAuditLog(pmk, cfg_.getQoSAsString(), AuditLogStatus.SUCCESS,
                                        SIGNATURE, "FILE_SUC_025");
                                confirmed = true;

                                if (confirmed) {
                                    if (!idLog.putStatus(eoGuid.toString(), PROCESS_STATE_PROCESSED)) {
                                        TRACE.errorT(SIGNATURE, CATEGORY, "SOA.apt_file.0026",
                                                "Failed to set status '" + PROCESS_STATE_PROCESSED + "' for "
                                                        + eoGuid.toString());
                                        anythingFailed = true;

                                        AuditLog.addAuditLog(pmk, cfg_.getQoSAsString(),
                                                AuditLogStatus.ERROR, SIGNATURE,
                                                "Failed to set status '" + PROCESS_STATE_PROCESSED + "' for "
                                                        + eoGuid.toString());

                                        statusHistory_.reportError("ERROR_IDMAP_PUT_STATUS", new Object[] {
                                                PROCESS_STATE_PROCESSED, eoGuid }, alertCtx_);
                                        return filesProcessed;
                                    }
                                    TRACE.debugT(SIGNATURE, CATEGORY, "Set status '"
                                            + PROCESS_STATE_PROCESSED + "' for " + eoGuid.toString());
                                }
                            }
                        }
                    }// final else

                    // A file that got through without any failure but was never confirmed (for
                    // example, completed was false) still counts as a failure, which later stops
                    // this polling run.
                    anythingFailed = anythingFailed ? anythingFailed : !confirmed;

                    // If stopped mid-file, the run is rolled back and the method returns without
                    // moving on to further files.
                    if (!running) {
                        if (txm != null) {
                            TRACE.infoT(SIGNATURE, CATEGORY, "Rollback transaction");
                            try {
                                txm.rollback(txT);
                            } catch (Exception t) {
                                TRACE.catching(SIGNATURE, "SOA.apt_file.0128", t);
                            }
                        }

                        TRACE.infoT(SIGNATURE, CATEGORY, "file adapter processing stopped (4)");
                        return filesProcessed;
                    }

                    // in case stop or error, rollback any started TX (normally already applied in
                    // case of an exception above)
                    if (anythingFailed) {
                        if (txm != null) {
                            TRACE
                                    .infoT(SIGNATURE, CATEGORY,
                                            "try to rollback transaction #2 - ignore exceptions (may be already done)");
                            try {
                                txm.rollback(txT);
                            } catch (Exception t) {
                                if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG)) {
                                    TRACE.catching(SIGNATURE, "SOA.apt_file.0129", t);
                                }
                            }
                        }
                        // Skipping past a conversion error is allowed only outside EOIO. With
                        // EOIO, going on to the next file would break the required order, so the
                        // run returns.
                        if (cfg_.getContinueOnConversionError() && !cfg_.isQoS_EOIO() && conversionError_) {
                            TRACE.infoT(SIGNATURE, CATEGORY,
                                    "Conversion error encountered. Continuing processing with next file as "
                                            + "'continueOnConversionError' is set.");
                            // go on with the next file instead of returning
                            continue;
                        }
                        return filesProcessed;
                    }
                    // next file
                } finally {
                    // pmk is null until a message key has been set up for this file, so nothing is
                    // flushed for files skipped before that point.
                    if (pmk != null) {
                        try {
                            // store the collected audit log entries in the audit log service
                            Audit.flushAuditLogEntries(pmk);

                        } catch (RuntimeException e) {
                            TRACE.catching(SIGNATURE, "SOA.apt_file.0027", e);
                            TRACE.errorT(SIGNATURE, "SOA.apt_file.0027",
                                    "Could not flush audit log entries f or message {0}. Reason: {1}",
                                    new Object[] { pmk, e });
                            // ignore
                        }
                    }

                    // remove for EO idLog if error or not eo, at the end in a separate
                    // transaction ...
                    // may cause duplicate processing if remove not successful
                    if ((completed && confirmed) || !cfg_.isExactlyOnce()) {
                        try {
                            // A separate transaction is opened only when the key is removed right
                            // away. With an unlock delay, removal is deferred and no transaction
                            // is begun or committed here.
                            if (txm != null && cfg_.getUnlockDelay() <= 0) {
                                txT = txm.beginTransaction();
                            }
                            idLog.remove(eoKey, cfg_.getUnlockDelay());
                            incrementDuplicateCount(eoKey, pmk);

                            if (txm != null && cfg_.getUnlockDelay() <= 0) {
                                try {
                                    txm.commit(txT);
                                } catch (Exception t) {
                                    TRACE.errorT(SIGNATURE, CATEGORY, "SOA.apt_file.0028",
                                            "commit transaction for key remove failed");
                                    TRACE.catching(SIGNATURE, "SOA.apt_file.0028", t);
                                    try {
                                        txm.rollback(txT);
                                    } catch (Exception t2) {
                                        TRACE.catching(SIGNATURE, "SOA.apt_file.0130", t2);
                                    }
                                }
                            }
                        } catch (Exception t) {
                            TRACE.errorT(SIGNATURE, CATEGORY, "SOA.apt_file.0029", "Unexpected exception "
                                    + t.toString() + " removing key ");
                            TRACE.catching(SIGNATURE, "SOA.apt_file.0029", t);
                            try {
                                txm.rollback(txT);
                            } catch (Exception t2) {
                                TRACE.catching(SIGNATURE, "SOA.apt_file.0131", t2);
                            }
                        }
                    }

                    try {
                        if (fis != null) {
                            fis.close();
                            fis = null;
                        }
                    } catch (Throwable t) {
                        // ignore
                    }

                    // The unlock runs in finally so the eoKey lock is released on every path,
                    // including continue, return and exceptions.
                    lockWrapper.unlock(eoKey);
                }
            }
        } finally {
            if (TRACE.beLogged(MessageTrace.SEVERITY_PATH)) {
                TRACE.exiting(SIGNATURE, new Integer(filesProcessed));
            }
        }

        return filesProcessed;

    } // end of method processFileList()

    /**
     * Derives END-OF-KEY-Values (=key) used for LOCK and IDLOG entries (EO duplicate check)
     *
     * @param fileHandle the FileHandle to be used to derive the key
     * @return key as a string
     *
     */

    private String getFileEoKey(FileHandle fileHandle) throws IOException {

        final String SIGNATURE = "getFileEoKey(FileHandle)";

        if (TRACE.beLogged(MessageTrace.SEVERITY_PATH)) {
            TRACE.entering(SIGNATURE, new Object[] { fileHandle });
        }
        String key = null;
        String fileName = null;

        // if required use canonical path for EOIO duplicate check
        if (cfg_.getUseCanonicalPath()) {
            try {
                fileName = fileHandle.getCanonicalPath();
                TRACE.infoT(SIGNATURE, "Using canonical name for file: " + fileName);
            } catch (IOException e) {                
            	TRACE.errorT(SIGNATURE, CATEGORY, "Error while retrieving canonical path for file " + fileHandle.getName() );
            	TRACE.throwing(SIGNATURE, e);
            	throw e;
            }
        } else {
            fileName = fileHandle.getAbsolutePath();
            TRACE.infoT(SIGNATURE, "Using absolute name for file: " + fileName);
        }

        // Paths longer than 25 characters are replaced by their String.hashCode, so two different
        // long paths with the same hash, size and timestamp map to the same key and are treated as
        // one file for locking and duplicate checks. Shorter paths are used verbatim. Example: a
        // 30-character path, 1024 bytes long, yields "<hash>_1024_<date>".
        if (fileName.length() > 25) {
            // The key changes whenever the file's size or modification time changes, so a
            // rewritten file with the same name gets a new key and is processed again as new
            // content.
            key = fileName.hashCode() + "_" + fileHandle.length() + "_"
                    + EO_KEY_DATE_FORMAT.format(new Date(fileHandle.lastModified()));
        } else {
            key = fileName + "_" + fileHandle.length() + "_"
                    + EO_KEY_DATE_FORMAT.format(new Date(fileHandle.lastModified()));

        }

        if (TRACE.beLogged(MessageTrace.SEVERITY_PATH)) {
            TRACE.exiting(SIGNATURE, key);
        }

        return key;
    }

  /**
   * Processes the files found on the FTP server: locks and reads each file, converts or chunks its
   * content, sends it and confirms it by deleting or archiving it according to the processing mode.
   *
   * @param listOfFiles the files found on the FTP server
   * @param dummy the lock wrapper
   * @param txM the transaction manager, may be null
   * @return the number of processed files
   */
  private int processFtpList(FileHandle[] listOfFiles, LockWrapper dummy, TxManager txM)
    throws LockException, TechnicalLockException, FTPEx, GUIDFormatException, GUIDVersionException, ParseException, TxManagerException, AAMAwareException, IOException
  {
    final String SIGNATURE = "processFtpList()";
    TRACE.entering(SIGNATURE);

    final String PROCESS_STATE_PROCESSED = "PROCESSED";

    int processedFileCount = 0;

    String eoKey = null;// key for idlog EO checking

    IGUID eoGuid = null;

    Hashtable<String, String> modParams = new Hashtable<String, String>();

    // The TreeMap orders the files by the natural order of FileHandle and collapses equal handles,
    // so "first n" means the first n in that order.
    Map<FileHandle, FileHandle> mapListofFiles = new TreeMap<FileHandle, FileHandle>();
    int maxNoOfFiles;
    int forloopcount;
    Map<FileHandle, FileHandle> mapListofFilesFirstnFiles = new TreeMap<FileHandle, FileHandle>();
    TxTicket ticket = null;
    FileHandle fileHandle = null;
    maxNoOfFiles = cfg_.getMaxNoofFilesPerPolling();
    // This is the smaller of the listed count and the configured maximum. For 12 files and a
    // maximum of 5 it is 5.
    forloopcount = (listOfFiles.length > maxNoOfFiles) ? maxNoOfFiles : listOfFiles.length;
    try
    {
      for (int i = 0; i < listOfFiles.length; i++)
      {
        TRACE.infoT(SIGNATURE, CATEGORY, "File: {0}", new Object[] { listOfFiles[i] });
        mapListofFiles.put(listOfFiles[i], listOfFiles[i]);
      }

      // -1 takes all files. Any value below -1 only logs an error, and no file is processed in
      // this round.
      if (maxNoOfFiles != -1)
        if (maxNoOfFiles > -1)
        {
          TRACE.debugT(SIGNATURE, "Maximum files per polling is set to " + maxNoOfFiles + ". First " + maxNoOfFiles
            + " files will be processed.");
          Iterator it = mapListofFiles.keySet().iterator();
          while (it.hasNext())
          {
            FileHandle obj = (FileHandle) it.next();
            mapListofFilesFirstnFiles.put(obj, mapListofFiles.get(obj));
            // The selection stops once it holds forloopcount files.
            if (mapListofFilesFirstnFiles.size() == forloopcount)
              break;
          }
        }
        else
          TRACE.errorT(SIGNATURE, "Maximum files per polling is set to " + maxNoOfFiles
            + ". Set a positive integer value for the parameter.");
      /* -1 processes all files */
      else
        mapListofFilesFirstnFiles.putAll(mapListofFiles);

      for (Iterator<FileHandle> iterator = mapListofFilesFirstnFiles.keySet().iterator(); iterator.hasNext();)
      {
        // A fresh alert context is used for each file, so message IDs from earlier files are not
        // carried over.
        alertCtx_ = new File2XIAlertContextInformation(cfg_);

        InputStream in = null;

        boolean done = false;
        boolean isConfirmed = false;
        MessageKey pmk = null;

        try
        {
          // These one-element arrays are out-parameters of readChunk and convertPlain2XML. Index 0
          // holds whether more parts follow and the position reached.
          boolean dummyBool[] = new boolean[1];
          long dummyLong[] = new long[1];
          IGUID guid = null;
          Binary document = null;
          Binary documentForArchiving = null;
          boolean permanentError = false;

          try
          {
            fileHandle = mapListofFilesFirstnFiles.get(iterator.next());
            DupFileInProcess = fileHandle;

            /* check if file is not in processing (locked) */
            TRACE.infoT(SIGNATURE, CATEGORY, "Start processing file '"
              + fileHandle.getAbsolutePath() + ": get lock before retrieving content");

            // The lock keeps a file from being processed twice. With EOIO the round stops at the
            // first locked file to keep the order. Otherwise that file is skipped.
            boolean acquireLockTry = fileHandle.acquireLock(cfg_.getLockWait());
            if (!acquireLockTry)
            {
              if (cfg_.isQoS_EOIO())
              {
                TRACE.infoT(SIGNATURE, CATEGORY,
                  "Could not get lock for file {0} in DB, break to keep EOIO order", new Object[] { fileHandle });
                // Returning from inside the try still runs the finally block, so the audit flush,
                // key removal and lock release happen.
                return processedFileCount;
              }
              else
              {
                TRACE.infoT(SIGNATURE, CATEGORY,
                  "Could not get lock for file {0} in DB, continue with next file", new Object[] { fileHandle });
                continue;
              }
            }
            // Files listed as empty are skipped before any download when skipEmptyFiles is set.
            if (fileHandle.length() == 0 && cfg_.skipEmptyFiles())
            {
              TRACE.infoT(SIGNATURE, CATEGORY, "File {0} is empty - skipping",
                new Object[] { fileHandle });
              continue;
            }
            modParams.put("FileName", fileHandle.getName());
            ftpClient.chdir(fileHandle.getDirectory());
            TRACE.infoT(SIGNATURE, CATEGORY, "Process file '"
              + fileHandle.getName() + "' with size " + fileHandle.length() + " as "
              + (cfg_.isFtpTransferTypeAscii() ? "text file" : "binary file")
              + (cfg_.isExactlyOnce() ? " in 'exactly once' mode" : " in 'best effort' mode"));

            // The id log key identifies the file on the server. Its stored entry provides the GUID
            // and any resume position.
            eoKey = getFtpEoKey(fileHandle);

            if (cfg_.getTestSleep() > 0)
              try
              {
                // The configured test sleep delays processing after the lock is taken; an
                // interrupt ends it early.
                Thread.sleep(cfg_.getTestSleep());
              }
              catch (InterruptedException ie)
              {/* ignore */
              }

            // get message guid, line token and the "pending" flag
            EOInformation fileInfo = determineGuid(eoKey);
            eoGuid = fileInfo.guidObj;// the message guid
            if (fileInfo != null)
            {
              dummyLong[0] = fileInfo.lineToken; // the token (line number)
              dummyBool[0] = fileInfo.pending; // The boolean "pending"
            }
            else
            {
              dummyLong[0] = 0;
              dummyBool[0] = false;
            }

            alertCtx_.setMessageId(eoGuid.toString());

            // Ignore files already processed
            String lastStatus;
            // A stored status means an earlier round delivered and confirmed this GUID, but the
            // file is still present. It is treated as done and confirmed, so the finally block
            // removes the key.
            if ((lastStatus = idLog.getStatus(eoGuid.toString())) != null)
            {
              initialPmk = null;

              TRACE.infoT(SIGNATURE, CATEGORY,
                "Found status {0} for message guid {1}, continue with next", new Object[] { lastStatus, eoGuid.toString() });
              done = true;
              isConfirmed = true;
              anythingFailed = false;

              continue; //with next message guid like this
            }

            // A stop requested by the administrator ends the round before any message key is
            // created for this file.
            if (!running)
            {
              // admin stopped
              TRACE.infoT(SIGNATURE, CATEGORY, "file adapter processing for channel "
                + cfg_.getChannelName() + " stopped (1)");
              return processedFileCount;
            }

            pmk = new MessageKey(eoGuid.toString(), MessageDirection.OUTBOUND);
            initialPmk = pmk;

            // A duplicate is reported as a warning and counted as confirmed, so the id log key is
            // removed and the file is not sent.
            boolean hasDuplicates = handleDuplicates(eoKey, pmk, fileHandle, eoGuid);

            if (hasDuplicates)
            {
              AuditLog.addAuditLog(pmk, cfg_.getQoSAsString(), AuditLogStatus.WARNING, SIGNATURE,
                "The current duplicate message will be ignored.");

              monitoringStatus.getMonitoringManager().reportProcessStatus(
                "http://sap.com/xi/XI/System",
                "File",
                ChannelDirection.SENDER,
                ProcessState.ERROR,
                "WARNING_DUPLICATE");

              isConfirmed = true;
              done = true;
              continue;
            }

            // command 1: before conversion/send
            if (dummyLong[0] == 0 && cfg_.hasOSCommands(1))
            {
              FileAdapterConfiguration.OSCommand[] osCmds = cfg_.getOSCommands(1);
              for (int i = 0; i < osCmds.length; i++)
                OSCommand.exec(osCmds[i], fileHandle, pmk, cfg_.getQoSAsString(), cfg_.isOsCommandtrace());
            }

          }
          catch (Exception t)
          {
            // unexpected exception retrieving data: skip message, or abort polling
            TRACE.errorT(SIGNATURE, CATEGORY, "SOA.apt_file.0030",
              "Retrieving file '" + fileHandle.getName() + "' failed unexpectedly with " + t.toString());
            TRACE.catching(SIGNATURE, "SOA.apt_file.0030", t);
            anythingFailed = true;
            statusHistory_.reportError("ERROR_FILE_PROCESSING", new Object[] { fileHandle.getName(), t }, alertCtx_);

            // skip this message or abort polling round?
            if (cfg_.isNonBlockMode())
              continue;
            return processedFileCount;
          }

          guid = eoGuid;
          // The count is raised before the content is read. The empty-after-read path lowers it
          // again.
          processedFileCount++;

          // check for file modification on the FTP server
          if (cfg_.getCheckFileModificationInterval() > 0)
          {
            // -2 marks "not listed again": if the file is gone after the sleep, the size stays -2.
            // -1 is the value a listing returns when the server gives no parsable size.
            long oldFileModification = -2;
            long newFileModification = -2;
            long oldFileSize = fileHandle.length();
            long newFileSize = -2;

            TRACE.infoT(SIGNATURE, Categories.FILE,
              "File modification check enabled, sleeping {0} msecs before size check of ''{1}''", new Object[] {
                new Integer(cfg_.getCheckFileModificationInterval()), fileHandle.getName() });
            AuditLog.addAuditLog(pmk, cfg_.getQoSAsString(), AuditLogStatus.SUCCESS, SIGNATURE,
              "File modification check enabled, sleeping {0} msecs before size check of ''{1}''", new Object[] {
                new Integer(cfg_.getCheckFileModificationInterval()), fileHandle.getName() });

            oldFileModification = fileHandle.lastModified();

            // The file is listed again after the interval, and its size is compared with the size
            // from the original listing to detect a writer that has not finished.
            ThreadUtil.safeSleep(cfg_.getCheckFileModificationInterval());
            // list the file again to get its current size and modification time
            FileHandle[] fileNow = ftpClient.listFiles(fileHandle.getDirectory(), fileHandle.getName(), false);
            if (fileNow.length != 0)
            {
              newFileSize = fileNow[0].length();
              newFileModification = fileNow[0].lastModified();
            } // fileNow.length != 0

            // compare data: file size first
            if (newFileSize == -2)
            {
              TRACE.errorT(SIGNATURE, "File " + fileHandle.getName() + " not found");
              AuditLog.addAuditLog(pmk, cfg_.getQoSAsString(), AuditLogStatus.ERROR, SIGNATURE, "FILE NOT FOUND",
                new Object[] { cfg_.getChannelName(), fileHandle.getName(), new Long(oldFileSize) });
              anythingFailed = true;
              return processedFileCount;
            }
            else if (newFileSize == -1)
            { // no parse-able answer from list command
              TRACE.warningT(SIGNATURE, "FTP server doesn't support reading of file size");
              AuditLog.addAuditLog(pmk, cfg_.getQoSAsString(), AuditLogStatus.WARNING, SIGNATURE,
                "FTP server doesn't support reading of file size");
            }

            TRACE.infoT(SIGNATURE, CATEGORY,
              "checkFileModification: {2}: current file size = {0}, expected file size = {1}", new Object[] {
                new Long(newFileSize), new Long(oldFileSize), fileHandle.getName() });

            if (newFileSize != oldFileSize)
            {
              // Even when the error is only reported as a warning, the round still ends, and the
              // file is retried on the next poll.
              if (cfg_.isIgnoreFileModificationError())
              {
                // Warning only
                String strWarning = "Channel " + cfg_.getChannelName() + ": Sending file \"" + fileHandle.getName()
                  + "\" has been modified during processing. Expected " + oldFileSize + " bytes, found "
                  + newFileSize + " bytes - Retrying ";
                TRACE.warningT(SIGNATURE, CATEGORY, strWarning);
                AuditLog.addAuditLog(pmk, cfg_.getQoSAsString(), AuditLogStatus.WARNING, SIGNATURE, strWarning);
                anythingFailed = true;
                return processedFileCount;
              }
              else
              {
                if (newFileModification != -1 || newFileModification != -2 || oldFileModification != -1)
                  if (newFileModification != oldFileModification)
                  {
                    TRACE.debugT(SIGNATURE, "Expected last modification timestamp was " + oldFileModification
                      + " . File was currently changed at timestamp " + newFileModification);
                  }

                // raise error and don't process this file now
                String strError = "Channel " + cfg_.getChannelName() + ": Sending file \"" + fileHandle.getName()
                  + "\" failed: " + "File has been modified during processing. Expected " + oldFileSize
                  + " bytes, found " + newFileSize + " bytes - Retrying";
                TRACE.errorT(SIGNATURE, CATEGORY, "SOA.apt_file.0010", strError);
                AuditLog.addAuditLog(pmk, cfg_.getQoSAsString(), AuditLogStatus.ERROR, SIGNATURE, "FILE_ERR_048",
                  new Object[] { cfg_.getChannelName(), fileHandle.getName(), new Long(oldFileSize),
                    new Long(newFileSize) });
                statusHistory_.reportError("ERROR_FILE_MODIFIED", new Object[] { fileHandle.getName(),
                  new Long(oldFileSize), new Long(newFileSize) }, alertCtx_);

                anythingFailed = true;
                return processedFileCount;
              }

            }// newFileSize != oldFileSize

          }

          // The maximum file size is checked before the chunked read starts.
          if (cfg_.useChunkMode() && cfg_.hasMaxFileSize() && cfg_.isCheckMaxFileSizeWithChunk())
          {
            TRACE.infoT(SIGNATURE, CATEGORY,
              "Chunk Mode - checking for MaxFileSize before reading chunk");
            compareFileSizeWithChunk(in, fileHandle, pmk);
          }

          //getting an input stream to file content from FTP Server here
          in = ftpClient.getInputStream(fileHandle.getName());
          //size of file is fetched here
          long archiveDocSizeFTPServer = fileHandle.length();

          in = new CountingInputStream(in, archiveDocSizeFTPServer);

          //load the inputstream to Binary Object
          if (cfg_.isProcessingModeArchiveOrArchiveWithTimestamp() && !cfg_.isFtpArchiveOnServer()
            && (cfg_.useContentConversion() || cfg_.useChunkMode()))
          {
            // keep the content for archiving before content conversion or chunk mode read it
            documentForArchiving = convertFTPInputStreamToBinary(in, fileHandle, pmk);
            // content conversion and chunk mode read the same data from the buffer
            in = new BinaryBufferInputStream(documentForArchiving);
          }

          if (cfg_.useChunkMode())
          {
            TRACE.infoT(SIGNATURE, CATEGORY, "Chunk Mode for file transfer set");
            // The position is reset for each file, because chunk reading continues from it across
            // the passes of the loop below for the same file.
            _chunkCurrentPosition = 0L;
          }

          // one pass per message; in chunk mode or on a message split the loop is repeated
          while (true)
          {
            // The pending flag and position are saved before reading, because reading advances
            // them. The id log stores these earlier values, so a restart resumes at the part that
            // has not yet been confirmed, not at the part read next.
            boolean oldPending = dummyBool[0];
            long oldLine = dummyLong[0];
            done = false;
            if (txM != null)
            {
              TRACE.infoT(SIGNATURE, CATEGORY, "Begin transaction");
              ticket = txM.beginTransaction();
            }

            // The first part of a file reuses the GUID derived from the id log key. Every later
            // part of a split or chunked file gets a new GUID here, because guid is reset to null
            // after each send attempt.
            if (guid == null)
            {
              // new message
              guid = GUIDFactory.getInstance().createGUID();
              pmk = new MessageKey(guid.toString(), MessageDirection.OUTBOUND);
              isNewGuid = true;
              TRACE.infoT(SIGNATURE, CATEGORY, "Create new message GUID {0}",
                new Object[] { guid.toString() });
              try
              {
                // Process monitoring failures are only traced and never stop the send.
                PMI.invokeAdapterInboundAgent(new MessageKey((guid.toHexString()),
                  MessageDirection.OUTBOUND), "File", cfg_.isExactlyOnce()
                  ? ProcessingMode.ASYNC
                  : ProcessingMode.SYNC, cfg_.getQoSAsString(), "", "");
              }
              catch (Exception ee)
              {
                // PMI integration
                TRACE.catching(SIGNATURE, "SOA.apt_file.0132", ee);
              }
            }

            // leaving this block goes on with the confirmation
            readAndSend:
            {
              if (cfg_.useChunkMode())
              { // Read chunk by chunk
                if (!running)
                {
                  // admin stopped
                  TRACE
                    .infoT(SIGNATURE, CATEGORY,
                      "file adapter processing stopped from configuration in chunk mode (2)");
                  break readAndSend;
                }

                try
                {
                  TRACE.infoT(SIGNATURE, CATEGORY, "Chunk mode: Entering chunk routine"
                    + (dummyBool[0] ? " (continued at " + dummyLong[0] + ") " : ""));

                  // Each read is capped at the configured maximum file size. Exceeding it throws,
                  // and that is treated like a damaged file.
                  document = readChunk(new MaxSizeInputStream(in, cfg_.getMaxFileSize()), cfg_.getChunkSize(), fileHandle
                    .length(), dummyBool, dummyLong);
                  TRACE
                    .infoT(SIGNATURE, CATEGORY,
                      "Chunk mode: Finished chunk routine successfully");
                }
                catch (Exception t)
                {
                  TRACE.catching(SIGNATURE, "SOA.apt_file.0280", t);
                  // some exception: file or length-stream seems to be damaged
                  anythingFailed = true;
                  // A read or conversion failure marks the file for error archiving and leaves the
                  // send block with done false.
                  permanentError = true;
                  TRACE.errorT(SIGNATURE, CATEGORY, "SOA.apt_file.0280",
                    "Channel " + cfg_.getChannelName()
                      + ": Chunk mode - reading chunk of file content failed around position " + dummyLong[0] + " with "
                      + t.toString());
                  // report error to SAP Monitor
                  MessagingException me = new MessagingException(t.toString(), t);
                  me.setErrorCategory("XI_J2EE_ADAPTER_FILE");
                  me.setErrorCode("FILE_CONTENT_CONVERSION_ERROR");
                  me.setErrorSource("File");
                  statusHistory_.reportError("ERROR_CONVERSION_PLAIN2XML", new Object[] { new Long(dummyLong[0]), me }, alertCtx_);

                  done = false;
                  // Exit sending and go to confirm ...
                  break readAndSend;
                }
                if (dummyBool[0])
                {
                  TRACE.infoT(SIGNATURE, CATEGORY, "Channel "
                    + cfg_.getChannelName() + ": Chunk mode - read chunk size " + cfg_.getChunkSize()
                    + " bytes of file content up to position " + dummyLong[0]);
                  // Audit Log
                  AuditLog.addAuditLog(pmk, cfg_.getQoSAsString(), AuditLogStatus.SUCCESS, SIGNATURE, "FILE_SUC_015",
                    new Object[] { cfg_.getChannelName(), new Integer(cfg_.getChunkSize()), new Long(dummyLong[0]) });
                }
                else
                {
                  TRACE.infoT(SIGNATURE, CATEGORY, "Channel "
                    + cfg_.getChannelName() + ": Chunk mode - read last chunk: file content complete");
                  // Audit Log
                  AuditLog
                    .addAuditLog(pmk, cfg_.getQoSAsString(), AuditLogStatus.SUCCESS, SIGNATURE, "FILE_SUC_016",
                      new Object[] { cfg_.getChannelName() });
                }
              }
              else
              {
                // Read complete file at once
                InputStream is_csv=null;

                if (cfg_.useContentConversion())
                {
                  // With message logging on, the whole stream is read byte by byte and each byte
                  // becomes one char before UTF-8 encoding. A byte 0xE9 therefore ends up as the
                  // two bytes 0xC3 0xA9 in the buffer that the converter reads.
                  if(cfg_.isMessageLog_())
                  {
                  	TRACE.debugT(SIGNATURE, "Message logging parameter is set. Hence logging before FCC.");
                      StringBuilder sb = new StringBuilder();
                      int value;
                      while ((value = in.read()) != -1) {
                          sb.append((char) value);
                      }
                      String csvBody = sb.toString();
                      byte[] csvByteArray = csvBody.getBytes("UTF-8");
                      Binary childDocumentcsv = new Binary(csvByteArray);
                      // For logging before FCC
                      is_csv = new BinaryBufferInputStream(childDocumentcsv);
                      logFCCContent(childDocumentcsv, guid.toString());
                      TRACE.debugT(SIGNATURE, "Successfully logged the CSV file before FCC.");  
                  }
                  else
                      TRACE.debugT(SIGNATURE, "Message logging parameter is not set. Hence no logging.");
                  // Read complete file and use content conversion

                  if (!running)
                  {
                    // admin stopped
                    TRACE.infoT(SIGNATURE, CATEGORY,
                      "File adapter processing for channel " + cfg_.getChannelName() + " stopped from configuration(2)");

                    break readAndSend;
                  }
                  try
                  {
                    TRACE.infoT(SIGNATURE, CATEGORY, "entering xml renderer routine"
                      + (dummyBool[0] ? " (continued at " + dummyLong[0] + ") " : ""));

                    conversionError_ = false; 
                    // When logging is on, the original stream is already consumed, so the
                    // converter reads the logged buffer instead.
                    if(cfg_.isMessageLog_())
                      document = conv.convertPlain2XML(new MaxSizeInputStream(is_csv, cfg_.getMaxFileSize()),
                            cfg_.getFileEncoding(), dummyBool, dummyLong);
                    else
                      document = conv.convertPlain2XML(new MaxSizeInputStream(in, cfg_.getMaxFileSize()),
                            cfg_.getFileEncoding(), dummyBool, dummyLong);
                    
                    TRACE.infoT(SIGNATURE, CATEGORY,
                      "finished xml renderer routine successfully");
                  }
                  catch (Exception t)
                  {
                    TRACE.catching(SIGNATURE, "SOA.apt_file.0031", t);
                    // some exception: file seems to be damaged
                    anythingFailed = true;
                    permanentError = true;
                    TRACE.errorT(SIGNATURE, CATEGORY, "SOA.apt_file.0031",
                      "Channel " + cfg_.getChannelName() + ": Conversion of '" + fileHandle.getName()
                        + "' file content to XML format failed around position " + dummyLong[0] + " with "
                        + t.toString());
                    // report error to SAP Monitor
                    MessagingException me = new MessagingException(t.toString(), t);
                    me.setErrorCategory("XI_J2EE_ADAPTER_FILE");
                    me.setErrorCode("FILE_CONTENT_CONVERSION_ERROR");
                    me.setErrorSource("File");
                    statusHistory_.reportError("ERROR_CONVERSION_PLAIN2XML", new Object[] { new Long(dummyLong[0]), me }, alertCtx_);

                    done = false;
                    // This flag lets the failure handling below go on to the next file when
                    // continueOnConversionError is set and the quality of service is not EOIO.
                    conversionError_ = true;
                    // Exit sending and go to confirm ...
                    break readAndSend;
                  }
                  if (dummyBool[0])
                  {
                    TRACE.infoT(SIGNATURE, CATEGORY, "Channel "
                      + cfg_.getChannelName() + ": Converted part of file content of '" + fileHandle.getName()
                      + "' to XML format " + " - message split detected: converted up to position " + dummyLong[0]);
                    // Audit Log
                    AuditLog.addAuditLog(pmk, cfg_.getQoSAsString(), AuditLogStatus.SUCCESS, SIGNATURE, "FILE_SUC_012",
                      new Object[] { cfg_.getChannelName(), new Long(dummyLong[0]) });
                  }
                  else
                  {
                    TRACE.infoT(SIGNATURE, CATEGORY, "Channel "
                      + cfg_.getChannelName() + ": Converted complete file content of '" + fileHandle.getName()
                      + "' to XML format");
                    // Audit Log
                    AuditLog.addAuditLog(pmk, cfg_.getQoSAsString(), AuditLogStatus.SUCCESS, SIGNATURE, "FILE_SUC_045",
                      new Object[] { cfg_.getChannelName() });

                  }

                } // use content conversion
                else
                {
                  // Read complete file without content conversion
                  document = convertInputStreamToBinary(in, fileHandle, pmk);
                  if (!running)
                  { // admin stopped
                    TRACE.infoT(SIGNATURE, CATEGORY,
                      "file adapter processing for channel " + cfg_.getChannelName() + " stopped (3)");
                    break readAndSend;
                  }

                } // no content conversion
              }

              CountingInputStream cis;
              // This second emptiness check counts the bytes actually read from the server. The
              // listed length checked earlier can differ from the real content. The file is
              // skipped and the count taken for it is given back.
              if (cfg_.skipEmptyFiles() && in instanceof CountingInputStream
                && (cis = (CountingInputStream) in).getBytesRead() == 0)
              {
                TRACE
                  .infoT(
                    SIGNATURE,
                    CATEGORY,
                    "File {0} was determined to be empty after retrieving it from the server - skipping",
                    new Object[] { fileHandle });
                txM.rollback(ticket);
                processedFileCount--;
              }
              else
              {
                // no send when the document is empty
                if ((document.length() <= 0) && !cfg_.processEmptyFiles())
                {
                  TRACE.infoT(SIGNATURE, CATEGORY, "Channel "
                    + cfg_.getChannelName() + ": Empty document found - proceed without sending message");
                  AuditLog.addAuditLog(pmk, cfg_.getQoSAsString(), AuditLogStatus.WARNING, SIGNATURE, "FILE_WRN_017",
                    new Object[] { cfg_.getChannelName() });

                  done = true;
                  initialPmk = null;

                  if (txM != null)
                  {
                    TRACE.infoT(SIGNATURE, CATEGORY,
                      "try to commit transaction for no message - ignore exceptions (may be already done)");
                    try
                    {
                      // This commit may fail when the transaction is already finished; that
                      // failure is only traced.
                      txM.commit(ticket);
                    }
                    catch (Exception t)
                    {
                      TRACE.catching(SIGNATURE, "SOA.apt_file.0134", t);
                    }
                  }
                }
                else
                {
                  try
                  {
                    try
                    {
                    // register the message in the id log before the send
                    if (cfg_.useContentConversion() || cfg_.useChunkMode())
                    {
                      // The key is mapped to the message GUID and the saved position before the
                      // send. If this put fails, nothing is sent for this part, and the flow goes
                      // on to confirmation with done still false.
                      if (!idLog.update(eoKey, new EOInformation(guid, oldPending, oldLine)))
                      {
                        TRACE.errorT(SIGNATURE, CATEGORY, "SOA.apt_file.0032",
                          "Failed to put key '" + eoKey + "' with message GUID '" + guid + "' "
                            + (oldPending ? " / file-in-process-token '" + oldLine + "'" : "") + "in DB");
                        statusHistory_.reportError((oldPending ? "ERROR_IDMAP_PUT_TOKEN" : "ERROR_IDMAP_PUT_EX"),
                          new Object[] { eoKey, guid, new Long(oldLine) }, alertCtx_);
                        anythingFailed = true;

                        break readAndSend;
                      }
                      TRACE.infoT(SIGNATURE, CATEGORY, "Put key '" + eoKey
                        + "' with message GUID '" + guid + "' "
                        + (oldPending ? " / file-in-process-token '" + oldLine + "'" : "") + "in DB");
                    }
                    byte[] response = null;
                    // The id log entry is committed on its own and a fresh transaction is opened
                    // for the send. The entry therefore stays stored even if the send transaction
                    // is rolled back.
                    if (txM != null)
                    {
                      TRACE.infoT(SIGNATURE, CATEGORY,
                        "Commit transaction before send");
                      txM.commit(ticket);
                      TRACE.infoT(SIGNATURE, CATEGORY, "Commit done - start transaction before send");
                      ticket = txM.beginTransaction();
                    }
                    // Set to "0" while further parts follow and to "1" for the last or only part.
                    modParams.put("FileCompleted", new String(dummyBool[0] ? "0" : "1"));
                    if (cfg_.isBinaryFile())
                    {
                       TRACE.infoT(SIGNATURE, CATEGORY,
                        "Channel " + cfg_.getChannelName() + ": Send binary file  " + fileHandle.getName() + ", size "
                          + document.length() + " with QoS " + cfg_.getQoSAsString());
                      // Audit Log
                      AuditLog.addAuditLog(pmk, cfg_.getQoSAsString(), AuditLogStatus.SUCCESS, SIGNATURE, "FILE_SUC_029",
                        new Object[] { fileHandle.getName(), cfg_.getFtpHost() + ":" + fileHandle.getDirectory(),
                          new Long(document.length()), cfg_.getQoSAsString() });
                    }
                    else
                    {
               
                      TRACE.infoT(SIGNATURE, CATEGORY,
                        "Channel " + cfg_.getChannelName() + ": Send text file " + fileHandle.getName() + ", size "
                          + document.length() + ", encoding " + cfg_.getFileEncoding() + " with QoS "
                          + cfg_.getQoSAsString());
                      AuditLog.addAuditLog(pmk, cfg_.getQoSAsString(), AuditLogStatus.SUCCESS, SIGNATURE, "FILE_SUC_030",
                        new Object[] { fileHandle.getName(), cfg_.getFtpHost() + ":" + fileHandle.getDirectory(),
                          new Long(document.length()), cfg_.getQoSAsString() });
                    }

                    response = send(document, guid.toString(), cfg_.getQoSAsString(), fileHandle, modParams, pmk, eoKey);

                    if (txM != null)
                    {
                      TRACE.infoT(SIGNATURE, CATEGORY, "Commit transaction after send.");
                      txM.commit(ticket);
                    }
                    // message sent here
                    done = true;
                    initialPmk = null;

                    // A failure to store the response is only traced and does not undo the
                    // delivery.
                    if (response != null && cfg_.getStoreResponse())
                    {
                      TRACE.infoT(SIGNATURE, CATEGORY, "Store response in file response_"
                        + fileHandle.getName() + " on ftp server");
                      try
                      {
                        ftpClient.chdir(fileHandle.getDirectory());
                        ftpClient.put(response, "response_" + fileHandle.getName());
                        TRACE.infoT(SIGNATURE, CATEGORY,
                          "Store response in file response_" + fileHandle.getName() + " succeeded");
                      }
                      catch (Exception t)
                      {
                        TRACE.errorT(SIGNATURE, CATEGORY, "SOA.apt_file.0033",
                          "Store response in file response_" + fileHandle.getName() + " failed with " + t.toString());
                      }

                    }

                    statusHistory_.reportMessageProcessed(alertCtx_);

                  } catch (ModuleException modEx_)
                  {
                    ModuleException qModuleEx = modEx_;
                    TRACE.catching(SIGNATURE,qModuleEx);
                    TRACE.errorT(SIGNATURE, CATEGORY,
                      "Module Exception '{0}' found, cause: {1}",
                      new Object[] { qModuleEx, qModuleEx.getCause() });
                   
                    //digging deeper for cause of cause.
                    while (qModuleEx.getCause() instanceof ModuleException)
                    {
                        qModuleEx = ( ModuleException ) qModuleEx.getCause();
                        TRACE.warningT(SIGNATURE, CATEGORY,
                                  "Found Module Exception as cause of module exception, dig deeper...");
                    }
                    
                    if (qModuleEx.getCause() instanceof DuplicateMessageException)
                    {
                      initialPmk = null;

                      // A new GUID should never already be known, so a duplicate here is treated
                      // as an error. A reused GUID means an earlier round already delivered this
                      // message, so the message counts as done.
                      if (isNewGuid)
                      {
                        // a new GUID must not be a duplicate: this is an error
                        TRACE.errorT(SIGNATURE, CATEGORY, "SOA.apt_file.0034",
                            "Duplicate Message Key for guid '{0}' - unexpected here", new Object[] { eoGuid });
                          statusHistory_.reportError("ERROR_DUPLICATE", new Object[] { eoGuid, qModuleEx.getCause() },
                            alertCtx_);
                          anythingFailed = true;

                        AuditLog.addAuditLog(pmk, cfg_.getQoSAsString(), AuditLogStatus.ERROR, SIGNATURE, "FILE_ERR_211",
                          new Object[] { qModuleEx.getCause() });
                        if (txM != null)
                        {
                          TRACE.infoT(SIGNATURE, CATEGORY, "Rollback transaction due to unexpected DuplicateMessageException");
                          txM.rollback(ticket);
                        }
                        // if we still have an eo token, don't delete it
                        if(!dummyBool[0] && oldLine <= 0)
                          idLog.remove(eoKey);
                      }
                      else
                      {
                    	TRACE.infoT(SIGNATURE, CATEGORY, "Duplicate Message Key for guid '{0}' - OK here", new Object[] { eoGuid });
                    	done = true;
                    	
                    	if (txM != null)
                    	{
                    		TRACE.infoT(SIGNATURE, CATEGORY, "Rollback transaction - the DuplicateMessageException already set up the transaction for rollback only.");
                    	    // The duplicate exception has already marked the transaction for
                    	    // rollback only, so it is rolled back even though the message counts
                    	    // as done.
                    	    txM.rollback(ticket);
                    	}
                      }
                    }
                    else
                    { 
                      // some exception occured around the send call
                      statusHistory_.reportError(qModuleEx.getCause(), alertCtx_);
                      anythingFailed = true;
                      // Only a permanent error leads to error archiving later. Other errors leave
                      // the file in place for a retry.
                      permanentError = isPermanentError(qModuleEx);
                      AuditLog.addAuditLog(pmk, cfg_.getQoSAsString(), AuditLogStatus.ERROR, SIGNATURE, "FILE_ERR_211",
                        new Object[] { qModuleEx.getCause() });
                      if (permanentError)
                      {
                        TRACE.errorT(SIGNATURE, CATEGORY,
                          "Non-recoverable error for guid '{0}' - consider file for error archiving (if configured)",
                          new Object[] { eoGuid });
                      }
                      else
                      {
                        TRACE.errorT(SIGNATURE, CATEGORY, "SOA.apt_file.0037",
                          "Unexpected Exception for guid '{0}' - non recoverable error, retry anyway",
                          new Object[] { eoGuid });
                      }

                      if (txM != null)
                      {
                        TRACE.infoT(SIGNATURE, CATEGORY, "Rollback transaction");
                        txM.rollback(ticket);
                      }
                    }

                    TRACE.errorT(SIGNATURE,
                      CATEGORY,
                      "SOA.apt_file.0038",
                      "Channel {0}: Sending file failed with {1} - continue processing",
                      new Object[] { cfg_.getChannelName(), qModuleEx.getCause() });
                  }//ModuleException Block ends
                  }
                    catch (Exception t)
                    {
                      TRACE.catching(SIGNATURE, "SOA.apt_file.0038", t);
                      // some exception occured around the send call
                      anythingFailed = true;
                      MessagingException me = new MessagingException(t.toString(), t);
                      me.setErrorCategory("XI_J2EE_ADAPTER_FILE");
                      me.setErrorCode("FILE_PROCESSING_ERROR");
                      me.setErrorSource("File");
                      statusHistory_.reportError("ERROR_PROCESSING", new Object[] { me }, alertCtx_);
                      AuditLog
                        .addAuditLog(pmk, cfg_.getQoSAsString(), AuditLogStatus.ERROR, SIGNATURE, "FILE_ERR_211",
                          new Object[] { t.toString() });

                      // do rollback
                      if (txM != null)
                      {
                        TRACE.infoT(SIGNATURE, CATEGORY,
                          "try to rollback transaction #1 - ignore exceptions (may be already done)");
                        try
                        {
                          txM.rollback(ticket);
                        }
                        catch (Exception tt)
                        {
                          if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG))
                            TRACE.catching(SIGNATURE, "SOA.apt_file.0133", tt);
                        }
                      }

                      TRACE.errorT(SIGNATURE, CATEGORY,
                        "Channel {0}: Sending file failed with {1} - {2}",
                        new Object[] { cfg_.getChannelName(), t,
                          running ? "continue processing"
                            : "adapter was stopped (configuration change or restart, or XPI File Adapter Service restart)" });
                    }
                    catch (OutOfMemoryError oome)
                    {
                      TRACE.catching(SIGNATURE, "SOA.apt_file.0038", oome);
                      anythingFailed = true;
                      MessagingException me = new MessagingException(oome.toString(), oome);
                      me.setErrorCategory("XI_J2EE_ADAPTER_FILE");
                      me.setErrorCode("OOM_ERROR");
                      me.setErrorSource("File");
                      statusHistory_.reportError("ERROR_OOM", new Object[] { me }, alertCtx_);
                      AuditLog
                        .addAuditLog(pmk, cfg_.getQoSAsString(), AuditLogStatus.ERROR, SIGNATURE, "FILE_ERR_211",
                          new Object[] { oome.toString() });
                      // do rollback
                      if (txM != null)
                      {
                        TRACE.infoT(SIGNATURE, CATEGORY,
                          "try to rollback transaction #1 - ignore exceptions (may be already done)");
                        try
                        {
                          txM.rollback(ticket);
                        }
                        catch (Exception tt)
                        {
                          if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG))
                            TRACE.catching(SIGNATURE, "SOA.apt_file.0133", tt);
                        }
                      }

                      TRACE.errorT(SIGNATURE, CATEGORY,
                        "Channel {0}: Sending file failed with OutOfMemoryError - {1}",
                        new Object[] { cfg_.getChannelName(),
                          running ? "continue processing"
                            : "adapter was stopped (change or restart configuration, or XPI File Adapter service restart)" });
                    }
                }
                // Reset so that the next pass of the loop creates a new GUID for the following
                // part.
                guid = null;
              }

              // message split or further chunks: process the next part of the file
              if ((dummyBool[0] && done) && running)
                continue;
            }

            // close the stream left open by content conversion or chunk mode
            if ((cfg_.useContentConversion() || cfg_.useChunkMode()) && in != null)
            {
              try
              {
                in.close();
              }
              catch (IOException e)
              {
                TRACE.catching(SIGNATURE, "SOA.apt_file.0135", e);
              }
            }
            // Error archiving also removes the id log key, so the file is not resumed at its old
            // position.
            if (permanentError && cfg_.useErrorArchiving())
            {
              errorArchiveFile(fileHandle, pmk);
              idLog.remove(eoKey);
            }
            // Confirmation (delete, archive or test) happens only for a delivered message on a
            // running channel. A stopped channel leaves the file on the server.
            if (done && running)
            {
              if (cfg_.isProcessingModeDelete())
              {
                try
                {
                  ftpClient.chdir(fileHandle.getDirectory());
                  ftpClient.delete(fileHandle.getName());
                  isConfirmed = true;
                  TRACE.infoT(SIGNATURE, CATEGORY, "File '" + fileHandle.getName() + "' deleted after processing");
                  AuditLog.addAuditLog(pmk, cfg_.getQoSAsString(), AuditLogStatus.SUCCESS, SIGNATURE, "FILE_SUC_033",
                    new Object[] { fileHandle.getName() });
                }
                catch (Exception e)
                {
                  // For errors other than FTP errors the round ends at once. For an FTP error
                  // there is exactly one reconnect and a second delete attempt.
                  if (!(e instanceof FTPEx))
                  {
                    TRACE.catching(SIGNATURE, "SOA.apt_file.0041", e);
                    anythingFailed = true;
                    TRACE.errorT(SIGNATURE, CATEGORY, "SOA.apt_file.0041",
                      "File '" + fileHandle.getName() + "' - deleting after processing failed - retry");
                    MessagingException me = new MessagingException(e.toString(), e);
                    me.setErrorCategory("XI_J2EE_ADAPTER_FILE");
                    me.setErrorCode("FILE_DELETION_ERROR");
                    me.setErrorSource("File");
                    statusHistory_.reportError(e instanceof FTPEx ? "ERROR_DELETE_FILE_FTPEX" : "ERROR_DELETE_FILE_EX",
                      new Object[] { fileHandle.getName(), me }, alertCtx_);
                    AuditLog.addAuditLog(pmk, cfg_.getQoSAsString(), AuditLogStatus.ERROR, SIGNATURE, "FILE_ERR_034",
                      new Object[] { fileHandle.getName() });
                    return processedFileCount;
                  }
                  // FTP error: reconnect and try to delete once more
                  TRACE.infoT(SIGNATURE, "Exception has occured while deleting the file for the first time" + fileHandle);
                  AuditLog.addAuditLog(pmk, cfg_.getQoSAsString(), AuditLogStatus.SUCCESS, SIGNATURE,
                    "Unable to delete in the first attempt, Reconnecting to FTP server and trying to delete the file again",
                    new Object[] { fileHandle.getName() });
                  reconnect2FTPServer(null);
                  try
                  {
                    ftpClient.chdir(fileHandle.getDirectory());
                    ftpClient.delete(fileHandle.getName());
                    isConfirmed = true;
                    TRACE.infoT(SIGNATURE, CATEGORY, "File '" + fileHandle.getName() + "' deleted after processing");
                    AuditLog.addAuditLog(pmk, cfg_.getQoSAsString(), AuditLogStatus.SUCCESS, SIGNATURE, "FILE_SUC_033",
                      new Object[] { fileHandle.getName() });
                  }
                  catch (Exception ex)
                  {
                    TRACE.catching(SIGNATURE, "SOA.apt_file.0041", e);
                    anythingFailed = true;
                    TRACE.errorT(SIGNATURE, CATEGORY, "SOA.apt_file.0041",
                      "File '" + fileHandle.getName() + "' - deleting after processing failed - retry");
                    MessagingException me = new MessagingException(e.toString(), e);
                    me.setErrorCategory("XI_J2EE_ADAPTER_FILE");
                    me.setErrorCode("FILE_DELETION_ERROR");
                    me.setErrorSource("File");
                    statusHistory_.reportError(e instanceof FTPEx ? "ERROR_DELETE_FILE_FTPEX" : "ERROR_DELETE_FILE_EX",
                      new Object[] { fileHandle.getName(), me }, alertCtx_);
                    AuditLog.addAuditLog(pmk, cfg_.getQoSAsString(), AuditLogStatus.ERROR, SIGNATURE,
                      "Failed to delete the file after reconnection to FTP server", new Object[] { fileHandle.getName() });
                    return processedFileCount;
                  }
                }
              }
              else if (cfg_.isProcessingModeArchiveOrArchiveWithTimestamp())
              {
                // Local archiving writes the buffered content to the archive directory and then
                // deletes the original on the FTP server.
                if (!cfg_.isFtpArchiveOnServer())
                {
                  // archive locally, then delete the file on the FTP server
                  FileOutputStream fos = null;
                  File mvFile = null;
                  boolean archiveFileFailed;
                  try
                  {
                    if (cfg_.isProcessingModeArchive())
                    {
                      mvFile = new File(generateDynamicArchiveName(cfg_.getArchiveDir(), fileHandle.getDirectory()),
                        fileHandle.getName());
                    }
                    else if (cfg_.isProcessingModeArchiveWithTimestamp())
                    {
                      String fn = appendTimeStampToFileName(fileHandle.getName(), cfg_.getTimeStampPosition(), "archive");
                      mvFile = new File(generateDynamicArchiveName(cfg_.getArchiveDir(), fileHandle.getDirectory()), fn);
                    }
                    fos = new FileOutputStream(mvFile);
                    archiveFileFailed = false;
                  }
                  catch (Exception e)
                  {
                    TRACE.catching(SIGNATURE, "SOA.apt_file.0043", e);
                    anythingFailed = true;
                    TRACE.errorT(SIGNATURE, CATEGORY, "SOA.apt_file.0043",
                      "File '" + fileHandle.getName() + "': archive file '" + mvFile.getAbsoluteFile()
                        + "' after processing failed with " + e.toString() + " - retry");
                    MessagingException me = new MessagingException(e.toString(), e);
                    me.setErrorCategory("XI_J2EE_ADAPTER_FILE");
                    me.setErrorCode("FILE_ARCHIVING_ERROR");
                    me.setErrorSource("File");
                    statusHistory_.reportError("ERROR_ARCHIVE_FILE_EX",
                      new Object[] { fileHandle.getName(), mvFile.getAbsoluteFile(), me }, alertCtx_);
                    AuditLog.addAuditLog(pmk, cfg_.getQoSAsString(), AuditLogStatus.ERROR, SIGNATURE, "FILE_ERR_035",
                      new Object[] { fileHandle.getName(), mvFile.getAbsoluteFile(), e.toString() });
                    return processedFileCount;
                  }
                  try
                  {
                    // Without conversion or chunking the sent document equals the raw content.
                    // Otherwise the buffer taken before conversion holds the raw content.
                    if (!cfg_.useContentConversion() && !cfg_.useChunkMode())
                    {
                      BinaryBufferInputStream bbis = new BinaryBufferInputStream(document);
                      StreamConnector.copyStream(bbis, fos);
                    }
                    else
                    {
                      BinaryBufferInputStream bbis = new BinaryBufferInputStream(documentForArchiving);
                      StreamConnector.copyStream(bbis, fos);
                    }
                  }
                  catch (Exception e)
                  {
                    archiveFileFailed = true;
                    anythingFailed = true;
                    TRACE.catching(SIGNATURE, "SOA.apt_file.0044", e);
                    TRACE.errorT(SIGNATURE, CATEGORY, "SOA.apt_file.0044",
                      "Confirmation failed: Moving sent file '" + fileHandle.getName() + "' to archive failed with "
                        + e.toString());
                    MessagingException me = new MessagingException(e.toString(), e);
                    me.setErrorCategory("XI_J2EE_ADAPTER_FILE");
                    me.setErrorCode("FILE_ARCHIVING_ERROR");
                    me.setErrorSource("File");
                    statusHistory_.reportError("ERROR_ARCHIVE_FILE_EX",
                      new Object[] { fileHandle.getName(), mvFile.getAbsoluteFile(), me }, alertCtx_);
                    AuditLog.addAuditLog(pmk, cfg_.getQoSAsString(), AuditLogStatus.ERROR, SIGNATURE, "FILE_ERR_036",
                      new Object[] { fileHandle.getName(), e.toString() });
                    return processedFileCount;
                  }
                  finally
                  {
                    // A partly written archive file is removed if copying failed. This runs before
                    // the stream is closed.
                    if (archiveFileFailed && mvFile != null)
                    {
                      try
                      {
                        mvFile.delete();
                      }
                      catch (Exception ex)
                      {
                        TRACE.catching(SIGNATURE, "SOA.apt_file.0136", ex);
                      }
                    }
                    if (fos != null)
                    {
                      try
                      {
                        fos.close();
                      }
                      catch (Exception e)
                      {
                        TRACE.catching(SIGNATURE, e);
                      }
                    }
                  }
                  // The server copy is deleted only after the local archive file has been written.
                  try
                  {
                    ftpClient.chdir(fileHandle.getDirectory());
                    ftpClient.delete(fileHandle.getName());
                    TRACE.infoT(SIGNATURE, CATEGORY,
                      "According to processing mode, the file '" + fileHandle.getName()
                        + "' has been successfully deleted on ftp server '" + cfg_.getFtpHost()
                        + "' after sending and moving to '" + mvFile.getAbsolutePath() + "'");
                    AuditLog.addAuditLog(pmk, cfg_.getQoSAsString(), AuditLogStatus.SUCCESS, SIGNATURE, "FILE_SUC_037",
                      new Object[] { fileHandle.getName(), cfg_.getFtpHost(), mvFile.getAbsolutePath() });
                    isConfirmed = true;
                  }
                  catch (Exception e)
                  {
                    if (e instanceof FTPEx)
                    {
                      // After a failed delete, the reconnect-and-delete retry runs only when
                      // delArchWhenFailed is set and the message was delivered. Otherwise the
                      // round ends, and the file is picked up again next time.
                      if (done && cfg_.isDelArchWhenFailed())
                      {
                        TRACE.infoT(SIGNATURE,
                          "Unable to archive file due to FTPEx. Reconnect to the server and try to delete again..");
                        try
                        {
                          TRACE.infoT(SIGNATURE,
                            "Exception has occured while archiving the file for the first time" + fileHandle);
                          AuditLog.addAuditLog(pmk, cfg_.getQoSAsString(), AuditLogStatus.ERROR, SIGNATURE,
                            "Unable to archive in the first attempt, Reconnecting to FTP server and trying to delete the file again",
                            new Object[] { fileHandle.getName(), cfg_.getFtpHost(), mvFile.getAbsolutePath() });
                          reconnect2FTPServer(null);
                          ftpClient.chdir(fileHandle.getDirectory());
                          ftpClient.delete(fileHandle.getName());
                          TRACE.infoT(SIGNATURE, CATEGORY,
                            "According to processing mode, the file '" + fileHandle.getName()
                              + "' has been successfully deleted on ftp server '" + cfg_.getFtpHost()
                              + "' after sending and moving to '" + mvFile.getAbsolutePath() + "'");
                          AuditLog.addAuditLog(pmk, cfg_.getQoSAsString(), AuditLogStatus.SUCCESS, SIGNATURE,
                            "FILE_SUC_037",
                            new Object[] { fileHandle.getName(), cfg_.getFtpHost(), mvFile.getAbsolutePath() });
                          isConfirmed = true;
                        }
                        catch (Exception exe)
                        {
                          TRACE.catching(SIGNATURE, "SOA.apt_file.0045", exe);
                          anythingFailed = true;
                          TRACE.errorT(SIGNATURE, CATEGORY, "SOA.apt_file.0045",
                            "Deleting of file '" + fileHandle.getName() + "' failed after retry- cannot proceed: "
                              + exe.toString());
                          MessagingException me = new MessagingException(exe.toString(), exe);
                          me.setErrorCategory("XI_J2EE_ADAPTER_FILE");
                          me.setErrorCode("FILE_DELETION_ERROR");
                          me.setErrorSource("File");
                          statusHistory_.reportError(exe instanceof FTPEx ? "ERROR_DELETE_FILE_FTPEX"
                            : "ERROR_DELETE_FILE_EX", new Object[] { fileHandle.getName(), me }, alertCtx_);
                          AuditLog.addAuditLog(pmk, cfg_.getQoSAsString(), AuditLogStatus.ERROR, SIGNATURE,
                            "Failed to delete the file after reconnection to FTP server",
                            new Object[] { fileHandle.getName(), exe.toString() });
                          AuditLog.addAuditLog(pmk, cfg_.getQoSAsString(), AuditLogStatus.ERROR, SIGNATURE,
                            "FILE_ERR_038", new Object[] { fileHandle.getName(), exe.toString() });
                          return processedFileCount;
                        }
                      }
                      else
                      {
                        TRACE.infoT(SIGNATURE,
                          "Message is either not successful or delArchWhenFailed is not set to true.");
                        anythingFailed = true;
                        MessagingException me = new MessagingException(e.toString(), e);
                        me.setErrorCategory("XI_J2EE_ADAPTER_FILE");
                        me.setErrorCode("FILE_DELETION_ERROR");
                        me.setErrorSource("File");
                        statusHistory_.reportError(e instanceof FTPEx ? "ERROR_DELETE_FILE_FTPEX"
                          : "ERROR_DELETE_FILE_EX", new Object[] { fileHandle.getName(), me }, alertCtx_);
                        AuditLog.addAuditLog(pmk, cfg_.getQoSAsString(), AuditLogStatus.ERROR, SIGNATURE, "FILE_ERR_038",
                          new Object[] { fileHandle.getName(), e.toString() });
                        return processedFileCount;
                      }
                    }
                    else
                    {
                      TRACE.catching(SIGNATURE, "SOA.apt_file.0045", e);
                      anythingFailed = true;
                      TRACE.errorT(SIGNATURE, CATEGORY, "SOA.apt_file.0045",
                        "Deleting of file '" + fileHandle.getName() + "' failed - cannot proceed: " + e.toString());
                      MessagingException me = new MessagingException(e.toString(), e);
                      me.setErrorCategory("XI_J2EE_ADAPTER_FILE");
                      me.setErrorCode("FILE_DELETION_ERROR");
                      me.setErrorSource("File");
                      statusHistory_.reportError(e instanceof FTPEx ? "ERROR_DELETE_FILE_FTPEX" : "ERROR_DELETE_FILE_EX",
                        new Object[] { fileHandle.getName(), e }, alertCtx_);
                      AuditLog.addAuditLog(pmk, cfg_.getQoSAsString(), AuditLogStatus.ERROR, SIGNATURE, "FILE_SUC_038",
                        new Object[] { fileHandle.getName(), e.toString() });
                      return processedFileCount;
                    }
                  }
                }
                else
                {
                  // archive by renaming the file on the FTP server
                  String renameToFileName = null;
                  // On-server archiving renames the file into the archive path. In timestamp mode
                  // a timestamp is added to the name.
                  if (cfg_.isProcessingModeArchive())
                  {
                    renameToFileName = generateDynamicArchiveName(cfg_.getArchiveDir(), fileHandle.getDirectory())
                      + fileHandle.getName();
                  }
                  else
                  {
                    renameToFileName = generateDynamicArchiveName(cfg_.getArchiveDir(), fileHandle.getDirectory())
                      + appendTimeStampToFileName(fileHandle.getName(), cfg_.getTimeStampPosition(), "archive");
                  }
                  try
                  {
                    // With variable substitution the archive directory is created on the server
                    // first, because its name can differ per file.
                    if (cfg_.useVariableSubstitution())
                    {
                      createFTPArchiveDir(cfg_.getArchiveDir());
                    }
                    ftpClient.chdir(fileHandle.getDirectory());
                    ftpClient.rename(fileHandle.getName(), renameToFileName);
                    TRACE.infoT(SIGNATURE, CATEGORY,
                      "File '" + fileHandle.getName() + "' has been successfully archived on ftp server '"
                        + cfg_.getFtpHost() + "' as '" + renameToFileName + "'.");
                    AuditLog.addAuditLog(pmk, cfg_.getQoSAsString(), AuditLogStatus.SUCCESS, SIGNATURE, "FILE_SUC_040",
                      new Object[] { fileHandle.getName(), cfg_.getFtpHost(), renameToFileName });
                    isConfirmed = true;
                  }
                  catch (Exception e)
                  {
                    if (!(e instanceof FTPEx))
                    {
                      anythingFailed = true;
                      TRACE.catching(SIGNATURE, "SOA.apt_file.0042", e);
                      TRACE.errorT(SIGNATURE, CATEGORY, "SOA.apt_file.0042",
                        "File '" + fileHandle.getName() + "': Archiving to file'" + renameToFileName
                          + "'  on FTP Server after processing failed with " + e.toString() + " - retry");
                      AuditLog.addAuditLog(pmk, cfg_.getQoSAsString(), AuditLogStatus.ERROR, SIGNATURE, "FILE_ERR_035",
                        new Object[] { fileHandle.getName(), renameToFileName + " (" + cfg_.getFtpHost() + ") ",
                          e.toString() });
                      MessagingException me = new MessagingException(e.toString(), e);
                      me.setErrorCategory("XI_J2EE_ADAPTER_FILE");
                      me.setErrorCode("FILE_ARCHIVING_ERROR");
                      me.setErrorSource("File");
                      statusHistory_.reportError(e instanceof FTPEx ? "ERROR_ARCHIVE_FILE_FTPEX" : "ERROR_ARCHIVE_FILE_EX",
                        new Object[] { fileHandle.getName(), renameToFileName, me }, alertCtx_);
                      return processedFileCount;
                    }
                    // A failed rename falls back to reconnecting and deleting the file, but only
                    // for a delivered message with delArchWhenFailed set.
                    if (!done || !cfg_.isDelArchWhenFailed())
                    {
                      TRACE.infoT(SIGNATURE,
                        "Message is either not successful or delArchWhenFailed is not set to true.");
                      anythingFailed = true;
                      TRACE.errorT(SIGNATURE, CATEGORY, "SOA.apt_file.0042",
                        "File '" + fileHandle.getName() + "': Archiving to file'" + renameToFileName
                          + "'  on FTP Server after processing failed with " + e.toString() + " - retry");
                      AuditLog.addAuditLog(pmk, cfg_.getQoSAsString(), AuditLogStatus.ERROR, SIGNATURE, "FILE_ERR_035",
                        new Object[] { fileHandle.getName(), renameToFileName + " (" + cfg_.getFtpHost() + ") ",
                          e.toString() });
                      MessagingException me = new MessagingException(e.toString(), e);
                      me.setErrorCategory("XI_J2EE_ADAPTER_FILE");
                      me.setErrorCode("FILE_ARCHIVING_ERROR");
                      me.setErrorSource("File");
                      statusHistory_.reportError(e instanceof FTPEx ? "ERROR_ARCHIVE_FILE_FTPEX" : "ERROR_ARCHIVE_FILE_EX",
                        new Object[] { fileHandle.getName(), renameToFileName, me }, alertCtx_);
                      return processedFileCount;
                    }
                    // FTP error: reconnect and delete the file instead
                    try
                    {
                      TRACE.infoT(SIGNATURE,
                        "Exception has occured while archiving the file for the first time" + fileHandle);
                      AuditLog.addAuditLog(pmk, cfg_.getQoSAsString(), AuditLogStatus.SUCCESS, SIGNATURE,
                        "Unable to archive in the first attempt, Reconnecting to FTP server and trying to deleting the file again",
                        new Object[] { fileHandle.getName() });
                      reconnect2FTPServer(null);
                      ftpClient.chdir(fileHandle.getDirectory());
                      ftpClient.delete(fileHandle.getName());
                      isConfirmed = true;
                      TRACE.infoT(SIGNATURE, CATEGORY, "File '" + fileHandle.getName() + "' deleted after processing");
                      AuditLog.addAuditLog(pmk, cfg_.getQoSAsString(), AuditLogStatus.SUCCESS, SIGNATURE, "FILE_SUC_033",
                        new Object[] { fileHandle.getName() });
                    }
                    catch (Exception exe)
                    {
                      TRACE.infoT(SIGNATURE,
                        "Reconnection to the FTP server failed while performing post processing steps (i.e.,  while Handling FTPEx)");
                      anythingFailed = true;
                      TRACE.catching(SIGNATURE, "SOA.apt_file.0042", exe);
                      TRACE.errorT(SIGNATURE, CATEGORY, "SOA.apt_file.0042",
                        "File '" + fileHandle.getName() + "': Archiving to file'" + renameToFileName
                          + "'  on FTP Server after processing failed with " + exe.toString() + " - retry");
                      AuditLog.addAuditLog(pmk, cfg_.getQoSAsString(), AuditLogStatus.ERROR, SIGNATURE,
                        "Failed to delete the file after reconnection to FTP server",
                        new Object[] { fileHandle.getName(), renameToFileName + " (" + cfg_.getFtpHost() + ") ",
                          exe.toString() });
                      MessagingException me = new MessagingException(e.toString(), e);
                      me.setErrorCategory("XI_J2EE_ADAPTER_FILE");
                      me.setErrorCode("FILE_ARCHIVING_ERROR");
                      me.setErrorSource("File");
                      statusHistory_.reportError(e instanceof FTPEx ? "ERROR_ARCHIVE_FILE_FTPEX" : "ERROR_ARCHIVE_FILE_EX",
                        new Object[] { fileHandle.getName(), renameToFileName, me }, alertCtx_);
                      return processedFileCount;
                    }
                  }
                }
              }
              else if (cfg_.isProcessingModeTest())
              {
                TRACE.infoT(SIGNATURE, CATEGORY, "Confirmation mode 'test' found -  file will be resent next time!");
                AuditLog.addAuditLog(pmk, cfg_.getQoSAsString(), AuditLogStatus.SUCCESS, SIGNATURE, "FILE_SUC_039");
                isConfirmed = true;
              }
              else
              {
                TRACE.errorT(SIGNATURE, CATEGORY, "SOA.apt_file.0046",
                  "Unknown confirmation mode '" + cfg_.getProcessingMode() + "' found -  ignored");
                AuditLog.addAuditLog(pmk, cfg_.getQoSAsString(), AuditLogStatus.ERROR, SIGNATURE, "FILE_ERR_040",
                  new Object[] { cfg_.getProcessingMode() });
                statusHistory_.reportError("Unknown confirmation mode '" + cfg_.getProcessingMode() + "' found - ignored",
                  alertCtx_);
                isConfirmed = true;
              }

              // A confirmed GUID is marked PROCESSED. A later poll that still finds the file under
              // the same key then skips it without sending it again.
              if (isConfirmed)
              {
                if (!idLog.putStatus(eoGuid.toString(), PROCESS_STATE_PROCESSED))
                {
                  TRACE.errorT(SIGNATURE, CATEGORY, "SOA.apt_file.0047",
                    "Failed to set status '" + cfg_.getProcessingMode() + "' for " + eoGuid.toString());
                  anythingFailed = true;
                  AuditLog.addAuditLog(pmk, cfg_.getQoSAsString(), AuditLogStatus.ERROR, SIGNATURE,
                    "Failed to set status '" + cfg_.getProcessingMode() + "' for " + eoGuid.toString());
                  statusHistory_.reportError("Failed to set status 'PROCESSED' for " + eoGuid.toString(), alertCtx_);
                  return processedFileCount;
                }
                TRACE.debugT(SIGNATURE, CATEGORY,
                  "Set status '" + cfg_.getProcessingMode() + "' for " + eoGuid.toString());
              }
              document = null;

              // command 2: after send
              if (cfg_.hasOSCommands(2))
              {
                FileAdapterConfiguration.OSCommand[] osCmds = cfg_.getOSCommands(2);
                for (int i = 0; i < osCmds.length; i++)
                  OSCommand.exec(osCmds[i], fileHandle, pmk, cfg_.getQoSAsString(), cfg_.isOsCommandtrace());
              }
            }
            else if (done && cfg_.isProcessingModeTest())
            {
              TRACE.infoT(SIGNATURE, CATEGORY,
                "Confirmation mode 'test' found in stopping sequence -  file will be resend next time!");
              AuditLog.addAuditLog(pmk, cfg_.getQoSAsString(), AuditLogStatus.SUCCESS, SIGNATURE, "FILE_SUC_025");
              isConfirmed = true;
              if (!idLog.putStatus(eoGuid.toString(), PROCESS_STATE_PROCESSED))
              {
                TRACE.errorT(SIGNATURE, CATEGORY, "SOA.apt_file.0048",
                  "Failed to set status 'PROCESSED' for " + eoGuid.toString());
                anythingFailed = true;
                AuditLog.addAuditLog(pmk, cfg_.getQoSAsString(), AuditLogStatus.ERROR, SIGNATURE,
                  "Failed to set status 'PROCESSED' for " + eoGuid.toString());
                statusHistory_.reportError("Failed to set status 'PROCESSED' for " + eoGuid.toString(), alertCtx_);
                return processedFileCount;
              }
              TRACE.debugT(SIGNATURE, CATEGORY, "Set status 'PROCESSED' for " + eoGuid.toString());
            }
            // An unconfirmed file counts as a failure, which stops the round below.
            anythingFailed = anythingFailed || !isConfirmed;
            // When the channel stops, any open transaction is rolled back and the round ends
            // without touching further files.
            if (!running)
            {
              if (txM != null)
              {
                TRACE.infoT(SIGNATURE, CATEGORY, "Rollback transaction");
                try
                {
                  txM.rollback(ticket);
                }
                catch (Exception t)
                {
                  TRACE.catching(SIGNATURE, "SOA.apt_file.0137", t);
                }
              }
              TRACE.infoT(SIGNATURE, CATEGORY,
                "file adapter processing for channel " + cfg_.getChannelName() + " stopped (4)");
              return processedFileCount;
            }
            if (anythingFailed)
            {
              if (txM != null)
              {
                TRACE.infoT(SIGNATURE, CATEGORY, "Rollback transaction");
                try
                {
                  txM.rollback(ticket);
                }
                catch (Exception t)
                {
                  TRACE.catching(SIGNATURE, "SOA.apt_file.0138", t);
                }
              }
              // Only a conversion error with continueOnConversionError set and a quality of
              // service other than EOIO goes on to the next file. Every other failure ends the
              // polling round.
              if (cfg_.getContinueOnConversionError() && !cfg_.isQoS_EOIO() && conversionError_)
              {
                TRACE.infoT(SIGNATURE, CATEGORY,
                  "Conversion error encountered. Continuing processing with next file as 'continueOnConversionError' is set.");
                break;
              }
              return processedFileCount;
            }
            // One file is finished; the inner loop is left and the next file follows.
            break;
          }
        }
        finally
        {
          if (pmk != null)
            try
            {
              Audit.flushAuditLogEntries(pmk);
            }
            catch (RuntimeException e)
            {
              TRACE.catching(SIGNATURE, "SOA.apt_file.0049", e);
              TRACE.errorT(SIGNATURE, "SOA.apt_file.0049",
                "Could not flush audit log entries for message {0}. Reason: {1}", new Object[] { pmk, e });
            }

          // The id log key is removed once the message is done and confirmed, and always in
          // best-effort mode. This reads as (done and confirmed) or not exactly once.
          if (done && isConfirmed || !cfg_.isExactlyOnce())
            try
            {
              // take a new ticket for the key removal
              if (txM != null && cfg_.getUnlockDelay() <= 0 && !(cfg_.getUnlockDelay() == -2))
                ticket = txM.beginTransaction();
              // An unlock delay of -2 becomes the lock wait plus 10000 ms. A lock wait of 5000
              // gives a delay of 15000 ms.
              idLog.remove(eoKey, cfg_.getUnlockDelay() == -2 ? (long) (cfg_.getLockWait() + 10000) : cfg_
                .getUnlockDelay());
              incrementDuplicateCount(eoKey, pmk);
              if (txM != null && cfg_.getUnlockDelay() <= 0 && !(cfg_.getUnlockDelay() == -2))
                try
                {
                  txM.commit(ticket);
                }
                catch (Exception t)
                {
                  TRACE.errorT(SIGNATURE, CATEGORY, "SOA.apt_file.0050", "commit transaction for key remove failed");
                  TRACE.catching(SIGNATURE, "SOA.apt_file.0050", t);
                  try {
                        txM.rollback(ticket);
                     }
                     catch (Exception rollBackEx)
                     {
                        TRACE.catching(SIGNATURE, "SOA.apt_file.0139", rollBackEx);
                     }
                }
            }
            catch (Exception t)
            {
              TRACE.errorT(SIGNATURE,CATEGORY,
              "SOA.apt_file.0051", "Unexpected exception {0} removing key",new Object[] { t });
              TRACE.catching(SIGNATURE, "SOA.apt_file.0051", t);
              try
              {
                txM.rollback(ticket);
              }
              catch (Exception rollBackEx)
              {
                TRACE.catching(SIGNATURE, "SOA.apt_file.0140", rollBackEx);
              }
            }

            //Releasing DB lock on that file here
            if(fileHandle != null)
            { 
            // The database lock is released per file, including after continue, so the next file
            // can be locked.
            fileHandle.releaseLock();
            }
        }
      }// loop over all files ...
    }
    catch (Error err)
    {
      // Errors are traced and rethrown unchanged, after the lock release in the finally block.
      TRACE.catching(SIGNATURE, "SOA.apt_file.0281", err);
      throw err;
    }
    finally
    {

      //Make sure release lock is happening when exception/error is thrown
      if(fileHandle != null) { 
        // The handle of the last file is released again on every exit, also when an exception or
        // error ends the loop.
        fileHandle.releaseLock();
      }

      if (TRACE.beLogged(MessageTrace.SEVERITY_PATH))
        TRACE.exiting(SIGNATURE, new Integer(processedFileCount));
    }
    return processedFileCount;
  }

	/**
	 * @param in
	 *            InputStream containing the message content
	 * @param fileHandle
	 *            name of file (...).<br>
	 *            <br>
	 * 
	 *            Other parameters are retrieved from configuration data.
	 * @return Binary object including the required file data
	 */
	private Binary convertInputStreamToBinary(InputStream in,
			FileHandle fileHandle, MessageKey pmk) throws IOException, AAMAwareException
	{
		String SIGNATURE = "convertInputStreamToBinary(InputStream, FileHandle)";
		if (TRACE.beLogged(MessageTrace.SEVERITY_PATH))
		{
			TRACE.entering(SIGNATURE, new Object[] { in, fileHandle });
		}

		InputStream inStream = null;
		BinaryBufferOutputStream bbos = null;

		int length = 64;
		int res = -1;

		if (fileHandle.length() != FileHandle.UNKNOWN_LENGTH)
		{
			// if posible get the information about the file size from the
			// FileHandle
			if (cfg_.hasMaxFileSize())
			{
            // A result of 0 from compareFileSize means the file exceeds the configured maximum and
            // is rejected before it is read.
            res=compareFileSize(in, fileHandle, pmk);

            if (res == 0)
            {
               throw new AAMAwareException("ERROR_MAX_FILE_SIZE", new Object[] { fileHandle.getPath(),new Long(fileHandle.length()), new Integer(cfg_.getMaxFileSize())});
            }
			}

			// The known file length sizes the output buffer. If the length is unknown, the default
			// of 64 bytes is kept and the buffer grows as data is copied.
			length = (int) fileHandle.length();
		} else if (cfg_.hasMaxFileSize())
		{
			// if not compare during read and abort when the size becomes to big
			in = new MaxSizeInputStream(in, cfg_.getMaxFileSize());
		}

		if (cfg_.isBinaryFile() || cfg_.isNativeEncoding())
		{
			// read as a sequence of bytes
			inStream = in;
			bbos = new BinaryBufferOutputStream(length);
		} else
		{
			// read as a character stream
			Reader convReader = new InputStreamReader(in, cfg_
					.getFileEncoding());
			inStream = new EncodingConversionInputStream(convReader, "UTF-8");
			bbos = new BinaryBufferOutputStream((int) (length * 1.5));
		}

		StreamConnector.copyStream(inStream, bbos);

		Binary binary = bbos.toBinary();

		if (TRACE.beLogged(MessageTrace.SEVERITY_PATH))
		{
			TRACE.exiting(SIGNATURE, binary);
		}

		return binary;
	}

	private String getFtpEoKey(FileHandle fileHandle)
	{
		String SIGNATURE = "getFtpEoKey(FileHandle, int)";

		if (TRACE.beLogged(MessageTrace.SEVERITY_PATH))
		{
			TRACE.entering(SIGNATURE, new Object[] { fileHandle });
		}

		// maximum length of the key
		final int MAX_LENGTH = 60;
		// The key combines server, path, size and modification time, so a file rewritten with new
		// content or a new timestamp gets a new key and is treated as a new message.
		String eoKey = ftpClient.getScheme() + "://" + ftpClient.getHost() + ':'
				+ ftpClient.getPort() + fileHandle.getDirectory() + "/"
				+ fileHandle.getName() + '@' + fileHandle.length() + '@'
				+ fileHandle.lastModified();

		// Keys of up to 60 characters are used unchanged. Longer keys are shortened below.
		if (eoKey.length() <= MAX_LENGTH)
		{
			if (TRACE.beLogged(MessageTrace.SEVERITY_PATH))
			{
				TRACE.exiting(SIGNATURE, eoKey);
			}
			return eoKey;
		}

		try
		// generate MD5 hash
		{
			String base64MD5 = Base64.encode(MD5.getInstance().digest(
					eoKey.getBytes("UTF-8")));
			// Keeps the key at exactly MAX_LENGTH characters: a prefix of the original key, a '$'
			// separator, then the Base64 MD5 digest. A 16-byte digest encodes to 24 characters, so
			// the prefix is 60 - 24 - 1 = 35 characters. Keys sharing those 35 characters still
			// differ through the digest.
			String newKey = eoKey.substring(0, MAX_LENGTH - base64MD5.length()
					- 1)
					+ '$' + base64MD5;

			if (TRACE.beLogged(MessageTrace.SEVERITY_PATH))
			{
				TRACE.exiting(SIGNATURE, newKey);
			}
			return newKey;
		} catch (UnsupportedEncodingException e)
		{
			TRACE.catching(SIGNATURE, "SOA.apt_file.0141", e);
			TRACE.exiting(SIGNATURE, null);
			return null;
		}

	}


	private void createFTPArchiveDir(String dir) throws IOException
	{
		String SIGNATURE = "createFTPArchiveDir(String)";
		TRACE.entering(SIGNATURE, new Object[] { dir });

		try
		{
			ftpClient.mkdir(dir);
		} catch (FTPEx ftpe)
		{
			// ignore exception, because the ftp server may complain when the
			// directory already exists
		}
		TRACE.exiting(SIGNATURE);
	}

	private EOInformation determineGuid(String eoKey)
			throws GUIDVersionException, GUIDFormatException, Exception
	{

		final String SIGNATURE = "determineGuid(String)";

		if (TRACE.beLogged(MessageTrace.SEVERITY_PATH))
		{
			TRACE.entering(SIGNATURE, new Object[] { eoKey });
		}

		IGUID eoGuid = null;

		// For exactly-once processing with a known initial message key, the GUID comes from that
		// key's message id instead of a new one. In every other case initialPmk is cleared, so
		// later calls cannot reuse it.
		if (cfg_.isExactlyOnce() && initialPmk != null)
		{
			eoGuid = GUIDFactory.getInstance().parseGUID(
					initialPmk.getMessageId());
			TRACE.infoT(SIGNATURE, CATEGORY,
					"Create new message GUID {0} from initial pmk for key {1}",
					new Object[] { eoGuid.toString(), eoKey });
		} else
		{
			eoGuid = GUIDFactory.getInstance().createGUID();
			TRACE.infoT(SIGNATURE, CATEGORY,
					"Create new message GUID {0} for key {1}", new Object[] {
							eoGuid.toString(), eoKey });
			initialPmk = null;
		}

		EOInformation eoInfo = new EOInformation(eoGuid);
		// put_get stores the new entry only when the key is absent and otherwise returns the
		// existing mapping. The freshly created GUID above is discarded if the key was already
		// logged, so a file read again keeps its first GUID.
		IDMap idmap = idLog.put_get(eoKey, eoInfo);

		if (idmap != null) // found existing eo guid
		{
			eoInfo = idLog.buildEOInformation(idmap.getID2());
			eoGuid = GUIDFactory.getInstance().parseGUID(eoInfo.guid);

			// isNewGuid records whether this call created the log entry, and later processing can
			// rely on it. PMI is only notified for new GUIDs.
			isNewGuid = false;

			TRACE.infoT(SIGNATURE, CATEGORY,
					"Found message GUID {0} for key {1}", new Object[] {
							eoGuid.toString(), eoKey });
		} else
		{
			isNewGuid = true;

			try
			{
				// notify PMI about creation of a new GUID
				PMI.invokeAdapterInboundAgent(new MessageKey(eoGuid
						.toHexString(), MessageDirection.OUTBOUND), "File",
						cfg_.isExactlyOnce() ? ProcessingMode.ASYNC
								: ProcessingMode.SYNC, cfg_.getQoSAsString(),
						"", "");
			} catch (Exception t)
			{
				TRACE.catching(SIGNATURE, "SOA.apt_file.0142", t);
			}
		} // else

		TRACE.exiting(SIGNATURE);
		return eoInfo;
	}

	
	/**
	 * Move sent file to Archive directory or rename file according to
	 * processing mode.
	 * 
	 * @return boolean file transfer success/nonsuccess
	 */

	private boolean archiveFile(FileHandle fileHandle) throws IOException
	{

		final String SIGNATURE = "archiveFile(FileHandle)";
		FileOutputStream fos = null;
		File mvFile = null;

            
		try
		{
         if (cfg_.isProcessingModeArchive())
         {
            mvFile = new File(generateDynamicArchiveName(cfg_.getArchiveDir(),fileHandle.getDirectory()),fileHandle.getName());
         }
         else if (cfg_.isProcessingModeArchiveWithTimestamp())
         {
				String fn = appendTimeStampToFileName(fileHandle.getName(), cfg_
						.getTimeStampPosition(), "archive");				
				mvFile = new File(generateDynamicArchiveName(cfg_
						.getArchiveDir(),fileHandle.getDirectory()),
								fn);
			}
         // mvFile is still null if neither archive mode is configured. Creating the stream then
         // fails and the catch block returns false.
         fos = new FileOutputStream(mvFile);
		} catch (Exception e)
		{
			TRACE.errorT(SIGNATURE, CATEGORY, "SOA.apt_file.0053",
					"Confirmation failed: Creating archive file {0} failed",
					new Object[] { mvFile.getAbsoluteFile() });
			TRACE.catching(SIGNATURE, "SOA.apt_file.0053", e);

			if (fos != null)
			{
				fos.close();
			}

			return false;
		}
	
		long toCopy = fileHandle.length();
		int actRead = 0;

		byte[] buf = new byte[10000];

		InputStream is_copy = null;
		try
		{
			is_copy = fileHandle.getInputStream();
			// Copies at most the reported file length in 10000-byte chunks. The loop stops early
			// at end of stream.
			for (; toCopy > 0; toCopy -= actRead)
			{
				actRead = is_copy.read(buf, 0, buf.length);
				if (actRead == -1)
				{
					break;
				}
				fos.write(buf, 0, actRead);
			}

		} catch (Exception e)
		{
			TRACE.traceThrowable(100,
					"Failed to archive : ", e);

			// A partially written archive copy is removed so that no truncated file is left in the
			// archive.
			if (mvFile.exists())
			{
				mvFile.delete();
			}

			TRACE.errorT(SIGNATURE, CATEGORY, "SOA.apt_file.0054",
					"Confirmation failed: Moving sent file {0} to archive failed",
					new Object[] { fileHandle.getAbsolutePath() });
			TRACE.catching(SIGNATURE, "SOA.apt_file.0054", e);
			return false;
		} finally
		{
			if (is_copy != null)
			{
				is_copy.close();
			}
			if (fos != null)
			{
				fos.close();
			}
		}

		// when copy was successful the source file is deleted
		if (fileHandle.delete())
		{
			TRACE
					.infoT(
							SIGNATURE,
							CATEGORY,
							"According to processing mode, the file {0} has been successfully deleted after sending and moving to {1}",
							new Object[] { fileHandle.getAbsolutePath(), mvFile.getAbsolutePath() });
		} else
		 {
			 TRACE.errorT(SIGNATURE, CATEGORY, "SOA.apt_file.0055",
					 "Deleting of file {0} failed - cannot proceed",
					 new Object[] { fileHandle.getAbsolutePath() });
			 return false;
		 } // fi

		 return true;
	} // archiveFile()

	/**
	 * generate the archive folder.
	 * 
	 * @return the archive folder path
	 */
	private String generateDynamicArchiveName(String archiveDir, String dirName)
	{
		final String SIGNATURE = "generateDynamicArchiveName(String archiveDir, String dirName)";
		
		String dynArchiveDir = archiveDir;
		// %SOURCE_DIRECTORY% is replaced by the directory of the file being archived, so each
		// source directory can get its own archive folder.
		if(archiveDir.contains("%SOURCE_DIRECTORY%"))
		 {
			 dynArchiveDir = archiveDir.replace("%SOURCE_DIRECTORY%", dirName);
		 }
		
		try
		{
			// The directory is created on the FTP server only when archiving on the server is
			// configured. Otherwise it is created locally with any missing parents.
			if (this.ftpClient != null && this.cfg_.isFtpArchiveOnServer())
			{
				this.ftpClient.mkdir(dynArchiveDir);
			} else
			{
				File dir = new File(dynArchiveDir);
				if(!dir.exists())
					dir.mkdirs();
			}
		} catch(Exception e)
		{
			TRACE.debugT(SIGNATURE, "Ignore exception as directory may already exist");
		}
		return dynArchiveDir;		
	}
	
	/**
	 * Specify that sent file is to be set to 'read only' in PerDir.
	 * 
	 * @return boolean file transfer success/nonsuccess
	 */
	private boolean setFileReadOnly(FileHandle fileHandle)
	{

		final String SIGNATURE = "setFileReadOnly(FileHandle)";

		if (fileHandle.setReadOnly())
		{
			TRACE
					.infoT(
							SIGNATURE,
							CATEGORY,
							"According to processing mode, the file {0} has been successfully marked as 'read only' after sending",
							new Object[] { fileHandle.getAbsolutePath() });
		} else
		{
			TRACE.errorT(SIGNATURE, CATEGORY, "SOA.apt_file.0056",
					"Setting file {0} to 'read only' failed - cannot proceed",
					new Object[] { fileHandle.getAbsolutePath() });
			return false;
		} // fi

		return true;
	} // setFileReadOnly()

	/**
	 * Specify that sent file is to be deleted from PerDir.
	 * 
	 * @return boolean file transfer success/nonsuccess
	 */
	private boolean deleteFile(FileHandle fileHandle)
	{

		final String SIGNATURE = "deleteFile(FileHandle)";

		if (fileHandle.delete())
		{
			TRACE
					.infoT(
							SIGNATURE,
							CATEGORY,
							"According to processing mode, the file {0} has been successfully deleted after sending",
							new Object[] { fileHandle.getAbsolutePath() });
		} else
		{
			TRACE.errorT(SIGNATURE, CATEGORY, "SOA.apt_file.0057",
					"Deleting of file {0} failed - cannot proceed",
					new Object[] { fileHandle.getAbsolutePath() });
			return false;
		}

		return true;
	}

	private void reconnect2FTPServer(MessageKey pmk) throws FTPEx,
			IOException, ParseException
	{
		final String SIGNATURE = "reconnect2FTPServer";
		TRACE.infoT(SIGNATURE, CATEGORY, "Connecting to FTP server "
				+ cfg_.getFtpHost());

		AuditLog.addAuditLog(pmk, cfg_.getQoSAsString(), AuditLogStatus.SUCCESS, SIGNATURE, "FILE_SUC_043", new Object[] {cfg_.getFtpHost()});

		// Any existing connection is closed first so that only one client is held at a time.
		this.disconnectFTPServer();

		this.ftpClient = this.createFtpClient();
	}

	FTPCl createFtpClient() throws IOException, FTPEx
	{
		FTPCl ftpcl;
		String ftpUser = cfg_.getFtpUser();
		// With a client certificate, the key store and alias are passed and any proxy setting is
		// not applied.
		if (cfg_.getFtpUseClientCert())
		{
			ftpcl = new FTPCl(cfg_.getFtpHost(), cfg_.getFtpPort(), cfg_
					.isFtpActiveDataConnection(), cfg_.getFtpTimeout(),
					cfg_.getFtpSecurity(), cfg_.getFtpTrustStore(), cfg_
							.getFtpKeyStore(), cfg_.getFtpCertAlias(),
					cfg_.getAdvancedParameters(), cfg_
							.getStrictHostnameChecking());
		} else
		{
			String ftpHost = cfg_.getFtpHost();
			int ftpPort = cfg_.getFtpPort();
         boolean useFtpProxy = cfg_.isUseFtpProxy();
         // With a proxy, the connection goes to the proxy host and port, and the target host is
         // encoded into the user name. Proxy type 0 gives user@host, type 1 gives user@host:port,
         // and type 2 fills the USER, HOST and PORT placeholders of the custom pattern. Any other
         // type keeps the plain user name.
         if(useFtpProxy)
         {
             ftpHost = cfg_.getFtpProxyHostName();
             ftpPort = cfg_.getFtpProxyPort();
             
             int ftpProxyType = cfg_.getFtpProxyType();
             if(ftpProxyType==0)
                 ftpUser = cfg_.getFtpUser()+"@"+cfg_.getFtpHost();
             else if(ftpProxyType==1)
                 ftpUser = cfg_.getFtpUser()+"@"+cfg_.getFtpHost()+":"+cfg_.getFtpPort();
			 else if(ftpProxyType==2)
			 {
				 ftpUser = cfg_.getCustomFtpProxyType().replace("USER", cfg_.getFtpUser())
					 							.replace("HOST", cfg_.getFtpHost())
												.replace("PORT", new Integer(cfg_.getFtpPort()).toString());
			 }
             
         	
             ftpcl = new FTPCl(ftpHost, ftpPort, cfg_
 					.isFtpActiveDataConnection(), cfg_.getFtpTimeout(),
 					cfg_.getFtpSecurity(), cfg_.getFtpTrustStore(), cfg_
 							.getAdvancedParameters(), cfg_
 							.getStrictHostnameChecking());
         }
         else
         {
             ftpcl = new FTPCl(cfg_.getFtpHost(), cfg_.getFtpPort(), cfg_
 					.isFtpActiveDataConnection(), cfg_.getFtpTimeout(),
 					cfg_.getFtpSecurity(), cfg_.getFtpTrustStore(), cfg_
 							.getAdvancedParameters(), cfg_
 							.getStrictHostnameChecking());
         }
		}

		ftpcl.authenticate(ftpUser, cfg_.getFtpPassword(), cfg_
				.getFtpAuthenticationMask());
		
		if (cfg_.isFtpTransferTypeAscii())
		{
			ftpcl.setAsciiType();
		} else
		{
			ftpcl.setBinaryType();
		}

		ftpcl.setFtpDirList(cfg_.getFtpDirList());
		ftpcl.setProcessACL(cfg_.isProcessACL());
		return ftpcl;
	}

	private void disconnectFTPServer()
	{
		final String SIGNATURE = "disconnectFTPServer";
		if (this.ftpClient != null)
		{
			TRACE.infoT(SIGNATURE, CATEGORY, "Disconnect from ftp server "
					+ this.cfg_.getFtpHost());
			try
			{
				this.ftpClient.quit();
			} catch (Exception e)
			{
				// ignore exceptions during disconnect
				TRACE.errorT(SIGNATURE, CATEGORY, "SOA.apt_file.0058",
						"Error during disconnect from ftp server "
								+ this.cfg_.getFtpHost() + ", ignored: "
								+ e.toString());
			}
			// The client is cleared even if quit failed, so the next connection always starts
			// fresh.
			this.ftpClient = null;
		} else
		{
			TRACE.infoT(SIGNATURE, CATEGORY,
					"Already disconnected from ftp server "
							+ this.cfg_.getFtpHost());
		}
	}


    /**
     * Auxiliary method to move a faulty input file referenced by the
     * <code>sourceFile</code> handle to the configured error archive directory.
     * In ftp mode the file is renamed on the FTP server, otherwise it is renamed locally.
     * In case some I/O error occurs or renaming fails an error is written to the
     * audit log and sent to the central status history.
     *
     * @param sourceFile handle to the source file object.
     * @param amk reference to the {@link MessageKey} object.
     */
    private void errorArchiveFile(FileHandle sourceFile, MessageKey amk)
    {
        final String SIGNATURE = "errorArchiveFile(FileHandle, AuditMessageKey)";
        if (TRACE.beLogged(MessageTrace.SEVERITY_PATH)) {
            TRACE.entering(SIGNATURE, new Object[] { sourceFile, amk });
        }

        if (cfg_.isFtpMode()) { /* FTP Mode */
            String targetFile = null;
            try {
                // If building the name throws, targetFile is still null, and the error messages
                // below report it as null.
                targetFile = generateDynamicArchiveName(cfg_.getErrorArchiveDir(), sourceFile.getDirectory()) + getErrorArchiveFileName(sourceFile);
                ftpClient.rename(sourceFile.getAbsolutePath(), targetFile);
                AuditLog.addAuditLog(
                    amk,
                    cfg_.getQoSAsString(),
                    AuditLogStatus.WARNING,
                    SIGNATURE,
                    "Archiving faulty file in the error archive directory (configured) - FTP Mode");
            } catch (IOException e) {
                TRACE.catching(SIGNATURE, "SOA.apt_file.0059" ,e);
                TRACE.errorT(SIGNATURE, "SOA.apt_file.0059" ,
                    "Unable to archive faulty input file {0} to {1}. Cause: {2}",
                    new Object[] { sourceFile.getAbsolutePath(), targetFile, e });
                AuditLog.addAuditLog(
                    amk,
                    cfg_.getQoSAsString(),
                    AuditLogStatus.ERROR,
                    SIGNATURE,
                    "FILE_ERR_FTP_ERRORARCHIVE",
                    new Object[] { sourceFile.getAbsolutePath(), targetFile, e });
                MessagingException me = new MessagingException(e.toString(), e);
                me.setErrorCategory("XI_J2EE_ADAPTER_FILE");
                me.setErrorCode("ERRORARCHIVE_ERROR");
                me.setErrorSource("File");
                statusHistory_.reportError(
                    "ERROR_FTP_ERRORARCHIVE",
                    new Object[] { sourceFile.getAbsolutePath(), targetFile, me },
                    alertCtx_);
            } catch (FTPEx e) {
                TRACE.catching(SIGNATURE, "SOA.apt_file.0060" , e);
                TRACE.errorT(SIGNATURE, "SOA.apt_file.0060" ,
                    "Unable to archive faulty input file {0} to {1}. Cause: {2}",
                    new Object[] { sourceFile.getAbsolutePath(), targetFile, e });
                AuditLog.addAuditLog(
                    amk,
                    cfg_.getQoSAsString(),
                    AuditLogStatus.ERROR,
                    SIGNATURE,
                    "FILE_ERR_FTP_ERRORARCHIVE",
                    new Object[] { sourceFile.getAbsolutePath(), targetFile, e });
                MessagingException me = new MessagingException(e.toString(), e);
                me.setErrorCategory("XI_J2EE_ADAPTER_FILE");
                me.setErrorCode("ERRORARCHIVE_ERROR");
                me.setErrorSource("File");
                statusHistory_.reportError(
                    "ERROR_FTP_ERRORARCHIVE",
                    new Object[] { sourceFile.getAbsolutePath(), targetFile, me },
                    alertCtx_);
            }

        } else { /* NFS Mode */
            try {
                // The archive directory is derived from the configured error archive directory and
                // the source file's directory. The name comes from getErrorArchiveFileName, which
                // in timestamp mode has already created the target file.
                FileHandle targetFile = new LocalFileHandle(generateDynamicArchiveName(cfg_.getErrorArchiveDir(), sourceFile.getDirectory()), getErrorArchiveFileName(sourceFile));

                // The timestamp flag is passed to renameTo as well as being used when the name is
                // chosen.
                if (!sourceFile.renameTo(targetFile, cfg_.isErrorArchiveWithTimestamp())) {
                    TRACE.errorT(SIGNATURE,"SOA.apt_file.0061" ,
                        "Unable to archive faulty input file {0} to {1}. Cause: renameTo failed",
                        new Object[] { sourceFile.getAbsolutePath(), targetFile.getAbsolutePath() });
                    AuditLog.addAuditLog(
                        amk,
                        cfg_.getQoSAsString(),
                        AuditLogStatus.ERROR,
                        SIGNATURE,
                        "FILE_ERR_ERRORARCHIVE_RNTO",
                        new Object[] { sourceFile.getAbsolutePath(), targetFile.getAbsolutePath() });
                    statusHistory_.reportError(
                        "ERROR_FILE_ERRORARCHIVE_RNTO",
                        new Object[] { sourceFile.getAbsolutePath(), targetFile.getAbsolutePath()},
                        alertCtx_);
                }
                AuditLog.addAuditLog(
                    amk,
                    cfg_.getQoSAsString(),
                    AuditLogStatus.WARNING,
                    SIGNATURE,
                    "Archiving faulty file in the error archive directory (configured) - NFS Mode");
            } catch (IOException e) {
                TRACE.catching(SIGNATURE, "SOA.apt_file.0062" , e);
                TRACE.errorT(SIGNATURE, "SOA.apt_file.0062" ,
                    "Unable to archive faulty input file {0}. Cause: {1}",
                    new Object[] { sourceFile.getAbsolutePath(), e });
                AuditLog.addAuditLog(
                    amk,
                    cfg_.getQoSAsString(),
                    AuditLogStatus.ERROR,
                    SIGNATURE,
                    "FILE_ERR_ERRORARCHIVE",
                    new Object[] { sourceFile.getAbsolutePath(), e });
                statusHistory_.reportError(
                    "ERROR_FILE_ERRORARCHIVE",
                    new Object[] { sourceFile.getAbsolutePath(), e },
                    alertCtx_);
            }
        }

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Get the archive file name
     * If FTP mode, cant use File.CreateNewFile, so just append timestamp if so configured
     * If NFS mode, createNewFile is used to allocate a new file with a timestamped name
     * if so configured
     * @param sourceFile The File to be archived in FileHandle format
     * @return String The name of the archive file
     */

     private String getErrorArchiveFileName(FileHandle sourceFile) throws IOException
     {
         FileHandle result;
        
         if (cfg_.isErrorArchiveWithTimestamp()){
             if (cfg_.isFtpMode()){
                 // In FTP mode no file is reserved, so the timestamped name is returned without
                 // checking whether it already exists on the server.
                 return appendTimeStampToFileName(sourceFile.getName(), cfg_.getTimeStampPosition(), "faulty");
             }
             else{
                 // The timestamped name is rebuilt and the file created until createNewFile
                 // reports a new file. This way an existing archive file of the same name is never
                 // reused. Each pass recomputes the timestamp, so a collision only repeats while
                 // the generated name stays the same.
                 do{
                     final String errorFileName_ = appendTimeStampToFileName(sourceFile.getName(), cfg_.getTimeStampPosition(), "faulty");
                     result  = new LocalFileHandle(generateDynamicArchiveName(cfg_.getErrorArchiveDir(), sourceFile.getDirectory()), errorFileName_);
                 }
                 while(result.createNewFile() == false);
                 return result.getName();

             }

        }
         else {
            // Without timestamping, the archived file keeps the source file's name.
            return sourceFile.getName();
        }
     }

 /**
     * Checks if the cause of a Module Exception is considered a permanent error or not
     * 1.Cause:   RetryControlException Retry mode :STOP_RETRIES  --Permanent Error
     * 2.Cause:   MessagingException  -- permanent Error
     * 3.Cause:   ZipException -- Permanent  Error
     * 4.Cause:   EOFException -- Permanent Error
     * 5.Cause:   SAXParseException:  Permanent error
     * 6.Cause:   null -- Permanent Error only if nullCauseModException is set
     * 7.Cause:   class name containing the configured exception cause -- Permanent Error
     * @param e the module Exception raised
     * @return boolean returns true if Error is considered as Permanent error
     */

    private boolean isPermanentError(ModuleException e)
    {
        final String SIGNATURE = "isPermanentError(ModuleException)";
        if (TRACE.beLogged(MessageTrace.SEVERITY_PATH)) {
            TRACE.entering(SIGNATURE, new Object[] { e });
        }
        boolean result = false;
        // The checks run in a fixed order and the first matching cause decides the result. A
        // RetryControlException whose mode is not STOP_RETRIES returns false without reaching the
        // later checks.
        if (e.getCause() instanceof com.sap.engine.interfaces.messaging.api.exception.RetryControlException)
        {
            com.sap.engine.interfaces.messaging.api.exception.RetryControlException rce =
                (com.sap.engine.interfaces.messaging.api.exception.RetryControlException)e.getCause();

            if (rce.getRetryMode() == RetryMode.STOP_RETRIES) {
                result = true;
                TRACE.warningT(SIGNATURE, "Caught RetryControlException with retry mode set to "
                    + "STOP_RETRIES -> considering file for error archiving (if configured)");
            }
        }
        else if (e.getCause() instanceof MessagingException)
        {
            result = true;
            TRACE.warningT(SIGNATURE, "Caught MessagingException-> considering file for error archiving (if configured)");
        }
        else if (e.getCause() instanceof java.util.zip.ZipException)
        {
            result = true;
            TRACE.warningT(SIGNATURE, "Caught ZipException-> considering file for error archiving (if configured)");
        }

        else if (e.getCause() instanceof java.io.EOFException)
        {
            result = true;
            TRACE.warningT(SIGNATURE, "Caught EOFException-> considering file for error archiving (if configured)");
        }
        else if (e.getCause() instanceof SAXParseException)
        {
            result = true;
            TRACE.warningT(SIGNATURE, "Caught SAXParseException-> considering file for error archiving (if configured)");
        }

        else if (e.getCause()==null && cfg_.isNullCauseModException())
        {
            result =true;
            TRACE.warningT(SIGNATURE, "Caught Exception with cause null: nullCauseModException parameter set to true"
                + "-> considering file for error archiving (if configured)");
        }

        else if(!"IGNORE".equals(cfg_.getExceptionCause()))
        {
            if (e.getCause() != null) {
                TRACE.warningT(SIGNATURE,"Cause of the Exception: " + e.getCause().getClass().getName().toString());
            }
            // This is a substring match on the fully qualified class name of the direct cause. A
            // short configured value can therefore match many exception classes.
            if(e.getCause()!= null && e.getCause().getClass().getName().toString().contains(cfg_.getExceptionCause())) {
                result = true;
                TRACE.warningT(SIGNATURE,"Cause of the Exception : " + e.getCause().getClass().getName().toString()
                               + "Additional parameter archiveOnException value : " + cfg_.getExceptionCause()
                               + "Result: " + result);
                TRACE.warningT(SIGNATURE, "Caught Module Exception with cause : " + e.getCause().toString()
                               +" ->Additional parameter archiveOnException set: "
                               + "considering file for error archiving (if configured)");
            }
            else {
                TRACE.warningT(SIGNATURE, "Either cause is null or Additional parameter exceptionCause not configured correctly");
            }
        }

        // false means the error is treated as temporary by the caller.
        TRACE.exiting(SIGNATURE, new Boolean(result));
        return result;
    }

    /* ************************************************************
     * AdapterSender interface methods
     * ************************************************************/

    /* ************************************************************
     * (non-Javadoc)
     * @see AdapterSender#start(boolean)
     */
    @Override
    public void start(boolean startupServer)
    {
        final String SIGNATURE = "start()";
        if (TRACE.beLogged(MessageTrace.SEVERITY_PATH)) {
            TRACE.entering(
                SIGNATURE,
                new Object[] {
                    cfg_.getPartyName(),
                    cfg_.getServiceName(),
                    cfg_.getChannelName()});
        }

        logConfigurationProperties();

        // initialize inStartupMode
        inStartupMode = startupServer;

        // An inactive or uninitialized channel returns before a job is created or the watchdog is
        // registered. In that case myJob_ and schedule_ keep their earlier values.
        if (!cfg_.isActive()) {
            TRACE.warningT(
                SIGNATURE,
                CATEGORY,
                "File adapter sender channel "
                    + cfg_.getChannelName()
                    + " not activated");
            TRACE.exiting(SIGNATURE);
            return;
        }

        if (!isInitialized) {
            TRACE.errorT(
                SIGNATURE,
                CATEGORY,
                "SOA.apt_file.0063" ,
                "File adapter sender channel "
                    + cfg_.getChannelName()
                    + " not initalized - could not start");
            TRACE.exiting(SIGNATURE);
            return;
        }

        // Start the Job only if everything is OK so far and if is activated
        // Enqueue the job in the dispatcher
        TRACE.infoT(
            SIGNATURE,
            CATEGORY,
            "Scheduling "
                + this
                + " for execution"
                + (inStartupMode
                    ? " (initialWait = " + cfg_.getInitialDelay() + ")"
                    : ""));

        // taskTimeOut is given in seconds and converted to milliseconds, with -1 passed through
        // unchanged as its own value. For example, 30 becomes 30000 and -1 stays -1.
        long invokeTimeout =
            cfg_.getTaskTimeOut() == -1 ? -1 : cfg_.getTaskTimeOut() * 1000;

        // The initial delay applies only when the channel starts together with the server,
        // otherwise -1 is passed. The boolean argument is false only for the quality of service
        // EOIO.
        schedule_ =
            new RetryAwareSchedule(
                // invoke timeout is taken from taskTimeOut
                -1, // repeatsMax which is unlimited
                cfg_.getPollInterval(),
                invokeTimeout,
                inStartupMode ? cfg_.getInitialDelay() : -1,
                2,
                !cfg_.getQoSAsString().equals("EOIO"),
                cfg_.getRetryInterval(),
                invokeTimeout);
        // Only cluster sync mode 2 gives the job a name derived from the channel object id. Every
        // other mode passes null.
        myJob_ =
            new Job(
                this,
                schedule_,
                AFThreadDispatcher.getInstance(serviceContext),
                cfg_.getClusterSyncMode() == 2
                    ? "FileAdapter_" + cfg_.getChannelObjectId()
                    : null);
        // The job is submitted before watchdog registration, so polling can begin even if
        // registration later fails.
        jobPool_.submit(myJob_);

        // register the channel with the polling channel watchdog
        if (channel_ != null && cfg_ != null) // Normal mode
            {
            TRACE.debugT("start()", "Register watchdog to observe channel polling.");
            // determine the poll timeout

            int configuredPollTimeout = cfg_.getPollInterval();
            // Without advanced parameters the poll interval itself is used as the timeout, with no
            // conversion applied.
            if (cfg_.getAdvancedParameters() != null) {
                try {
                    configuredPollTimeout =
                        Integer.parseInt(
                            cfg_.getAdvancedParameters().get("pollTimeout"));
                    // pollTimeout is read in seconds and the watchdog gets half of it in
                    // milliseconds. For example, a pollTimeout of 60 gives (60 * 1000) / 2 =
                    // 30000.
                    configuredPollTimeout = (configuredPollTimeout * 1000) / 2; // timeout in ms = 50% of configured pollTimeout

                } catch (NumberFormatException nfe) {
                    // A missing "pollTimeout" key makes parseInt receive null, which throws
                    // NumberFormatException, so the poll interval is used unchanged as the
                    // timeout. A non-numeric value does the same.
                    configuredPollTimeout = cfg_.getPollInterval();
                }
            }

            // register the channel if the timeout is greater than 0.
            if (configuredPollTimeout > 0) {
                TRACE.debugT(
                    "start()",
                    "Register watchdog to observe channel polling. Timeout: "
                        + configuredPollTimeout);
                PollingChannelWatchdogFactory
                    .getPollingChannelWatchdog()
                    .registerPollingChannel(
                    channel_.getObjectId(),
                    configuredPollTimeout,
                    alertCtx_);
            }
        } // end if

        TRACE.exiting(SIGNATURE);
    } /* start() */

    /**
     * @see AdapterSender#stop(boolean)
     *
     * Deregisters the channel from the polling watchdog, marks the adapter as not running
     * and terminates the job, locally on service termination and globally otherwise.
     */

    @Override
    public void stop(boolean serviceTermination)
    {
        final String SIGNATURE = "stop(boolean)";
        TRACE.entering(SIGNATURE, new Object[] { new Boolean(serviceTermination)});
        TRACE.infoT(SIGNATURE, CATEGORY, "Stopping " + this);

        // deregister the channel from the watchdog observer
        if (channel_ != null) {
            // Deregistration comes first so that the watchdog does not raise a polling alert once
            // the job is gone.
            PollingChannelWatchdogFactory
                .getPollingChannelWatchdog()
                .deregisterPollingChannel(channel_.getObjectId());
        }

        // set adapter state to not running
        running = false;

        // Destroy the job so that
        // file access is stopped.
        if (myJob_ != null) {
            // On service termination the job is ended only on this node. When the channel is
            // removed it is ended across the cluster.
            if (serviceTermination) {
                TRACE.debugT(
                    SIGNATURE,
                    CATEGORY,
                    "File Adapter service terminating, stopping job locally");
                myJob_.setTerminated(true, false);
            } else {
                TRACE.debugT(
                    SIGNATURE,
                    CATEGORY,
                    "File Adapter channel removed, stopping job globally");
                myJob_.setTerminated(true, true);
            }
            // Clearing the reference makes a repeated stop skip job termination.
            myJob_ = null;
        }

        TRACE.infoT(
            SIGNATURE,
            CATEGORY,
            "Channel {0}/{1}/{2}: file sender adapter self destruction sequence activated",
            new Object[] {
                cfg_.getPartyName(),
                cfg_.getServiceName(),
                cfg_.getChannelName()});
        TRACE.exiting(SIGNATURE);
    } /* stop() */

    /**
     * @see AdapterSender#deactivate(DeactivateData)
     *
     * Reports the channel as inactive to the monitoring manager. For a duplicate
     * channel the adapter is also stopped. In every case the channel is deregistered
     * from the polling watchdog and the adapter is marked as not running.
     */
    @Override
    public void deactivate(DeactivateData data)
    {
        final String SIGNATURE = "deactivate(DeactivateData data)";
        TRACE.entering(SIGNATURE);
        TRACE.infoT(SIGNATURE, CATEGORY, "Making Inactive " + this);

        MonitoringManagerFactory monitoringStatus =
            MonitoringManagerFactory.getInstance();
        DeactivateData.DeactivateCause cause = data.getCause();

        // Only a duplicate channel is also stopped here. Shutdown only reports the channel as
        // inactive, and any other cause reports nothing.
        if (cause.equals(DeactivateData.DeactivateCause.DUPLICATE))
            {
            monitoringStatus.getMonitoringManager().reportChannelStatus(
                "http://sap.com/xi/XI/System",
                "File",
                channel_,
                ChannelState.INACTIVE,
                "CHANNEL_DEACTIVATED");
            // stop(false) terminates the job globally and deregisters the watchdog, which the
            // lines below then do again.
            stop(false); 
            
        } else if (cause.equals(DeactivateData.DeactivateCause.SHUTDOWN))
            {
            monitoringStatus.getMonitoringManager().reportChannelStatus(
                "http://sap.com/xi/XI/System",
                "File",
                channel_,
                ChannelState.INACTIVE,
                "DEACTIVATE_CHANNEL_001");
        }

        // deregister the channel from the watchdog observer
        if (channel_ != null) {
            // This runs for every cause, including those where stop was not called.
            PollingChannelWatchdogFactory
                .getPollingChannelWatchdog()
                .deregisterPollingChannel(channel_.getObjectId());
        }

        // set adapter state to not running
        // this is done every time
        running = false;

        TRACE.exiting(SIGNATURE);
    }

    byte[] send(Binary toSend, String eoGuid, String qos, FileHandle fileHandle, Hashtable hashtable,
            MessageKey messageKey, String eoKey)
            throws CPAException, GUIDFormatException, GUIDVersionException, IllegalValueException, ModuleException,
            NamingException, CreateException, ModuleProcessorException, RemoveException, Exception,
            FileNotFoundException, IOException {

        final String SIGNATURE = "send(Channel,byte[],String,String)";
        ModuleData md = null;
        Message requestMessage = XMBMessageOperator.createMessage();

        /*
         * Always set message class.
         */
        XMBMessageOperator.setMessageClass(requestMessage, MessageClass.APPLICATION_MESSAGE);

        // fillMessage sets the main payload and dynamic configuration before the chunk headers
        // below are added, so the chunk headers go onto the same message.
        fillMessage(toSend, requestMessage, eoGuid, qos, fileHandle);

        // Set Dynamic configuration for chunk mode
        if (cfg_.useChunkMode()) {
            TRACE.infoT(SIGNATURE, CATEGORY, "Chunk Mode for file transfer found in configuration");
            // Chunk mode expects idLog to already hold an entry for eoKey; its lineToken is sent
            // as ChunkStart, so the receiver sees where this chunk begins.
            EOInformation eoInfo = idLog.get(eoKey);
            DynamicConfiguration dynCfg = XMBMessageOperator.getDynamicConfiguration(requestMessage, true);
            dynCfg.put("http://sap.com/xi/XI/System/Generic", "ChunkStart",
                    new Long(eoInfo.lineToken).toString());
            // The hashtable must hold "FileCompleted" as a String. "0" marks the file as not yet
            // fully read, which gives "Active". Any other value gives "End".
            dynCfg.put("http://sap.com/xi/XI/System/Generic", "ChunkMode",
                    ((String) hashtable.get("FileCompleted")).equals("0") ? "Active"
                            : "End");
            // ChunkKey is derived only from eoKey, so every chunk of the same file carries the
            // same key. For example, "abc".hashCode() is 96354, which becomes "17862". A negative
            // hash yields eight hex digits (two's complement).
            dynCfg.put("http://sap.com/xi/XI/System/Generic", "ChunkKey",
                    Integer.toHexString(eoKey.hashCode()));
            XMBMessageOperator.setDynamicConfiguration(requestMessage, dynCfg);
        }

        String senderParty = XMBMessageOperator.getSenderParty(requestMessage).getName();
        String senderService = XMBMessageOperator.getSenderService(requestMessage);
        String receiverParty = XMBMessageOperator.getReceiverParty(requestMessage).getName();
        String receiverService = XMBMessageOperator.getReceiverService(requestMessage);
        String action = XMBMessageOperator.getInterfaceName(requestMessage);
        String actionNS = XMBMessageOperator.getInterfaceNamespace(requestMessage);

        if (cfg_.hasAdditionalPayloads()) {
            // The array is allocated afresh on each send, sized by the configured count, before
            // addXmbPayloads fills the message.
            attachedFiles_ = new FileHandle[cfg_.getAdditionalPayloadCount()];
            addXmbPayloads(requestMessage, fileHandle);
        }

        Properties p = serviceContext.getServiceState().getProperties();

        // look up the module processor name from the properties, falling back
        // to the default module processor bean
        String slookupNameBean = p.getProperty("ModuleProcessor");

        // When the service properties name no module processor, the default local bean is used.
        if (slookupNameBean == null) {
            slookupNameBean = "localejbs/ModuleProcessorBean";
        }
        ModuleProcessorLocal moduleProcessorLocal = null;

        moduleProcessorLocal = FastEjbLookup.getInstance()
                .createEjbInstance(slookupNameBean, ModuleProcessorLocal.class);
        TRACE.debugT(SIGNATURE, CATEGORY, "got local interface:{0}", new Object[] { moduleProcessorLocal });

        com.sap.engine.interfaces.messaging.api.Message msReqMessage = convertxmb2ms(requestMessage);

        // The size difference is taken as the size of the additional payloads. For example, a
        // total of 1500 with a main payload of 1000 gives 500. The audit entry is written only
        // when this is above zero.
        int totalSize = Util.getPayloadSize((TransportableMessage) msReqMessage);
        int payloadSize = toSend.length();
        int attachmentSize = totalSize - payloadSize;

        if (attachmentSize > 0) {
            AuditLog.addAuditLog(messageKey, cfg_.getQoSAsString(), AuditLogStatus.SUCCESS, SIGNATURE, "FILE_SUC_046",
                    new Object[] { new Long(payloadSize), new Long(attachmentSize), cfg_.getQoSAsString() });
        }

        md = new ModuleData();

        md.setPrincipalData(msReqMessage);
        md.setSupplementalData("module.parameters", hashtable);

        md.setSupplementalData("audit.key", messageKey);

        // A failed CPA lookup is only traced; sending continues regardless.
        try {
            PMI.invokeCPALookupAgent(new MessageKey(eoGuid, MessageDirection.OUTBOUND), senderParty, senderService,
                    receiverParty, receiverService, action, actionNS);
        } catch (Exception t) {
            TRACE.catching(SIGNATURE, "SOA.apt_file.0143", t);
        }

        TRACE.infoT(SIGNATURE, CATEGORY, "Calling module processor for channel '" + cfg_.getChannelName() + "'");
        // Call the module processor
        moduleProcessorLocal.process(cfg_.getChannelObjectId(), md);

        byte[] response_byte = null;

        // Exactly-once is sent asynchronously, so no response is read. Every other QoS is treated
        // as synchronous.
        if (cfg_.isExactlyOnce()) {
            TRACE.infoT(SIGNATURE, CATEGORY, "Async. call: no response payload to extract");

        } else {
            TRACE.infoT(SIGNATURE, CATEGORY, "Sync. call: extract response payload if existing");

            // extract response payload
            com.sap.engine.interfaces.messaging.api.Message responseMessage = (com.sap.engine.interfaces.messaging.api.Message) md
                    .getPrincipalData();
            XMBMessage responseXMBMessage = null;

            if (responseMessage != null) {
                responseXMBMessage = ((XIMessage) responseMessage).getXMBMessage();

                XMBPayload response_Payload = XMBMessageOperator.getPayload((Message) responseXMBMessage,
                        PayloadType.APPLICATION);

                // payload type 2 is binary, 1 is text
                if (response_Payload.getType() == 2) {
                    response_byte = ((Binary) response_Payload.getContent()).getBytes("UTF-8");
                    TRACE.infoT(SIGNATURE, CATEGORY, "Sync. call: extract response payload type Binary found");
                } else if (response_Payload.getType() == 1) {
                    response_byte = ((String) response_Payload.getContent()).getBytes("UTF-8");
                    TRACE.infoT(SIGNATURE, CATEGORY, "Sync. call: extract response payload type Text found");
                } else {
                    TRACE.infoT(SIGNATURE, CATEGORY, "Sync. call: extract response payload: no valid type found");
                    response_byte = null;
                }

            } else { // response Message is null
                TRACE.warningT(SIGNATURE, CATEGORY, "responce message is null");
                AuditLog.addAuditLog(messageKey, cfg_.getQoSAsString(), AuditLogStatus.WARNING, SIGNATURE,
                        "responce message is null", new Object[] { cfg_.getChannelName() });
                statusHistory_.reportResponceNull(alertCtx_);
            }
        }
        TRACE.infoT(SIGNATURE, CATEGORY, "Finished calling module processor for channel '" + cfg_.getChannelName()
                + "' successfully");
        // The bean is removed only on the normal path; an exception thrown earlier leaves this
        // method before reaching this line.
        moduleProcessorLocal.remove();

        moduleProcessorLocal = null;

        return response_byte;
    }

    private com.sap.engine.interfaces.messaging.api.Message convertxmb2ms(Message xmbMessage) throws ModuleException,
            AAMAwareException {
        final String SIGNATURE = "convertxmb2ms(com.sap.aii.messaging.mo.Message)";

        TRACE.entering(SIGNATURE);

        final String PARTY_SCHEME_DEFAULT = "XIParty";
        final String PARTY_AGENCY_DEFAULT = "http://sap.com/xi/XI";
        MessageFactory mf = null;
        com.sap.engine.interfaces.messaging.api.Message msMessage = null;

        try {
            XMBParty fp = XMBMessageOperator.getSenderParty(xmbMessage);
            XMBParty tp = XMBMessageOperator.getReceiverParty(xmbMessage);
            String fs = XMBMessageOperator.getSenderService(xmbMessage);
            String ts = XMBMessageOperator.getReceiverService(xmbMessage);
            String action = XMBMessageOperator.getInterfaceName(xmbMessage);
            String ans = XMBMessageOperator.getInterfaceNamespace(xmbMessage);
            String fpa = fp.getPartyAgency();
            String fps = fp.getPartyScheme();

            // An empty or missing agency or scheme on the sender party is replaced with the XI
            // defaults. The party is then written back, since only the setter updates the message.
            if ((fpa == null) || fpa.length() == 0) {
                fp.setPartyAgency(PARTY_AGENCY_DEFAULT);
                TRACE.debugT(SIGNATURE, CATEGORY, "Set default party agency {0} for sender party {1}",
						new Object[] { PARTY_AGENCY_DEFAULT, fp.getName() });
            }

            if ((fps == null) || fps.length() == 0) {
                fp.setPartyScheme(PARTY_SCHEME_DEFAULT);
                TRACE.debugT(SIGNATURE, CATEGORY, "Set default party scheme {0} for sender party {1}",
						new Object[] { PARTY_SCHEME_DEFAULT, fp.getName() });
            }

            XMBMessageOperator.setSenderParty(xmbMessage, fp.getName(), fp.getPartyAgency(), fp.getPartyScheme());

            String tpa;
            String tps;

            // The receiver party is defaulted and written back only when it has a non-empty name.
            // Otherwise it is left untouched.
            if ((tp != null) && (tp.getName() != null) && (tp.getName().length() != 0)) {
                TRACE.debugT(SIGNATURE, CATEGORY, "Receiver party {0} found", new Object[] { tp.getName() });
                tpa = tp.getPartyAgency();
                tps = tp.getPartyScheme();

                if ((tpa == null) || tpa.length() == 0) {
                    tp.setPartyAgency(PARTY_AGENCY_DEFAULT);
                    TRACE.debugT(SIGNATURE, CATEGORY, "Set default party agency {0} for party {1}",
							new Object[] { PARTY_AGENCY_DEFAULT, tp.getName() });
                }

                if ((tps == null) || tps.length() == 0) {
                    tp.setPartyScheme(PARTY_SCHEME_DEFAULT);
                    TRACE.debugT(SIGNATURE, CATEGORY, "Set default party scheme {0} for party {1}",
							new Object[] { PARTY_SCHEME_DEFAULT, tp.getName() });
                }

                XMBMessageOperator.setReceiverParty(xmbMessage, tp.getName(), tp.getPartyAgency(), tp.getPartyScheme());
            } else {
                TRACE.debugT(SIGNATURE, CATEGORY, "No Receiver party found");
            }

            // Take the message ID from the XI header for the MS message
            IGUID messageId = XMBMessageOperator.getMessageId(xmbMessage);

            // The messaging connection is created lazily on first use and reused by later calls.
            if (msConnection == null) {
                ConnectionFactory connectionFactory = null;

                try {
                    Context ctx = new InitialContext(); 
                    connectionFactory = (ConnectionFactory) ctx.lookup("MessagingConnectionFactory");
                } catch (Exception e) {
                    TRACE.catching(SIGNATURE, "SOA.apt_file.0144", e);
                    throw new AAMAwareException("ERROR_MS_CONNECTION", new Object[] { e }, e);
                }
                msConnection = connectionFactory.createConnection("File_http://sap.com/xi/XI/System");
                msConnection.start();
            }

            mf = msConnection.createMessageFactory("XI");

            // A null party becomes an empty party name. The XMB message is then embedded so the
            // messaging system message carries the full XI header.
            msMessage = mf.createMessage(new Party(fp == null ? "" : fp.getName()),
                    new Party(tp == null ? "" : tp.getName()), new Service(fs), new Service(ts),
                    new com.sap.engine.interfaces.messaging.api.Action(action, ans), messageId.toString());
            ((XIMessage) msMessage).setXMBMessage(XMBMessageOperator.createXMBMessage(xmbMessage)); // embedding xmb

            TRACE.exiting(SIGNATURE);

            return msMessage;
        } catch (Exception e) {
            TRACE.catching(SIGNATURE, "SOA.apt_file.0145", e);
            // Any failure discards the cached connection, so the next call looks up the factory
            // and connects again.
            msConnection = null;
            throw new AAMAwareException("ERROR_MS_CREATEMSG", new Object[] { e }, e);
        }
    } // convertxmb2ms

    public void fillMessage(Binary payload, Message message, String eoGuid, String qosStr, FileHandle fileHandle)
            throws GUIDVersionException, GUIDFormatException, IllegalValueException, CPAException,
            ConfigurationException {

        QualityOfService qos = null;

        // The match ignores case. Any string other than BE, EO or EOIO leaves qos null.
        if (qosStr.equalsIgnoreCase("BE")) {
            qos = QualityOfService.BEST_EFFORT;
        } else if (qosStr.equalsIgnoreCase("EO")) {
            qos = QualityOfService.EXACTLY_ONCE;
        } else if (qosStr.equalsIgnoreCase("EOIO")) {
            qos = QualityOfService.EXACTLY_ONCE_IN_ORDER;
        }

        // Parse the message GUID
        IGUID messageGUID = GUIDFactory.getInstance().parseGUID(eoGuid);

        XMBMessageOperator.setMessageId(message, messageGUID);
        // The sender agreement is looked up before the party, service and interface getters are
        // read from the configuration.
        cfg_.lookupSenderAgreement();

        XMBMessageOperator.setMessageClass(message, MessageClass.APPLICATION_MESSAGE);
        XMBMessageOperator.setSenderParty(message, cfg_.getFromParty(), "", "");
        XMBMessageOperator.setSenderService(message, cfg_.getFromService());
        XMBMessageOperator.setReceiverParty(message, cfg_.getToParty(), "", "");
        XMBMessageOperator.setReceiverService(message, cfg_.getToService());
        XMBMessageOperator.setInterface(message, cfg_.getInterfaceName(), cfg_.getInterfaceNamespace());

        Datetime dt = new Datetime();

        XMBMessageOperator.setTimeSent(message, dt);

        AckRequestType ack = AckRequestType.NULL;

        XMBMessageOperator.setReliableMessagingHeader(message, ack, qos, cfg_.getQueueId());
        // Only best effort is synchronous. EO, EOIO and an unmatched (null) qos all become
        // asynchronous.
        XMBMessageOperator.setProcessingMode(message, qos == QualityOfService.BEST_EFFORT
                ? com.sap.aii.af.sdk.xi.util.ProcessingMode.SYNCHRONOUS
                : com.sap.aii.af.sdk.xi.util.ProcessingMode.ASYNCHRONOUS);

        // add the current payload object to the msg object now

        XMBPayload xmbPayload = XMBMessageOperator.createPayload();

        // The main payload is always named "MainDocument" with an empty description.
        String docName = "MainDocument";
        String docDesc = "";

        xmbPayload.setPayloadKeys(docName, docDesc, PayloadType.APPLICATION);

        xmbPayload.setContent(payload, cfg_.getContentType());
        XMBMessageOperator.addPayload(message, xmbPayload);

        // Dynamic configuration is set last so it applies to the fully built message.
        setDynamicConfigurationHeaders(message, fileHandle);
    }

    /**
     * This method sets the dynamic configuration information of the message when fetching a file. It uses the
     * channel configuration for defining which dynamic configuration information is set.
     */
    void setDynamicConfigurationHeaders(Message message, FileHandle fileHandle) {
        if (cfg_.getDynamicConfiguration().isEnabled()) {
            DynamicConfiguration dynCfg = new DynamicConfiguration();

            if (cfg_.getDynamicConfiguration().useFileName()) {
                dynCfg.put("http://sap.com/xi/XI/System/File", "FileName",
                        fileHandle.getName());
            }
            if (cfg_.getDynamicConfiguration().useDirectory()) {
                dynCfg.put("http://sap.com/xi/XI/System/File", "Directory",
                        fileHandle.getDirectory());
            }
            if (cfg_.getDynamicConfiguration().useFileType()) {
                dynCfg.put("http://sap.com/xi/XI/System/File", "FileType",
                        cfg_.getFileType());
            }
            if (cfg_.getDynamicConfiguration().useFileEncoding()) {
                dynCfg.put("http://sap.com/xi/XI/System/File", "FileEncoding",
                        cfg_.getFileEncoding());
            }
            if (cfg_.getDynamicConfiguration().useSourceFileSize()) {
                String fileSize;

                // An unknown length is reported as "-" rather than as a number.
                if (fileHandle.length() != FileHandle.UNKNOWN_LENGTH) {
                    fileSize = Long.toString(fileHandle.length());
                } else {
                    fileSize = "-";
                }

                dynCfg.put("http://sap.com/xi/XI/System/File", "SourceFileSize", fileSize);
            }
            if (cfg_.getDynamicConfiguration().useSourceFileTimestamp()) {
                String timeStamp;

                // An unknown timestamp is likewise reported as "-". Known times are formatted with
                // ISO_TIMESTAMP_DATE_FORMAT.
                if (fileHandle.lastModified() != FileHandle.UNKNOWN_TIMESTAMP) {
                    timeStamp = ISO_TIMESTAMP_DATE_FORMAT.format(new Date(fileHandle.lastModified()));
                } else {
                    timeStamp = "-";
                }

                dynCfg.put("http://sap.com/xi/XI/System/File", "SourceFileTimestamp",
                        timeStamp);
            }
            if (cfg_.getDynamicConfiguration().useSourceFTPHost()) {
                // Host and port are joined with a colon. For example, host "h1" and port 21 give
                // "h1:21".
                dynCfg.put("http://sap.com/xi/XI/System/File", "SourceFTPHost",
                        cfg_.getFtpHost() + ":" + cfg_.getFtpPort());
            }

            XMBMessageOperator.setDynamicConfiguration(message, dynCfg);
        }
    }

	/**
	 * Create and add attachment payloads to the message - all data is read
	 * from the files.
	 * 
	 * For each configured additional payload the expected file name is
	 * derived from the main file name; found files are added as XMB
	 * payloads. Returns the number of added payloads.
	 */
	 int addXmbPayloads(Message theMessage,FileHandle fileHandle)
	        throws Exception, FileNotFoundException, IOException
	 {
		 String SIGNATURE =  "addXmbPayloads(Message, String)";
		 int noOfPl = 0;
		 
		 String fileName = fileHandle.getName();
		 TRACE.infoT(SIGNATURE, CATEGORY,
		     "File '" + fileHandle + "': Look for " + cfg_.getAdditionalPayloadCount() +
		         " additional payload files");
		 
			for (int i = 0; i < cfg_.getAdditionalPayloadCount(); i++) {
			    File2XIConfiguration.AdditionalPayloadConfiguration addPayload =
			        cfg_.getAdditionalPayloadConfig(i);
			    
			    StringWriter sb = new StringWriter();
			    
			    // The namePart value must look like "originalNamePart"="additionalNamePart";
			    // splitting at the quote characters yields three tokens: the old part, the equals
			    // sign and the new part. For example, "xml"="pdf" gives the tokens xml, = and pdf.
			    StringTokenizer st = new StringTokenizer(addPayload.getNamePart(),"\"");
			    String oldPart = "";
			    String newPart = "";
			    try
			    {
				    // A missing token makes nextToken throw. That failure is reported below as a
				    // configuration error for this payload, and the whole message is aborted.
				    oldPart = st.nextToken().trim(); // "
				    st.nextToken().trim();           // =
				    newPart = st.nextToken().trim(); // "
			    }
			    catch (Exception e)
			    {
         		   // An empty namePart gets its own message, because in that case the parameter
         		   // was not set at all, rather than set in the wrong format.
         		   throw new ChainedException(
         			       "Error during scan of value '"+addPayload.getNamePart()+"'" +
         			       " for parameter '" + addPayload.getName() + ".namePart' " +
         			       "(" + 
         			       (addPayload.getNamePart().length() == 0 ? 
         			       		" not set!)" : " format must be \"originalNamePart\"=\"additionalNamePart\")") +
         			       " - fix configuration", e);
			    }
			    
			    int ind;
			    // Only the first occurrence of the old part is replaced. For example, with old
			    // "xml" and new "pdf", "a.xml.xml" becomes "a.pdf.xml" and "order.xml" becomes
			    // "order.pdf".
			    if ((ind = fileName.indexOf(oldPart)) != -1) {
				    sb.write(fileName.substring(0, ind));
				    sb.write(newPart);
				    sb.write(fileName.substring(ind+oldPart.length()));

			        // replace the original name part to construct the required name
			        TRACE.infoT(SIGNATURE, CATEGORY,
			            "File '" + sb.toString() + "' expected");
			    	
					// The additional file is looked up in the same directory as the main file.
					File addFile = new File(fileHandle.getDirectory(), sb.toString());
					if (!addFile.exists()) {
						// A missing mandatory file aborts the whole message. A missing optional
						// file only clears its slot and is skipped.
						if (!addPayload.isOptional()) {
							TRACE.infoT(SIGNATURE, CATEGORY,
								"File '" + sb.toString() + "' not found - must quit");
							throw new Exception("Add attachment: " +
							    "Mandatory additional payload file '" + sb.toString() + "' not found!");
						}
						// attachedFiles_ is indexed like the payload configuration. A null entry
						// means that no file belongs to payload i for this message.
						attachedFiles_[i] = null;
						
				        TRACE.infoT(SIGNATURE, CATEGORY,
				            "File '" + sb.toString() + "' not found for additional payload - ignored");
					}
					else {
				        TRACE.infoT(SIGNATURE, CATEGORY,
				            "File '" + sb.toString() + "' found for additional payload");
				        
                        FileInputStream fis = new FileInputStream(addFile);

                        try {
                            // The buffer is sized from the file length taken here, so content
                            // appended after this point is not read.
                            byte b[] = new byte[(int) addFile.length()];

                            // fill b with the complete byte-stream
                            int offset = 0;
                            int len=0;
                            // A single read may return fewer bytes than requested. The loop
                            // continues until the buffer is full or read returns no more bytes.
                            do
                            {
                              len = fis.read(b, offset, (b.length-offset));
                              offset+=len;
                            }
                            while(offset<b.length && len>0);

                            // create new XMB payload segment and fill with data
                            XMBPayload xmbPayload = XMBMessageOperator.createPayload();

                            // The attachment is named either after the configured payload name or,
                            // when the add-file name is retained, after the derived file name.
                            if (!cfg_.isRetainAddFileName_())
                                xmbPayload.setPayloadKeys(addPayload.getName(),
                                    "", PayloadType.APPLICATION_ATTACHMENT);
                            else
                                xmbPayload.setPayloadKeys(sb.toString(),
                                    "", PayloadType.APPLICATION_ATTACHMENT);

                            // Binary content is passed on unchanged. Text content is decoded with
                            // the configured encoding and always re-encoded as UTF-8.
                            if (addPayload.isBinary())
                                xmbPayload.setContent(new Binary(b), addPayload.getContentType());
                            else {
                            	// convert text content to UTF-8
                            	xmbPayload.setContent(new Binary((new String(b, addPayload.getEncoding())).getBytes("UTF-8")),
                            			addPayload.getContentType());
                            }

                            // add the created XMB element
                            XMBMessageOperator.addPayload(theMessage, xmbPayload);
                            
                            // The slot is set only after the payload has been added successfully,
                            // so a read failure leaves the previous value in place.
                            attachedFiles_[i] = new LocalFileHandle(addFile);
                            noOfPl++;
                        }
                        // may throw IOException
                        finally {
                            if (fis != null) {
                                // The stream is closed even when reading or payload creation
                                // fails. An IOException from close still propagates to the caller.
                                fis.close();
                            }
                            fis = null;
                        }
                    }
				}
				else {
					// The old name part is not in the main file name, so no additional name can be
					// derived. That is fatal only for a mandatory payload.
					if (!addPayload.isOptional()) {
						throw new Exception("Add attachment: " +
						    "Mandatory file  name part '" + oldPart + "' in main document file not found!");
					}
					attachedFiles_[i] = null;
				}
			}
		 return noOfPl;
		}

	 /**
	  * Creates and writes all configuration properties to a dump file into
	  * the directory log/<code>services/com.sap.aii.adapter.file.svc</code>.
	  * The file created name has a fixed name similar to the service name,
	  * so that it will be reused from run to run.
	  *
	  * It will always be <i>overwritten</i> if it exists ...
	  */
	 private void logConfigurationProperties()
	 {
		String SIGNATURE = "logConfigurationProperties()";
		TRACE.entering(SIGNATURE);

		try
		{
			// The name depends only on channel, service and party. Each run therefore overwrites
			// the same file instead of creating a new one.
			File file = new File("log/services/com.sap.aii.adapter.file.svc/config_"
				 + cfg_.getChannelName() + "_"
				 + cfg_.getServiceName() + "_"
				 + cfg_.getPartyName()+ ".txt");
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			cfg_.dumpConfiguration(fos);
			
			Status lastError;
			/*
			 * anything to report as well from the status monitor? this produces 
			 * potentially long text lines, which have to be split into smaller bits
			 */
			if ((lastError = statusHistory_.getLastError()) != null)
			{
				/* print header title */
				PrintWriter out = new PrintWriter(fos);
				out.println();
				out.println("*** Error Information ***");
				// always verbose
				StringUtil.printStringLines(out,lastError.getStatusDescription(true));
				out.flush();
				out.close();
			}
			
			fos.close();
		}
		catch (Exception t)
		{
			// Dumping is diagnostic only. Any failure is traced and never stops the caller.
			TRACE.infoT(SIGNATURE, CATEGORY, "dumping properties failed with " + t.toString());
		}
		TRACE.exiting(SIGNATURE);
	 }

	/**
	 * Part of the <code>Observable</code> interface; provides the
	 * monitoring status of this adapter instance.
	 * 
	 * @return the monitoring status of this adapter instance
	 */
	public com.sap.aii.af.service.monitor.api.Status getStatus()
	{
		// An inactive channel, or a job that is not scheduled on this node, reports Unknown
		// regardless of the recorded history.
		if (cfg_.isActive() == false)
			return com.sap.aii.af.service.monitor.api.Status.Unknown;

		if (myJob_ != null && !myJob_.isScheduled())
			return com.sap.aii.af.service.monitor.api.Status.Unknown;

		// Monitor states are mapped as 0 to Ok, 1 to Warning and 2 to Error. Any other value is
		// reported as Unknown.
		switch (statusHistory_.getState())
		{
			case 0  : return com.sap.aii.af.service.monitor.api.Status.Ok;
			case 1  : return com.sap.aii.af.service.monitor.api.Status.Warning;
			case 2  : return com.sap.aii.af.service.monitor.api.Status.Error;
			default : return com.sap.aii.af.service.monitor.api.Status.Unknown;
		}
	}

	/**
	 * Part of the <code>Observable</code> interface; provides an
	 * explanatory text for the status monitoring state.
	 * 
	 * @return String with explanatory text
	 */
		
	public String getStatusText()
	{
		Status mostRecentStatus;
		
		StringWriter swr = new StringWriter();
		swr.write("Sender Adapter v4809 for " +
			"Party '" + cfg_.getPartyName() + "', " + 
			"Service '" + cfg_.getServiceName() + "':" + "\n" +
			"Configured at " +
			StringUtil.formatDate(startTime) + "\n");
		if (!cfg_.isActive())
		{
			swr.write("Status 'Inactive'");
		}
		else if (myJob_ != null && !myJob_.isScheduled())
		{
			swr.write("Scheduled on another cluster node");
		}
		else
		{
			// The history is iterated while holding the monitor lock, so concurrent status updates
			// cannot change it in the middle of the listing.
			synchronized(statusHistory_)
			{
				Iterator statusHistory = statusHistory_.getStatusIterator();
				
				if (statusHistory.hasNext())
				{
					swr.write("History:" + "\n");
					while (statusHistory.hasNext())
					{
						mostRecentStatus = (Status)statusHistory.next();
						swr.write("- ");
						swr.write(mostRecentStatus.getDateString());
						swr.write(": ");
						// How detailed each entry is depends on the verbose-monitoring setting.
						// The configuration dump, by contrast, always uses the verbose text.
						swr.write(mostRecentStatus.getStatusDescription(cfg_.getVerboseMonitoring()));
						swr.write("\n");
					}
				}
				else
					swr.write("No processing until now");
			}
		}
		
		String sStatusText = swr.toString();
		return sStatusText;
	}
	
	/**
	  * This class wraps the ID mapping table and is also used to remove
	  * a key/ID mapping after a certain duration.
	  */
	class HashWrapper implements Runnable
	{
		// handle to shared mapper instance
		MessageIDMapper midmap;
		
		// information about the value to remove
		String threadKey;
		long threadWait;

		/**
		 * Period in milliseconds which entries need to live inside the
		 * mapping table, one day by default. May be set via the advanced
		 * parameter duplicateCheckPersist in minutes.
		 */
		long persistPeriod = 1000L*60L*60L*24L*1L;

		/**
		 * Create instance and dummy thread attributes etc.
		 */
		 HashWrapper()
		 {
			String SIGNATURE  = "HashWrapper.<init>";
			TRACE.entering(SIGNATURE);

			Map<String, String> params = cfg_.getAdvancedParameters();
			TRACE.infoT(SIGNATURE, "Additional advanced parameters are {0}", new Object[]{params});
			String dcp = params == null ? null : params.get("duplicateCheckPersist");
			if (dcp != null)
			{
				try
				{
					// The parameter is given in minutes. For example, 30 becomes 1,800,000 ms. A
					// zero or negative value is raised to one minute, and a non-numeric value
					// keeps the default of one day (86,400,000 ms).
					persistPeriod = Long.parseLong(dcp) * 60000L; // from minutes to MS
					if (persistPeriod <= 0L) persistPeriod = 60000L;
				}
				catch(NumberFormatException nfe)
				{
					TRACE.infoT(SIGNATURE, "duplicateCheckPersist additional parameter is not a number '{0}'", new Object[]{dcp});
				}
			}

			// get the shared instance of the mapper
			midmap = MessageIDMapper.getInstance();

			threadKey=null;

			TRACE.exiting(SIGNATURE, Long.valueOf(persistPeriod));
		 }

		 /**
		  * Return an EOInformation object representation of the passed-in
		  * String, which must have the structure
		  * <i>GUID;line-token;pending-flag</i>.
		  * <i>null</i> will be returned in the case of <i>null</i> or any
		  * problem with parsing of the passed-in string.
		  *
		  * @param value
		  * 
		  * @return EOInformation
		  */
		public EOInformation buildEOInformation(String value)
		{
			 String SIGNATURE = "HashWrapper.buildEOInformation(String value)";

			 TRACE.entering(SIGNATURE, new Object[]{value});

			 if (value != null)
			 {
				try
				{
					// The value is expected as GUID;lineToken;pending. For example, "<guid>;42;1"
					// gives lineToken 42 and pending true. Any pending token other than "1" counts
					// as false.
					StringTokenizer str = new StringTokenizer(value,";");
					String guid = str.nextToken();
					IGUID messageGUID = GUIDFactory.getInstance().parseGUID(guid);

					String lineToken = str.nextToken();      // line Token
					String pending = str.nextToken();
					
					// A missing token, an unparsable GUID or an unparsable number ends in the
					// catch block, and the caller then sees null, just as if the key were not
					// found.
					return new EOInformation(messageGUID,pending.equals("1"),Long.parseLong(lineToken));
				}
				 catch (Exception e)
				{
					TRACE.errorT(SIGNATURE, CATEGORY,
						  "Exception  caught {0}, proceed with 'not found'", new Object[]{e});
					TRACE.catching(SIGNATURE,e);
				}
				finally
				{
					TRACE.exiting(SIGNATURE);
				 }
			}
			return null;
		}

		 /**
		  * This method is used to put a key and value into the MESSAGE-ID
		  * table. It converts the EOInformation into the stored string and
		  * forwards the put to the MessageIDMapper instance.
		  *
		  * @param key the key to be put into the mapping
		  * @param eoInfo informational object about GUID and contractual tasks
		  * @return true if the entry was added, false if the mapper reported
		  *         a problem, e.g. because the key already exists
		  */
		  boolean put(String key, File2XI.EOInformation eoInfo)
		 {
			String SIGNATURE = "HashWrapper.put(String,EOInformation)";

			 TRACE.entering(SIGNATURE, new Object[]{key, eoInfo});

			 // Any UtilException from the mapper, including an existing key, turns into false.
			 // Callers cannot tell these cases apart.
			 boolean result = true;
			 try
			 {
				  // stored value is GUID;lineToken;pending-flag
				  String arg = new String(
						 eoInfo.guid + ";" +
						 eoInfo.lineToken + ";" +
						 (eoInfo.pending ? "1" : "0"));

				  // calculate how long the value will be persisted
				  long archiveAfter = System.currentTimeMillis() + persistPeriod;
				  
				  // put it into the mapping table
				  midmap.createIDMap(
						 key,                              // internal ID
						 arg,
						 archiveAfter,                     // persistence time
						 true);
            
            return result;
         }
		 catch (UtilException me)
		 {
			// caught expected exception, means we already have a value
			TRACE.catching(SIGNATURE, me);
			result = false;
			return result;
		 }
				finally
				{
					TRACE.exiting(SIGNATURE, new Object[]{Boolean.valueOf(result)});
				}
			}
		  
		 /**
		  * This method is used to put a key and value into the MESSAGE-ID
		  * table. If the key already exists, the mapping already stored into
		  * the table for this ID will be returned, otherwise <i>null</i>.
		  * Other problems from within the mapper instance are thrown.
		  *
		  * @param key the key to be put into the mapping
		  * @param eoInfo informational object about GUID and contractual tasks
		  */
		  IDMap put_get(String key, File2XI.EOInformation eoInfo)
			 throws UtilException
		 {
			String SIGNATURE = "HashWrapper.put(String,EOInformation)";

			TRACE.entering(SIGNATURE, new Object[]{key, eoInfo});

			IDMap result = null;
			try
			{
				// stored value is GUID;lineToken;pending-flag
				String arg = new String(
					eoInfo.guid + ";" +
					eoInfo.lineToken + ";" +
					(eoInfo.pending ? "1" : "0"));

				// calculate how long the value will be persisted
				long archiveAfter = System.currentTimeMillis() + persistPeriod;

				// put it into the mapping table
				midmap.createIDMap(
					key,                              // internal ID
					arg,
					archiveAfter,                     // persistence time
					true);
			}
			catch (MessageIDMapperException midme)
			{
				// caught expected exception, means we already have a value
				TRACE.catching(SIGNATURE, midme);
				
				result = midme.getIDMap();
			}
			catch (UtilException me)
			{
				// caught unexpected mapping exception
				TRACE.catching(SIGNATURE, me);
				
				result = null;
				// All other mapper errors are passed on to the caller. A null result alone
				// therefore means that the entry was newly created.
				throw me;
			}
			finally
			{
				TRACE.exiting(SIGNATURE, new Object[]{result});
			}
			return result;
		}
		  
		 /**
		  * Update the mapping entry for the given key
		  * @param key
		  * @param eoInfo
		  * @return true if the update succeeded, else false
		  */
		  boolean update(String key, File2XI.EOInformation eoInfo)
		 {
			String SIGNATURE = "HashWrapper.put(String,EOInformation)";

			TRACE.entering(SIGNATURE, new Object[]{key, eoInfo});

			boolean result = true;
			try
			{
				// stored value is GUID;lineToken;pending-flag
				String arg = new String(
					eoInfo.guid + ";" +
					eoInfo.lineToken + ";" +
					(eoInfo.pending ? "1" : "0"));

				 // calculate how long the value will be persisted
				long archiveAfter = System.currentTimeMillis() + persistPeriod;

				// update it in the mapping table
				midmap.updateIDMap(
					key,                              // internal ID
					arg,
					archiveAfter,                     // persistence time
					true);
			}
			catch (UtilException me)
			{
				TRACE.catching(SIGNATURE, me);

				result = false;
			}
			finally
			{
			  TRACE.exiting(SIGNATURE, new Object[]{Boolean.valueOf(result)});
			}
			return result;
		}
		 
		/**
		 * Return an EOInformation object representation of the value associated
		 * with the passed-in key in the ID-mapping table, or <i>null</i>.
		 *
		 * The stored value is GUID;lineToken;pending flag
		 * GUID: GUID as string
		 * lineToken: number of data rows already transferred for this message
		 * Pending flag: 1 or 0
		 * @param key
		 *    the key to search
		 * 
		 * @throws GUIDFormatException 
		 * 
		 * @return EOInformation 
		 */
		 EOInformation get(String key)
		 throws GUIDFormatException
		{
			String SIGNATURE = "HashWrapper.get(String)";

			TRACE.entering(SIGNATURE, new Object[]{key});

			EOInformation info = null;
			try
			{
				String value =  midmap.getMappedId(key);
				TRACE.infoT(SIGNATURE, CATEGORY, "Received value '{0}' for key '{1}'", new Object[]{value, key});

				// A null or malformed stored value produces null. Lookup errors are traced and
				// also produce null, so get never signals a failure except through the
				// GUIDFormatException it declares.
				info = buildEOInformation(value);
				return info;
			}
			catch (Exception t)
			{
				TRACE.errorT(SIGNATURE, CATEGORY,
					 "Exception  caught {0}, proceed with 'not found'", new Object[]{t});
				TRACE.catching(SIGNATURE, t);
				info = null;
				return null;
			}
			finally
			{
				TRACE.exiting(SIGNATURE, new Object[]{info});
			}
		}
		
		/**
		 * Store representation of given object with specified key into
		 * the ID mapping table if no such key exists. The result is
		 * <i>true</i> if the ID could be added, or <i>false</i> if such an
		 * entry already exists in the table or the insert failed.
		 *
		 * @param key     used to identify the element in the table 
		 * @param status  representation of the element
		 * 
		 * @return true if insert operation, else false 
		 */
		boolean putStatus(String key, String status)
		{
			String SIGNATURE = "HashWrapper.putStatus(String, String)";
			TRACE.entering(SIGNATURE, new Object[]{key, status});
			
			boolean result = true;
			
			try
			{
				// calculate how long the value will be persisted
				long archiveAfter = System.currentTimeMillis() + persistPeriod;

				// put it into the mapping table
				TRACE.infoT(SIGNATURE, CATEGORY, "Put value '{0}' for key '{1}'",
					new Object[]{status, key });

				// An existing key makes the mapper throw. This is the normal duplicate case and
				// yields false.
				midmap.createIDMap(key, status, archiveAfter, true);
				
				result = true;
			}
			catch (UtilException me)
			{
				// expected exception: means we already have a value
				TRACE.infoT(SIGNATURE, CATEGORY, "Expected exception: key already exists");
				TRACE.catching(SIGNATURE, me);
				
				result = false;
			}
			catch (Exception t)
			{
				// unexpected exception
				TRACE.errorT(SIGNATURE, CATEGORY,
					"Unexpected Exception caught {0}, proceed with 'already exists'", new Object[]{ t });
				TRACE.catching(SIGNATURE, t);
				
				result = false;
			}
			finally
			{
				TRACE.exiting(SIGNATURE, new Object[]{Boolean.valueOf(result)});
			}
			return result;
		}
		
		/**
		 * Returns the associated status for the given key, or <i>null</i>
		 * if no such key exists or has no status associated.
		 * 
		 * @param key
		 *             to identify the status element of interest
		 * @return associated status for given key in the ID mapping table
		 */
		String getStatus(String key)
		{
			String val = null;
			
			val = midmap.getMappedId(key);
			
			return val;
		}
		
		/**
		 * This removes the passed-in key from the ID-mapping table immediately.
		 */
		void remove(String key)
		{
			String SIGNATURE = "remove(String)";
			  
			midmap.remove(key);
            TRACE.debugT(SIGNATURE, CATEGORY,
               "Removed key '{0}' from map table", new Object[]{key});
		}

		/**
		 * This removes the passed-in key from the ID-mapping table, AFTER
		 * the passed-in number of milliseconds has elapsed. It works by 
		 * starting a thread, which waits and then removes the key.
		 *
		 * If the value is <i>-1</i>, we do nothing; a value of zero or less
		 * removes the key immediately; in any other case we create a thread
		 * and pass the waiting time into it.
		 *
		 * A new thread is only started once the previous one has taken over
		 * key and waiting time, which is checked by sleeping a while between
		 * checks.
		 */
		void remove(String key, long wait)
		{
			String SIGNATURE = "HashWrapper.remove(String,long)";

			// -1 means the entry is not removed here. It is left to expire after the persist
			// period, and the log line shows that period in whole hours.
			if (wait == -1L)
			{
				TRACE.debugT(SIGNATURE, CATEGORY, 
				    "Key '{0}' will be removed from map table by default remover thread after {1} hour/s.",
					new Object[]{key, Long.valueOf(persistPeriod / (1000L*60L*60L))});
				return;
			}
				
			// Any other non-positive wait removes the key at once, without a thread.
			if (wait <= 0L)
			{
				remove(key);
				return;
			}
				
			// The key and the wait are handed to the new thread through the shared fields. The
			// loop polls every 100 ms until the previous thread has copied them and reset them to
			// null and -1, so a pending handoff is not overwritten.
			while (threadKey != null && threadWait != -1L)
			{
				try {
					Thread.sleep(100);
				} catch (InterruptedException ie) {
					TRACE.catching(SIGNATURE,ie);
				}
        }

			TRACE.debugT(SIGNATURE, CATEGORY, "Key '{0}' will be removed from map table after waiting {1} ms.",
		    new Object[]{key, Long.valueOf(wait)});

			// Both fields must be set before start, because run reads them as its first step.
			threadKey = key;
			threadWait = wait;
			Thread t = new Thread(this);
			t.setName("XPI File Adapter Mapping Remove ID " + key);
			t.start();
		}

		/**
		 * This is the remover thread itself.
		 */
		@Override
		public void run()
		{
			String SIGNATURE = "HashWrapper.run()";

			// get the passed-in string into local scope ...
			String internalKey = threadKey;
			long internalWait = threadWait;
			
			// ... and signal to our caller that we can be re-initiated
			threadKey = null;
			threadWait = -1L;
			
			// sleep for the requested time
			try {
				// An interrupt shortens the wait, and the key is still removed right afterwards.
				Thread.sleep(internalWait);
			} catch (InterruptedException ie) {
				TRACE.catching(SIGNATURE, ie);
			}
			
			midmap.remove(internalKey);

         TRACE.debugT(SIGNATURE, CATEGORY, 
            "Removed key '{0}' from map table after waiting {1} ms.",
            new Object[]{internalKey, Long.valueOf(internalWait)});
		}
	}

  private class LockWrapper
  {
    ServerInternalLocking serverInternalLocking ;
    final String LOCK_NS = "$XIFIAD"; //the name space
    final String LOCK_DESC = "$File2XI"; //the description
    final String name = LOCK_NS + ".File2XI" ;
    final boolean unlockMode = true;
    private int     LOCK_timeoutMsecs = 2000; //wait for two seconds before giving up on a lock

    LockWrapper(int lockWait)
    {
      final String SIGNATURE = "LockWrapper()" ;
      TRACE.entering(SIGNATURE, new Object [] {new Integer(lockWait)});
      // Only a positive wait replaces the default of 2000 ms. Zero or a negative value keeps the
      // two-second default.
      if (lockWait > 0) LOCK_timeoutMsecs = lockWait;

      LockingContext lockingContext = serviceContext.getCoreContext().getLockingContext();
      // Create a new locking attribute with namespace and description.
      // On error creating lock object, variable serverInternalLocking will not be initialized,
      // and we will not be able to lock anything.
      try
      {
        // If this throws, serverInternalLocking stays null. Every later lock then fails inside
        // lock() and returns false instead of propagating.
        serverInternalLocking = lockingContext.createServerInternalLocking(LOCK_NS, LOCK_DESC);
      }
      catch (TechnicalLockException tle)
      {
        TRACE.catching("Error creating lock object:","SOA.apt_file.0146",tle);
      }

      TRACE.exiting(SIGNATURE);
      return;
    }

    boolean lock(String key)
    {
      final String SIGNATURE = "lock(String)";

      // now lock, waiting no more than alotted time (default 2 seconds) for lock
      // If the lock fails, nothing else can be done!
      try
      {
        TRACE.debugT(SIGNATURE, CATEGORY, "Start getting lock for key {0} at {1}", new Object[] {key, new Long((new Date()).getTime())});
        // The lock is exclusive ('X') on the shared name plus the key, so only one holder per key
        // can exist across the cluster. The call waits at most LOCK_timeoutMsecs.
        serverInternalLocking.lock(name, key, 'X', LOCK_timeoutMsecs);
        TRACE.debugT(SIGNATURE, CATEGORY, "Got lock for key {0} at {1}", new Object[] {key, new Long((new Date()).getTime())});
        return true;
      }
      catch (LockException le)
      {
        TRACE.infoT(SIGNATURE,CATEGORY,"LockException locking lock object:"+le);
        if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG)) TRACE.catching(SIGNATURE,"SOA.apt_file.0147",le);
      }
      catch (TechnicalLockException tle)
      {
        TRACE.infoT(SIGNATURE,CATEGORY,"TechnicalLockException locking lock object:"+tle);
        if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG)) TRACE.catching(SIGNATURE,"SOA.apt_file.0148",tle);
      }
      catch (Exception t)
      {
        TRACE.infoT(SIGNATURE,CATEGORY,"Unexpected exception locking lock object:"+t);
        if (TRACE.beLogged(MessageTrace.SEVERITY_INFO)) TRACE.catching(SIGNATURE,"SOA.apt_file.0149",t);
      }

      TRACE.debugT(SIGNATURE, CATEGORY, "Leaving without lock for key {0} at {1}", new Object[] {key, new Long((new Date()).getTime())});
      return false;
    }

    void unlock(String key)
    {
      final String SIGNATURE = "unlock(String)";

      // release the lock for the key; errors are only traced
      try
      {
        TRACE.debugT(SIGNATURE, CATEGORY, "Start unlock for key {0} at {1}", new Object[] {key, new Long((new Date()).getTime())});
        // With unlockMode set to true on unlock, failures are traced and swallowed, so callers
        // cannot tell whether the lock was released.
        serverInternalLocking.unlock(name, key, 'X', unlockMode);
        TRACE.debugT(SIGNATURE, CATEGORY, "Unlocked for key {0} at {1}", new Object[] {key, new Long((new Date()).getTime())});
        return;
      }
      catch (TechnicalLockException tle)
      {
        // Use infoT to report this
        TRACE.infoT(SIGNATURE,CATEGORY,"TechnicalLockException unlocking lock object ignorable):"+tle);
        // Log stack trace for debugging purposes
        if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG)) TRACE.catching(SIGNATURE,"SOA.apt_file.0150",tle);
      }
      catch (Exception t)
      {
        TRACE.infoT(SIGNATURE,CATEGORY,"Unexpected exception unlocking lock object ignorable):"+t);
        if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG)) TRACE.catching(SIGNATURE,"SOA.apt_file.0151",t);
      }

      TRACE.debugT(SIGNATURE, CATEGORY, "Leaving with error in unlock for key {0} at {1}", new Object[] {key, new Long((new Date()).getTime())});
    }
  }

  /**
   * Tells whether the task is alive. In FTP mode the task is considered
   * not alive when the FTP client has timed out.
   *
   * @return <code>true</code> if the task is alive,
   *         <code>false</code> otherwise
   */
  public boolean isAlive()
  {
    final String SIGNATURE = "isAlive()";
    TRACE.entering(SIGNATURE);
    boolean alive;
    // Only a timed-out FTP client marks the task dead. File-system mode is always reported alive.
    if(cfg_.isFtpMode() && (ftpClient != null) && ftpClient.hasTimedOut())
      alive = false;
    else
      alive = true;
    TRACE.exiting(SIGNATURE,new Boolean(alive));
    return alive;
  }

  /**
   * Interrupt the task's worker object. This puts the task in a state where
   * it can determine and perform the necessary cleaning operations.
   */
  public void interrupt()
  {
    final String SIGNATURE = "interrupt()";

    TRACE.entering(SIGNATURE);

    if(ftpClient != null)
      ftpClient.interruptConnection();

    synchronized(threadSync_)
    {
      if(myThread_ != null)
        myThread_.interrupt();
    }

    TRACE.exiting(SIGNATURE);
  }

  public String toString()
  {
    return "File Adapter Sender["+cfg_.getPartyName()+":"+cfg_.getServiceName()+":"+cfg_.getChannelName()+ "]";
  }

  public void onTerminate()
  {
    return;
  }
  /**
   * Interrupts the current active process on this channel: releases the channel
   * lock where one is held and interrupts the FTP connection.
   */
  public void onInterrupt()
  {
    final String SIGNATURE = "onInterrupt()";
    TRACE.entering(SIGNATURE);
    // If the cluster sync mode holds a channel lock, then release lock
    if (cfg_.getClusterSyncMode() == 1 ||
        cfg_.getClusterSyncMode() == 3 && cfg_.isNodeFailoverLock())
    {
    TRACE.infoT(SIGNATURE, CATEGORY, "Releasing channel lock");
    LockManager.releaseLock("XIAFFileAdapter", "File2XI_Channel_"+cfg_.getChannelObjectId(), true);
    }

    if(ftpClient != null)
    {
      TRACE.debugT(SIGNATURE, CATEGORY, "Blocking on an I/O thread.." + "File2XI task is going to be interrupted.");
      ftpClient.interruptConnection();
    }
    TRACE.exiting(SIGNATURE);
  }

  public boolean isRunning()
  {
    final String SIGNATURE = "isRunning()";
    TRACE.entering(SIGNATURE);

    boolean result = (myThread_ != null);

    TRACE.exiting(SIGNATURE, new Boolean(result));
    return result;
  }

  public void forceTermination()
  {
    final String SIGNATURE = "forceTermination()";
    TRACE.entering(SIGNATURE);

    synchronized(threadSync_)
    {
      // The thread reference is cleared under threadSync_ before it is interrupted, so isRunning
      // reports false at once. A concurrent interrupt() then cannot target a stale thread.
      Thread tmpMyThread = myThread_;
      myThread_ = null;
      if(tmpMyThread != null)
        tmpMyThread.interrupt();
    }
    if(channel_ != null)
    {
      // Forced termination also removes the channel from the polling watchdog, so it is not
      // reported as a hung poll afterwards.
      PollingChannelWatchdogFactory.getPollingChannelWatchdog().deregisterPollingChannel(channel_.getObjectId());
    }
    TRACE.exiting(SIGNATURE);
  }

  private boolean checkResourceIntegrity(FTPCl ftpClient)
  {
    final String SIGNATURE = "checkResourceIntegrity(Object)";
    if(TRACE.beLogged(MessageTrace.SEVERITY_PATH)) TRACE.entering(SIGNATURE,  new Object[] {ftpClient});

    boolean result;
    try
    {
      // A no-op command tests whether the FTP connection still works. Any exception is taken to
      // mean the connection is broken, and none propagate.
      ftpClient.nop();
      result = true;
    }
    catch(Exception e)
    {
      if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG)) TRACE.catching(SIGNATURE,"SOA.apt_file.0152", e);
      result = false;
    }

    TRACE.exiting(SIGNATURE,  new Boolean(result));
    return result;
  }

  /**
   * Reads the inputstream into a Binary object. If the file length is <tt>FileHandle.UNKNOWN_LENGTH</tt>
   * then the buffer size defaults to 64.
   *
   * @param in InputStream
   * @param fileHandle FileHandle
   * @param pmk message key for error archiving purposes
   * @return Binary
   * @throws IOException
   * @throws AAMAwareException
   */
  private Binary convertFTPInputStreamToBinary(InputStream in, FileHandle fileHandle, MessageKey pmk) // $JL-EXC$
      throws IOException, AAMAwareException
  {
    final String SIGNATURE = "convertFTPInputStreamToBinary(InputStream, FileHandle)";

    TRACE.entering(SIGNATURE, new Object[] {in, fileHandle});

    // This is the starting buffer size used only when the file length is UNKNOWN_LENGTH.
    int length = 64;
    int res = -1;
    if(fileHandle.length() != FileHandle.UNKNOWN_LENGTH)
    {
      if(cfg_.hasMaxFileSize())
      {
        // With a known length, the size limit is enforced up front by comparing the length. No
        // size filter is wrapped around the stream in this branch.
        res= compareFileSize(in, fileHandle, pmk);
        if (res == 0) throw new AAMAwareException("ERROR_MAX_FILE_SIZE", new Object [] {fileHandle.getPath(), new Long(fileHandle.length()), new Integer(cfg_.getMaxFileSize())});
      }
      // The known length sizes the buffer exactly, so copying never has to grow it. The cast
      // truncates lengths above Integer.MAX_VALUE.
      length = (int)fileHandle.length();
    }
    else
    {
    // With an unknown length, only the wrapping stream can enforce the limit, because the size is
    // learned while reading. The buffer then starts at 64 bytes and grows as it is filled.
    if(cfg_.hasMaxFileSize())
      in = new MaxSizeInputStream(in, cfg_.getMaxFileSize()); // filter is applied here
    }

    BinaryBufferOutputStream bbos = new BinaryBufferOutputStream(length);

    StreamConnector.copyStream(in, bbos); // $JL-EXC$
    Binary binary = bbos.toBinary();

    TRACE.exiting(SIGNATURE, binary);
    return binary;
  }

  /**
   * Compares/determines if the maximum file size exceeded.
   * @param in InputStream : may be <b>null</b>, e.g. in the case of chunk mode
   * @param fileHandle FileHandle
   * @param pmk : message key for error archiving purposes.
   * @return 0 if the file is rejected, 1 otherwise
   * @throws IOException
   * @throws AAMAwareException
   */
  private int compareFileSize(InputStream in, FileHandle fileHandle, MessageKey pmk) // $JL-EXC$
      throws IOException, AAMAwareException
  {
    final String SIGNATURE = "compareFileSize(InputStream, FileHandle)";

    TRACE.entering(SIGNATURE, new Object[] {in, fileHandle});
    int res = -1;

    // Only a known length above the limit is rejected; the equal case passes. A length of
    // UNKNOWN_LENGTH is never checked here, because callers test for it before they call.
    if (fileHandle.length() > cfg_.getMaxFileSize())
    {
      // The stream is closed on rejection so the open source file is not left held. A null stream
      // is allowed, since chunk mode calls this before any stream is opened.
      if(in!=null)
        in.close();
      res = 0;  //i.e rejected.
      // Error archiving runs before the caller throws ERROR_MAX_FILE_SIZE. The archived copy
      // therefore exists even though no message is sent for the file.
      if(cfg_.useErrorArchiving())
        errorArchiveFile(fileHandle,pmk);
    }
    else
      res = 1;

    TRACE.exiting(SIGNATURE);
    return res;
  }

  /**
   *  This call checks for the file size and does errorarchivefile.
   *  Used only in the case of Chunk Mode.
   *
   * @param in InputStream
   * @param fileHandle Filehandle
   * @param pmk MessageKey
   * @throws IOException
   * @throws AAMAwareException
   */
  private void compareFileSizeWithChunk(InputStream in, FileHandle fileHandle, MessageKey pmk) // $JL-EXC$
      throws IOException, AAMAwareException
  {
    final String SIGNATURE = "compareFileSizeWithChunk(InputStream, FileHandle)";

    TRACE.entering(SIGNATURE, new Object[] {in, fileHandle});
    int res = -1;

    // An unknown length cannot be checked in chunk mode, so the file is let through with a warning
    // instead of being rejected.
    if (fileHandle.length() != FileHandle.UNKNOWN_LENGTH) // file size known
    {
      TRACE.infoT(SIGNATURE, CATEGORY, "Chunk mode: Checking if File Size is greater than MaxFileSize");
      res=compareFileSize(in, fileHandle, pmk);

      if (res == 0)
      {
       TRACE.errorT(SIGNATURE, CATEGORY, "The input file has exceeded the maximum size of "+cfg_.getMaxFileSize()+" bytes");
       throw new AAMAwareException("ERROR_MAX_FILE_SIZE", new Object [] {fileHandle.getPath(), new Long(fileHandle.length()), new Integer(cfg_.getMaxFileSize())});
      }
      // Here res is only 0 or 1, and 0 has already thrown, so this branch only traces.
      if (res == 1)
      {
       TRACE.infoT(SIGNATURE, CATEGORY, "Chunk Mode: File Size is less than the Maximum File Size - "+cfg_.getMaxFileSize()+" bytes");
      }

    }
    else
      TRACE.warningT(SIGNATURE, CATEGORY, "File Unkown_Length - File Size not checked with MaxFileSize");
     TRACE.exiting(SIGNATURE);
  }

  File2XIConfiguration getConfiguration()
  {
      return cfg_;
  }

  /**
   * Gets a list of file handles for the configured file sources.
   * @return List
   */
  public List<FileHandle> getFileHandles()
  {
    final String SIGNATURE = "getFileHandles()";
    TRACE.entering(SIGNATURE);

    File2XIConfiguration.FileSource[] fileSources = cfg_.getFileSources();

    // Arrays.asList returns a fixed-size list backed by the array, so callers cannot add to it or
    // remove from it.
    List<FileHandle> fileHandles = Arrays.asList(getFileList(fileSources));

    TRACE.exiting(SIGNATURE, fileHandles);
    return fileHandles;
  }

  /**
   * Perform an FTP listing for the specified source, one file mask after the other.
   * Directories and files matching an exclusion mask are skipped.
   *
   * @param ftpCl FTPCl
   * @param fileSource FileSource
   * @return List, or <code>null</code> if a listing returned nothing
   * @throws FTPEx
   */
  List<FileHandle> getFtpListInSequence(FTPCl ftpCl, File2XIConfiguration.FileSource fileSource) throws FTPEx, IOException, ParseException
  {
    final String SIGNATURE = "getFtpListInSequence(FTPCl,File2XIConfiguration.FileSource)";
    TRACE.entering(SIGNATURE);

    List<FileHandle> fileList = new ArrayList<FileHandle>();

    String [] fileMasks = fileSource.getFileMasks();
    String [] exclusionMasks = fileSource.getExclusionMasks();
    for (int maskIndex = 0; maskIndex < fileMasks.length; maskIndex++ )
    {
      FileHandle [] dirList = ftpCl.listFiles(fileSource.getSourceDir(), fileMasks[maskIndex], cfg_.isForcedNLST());
      // A null listing for any mask drops the results of the earlier masks too. The whole source
      // then returns null rather than a partial list.
      if(dirList == null)
      {
        return null;
      }
      int fileCount = 0;
      for(int dirIndex = 0; dirIndex < dirList.length; dirIndex++)
      {
         boolean exclusionMatched = false;
         // Exclusion masks are compared against the bare file name, with the same wildcard
         // matching used for file masks.
         for (int exclusionIndex = 0; exclusionIndex < exclusionMasks.length; exclusionIndex++)
         {
           if (StringUtil.wildcmp(dirList[dirIndex].getName(), exclusionMasks[exclusionIndex], true))
           {
             exclusionMatched = true;
             break;
           }
         }
        // Directories are never returned, even when they match a file mask and no exclusion mask.
        if( dirList[dirIndex].isDirectory())
        {
          exclusionMatched = true ; //immediately exclude
        }

        if( !exclusionMatched )
        {
        //To support FTP listing Proper
        if(cfg_.getFtpDirList().equalsIgnoreCase("verifyRecursive") || cfg_.getFtpDirList().equalsIgnoreCase("both"))
        {
         boolean isPresent = validateRecursiveListing(dirList[dirIndex]);
         if(isPresent)
         {
             fileList.add(dirList[dirIndex]);
             fileCount++;
         }
        }
        else
        {
            fileList.add(dirList[dirIndex]);
            fileCount++;
        }
      }
    }
      // fileCount counts per mask, so a file matched by two masks is counted, and added to
      // fileList, twice.
      TRACE.infoT(SIGNATURE, CATEGORY, "Found {0} file(s) for file source {1}", new Object[] {new Integer(fileCount), fileSource});
    }

    TRACE.exiting(SIGNATURE, fileList);
    return fileList;
  }

  private boolean validateRecursiveListing(FileHandle filehandle) throws FTPEx, IOException {
	  final String SIGNATURE = "validateRecursiveListing(FileHandle filehandle)";
	  String filename = filehandle.getName();
	  String directory = filehandle.getDirectory();
	  TRACE.infoT(SIGNATURE, "validation method to check if files are listed recursively. Filename: " + filename + " Directory: " + directory);
	  boolean presentInPWD = false;
	  // This uses the channel's ftpClient field, not the client passed to getFtpListInSequence.
	  FileHandle [] dirlist = ftpClient.listFiles(directory, filename);
	  // A null listing would throw a NullPointerException here rather than return false.
	  if(dirlist.length > 0) {
		 presentInPWD = true;
	  }
	  TRACE.exiting(SIGNATURE, presentInPWD);
	return presentInPWD;
  }

/** Function to increment duplicate count for a message and report the
     * duplicate to the channel status history and the audit log.
     *
     * @param eoKey key of the message to be checked for duplication.
     * @param pmk message key used for the audit log entry
     *
     */
    @SuppressWarnings("boxing")
    private void incrementDuplicateCount(String eoKey, MessageKey pmk)
    {
      final String SIGNATURE = "incrementDuplicateCount(String, MessageKey)";
    	if (TRACE.beLogged(MessageTrace.SEVERITY_PATH)) TRACE.entering(SIGNATURE, new Object[] {eoKey, pmk});
      // Duplicate counting runs only when duplicate handling is enabled, the threshold is not
      // negative, and duplicate deactivation is not set. Otherwise this method does nothing.
      if(_enableDuplicateHandling && _default_DuplicateThreshold>-1 && !deactivateChannel_duplication)
      {
        // A message already marked as a duplicate bumps both the persisted counter and the
        // in-memory _current_duplicateThreshold. Each duplicate also reports a channel error and
        // writes an audit warning.
        if (_isDuplicate) // message is a duplicate
        {
          try
          {
            // The mapper key and the idLog key both add the "DupHandle" suffix to eoKey, so they
            // name the same entry. Changing the suffix in only one place breaks the lookup.
            messageIdMapper.incrementDuplicateCount(eoKey+"DupHandle");
            _current_duplicateThreshold++;
            // Write a Warning for duplicate message
            statusHistory_.reportError("DUPLICATE_MESSAGE",
                     new Object[] {DupFileInProcess.getPath(),new Date(DupFileInProcess.lastModified()),_current_duplicateThreshold},alertCtx_);//send an Channel error update for each duplicate encountered.
            AuditLog.addAuditLog(pmk, cfg_.getQoSAsString(), AuditLogStatus.WARNING, SIGNATURE,
                                        "Current duplicate count for file "+ DupFileInProcess.getPath()+" with last modified time " + DupFileInProcess.lastModified() + " is :" + _current_duplicateThreshold);
            TRACE.infoT(SIGNATURE,"Current duplicate message count is :" + _current_duplicateThreshold);
          }
          catch(UtilException e)
          {
            TRACE.errorT(SIGNATURE, CATEGORY, "Error in incrementing duplicate count for the message ID"+ eoKey);
          }
        }
        else
        {
          // The first sighting records the entry as pending with a count of 1. Later sightings
          // raise that stored count through the mapper.
          this.idLog.put(eoKey+"DupHandle", new EOInformation(_dup_doLoopGUID, true, 1L)); //set default duplicate count as 1 as the the message is first received for this processing.
        }
      }
      TRACE.exiting(SIGNATURE);
    }
  private boolean handleDuplicates(final String eoKey, final MessageKey pmk, final FileHandle fileInProcess, final IGUID eoGuid) throws UtilException, DuplicateMessageException
  {
    final String SIGNATURE = "handleDuplicates(String, MessageKey, FileHandle, IGUID)";
    if(TRACE.beLogged(MessageTrace.SEVERITY_PATH)){ TRACE.entering(SIGNATURE, new Object[]{eoKey, pmk, fileInProcess, eoGuid});}
    // Duplicate handling runs only when enabled and the threshold is zero or more; a negative
    // threshold turns it off, so the method returns false and the file is processed as new.
    if(_enableDuplicateHandling && _default_DuplicateThreshold > -1){
      String DupEoKey = null;
      // Both flags are reset on every call because they are instance fields shared across files; a
      // value left from the previous file would otherwise leak into this one.
      _isDuplicate = false;
      deactivateChannel_duplication = false;
      // Duplicate check
      DupEoKey = eoKey+"DupHandle";
      IDMap idMap = messageIdMapper.getIDMapExt(DupEoKey);
      // A stored entry with no second ID does not count as a duplicate.
      if(idMap != null && idMap.getID2() != null){
        _isDuplicate = true;
      }
      if(_isDuplicate){
        // Check for duplicate expiry
        if(idMap.hasExpired()){
          // Expired, process as new message.
          String message = "Duplicate check time period for the input file "+eoKey+" expired. This message will be treated as a new message.";
          TRACE.infoT(SIGNATURE, message);
          // Add the message to audit log
          AuditLog.addAuditLog(pmk, cfg_.getQoSAsString(), AuditLogStatus.SUCCESS, SIGNATURE, message); 
          // remove the entry since this is going to be processed now.
          messageIdMapper.remove(DupEoKey);
          _isDuplicate = false;
          return false;
        }else{
          // Should process as duplicate
          // check the current duplicate threshold / count
          _current_duplicateThreshold = idMap.getDuplicateCount();
          // The count is compared with >=, so with a threshold of 3 the third recorded duplicate
          // is already rejected. A threshold of 0 rejects every duplicate that has not expired.
          if(_current_duplicateThreshold >= _default_DuplicateThreshold){
            String errorMessage = "The current duplicate count for file "+fileInProcess.getPath()+" with last modified time "+new Date(fileInProcess.lastModified())+" has exceeded the default message alert threshold value and this message will be skipped without processing";
            if(_disableChannelOnThreshold){
              try{
                // The count is lowered by the threshold before the channel is deactivated, so when
                // the channel is reactivated the same file does not trip the threshold again right
                // away.
                messageIdMapper.decrementDuplicateCount(DupEoKey, _default_DuplicateThreshold);
                // Add the message to audit log
                AuditLog.addAuditLog(pmk, cfg_.getQoSAsString(), AuditLogStatus.ERROR, SIGNATURE, errorMessage);
                statusHistory_.reportError("DUP_CHANNEL_INACTIVE", new Object[]{fileInProcess.getPath(), new Date(fileInProcess.lastModified())}, alertCtx_ );
                // getting the deactivate data ready
                DeactivateData ddata = new DeactivateData(DeactivateData.DeactivateCause.DUPLICATE);
                byte[] sdata = IoUtils.serialize(ddata);
                // The flag is set before the cluster call, so it stays true even if deactivation
                // then fails with an AdminException.
                deactivateChannel_duplication = true;
                // De-activate the channel on all cluster nodes
                adapterAdminManager.setClusterChannelInactive(channel_, Locale.getDefault(), sdata);
                TRACE.infoT(SIGNATURE, "The current duplicate count for file "+fileInProcess.getPath()+" with last modified time "+new Date(fileInProcess.lastModified())+" has exceeded the default message alert threshold value and hence the channel is deactivated");
              }catch(UtilException e){
                TRACE.errorT(SIGNATURE, "Error while decrementing the duplicate count for the message ID :"+DupEoKey);
              }catch(com.sap.aii.af.service.administration.api.AdminException ae ){
                TRACE.errorT(SIGNATURE, "Admin Exception encountered while deactivating channel on cluster nodes." );
              }catch(IOException e){
                TRACE.catching(SIGNATURE, e);
                TRACE.errorT(SIGNATURE, "Unable to serialize de-activation data. Indicates a bug if this trace is printed." );
              }
            }
            TRACE.infoT(SIGNATURE, errorMessage);
            // Add the message to audit log
            AuditLog.addAuditLog(pmk, cfg_.getQoSAsString(), AuditLogStatus.ERROR, SIGNATURE, "FILE_ERR_211", new Object[]{errorMessage});
            statusHistory_.reportError("ERROR_DUPLICATE", new Object[]{eoGuid, errorMessage}, alertCtx_ );
            monitoringStatus.getMonitoringManager().reportProcessStatus("http://sap.com/xi/XI/System", "File", ChannelDirection.SENDER, ProcessState.FATAL, "ERROR_DUPLICATE");
            // Throwing here is how the caller learns to skip the file; false would mean process it
            // as new.
            throw new com.sap.engine.interfaces.messaging.api.exception.DuplicateMessageException(errorMessage);
          }else{
            // Still under the threshold: true marks a duplicate to be handled but not rejected.
            return true;
          }
        }
      }
    }
    TRACE.exiting(SIGNATURE);
    return false;
  }
  
  /**
   * Logs the content processed by the FCC as an XI message through the message logger.
   * 
   * @param content
   *          Content processed by FCC
   * @param msgId
   *          The MessageID field of the message.
   */
  private void logFCCContent(final Binary content, String msgId)
  {
    final String SIGNATURE = "logFCCCOntent(content, msgId)";
    TRACE.entering(SIGNATURE, new Object[]{content, msgId});
    TRACE.debugT(SIGNATURE, "Binary Content to log : "+content.toString());
    // Empty content is skipped, so no empty message is written to the message log.
    if (content.length() > 0) {
      try {
        TRACE.debugT(SIGNATURE, "Logging the message.");
        InitialContext ctx = new InitialContext();
        APIAccess apiAccess = (APIAccess) ctx.lookup("com.sap.engine.interfaces.messaging.api");
        // The logger comes from the factory while the message factory comes from the JNDI lookup;
        // both must be available or the catch below swallows the error.
        MessageLogger logger = APIAccessFactory.getAPIAccess().getMessageLogger("CSV Version");
        MessageFactory messageFactory = apiAccess.getConnectionFactory().createMessageFactory("XI");
        Service fromService = new Service(cfg_.getFromService());
        Service toService = new Service(cfg_.getToService());
        Party fromParty = new Party(cfg_.getFromParty());
        Party toParty = new Party(cfg_.getToParty());
        Action action = new Action(cfg_.getInterfaceName(), cfg_.getInterfaceNamespace());
        TRACE.debugT(SIGNATURE, "Creating an XI message for logging purpose");
        XIMessage xiMessage = (XIMessage) messageFactory.createMessage(
          fromParty, toParty, fromService, toService, action, msgId);
        Payload payload = xiMessage.createPayload();
        payload.setContent(content.getBytes());
        xiMessage.setMainPayload(payload);
        xiMessage.setDeliverySemantics(DeliverySemantics.ExactlyOnce);
        xiMessage.setMessageClass(com.sap.engine.interfaces.messaging.api.MessageClass.APPLICATION_MESSAGE);
        // The message key reuses the given message ID as outbound, so the logged entry appears
        // under the same ID as the processed message.
        xiMessage.setMessageKey(new MessageKey(msgId, MessageDirection.OUTBOUND));
        xiMessage.setInvisible(false);
        // Log the message
        logger.log(xiMessage);
        TRACE.exiting(SIGNATURE);
      } catch (Exception exp) {
        TRACE.traceThrowable(500, "Exception while logging the message after FCC : ", exp);
      }
    } else {
      TRACE.debugT(SIGNATURE, "Binary Content is empty");
    }
  }
  
  /* the default type decides the time stamp position when none is configured; "archive" puts it in front */
  private String appendTimeStampToFileName(String filename, String timeStampPosition, 
    String defaultType) {
    String finalName = null;
    // Millisecond precision lowers the chance that two files handled in the same second get the
    // same name. Example: 20240131-235959-123.
    archive_sdf = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS");
    
    //Treat the file name as filename without extension and the extension
    //e.g. test_file.txt would be grouped as test_file and .txt
    //get the index of the last dot on the string
    int dotIndex = filename.lastIndexOf('.');
    
    //if the dot index is less than 0 then no extension
    String fileNameWithoutExt = null;
    String fileExt = null;
    if ( dotIndex > -1) {
      fileNameWithoutExt = filename.substring(0, dotIndex);
      fileExt = filename.substring(dotIndex);
    } else {
      fileNameWithoutExt = filename;
      fileExt = "";
    }
    
    //determine the position of time stamp prefix/suffix
    if(timeStampPosition != null && timeStampPosition.equalsIgnoreCase("prefix")){
      finalName = archive_sdf.format(new java.util.Date())+"_"+filename;
    //appending in suffix of file given by user in config page
    }else if (timeStampPosition != null && cfg_.getTimeStampPosition().equalsIgnoreCase("suffix")){
      // For a suffix the stamp goes between the base name and the extension, e.g.
      // test_file_20240131-235959-123.txt.
      finalName = fileNameWithoutExt+"_"+archive_sdf.format(new java.util.Date()) + fileExt;
    //if no value for timeStampPosition i.e. default is set, then time stamp will be added in prefix for archive and suffix otherwise
    }else{
      // defaultType must not be null here, or equalsIgnoreCase throws.
      if(defaultType.equalsIgnoreCase("archive")){
        finalName = archive_sdf.format(new java.util.Date())+"_"+filename;
      }else{
        finalName = fileNameWithoutExt+"_"+archive_sdf.format(new java.util.Date()) + fileExt;
      }
    } 
    return finalName;
  }
}
