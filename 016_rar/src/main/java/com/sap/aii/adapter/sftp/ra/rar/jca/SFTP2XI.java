/*
 * Polls an SFTP directory on a schedule and turns each qualifying remote file into one or more
 * messages handed to the adapter framework's module processor. start builds the channel
 * configuration and submits a repeating job. On each run, invoke checks the channel status and
 * binding, then sftpConnection connects, lists the main and advanced source directories, and runs
 * each file through size, modification, duplicate and attachment checks. A file is then sent
 * whole, as converted documents, as metadata for a locally stored copy, or in chunks. Sent files
 * are recorded in a shared message ID mapper for duplicate detection; the same mapper holds chunk
 * offsets so a partly sent file resumes on a later poll. Archiving, OS commands and deletion run
 * around each send, and stop terminates the job so later invocations refuse to run.
 */
package com.sap.aii.adapter.sftp.ra.rar.jca;

import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.SftpException;
import com.sap.aii.adapter.sftp.ra.property.handler.PropertyHandler;
import com.sap.aii.adapter.sftp.ra.property.handler.PropertyHandlerException;
import com.sap.aii.adapter.sftp.ra.rar.conversion.DocumentParser;
import com.sap.aii.adapter.sftp.ra.rar.conversion.XMLGenerator;
import com.sap.aii.adapter.sftp.ra.rar.conversion.artifacts.Document;
import com.sap.aii.adapter.sftp.ra.rar.conversion.artifacts.DocumentInformation;
import com.sap.aii.adapter.sftp.ra.rar.conversion.artifacts.RecordsetInformation;
import com.sap.aii.adapter.sftp.ra.rar.conversion.artifacts.SegmentInformation;
import com.sap.aii.adapter.sftp.ra.rar.conversion.exception.DocumentException;
import com.sap.aii.adapter.sftp.ra.rar.conversion.exception.RecordsetException;
import com.sap.aii.adapter.sftp.ra.rar.conversion.exception.SegmentException;
import com.sap.aii.adapter.sftp.ra.rar.integration.Archiver;
import com.sap.aii.adapter.sftp.ra.rar.integration.ArchiverException;
import com.sap.aii.adapter.sftp.ra.rar.integration.ReceiptException;
import com.sap.aii.adapter.sftp.ra.rar.integration.SftpAdapterConfiguration;
import com.sap.aii.adapter.sftp.ra.rar.integration.sftp.ArchiverSFTP;
import com.sap.aii.adapter.sftp.ra.rar.integration.sftp.AttachmentFile;
import com.sap.aii.adapter.sftp.ra.rar.integration.sftp.ChannelSftpProgressMonitor;
import com.sap.aii.adapter.sftp.ra.rar.integration.sftp.FAttributes;
import com.sap.aii.adapter.sftp.ra.rar.integration.sftp.MessageInformation;
import com.sap.aii.adapter.sftp.ra.rar.integration.sftp.Mode;
import com.sap.aii.adapter.sftp.ra.rar.integration.sftp.ProcessingUtil;
import com.sap.aii.adapter.sftp.ra.rar.integration.sftp.SSHConnection;
import com.sap.aii.adapter.sftp.ra.rar.util.OSCommand;
import com.sap.aii.adapter.sftp.ra.rar.util.RetryAwareSchedule;
import com.sap.aii.af.lib.mp.module.ModuleData;
import com.sap.aii.af.lib.mp.module.ModuleException;
import com.sap.aii.af.lib.mp.processor.ModuleProcessorFactory;
import com.sap.aii.af.lib.scheduler.Job;
import com.sap.aii.af.lib.scheduler.JobPool;
import com.sap.aii.af.lib.scheduler.Task;
import com.sap.aii.af.lib.scheduler.TaskException;
import com.sap.aii.af.lib.util.UtilException;
import com.sap.aii.af.lib.util.configuration.provider.ConfigurationProvider;
import com.sap.aii.af.lib.util.system.ThreadUtil;
import com.sap.aii.af.service.administration.api.cpa.CPAChannelStoppedException;
import com.sap.aii.af.service.administration.api.cpa.CPAFactory;
import com.sap.aii.af.service.administration.api.monitoring.ProcessState;
import com.sap.aii.af.service.auditlog.Audit;
import com.sap.aii.af.service.cpa.Binding;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.TableData;
import com.sap.aii.af.service.idmap.MessageIDMapper;
import com.sap.aii.af.service.scheduler.Scheduler;
import com.sap.aii.af.service.util.configuration.provider.cpa.CPAConfigurationProvider;
import com.sap.aii.af.service.util.transaction.api.TxManager;
import com.sap.aii.af.service.util.transaction.api.TxManagerException;
import com.sap.aii.af.service.util.transaction.api.TxManagerFactory;
import com.sap.aii.af.service.util.transaction.api.TxTicket;
import com.sap.engine.interfaces.messaging.api.DeliverySemantics;
import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.MessagePropertyKey;
import com.sap.engine.interfaces.messaging.api.Payload;
import com.sap.engine.interfaces.messaging.api.PublicAPIAccessFactory;
import com.sap.engine.interfaces.messaging.api.XMLPayload;
import com.sap.engine.interfaces.messaging.api.auditlog.AuditAccess;
import com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.services.rmi_p4.ByteArrayInput;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.resource.ResourceException;

/**
 * Serves one channel, given to the constructor, as both the sender adapter and the scheduler Task.
 * The job, configuration, bypass archiver and directory list are kept in fields so that start,
 * invoke and the polling helpers share them across polls.
 */
public class SFTP2XI implements AdapterSender, Task {

  private Channel channel_;

  protected JobPool jobPool_;

  /**
   * Created by start and set back to null by stop. invoke throws TaskException while it is null,
   * so a run fired after stop does no work.
   */
  protected Job myJob_;

  protected RetryAwareSchedule schedule_;

  /**
   * Obtained lazily by sftpConnection and by the chunk helpers. The same mapper holds
   * duplicate-check entries keyed by the bare file GUID and chunk offsets keyed by "ChunkID:" plus
   * that GUID, so the two kinds of entry never share a key.
   */
  private MessageIDMapper messageIDMapper;

  /**
   * Passed as the retry count to ModuleProcessorFactory.getModuleProcessor each time
   * sendMessageFromSftp hands a message over.
   */
  private int propWaitNum = 10;

  /**
   * Passed together with propWaitNum to ModuleProcessorFactory.getModuleProcessor.
   */
  private int propWaitTime = 1000;

  /**
   * Fetched again at the start of each poll; if that fails, the poll returns before any connection
   * is opened. Used for audit entries on the current message key.
   */
  private AuditAccess audit;

  private static final XITrace TRACE = new XITrace(SFTP2XI.class.getName());

  private static final String adapterType = "SFTP";

  private static final String adapterNamespace = "http://sap.com/xi/XI/SFTP";

  /**
   * The thread running invoke, or null between runs; isRunning reports true while it is set.
   * Writes to it happen under threadSync_.
   */
  private Thread myThread_;

  private Object threadSync_ = new Object();

  private ConfigurationProvider provider_;

  private SftpAdapterConfiguration cfg_;

  private Properties adapterProperties_;

  /**
   * Set to true only after start has submitted the job. If configuration or the poll-interval
   * lookup throws first, it stays false and no polling happens.
   */
  private boolean isJobSubmitted_;

  private PropertyHandler propHandler;

  /**
   * Reset at the start of each invoke. A stopped channel or a missing binding sets it, which
   * suppresses the poll for that run.
   */
  private boolean anythingFailed;

  /**
   * Local storage path for bypass mode, read from "storagelocation" when bypass is selected. It is
   * kept across polls.
   */
  private String specialFileHandlingPath = null;

  /**
   * Archiver built for that path. Its getArchiveFileName gives the local file that a bypassed
   * remote file is downloaded to, and it is passed to getAttachments so attachments get local
   * copies as well.
   */
  private Archiver specialFileHandlingArchiver = null;

  /**
   * Normalized polling directories for the current poll: the main directory, followed by each
   * advanced source directory. The per-file directory check accepts a file only if its path
   * contains one of these.
   */
  private List<String> configuredDirectories = new ArrayList<>();

  private final String FILE_CONTENT_CONVERION_PROTOCOL = "FileCSV";

  /**
   * The job is not scheduled here. start must run before the first poll, because invoke rejects a
   * task that has no job.
   */
  SFTP2XI(Channel channel) {
    this.channel_ = channel;
    this.jobPool_ = Scheduler.getInstance().getPool();
    this.propHandler = new PropertyHandler(channel);
  }

  /**
   * Builds the configuration from the CPA provider and submits a job named after the channel's
   * object ID. Any exception, including one from configuration init or a missing poll interval, is
   * only traced. In that case myJob_ stays null and isJobSubmitted_ stays false, so the channel
   * never polls.
   */
  public void start() {
    String SIGNATURE = "start()";
    TRACE.entering("start()");
    try {
      this.provider_ = CPAConfigurationProvider.getInstance(this.channel_);
      this.cfg_ = new SftpAdapterConfiguration(this.channel_, this.propHandler);
      this.cfg_.init(this.provider_, this.adapterProperties_);
      // "interv.poll" is in seconds and is converted to milliseconds, then floored at ten seconds.
      // For example, 5 gives 5000 ms, which the check below raises to 10000; 60 gives 60000 and is
      // kept.
      long poll = (this.propHandler.getPropertyValueAsInt("interv.poll").intValue() * 1000);
      TRACE.infoT("start()", "Poll interval for channel is: " + poll);
      if (poll < 10000L)
        poll = 10000L;
      this.schedule_ = new RetryAwareSchedule(-1, poll, 0L, -1L, 2, true, 1800000);
      // The job name includes the channel's object ID, so the jobs of different channels in the
      // shared pool can be told apart.
      this.myJob_ = new Job(this, this.schedule_, null, "SFTP_Adapter_" + this.channel_.getObjectId());
      this.jobPool_.submit(this.myJob_);
      this.isJobSubmitted_ = true;
    } catch (Exception e) {
      TRACE.catching("start()", e);
      TRACE.errorT("start()", "CPA Error " + this.channel_
          .getChannelName() + ": SFTP sender adapter could not get polling interval from CPA Cache " + e
          .toString());
    }
    TRACE.exiting("start()");
  }

  /**
   * Terminates the job and drops the reference; a termination error is only traced. The channel
   * and configuration are kept, so calling start again would submit a new job.
   */
  public void stop() {
    String SIGNATURE = "stop()";
    TRACE.entering("stop()");
    if (this.myJob_ != null) {
      TRACE.infoT("stop()", "Job will be terminated. ");
      try {
        TRACE.infoT("stop()", "SFTP Adpater channel removed. Stopping job globally ");
        // From here on, invoke sees a null job and throws TaskException instead of polling.
        this.myJob_.setTerminated(true, true);
      } catch (Exception e) {
        TRACE.errorT("stop()", "Error while terminating the job. " + e.toString());
      }
      this.myJob_ = null;
    }
    TRACE.infoT("stop()", "Channel {0}/{1}/{2}: SFTP sender adapter self destruction sequence activated", new Object[] { this.channel_

          .getParty(), this.channel_
          .getService(), this.channel_
          .getChannelName() });
    TRACE.exiting("stop()");
  }

