/*
 * Runs the self-test for a receiver file channel and collects localized pass and fail entries in
 * one TestSuitResult. performTest first asks the monitoring manager for the channel's cluster
 * runtime state. Only when both that state and the XI2File configuration are active does it check
 * the target directory, either over a pooled FTP client or on the local file system. It then looks
 * up the channel's CPA binding. Each check sets currFeatureCheck before it runs, so a failure is
 * reported under the feature being tested, and every directory helper reads the target directory
 * from fileOut's configuration.
 */
package com.sap.aii.adapter.file;

import com.sap.aii.adapter.file.configuration.XI2FileConfiguration;
import com.sap.aii.adapter.file.ftp.FTPCl;
import com.sap.aii.adapter.file.i18n.LocalizationUtil;
import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.af.lib.util.concurrent.AbstractResourcePool;
import com.sap.aii.af.service.administration.api.monitoring.ChannelState;
import com.sap.aii.af.service.administration.monitoring.ClusterChannelRuntimeStatus;
import com.sap.aii.af.service.administration.monitoring.MonitoringAdapterAdminManagerFactory;
import com.sap.aii.af.service.cpa.Binding;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.utilxi.rtcheck.base.SingleTestResult;
import com.sap.aii.utilxi.rtcheck.base.TestSuitResult;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 *
 * ReceiverChannelTester
 * Validates of the Channel specific objects
 *
 */
public class ReceiverChannelTester extends ChannelTester {

    private static final String VERSION_ID = "$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_file_service/psrv/api/com/sap/aii/adapter/file/ReceiverChannelTester.java#1 $";
    private static final MessageTrace TRACE = new MessageTrace(VERSION_ID);
    /**
     * Receiver whose configuration, FTP pool and cluster node id the checks read; it may be null,
     * in which case performTest treats the channel as inactive and never dereferences it.
     */
    private XI2File fileOut;

    public ReceiverChannelTester(XI2File fileOut, Channel channel, Locale locale) {
        super(channel, locale);
        final String SIGNATURE = "ReceiverChannelTester(XI2File, Channel, Locale)";
        TRACE.entering(SIGNATURE, new Object[]{fileOut, channel, locale});
        this.fileOut = fileOut;
    }

