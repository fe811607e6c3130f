package com.sap.aii.adapter.file;

import com.sap.aii.adapter.file.configuration.File2XIConfiguration;
import com.sap.aii.adapter.file.ftp.FTPCl;
import com.sap.aii.adapter.file.ftp.FTPEx;
import com.sap.aii.adapter.file.io.FileHandle;
import com.sap.aii.adapter.file.monitoring.File2XIAlertContextInformation;
import com.sap.aii.adapter.file.util.AAMAwareException;
import com.sap.aii.adapter.file.util.RetryAwareSchedule;
import com.sap.aii.adapter.file.util.locking.LockManager;
import com.sap.aii.af.lib.scheduler.Job;
import com.sap.aii.af.lib.scheduler.Task;
import com.sap.aii.af.lib.scheduler.TaskException;
import com.sap.aii.af.lib.trace.Category;
import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.af.lib.util.system.ThreadUtil;
import com.sap.aii.af.service.administration.api.cpa.CPAChannelStoppedException;
import com.sap.aii.af.service.administration.api.cpa.CPAFactory;
import com.sap.aii.af.service.administration.api.monitoring.ChannelDirection;
import com.sap.aii.af.service.administration.api.monitoring.MonitoringManagerFactory;
import com.sap.aii.af.service.administration.api.monitoring.ProcessState;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.util.adapterstatus.StatusMonitor;
import com.sap.aii.af.service.util.transaction.api.TxManager;
import com.sap.aii.af.service.util.transaction.api.TxManagerFactory;
import com.sap.aii.af.service.watchdog.Observable;
import com.sap.aii.af.service.watchdog.Watchdog;
import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.cluster.ClusterElement;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import java.util.ArrayList;

/**
 * Sender side of the file channel: polls local directories or an FTP server on a schedule and
 * hands the files found to processing.
 */
public class File2XI implements AdapterSender, Observable, Task {

    private static final MessageTrace TRACE = new MessageTrace("$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_file_service/psrv/api/com/sap/aii/adapter/file/File2XI.java#3 $");
    private static Category CATEGORY = Categories.FILE;

    private ApplicationServiceContext serviceContext;

    // channel configuration
    private File2XIConfiguration cfg_;
    private boolean firstTime;
    private boolean running;
    private boolean anythingFailed;
    // status monitor of the channel
    private StatusMonitor statusHistory_;
    // holds dynamic context information used for alerting
    private File2XIAlertContextInformation alertCtx_;
    private FTPCl ftpClient; // reference to ftpClient
    private int clusterNodeId_;
    private long lastAlertTime_ = 0;
    private boolean deactivateChannel_duplication = false;

    MonitoringManagerFactory monitoringStatus = MonitoringManagerFactory.getInstance();

    // 'Task' interface fields
    protected Thread myThread_;
    protected Object threadSync_ = new Object();
    protected Watchdog watchdog_;
    protected Job myJob_;
    protected RetryAwareSchedule schedule_;

    private FileHandle[] triggerFileHandleList;

    /**
     * Polls the channel's sources once: checks the configured cluster node, acquires the channel
     * lock where required, reads the files locally or via FTP, optionally filters them by trigger
     * files, processes them and sets up the next run.
     *
     * @see Task#invoke
     */
    public void invoke() throws InterruptedException, TaskException {
        String SIGNATURE = "invoke()";
        if (TRACE.beLogged(200)) {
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
}
