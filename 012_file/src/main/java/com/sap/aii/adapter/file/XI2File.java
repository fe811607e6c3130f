/*
 * Takes messages from the adapter runtime and writes their main payload as a file, either into a
 * local directory or onto an FTP server. init prepares one dispatcher instance. For each message,
 * dispatchMessage builds a worker with the copy constructor. The worker shares the configuration,
 * status monitor, processed-ID log and resource pool, but gets its own date format and converter.
 * The worker's processMessage checks state, derives a per-message configuration, optionally
 * converts XML to flat text, writes directly or through a temp file, renames, stores attachments,
 * runs OS commands and records the message ID. stop on the dispatcher tears down the pool and
 * stops live workers, and a watchdog can break stuck FTP transfers through isAlive and interrupt.
 */
package com.sap.aii.adapter.file;

import com.sap.aii.adapter.file.configuration.DynamicConfigurationException;
import com.sap.aii.adapter.file.configuration.FileAdapterConfiguration;
import com.sap.aii.adapter.file.configuration.XI2FileConfiguration;
import com.sap.aii.adapter.file.configuration.XI2FileDynamicConfigurationFactory;
import com.sap.aii.adapter.file.ftp.FTPCl;
import com.sap.aii.adapter.file.ftp.FTPConnectionPool;
import com.sap.aii.adapter.file.ftp.FTPEx;
import com.sap.aii.adapter.file.handler.TargetHandler;
import com.sap.aii.adapter.file.i18n.LocalizationUtil;
import com.sap.aii.adapter.file.io.FileHandle;
import com.sap.aii.adapter.file.io.FileSystemResourcePool;
import com.sap.aii.adapter.file.io.LocalFileHandle;
import com.sap.aii.adapter.file.monitoring.XI2FileAlertContextInformation;
import com.sap.aii.adapter.file.util.AAMAwareException;
import com.sap.aii.adapter.file.util.AuditLog;
import com.sap.aii.adapter.file.util.ExceptionUtil;
import com.sap.aii.adapter.file.util.OSCommand;
import com.sap.aii.adapter.file.varsubst.VariableEngine;
import com.sap.aii.adapter.xi.ms.XIMessage;
import com.sap.aii.af.lib.mp.module.ModuleException;
import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.af.lib.util.StringUtil;
import com.sap.aii.af.lib.util.UtilException;
import com.sap.aii.af.lib.util.concurrent.AbstractResourcePool;
import com.sap.aii.af.lib.util.concurrent.ResourcePoolException;
import com.sap.aii.af.lib.util.configuration.ConfigurationException;
import com.sap.aii.af.lib.util.configuration.ConfigurationNotActivatedException;
import com.sap.aii.af.lib.util.configuration.provider.ConfigurationProvider;
import com.sap.aii.af.lib.util.io.StreamConnector;
import com.sap.aii.af.lib.util.system.ThreadUtil;
import com.sap.aii.af.sdk.xi.lang.Binary;
import com.sap.aii.af.sdk.xi.lang.BinaryBufferInputStream;
import com.sap.aii.af.sdk.xi.lang.BinaryBufferOutputStream;
import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.xmb.DynamicConfiguration;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBPayload;
import com.sap.aii.af.sdk.xi.util.PayloadType;
import com.sap.aii.af.service.administration.api.monitoring.ChannelState;
import com.sap.aii.af.service.administration.api.monitoring.MonitoringManagerFactory;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.idmap.MessageIDMapper;
import com.sap.aii.af.service.pmi.PMI;
import com.sap.aii.af.service.util.adapterstatus.AAMStatusMonitor;
import com.sap.aii.af.service.util.adapterstatus.Status;
import com.sap.aii.af.service.util.adapterstatus.StatusHistory;
import com.sap.aii.af.service.util.adapterstatus.StatusMonitor;
import com.sap.aii.af.service.util.configuration.provider.cpa.CPAConfigurationProvider;
import com.sap.aii.af.service.watchdog.Observable;
import com.sap.aii.af.service.watchdog.Watchdog;
import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.interfaces.messaging.api.APIAccess;
import com.sap.engine.interfaces.messaging.api.APIAccessFactory;
import com.sap.engine.interfaces.messaging.api.Action;
import com.sap.engine.interfaces.messaging.api.DeliverySemantics;
import com.sap.engine.interfaces.messaging.api.MessageClass;
import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.MessageFactory;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.Party;
import com.sap.engine.interfaces.messaging.api.Payload;
import com.sap.engine.interfaces.messaging.api.Service;
import com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.api.logger.MessageLogger;
import com.sap.engine.interfaces.messaging.api.pmi.ProcessingMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import javax.naming.InitialContext;

/**
 * Although the class implements Cloneable, copies are made with the copy constructor in
 * dispatchMessage. An instance whose clones_ set is non-null acts as the dispatcher, and one whose
 * set is null acts as a worker.
 */
public class XI2File implements AdapterReceiver, Observable, java.lang.Cloneable {
  /**
   * Returned by getVersion and written to the trace when init starts.
   */
  public final static String VERSION = "4818";
  private static final String VERSION_ID = "$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_file_service/psrv/api/com/sap/aii/adapter/file/XI2File.java#1 $";
  private static final MessageTrace TRACE = new MessageTrace(VERSION_ID);

  // Always:  The Channel the module runs in
  private Channel channel_;
  // Always:
  private ConfigurationProvider provider_;
  // Always:
  private XI2FileConfiguration cfg_;
  // Always:  For collaboration purposes
  private XI2File.HashWrapper idLog;
  // Always:
  private boolean errorHappened;
  // Always:
  private StatusMonitor statusHistory_;
  // Always:
  private boolean isInitialized;
  // Always:
  private boolean isStopped;
  // Always:
  private boolean isFtpActive;
  // Always:
  private SimpleDateFormat add_sdf;

  // Always:
  private Properties adapterProperties_;
  // Always
  private AbstractResourcePool resourcePool_;
  // Only for FTP mode, workers only:
  private FTPCl ftpClient_;
  // Always:  Only if FCC is OK
  private Conversion conv;

  // Only for FTP Mode, worker Threads only
  protected Thread myThread_;
  // Only for FTP Mode + FTP timeout specified, worker threads only:
  protected Watchdog watchdog_;
  /**
   * Non-null only for the instance built by the public constructor. dispatchMessage adds each live
   * worker under this object's lock and removes it when that worker finishes, so stop can reach
   * workers that are still running. Workers get null, which toString and stop use to tell the two
   * roles apart.
   */
  protected Set<XI2File> clones_;
  // always
  private VariableEngine varEngine_;
  //Adding Variable for cluster node ID setting
  private int clusterNodeId_;