  /**
   * Called by the scheduler at every interval. A status other than "active" (compared ignoring
   * case), including null, counts as inactive and skips both the binding lookup and the poll. Any
   * exception from the poll is traced and swallowed, so the job keeps its schedule.
   */
  public void invoke() throws InterruptedException, TaskException {
    String SIGNATURE = "invoke()";
    String status = null;
    ThreadUtil.ThreadNameTicket threadNameTicket = null;
    TRACE.entering("invoke()", new Object[] { this.channel_

          .getParty(), this.channel_

          .getService(), this.channel_
          .getChannelName() });
    if (this.myJob_ == null) {
      TaskException e = new TaskException("The task " + this + " is not scheduled and must not be invoked");
      TRACE.throwing("invoke()", e);
      throw e;
    }
    try {
      // Recording the thread under the lock lets isRunning tell that a poll is in progress; the
      // finally block clears it again.
      synchronized (this.threadSync_) {
        this.myThread_ = Thread.currentThread();
      }
      // While the poll runs, the thread name carries the party, service and channel; the finally
      // block restores the name.
      threadNameTicket = ThreadUtil.setUniqueAdapterThreadName("SFTP2XI", this.channel_

          .getParty(), this.channel_

          .getService(), this.channel_
          .getChannelName());
      status = this.channel_.getValueAsString("adapterStatus");
      // A null status or any value other than "active" is normalized to "inactive", so the checks
      // below only have to tell two cases apart.
      if (status == null || !status.equalsIgnoreCase("active"))
        status = "inactive";
      TRACE.infoT("invoke()", "Channel " + this.channel_.getChannelName() + " status is set to: " + status);
      this.anythingFailed = false;
      if (!status.equalsIgnoreCase("inactive")) {
        try {
          // The binding returned here is not used. The lookup only serves as a check: a stopped
          // channel or a missing sender agreement sets anythingFailed, and the second case is also
          // reported to channel monitoring as ERROR.
          CPAFactory.getInstance().getLookupManager().getBindingByChannelId(this.channel_.getObjectId());
        } catch (CPAChannelStoppedException e) {
          TRACE.catching("invoke()", e);
          this.anythingFailed = true;
          TRACE.errorT("invoke()", "Channel " + this.channel_
              .getChannelName() + ": Channel is stopped. " + e
              .toString());
        } catch (CPAException cpae) {
          TRACE.catching("invoke()", cpae);
          this.anythingFailed = true;
          TRACE.errorT("invoke()", "Channel " + this.channel_
              .getChannelName() + ": No suitable sender agreement/Integrated configuration found. " + cpae
              .toString());
          ChannelMonitoring.reportProcessStatus(this.channel_, ProcessState.ERROR, "No suitable sender agreement/Integrated configuration found for channel {0}", new Object[] { this.channel_
              .getChannelName() });
        }
      }
      // Polling happens only when the channel is active and the binding check passed.
      if (!this.anythingFailed && status
        .equalsIgnoreCase("active"))
        sftpConnection(this.channel_);
    } catch (Exception e) {
      TRACE.catching("invoke()", e);
      TRACE.errorT("invoke()", "Channel " + this.channel_
          .getChannelName() + ": SFTP sender adapter interrupted due to error: " + e.toString());
    } finally {
      synchronized (this.threadSync_) {
        threadNameTicket.restoreThreadName();
        this.myThread_ = null;
      }
    }
    TRACE.exiting("invoke()");
  }

  /**
   * Both scheduler callbacks are empty. Interruption and termination take effect only through the
   * job state that stop sets.
   */
  public void onInterrupt() {}

  public void onTerminate() {}

  /**
   * Identifies the task by party, service and channel name; invoke uses this text in its
   * TaskException.
   */
  public String toString() {
    return "SFTP Adapter Sender[" + this.channel_

      .getParty() + ":" + this.channel_

      .getService() + ":" + this.channel_

      .getChannelName() + "]";
  }

