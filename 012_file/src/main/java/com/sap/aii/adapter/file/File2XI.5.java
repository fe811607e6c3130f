package com.sap.aii.adapter.file;

import com.sap.aii.adapter.file.configuration.File2XIConfiguration;
import com.sap.aii.adapter.file.configuration.FileAdapterConfiguration;
import com.sap.aii.adapter.file.ftp.FTPCl;
import com.sap.aii.adapter.file.ftp.FTPEx;
import com.sap.aii.adapter.file.io.CountingInputStream;
import com.sap.aii.adapter.file.io.FileHandle;
import com.sap.aii.adapter.file.io.MaxSizeInputStream;
import com.sap.aii.adapter.file.monitoring.File2XIAlertContextInformation;
import com.sap.aii.adapter.file.util.AAMAwareException;
import com.sap.aii.adapter.file.util.AuditLog;
import com.sap.aii.adapter.file.util.OSCommand;
import com.sap.aii.af.lib.mp.module.ModuleException;
import com.sap.aii.af.lib.scheduler.Task;
import com.sap.aii.af.lib.trace.Category;
import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.af.lib.util.io.StreamConnector;
import com.sap.aii.af.lib.util.system.ThreadUtil;
import com.sap.aii.af.sdk.xi.lang.Binary;
import com.sap.aii.af.sdk.xi.lang.BinaryBufferInputStream;
import com.sap.aii.af.service.administration.api.monitoring.ChannelDirection;
import com.sap.aii.af.service.administration.api.monitoring.MonitoringManagerFactory;
import com.sap.aii.af.service.administration.api.monitoring.ProcessState;
import com.sap.aii.af.service.auditlog.Audit;
import com.sap.aii.af.service.pmi.PMI;
import com.sap.aii.af.service.util.adapterstatus.StatusMonitor;
import com.sap.aii.af.service.util.transaction.api.TxManager;
import com.sap.aii.af.service.util.transaction.api.TxManagerException;
import com.sap.aii.af.service.util.transaction.api.TxTicket;
import com.sap.aii.af.service.watchdog.Observable;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.engine.frame.core.locking.LockException;
import com.sap.engine.frame.core.locking.TechnicalLockException;
import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus;
import com.sap.engine.interfaces.messaging.api.exception.DuplicateMessageException;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.api.pmi.ProcessingMode;
import com.sap.guid.GUIDFormatException;
import com.sap.guid.GUIDVersionException;
import com.sap.guid.IGUID;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.text.ParseException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * The sender side of the file adapter for FTP sources. A polling round locks, reads, sends and
 * confirms each file, and uses an id log for exactly-once delivery and for resuming files that are
 * split into several messages.
 */
public class File2XI implements AdapterSender, Observable, Task
{
  /**
   * @see com.sap.aii.af.lib.trace.MessageTrace
   */
  private final static MessageTrace TRACE = new MessageTrace(
      "$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_file_service/psrv/api/com/sap/aii/adapter/file/File2XI.java#3 $");

  /**
   * The category for trace output. The default is {@link Categories#FILE}.
   */
  private static Category CATEGORY = Categories.FILE;

  /**
   * The key of the message under way. It is cleared once the message is sent or found to be a
   * duplicate.
   */
  private MessageKey initialPmk;
  private HashWrapper idLog;
  private File2XIConfiguration cfg_;
  private boolean running;
  /**
   * True when the current part got a newly created GUID. It decides how a duplicate key is
   * handled.
   */
  private boolean isNewGuid;
  /**
   * Set by any failure in the round. It makes the round end after the current file.
   */
  private boolean anythingFailed;
  private boolean conversionError_;
  private StatusMonitor statusHistory_;
  private File2XIAlertContextInformation alertCtx_;
  private Conversion conv;
  private long _chunkCurrentPosition;
  private FTPCl ftpClient;
  /**
   * The file currently being processed; it is set before its lock is taken.
   */
  private FileHandle DupFileInProcess = null;
  MonitoringManagerFactory monitoringStatus = MonitoringManagerFactory.getInstance();

  /**
   * The id log entry for one file: the message GUID, whether more parts follow, and the position
   * from which reading resumes.
   */
  static class EOInformation implements Serializable
  {
    public String          guid;
    public boolean         pending;
    public long            lineToken;
    public IGUID           guidObj;

    /**
     * A new entry starts with no pending part and position 0.
     */
    EOInformation(IGUID guid)
    {
      guidObj = guid;
      this.guid = guid.toString();
      pending = false;
      lineToken = 0;
    }

    EOInformation(IGUID guid, boolean pending, long token)
    {
      guidObj = guid;
      this.guid = guid.toString();
      this.pending = pending;
      lineToken = token;
    }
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
                          if (TRACE.beLogged(100))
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
                          if (TRACE.beLogged(100))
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

      if (TRACE.beLogged(200))
        TRACE.exiting(SIGNATURE, new Integer(processedFileCount));
    }
    return processedFileCount;
  }
}