  /**
   *  Constructor of outbound processor file adapter.
   *
   * @param  ctx           Application service context
   */
  public XI2File(ApplicationServiceContext ctx) {
    // Builds the dispatcher. Service properties and the cluster node ID come from the service
    // context, the watchdog instance is obtained once, and channel_, cfg_, the status monitor and
    // the pool stay unset until init runs.
    final String SIGNATURE = "XI2File(ApplicationServiceContext)";
    TRACE.entering(SIGNATURE, new Object[]{ctx});
    isInitialized = false;
    ftpClient_ = null;
    isStopped = false;
    isFtpActive = false;
    watchdog_ = Watchdog.getInstance();
    adapterProperties_ = ctx.getServiceState().getProperties();
    // Read once here and copied unchanged into every worker.
    clusterNodeId_ = ctx.getClusterContext().getClusterMonitor().getCurrentParticipant().getClusterId();
    clones_ = new HashSet<XI2File>();
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Copy constructor for subcomponents (threads)
   */
  protected XI2File(XI2File src) throws Exception {
    // Workers share channel, provider, configuration, processed-ID log, status monitor, watchdog
    // and pool with the source by reference. Duplicate detection through idLog and the limits of
    // the shared pool therefore work across parallel workers.
    final String SIGNATURE = "XI2File(XI2File)";
    TRACE.entering(SIGNATURE, new Object[]{src});
    this.channel_ = src.channel_;
    this.provider_ = src.provider_;
    this.cfg_ = src.cfg_;
    this.idLog = src.idLog;
    // Per-message state starts fresh: no error, no FTP activity, no connection and no registered
    // thread. These fields belong to the single message this worker handles.
    this.errorHappened = false;
    this.statusHistory_ = src.statusHistory_;
    this.isInitialized = src.isInitialized;
    this.isStopped = src.isStopped;
    this.isFtpActive = false;
    // SimpleDateFormat is not thread-safe, so each worker formats its processed-ID timestamps with
    // its own copy instead of the dispatcher's.
    this.add_sdf = (SimpleDateFormat) src.add_sdf.clone();
    this.adapterProperties_ = src.adapterProperties_;
    this.clusterNodeId_ = src.clusterNodeId_;
    this.ftpClient_ = null;
    this.myThread_ = null;
    this.watchdog_ = src.watchdog_;
    this.resourcePool_ = src.resourcePool_;
    // A null set marks this object as a worker. stop on a worker therefore only sets isStopped and
    // neither destroys the shared pool nor iterates over clones.
    this.clones_ = null;
    // The dispatcher holds a converter only when content conversion was set up in init without
    // error. In that case each worker builds its own Conversion rather than using the
    // dispatcher's.
    if (src.conv != null) {
      this.conv = new Conversion(this.channel_, true, false, false);
    } else {
      this.conv = null;
    }
    // The variable engine is created only here, from the source configuration's substitution
    // parameters. Otherwise it stays null and is passed as null to the dynamic configuration
    // factory.
    if (this.cfg_.useVariableSubstitution()) {
      this.varEngine_ = new VariableEngine(src.cfg_.getVariableSubstitutionParameters());
    }
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Return the channel object for the adapter, as given during initialization
   */
  public Channel getChannel() {
    return channel_;
  }

  public String getVersion() {
    return VERSION;
  }

  /**
   * Initialize the adapter
   */
  public void init(final Channel channel, AdminAdapter handler, boolean startupServer) {
    // Sets up the dispatcher from the channel: configuration, status monitor, resource pool and,
    // if needed, the converter. isInitialized becomes true only when no step reported an error;
    // otherwise processMessage rejects every message with a not-initialized error.
    final String SIGNATURE = "init(Channel, AdminAdapter)";
    TRACE.entering(SIGNATURE, new Object[]{VERSION, channel.getParty(), channel.getService(), channel.getChannelName()});
    channel_ = channel;

    XI2FileAlertContextInformation alertCtx = null;
    try {
      idLog = new HashWrapper();
      // Formats the timestamp that processMessage stores as the status value in idLog once a
      // message has been processed.
      add_sdf = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS");
      provider_ = CPAConfigurationProvider.getInstance(channel_);
      try {
        cfg_ = new XI2FileConfiguration();
        cfg_.init(provider_, adapterProperties_);
        alertCtx = new XI2FileAlertContextInformation(cfg_);
        statusHistory_ = new AAMStatusMonitor(alertCtx);
        // A suspended adapter mode is turned into a ConfigurationException so it follows the same
        // error-reporting path below and leaves isInitialized false.
        if (cfg_.checkIfSuspendChannelsForService()) {
          throw new ConfigurationException("Adapter mode 'SUSPENDED' found");
        }
      } catch (ConfigurationException ce) {
        TRACE.catching(SIGNATURE, "SOA.apt_file.0153", ce);
        // The monitor is rebuilt from the partly initialized cfg_, so the error can still be
        // reported with the channel's alert context even though configuration failed.
        alertCtx = new XI2FileAlertContextInformation(cfg_);
        statusHistory_ = new AAMStatusMonitor(alertCtx);
        // An inactive channel is reported both as an error and as channel state INACTIVE. The
        // early return skips pool and converter creation, so resourcePool_ stays null and
        // isInitialized stays false.
        if (ce instanceof ConfigurationNotActivatedException) {
          TRACE.infoT(SIGNATURE, Categories.FILE,
              "Channel {0} configuration is inactive - return",
              new Object[]{cfg_.getChannelName()});
          // Channel in non active state will be shown as configuration error
          statusHistory_.reportError(ce, alertCtx);
          MonitoringManagerFactory.getInstance().getMonitoringManager().reportChannelStatus("http://sap.com/xi/XI/System",
              "File", channel_, ChannelState.INACTIVE, "CHANNEL_INACTIVE");
          return;
        }

        statusHistory_.reportError(ce, alertCtx);
        errorHappened = true;
      }
      // The history length from the configuration only applies when the monitor keeps a history.
      if (statusHistory_ instanceof StatusHistory) {
        ((StatusHistory) statusHistory_).setMaxSize(cfg_.getHistoryLength());
      }
      TRACE.infoT(SIGNATURE, Categories.FILE,
          "Initialize file processor with values:"
              + "\n\n  targetDir '" + cfg_.getTargetDir() + "'" +
              "\n  targetFilename '" + cfg_.getTargetBaseFileName() + cfg_.getTargetBaseFileNameSuffix() + "'" +
              "\n  writeMode " + cfg_.getWriteMode() + "'" +
              "\n  file encoding '" + cfg_.getFileEncoding() + "'");
      if (cfg_.isWriteModeAddCounter()) {
        TRACE.infoT(SIGNATURE, Categories.FILE,
            "Additional values for write mode 'addCounter':"
                + "\n  counterMode '" + cfg_.getCounterMode() + "'" +
                "\n  counterSeparator '" + cfg_.getCounterSeparator() + "'" +
                "\n  counterFormat '" + cfg_.getCounterFormat() + "'" +
                "\n  counterStep '" + cfg_.getCounterStep() + "'");
      }

      // The pool type follows the mode. In FTP mode, processMessage borrows FTPCl connections from
      // it. In file mode, processMessage only takes a token from it before writing and returns the
      // token afterwards.
      if (cfg_.isFtpMode()) {
        this.resourcePool_ = new FTPConnectionPool(cfg_);
      } else {
        this.resourcePool_ = new FileSystemResourcePool(cfg_);
      }
      // Check FCC
      if (cfg_.useContentConversion()) {
        TRACE.infoT(SIGNATURE, Categories.FILE, "Message protocol 'xml2csv' detected");
        try {
          // Call the main FCC service
          this.conv = new Conversion(channel_, true, false, false);
        } catch (Exception e) {
          TRACE.catching(SIGNATURE, "SOA.apt_file.0154", e);
          MessagingException mex = new MessagingException(e.toString(), e);
          mex.setErrorCategory("XI_J2EE_ADAPTER_FILE");
          mex.setErrorCode("FILE_CONTENT_CONVERSION_ERROR");
          mex.setErrorSource("File");
          statusHistory_.reportError("CHANNEL_CONFIG_ERROR_CONV", new Object[]{mex}, alertCtx);
          errorHappened = true;
        }
      }
      if (errorHappened) {
        TRACE.errorT(SIGNATURE, Categories.FILE, "SOA.apt_file.0066",
            "Configuration error in {0}: {1}",
            new Object[]{cfg_.getChannelName(), statusHistory_.getLastError()});
      } else synchronized (this) {
        isInitialized = true;
        statusHistory_.reportSuccessfulInitialization(alertCtx);
      }
    } catch (Exception e) {
      // Any other failure, for example from the provider lookup, is reported as an unexpected
      // configuration error. isInitialized is left false.
      TRACE.catching(SIGNATURE, "SOA.apt_file.0155", e);
      MessagingException mex = new MessagingException(e.toString(), e);
      mex.setErrorCategory("XI_J2EE_ADAPTER_FILE");
      mex.setErrorCode("CHANNEL_CONFIGURATION_ERROR");
      mex.setErrorSource("File");
      statusHistory_.reportError("CHANNEL_CONFIG_ERROR_UNEXPECTED", new Object[]{mex}, alertCtx);
    }
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Only for Dispatcher: create a clone to process the message.
   * Main work done by <code>processMessage(Message)</code>
   * (!!! MUST be reentrant !!!)
   */
  public Binary dispatchMessage(com.sap.aii.af.sdk.xi.mo.Message message) throws com.sap.aii.af.lib.mp.module.ModuleException {
    // Each call builds its own worker, so concurrent messages share only what the copy constructor
    // shares by reference. The worker's result or exception is passed back unchanged.
    final String SIGNATURE = "dispatchMessage(Message)";
    TRACE.entering(SIGNATURE, new Object[]{message});
    XI2File processor = null;
    // The thread gets a distinct name for the duration of the call; the outer finally restores it
    // even when cloning or processing fails.
    ThreadUtil.ThreadNameTicket threadNameTicket = ThreadUtil.setUniqueAdapterThreadName("XI2FileD", cfg_.getPartyName(), cfg_.getServiceName(), cfg_.getChannelName());
    Binary result;
    try {
      TRACE.infoT(SIGNATURE, "Creating XI2File dispatcher to process message");
      // Cloning and registering happen under the dispatcher lock that stop also takes, so stop
      // never iterates over clones_ while it is being changed.
      synchronized (this) {
        try {
          processor = new XI2File(this);
        } catch (Exception ce) {
          TRACE.catching(SIGNATURE, "SOA.apt_file.0156", ce);
          ExceptionUtil.throwRecoverModuleException("Unable to clone File Adapter receiver channel for parallel processing", "FILE_INITIALIZATION_ERROR", ce);
        }
        clones_.add(processor);
      }
      TRACE.infoT(SIGNATURE, "Delegating message processing to {0}", new Object[]{processor});
      try {
        // Processing runs outside the lock so several workers can write in parallel. The finally
        // removal keeps clones_ limited to workers that are still running.
        result = processor.processMessage(message);
      } finally {
        synchronized (this) {
          clones_.remove(processor);
        }
      }
    } finally {
      threadNameTicket.restoreThreadName();
    }
    TRACE.exiting(SIGNATURE, result);
    return result;
  }

  /**
   * Process the message. Returns <CODE>null</CODE> in the normal case.
   */
  public Binary processMessage(com.sap.aii.af.sdk.xi.mo.Message message) throws com.sap.aii.af.lib.mp.module.ModuleException {
    // Every path that does not throw returns null. Failures are reported to the status monitor and
    // audit log, then rethrown as a recoverable module exception carrying an error code such as
    // FILE_PROCESSING_ERROR.
    final String SIGNATURE = "processMessage(Message)";
    TRACE.entering(SIGNATURE, new Object[]{message});
    boolean processed = false;
    Binary toReceive = null;

    // Chunk mode preparations
    String chunkState = null;
    String chunkKey = null;
    String chunkStart = null;
    String chunkSize = null;
    boolean isLastChunk = false;

    // Prepare audit log information
    MessageKey pmk = new MessageKey(XMBMessageOperator.getMessageId(message).toString(), MessageDirection.INBOUND);
    String qos = XMBMessageOperator.getQualityOfServiceAsString(message);
    XI2FileAlertContextInformation alertCtx = new XI2FileAlertContextInformation(cfg_, message);
    try {
      // Check status of adapter
      if (!cfg_.isActive()) {
        TRACE.infoT(SIGNATURE, Categories.FILE,
            "Channel '" + cfg_.getChannelName() + "', Service '" + cfg_.getServiceName() + "', Party '" + cfg_.getPartyName() + "': File Adapter configuration not activated - cannot proceed");
        AuditLog.addAuditLog(pmk, qos, AuditLogStatus.WARNING, SIGNATURE, "FILE_ERR_201", new Object[]{cfg_.getChannelName()});
        statusHistory_.reportError("ERROR_CHANNEL_INACTIVE", new Object[]{}, alertCtx);
        ExceptionUtil.throwRecoverModuleException(LocalizationUtil.localizeMessage(("ERROR_CHANNEL_INACTIVE")), "FILE_CHANNEL_NOT_ACTIVATED");
      }
      if (!isInitialized) {
        TRACE.infoT(SIGNATURE, Categories.FILE,
            "Channel '" + cfg_.getChannelName() + "', Service '" + cfg_.getServiceName() + "', Party '" + cfg_.getPartyName() + "': File Adapter not initialized - cannot proceed");
        AuditLog.addAuditLog(pmk, qos, AuditLogStatus.ERROR, SIGNATURE, "FILE_ERR_202",
            new Object[]{cfg_.getChannelName(), null});
        statusHistory_.reportError("ERROR_CHANNEL_NOT_INITIALIZED", new Object[]{}, alertCtx);
        ExceptionUtil.throwRecoverModuleException(LocalizationUtil.localizeMessage(("ERROR_CHANNEL_NOT_INITIALIZED")), "FILE_INITIALIZATION_ERROR");
      }
      // Retrieve the main payload
      XMBPayload xmbPayload = XMBMessageOperator.getPayload(message, PayloadType.APPLICATION);
      ThreadUtil.ThreadNameTicket threadNameTicket = ThreadUtil.setUniqueAdapterThreadName("XI2File", cfg_.getPartyName(), cfg_.getServiceName(), cfg_.getChannelName());
      try {
        // A message without a main payload is reported as an error but returns normally, without
        // writing a file or throwing.
        if (xmbPayload == null) {
          TRACE.errorT(SIGNATURE, Categories.FILE, "SOA.apt_file.0067",
              "Channel {0}: Message {1} does not have a main payload.",
              new Object[]{cfg_.getChannelName(), XMBMessageOperator.getMessageId(message)}
          );
          AuditLog.addAuditLog(pmk, qos, AuditLogStatus.ERROR, SIGNATURE, "FILE_ERR_203");
          statusHistory_.reportError("ERROR_NO_MAIN_PAYLOAD", new Object[]{XMBMessageOperator.getMessageId(message)}, alertCtx);
          return null;
        }

        // Check the dynamic configuration for chunk mode
        DynamicConfiguration dynCfg = XMBMessageOperator.getDynamicConfiguration(message);
        if (dynCfg != null) {
          // Chunk mode is detected only from this dynamic configuration entry; without dynamic
          // configuration, the message is never treated as a chunk.
          chunkState = dynCfg.get("http://sap.com/xi/XI/System/Generic", "ChunkMode");
        }
        // Any non-null ChunkMode value turns chunk mode on, and only the value End, in any letter
        // case, marks the last chunk. Key, start and size are only traced here; put2FTPServer
        // reads them again from dynCfg.
        if (chunkState != null) {
          // Chunk mode on
          cfg_.setChunkMode(true);
          chunkKey = dynCfg.get("http://sap.com/xi/XI/System/Generic", "ChunkKey");
          chunkStart = dynCfg.get("http://sap.com/xi/XI/System/Generic", "ChunkStart");
          chunkSize = dynCfg.get("http://sap.com/xi/XI/System/Generic", "ChunkSize");
          isLastChunk = chunkState.equalsIgnoreCase("End");
          if (TRACE.beLogged(MessageTrace.SEVERITY_INFO)) {
            TRACE.infoT(SIGNATURE, "Chunk mode: Message contains " + (isLastChunk ? "last" : "") + " file chunk: start at " + chunkStart + ", size " + chunkSize + " bytes");
          }
        } else {
          // No dynamic configuration for chunk mode found:
          // Switch off chunk mode: Not a chunk message
          cfg_.setChunkMode(false);
        }
        // Get dynamic configuration of adapter
        XI2FileConfiguration cfg = null;
        try {
          // cfg combines the channel configuration with the message's dynamic configuration and
          // variable substitution. Most later decisions read cfg, while some channel-wide switches
          // are still read from cfg_.
          cfg = XI2FileDynamicConfigurationFactory.getDynamicConfiguration(cfg_, message, varEngine_);
        } catch (DynamicConfigurationException dce) {
          TRACE.catching(SIGNATURE, "SOA.apt_file.0157", dce);
          throw dce;
        }
        // Create an appropriate handler for the target file
        TargetHandler handler = TargetHandler.getTargetHandler(cfg, message);

        // Prepare file payload for file processor (2 = binary, 1 = text)
        if (xmbPayload.getType() == 2) {
          toReceive = (Binary) xmbPayload.getContent();
        } else if (xmbPayload.getType() == 1) {
          try {
            toReceive = new Binary(((String) xmbPayload.getContent()), "UTF-8");
          } catch (UnsupportedEncodingException unse) {
            TRACE.exiting(SIGNATURE);
            ExceptionUtil.throwRecoverModuleException(unse.toString(), "FILE_PAYLOADCODEPAGE_ERROR");
          }
        } else {
          // We don't know what to do with the payloads content - stop processing
          throw new AAMAwareException("ERROR_UNKNOWN_PAYLOAD_FORMAT", new Object[]{new Integer(xmbPayload.getType())});
        }

        // Disregard empty messages if configured
        if (!cfg_.processEmptyMessages() && toReceive.length() == 0) {
          TRACE.infoT(SIGNATURE, "Main payload of message {0} is empty - ignoring message",
              new Object[]{XMBMessageOperator.getMessageId(message)});
          AuditLog.addAuditLog(pmk, qos, AuditLogStatus.SUCCESS, SIGNATURE, "FILE_SUC_EMPTYPAYLOAD", new Object[]{XMBMessageOperator.getMessageId(message)});
          TRACE.exiting(SIGNATURE, null);
          return null;
        }
        // check for unique message:
        if (!qos.equalsIgnoreCase("BestEffort")) {
          if (idLog.getStatus(pmk.toString()) != null) {
            TRACE.infoT(SIGNATURE, Categories.FILE,
                "File Adapter Receiver Channel " + cfg.getChannelName() + ": Message already processed - skip");
            AuditLog.addAuditLog(pmk, qos, AuditLogStatus.SUCCESS, SIGNATURE, "FILE_SUC_203", new Object[]{cfg.getChannelName()});
            TRACE.infoT(SIGNATURE, Categories.FILE, "Message {0} already processed - skip ", new Object[]{pmk.toString()});
            TRACE.exiting(SIGNATURE);
            return null;
          }
        }
        // file adapter is now ready for processing the message
        TRACE.infoT(SIGNATURE, Categories.FILE,
            "File Receiver Adapter Channel " + cfg.getChannelName() + " entered; party " + cfg.getPartyName() + " / service " + cfg.getServiceName());
        AuditLog.addAuditLog(pmk, qos, AuditLogStatus.SUCCESS, SIGNATURE, "FILE_SUC_204",
            new Object[]{cfg.getChannelName(), cfg.getPartyName(), cfg.getServiceName()});
        // Only FTP transfers with a timeout are watched. The finally block unregisters this object
        // and clears myThread_ under the matching condition on cfg_.
        if (cfg.isFtpMode() && cfg.getFtpTimeout() > 0) {
          myThread_ = Thread.currentThread();
          watchdog_.registerObservable(this);
        }
        // Declared outside both branches because the post-processing OS commands after the write
        // also receive the target file.
        FileHandle targetFile = null;
        LocalFileHandle file = null;
        if (cfg.isFtpMode()) {
          FTPCl ftpClient = null;
          // file adapter are not really busy with postprocessing...
          isFtpActive = true;
          try {
            AuditLog.addAuditLog(pmk, qos, AuditLogStatus.SUCCESS, SIGNATURE, "FILE_SUC_043", new Object[]{cfg_.getFtpHost()});
            // Open an FTP connection
            if (cfg_.isFtpSingleConnect()) {
              ftpClient_ = ftpClient = createNewResource();
            } else {
              // MaximumConcurrency == 1 ?
              if (cfg_.getMaximumConcurrency() == 1) {
                if (cfg_.getPoolWaitTimeout() > 0)
                {
                    ftpClient_ = ftpClient = (FTPCl) resourcePool_.getResource(cfg_.getPoolWaitTimeout());
                    TRACE.infoT(SIGNATURE,Categories.FILE," The value for parameter 'PoolWaitTimeout' is: "+cfg_.getPoolWaitTimeout());
                }
                else
                {
                    ftpClient_ = ftpClient = (FTPCl) resourcePool_.getResource(0);
                }
              } else {
                  ftpClient_ = ftpClient = (FTPCl) resourcePool_.getResource(cfg_.getPoolWaitTimeout());
                  TRACE.infoT(SIGNATURE, Categories.FILE, " The value for parameter 'PoolWaitTimeout' when MaximumConcurrency>1 : "+cfg_.getPoolWaitTimeout());
                }
            }
              
          } catch (ResourcePoolException rpe) {
		
               // Pool failures such as an exhausted pool or a wait timeout are turned into module
               // errors by ExceptionUtil, using the configured concurrency and timeout.
               ExceptionUtil.handleFtpResourcePoolException(rpe, cfg_.getMaximumConcurrency(), cfg_.getPoolWaitTimeout());
          } catch (Exception ex) {
              
              TRACE.catching(SIGNATURE, "Exception: ", ex);
              throw ex;
          }
          // Reply code 200 is the FTP success reply. Any other reply is only traced, and the
          // transfer still goes ahead with the configured encoding.
          if (cfg_.isForcedUTF8()) {
              String forceUTF8Result = ftpClient_.forceUTF8();
              if (forceUTF8Result.equals("200")) {
                  TRACE.infoT(SIGNATURE, Categories.FILE, " Command OPT UTF8 ON was successful. Forcing UTF-8 encoding");
              } else{
                  TRACE.infoT(SIGNATURE, Categories.FILE, " Command OPT UTF8 ON failed with return code " + forceUTF8Result);
              }
          }
          try {
            // The name of the target file
            if (cfg.isRetainUnzipAttachment()) {
              file = new LocalFileHandle(cfg_.getTargetDir(), xmbPayload.getPayloadName());
              targetFile = file;
            } else {
              targetFile = handler.getTargetFile();
            }

            // Check if target file already exist, if RM = FTP
            if (cfg_.getFileExistenceCheck()) {
              validateFTPFileExistense(ftpClient, cfg.getTargetDir(), targetFile.getName(), pmk, qos);
            }
            // execute OS commands before writing to the destination
            if (cfg_.hasOSCommands(1)) {
              FileAdapterConfiguration.OSCommand[] osCommands =
                  cfg_.getOSCommands(1);
              for (int i = 0; i < osCommands.length; i++) {
                OSCommand.exec(osCommands[i], targetFile, pmk, qos, cfg_.isOsCommandtrace());
              }
            }
            try {
              // put to FTP sever
              ftpClient.setIgnoreChangeDirectory(cfg_.isIgnoreChangeDirectorySet());
              createFTPTargetDir(ftpClient, cfg.getTargetDir());
              if ((cfg_.isQuoteCommand()) != null) {
                ftpClient.quote(cfg_.isQuoteCommand(), pmk, qos);
              }
              put2FTPServer(
                pmk,
                qos,
                ftpClient,
                targetFile.getName(),
                toReceive,
                cfg,
                dynCfg, message);
            } catch (Exception e) {
              TRACE.catching(SIGNATURE, "SOA.apt_file.0158", e);
              // AAMAwareException keeps its own message key. Other failures become ERROR_FTPEX or
              // ERROR_FTP with host, port and the cause.
              if (e instanceof AAMAwareException) {
                throw (AAMAwareException) e;
              } else {
                throw new AAMAwareException(e instanceof FTPEx ? "ERROR_FTPEX" : "ERROR_FTP",
                    new Object[]{cfg.getFtpHost(), new Integer(cfg.getFtpPort()), e}, e);
              }
            }

            // Extract additional attachment files (if any)
            if (cfg_.getStoreAttachments()) {
              String fileattName = null;
              int found = 0;
              TRACE.infoT(SIGNATURE, Categories.FILE, "Look for additional attachments to store");

              for (Enumeration enumeration = XMBMessageOperator.getPayloads(message); enumeration.hasMoreElements(); ) {
                XMBPayload xmbp = (XMBPayload) enumeration.nextElement();
                if (xmbp.getPayloadType() == PayloadType.APPLICATION_ATTACHMENT) {
                  toReceive = (Binary) xmbp.getContent();
                  if (cfg.isRetainAttachmentName_()) {
                    fileattName = xmbp.getPayloadName();
                  } else {
                    fileattName = xmbp.getPayloadName() + "_" + targetFile.getName();
                  }
                  OutputStream out = null;
                  try {

                    TRACE.infoT(SIGNATURE, Categories.FILE, "Found additional attachment '" + fileattName + "' to store");
                    // put to FTP sever
                    out = ftpClient.putOutputStream(fileattName, false);
                    BinaryBufferInputStream in = new BinaryBufferInputStream(toReceive);
                    traceWriteToFtpServer(SIGNATURE, pmk, qos, cfg, fileattName, toReceive.length());
                    // Use streams, decide on ASCII vs. BI transfer, charset handling
                    if (cfg.isFtpTransferTypeAscii()) {
                      InputStreamReader isr = new InputStreamReader(in, "UTF-8");
                      OutputStreamWriter osw = new OutputStreamWriter(out, cfg.getFileEncoding());
                      StreamConnector.copyReaderToWriter(isr, osw);
                    } else if (!cfg.isBinaryFile() && cfg.isEncodingSet()) {
                      // For text mode using TEXT or FIX write modes,
                      // Convert to the correct encoding
                      InputStreamReader isr = new InputStreamReader(in, "UTF-8");
                      OutputStreamWriter osw = new OutputStreamWriter(out, cfg.getFileEncoding());
                      StreamConnector.copyReaderToWriter(isr, osw);
                    } else {
                      StreamConnector.copyStream(in, out);
                    }
                    AuditLog.addAuditLog(pmk, qos, AuditLogStatus.SUCCESS, SIGNATURE, "Stored additional attachment in file '" + fileattName + "' successfully");
                    found++;
                  } catch (Exception e) {
                    TRACE.errorT(SIGNATURE, Categories.FILE, "SOA.apt_file.0070", "Exception " + e + " storing additional attachment file '" + fileattName + "'");
                    TRACE.catching(SIGNATURE, "SOA.apt_file.0070", e);
                    AuditLog.addAuditLog(pmk, qos, AuditLogStatus.SUCCESS, SIGNATURE, "Exception " + e + " storing additional attachment in file '" + fileattName + "' successfully");
                  } finally {
                    if (out != null) {
                      // Closing the stream completes the upload of this attachment and runs
                      // whether or not copying succeeded.
                      out.close();
                    }
                  }

                }
              }
              if (found == 0) {
                TRACE.infoT(SIGNATURE, Categories.FILE, "No additional attachments found");
                AuditLog.addAuditLog(pmk, qos, AuditLogStatus.SUCCESS, SIGNATURE, "No additional attachments found");
              }
            }

          } finally {
            // Locks are released and the connection is quit or returned even when the upload
            // failed. Clearing ftpClient_ stops isAlive and interrupt from acting on a connection
            // this worker no longer uses.
            if (targetFile != null) {
              targetFile.releaseLock();
            }
            if (file != null) {
              file.releaseLock();
            }
            if (cfg_.isFtpSingleConnect() && ftpClient_ != null) {
              ftpClient_.quit();
            } else {
              resourcePool_.returnResource(ftpClient);
            }
            ftpClient_ = null;
          }
        } else {
          // File Mode instead of FTP
          FileHandle tempFile = null;
          try {
            // The token is held for the whole local write and returned in the finally below. The
            // timeout rule is the same as in FTP mode: concurrency 1 with a timeout of zero or
            // less waits with 0.
            Object token = null;
            // Acquire a token from the resource pool
            if(cfg_.getMaximumConcurrency() == 1)
            {
                if (cfg_.getPoolWaitTimeout() > 0)
                {
                    token = resourcePool_.getResource(cfg_.getPoolWaitTimeout());
                    TRACE.infoT(SIGNATURE,Categories.FILE," The value for parameter 'PoolWaitTimeout' is: "+cfg_.getPoolWaitTimeout());
                }
                else
                    token = resourcePool_.getResource(0);
            }
            else
            {
                token = resourcePool_.getResource(cfg_.getPoolWaitTimeout());
                TRACE.infoT(SIGNATURE,Categories.FILE," The value for parameter 'PoolWaitTimeout' when MaximumConcurrency>1: "+cfg_.getPoolWaitTimeout());
            }
            try {
              try {
                // Throws when the directory is missing and directory creation is not configured.
                constructTargetDir(cfg.getTargetDir());
                // Get temp file?
                if (!cfg.isWriteDirectly() || cfg.getChunkMode()) {
                  tempFile = handler.getTempFile();
                }
                // Tells the handler whether this message carries the last chunk.
                handler.setLastChunk(isLastChunk);
                // Set the name of the target file.For unzip, if zip file compises of file in nested dir, they are constructed in targetDIR
                // This target dir is relative to targetdir configured during ftp to local unzip
                if (cfg.isRetainUnzipAttachment()) {
                  file = new LocalFileHandle(cfg_.getTargetDir(), xmbPayload.getPayloadName());
                  targetFile = file;
                } else {
                  targetFile = handler.getTargetFile();
                }
                // In create mode without overwrite, an existing target is an error raised before
                // any byte is written or any OS command runs.
                if (cfg.isWriteModeCreate() && targetFile.exists() && !cfg.isOverwriteMode()) {
                  TRACE.errorT(SIGNATURE, Categories.FILE, "SOA.apt_file.0069",
                      "Overwriting file '" + targetFile.getAbsolutePath() + "' not allowed due to configuration flag");
                  throw new AAMAwareException("ERROR_OVERWRITE_NOT_ALLOWED", new Object[]{targetFile.getAbsolutePath()});
                }
                if (cfg.isBinaryFile()) {
                  if (TRACE.beLogged(MessageTrace.SEVERITY_INFO)) {
                    TRACE.infoT(SIGNATURE, Categories.FILE,
                        "Write to file " + targetFile.getAbsolutePath() + " as binary, size " + toReceive.length() + " bytes");
                  }
                  AuditLog.addAuditLog(pmk, qos, AuditLogStatus.SUCCESS, SIGNATURE, "FILE_SUC_207",
                      new Object[]{targetFile.getAbsolutePath(), new Long(toReceive.length())});
                } else {
                  if (TRACE.beLogged(MessageTrace.SEVERITY_INFO)) {
                    TRACE.infoT(SIGNATURE, Categories.FILE,
                        "Write to file " + targetFile.getAbsolutePath() + " as text (encoding" + cfg.getFileEncoding() + ") size " + toReceive.length() + " bytes");
                  }
                  AuditLog.addAuditLog(pmk, qos, AuditLogStatus.SUCCESS, SIGNATURE, "FILE_SUC_208",
                      new Object[]{targetFile.getAbsolutePath(), cfg.getFileEncoding(), new Long(toReceive.length())});
                }
                // execute OS commands before writing to the destination
                if (cfg_.hasOSCommands(1)) {
                  FileAdapterConfiguration.OSCommand[] osCommands =
                      cfg_.getOSCommands(1);
                  for (int i = 0; i < osCommands.length; i++) {
                    OSCommand.exec(osCommands[i], targetFile, pmk, qos, cfg_.isOsCommandtrace());
                  }
                }
                TRACE.infoT(SIGNATURE, Categories.FILE,
                    "Write byte message to file {0}, type {1}, encoding {2}, size {3} bytes",
                    new Object[]{targetFile.getAbsolutePath(),
                        (cfg.isBinaryFile() ? "BIN" : "TXT"),
                        (cfg.isBinaryFile() ? "-" : cfg.getFileEncoding()),
                        (toReceive != null ? new Integer(toReceive.length()).toString() : "-")});
                /*
                 * Set the output stream for the target file.
                 *  - in chunk mode to the given temp file
                 *  - in append mode to the target file
                 *  - in write-direct mode to the target file
                 *  - in write-via-temp mode to the tempfile
                 */
                if (toReceive != null) {
                  OutputStream os;
                  // The handle OutputStreams are closed or deleted in different branches depending on config params
                  FileHandle outputFile = null;
                  // The length of the file before message processing
                  long originalLength = -1;
                  // Local reused variable
                  BinaryBufferInputStream bbis;

                  // The stream is chosen by mode. Chunk mode appends to the temp file, append mode
                  // appends to the target, and the other modes write a new temp or target file.
                  // Recording originalLength for an existing file, or outputFile for a new one,
                  // tells the failure handler below whether to truncate or delete.
                  if (cfg.getChunkMode()) {
                    if (TRACE.beLogged(MessageTrace.SEVERITY_INFO)) {
                      TRACE.infoT(SIGNATURE, "Chunk mode: Setting temp file " + tempFile.getAbsolutePath());
                    }
                    if (tempFile.exists()) {
                      originalLength = tempFile.length();
                    } else {
                      outputFile = tempFile;
                    }
                    os = new FileOutputStream(tempFile.getAbsolutePath(), true);
                  } else if (cfg.isWriteModeAppend()) {
                    if (targetFile.exists()) {
                      originalLength = targetFile.length();
                    } else {
                      outputFile = targetFile;
                    }
                    os = new FileOutputStream(targetFile.getAbsolutePath(), true);
                  } else if (!cfg.isWriteDirectly()) {
                    os = tempFile.getOutputStream();
                    outputFile = tempFile;
                  } else {
                    os = targetFile.getOutputStream();
                    outputFile = targetFile;
                  }
                  try {
                    // Conversion is skipped only when empty messages are processed and the payload
                    // is empty. In that case the empty payload goes through the plain copy below
                    // and yields a 0-byte file.
                    if (cfg.useContentConversion() && (!cfg_.processEmptyMessages() || toReceive.length() != 0)) {
                      AuditLog.addAuditLog(pmk, qos, AuditLogStatus.SUCCESS, SIGNATURE, "FILE_SUC_213");
                      try {
                        BinaryBufferOutputStream bbos = new BinaryBufferOutputStream();
                        conv.convertXML2Plain(new BinaryBufferInputStream(toReceive), bbos, cfg.getFileEncoding());
                        Binary binary = bbos.toBinary();
                        binary.writeTo(os);
                        os.flush();
                        // The converted content is also written to the message log when message
                        // logging is configured.
                        if (cfg_.isMessageLog_()) {
                          logFCCContent(message, binary);
                        } else {
                          TRACE.debugT(SIGNATURE, "Message logging parameter is not set. Hence no logging." );
                        }
                      } finally {
                        // Closing here and setting os to null keeps the outer finally from closing
                        // the stream a second time.
                        os.close();
                        os = null;
                      }
                    } else {
                      bbis = new BinaryBufferInputStream(toReceive);
                      // Text output not in native encoding is decoded from UTF-8 and re-encoded in
                      // the file encoding. Binary or native-encoded output is copied as raw bytes.
                      if (!cfg.isBinaryFile() && !cfg.isNativeEncoding()) {
                        InputStreamReader isr = new InputStreamReader(bbis, "UTF-8");
                        OutputStreamWriter osw = new OutputStreamWriter(os, cfg.getFileEncoding());
                        StreamConnector.copyReaderToWriter(isr, osw);
                      } else {
                        StreamConnector.copyStream(bbis, os);
                      }
                    }
                  } catch (Exception e) {
                    // Exception during receiving the message body
                    if (outputFile != null && (!cfg_.isWriteModeAppend() || originalLength == -1)) {
                      // A file that this message created is deleted, and an existing file that was
                      // appended to is cut back to its old length. For example, if appending to a
                      // 500-byte target fails after 200 bytes, originalLength is 500 and
                      // setLength(500) removes the partial data.
                      outputFile.delete();
                    } else if (originalLength != -1) {
                      // Append to existing file
                      try {
                        (cfg.getChunkMode() ? tempFile : targetFile).setLength(originalLength);
                      } catch (java.io.IOException ioe) {
                        TRACE.catching(SIGNATURE, "SOA.apt_file.0159", ioe);
                        // Do nothing here
                      }
                    }
                    // The exception is rethrown after cleanup so that the outer handler reports it
                    // and no rename or post-processing takes place.
                    throw e;
                  } finally {
                    if (os != null) {
                      try {
                        os.close();
                      } catch (Exception ign) {
                        TRACE.catching(SIGNATURE, ign);
                        // Ignore any exception.
                      }
                    }
                  }
                } else {
                  TRACE.infoT(SIGNATURE, Categories.FILE, "No message content found - nothing written to file");
                  AuditLog.addAuditLog(pmk, qos, AuditLogStatus.SUCCESS, SIGNATURE, "FILE_SUC_209");
                }
                // end: message body written to the output file
                // Here the processing continues
                if (cfg.getChunkMode()) {
                  if (isLastChunk) {
                    if (TRACE.beLogged(MessageTrace.SEVERITY_INFO)) {
                      TRACE.infoT(SIGNATURE, "Chunk mode: Last chunk detected - rename temp file to " + targetFile.getAbsolutePath());
                    }
                    // The existing target is removed first in create-with-overwrite or append
                    // mode, so the rename can put the assembled temp file in its place.
                    if ((cfg.isWriteModeCreate() && cfg.isOverwriteMode()) || cfg.isWriteModeAppend()) {
                      targetFile.delete();
                    }

                    // A failed rename deletes the temp file and raises
                    // ERROR_TEMP_FILE_RENAME_FAILED with both names.
                    if (!tempFile.renameTo(targetFile)) {
                      tempFile.delete();
                      throw new AAMAwareException("ERROR_TEMP_FILE_RENAME_FAILED", new Object[]{tempFile.getName(), targetFile.getName()});
                    }
                  }
                } else if (!cfg.isWriteDirectly()) {
                  // In temp-file mode, an existing target is deleted first only in
                  // create-with-overwrite mode, and the same rename-or-fail rule applies.
                  if (cfg.isWriteModeCreate() && cfg.isOverwriteMode()) {
                    targetFile.delete();
                  }
                  if (!tempFile.renameTo(targetFile)) {
                    tempFile.delete();
                    throw new AAMAwareException("ERROR_TEMP_FILE_RENAME_FAILED", new Object[]{tempFile.getName(), targetFile.getName()});
                  }
                }
              } finally {
                // Runs after success or failure. It releases the file locks and then deals with a
                // temp file that still exists.
                if (targetFile != null) {
                  targetFile.releaseLock();
                }
                if (file != null) {
                  file.releaseLock();
                }
                try {
                  if (tempFile != null && tempFile.exists()) {
                    // In chunk mode, the temp file must survive until the last chunk arrives, so
                    // it is never deleted here.
                    if (cfg.getChunkMode()) {
                      TRACE.infoT(SIGNATURE, Categories.FILE, "Temp file should not be deleted in ChunkMode(renamed to target file when its LastChunk)" + tempFile.getAbsolutePath());
                    } else {
                      // Delete temp file only if target file is not same as Temp file name
                      if (cfg.getTempFilePrefix().equals(cfg.getTargetBaseFileName())) {
                        AuditLog.addAuditLog(pmk, qos, AuditLogStatus.ERROR, SIGNATURE,
                            "Configuration error in Temp File. Temp File name is same as Target File name", new Object[]{targetFile, tempFile});
                        TRACE.infoT(SIGNATURE, Categories.FILE, "Configuration error in {0}: " + new Object[]{tempFile.getName()}+ "Temp File is same as Target File. Temp File name should be changed in the channel configuration");
                        throw new AAMAwareException("Configuration error in Temp File", new Object[]{tempFile.getName()});
                      } else {
                        TRACE.infoT(SIGNATURE, Categories.FILE, "Temp file will be deleted" + tempFile.getAbsolutePath());
                        tempFile.delete();
                      }
                    }
                  }
                } catch (Exception ex) {
                  // Any exception in the block above, including the configuration error just
                  // raised, surfaces as the temp-file deletion failure.
                  throw new AAMAwareException("Deletion of temp file failed", new Object[]{tempFile.getName()});
                }
              }
              processed = true;
              // Attachments are written next to the target file, using the same naming rule as in
              // FTP mode. A failure on one attachment is logged without stopping the others.
              if (cfg.getStoreAttachments()) {
                // Extract additional attachment files (if any)
                String fileattName = null;
                int found = 0;
                TRACE.infoT(SIGNATURE, Categories.FILE, "Look for additional attachments to store");
                Enumeration enumeration = XMBMessageOperator.getPayloads(message);
                while (enumeration.hasMoreElements()) {
                  XMBPayload xmbp = (XMBPayload) enumeration.nextElement();
                  if (xmbp.getPayloadType() == PayloadType.APPLICATION_ATTACHMENT) {
                    FileOutputStream fosatt = null;
                    if (cfg.isRetainAttachmentName_()) {
                      fileattName = targetFile.getDirectory() + System.getProperty("file.separator") + xmbp.getPayloadName();
                    } else {
                      fileattName = targetFile.getDirectory() + System.getProperty("file.separator") + xmbp.getPayloadName() + "_" + targetFile.getName();
                    }
                    try {
                      TRACE.infoT(SIGNATURE, Categories.FILE, "Found additional attachment '" + fileattName + "' to store");
                      // Rejects a composed path that resolves outside the target directory, for
                      // example a payload name containing ../, before the file is opened.
                      checkInsideDirectory(targetFile.getDirectory() + System.getProperty("file.separator"), fileattName);
                      fosatt = new FileOutputStream(fileattName);
                      BinaryBufferInputStream bbis = new BinaryBufferInputStream(
                          (Binary) xmbp.getContent());
                      StreamConnector.copyStream(bbis, fosatt);
                      AuditLog.addAuditLog(pmk, qos, AuditLogStatus.SUCCESS, SIGNATURE, "Stored additional attachment in file '" + fileattName + "' successfully");
                      found++;
                    } catch (Exception e) {
                      TRACE.errorT(SIGNATURE, Categories.FILE, "SOA.apt_file.0070", "Exception " + e + " storing additional attachment file '" + fileattName + "'");
                      TRACE.catching(SIGNATURE, "SOA.apt_file.0070", e);
                      AuditLog.addAuditLog(pmk, qos, AuditLogStatus.SUCCESS, SIGNATURE, "Exception " + e + " storing additional attachment in file '" + fileattName + "' successfully");
                    } finally {
                      // An exception from this close is silently ignored.
                      try {
                        fosatt.close();
                      } catch (Exception e) {
                      }
                    }
                  }
                }
                if (found == 0) {
                  TRACE.infoT(SIGNATURE, Categories.FILE, "No additional attachments found");
                  AuditLog.addAuditLog(pmk, qos, AuditLogStatus.SUCCESS, SIGNATURE, "No additional attachments found");
                }
              }
            } finally {
              // The token goes back to the pool whether the write succeeded or failed.
              resourcePool_.returnResource(token);
            }
          } catch (ResourcePoolException rpe) {
        	  // Pool failures in file mode are mapped by ExceptionUtil with the same concurrency
        	  // and timeout values.
        	  TRACE.catching(SIGNATURE,"SOA.apt_file.0160",rpe);
              ExceptionUtil.handleFileResourcePoolException(rpe, cfg_.getMaximumConcurrency(), cfg_.getPoolWaitTimeout());
          }
        }
        // Reached only when the write finished; the status monitor counts the message as
        // processed.
        processed = true;
        statusHistory_.reportMessageProcessed(alertCtx);
        // execute using OS-Commands
        if (cfg_.hasOSCommands(2)) {
          FileAdapterConfiguration.OSCommand[] osCommands =
              cfg_.getOSCommands(2);
          for (int i = 0; i < osCommands.length; i++) {
            OSCommand.exec(osCommands[i], targetFile, pmk, qos, cfg_.isOsCommandtrace());
          }
        }
        // If exactly once: store message ID in internal message log
        if (!qos.equalsIgnoreCase("BestEffort")) {
          idLog.putStatus(pmk.toString(), add_sdf.format(new Date()));

          // send PMI alert
          try {
            PMI.invokeAdapterOutboundAgent(
                new MessageKey(XMBMessageOperator.getMessageId(message).toHexString(), MessageDirection.INBOUND),
                "File", ProcessingMode.ASYNC, "");
          } catch (Exception ign) {
          }

        } else {
          // send PMI alert
          try {
            PMI.invokeAdapterOutboundAgent(
                new MessageKey(XMBMessageOperator.getMessageId(message).toHexString(), MessageDirection.INBOUND),
                "File", ProcessingMode.SYNC, "");
          } catch (Exception ign) {
          }

        }
        // A failure in this final trace or audit entry is ignored.
        try {
          TRACE.infoT(SIGNATURE, Categories.FILE, "File processing finished");
          AuditLog.addAuditLog(pmk, qos, AuditLogStatus.SUCCESS, SIGNATURE, "FILE_SUC_210");
        } catch (Exception ign) {
        }
      } catch (Exception e) {
        TRACE.catching(SIGNATURE, "SOA.apt_file.0161", e);
        // An AAMAwareException with a cause is logged through the cause; one without a cause is
        // logged through its localized message key and parameters. Either way it ends as
        // FILE_PROCESSING_ERROR.
        if (e instanceof AAMAwareException) {
          AAMAwareException aame = (AAMAwareException) e;
          if (aame.getCause() != null) {
            TRACE.errorT(SIGNATURE, Categories.FILE, "SOA.apt_file.0071",
                "File processing failed with " + aame.getCause());
            AuditLog.addAuditLog(pmk, qos, AuditLogStatus.ERROR, SIGNATURE, "FILE_ERR_211", new Object[]{aame.getCause()});
          } else {
            TRACE.errorT(SIGNATURE, Categories.FILE, "SOA.apt_file.0072",
                "File processing failed: " + LocalizationUtil.localizeMessage(aame.getRbKey(), aame.getParams()));
            AuditLog.addAuditLog(pmk, qos, AuditLogStatus.ERROR, SIGNATURE, "FILE_ERR_211",
                new Object[]{LocalizationUtil.localizeMessage(aame.getRbKey(), aame.getParams())});
          }

          statusHistory_.reportError(aame.getRbKey(), aame.getParams(), alertCtx);
          ExceptionUtil.throwRecoverModuleException(LocalizationUtil.localizeMessage(aame.getRbKey(), aame.getParams()), "FILE_PROCESSING_ERROR", (Exception) aame.getCause());
        } else {
          // Any other exception is wrapped in a MessagingException for the status monitor and
          // rethrown with its text as FILE_PROCESSING_ERROR.
          TRACE.errorT(SIGNATURE, Categories.FILE, "SOA.apt_file.0073",
              "File processing failed with " + e.toString());
          AuditLog.addAuditLog(pmk, qos, AuditLogStatus.ERROR, SIGNATURE, "FILE_ERR_211", new Object[]{e.toString()});

          MessagingException mex = new MessagingException(e.toString(), e);
          mex.setErrorCategory("XI_J2EE_ADAPTER_FILE");
          mex.setErrorCode("FILE_PROCESSING_ERROR");
          mex.setErrorSource("File");
          statusHistory_.reportError("ERROR_PROCESSING", new Object[]{mex}, alertCtx);
          ExceptionUtil.throwRecoverModuleException(e.toString(), "FILE_PROCESSING_ERROR", e);
        }
      } finally {
        // Always clears the FTP activity flag, unregisters this object from the watchdog when it
        // was registered, and restores the thread name.
        isFtpActive = false;
        if (cfg_.isFtpMode() && cfg_.getFtpTimeout() > 0) {
          watchdog_.unregisterObservable(this);
          myThread_ = null;
        }
        threadNameTicket.restoreThreadName();
      }
    } catch (OutOfMemoryError e) {
    	String error="Out of memory error occurred in file receiver";
    	TRACE.catching(SIGNATURE,"SOA.apt_file.0282", e);
    	Exception file_ex= new Exception(error);
    	TRACE.throwing(SIGNATURE, file_ex);
    	AuditLog.addAuditLog(pmk, qos, AuditLogStatus.ERROR, SIGNATURE, "FILE_ERR_211", new Object[]{error});
    	MessagingException mex = new MessagingException(e.toString(), e);
        mex.setErrorCategory("XI_J2EE_ADAPTER_FILE");
        mex.setErrorCode("OOM_ERROR");
        mex.setErrorSource("File");
        statusHistory_.reportError("ERROR_OOM", new Object[]{file_ex,mex}, alertCtx);
        ExceptionUtil.throwRecoverModuleException(e.toString(), "OOM_ERROR", file_ex);
    }
    TRACE.exiting(SIGNATURE);
    return null;
  }
  
  protected FTPCl createNewResource() throws Exception {
    // Opens and authenticates a new FTP connection from cfg_. Single-connect mode calls it for
    // each message, and the returned client is not kept anywhere by this method.
    final String SIGNATURE = "createNewResource()";
    TRACE.entering(SIGNATURE);
    FTPCl result = null;
    String ftpUser = cfg_.getFtpUser();

    TRACE.infoT(SIGNATURE, "Establishing new FTP connection to host " + cfg_.getFtpHost() + ", directory " + cfg_.getTargetDir());

    /* Connect directly or through an FTP proxy (proxy types: 0 = user@host, 1 = user@host:port, 2 = custom pattern)
     */
    if (cfg_.getFtpUseClientCert()) {// Supported only for non proxy mode
      result = new FTPCl(cfg_.getFtpHost(), cfg_.getFtpPort(), cfg_.isFtpActiveDataConnection(), cfg_.getFtpTimeout(), cfg_.getFtpSecurity(), cfg_.getFtpTrustStore(), cfg_.getFtpKeyStore(), cfg_.getFtpCertAlias(), cfg_.getAdvancedParameters(), cfg_.getStrictHostnameChecking());
    } else {
      String ftpHost = cfg_.getFtpHost();
      int ftpPort = cfg_.getFtpPort();
      boolean useFtpProxy = cfg_.isUseFtpProxy();
      // With a proxy, the connection goes to the proxy host and port, and the real target is
      // encoded into the user name.
      if (useFtpProxy) {
        ftpHost = cfg_.getFtpProxyHostName();
        ftpPort = cfg_.getFtpProxyPort();
        int ftpProxyType = cfg_.getFtpProxyType();
        // Example with user u, host h and port 21: type 0 gives u@h, type 1 gives u@h:21, and type
        // 2 with pattern USER@HOST:PORT gives u@h:21. Any other type value keeps the plain user
        // name.
        if (ftpProxyType == 0) {
          ftpUser = cfg_.getFtpUser() + "@" + cfg_.getFtpHost();
        } else if (ftpProxyType == 1) {
          ftpUser = cfg_.getFtpUser() + "@" + cfg_.getFtpHost() + ":" + cfg_.getFtpPort();
        } else if (ftpProxyType == 2) {
          ftpUser = cfg_.getCustomFtpProxyType().replace("USER", cfg_.getFtpUser()).replace("HOST", cfg_.getFtpHost()).replace("PORT", (new Integer(cfg_.getFtpPort())).toString());
        }

        result = new FTPCl(ftpHost, ftpPort, cfg_.isFtpActiveDataConnection(), cfg_.getFtpTimeout(), cfg_.getFtpSecurity(), cfg_.getFtpTrustStore(), cfg_.getAdvancedParameters(), cfg_.getStrictHostnameChecking());
      } else { // No FTP proxy
        result = new FTPCl(cfg_.getFtpHost(), cfg_.getFtpPort(), cfg_.isFtpActiveDataConnection(), cfg_.getFtpTimeout(), cfg_.getFtpSecurity(), cfg_.getFtpTrustStore(), cfg_.getAdvancedParameters(), cfg_.getStrictHostnameChecking());
      }
    }
    // The authentication sends the possibly rewritten user name together with the configured
    // password.
    result.authenticate(ftpUser, cfg_.getFtpPassword(), cfg_.getFtpAuthenticationMask());
    TRACE.exiting(SIGNATURE, result);
    return result;
  }


  private void logFCCContent(Message message, Binary binary) {
    // Writes the converted flat content to the message log as a new message. That message is built
    // from the channel's configured parties, services and interface and uses the original message
    // ID with direction OUTBOUND. Any failure is only traced, so logging never stops the file
    // write.
    final String SIGNATURE = "logFCCCOntent(Message, Binary";
    try {
      TRACE.debugT(SIGNATURE, "Logging the message.");

      InitialContext ctx = new InitialContext();
      APIAccess apiAccess = (APIAccess) ctx.lookup("com.sap.engine.interfaces.messaging.api");
      // The logger comes from the API access factory, while the message factory comes from the
      // JNDI lookup above.
      MessageLogger logger = APIAccessFactory.getAPIAccess().getMessageLogger("FCC Version");
      MessageFactory messageFactory = apiAccess.getConnectionFactory().createMessageFactory(
              "XI");

      Service fromService = new Service(cfg_.getFromService());
      Service toService = new Service(cfg_.getToService());
      Party fromParty = new Party(cfg_.getFromParty());
      Party toParty = new Party(cfg_.getToParty());

      Action action = new Action(cfg_.getInterfaceName(), cfg_.getInterfaceNamespace());
      String messageId = com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator.getMessageId(message).toString();

      TRACE.debugT(SIGNATURE, "Creating an XI message for logging purpose");
      XIMessage xiMessage = (XIMessage)messageFactory.createMessage(fromParty, toParty, fromService, toService, action, messageId);

      Payload payload = xiMessage.createPayload();
      payload.setContent(binary.getBytes());
      xiMessage.setMainPayload(payload);
      xiMessage.setDeliverySemantics(DeliverySemantics.ExactlyOnce);
      xiMessage.setMessageClass(MessageClass.APPLICATION_MESSAGE);
      xiMessage.setMessageKey(new MessageKey(messageId, MessageDirection.OUTBOUND));
      xiMessage.setInvisible(false);

      logger.log(xiMessage);
    } catch (Exception exp) {
      TRACE.traceThrowable(500, "Exception while logging the message after FCC : ", exp);
    }
  }

  /**
   * Write the payload to the FTP server, through a temp file unless writing directly.
   *
   * @throws com.sap.aii.adapter.file.ftp.FTPEx
   */
  public void put2FTPServer(
    MessageKey pmk,
    String qos,
    FTPCl ftpClient,
    String fiNameTarget,
    Binary toReceive,
    XI2FileConfiguration cfg,
    DynamicConfiguration dynCfg, Message message)
      throws FTPEx,
      IOException,
      Exception {
    // Uploads one payload into the current server directory. In chunk mode it appends to a temp
    // file named by the chunk key and renames on the last chunk. In temp mode it writes a temp
    // file named by the message ID and then renames it. In direct mode it writes the target
    // straight away.
    final String SIGNATURE = "put2FTPServer";
    boolean isLastChunk = false; // for chunk mode
    try {
      /*
       *  Prepare program control
       */
      // check in which type the file should be put
      if (cfg.isFtpTransferTypeAscii()) {
        // ASCII or binary transfer type is set on the connection before any stream is opened.
        ftpClient.setAsciiType();
      } else {
        ftpClient.setBinaryType();
      }
      // Set the name of the target file.
      String tempName = null;
      // Example: prefix tmp_, chunk key K1 and suffix .part give tmp_K1.part. Every chunk with the
      // same key appends to that one file.
      if (cfg.getChunkMode()) {
        String chunkState = dynCfg.get("http://sap.com/xi/XI/System/Generic", "ChunkMode");
        isLastChunk = chunkState.equalsIgnoreCase("End");
        String chunkKey = dynCfg.get("http://sap.com/xi/XI/System/Generic", "ChunkKey");
        String chunkStart = dynCfg.get("http://sap.com/xi/XI/System/Generic", "ChunkStart");
        String chunkSize = dynCfg.get("http://sap.com/xi/XI/System/Generic", "ChunkSize");
        if (TRACE.beLogged(MessageTrace.SEVERITY_INFO)) {
          TRACE.infoT(SIGNATURE, "Chunk mode: Message contains " + (isLastChunk ? "last" : "") + " file chunk: start at " + chunkStart + ", size " + chunkSize + " bytes");
        }
        // Chunk mode: Use temp file, use chunk key as id
        tempName = cfg.getTempFilePrefix() + chunkKey + cfg.getTempFileSuffix();
      } else if (!cfg.isWriteDirectly()) {
        // Write-through-temp-file mode:
        tempName = cfg.getTempFilePrefix() + pmk.getMessageId() + cfg.getTempFileSuffix();
      }

      /*
       *  Prelim. stream setup
       */
      OutputStream out;
      // The out stream in chunk mode -> to ftp TEMP FILE and not target file
      if (cfg.getChunkMode() && !cfg.useContentConversion()) {
        // APPEND to TEMP FILE (auto-created)
        out = ftpClient.putOutputStream(tempName, true);
      } else if (cfg.useContentConversion()) {
        // Buffer the output for content conversion
        out = new BinaryBufferOutputStream();
      } else {
        /*
         * The out stream in all other modes, to the target file or the temp file
         * (binary and text, no conversion)
         */
        out = ftpClient.putOutputStream(cfg.isWriteDirectly() ? fiNameTarget : tempName, cfg.isWriteModeAppend());
      }
      // Conversion writes into the buffer first, and only then is a real server stream opened and
      // filled, so a conversion error happens before anything is sent.
      if (cfg_.useContentConversion()) {
        AuditLog.addAuditLog(pmk, qos, AuditLogStatus.SUCCESS, SIGNATURE, "FILE_SUC_213");
        try {
          try {
            BinaryBufferInputStream bbis = new BinaryBufferInputStream(toReceive);
            // When empty messages are processed and the payload is empty, conversion is skipped
            // and the empty buffer leads to a 0-byte upload.
            if (!cfg_.processEmptyMessages() || toReceive.length() != 0) {
              BinaryBufferOutputStream bos = new BinaryBufferOutputStream();
              conv.convertXML2Plain(bbis, bos, cfg.getFileEncoding());
              Binary binary = bos.toBinary();
              binary.writeTo(out);
              out.flush();
              // MessageLog
              if (cfg_.isMessageLog_()) {
                logFCCContent(message, binary);
              } else {
                TRACE.debugT(SIGNATURE, "Message logging parameter is not set. Hence no logging." );
              }
            }
            // Now write the buffered content to the ftp temp file or target file
            BinaryBufferOutputStream bbos = (BinaryBufferOutputStream) out;
            toReceive = bbos.toBinary();
            bbis = new BinaryBufferInputStream(toReceive);
            traceWriteToFtpServer(SIGNATURE, pmk, qos, cfg, fiNameTarget, toReceive.length());
            // Chunk mode appends the converted data to the temp file; the other modes use the same
            // name and append rule as the unconverted path.
            out = cfg.getChunkMode() ? ftpClient.putOutputStream(tempName, true) : ftpClient.putOutputStream(cfg.isWriteDirectly() ? fiNameTarget : tempName, cfg.isWriteModeAppend());
            StreamConnector.copyStream(bbis, out);
          } finally {
            out.close();
          }
        } catch (Exception e) {
          // Exception during receiving the message body
          TRACE.catching(SIGNATURE, "SOA.apt_file.0162", e);
          // On failure, the partly written target or temp file is deleted unless append mode is
          // set; errors from that deletion are ignored.
          if (!cfg.isWriteModeAppend()) {
            try {
              ftpClient.delete(cfg.isWriteDirectly() ? fiNameTarget : tempName);
            } catch (FTPEx ftpex) {
              TRACE.catching(SIGNATURE, "SOA.apt_file.0163", ftpex);
              // Ignore exception during FTP delete
            }
          }
          throw e;
        }
      } else {
        // No content conversion: write the data as is
        BinaryBufferInputStream in = new BinaryBufferInputStream(toReceive);
        traceWriteToFtpServer(SIGNATURE, pmk, qos, cfg, fiNameTarget, toReceive.length());
        try {
          // Use streams, decide on ASCII vs. BI transfer, charset handling
          if (cfg.isFtpTransferTypeAscii()) {
            InputStreamReader isr = new InputStreamReader(in, "UTF-8");
            OutputStreamWriter osw = new OutputStreamWriter(out, cfg.getFileEncoding());
            StreamConnector.copyReaderToWriter(isr, osw);
          } else if (!cfg.isBinaryFile() && cfg.isEncodingSet()) {
            // For text mode using TEXT or FIX write modes,
            // Convert to the correct encoding
            InputStreamReader isr = new InputStreamReader(in, "UTF-8");
            OutputStreamWriter osw = new OutputStreamWriter(out, cfg.getFileEncoding());
            StreamConnector.copyReaderToWriter(isr, osw);
          } else {
            StreamConnector.copyStream(in, out);
          }
        } finally {
          out.close();
        }
      }

      /*
       * Rename the temp file to the target name where needed
       */
      if (cfg.getChunkMode()) {
        // Only the last chunk renames. With overwrite, an existing target is deleted first and any
        // error from that deletion is ignored.
        if (isLastChunk) {
          // In last chunk then rename the temp file
          if (cfg.isOverwriteMode()) {
            try {
              ftpClient.delete(fiNameTarget);
            } catch (Exception e) {
            }
          }
          try {
            ftpClient.rename(tempName, fiNameTarget);
          } catch (FTPEx ftpe) {
            throw ftpe;
          }
        }
      } else if (!cfg.isWriteDirectly()) { // Write-through-temp-file mode
        // An error when deleting the target is ignored, for example when no target exists yet.
        if (cfg.isOverwriteMode()) {
          try {
            ftpClient.delete(fiNameTarget);
          } catch (Exception e) {
          }
        }
        // Now rename temp file into real name; on failure remove the temp file
        try {
          // When the existence check is configured, the extra check before the rename runs only in
          // create mode without overwrite and only when the server reports a UNIX system.
          if (cfg_.getFileExistenceCheck()) {
            //validate file existence only for UNIX based system in CREATE mode
            if (!cfg.isOverwriteMode() && ftpClient.isUNIXSystem() && cfg.isWriteModeCreate()) {
              validateFTPFileExistense(ftpClient, cfg.getTargetDir(), fiNameTarget, pmk, qos);
            }
            // rename file to target name
            ftpClient.rename(tempName, fiNameTarget);
            TRACE.infoT(SIGNATURE, Categories.FILE, "File successfully renamed from {0} to {1}.",
                new Object[]{tempName, fiNameTarget});
          } else {
            ftpClient.rename(tempName, fiNameTarget);
          }
        } catch (FTPEx ftpe) {
          // On a failed rename, the temp file is removed, ignoring errors, and the original FTPEx
          // is rethrown.
          try {
            ftpClient.delete(tempName);
          } catch (Exception e) {
          }
          throw ftpe;
        }
      }
    } catch (OutOfMemoryError e) {
    	// OutOfMemoryError is turned into a plain Exception, which processMessage then wraps as an
    	// FTP error.
    	String error="Out of memory error occurred in put TO ftp";
    	TRACE.catching(SIGNATURE,"SOA.apt_file.0282", e);
    	Exception file_ex= new Exception(error);
    	TRACE.throwing(SIGNATURE, file_ex);
        throw file_ex;
    }
  }

  /*
   * if targetfile already exist, then event triggers an error
   */
  public void validateFTPFileExistense(FTPCl ftpClient, String directoryPath, String fileName, MessageKey pmk, String qos) throws FTPEx, IOException {
    // Lists the directory for the given name and throws FTPEx when the list is non-empty, after
    // writing an error audit entry.
    final String SIGNATURE = "validateFTPFileExistense()";
    FileHandle[] FTPDirList = ftpClient.listFiles(directoryPath, fileName);
    if (isFTPFileExists(FTPDirList, fileName)) {
      TRACE.infoT(SIGNATURE, Categories.FILE, "File {0} already exists in the {1} directory and over write mode is unchecked, so can not rename the file", new Object[]{fileName, directoryPath});
      AuditLog.addAuditLog(pmk, qos, AuditLogStatus.ERROR, SIGNATURE, "File Exists", new Object[]{fileName});
      TRACE.infoT(SIGNATURE, Categories.FILE, "File {0} already exists", new Object[]{fileName});
      throw new FTPEx("File " + fileName + " already exists");
    }
  }

  /**
   * Trace and audit-log a write to the FTP server.
   */
  private void traceWriteToFtpServer(String SIGNATURE, MessageKey pmk, String qos, XI2FileConfiguration cfg, String fiNameTarget, long length) {
    // Writes one trace line and two audit entries. The arrow marker shows that the data goes to a
    // temp file first, and binary transfers show an encoding only when one is set.
    if (cfg.isFtpTransferTypeAscii()) {
      TRACE.infoT(SIGNATURE, Categories.FILE,
          "Write to ftp server " + cfg.getFtpHost() + ", directory " + cfg.getTargetDir() + ", " + (cfg.isWriteDirectly() ? "" : "-> ") + " file " + fiNameTarget + " mode TEXT, encoding " + cfg.getFileEncoding() + " size " + length + " bytes");
      AuditLog.addAuditLog(pmk, qos, AuditLogStatus.SUCCESS, SIGNATURE, "FILE_SUC_205",
          // host dir (rename) name
          new Object[]{cfg.getFtpHost(), cfg.getTargetDir(), (cfg.isWriteDirectly() ? " " : "->"), fiNameTarget});
      AuditLog.addAuditLog(pmk, qos, AuditLogStatus.SUCCESS, SIGNATURE, "FILE_SUC_206",
          new Object[]{"TXT", new Long(length), cfg.getFileEncoding()});
    } else {
      TRACE.infoT(SIGNATURE, Categories.FILE,
          "Write to ftp server " + cfg.getFtpHost() + ", directory " + cfg.getTargetDir() + ", " + (cfg.isWriteDirectly() ? "" : "-> ") + " file " + fiNameTarget + " mode BINARY" + (cfg.isEncodingSet() ? (" encoding " + cfg.getFileEncoding()) : "") + " size " + length + " bytes");
      AuditLog.addAuditLog(pmk, qos, AuditLogStatus.SUCCESS, SIGNATURE, "FILE_SUC_205",
          new Object[]{cfg.getFtpHost(), cfg.getTargetDir(), (cfg.isWriteDirectly() ? " " : "-> "), fiNameTarget});
      AuditLog.addAuditLog(pmk, qos, AuditLogStatus.SUCCESS, SIGNATURE, "FILE_SUC_206",
          new Object[]{"BIN", new Long(length), ((cfg.isEncodingSet()) ? cfg.getFileEncoding() : "-")});
    }
  }


  public boolean isFTPFileExists(FileHandle[] fTPDirList, String fileName) {
    // The result depends only on the array length. fileName is not consulted, so any entry
    // returned by the listing counts as existing.
    if (fTPDirList.length > 0) {
      return true;
    }
    return false;
  }

  /**
   * Create the target directory on the FTP server
   */
  private void createFTPTargetDir(FTPCl ftpClient, String dir) throws IOException, FTPEx, AAMAwareException {
    // Leaves the connection in the target directory. If changing into the directory fails, it is
    // created only when directory creation is configured and then entered. Otherwise, or if the
    // creation fails, an AAMAwareException with host and port is thrown.
    final String SIGNATURE = "createFTPTargetDir(String)";
    TRACE.entering(SIGNATURE, new Object[]{dir});
    try {
      ftpClient.chdir(dir);
    } catch (Exception e) {
      if (!cfg_.getCreateDirectory()) {
        throw new AAMAwareException(e instanceof FTPEx ? "ERROR_FTPEX" : "ERROR_FTP",
            new Object[]{cfg_.getFtpHost(), new Integer(cfg_.getFtpPort()), e});
      } else {
        try {
          ftpClient.mkdir(dir);
          ftpClient.chdir(dir);
        } catch (Exception ex) {
          throw new AAMAwareException(e instanceof FTPEx ? "ERROR_FTPEX" : "ERROR_FTP",
              new Object[]{cfg_.getFtpHost(), new Integer(cfg_.getFtpPort()), ex});
        }
      }
    }
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Ensure that a file path resolves to a location inside the given directory
   */
  private static void checkInsideDirectory(String directory, String path) throws IOException {
    // Both paths are made canonical, so .. segments and symbolic links are resolved first.
    // Path.startsWith compares whole name elements, so /out2/x does not count as inside /out,
    // while /out/../etc/x resolves to /etc/x and is rejected. The directory itself is rejected
    // too.
    File base = new File(directory).getCanonicalFile();
    File target = new File(path).getCanonicalFile();
    if (target.equals(base) || !target.toPath().startsWith(base.toPath())) {
      throw new IOException("File '" + path + "' is not located inside directory '" + base.getPath() + "'");
    }
  }

  /**
   * Create a local target directory on the local machine
   */
  private void constructTargetDir(String targetDir) throws Exception {
    // Creates missing parent directories as well, through mkdirs. If the directory is missing and
    // creation is not configured, or mkdirs fails, an AAMAwareException with the absolute path is
    // thrown.
    final String SIGNATURE = "constructTargetDir(String)";
    File dir = new File(targetDir);
    // Create the target dir if necessary
    if (!dir.exists()) {
      if (!cfg_.getCreateDirectory()) {
        TRACE.infoT(SIGNATURE, Categories.FILE,
            "ERROR: Directory '" + dir.getAbsolutePath() + "' does not exist - must quit with error " +
                "(specify 'createDir' if directories shall be created automatically)");
        throw new AAMAwareException("ERROR_TARGETDIR_CREATE_DISALLOW", new Object[]{dir.getAbsolutePath()});
      } else {
        boolean done = dir.mkdirs();
        if (!done) {
          TRACE.infoT(SIGNATURE, Categories.FILE,
              "ERROR: Directory '" + dir.getAbsolutePath() + "' does not exist and cannot be created - must quit");
          throw new AAMAwareException("ERROR_TARGETDIR_CREATE", new Object[]
          {dir.getAbsolutePath()});
        } else {
          TRACE.infoT(SIGNATURE, Categories.FILE, "Directory '" + dir.getAbsolutePath() + "' did not exist - created it");
        }
      }
    }
  }

  /**
   * Start the adapter
   */
  public void start(boolean startupServer) {
    // Starting only writes the configuration dump; the pool and configuration already exist from
    // init.
    logConfigurationProperties();
  }

  /**
   * If serviceTermination is true the complete SAP J2EE Engine goes down
   * otherwise only the application goes down
   */
  public void stop(boolean serviceTermination) {
    // Only the dispatcher, recognized by its non-null clones_, destroys the shared pool and
    // forwards stop to running workers. Destroying happens before the loop, and the loop holds the
    // dispatcher lock so no worker is added or removed meanwhile.
    final String SIGNATURE = "stop(boolean)";
    TRACE.entering(SIGNATURE, new Object[]{new Boolean(serviceTermination)});
    TRACE.infoT(SIGNATURE, Categories.FILE, "Stopping " + this);
    isStopped = true;
    if (clones_!=null) {
      if (resourcePool_!=null) {
        resourcePool_.destroy();
      }
      synchronized (this) {
        for (Iterator i=clones_.iterator();i.hasNext();) {
          XI2File clone = (XI2File) i.next();
          clone.stop(serviceTermination);
        }
      }
    }
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Deactivate the module - sent if this channel is (temporarily) deactivated.
   */
  public void deactivate(DeactivateData data) {
    // Only the SHUTDOWN cause reports the channel as INACTIVE to monitoring; any other cause just
    // traces.
    final String SIGNATURE = "deactivate(DeactivateData data)";
    TRACE.entering(SIGNATURE);
    TRACE.infoT(SIGNATURE, Categories.FILE, "deactivate " + this);
    MonitoringManagerFactory monitoringStatus = MonitoringManagerFactory.getInstance();
    DeactivateData.DeactivateCause cause = data.getCause();

    if (cause.equals(DeactivateData.DeactivateCause.SHUTDOWN)) {
      // code to report channel as in active when we shut down server
      monitoringStatus.getMonitoringManager().reportChannelStatus("http://sap.com/xi/XI/System", "File", channel_, ChannelState.INACTIVE, "DEACTIVATE_CHANNEL_001");
    }
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Write the channel configuration to a log file
   */
  private void logConfigurationProperties() {
    // Writes the configuration to a file under a relative log path named after channel, service
    // and party, for example config_C1_S1_P1.txt. The file is truncated on each call, and the last
    // error is appended when there is one. Any failure is only traced.
    final String SIGNATURE = "logConfigurationProperties()";
    TRACE.entering(SIGNATURE);
    try {
      File file = new File("log/services/" +
          "com.sap.aii.adapter.file.svc" + "/config_" + cfg_.getChannelName() + "_" + cfg_.getServiceName() + "_" + cfg_.getPartyName() + ".txt"
      );
      file.createNewFile();
      FileOutputStream fos = new FileOutputStream(file);
      cfg_.dumpConfiguration(fos);
      Status lastError;
      if ((lastError = statusHistory_.getLastError()) != null) {
        PrintWriter out = new PrintWriter(fos);
        out.println();
        out.println("*** Error Information ***");
        com.sap.aii.af.lib.util.StringUtil.printStringLines(out, lastError.getStatusDescription(true));
        // Closing the writer also closes fos underneath it, before the explicit close below.
        out.flush();
        out.close();
      }
      fos.close();
    } catch (Exception t) {
      TRACE.infoT(SIGNATURE, Categories.FILE, "dumping properties failed with " + t.toString());
    }
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Maintains a dictionary of message ids that were processed.
   */
  class HashWrapper {

    /**
     * Records processed message keys in the message ID mapper so that processMessage can skip
     * repeated deliveries. The dispatcher creates one instance in init, and all workers share it
     * by reference.
     */
    MessageIDMapper midmap;

    HashWrapper() {
      midmap = MessageIDMapper.getInstance();
    }

    boolean putStatus(String key, String status) {
      // archive after 24 hours
      long archiveAfter = new Date().getTime() + 86400000L;

      try {
        // Returns false when createIDMap throws UtilException. processMessage ignores the result.
        midmap.createIDMap(key, status, archiveAfter, true);
        return true;
      } catch (UtilException me) {
        //real message is already have mapping
        return false;
      }
    }

    /**
     * A non-null result means the key was recorded, which processMessage treats as already
     * processed.
     */
    String getStatus(String key) {
      return midmap.getMappedId(key);
    }

    void remove(String key) {
      midmap.remove(key, false);
    }
  }

  /**
   * method is called by adapter to check if it is responding
   *
   * @return boolean value
   */
  public boolean isAlive() {
    // Reports not alive only in FTP mode while a connection is in use and that connection says it
    // has timed out. Local file writes and idle workers always count as alive.
    final String SIGNATURE = "isAlive()";
    TRACE.entering(SIGNATURE);
    boolean alive;
    if (cfg_.isFtpMode() && ftpClient_ != null && ftpClient_.hasTimedOut()) {
      alive = false;
    } else {
      alive = true;
    }

    TRACE.exiting(SIGNATURE, new Boolean(alive));
    return alive;
  }

  /**
   * called by watchdog to interrupt adapter
   */
  public void interrupt() {
    // Called by the watchdog for registered workers. It breaks the FTP connection and interrupts
    // the worker thread recorded in processMessage.
    final String SIGNATURE = "interrupt()";
    TRACE.entering(SIGNATURE);
    // The field is copied to a local first because processMessage may set it to null at any time;
    // the null check and the call then act on the same reference.
    FTPCl client = ftpClient_;
    if (client != null) {
      client.interruptConnection();
    }
    if (myThread_ != null) {
      myThread_.interrupt();
    }
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Return a string representation for this file adapter object
   */
  public String toString() {
    // The role label follows clones_, for example XI2File[worker, P1/S1/C1].
    return "XI2File[" +
        (clones_ != null ? "dispatcher" : "worker") + ", " +
        cfg_.getPartyName() + "/" + cfg_.getServiceName() + "/" + cfg_.getChannelName() + "]";
  }

  /**
   * Always throws
   * <code>IllegalStateException()</code> - the adapter does not call it.
   */
  public boolean isRunning() {
    throw new IllegalStateException("XI2File.isRunning() must not be invoked");
  }

  /**
   * Always throws
   * <code>IllegalStateException()</code> - the adapter does not call it.
   */
  public void forceTermination() {
    throw new IllegalStateException("XI2File.forceTermination() must not be invoked");
  }

  AbstractResourcePool getResourcePool() {
    return resourcePool_;
  }

  XI2FileConfiguration getConfiguration() {
    return cfg_;
  }

  //Adding function for getting clusterNodeId_ variable
  public int getClusterNodeId_() {
    // Returns the cluster node ID captured from the cluster monitor when the dispatcher was
    // constructed.
    return clusterNodeId_;
  }
}