  /**
   * Runs one complete poll. It connects, lists the files, handles each in list order, and
   * disconnects in the finally block whatever happens. A per-file problem either moves on to the
   * next file or, when breakFaulty is true, breaks out and ends the poll. An SftpException or
   * other exception escaping the loop ends the poll, is reported FATAL, and in bypass mode deletes
   * the local copies if no message was sent yet. Files left by continue or break never reach
   * deleteFiles in this poll.
   */
  public void sftpConnection(Channel channel) throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, IOException, CPAException {

    String SIGNATURE = "sftpConnection(Channel channel)";
    TRACE.entering("sftpConnection(Channel channel)", new Object[] { channel });

    // Cleared first because addAdvanceFiles appends to this list on every poll; without clearing,
    // the list would grow with each run.
    this.configuredDirectories.clear();
    if (this.messageIDMapper == null)
      this.messageIDMapper = MessageIDMapper.getInstance();
    // Without audit access no message can be logged, so the poll stops before opening a
    // connection.
    try {
      this.audit = PublicAPIAccessFactory.getPublicAPIAccess().getAuditAccess();
    } catch (Exception e) {
      TRACE.catching("sftpConnection(Channel channel)", e);
      TRACE.errorT("sftpConnection(Channel channel)", XIAdapterCategories.CONNECT, "Unable to access the XI AF audit log. Reason: {0}. Adapter cannot not start the inbound processing!", new Object[] { e });
      TRACE.exiting("sftpConnection(Channel channel)");
      return;
    }
    SSHConnection con = null;
    // Read once per poll. It turns each skipped faulty file into the end of the whole poll instead
    // of a move to the next file.
    boolean breakAfterFaulty = this.propHandler.getPropertyValueAsBoolean("breakFaulty");
    String specialFileStorageLocation = null;
    boolean isSpecialFileHandling = false;
    HashMap<String, AttachmentFile> attachments = null;
    // Set after the first successful send. The outer catch blocks check it so they keep local
    // bypass copies once a message carrying their location has gone out.
    boolean xiMsgSent = false;
    try {
      boolean doContentConversion;
      con = getConnection(channel, this.cfg_);
      boolean ignoreErrorOnPWD = this.cfg_.getIgnoreErrorOnPWD();
      ChannelMonitoring.reportProcessStatus(channel, ProcessState.OK, "Ignoring errors on pwd: {0}", new Object[] { Boolean.valueOf(ignoreErrorOnPWD) });
      con.setIgnoreErrorOnPWD(ignoreErrorOnPWD);
      // The home directory reported by pwd is the base for normalizing the configured directory
      // here, and later for the response directory and the metadata source path.
      String home = con.pwd();
      String path = this.propHandler.getPropertyValueAsString("fileDirectory");
      path = ProcessingUtil.normalizePath(path, home);
      this.configuredDirectories.add(path);
      // Content conversion is selected by the channel's message protocol, compared ignoring case.
      if ("FileCSV".equalsIgnoreCase(channel.getMsgProt())) {
        doContentConversion = true;
      } else {
        doContentConversion = false;
      }
      boolean chunkMode = false;
      int chunkSize = -1;
      String channelDeliverySemantics = this.propHandler.getPropertyValueAsString("deliverySemantics");
      // Bypass and chunk mode are read only when there is no content conversion, so conversion
      // never combines with them. Under "eoio" delivery, the EOIO mode setting picks bypass or
      // chunk, never both because of the else-if. Under any other delivery only bypass is
      // possible, so chunking requires EOIO.
      if (!doContentConversion) {
        try {
          if (channelDeliverySemantics.equals("eoio")) {
            String mode = this.propHandler.getPropertyValueAsString("specialHandlingModeEOIO");
            if (mode.equals("bypass")) {
              isSpecialFileHandling = true;
            } else if (mode.equals("chunk")) {
              chunkMode = true;
              int sizeMB = this.propHandler.getPropertyValueAsInt("chunkSize").intValue();
              // Megabytes are converted to bytes in int arithmetic; for example, 5 gives 5 * 1024
              // * 1024 = 5242880. The product fits an int only for sizes below 2048.
              chunkSize = sizeMB * 1024 * 1024;
            }
          } else {
            String mode = this.propHandler.getPropertyValueAsString("specialHandlingMode");
            if (mode.equals("bypass"))
              isSpecialFileHandling = true;
          }
          if (isSpecialFileHandling) {
            this.specialFileHandlingPath = this.propHandler.getPropertyValueAsString("storagelocation");
            this.specialFileHandlingArchiver = Archiver.getInstance(this.specialFileHandlingPath, this.propHandler, channel.getObjectId());
            TRACE.infoT("sftpConnection(Channel channel)", "Storage Location Incase of Special file Handling in PI server: {0} " + this.specialFileHandlingPath);
          }
        } catch (Exception e) {
          // Any exception in this block, such as a property missing from the metadata, becomes a
          // warning. Flags set before the failure keep their values; the others stay at their
          // defaults, which mean normal processing.
          TRACE.warningT("sftpConnection(Channel channel)", "Large File Handling not present in the current Adapter metadata");
        }
      }
      ChannelMonitoring.reportProcessStatus(channel, ProcessState.OK, "Listing {0}", new Object[] { path });
      ArchiverSFTP archiverFaulty = null;
      // The faulty-file archiver exists only when faulty archiving is on. When it is null, every
      // faulty-archive call below does nothing, because archiveFaultySFTPFile checks for null.
      if (this.propHandler.getPropertyValueAsBoolean("msg.archive.faulty")) {
        archiverFaulty = ArchiverSFTP.getInstance(this.propHandler.getPropertyValueAsString("msg.archive.path.faulty"));
        TRACE.infoT("sftpConnection(Channel channel)", "Archiving path for faulty files: " + this.propHandler
            .getPropertyValueAsString("msg.archive.path.faulty"));
      }
      String pathName = "";
      // Changing into the directory first allows the listing to use "." when getUsePathForLs is
      // false, listing the current directory instead of the configured path.
      con.cd(path, this.cfg_.getIgnoreErrorOnCD());
      TRACE.infoT("sftpConnection(Channel channel)", "current Directory is: " + con
          .pwd());
      if (!this.cfg_.getUsePathForLs())
        path = ".";
      TRACE.infoT("sftpConnection(Channel channel)", "Listing files on: " + con
          .pwd());
      String regFilename = this.propHandler.getPropertyValueAsString("regFileName");
      // The main directory is listed with the regFileName mask and an empty exclusion mask.
      // addAdvanceFiles then appends to the same list, so files from the main directory are
      // handled first.
      ArrayList<FAttributes> files = ProcessingUtil.listSFTPFiles(channel, con, path, this.cfg_
          .getIgnoreErrorOnLS(), this.propHandler, regFilename, "");
      TRACE.infoT("sftpConnection(Channel channel)", "Found " + files.size() + " file{0} ", new Object[] {
              (files.size() == 1) ? "" : "s" });
      ChannelMonitoring.reportProcessStatus(channel, ProcessState.OK, "Found " + files

          .size() + " file {0}", new Object[] { (files
            .size() == 1) ? "" : "s" });
      addAdvanceFiles(channel, files, con, home, ignoreErrorOnPWD);
      boolean newFile = false;
      Message msg = null;
      Iterator<FAttributes> iterator = files.iterator();
      while (iterator.hasNext()) {
        FAttributes fileAtts = iterator.next();
        String fileName = fileAtts.getFilename();
        pathName = fileAtts.getFilePath();
        TRACE.debugT("sftpConnection(Channel channel)", "PathName before cd command :" + pathName);
        // With the check on, the file's directory plus a trailing slash must contain one of the
        // configured directories as a substring, so subdirectories of a configured path also pass.
        // For example, a configured "/data/in/" and a file path "/data/in/sub" give
        // "/data/in/sub/", which contains it and is accepted. A file that fails is reported and
        // skipped.
        if (!this.cfg_.getSkipDirectoryCheck()) {
          TRACE.debugT("sftpConnection(Channel channel)", "Directory check is enabled");
          boolean isCorrect = false;
          pathName = pathName.endsWith("/") ? pathName : (pathName + "/");
          for (String configuredPath : this.configuredDirectories) {
            if (pathName.contains(configuredPath)) {
              isCorrect = true;
              break;
            }
          }
          if (!isCorrect) {
            ChannelMonitoring.reportProcessStatus(channel, ProcessState.ERROR, "Polling directory not properly specified. Directory path name is case sensitive", null);
            TRACE.errorT("sftpConnection(Channel channel)", "Polling directory not properly specified. Directory path name is case sensitive. Remote directory path was : " + pathName);
            continue;
          }
        }
        // Each file is handled from inside its own directory, because the list can mix the main
        // and advanced directories. All later remote calls use the bare file name.
        con.cd(pathName, this.cfg_.getIgnoreErrorOnCD());
        boolean createMessage = true;
        try {
          // The stat refreshes the attributes just before processing. If the file disappeared
          // since the listing, the SftpException skips it without any report.
          fileAtts = con.stat(fileName);
        } catch (SftpException e) {
          continue;
        }
        TRACE.infoT("sftpConnection(Channel channel)", "Processing file {0}", new Object[] { fileName });
        ChannelMonitoring.reportProcessStatus(channel, ProcessState.OK, "Processing file {0}", new Object[] { fileName });
        // For an empty file, "empty.skip" leaves it untouched and moves on. "empty.noMessage"
        // sends nothing but still reaches deleteFiles at the end of the loop body, so the file can
        // be deleted. Any other setting processes it like a non-empty file.
        if (fileAtts.getSize() == 0L) {
          String emptyFileHandling = this.propHandler.getPropertyValueAsString("emptyFileHandling");
          if (emptyFileHandling.equals("empty.skip")) {
            TRACE.infoT("sftpConnection(Channel channel)", "emptyFileHandling option is set to 'skip'. File {0} is empty -will be skipped.", new Object[] { fileName });
            ChannelMonitoring.reportProcessStatus(channel, ProcessState.OK, "File {0} is empty. It will be skipped.", new Object[] { fileName });
            continue;
          }
          if (emptyFileHandling.equals("empty.noMessage")) {
            TRACE.infoT("sftpConnection(Channel channel)", "emptyFileHandling option is set to 'no message'. File {0} is empty -No Message will be created", new Object[] { fileName });

            ChannelMonitoring.reportProcessStatus(channel, ProcessState.OK, "File {0} is empty. No Message will be created.", new Object[] { fileName });
            createMessage = false;
          }
        }
        if (createMessage) {
          try {
            // The size limit is not applied in bypass mode, where the file goes to local storage
            // instead of memory. An oversized file is skipped in every case; only with
            // maxFileRestr.error is it also reported FATAL and able to end the poll under
            // breakFaulty. A CPAException from the check is traced and the file proceeds.
            if (
              !isSpecialFileHandling &&




              !ProcessingUtil.proofFileSizeRestriction(fileAtts, this.propHandler)) {

              if (this.propHandler.getPropertyValueAsBoolean("maxFileRestr.error")) {
                ChannelMonitoring.reportProcessStatus(channel, ProcessState.FATAL, "File \"{0}\" is too large and will not be processed.", new Object[] { fileName });
                if (breakAfterFaulty) {
                  break;
                }
              }
              continue;
            }
          } catch (CPAException e) {
            TRACE.catching("sftpConnection(Channel channel)", e);
            TRACE.warningT("sftpConnection(Channel channel)", "Exception received while check for file size: {0}", new Object[] { e

                  .getMessage() });
          }
          try {
            // A file that fails the modification check is skipped for this poll. A CPAException
            // lets the file proceed, a file that has disappeared is skipped, and any other SFTP
            // error is rethrown and ends the poll.
            if (!ProcessingUtil.modificationCheck(channel, con, fileAtts, fileName, this.propHandler)) {
              TRACE.infoT("sftpConnection(Channel channel)", "Modification check for {0} failed. File will be removed from process list.", new Object[] { fileName });

              ChannelMonitoring.reportProcessStatus(channel, ProcessState.OK, "Modification check for {0} failed. File will be removed from process list.", new Object[] { fileName });
              continue;
            }
          } catch (CPAException e) {
            TRACE.catching("sftpConnection(Channel channel)", e);
            TRACE.warningT("sftpConnection(Channel channel)", "Exception received while check for modification: {0} ", new Object[] { e

                  .getMessage() });
          } catch (SftpException e) {
            if (ProcessingUtil.isNoSuchFile(e)) {
              TRACE.infoT("sftpConnection(Channel channel)", "fileName {0} does not exist in the directory, must have been deleted. Hence ignored.", new Object[] { fileName });

              continue;
            }
            throw e;
          }
          // The message is created before the duplicate check because its key is needed to archive
          // a duplicate as faulty, and later to name attachment copies after the message ID.
          msg = createMessage(channel);
          MessageInformation messageInformationNoMessage = new MessageInformation(channel);
          try {
            // checkForDuplicate looks up an earlier message ID by host, file attributes and name,
            // and returns null if there is none. A duplicate is archived as faulty when that is
            // configured, reported as ERROR, and skipped; under breakFaulty it ends the poll.
            String dupID = ProcessingUtil.checkForDuplicate(channel, con.getHost(), fileAtts, fileName, this.messageIDMapper, this.propHandler);
            if (dupID != null) {
              TRACE.errorT("sftpConnection(Channel channel)", "Duplicate Detected: Check processed message ID: " + dupID);

              if (archiverFaulty != null) {
                archiveFaultySFTPFile(messageInformationNoMessage, archiverFaulty, fileName, home, con, msg);
              }

              TRACE.errorT("sftpConnection(Channel channel)", "File \"{0}\" was already processed. Duplicate Detected, Check processed message ID: {1}", new Object[] { fileName, dupID });

              ChannelMonitoring.reportProcessStatus(channel, ProcessState.ERROR, "File \"{0}\" was already processed. Duplicate Detected, Check processed message ID: {1}", new Object[] { fileName, dupID });

              if (breakAfterFaulty) {
                break;
              }
              continue;
            }
          } catch (CPAException e) {
            TRACE.catching("sftpConnection(Channel channel)", e);
            TRACE.warningT("sftpConnection(Channel channel)", "Exception received while duplicate check: {0}", new Object[] { e

                  .getMessage() });
          }
          // Each file gets a fresh map. getAttachments fills it, and a false result skips the file
          // like a faulty one. A CPAException only logs a warning, and processing continues with
          // whatever the map holds.
          attachments = new HashMap<>();
          try {
            if (!ProcessingUtil.getAttachments(channel, con, fileName, attachments, this.messageIDMapper, con.getHost(), this.cfg_, this.propHandler, isSpecialFileHandling, this.specialFileHandlingArchiver, msg
                .getMessageKey().getMessageId())) {
              if (breakAfterFaulty) {
                break;
              }
              continue;
            }
          } catch (CPAException e) {
            TRACE.catching("sftpConnection(Channel channel)", e);
            TRACE.warningT("sftpConnection(Channel channel)", "Exception received while checking for additional files: {0} ", new Object[] { e

                  .getMessage() });
          }
          // In chunk mode the file is streamed, and each chunk goes out as its own message; the
          // count of bytes already handled is stored under the chunk ID. For example, a 12 MB file
          // (12582912 bytes) with 5 MB chunks is sent as 5242880, 5242880 and 2097152 bytes,
          // starting at offsets 0, 5242880 and 10485760.
          if (chunkMode) {
            ChannelMonitoring.reportProcessStatus(channel, ProcessState.OK, "Chunk Mode Active. File {0} will be sent in chunks of {1} bytes", new Object[] { fileName, Integer.valueOf(chunkSize) });

            TRACE.debugT("sftpConnection(Channel channel)", "Chunk Mode Active. File {0} will be sent in chunks of {1} bytes", new Object[] { fileName, Integer.valueOf(chunkSize) });

            long readBytes = 0L;

            String user = this.propHandler.getPropertyValueAsString("userName");
            String chunkID = getChunkID(con.getHost(), user, fileAtts);
            boolean retry = false;

            // A stored positive offset means an earlier poll already handled part of this file.
            // First-time archiving and the before-processing OS commands are then skipped, and the
            // stream is advanced past those bytes. No entry, or an offset of zero, starts from the
            // beginning.
            String chunkEntry = checkChunkStatus(chunkID);
            TRACE.debugT("sftpConnection(Channel channel)", "Chunk Entry found for chunk ID: " + chunkID + " value: " + chunkEntry);

            if (chunkEntry != null) {
              readBytes = Long.parseLong(chunkEntry);
              if (readBytes > 0L) {
                retry = true;
                this.audit.addAuditLogEntry(msg.getMessageKey(), AuditLogStatus.SUCCESS, "File is getting retried from byte: " + readBytes);
              }
            }
            if (!retry) {
              // The call passes true for the special-handling flag, so archive creates neither
              // archiver and nothing is archived in chunk mode; the file bytes are never held in
              // memory as a whole.
              archive(channel, true, null, fileName, attachments, msg, home, con);
            }
            ProcessingUtil.extractAttachments(channel, con, attachments, this.cfg_, isSpecialFileHandling);
            newFile = true;

            // The stream is closed in the finally block below, including when the file is left
            // through continue or break.
            InputStream is = con.getInputStream(fileName, new ChannelSftpProgressMonitor(messageInformationNoMessage));
            try {
              long fileSize = fileAtts.getSize();
              boolean chunkFailed = false;

              if (!retry) {
                runOSCommandBeforeProcessing(fileAtts, msg.getMessageKey());
              } else {
                skipBytes(is, readBytes);
              }

              // Each pass reads up to chunkSize bytes. readChunk returns fewer only at the end of
              // the stream, and zero means the stream ended before fileSize was reached; that
              // stops the loop with the file still incomplete.
              while (readBytes < fileSize) {
                Audit.addAuditLogEntry(msg.getMessageKey(), AuditLogStatus.SUCCESS, "Filesize is {0} Bytes", new Object[] { new Long(fileAtts
                      .getSize()) });

                Audit.addAuditLogEntry(msg.getMessageKey(), AuditLogStatus.SUCCESS, "Filename is {0}", new Object[] { fileAtts

                      .getFilename() });

                Audit.addAuditLogEntry(msg.getMessageKey(), AuditLogStatus.SUCCESS, "Directory is {0}", new Object[] { fileAtts

                      .getFilePath() });

                this.audit.addAuditLogEntry(msg.getMessageKey(), AuditLogStatus.SUCCESS, "Chunk Mode Activated. Chunk Size: {0}", new Object[] { Integer.valueOf(chunkSize) });

                byte[] chunk = new byte[chunkSize];

                int curChunkSize = -1;
                curChunkSize = readChunk(chunk, is, chunkSize);

                TRACE.debugT("sftpConnection(Channel channel)", "Bytes read: " + curChunkSize);


                if (curChunkSize <= 0)
                {
                  TRACE.errorT("sftpConnection(Channel channel)", "Unable to read file from server: " + con.getHost() + "  file: " + fileName + ". Final read count: " + readBytes);



                  break;
                }

                this.audit.addAuditLogEntry(msg.getMessageKey(), AuditLogStatus.SUCCESS, "Starting to read file from byte: " + readBytes);


                // ChunkStart is the offset of this chunk. ChunkMode is "End" only for the chunk
                // that reaches fileSize. ChunkKey is a hex hash of the chunk ID, so it is the same
                // for all chunks of one file.
                readBytes += curChunkSize;
                TRACE.debugT("sftpConnection(Channel channel)", "Total read Bytes: " + readBytes);
                MessagePropertyKey chunkStartKey = new MessagePropertyKey("ChunkStart", "http://sap.com/xi/XI/System/Generic");
                msg.setMessageProperty(chunkStartKey, new Long(readBytes - curChunkSize)
                    .toString());
                MessagePropertyKey chunkModeStatus = new MessagePropertyKey("ChunkMode", "http://sap.com/xi/XI/System/Generic");
                msg.setMessageProperty(chunkModeStatus, (readBytes < fileSize) ? "Active" : "End");

                MessagePropertyKey chunkKey = new MessagePropertyKey("ChunkKey", "http://sap.com/xi/XI/System/Generic");
                msg.setMessageProperty(chunkKey, Integer.toHexString(chunkID.hashCode()));
                TxTicket ticket = null;
                try {
                  // A transaction ticket always exists here, because chunk mode requires EOIO and
                  // only "be" yields none. The new offset is stored before the chunk is sent.
                  ticket = createTransaction(channelDeliverySemantics);
                  updateChunkStatus(chunkID, readBytes + "");
                  // A full chunk is sent as it is. A shorter chunk can only be the last one, so it
                  // is copied to its exact length. The file is marked processed in the ID mapper
                  // with the last chunk.
                  if (curChunkSize == chunkSize) {
                    sendMessageFromSftp(chunk, fileAtts, attachments, channel, con, home, msg, isSpecialFileHandling, specialFileStorageLocation);
                    // A full chunk can also be the last one when the file size is an exact
                    // multiple of the chunk size. For example, 10485760 bytes with 5 MB chunks
                    // ends on a full second chunk, which must enter the file into the ID mapper
                    // here.
                    if (readBytes >= fileSize) {
                      addToIDMapper(con.getHost(), fileAtts, msg.getMessageKey().getMessageId());
                    }
                  }
                  else {

                    byte[] trimChunk = new byte[curChunkSize];
                    System.arraycopy(chunk, 0, trimChunk, 0, curChunkSize);
                    sendMessageFromSftp(trimChunk, fileAtts, attachments, channel, con, home, msg, isSpecialFileHandling, specialFileStorageLocation);
                    addToIDMapper(con.getHost(), fileAtts, msg.getMessageKey().getMessageId());
                  }

                  if (ticket != null)
                  {
                    commitTransaction(ticket);
                  }

                  xiMsgSent = true;


                }
                catch (MessagingException e) {
                  // On a send failure the transaction is rolled back, and the file and each
                  // attachment are archived as faulty when a faulty archiver exists.
                  TRACE.fatalT("sftpConnection(Channel channel)", "Sending of file {0} failed.", new Object[] { fileName });

                  ChannelMonitoring.reportProcessStatus(channel, ProcessState.FATAL, "Sending of file {0} failed.", new Object[] { fileName });

                  if (ticket != null) {
                    rollbackTransaction(ticket);
                  }

                  MessageInformation messageInformation = new MessageInformation(channel);

                  if (archiverFaulty != null) {
                    TRACE.infoT("sftpConnection(Channel channel)", "Faulty File {0} will be archived on SFTP server", new Object[] { fileName });

                    archiveFaultySFTPFile(messageInformation, archiverFaulty, fileName, home, con, msg);
                  }

                  if (attachments != null) {
                    Iterator<String> attachKeysIt = attachments.keySet().iterator();
                    while (attachKeysIt.hasNext()) {
                      String key = attachKeysIt.next();
                      AttachmentFile attachmentFile = attachments.get(key);

                      if (archiverFaulty != null) {
                        TRACE.infoT("sftpConnection(Channel channel)", "Faulty File {0} will be archived on SFTP server", new Object[] { fileName });

                        archiveFaultySFTPFile(messageInformation, archiverFaulty, attachmentFile

                            .getFilename(), home, con, msg);
                      }
                    }
                  }


                  // A failed chunk ends the chunk loop; unless archived as faulty, the file stays in
                  // place and the next poll resumes from the saved offset.
                  chunkFailed = true;
                  break;
                }
                // Each further chunk needs a new message, because every chunk is sent as a
                // separate message. None is created after the final chunk, so msg still refers to
                // it for the after-processing OS commands.
                if (readBytes < fileSize) {
                  msg = createMessage(channel);
                }
              }


              // A failed or short file skips the after-processing commands, the removal of the
              // chunk status and deleteFiles, so its stored offset remains. breakFaulty ends the
              // poll only after a failed send, not after a short read.
              if (chunkFailed || readBytes < fileSize) {
                if (chunkFailed && breakAfterFaulty) {
                  break;
                }
                continue;
              }
              runOSCommandAfterProcessing(fileAtts, msg.getMessageKey());
              // Removing the offset once the whole file has been sent means a later file with the
              // same GUID starts from byte 0 instead of resuming.
              deleteChunkStatus(chunkID);
            } finally {

              try {
                is.close();
              } catch (IOException e) {
                TRACE.warningT("sftpConnection(Channel channel)", "Failed to close the inputstream for fileName: " + fileName + "  due to : e");
              }
            }
          } else {
            // The file is handled in one piece here. It is read fully into memory or, in bypass
            // mode, downloaded to a local file whose name the bypass archiver derives from the
            // message ID and the file name; in that case file stays null.
            byte[] file = null;
            Audit.addAuditLogEntry(msg.getMessageKey(), AuditLogStatus.SUCCESS, "Filesize is {0} Bytes", new Object[] { new Long(fileAtts

                  .getSize()) });

            Audit.addAuditLogEntry(msg.getMessageKey(), AuditLogStatus.SUCCESS, "Filename is {0}", new Object[] { fileAtts

                  .getFilename() });

            Audit.addAuditLogEntry(msg.getMessageKey(), AuditLogStatus.SUCCESS, "Directory is {0}", new Object[] { fileAtts

                  .getFilePath() });
            try {
              if (isSpecialFileHandling) {
                specialFileStorageLocation = this.specialFileHandlingArchiver.getArchiveFileName(msg.getMessageKey().getMessageId(), fileName);
                ChannelMonitoring.reportProcessStatus(channel, ProcessState.OK, "Bypass PI server. Storage Location for filename: {0} is {1}: ", new Object[] { fileName, specialFileStorageLocation });


                TRACE.debugT("sftpConnection(Channel channel)", "Bypass PI server. Storage Location for filename: {0} is {1}: ", new Object[] { fileName, specialFileStorageLocation });




                this.audit.addAuditLogEntry(msg.getMessageKey(), AuditLogStatus.SUCCESS, "Bypass PI server. Storage Location for filename: {0} is {1}: ", new Object[] { fileName, specialFileStorageLocation });

                con.get(fileName, specialFileStorageLocation, new ChannelSftpProgressMonitor(messageInformationNoMessage), this.cfg_
                    .getReceiveBufferSize());

              }
              else {

                file = con.get(fileName, new ChannelSftpProgressMonitor(messageInformationNoMessage), this.cfg_

                    .getReceiveBufferSize());
              }
            } catch (SftpException e) {
              // A file that disappeared between the listing and the download is skipped. Other
              // SFTP errors are rethrown and end the poll through the outer catch.
              if (ProcessingUtil.isNoSuchFile(e)) {
                TRACE.infoT("sftpConnection(Channel channel)", "fileName {0} does not exist in the directory, must have been deleted. Hence ignored.", new Object[] { fileName });

                continue;
              }
              throw e;
            }

            // Attachments are fetched after the main file. newFile records that something was
            // downloaded in this poll, and archive then stores the main file and the attachments
            // where configured, which is nowhere in bypass mode.
            ProcessingUtil.extractAttachments(channel, con, attachments, this.cfg_, isSpecialFileHandling);
            newFile = true;
            archive(channel, isSpecialFileHandling, file, fileName, attachments, msg, home, con);



            // The before-processing OS commands run after archiving and before any send, with the
            // current message key.
            runOSCommandBeforeProcessing(fileAtts, msg.getMessageKey());

            TxTicket ticket = null;
            // The downloaded bytes are parsed as UTF-8 into documents, and each document is turned
            // into XML and sent as its own message inside one transaction. Every document but the
            // last gets a new message with its own audit entries; the last one enters the file
            // into the ID mapper and commits. For example, three documents are logged as numbers
            // 1, 2 and 3, the next number being i + 2.
            if (doContentConversion) {
              DocumentInformation docInformation = prepareDocumentInformation(channel);
              DocumentParser docParser = new DocumentParser(new ByteArrayInput(file), "UTF-8", docInformation);

              List<Document> docs = docParser.getDocumentList();

              try {
                this.audit
                    .addAuditLogEntry(msg.getMessageKey(), AuditLogStatus.SUCCESS, "File Content Conversion is active. Document Number: {0}", new Object[] { Integer.valueOf(1) });

                ticket = createTransaction(channelDeliverySemantics);
                for (int i = 0; i < docs.size(); i++) {
                  String doc = XMLGenerator.generateXml(docs.get(i), docInformation.getRecordsetInfo()
                      .isIgnoreRecordsetName());
                  file = doc.getBytes();
                  sendMessageFromSftp(file, fileAtts, attachments, channel, con, home, msg, isSpecialFileHandling, specialFileStorageLocation);


                  if (i < docs.size() - 1) {
                    msg = createMessage(channel);
                    Audit.addAuditLogEntry(msg.getMessageKey(), AuditLogStatus.SUCCESS, "Filesize is {0} Bytes", new Object[] { new Long(fileAtts

                          .getSize()) });

                    Audit.addAuditLogEntry(msg.getMessageKey(), AuditLogStatus.SUCCESS, "Filename is {0}", new Object[] { fileAtts

                          .getFilename() });

                    Audit.addAuditLogEntry(msg.getMessageKey(), AuditLogStatus.SUCCESS, "Directory is {0}", new Object[] { fileAtts

                          .getFilePath() });

                    this.audit.addAuditLogEntry(msg.getMessageKey(), AuditLogStatus.SUCCESS, "File Content Conversion is active. Document Number: {0}", new Object[] { Integer.valueOf(i + 1 + 1) });
                  } else {

                    addToIDMapper(con.getHost(), fileAtts, msg.getMessageKey().getMessageId());
                    if (ticket != null)
                      commitTransaction(ticket);
                  }
                }
                // With no documents nothing is sent, but the transaction is still committed and
                // the after-processing commands still run. The file is not entered into the ID
                // mapper in that case.
                if (docs.isEmpty() && ticket != null) {
                  commitTransaction(ticket);
                }
              } catch (MessagingException e) {
                // A conversion send failure rolls back the transaction and archives the file and
                // attachments as faulty when that is configured, then skips the file or ends the
                // poll under breakFaulty.
                TRACE.fatalT("sftpConnection(Channel channel)", "Sending of file {0} failed.", new Object[] { fileName });

                ChannelMonitoring.reportProcessStatus(channel, ProcessState.FATAL, "Sending of file {0} failed.", new Object[] { fileName });

                if (ticket != null) {
                  rollbackTransaction(ticket);
                }
                MessageInformation messageInformation = new MessageInformation(channel);
                if (archiverFaulty != null) {
                  TRACE.infoT("sftpConnection(Channel channel)", "Faulty File {0} will be archived on SFTP server", new Object[] { fileName });

                  archiveFaultySFTPFile(messageInformation, archiverFaulty, fileName, home, con, msg);
                }
                if (attachments != null) {
                  Iterator<String> attachKeysIt = attachments.keySet().iterator();
                  while (attachKeysIt.hasNext()) {
                    String key = attachKeysIt.next();
                    AttachmentFile attachmentFile = attachments.get(key);

                    if (archiverFaulty != null) {
                      TRACE.infoT("sftpConnection(Channel channel)", "Faulty File {0} will be archived on SFTP server", new Object[] { fileName });

                      archiveFaultySFTPFile(messageInformation, archiverFaulty, attachmentFile

                          .getFilename(), home, con, msg);
                    }
                  }
                }


                if (breakAfterFaulty) {
                  break;
                }

                continue;
              }
              runOSCommandAfterProcessing(fileAtts, msg.getMessageKey());
            } else {
              // One message carries either the whole file or, in bypass mode, its metadata. For
              // "be" delivery no transaction exists, so only the send and the ID-mapper entry
              // happen.
              try {
                ticket = createTransaction(channelDeliverySemantics);

                sendMessageFromSftp(file, fileAtts, attachments, channel, con, home, msg, isSpecialFileHandling, specialFileStorageLocation);

                xiMsgSent = true;


                addToIDMapper(con.getHost(), fileAtts, msg.getMessageKey().getMessageId());

                if (ticket != null)
                  commitTransaction(ticket);
              } catch (MessagingException e) {
                TRACE.fatalT("sftpConnection(Channel channel)", "Sending of file {0} failed.", new Object[] { fileName });

                ChannelMonitoring.reportProcessStatus(channel, ProcessState.FATAL, "Sending of file {0} failed.", new Object[] { fileName });

                if (ticket != null) {
                  rollbackTransaction(ticket);
                }

                // After a failed send in bypass mode, the local copies of the main file and its
                // attachments are removed before faulty archiving.
                if (isSpecialFileHandling) {
                  deleteLocalFiles(specialFileStorageLocation, attachments);
                }


                MessageInformation messageInformation = new MessageInformation(channel);

                if (archiverFaulty != null) {
                  TRACE.infoT("sftpConnection(Channel channel)", "Faulty File {0} will be archived on SFTP server", new Object[] { fileName });

                  archiveFaultySFTPFile(messageInformation, archiverFaulty, fileName, home, con, msg);
                }

                if (attachments != null) {
                  Iterator<String> attachKeysIt = attachments.keySet().iterator();
                  while (attachKeysIt.hasNext()) {
                    String key = attachKeysIt.next();
                    AttachmentFile attachmentFile = attachments.get(key);

                    if (archiverFaulty != null) {
                      TRACE.infoT("sftpConnection(Channel channel)", "Faulty File {0} will be archived on SFTP server", new Object[] { fileName });

                      archiveFaultySFTPFile(messageInformation, archiverFaulty, attachmentFile

                          .getFilename(), home, con, msg);
                    }
                  }
                }


                if (breakAfterFaulty) {
                  break;
                }
                continue;
              }

              runOSCommandAfterProcessing(fileAtts, msg.getMessageKey());
            }
          }
        }


        // Every file not skipped above reaches this point, including empty files under
        // "empty.noMessage". deleteFiles removes them from the server only when deleteFile is set.
        deleteFiles(channel, con, fileName, attachments);
        // newFile stays true once any file was downloaded in this poll, so "No new file" is
        // reported only for files handled before the first download, such as empty files without a
        // message.
        if (!newFile) {
          TRACE.infoT("sftpConnection(Channel channel)", "No new file", new Object[0]);
          ChannelMonitoring.reportProcessStatus(channel, ProcessState.OK, "No new file", new Object[0]);
        }

        // Cleared per file, so the outer catch blocks only ever see the local copy of the file
        // currently being handled.
        specialFileStorageLocation = null;
      }

    } catch (SftpException e) {
      String exceptionText = e.toString();
      // The SFTP status text "2: No such file" is reported as a missing configured directory
      // instead of the raw exception text.
      if (exceptionText.contains("2: No such file")) {
        exceptionText = "Configured Directory does not exists";
      }
      TRACE.errorT("sftpConnection(Channel channel)", "Exception received: {0}", new Object[] { exceptionText });

      ChannelMonitoring.reportProcessStatus(channel, ProcessState.FATAL, "Exception received: {0}", new Object[] { exceptionText });




      // In bypass mode, local copies are removed only if no message has gone out yet in this poll.
      if (isSpecialFileHandling &&
        !xiMsgSent) {
        deleteLocalFiles(specialFileStorageLocation, attachments);
      }
    } catch (Exception e) {
      TRACE.catching("sftpConnection(Channel channel)", e);
      TRACE.errorT("sftpConnection(Channel channel)", "Exception received: {0}", new Object[] { e

            .toString() });
      ChannelMonitoring.reportProcessStatus(channel, ProcessState.FATAL, "Exception received: {0}", new Object[] { e

            .toString() });



      if (isSpecialFileHandling &&
        !xiMsgSent) {
        deleteLocalFiles(specialFileStorageLocation, attachments);
      }
    } finally {
      if (con != null) {
        TRACE.debugT("sftpConnection(Channel channel)", "Disconnecting from SFTP server");
        con.disconnect();
      }
    }
    TRACE.exiting("sftpConnection(Channel channel)");
  }