    @Override
    public TestSuitResult performTest() {
        final String SIGNATURE = "performTest()";
        TRACE.entering(SIGNATURE);
        // Results are appended in check order; throughout, status 2 goes with the pass message
        // keys and 0 with the fail keys.
        TestSuitResult suite = new TestSuitResult();
        ClusterChannelRuntimeStatus channelStatus = null;
        // Read by the catch blocks so that an exception is reported under the feature of the check
        // that raised it.
        String currFeatureCheck = null;
        try {
            //#0 test connection
            currFeatureCheck = "TEST_FEATURE_CONN_CHECK";
            // Any exception from the monitoring factory or manager skips every check, including
            // the binding lookup, and lands in the outer catch under the connection feature key.
            channelStatus = MonitoringAdapterAdminManagerFactory.getInstance()
                    .getMonitoringAdapterAdminManager().getClusterChannelRuntimeStatus(channel, locale);
            // Any state other than INACTIVE counts as running, so the runtime status and the
            // configuration flag must both agree before the directory checks run.
            boolean isRuntimeActive = !channelStatus.getChannelState().equals(ChannelState.INACTIVE);
            // A stopped channel has no receiver (the adapter drops it on stop): it is reported inactive.
            boolean isConfigActive = fileOut != null && fileOut.getConfiguration().isActive();
            // config is null exactly when fileOut is null; it is dereferenced only inside the
            // active branch, where fileOut is known to be non-null.
            XI2FileConfiguration config = fileOut == null ? null : fileOut.getConfiguration();
            if(isRuntimeActive && isConfigActive){
            //Checks FTP access and directory existence
                if (fileOut.getConfiguration().isFtpMode()) {
                    AbstractResourcePool<FTPCl> ftpResPool = fileOut.getResourcePool();
                    FTPCl ftpClient = null;
                    try {
                        // Borrows a client from the receiver's pool, waiting at most the
                        // configured FTP timeout; nop() then proves the connection is live before
                        // the pass entry is added.
                        ftpClient = ftpResPool.getResource(config.getFtpTimeout());
                        ftpClient.nop();
                        addToSuiteResult(suite, 2,
                                currFeatureCheck, "TEST_DESC_CONN_CHECK_PASS",
                                config.getFtpHost(),
                                config.getFtpPort());
                        //Check if ftp directory is availabe
                        currFeatureCheck = "DEST_DIR_EXISTS_TEST";
                        // Both FTP directory checks reuse the same borrowed client, so their chdir
                        // calls change its working directory before it goes back to the pool.
                        if (isTargetDirectoryExists(ftpClient)) {
                            TRACE.infoT(SIGNATURE, "Directory " + config.getTargetDir() + " exists");
                            addToSuiteResult(suite, 2,
                                    currFeatureCheck, "DIR_EXISTS_PASS", config.getTargetDir());
                        } else {
                            TRACE.errorT(SIGNATURE, "Directory " + config.getTargetDir() + " doesn't exists");
                            addToSuiteResult(suite, 0,
                                    currFeatureCheck, "DIR_EXISTS_FAIL", config.getTargetDir());
                        }
                        //Check if ftp directory is available and writable
                        currFeatureCheck = "DEST_DIR_WRITE_TEST";
                        // The write check runs even when the existence check failed, so a missing
                        // directory usually produces two failure entries.
                        if (isTargetDirectoryWritable(ftpClient)) {
                            TRACE.infoT(SIGNATURE, "Directory " + config.getTargetDir() + " is writable");
                            addToSuiteResult(suite, 2,
                                    currFeatureCheck, "DIR_WRITE_PASS", config.getTargetDir()
                                    );
                        } else {
                            TRACE.errorT(SIGNATURE, "Directory " + config.getTargetDir() + " is not writable");
                            addToSuiteResult(suite, 0,
                                    currFeatureCheck, "DIR_WRITE_FAIL", config.getTargetDir()
                                    );
                        }
                    } catch (Exception e) {
                        // currFeatureCheck may already name a directory check here, so an
                        // exception thrown after the connection passed is filed under that
                        // feature, though with the connection-failure description and the host and
                        // port.
                        TRACE.catching(SIGNATURE, e);
                        addToSuiteResult(suite, 0,
                                currFeatureCheck, "TEST_DESC_CONN_CHECK_FAIL",
                                config.getFtpHost(),
                                config.getFtpPort());
                    } finally {
                        // Returned only if borrowing succeeded; a failed getResource leaves
                        // ftpClient null and nothing to give back.
                        if (ftpClient != null)
                            ftpResPool.returnResource(ftpClient);
                    }
                } else {
                    //#1 Checks the destination directory existence
                    currFeatureCheck = "DEST_DIR_EXISTS_TEST";
                    // Without FTP the same two checks run against the target directory as a local
                    // file system path.
                    if (isTargetDirectoryExists()) {
                        TRACE.infoT(SIGNATURE, "Directory " + config.getTargetDir() + " exists");
                        addToSuiteResult(suite, 2,
                                currFeatureCheck, "DIR_EXISTS_PASS", config.getTargetDir());
                    } else {
                        addToSuiteResult(suite, 0,
                                currFeatureCheck, "DIR_EXISTS_FAIL", config.getTargetDir());
                        TRACE.errorT(SIGNATURE, "Directory " + config.getTargetDir() + " doesn't exists");
                    }
                    //#2 Checks the destination directory write
                    currFeatureCheck = "DEST_DIR_WRITE_TEST";
                    if (isTargetDirectoryWritable()) {
                        TRACE.infoT(SIGNATURE, "Directory " + config.getTargetDir() + " is writable");
                        addToSuiteResult(suite, 2,
                                currFeatureCheck, "DIR_WRITE_PASS", config.getTargetDir()
                                );
                    } else {
                        TRACE.errorT(SIGNATURE, "Directory " + config.getTargetDir() + " is not writable");
                        addToSuiteResult(suite, 0,
                                currFeatureCheck, "DIR_WRITE_FAIL", config.getTargetDir()
                                );
                    }
                }
            }else{
               // An inactive channel gets a single failing CHANN_ACTIVE entry instead of any
               // directory checks; overall result 1 is set both on that entry and on the suite,
               // and the binding check below still runs.
               SingleTestResult result = new
                       SingleTestResult(0,
                            LocalizationUtil.localizeMessage("CHANN_ACTIVE_TEST",
                            locale),LocalizationUtil.localizeMessage("CHANN_ACTIVE_FAIL",
                            locale));
               
               result.setOverallResult(1);
               suite.addTestResult(result);
               suite.setOverallResult(1);
               TRACE.infoT(SIGNATURE,"Channel is inactive.");
            }
            //#3 check if the channel have binding
            currFeatureCheck = "RCVR_BINDING_EXISTS_TEST";
            try {
                // A CPAException from the lookup becomes a BINDING_EXISTS_FAIL entry here, while
                // any other exception leaves this try and reaches the outer catch.
                Binding binding = getCpaBinding(channel);
                addToSuiteResult(suite, 2,
                        currFeatureCheck, "BINDING_EXISTS_PASS", binding.getActionName(),
                        binding.getActionNamespace());
            } catch (CPAException e) {
                TRACE.catching(SIGNATURE, e);
                addToSuiteResult(suite, 0,
                        currFeatureCheck, "BINDING_EXISTS_FAIL");
            }
        } catch (Exception e) {//catch the errors from the MonitoringAdapterAdminManager
            // Catches anything thrown outside the inner handlers, chiefly from the runtime status
            // lookup, and adds a TEST_FAIL_SYSERROR entry under the current feature; the suite's
            // overall result is then set to 0, replacing the 1 that the inactive branch may have
            // set.
            TRACE.catching(SIGNATURE, e);
            addToSuiteResult(suite, 0,
                    currFeatureCheck, "TEST_FAIL_SYSERROR");
            suite.setOverallResult(0);
        }
        TRACE.exiting(SIGNATURE, suite);
        return suite;
    }

