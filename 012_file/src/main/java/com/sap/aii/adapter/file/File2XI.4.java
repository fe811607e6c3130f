package com.sap.aii.adapter.file;

import com.sap.aii.adapter.file.configuration.File2XIConfiguration;
import com.sap.aii.adapter.file.configuration.FileAdapterConfiguration;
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
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeMap;

/**
 * Sender side of the file adapter: polls files, sends their content as messages and confirms them
 * (delete, read-only, archive or test mode).
 */
public class File2XI implements AdapterSender, Observable, Task {

    private static final MessageTrace TRACE = new MessageTrace("$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_file_service/psrv/api/com/sap/aii/adapter/file/File2XI.java#3 $");

    private static Category CATEGORY = Categories.FILE;

    private MessageKey initialPmk;
    private HashWrapper idLog;
    private File2XIConfiguration cfg_;
    private boolean running;
    private boolean isNewGuid;
    private boolean anythingFailed;
    private boolean conversionError_;

    private StatusMonitor statusHistory_;

    private File2XIAlertContextInformation alertCtx_;

    private SimpleDateFormat dtFormatter;

    /**
     * Formats the date portion of the eoKey.
     */
    private SimpleDateFormat EO_KEY_DATE_FORMAT;

    private Conversion conv;

    // for chunking: file position of last converted data
    private long _chunkCurrentPosition;
    // for multiple payload support: file handles of attached files
    private FileHandle[] attachedFiles_;
    /**
     * For tracking current file in process.
     */
    private FileHandle DupFileInProcess = null;

    MonitoringManagerFactory monitoringStatus = MonitoringManagerFactory.getInstance();

    /**
     * Class holding identification information associated with an <code>eoKey</code>. The class
     * contains the <code>IGUID</code> stored for the <code>eoKey</code> (as either <code>String</code> or
     * <code>IGUID</code>).
     *
     */
    static class EOInformation implements Serializable {
        /**
         * String representation of the GUID stored for this EOKey
         */
        public String guid;
        /**
         * Flag indicating if the stored status was PENDING, i.e. no processing results are available
         */
        public boolean pending;
        /**
         * If the stored status is PENDING, the lineToken property contains the byte position of the file to
         * continue with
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
                        fileInProcess = (FileHandle) filesListtobeProcessed.get(it.next());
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
                                        if (TRACE.beLogged(100)) {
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
                                        if (TRACE.beLogged(100)) {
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
                                if (TRACE.beLogged(100)) {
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
            if (TRACE.beLogged(200)) {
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

        if (TRACE.beLogged(200)) {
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

        if (TRACE.beLogged(200)) {
            TRACE.exiting(SIGNATURE, key);
        }

        return key;
    }

}