  /**
   * Runs each command of configuration set 1, in array order, through OSCommand.exec with the
   * message key, file attributes and trace flag. It does nothing when the set is empty.
   */
  private void runOSCommandBeforeProcessing(FAttributes fa, MessageKey amk) {
    String SIGNATURE = "runOSCommandBeforeProcessing(FAttributes fa,MessageKey amk)";
    TRACE.entering(SIGNATURE, new Object[] { fa, amk });

    if (this.cfg_.hasOSCommands(1)) {
      SftpAdapterConfiguration.OSCommand[] osCommands = this.cfg_.getOSCommands(1);
      for (int cmdIndex = 0; cmdIndex < osCommands.length; cmdIndex++) {
        TRACE.debugT(SIGNATURE, "Executing OS command before message processing.");
        OSCommand.exec(amk, osCommands[cmdIndex], fa, this.cfg_
            .isOsCommandtrace());
      }
    }



    TRACE.exiting(SIGNATURE);
  }

  /**
   * Same as the method above but for configuration set 2. sftpConnection calls it only after a
   * file's send has completed without error.
   */
  private void runOSCommandAfterProcessing(FAttributes fa, MessageKey amk) {
    String SIGNATURE = "runOSCommandAfterProcessing(FAttributes fa,MessageKey amk)";
    TRACE.entering(SIGNATURE, new Object[] { fa, amk });

    if (this.cfg_.hasOSCommands(2)) {
      SftpAdapterConfiguration.OSCommand[] osCommands = this.cfg_.getOSCommands(2);
      for (int cmdIndex = 0; cmdIndex < osCommands.length; cmdIndex++) {
        TRACE.debugT(SIGNATURE, "Executing OS command after message processing.");
        OSCommand.exec(amk, osCommands[cmdIndex], fa, this.cfg_
            .isOsCommandtrace());
      }
    }
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Deletes by name in the current remote directory, so the caller must already be in the file's
   * directory, as the main loop ensures with its per-file cd.
   */
  private void deleteFile(Channel channel, SSHConnection con, String fileName) throws IOException, SftpException {
    ChannelMonitoring.reportProcessStatus(channel, ProcessState.OK, "Deleting {0}", new Object[] { fileName });
    con.delete(fileName);
  }

  /**
   * Does nothing when the archiver is null. Otherwise it archives the bytes and reports the
   * archive directory; an ArchiverException propagates and ends the poll in sftpConnection.
   */
  private void archiveOnPI(Channel channel, Archiver archiver, String fileName, byte[] file, Message msg) throws ArchiverException {
    if (archiver != null) {
      archiver.archive(msg, file, fileName, this.cfg_);
      String logMsg = "{0} archived to {1}";
      Object[] logObjects = new Object[2];
      logObjects[0] = fileName;
      logObjects[1] = archiver.getArchiveDir();
      ChannelMonitoring.reportProcessStatus(channel, ProcessState.OK, logMsg, logObjects);
    }
  }

  /**
   * Archives the given bytes on the SFTP server. When the archiver reports no directory, the
   * current remote directory is shown instead, or "~" if pwd fails; that pwd failure is only
   * reported.
   */
  private void archiveSFTPFile(MessageInformation messageInformation, ArchiverSFTP archiverSFTP, String fileName, byte[] file, String home, SSHConnection con, Message msg) throws ArchiverException {
    if (archiverSFTP != null) {
      archiverSFTP.archive(msg, file, fileName, home, con, messageInformation, this.cfg_);
      String archiveDir = archiverSFTP.getArchiveDir();
      if (archiveDir == null) {
        try {
          archiveDir = con.pwd();
        } catch (SftpException e) {
          ChannelMonitoring.reportProcessStatus(messageInformation
              .getChannel(), ProcessState.ERROR, "An error occured while sending command pwd to SFTP server. It will be ignored since this command was not so important at this stage.", new Object[0]);


          archiveDir = "~";
        }
      }
      ChannelMonitoring.reportProcessStatus(messageInformation

          .getChannel(), ProcessState.OK, "{0} archived to {1}", new Object[] { fileName, archiveDir });
    }
  }

  /**
   * Same reporting as the byte-based overload, but archiveCopy works on the remote file by name.
   * It is used in bypass mode, where no file bytes are held.
   */
  private void archiveSFTPFile(MessageInformation messageInformation, ArchiverSFTP archiverSFTP, String fileName, String home, SSHConnection con, Message msg) throws ArchiverException {
    if (archiverSFTP != null) {
      archiverSFTP.archiveCopy(msg, fileName, home, con, messageInformation, this.cfg_);
      String archiveDir = archiverSFTP.getArchiveDir();
      if (archiveDir == null) {
        try {
          archiveDir = con.pwd();
        } catch (SftpException e) {
          ChannelMonitoring.reportProcessStatus(messageInformation
              .getChannel(), ProcessState.ERROR, "An error occured while sending command pwd to SFTP server. It will be ignored since this command was not so important at this stage.", new Object[0]);


          archiveDir = "~";
        }
      }
      ChannelMonitoring.reportProcessStatus(messageInformation

          .getChannel(), ProcessState.OK, "{0} archived to {1}", new Object[] { fileName, archiveDir });
    }
  }

  /**
   * Archives a file that could not be sent, through archiveFaulty, with the same reporting of the
   * target directory. Callers pass the message of the failed attempt.
   */
  private void archiveFaultySFTPFile(MessageInformation messageInformation, ArchiverSFTP archiverSFTP, String fileName, String home, SSHConnection con, Message msg) throws ArchiverException {
    if (archiverSFTP != null) {
      archiverSFTP.archiveFaulty(msg, fileName, home, con, messageInformation, this.cfg_);
      String archiveDir = archiverSFTP.getArchiveDir();
      if (archiveDir == null) {
        try {
          archiveDir = con.pwd();
        } catch (SftpException e) {
          ChannelMonitoring.reportProcessStatus(messageInformation
              .getChannel(), ProcessState.ERROR, "An error occured while sending command pwd to SFTP server. It will be ignored since this command was not so important at this stage.", new Object[0]);


          archiveDir = "~";
        }
      }
      ChannelMonitoring.reportProcessStatus(messageInformation

          .getChannel(), ProcessState.OK, "{0} archived to {1}", new Object[] { fileName, archiveDir });
    }
  }

  /**
   * Fills msg with delivery semantics, the main payload, optional dynamic properties and
   * attachments, then hands it to the module processor. Under "be" the response is written back to
   * the server. Any exception, including a failed response write, is reported FATAL and rethrown
   * as MessagingException; the callers catch that type to roll back and archive the file as
   * faulty.
   */
  private void sendMessageFromSftp(byte[] file, FAttributes fileAtts, HashMap<String, AttachmentFile> attachments, Channel channel, SSHConnection con, String home, Message msg, boolean specialFileHandling, String specialFileStorageLocation) throws MessagingException {
    String SIGNATURE = "sendMessageFromSftp(byte[] file, FAttributes fileAtts, HashMap attachments, Channel channel, Connection con, String home)";
    TRACE.entering(SIGNATURE, new Object[] { file, fileAtts, channel, con, home });

    try {
      MessageKey amk = msg.getMessageKey();

      // A connection without a fingerprint check adds this warning to every message it sends.
      if (!con.isFingerprintCheckOn()) {
        Audit.addAuditLogEntry(amk, AuditLogStatus.WARNING, "fingerprint in the channel is *. Bypassing the fingerprint check");

        TRACE.warningT(SIGNATURE, "fingerprint in the channel is *. Bypassing the fingerprint check");
      }

      // "be" maps to BestEffort and "eoio" to ExactlyOnceInOrder with a sequence ID; any other
      // value, or a missing setting, falls through to ExactlyOnce.
      String channelDeliverySemantics = this.propHandler.getPropertyValueAsString("deliverySemantics");
      if (channelDeliverySemantics.equals("be")) {
        msg.setDeliverySemantics(DeliverySemantics.BestEffort);
      } else if (channelDeliverySemantics.equals("eoio")) {
        msg.setDeliverySemantics(DeliverySemantics.ExactlyOnceInOrder);
        String sequenceConfig = this.propHandler.getPropertyValueAsString("eoio.sequenceId");
        String sequence = null;
        // A configured sequence ID loses all whitespace and is upper-cased; without one, the
        // channel name is used. Either way it is cut to 16 characters. For example, "my seq id
        // 123456789" becomes "MYSEQID123456789", and a channel "SFTP_Sender_Channel_01" gives
        // "SFTP_SENDER_CHAN".
        if (sequenceConfig != null && sequenceConfig.trim().length() > 0) {
          sequence = sequenceConfig.replaceAll("\\s", "").toUpperCase();
        } else {
          sequence = channel.getChannelName().toUpperCase();
        }
        msg.setSequenceId((sequence.length() <= 16) ? sequence : sequence.substring(0, 16));
      } else {
        msg.setDeliverySemantics(DeliverySemantics.ExactlyOnce);
      }

      XMLPayload payload = msg.createXMLPayload();
      // In bypass mode the main payload is the metadata XML that points at the local copy, not the
      // file content.
      if (specialFileHandling) {
        byte[] fileContent = createMetaDataAsFileContent(fileAtts, home, specialFileStorageLocation);
        payload.setContent(fileContent);
      } else {
        payload.setContent(file);
      }

      payload.setContentType(ProcessingUtil.getMimeType(file));
      payload.setName(new String(fileAtts.getFilename().getBytes("UTF-8")));

      payload.setDescription("A file from the SFTP Server");
      // Each property is set only if its own flag is on, all under the configured namespace. For
      // example, FileSize is the byte count as decimal text and MTime the attribute's
      // modification-time integer.
      if (this.propHandler.getPropertyValueAsBoolean("asma.in")) {
        String nameSpace = this.propHandler.getPropertyValueAsString("asma.in.namespace");
        if (this.propHandler.getPropertyValueAsBoolean("asma.in.file")) {
          msg.setMessageProperty(new MessagePropertyKey("FileName", nameSpace), new String(fileAtts
                .getFilename().getBytes("UTF-8")));
        }
        if (this.propHandler.getPropertyValueAsBoolean("asma.in.dir")) {
          msg.setMessageProperty(new MessagePropertyKey("Directory", nameSpace), new String(fileAtts
                .getFilePath().getBytes("UTF-8")));
        }

        if (this.propHandler.getPropertyValueAsBoolean("asma.in.host")) {
          msg.setMessageProperty(new MessagePropertyKey("SftpHost", nameSpace), this.propHandler
              .getPropertyValueAsString("serverhost"));
        }

        if (this.propHandler.getPropertyValueAsBoolean("asma.in.size")) {
          msg.setMessageProperty(new MessagePropertyKey("FileSize", nameSpace), (new Long(fileAtts
                .getSize())).toString());
        }

        if (this.propHandler.getPropertyValueAsBoolean("asma.in.time")) {
          msg.setMessageProperty(new MessagePropertyKey("MTime", nameSpace), (new Integer(fileAtts
                .getMtime())).toString());
        }
      }

      msg.setDocument(payload);
      // In bypass mode an attachment is sent as metadata for its local copy. An empty attachment
      // is dropped only when emptyFileHandling is "empty.noMessage" and the attachment is
      // optional. Null bytes give a "Could not find" warning and no attachment; otherwise it is
      // attached with a detected content type.
      Iterator<String> attachKeyIt = attachments.keySet().iterator();
      while (attachKeyIt.hasNext()) {
        String key = attachKeyIt.next();
        AttachmentFile attachmentFile = attachments.get(key);
        byte[] attachmentFileBytes = null;
        if (!specialFileHandling) {
          attachmentFileBytes = attachmentFile.getBytes();
        } else {
          attachmentFileBytes = createMetaDataAsFileContent(attachmentFile.getSftpAttributes(), home, attachmentFile

              .getLocalFileName());
        }
        if (attachmentFileBytes != null) {
          if (attachmentFileBytes.length == 0) {
            String emptyHandling = this.propHandler.getPropertyValueAsString("emptyFileHandling");
            if (emptyHandling.equals("empty.noMessage") && attachmentFile
              .isOptional()) {
              Audit.addAuditLogEntry(amk, AuditLogStatus.WARNING, "Attachmentfile " + attachmentFile
                  .getFilename() + " is empty and will not be send.");




              continue;
            }
          }
          Payload attachPayload = msg.createPayload();
          attachPayload.setName(new String(attachmentFile.getFilename().getBytes("UTF-8")));

          attachPayload.setContent(attachmentFileBytes);
          attachPayload.setContentType(ProcessingUtil.getMimeType(attachmentFileBytes));
          msg.addAttachment(attachPayload);
          continue;
        }
        Audit.addAuditLogEntry(amk, AuditLogStatus.WARNING, "Could not find attachment {0}", new Object[] { key });
      }


      ChannelMonitoring.reportProcessStatus(channel, ProcessState.OK, msg, "Sending XI Message to Moduleprocessor", new Object[0]);


      // The message travels as the principal data of ModuleData. A ModuleException comes back as
      // ReceiptException, which the catch below turns into a MessagingException.
      ModuleData md = new ModuleData();
      md.setPrincipalData(msg);
      ModuleData result = sendMessageToModuleProcessor(channel, md, this.propWaitNum);
      // Only best-effort delivery expects a response here. Its main payload is stored on the
      // server, in be.responseDir normalized against home; a principal that is not a Message is
      // only traced.
      if (channelDeliverySemantics.equals("be")) {
        Object principal = result.getPrincipalData();
        if (principal instanceof Message) {
          Message response = (Message)principal;
          TRACE.debugT(SIGNATURE, XIAdapterCategories.CONNECT_AF, "Got back a response message. ID/FP/FS/TP/TS/IF/IFNS/Class: {0}/{1}/{2}/{3}/{4}/{5}/{6}/{7}", new Object[] {

                response.getMessageId(), response
                .getFromParty().toString(), response
                .getFromService().toString(), response
                .getToParty().toString(), response
                .getToService().toString(), response

                .getAction().getName(), response
                .getAction().getType(), response
                .getMessageClass().toString() });








          XMLPayload resp_payload = response.getDocument();
          byte[] resp_content = resp_payload.getContent();

          // The extension is placed before the last dot of the file name. For example,
          // "orders.csv" with "_resp" gives "orders_resp.csv", "a.b.csv" gives "a.b_resp.csv", and
          // "orders" without a dot gives "orders_resp".
          int pointIndex = fileAtts.getFilename().lastIndexOf('.');
          String extension = this.propHandler.getPropertyValueAsString("be.responseExtension");
          String responseFilename = "";
          if (pointIndex != -1) {
            responseFilename = fileAtts.getFilename().substring(0, pointIndex);
            responseFilename = responseFilename + extension;
            responseFilename = responseFilename + fileAtts
              .getFilename().substring(pointIndex);
          } else {
            responseFilename = fileAtts.getFilename() + extension;
          }

          String responseDir = this.propHandler.getPropertyValueAsString("be.responseDir");
          responseDir = ProcessingUtil.normalizePath(responseDir, home);

          storeSyncResponse(responseFilename, responseDir, resp_content, new MessageInformation(msg, channel));
        } else {


          TRACE.errorT(SIGNATURE, XIAdapterCategories.CONNECT_AF, "Received not a XI message as response. Class is: {0}", new Object[] { principal

                .getClass().getName() });
        }
      }

      TRACE.exiting(SIGNATURE);
    } catch (Exception ex) {
      TRACE.catching(SIGNATURE, ex);
      // The exception's message is preferred when it is non-empty; otherwise toString is used, so
      // the report is never empty.
      TRACE.errorT(SIGNATURE, "Received exception: " + ex.getMessage());
      String message = ex.toString();
      if (ex.getMessage() != null && !"".equals(ex.getMessage())) {
        message = ex.getMessage();
      }
      ChannelMonitoring.reportProcessStatus(channel, ProcessState.FATAL, "Error while sending message: {0} ", new Object[] { message });


      throw new MessagingException("Error while sending message: " + message, ex);
    }
  }

  /**
   * Builds the XML that replaces the file content in bypass mode. It holds the configured
   * directory normalized against home, the local target path, the size, the file name, and the
   * current time as yyyy/MM/dd HH:mm:ss in the default time zone. On a PropertyHandlerException
   * the stack trace is printed and null is returned.
   */
  private byte[] createMetaDataAsFileContent(FAttributes fileAtts, String home, String specialFileStorageLocation) {
    String tragetFilePath = specialFileStorageLocation;
    Date date = new Date();
    DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    byte[] modifiedFileContent = null;
    try {
      String path = this.propHandler.getPropertyValueAsString("fileDirectory");
      path = ProcessingUtil.normalizePath(path, home);
      // Values are escaped before they are joined into the XML, so names containing '<' or '&'
      // still give valid XML.
      String metaData = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n\t<TransferredFileMetaData>\n\t\t<SourceFileLocation>" + escapeXml(path) + "</SourceFileLocation>\n\t\t<TargetFileLocation>" + escapeXml(tragetFilePath) + "</TargetFileLocation>\n\t\t<FileSizeInbytes>" + fileAtts


          .getSize() + "</FileSizeInbytes>\n\t\t<SourceFileName>" + escapeXml(fileAtts



          .getFilename()) + "</SourceFileName>\n\t\t<TimeOfCreation>" + dateFormat


          .format(date) + "</TimeOfCreation>\n\t</TransferredFileMetaData>";
      // The XML text is turned into bytes with the platform default charset.
      modifiedFileContent = metaData.getBytes();


      return modifiedFileContent;
    }
    catch (PropertyHandlerException e) {
      e.printStackTrace();


      return modifiedFileContent;
    }
  }
  /**
   * Escapes & first, so the entities produced by the later replacements are not escaped again; for
   * example, "a<b&c" becomes "a&lt;b&amp;c". Null is returned unchanged, which string
   * concatenation then writes as the text "null".
   */
  private static String escapeXml(String value) {
    if (value == null) {
      return null;
    }
    return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }

  /**
   * Writes a best-effort response over a separate connection, so the polling connection keeps its
   * current directory. The directory is checked with cd and stat first, and any failure there is
   * reported as a missing directory. The path is directory plus file name with no separator added,
   * so the directory must already end with one. Success or failure is audited on the original
   * message, the exception is rethrown, and the connection is always closed.
   */
  private void storeSyncResponse(String fileName, String directory, byte[] content, MessageInformation messageInformation) throws Exception {
    String SIGNATURE = "storeSyncResponse(String fileName, String directory, byte[] content, Channel channel";
    TRACE.entering(SIGNATURE, new Object[] { fileName, directory, content });
    SSHConnection con = null;
    try {
      con = getConnection(messageInformation.getChannel(), this.cfg_);
      String absoluteFilepath = directory + fileName;

      try {
        con.cd(directory, this.cfg_.getIgnoreErrorOnCD());
        con.stat(directory);
      } catch (Exception e) {
        throw new Exception("Directory " + directory + " does not exists.", e);
      }
      // Mode.Overwrite replaces a response file that already exists under the same name.
      con.send(content, absoluteFilepath, new ChannelSftpProgressMonitor(messageInformation), Mode.Overwrite, this.cfg_

          .getSkipRemoteDirCheck());


      String logMsg = "Stored Best Effort response to {0}.";
      Object[] logObjects = { absoluteFilepath };
      this.audit.addAuditLogEntry(messageInformation.getMessage().getMessageKey(), AuditLogStatus.SUCCESS, logMsg, logObjects);


      ChannelMonitoring.reportProcessStatus(messageInformation.getChannel(), ProcessState.OK, logMsg, logObjects);

    }
    catch (Exception e) {
      String logMsg = "Storing response {0} to {1} failed: {2}";
      Object[] logObjects = { fileName, directory, e.getMessage() };
      this.audit.addAuditLogEntry(messageInformation.getMessage().getMessageKey(), AuditLogStatus.ERROR, logMsg, logObjects);


      ChannelMonitoring.reportProcessStatus(messageInformation.getChannel(), ProcessState.FATAL, logMsg, logObjects);



      TRACE.catching(SIGNATURE, e);
      TRACE.throwing(SIGNATURE, e);
      throw e;
    } finally {
      if (con != null) {
        con.disconnect();
      }
      TRACE.exiting(SIGNATURE);
    }
  }

  /**
   * Passes the message to the module processor for the channel's object ID, with the given retry
   * count and propWaitTime. A ModuleException is reported FATAL, showing its cause when there is
   * one, and rethrown as ReceiptException.
   */
  private ModuleData sendMessageToModuleProcessor(Channel channel, ModuleData moduleData, int numRetries) throws ReceiptException {
    String methodName = "sendMessageToModuleProcessor(ModuleData moduleData, Channel channel)";
    try {
      ModuleData result = ModuleProcessorFactory.getModuleProcessor(true, numRetries, this.propWaitTime).process(channel

          .getObjectId(), moduleData);
      return result;
    } catch (ModuleException e) {
      TRACE.catching("sendMessageToModuleProcessor(ModuleData moduleData, Channel channel)", e);
      Throwable cause = e.getCause();
      if (cause != null) {
        ChannelMonitoring.reportProcessStatus(channel, ProcessState.FATAL, "Error: {0}", new Object[] { cause });


        throw new ReceiptException("Cannot send message to module processor " + e, e);
      }

      ChannelMonitoring.reportProcessStatus(channel, ProcessState.FATAL, "Cannot send message to module processor: {0}", new Object[] { e });





      throw new ReceiptException("Cannot send message to module processor " + e, e);
    }
  }

  /**
   * Returns null for "be", so best-effort sends run without a transaction; any other delivery
   * value begins one. Callers commit or roll back only when the ticket is non-null.
   */
  private TxTicket createTransaction(String qos) throws TxManagerException {
    if (!(qos.equals("be") ? true : false)) {
      TxManager txManager = TxManagerFactory.getInstance().getTxManager();
      return txManager.beginTransaction();
    }

    return null;
  }

  private void commitTransaction(TxTicket ticket) throws TxManagerException {
    TxManager txManager = TxManagerFactory.getInstance().getTxManager();
    txManager.commit(ticket);
  }

  private void rollbackTransaction(TxTicket ticket) throws TxManagerException {
    TxManager txManager = TxManagerFactory.getInstance().getTxManager();
    txManager.rollback(ticket);
  }

  /**
   * True only while invoke is running, since invoke sets myThread_ on entry and clears it in its
   * finally block.
   */
  public boolean isRunning() {
    String SIGNATURE = "isRunning()";
    TRACE.entering("isRunning()");

    boolean result = (this.myThread_ != null);
    TRACE.exiting("isRunning()", new Boolean(result));
    return result;
  }

  /**
   * Asks the current job whether it is scheduled. It reads myJob_, which start sets and stop
   * clears.
   */
  public boolean isJobScheduled() {
    String SIGNATURE = "isJobScheduled()";
    TRACE.entering("isJobScheduled()");

    boolean result = this.myJob_.isScheduled();
    TRACE.exiting("isJobScheduled()", new Boolean(result));
    return result;
  }

  public boolean isJobSubmitted() {
    return this.isJobSubmitted_;
  }

  /**
   * Builds a new SSHConnection for the channel and configuration on each call. The callers in this
   * class disconnect it in a finally block.
   */
  public static SSHConnection getConnection(Channel channel, SftpAdapterConfiguration cfg) throws KeyStoreException, CPAException, IOException, JSchException {
    return new SSHConnection(channel, cfg);
  }

  /**
   * Looks up the binding by the channel's object ID. createMessage takes the message parties,
   * services and action from it.
   */
  public static Binding getBinding(Channel channel) throws CPAChannelStoppedException, CPAException {
    return CPAFactory.getInstance().getLookupManager().getBindingByChannelId(channel.getObjectId());
  }

  /**
   * Deletes the local main file and each attachment's local copy when the file exists; a null name
   * is skipped. The result of each delete is only traced, so a file that cannot be deleted does
   * not stop the others.
   */
  private void deleteLocalFiles(String mainFile, Map<String, AttachmentFile> attachments) {
    String SIGNATURE = "deleteLocalFiles(String mainFile, Map<String, AttachmentFile> attachments)";
    TRACE.entering("deleteLocalFiles(String mainFile, Map<String, AttachmentFile> attachments)");
    if (mainFile != null) {
      File file = new File(mainFile);
      if (file.exists()) {
        boolean deleted = file.delete();
        TRACE.debugT("deleteLocalFiles(String mainFile, Map<String, AttachmentFile> attachments)", "File: " + mainFile + " delete succcess: " + deleted);
      }
    }

    if (attachments != null) {
      for (Map.Entry<String, AttachmentFile> attachmentEntry : attachments.entrySet()) {
        String attachmentFileName = attachmentEntry.getValue().getLocalFileName();
        if (attachmentFileName != null) {
          File file = new File(attachmentFileName);
          if (file.exists()) {
            boolean deleted = file.delete();
            TRACE.debugT("deleteLocalFiles(String mainFile, Map<String, AttachmentFile> attachments)", "File: " + attachmentFileName + " delete succcess: " + deleted);
          }
        }
      }
    }
    TRACE.exiting("deleteLocalFiles(String mainFile, Map<String, AttachmentFile> attachments)");
  }

  /**
   * Appends files from the advanced source table to the list when "advancedSourceFileSelection" is
   * on. A missing property is treated as off. Each row's directory is normalized and added to
   * configuredDirectories so the per-file directory check accepts its files, and it is listed with
   * its own mask and exclusion mask.
   */
  private void addAdvanceFiles(Channel channel, List<FAttributes> files, SSHConnection con, String home, boolean ignoreErrorOnPWD) throws CPAException, IOException, SftpException {
    String SIGNATURE = "Channel channel, List<FAttributes> files, SSHConnection con, String home, boolean ignoreErrorOnPWD";
    TRACE.entering(SIGNATURE);
    boolean advancedFile = false;
    try {
      advancedFile = this.propHandler.getPropertyValueAsBoolean("advancedSourceFileSelection");
    } catch (Exception ex) {
      TRACE.warningT(SIGNATURE, "{0} not present in the current Adapter metadata", new Object[] { "advancedSourceFileSelection" });
    }


    if (advancedFile) {
      TableData advancedSourceTable = channel.getValueAsTable("advancedFileSources");
      for (int i = 0; i < advancedSourceTable.getRowCount(); i++) {
        ChannelMonitoring.reportProcessStatus(channel, ProcessState.OK, "Ignoring errors on pwd: {0}", new Object[] { Boolean.valueOf(ignoreErrorOnPWD) });

        TableData.Row row = advancedSourceTable.getRow(i);
        String advancedSourceDir = row.getFieldValue("advancedSourceDir");
        advancedSourceDir = ProcessingUtil.normalizePath(advancedSourceDir, home);
        this.configuredDirectories.add(advancedSourceDir);

        try {
          ChannelMonitoring.reportProcessStatus(channel, ProcessState.OK, "Listing {0}", new Object[] { advancedSourceDir });

          // A cd failure skips just this row when ignoreCDErrors is set. Otherwise it is rethrown
          // as a RuntimeException, which ends the whole poll in sftpConnection's general catch.
          con.cd(advancedSourceDir, this.cfg_.getIgnoreErrorOnCD());
        } catch (SftpException ex) {
          if (this.propHandler.getPropertyValueAsBoolean("ignoreCDErrors")) {
            TRACE.errorT(SIGNATURE, "cd to {0} failed. May be the directory does not exist. Adapter is configured to ignore individual directory not found errors.", new Object[] { advancedSourceDir });

            ChannelMonitoring.reportProcessStatus(channel, ProcessState.ERROR, "cd to {0} failed. May be the directory does not exist. Adapter is configured to ignore individual directory not found errors.", new Object[] { advancedSourceDir });



            continue;
          }
          throw new RuntimeException(ex.getMessage());
        }

        String advancedSourceMask = row.getFieldValue("advancedSourceFileMask");
        String advancedExclusionMask = row.getFieldValue("advancedSourceExclusionMask");
        // A missing exclusion mask becomes an empty string, matching the empty exclusion mask used
        // for the main directory.
        advancedExclusionMask = (advancedExclusionMask != null) ? advancedExclusionMask : "";
        ArrayList<FAttributes> advancedFileList = ProcessingUtil.listSFTPFiles(channel, con, advancedSourceDir, this.cfg_.getIgnoreErrorOnLS(), this.propHandler, advancedSourceMask, advancedExclusionMask);


        TRACE.infoT(SIGNATURE, "Found " + advancedFileList.size() + " file{0} ", new Object[] { (advancedFileList
                .size() == 1) ? "" : "s" });
        ChannelMonitoring.reportProcessStatus(channel, ProcessState.OK, "Found " + advancedFileList

            .size() + " file {0}", new Object[] { (advancedFileList
              .size() == 1) ? "" : "s" });
        Iterator<FAttributes> advancedIterator = advancedFileList.iterator();
        while (advancedIterator.hasNext()) {
          files.add(advancedIterator.next());
        }
      }
    }
    TRACE.exiting(SIGNATURE, Integer.valueOf(files.size()));
  }

  /**
   * Creates a new message record from the channel binding, using adapter type "SFTP" and its
   * namespace. Each file, chunk or converted document gets its own message from here, so each has
   * its own message key.
   */
  private Message createMessage(Channel channel) throws ResourceException, CPAChannelStoppedException, CPAException {
    String SIGNATURE = "createMessage(Channel channel)";
    TRACE.entering(SIGNATURE);
    XIMessageFactoryImpl mf = null;

    mf = new XIMessageFactoryImpl("SFTP", "http://sap.com/xi/XI/SFTP");

    String fromParty = null;
    String fromService = null;
    String toParty = null;
    String toService = null;
    String action = null;
    String actionNS = null;

    Binding binding = getBinding(channel);
    action = binding.getActionName();


    actionNS = binding.getActionNamespace();


    fromParty = binding.getFromParty();
    fromService = binding.getFromService();
    toParty = binding.getToParty();
    toService = binding.getToService();








    // A null value or the wildcard "*" becomes an empty string for each party, service and action
    // field. For example, a binding whose fromParty is "*" yields a message with an empty sender
    // party.
    if (fromParty == null || fromParty.equals("*")) {
      fromParty = new String("");
    }

    if (fromService == null || fromService.equals("*")) {
      fromService = new String("");
    }

    if (toParty == null || toParty.equals("*")) {
      toParty = new String("");
    }

    if (toService == null || toService.equals("*")) {
      toService = new String("");
    }

    if (action == null || action.equals("*")) {
      action = new String("");
    }

    if (actionNS == null || actionNS.equals("*")) {
      actionNS = new String("");
    }

    Message msg = mf.createMessageRecord(fromParty, toParty, fromService, toService, action, actionNS);


    TRACE.exiting(SIGNATURE);
    return msg;
  }

  /**
   * Does nothing unless "deleteFile" is set. A missing main file is ignored, and any other SFTP
   * error on it is rethrown and ends the poll. Attachment deletion failures are reported FATAL but
   * not rethrown, so the remaining attachments are still tried.
   */
  private void deleteFiles(Channel channel, SSHConnection con, String mainFile, Map<String, AttachmentFile> attachments) throws PropertyHandlerException, IOException, SftpException {

    String SIGNATURE = "deleteFiles(Channel channel, SSHConnection con, String mainFile, Map<String, AttachmentFile> attachments)";
    TRACE.entering(SIGNATURE);
    if (this.propHandler.getPropertyValueAsBoolean("deleteFile")) {
      TRACE.infoT(SIGNATURE, "File \"{0}\" will be deleted after processing.", new Object[] { mainFile });

      try {
        deleteFile(channel, con, mainFile);
      } catch (SftpException e) {
        if (ProcessingUtil.isNoSuchFile(e)) {
          TRACE.infoT(SIGNATURE, "fileName {0} does not exist in the directory, must have been deleted. Hence ignored.", new Object[] { mainFile });
        } else {

          throw e;
        }
      }
      if (attachments != null) {
        Iterator<String> attachKeysIt = attachments.keySet().iterator();
        while (attachKeysIt.hasNext()) {
          String key = attachKeysIt.next();
          AttachmentFile attachmentFile = attachments.get(key);
          try {
            TRACE.infoT(SIGNATURE, "Deleting file \"{0}\" ", new Object[] { mainFile });

            deleteFile(channel, con, attachmentFile.getFilename());
          } catch (SftpException e) {
            if (ProcessingUtil.isNoSuchFile(e)) {
              TRACE.infoT(SIGNATURE, "fileName {0} does not exist in the directory, must have been deleted. Hence ignored.", new Object[] { mainFile });

              continue;
            }
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, "Deleting of file {0} failed: {1}", new Object[] { attachmentFile


                  .getFilename(), e
                  .getMessage() });
            ChannelMonitoring.reportProcessStatus(channel, ProcessState.FATAL, "Deleting of file {0} failed: {1}", new Object[] { attachmentFile

                  .getFilename(), e.getMessage() });
          }
        }
      }
    }
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Archives the main file and attachments locally and on the SFTP server when each is configured.
   * Both archivers stay null in special-handling mode, which makes every call below do nothing. A
   * CPAException while reading a setting only disables that kind of archiving.
   */
  private void archive(Channel channel, boolean isSpecialFileHandling, byte[] file, String fileName, Map<String, AttachmentFile> attachments, Message msg, String home, SSHConnection con) throws ArchiverException {
    String SIGNATURE = "archive(Channel channel, boolean isSpecialFileHandling, byte[] file, String fileName, Map<String, AttachmentFile> attachments, Message msg, String home, SSHConnection con)";
    TRACE.entering(SIGNATURE);
    Archiver archiver = null;
    try {
      if (!isSpecialFileHandling &&
        this.propHandler.getPropertyValueAsBoolean("msg.archive")) {
        archiver = Archiver.getInstance(this.propHandler.getPropertyValueAsString("msg.archive.path"), this.propHandler, channel

            .getObjectId());
        TRACE.infoT(SIGNATURE, "Archiving path for PI server: " + this.propHandler.getPropertyValueAsString("msg.archive.path"));
      }


    }
    catch (CPAException e) {
      TRACE.warningT(SIGNATURE, "Metadat not updated. Local archiving is disabled: " + e);
    }

    ArchiverSFTP archiverSFTP = null;
    try {
      if (!isSpecialFileHandling &&
        this.propHandler.getPropertyValueAsBoolean("msg.archive.sftp")) {
        archiverSFTP = ArchiverSFTP.getInstance(this.propHandler.getPropertyValueAsString("msg.archive.path.sftp"));
        TRACE.infoT(SIGNATURE, "Archiving path for SFTP server: " + this.propHandler
            .getPropertyValueAsString("msg.archive.path.sftp"));
      }


    }
    catch (CPAException e) {
      TRACE.warningT(SIGNATURE, "Metadat not updated. SFTP archiving is disabled: " + e);
    }


    TRACE.infoT(SIGNATURE, "File {0} will be archived on PI server (if configured)", new Object[] { fileName });
    archiveOnPI(channel, archiver, fileName, file, msg);

    TRACE.infoT(SIGNATURE, "File {0} will be archived on SFTP server (if configured)", new Object[] { fileName });
    MessageInformation messageInformationNoMessage = new MessageInformation(channel);

    // Without bytes in bypass mode, the remote copy is archived by name through archiveCopy;
    // otherwise the bytes already read are written.
    if (isSpecialFileHandling) {
      archiveSFTPFile(messageInformationNoMessage, archiverSFTP, fileName, home, con, msg);
    } else {
      archiveSFTPFile(messageInformationNoMessage, archiverSFTP, fileName, file, home, con, msg);
    }
    if (attachments != null) {
      Iterator<String> attachKeysIt = attachments.keySet().iterator();
      while (attachKeysIt.hasNext()) {
        String key = attachKeysIt.next();
        AttachmentFile attachmentFile = attachments.get(key);
        TRACE.infoT(SIGNATURE, "File {0} will be archived on PI server", new Object[] { fileName });
        archiveOnPI(channel, archiver, attachmentFile.getFilename(), attachmentFile.getBytes(), msg);

        TRACE.infoT(SIGNATURE, "File {0} will be archived on SFTP server", new Object[] { fileName });
        if (isSpecialFileHandling) {
          archiveSFTPFile(messageInformationNoMessage, archiverSFTP, attachmentFile

              .getFilename(), home, con, msg); continue;
        }
        archiveSFTPFile(messageInformationNoMessage, archiverSFTP, attachmentFile

            .getFilename(), attachmentFile.getBytes(), home, con, msg);
      }
    }


    TRACE.exiting(SIGNATURE);
  }

  /**
   * Fills chunk until size bytes are read or the stream ends, and returns the number of bytes
   * read; it returns -1 only for a null stream. For example, with size 5242880 and 2097152 bytes
   * left, it returns 2097152; at end of stream it returns 0.
   */
  public static int readChunk(byte[] chunk, InputStream is, int size) throws IOException {
    String SIGNATURE = "readChunk(byte[] chunk, InputStream is, int size)";
    TRACE.entering(SIGNATURE);
    int read = -1;
    int offset = 0;
    if (is != null) {
      while (offset < size && (

        read = is.read(chunk, offset, size - offset)) != -1)
        offset += read;
      TRACE.exiting(SIGNATURE);
      return offset;
    }

    return -1;
  }


  /**
   * Records the file GUID (host, user, attributes) against the message ID, unless an entry already
   * exists. The entry's expiry is now plus duplicateCheckPersist minutes; for example, 1440 gives
   * 86400000 ms, one day ahead.
   */
  private void addToIDMapper(String host, FAttributes fileAtts, String msgID) throws UtilException, PropertyHandlerException {
    String SIGNATURE = "addToIDMapper(String host, FAttributes fileAtts, String msgID)";
    TRACE.entering(SIGNATURE);

    String user = this.propHandler.getPropertyValueAsString("userName");
    String fileGUID = ProcessingUtil.buildFileGUID(host, user, fileAtts);
    if (this.messageIDMapper.getMappedId(fileGUID) == null) {
      long duplicateCheckPersist = this.cfg_.getDuplicateCheckPersist();
      long persistDuration = System.currentTimeMillis() + 60000L * duplicateCheckPersist;
      this.messageIDMapper.createIDMap(fileGUID, msgID, persistDuration, false);
    }

    TRACE.exiting(SIGNATURE);
  }

  /**
   * The "ChunkID:" prefix keeps chunk offsets apart from the duplicate-check entry that uses the
   * bare GUID in the same mapper.
   */
  private String getChunkID(String server, String userName, FAttributes fileAtts) {
    return "ChunkID:" + ProcessingUtil.buildFileGUID(server, userName, fileAtts);
  }

  /**
   * Returns the stored byte offset as text, or null when no chunk of this file has been recorded.
   */
  private String checkChunkStatus(String chunkID) {
    String SIGNATURE = "checkChunkStatus(String chunkID)";
    TRACE.entering(SIGNATURE, new Object[] { chunkID });
    if (this.messageIDMapper == null) {
      this.messageIDMapper = MessageIDMapper.getInstance();
    }
    String mapID = this.messageIDMapper.getMappedId(chunkID);
    TRACE.exiting(SIGNATURE);
    return mapID;
  }

  /**
   * Any existing entry is removed before the new one is created, so each chunk ID holds only the
   * latest offset. The expiry is now plus 4320000 ms, 72 minutes, and is renewed with every chunk.
   */
  private void updateChunkStatus(String chunkID, String value) throws UtilException {
    String SIGNATURE = "updateChunkStatus(String chunkID, String value)";
    TRACE.entering(SIGNATURE, new Object[] { chunkID, value });
    if (this.messageIDMapper == null) {
      this.messageIDMapper = MessageIDMapper.getInstance();
    }
    String mapID = this.messageIDMapper.getMappedId(chunkID);
    if (mapID != null) {
      this.messageIDMapper.remove(chunkID);
    }

    long persistDuration = System.currentTimeMillis() + 4320000L;
    this.messageIDMapper.createIDMap(chunkID, value, persistDuration);
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Removes the stored offset once the file has been fully sent.
   */
  private void deleteChunkStatus(String chunkID) {
    String SIGNATURE = "deleteChunkStatus(String chunkID)";
    TRACE.entering(SIGNATURE, new Object[] { chunkID });
    if (this.messageIDMapper == null) {
      this.messageIDMapper = MessageIDMapper.getInstance();
    }
    this.messageIDMapper.remove(chunkID);
    TRACE.exiting(SIGNATURE);
  }

  /**
   * InputStream.skip may skip fewer bytes than asked, so the loop repeats with the remainder until
   * the total reaches skipBytes.
   */
  private void skipBytes(InputStream is, long skipBytes) throws IOException {
    String SIGNATURE = "skipBytes(InputStream is, long skipBytes)";
    TRACE.entering(SIGNATURE);
    long actualSkip = 0L;

    while (actualSkip < skipBytes) {
      long skips = is.skip(skipBytes - actualSkip);
      actualSkip += skips;
      TRACE.debugT(SIGNATURE, "Bytes skipped = " + skips);
    }
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Reads the document name, namespace, rows to skip and recordsets per message, and combines them
   * with the recordset information. Empty values default to 0 rows skipped and -1 recordsets per
   * message; non-numeric text throws NumberFormatException. On a CPAException it returns null
   * after a warning.
   */
  private DocumentInformation prepareDocumentInformation(Channel channel) throws DocumentException, RecordsetException, SegmentException {

    String SIGNATURE = "prepareDocumentInformation(Channel channel)";
    TRACE.entering(SIGNATURE);

    DocumentInformation docInfo = null;
    try {
      String documentName = channel.getValueAsString("xml.documentName");
      String documentNS = channel.getValueAsString("xml.documentNamespace");
      String offsetStr = channel.getValueAsString("xml.documentSkipFirstRows");
      int offset = 0;
      if (offsetStr != null && !"".equals(offsetStr)) {
        offset = Integer.parseInt(offsetStr);
      }

      String recPerMsg = channel.getValueAsString("xml.recordsetsPerMessage");
      int recordsetCount = -1;
      if (recPerMsg != null && !"".equals(recPerMsg)) {
        recordsetCount = Integer.parseInt(recPerMsg);
      }

      RecordsetInformation rsInfo = prepareRecordsetInformation(channel);

      docInfo = new DocumentInformation(documentName, documentNS, offset, rsInfo, recordsetCount);
    } catch (CPAException e) {
      TRACE.warningT(SIGNATURE, "Unable to read Conversion Parameters. Please check the adapter metadata. Error: " + e);
    }


    TRACE.exiting(SIGNATURE);
    return docInfo;
  }

  /**
   * Builds the recordset information from the structure string. On a CPAException it returns null
   * after a warning.
   */
  private RecordsetInformation prepareRecordsetInformation(Channel channel) throws RecordsetException, SegmentException {

    String SIGNATURE = "prepareRecordsetInformation(Channel channel)";
    TRACE.entering(SIGNATURE);

    RecordsetInformation rsInfo = null;
    try {
      String recordsetName = channel.getValueAsString("xml.recordsetName");
      String recordsetNamespace = channel.getValueAsString("xml.recordsetNamespace");
      String structure = channel.getValueAsString("xml.recordsetStructure");

      rsInfo = new RecordsetInformation(recordsetName, recordsetNamespace, structure, RecordsetInformation.RECORDSET_SEQUENCE_DEFAULT);

      Map<String, Integer> segments = new LinkedHashMap<>();

      // The structure alternates segment name and count, and "*" is stored as -1. For example,
      // "Header,1,Item,*" gives Header→1 and Item→-1, and the LinkedHashMap keeps that order. An
      // odd number of parts throws ArrayIndexOutOfBoundsException at i + 1.
      String[] structParts = structure.split(",");
      for (int i = 0; i < structParts.length; i += 2) {
        segments.put(structParts[i].trim(), "*".equals(structParts[i + 1]) ? Integer.valueOf(-1) : Integer.valueOf(Integer.parseInt(structParts[i + 1])));
      }

      rsInfo.setIgnoreRecordsetName(addSegmentsInfo(channel, segments, rsInfo
          .getSegmentsInfo()));
    } catch (CPAException e) {
      TRACE.warningT(SIGNATURE, "Unable to read Conversion Parameters. Please check the adapter metadata. Error: " + e);
    }

    TRACE.exiting(SIGNATURE);
    return rsInfo;
  }

  /**
   * Collects the conversion table into per-segment parameter maps, then adds one
   * SegmentInformation per segment in structure order. It returns the "ignoreRecordsetName" flag,
   * which defaults to false.
   */
  private boolean addSegmentsInfo(Channel channel, Map<String, Integer> segments, List<SegmentInformation> segInfos) throws SegmentException {

    String SIGNATURE = "addSegmentsInfo(Channel channel, Map<String, Integer> segments, List<SegmentInformation> segInfos)";
    TRACE.entering(SIGNATURE);

    boolean ignoreRecordsetName = false;
    try {
      TableData table = channel.getValueAsTable("file.conversionParameters");
      Map<String, Map<String, String>> conversionParams = new HashMap<>();

      for (String segName : segments.keySet()) {
        Map<String, String> params = new HashMap<>();
        conversionParams.put(segName, params);
      }

      for (int i = 0; i < table.getRowCount(); i++) {
        TableData.Row row = table.getRow(i);
        String field = row.getFieldValue("file.addConvParamName");
        String value = row.getFieldValue("file.addConvParamValue");
        if ("ignoreRecordsetName".equals(field)) {
          ignoreRecordsetName = Boolean.parseBoolean(value); continue;
        }
        // Names must have exactly one dot and a known segment before it. For example,
        // "Item.fieldSeparator" with value "," sets fieldSeparator for Item; names like
        // "Unknown.x" or "a.b.c" are ignored.
        String[] fields = field.split("\\.");
        if (fields.length == 2) {
          Map<String, String> params = conversionParams.get(fields[0]);
          if (params != null) {
            params.put(fields[1], value.trim());
          }
        }
      }

      for (String segName : segments.keySet()) {
        Map<String, String> params = conversionParams.get(segName);
        String fieldString = params.get("fieldNames");
        String keyFieldName = channel.getValueAsString("xml.keyfieldName");
        // Each segment gets the same key field name from the channel, and the count from the
        // structure string, where -1 stands for "*".
        int count = segments.get(segName);
        SegmentInformation segmentInfo = new SegmentInformation(segName, fieldString, keyFieldName, count);
        segInfos.add(segmentInfo);
        addSegmentSettings(segmentInfo, params);
      }
    } catch (CPAException e) {
      TRACE.warningT(SIGNATURE, "Unable to read Conversion Parameters. Please check the adapter metadata. Error: " + e);
    }

    TRACE.exiting(SIGNATURE);
    return ignoreRecordsetName;
  }

  /**
   * Copies the segment's conversion parameters into segInfo. Unset values take these defaults:
   * additionalLastFields and missingLastFields "ignore", enclosureConversion "YES",
   * fieldContentFormatting "trim", fieldFixedLengthType "char", keepIncompleteFields "NO",
   * keyFieldInStructure "add". The three separators go through replaceHexChars; the other settings
   * pass through as given, null included.
   */
  private void addSegmentSettings(SegmentInformation segInfo, Map<String, String> params) {

    String value = params.get("additionalLastFields");
    segInfo.setAdditionalLastField((value == null) ? "ignore" : value);

    segInfo.setBeginSeparator(replaceHexChars(params.get("beginSeparator")));

    segInfo.setBeginSepFieldName(params.get("addBeginSeparatorAsField"));

    value = params.get("enclosureConversion");
    segInfo.setDoEnclosureConversion((value == null) ? "YES" : value);

    segInfo.setEnclosureEndSign(params.get("enclosureSignEnd"));

    segInfo.setEnclosureSign(params.get("enclosureSign"));

    segInfo.setEnclosureSignEndEsc(params.get("enclosureSignEndEscape"));

    segInfo.setEnclosureSignEsc(params.get("enclosureSignEscape"));

    segInfo.setEndSeparator(replaceHexChars(params.get("endSeparator")));

    segInfo.setEndSepFieldName(params.get("addEndSeparatorAsField"));

    value = params.get("fieldContentFormatting");
    segInfo.setFieldFormatting((value == null) ? "trim" : value);

    segInfo.setFieldSeparator(replaceHexChars(params.get("fieldSeparator")));

    segInfo.setFixedFieldLengths(params.get("fieldFixedLengths"));

    value = params.get("fieldFixedLengthType");
    segInfo.setFixedFieldLengthType((value == null) ? "char" : value);

    value = params.get("keepIncompleteFields");
    segInfo.setKeepIncompleteField((value == null) ? "NO" : value);

    value = params.get("keyFieldInStructure");
    segInfo.setKeyFieldInStruct((value == null) ? "add" : value);

    segInfo.setKeyFieldValue(params.get("keyFieldValue"));

    value = params.get("missingLastFields");
    segInfo.setMissingLastField((value == null) ? "ignore" : value);
  }

  /**
   * Returns null, empty text and text without "'0x" unchanged. Otherwise each quoted hex code is
   * replaced by the character of that byte, decoded with the platform default charset, and the
   * text around it is kept.
   */
  private String replaceHexChars(String str) {
    int ind = 0;
    if (str == null || str.length() <= 0 || str
      .indexOf("'0x") == -1)
      return str;
    String helper = "";

    // Replaces each '0xHH' sequence with the byte it denotes
    while ((ind = str.indexOf("'0x")) != -1) {
      // The two characters after "'0x" are parsed as hex, and six characters (quote, 0x, two
      // digits, closing quote) are consumed. For example, "a'0x09'b" gives "a", a tab character,
      // then "b". Byte.parseByte accepts only codes up to 7F; larger codes throw
      // NumberFormatException.
      String charVal = str.substring(ind + 3, ind + 5);
      byte[] sepVal = new byte[1];
      sepVal[0] = Byte.parseByte(charVal, 16);
      helper = helper + str.substring(0, ind) + new String(sepVal);
      // When the code ends the string, nothing is left to scan and the loop stops with an empty
      // remainder.
      if (str.length() > ind + 6) {
        str = str.substring(ind + 6);
      } else {
        str = "";
      }
    }
    str = helper + str;

    return str;
  }
}
