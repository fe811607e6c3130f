package com.sap.aii.adapter.file;

import com.sap.aii.adapter.file.configuration.File2XIConfiguration;
import com.sap.aii.adapter.file.ftp.FTPCl;
import com.sap.aii.adapter.file.ftp.FTPEx;
import com.sap.aii.adapter.file.io.FileHandle;
import com.sap.aii.adapter.file.io.LocalFileHandle;
import com.sap.aii.adapter.file.monitoring.File2XIAlertContextInformation;
import com.sap.aii.adapter.file.util.AuditLog;
import com.sap.aii.adapter.file.util.RetryAwareSchedule;
import com.sap.aii.af.lib.mp.module.ModuleException;
import com.sap.aii.af.lib.scheduler.Job;
import com.sap.aii.af.lib.scheduler.JobPool;
import com.sap.aii.af.lib.scheduler.Task;
import com.sap.aii.af.lib.trace.Category;
import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.af.service.administration.api.monitoring.ChannelState;
import com.sap.aii.af.service.administration.api.monitoring.MonitoringManagerFactory;
import com.sap.aii.af.service.administration.api.monitoring.PollingChannelWatchdogFactory;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.util.AFThreadDispatcher;
import com.sap.aii.af.service.util.adapterstatus.StatusMonitor;
import com.sap.aii.af.service.watchdog.Observable;
import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.api.exception.RetryMode;

import java.io.IOException;

import org.xml.sax.SAXParseException;

/**
 * The File2XI class is the core File Adapter class responsible for reading the
 * inbound file from file system and delivering the file content to the XI module processor chain.
 */
public class File2XI
    implements Task, AdapterSender, Observable
{
    /* Tracing and logging */
    private static final MessageTrace TRACE = new MessageTrace("$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_file_service/psrv/api/com/sap/aii/adapter/file/File2XI.java#3 $");
    /**
     * This category is used for the start and stop trace messages.
     */
    private static Category CATEGORY = Categories.FILE;

    /**
     * Reference to the {@link ApplicationServiceContext}. It is used to obtain
     * the {@link AFThreadDispatcher} for the {@link com.sap.aii.af.lib.scheduler.Job}.
     */
    private ApplicationServiceContext serviceContext;
    /**
     * Reference to the {@link Channel} object of this adapter.
     */
    private Channel channel_;
    /**
     * Configuration data for the file adapter.
     */
    private File2XIConfiguration cfg_;
    /**
     * Status variable denoting if the file adapter is started (running).
     */
    private boolean running;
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
     * Status History reporting.
     */
    private StatusMonitor statusHistory_;
    /**
     * The alert context information given to alert monitor
     */
    private File2XIAlertContextInformation alertCtx_;
    /**
     * Handle to FTP client, used when the adapter is operating in ftp mode.
     */
    private FTPCl ftpClient;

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
        if (TRACE.beLogged(200)) {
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
        if (TRACE.beLogged(200)) {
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
        if (TRACE.beLogged(200)) {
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
                            (String) cfg_.getAdvancedParameters().get("pollTimeout"));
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

}