    /**
     *
     * @param ftpCl
     * @return true if the directory exists
     */
    private boolean isTargetDirectoryExists(FTPCl ftpCl) {
        final String SIGNATURE = "isTargetDirectoryExists(ftpCl)";
        TRACE.entering(SIGNATURE);
        boolean exists = false;
        XI2FileConfiguration config = fileOut.getConfiguration();
        try {
            // Existence is inferred from chdir succeeding; any exception, whatever its cause,
            // yields false.
            ftpCl.chdir(config.getTargetDir());
            exists = true;
        } catch (Exception e) {
            TRACE.catching(SIGNATURE, e);
        }
        TRACE.exiting(SIGNATURE, exists);
        return exists;
    }

    /**
     * Writes a dummy file in the destination FTP directory
     * @param ftpCl
     * @return true if the dir is writable
     */
    public boolean isTargetDirectoryWritable(FTPCl ftpCl) {
        final String SIGNATURE = "isTargetDirectoryExists(ftpCl)";
        TRACE.entering(SIGNATURE);
        boolean writable = false;
        XI2FileConfiguration config = fileOut.getConfiguration();
        int nodeId = fileOut.getClusterNodeId_();
        // The name carries the cluster node id, so node 3 uses selftest3.javatemp and different
        // nodes use different names.
        String dummyName = "selftest" + nodeId + ".javatemp";
        if (ftpCl != null) {
            // Three fixed bytes are enough, since only whether put succeeds matters.
            byte[] putBytes = new byte[]{1, 2, 3};
            try {
                // Changes into the target directory itself rather than relying on the earlier
                // existence check having done so.
                ftpCl.chdir(config.getTargetDir());
                ftpCl.put(putBytes, dummyName);
                writable = true;
            } catch (Exception e) {
                TRACE.catching(SIGNATURE, e);
                writable = false;
            } finally {
                try {
                    // Deletion is attempted whether or not the put worked, and its failure is only
                    // traced, so it never changes the returned result.
                    ftpCl.delete(dummyName);
                } catch (Exception e) {
                    TRACE.catching(SIGNATURE, e);
                }
            }
        }
        TRACE.exiting(SIGNATURE, writable);
        return writable;
    }

    /**
     *
     * @return true if the directory exists
     */
    private boolean isTargetDirectoryExists() {
        final String SIGNATURE = "isTargetDirectoryExists()";
        TRACE.entering(SIGNATURE);
        boolean exists = false;
        XI2FileConfiguration config = fileOut.getConfiguration();
        try {
            File dir = new File(config.getTargetDir());
            // File.exists is also true when a regular file sits at that path; no directory test is
            // made.
            if (dir.exists()) {
                exists = true;
            }
        } catch (Exception e) {
            TRACE.catching(SIGNATURE, e);
        }
        TRACE.exiting(SIGNATURE, exists);
        return exists;
    }

    /**
     * Writes a dummy file in the destination local directory
     * @return true if the directory is writable
     */
    public boolean isTargetDirectoryWritable() {
        final String SIGNATURE = "isTargetDirectoryWritable()";
        TRACE.entering(SIGNATURE);
        boolean writable = false;
        XI2FileConfiguration config = fileOut.getConfiguration();
        File dirName = new File(config.getTargetDir());
        File dummy = null;
        try {
            // createTempFile inserts a generated part between prefix and suffix and never reuses
            // an existing file; it throws IOException when the file cannot be created there, which
            // includes a missing directory.
            dummy = File.createTempFile("selftest", ".javatemp", dirName);
            writable = true;
        } catch (IOException e) {
            TRACE.catching(SIGNATURE, e);
        } finally {
            if (dummy != null) {
                // The return value of delete is ignored, so a leftover temp file does not affect
                // the result.
                dummy.delete();
            }
        }
        TRACE.exiting(SIGNATURE, writable);
        return writable;
    }

    /**
     *
     * @param chan
     * @return the first binding found for the channel
     * @throws com.sap.aii.af.service.cpa.CPAException
     */
    public Binding getCpaBinding(Channel chan) throws CPAException {
        final String SIGNATURE = "getCpaBinding(Channel chan)";
        TRACE.entering(SIGNATURE);
        List<Binding> bindings = LookupManager.getInstance().getBindingsByChannelId(channel);
        // With several bindings only a trace note is written and the first in list order is
        // returned; an empty list makes get(0) throw IndexOutOfBoundsException, which is not a
        // CPAException and so reaches performTest's outer catch.
        if (bindings.size() > 1) {
            TRACE.infoT(SIGNATURE, "More than one binding found for the channel : " + channel.getChannelName());
        }
        return bindings.get(0);
    }
}
