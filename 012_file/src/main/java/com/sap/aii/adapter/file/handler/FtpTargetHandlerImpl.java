/*
 * Picks the remote target file when TargetHandler.getTargetHandler finds the configuration in FTP
 * mode. It builds a timestamp, message id or plain name and wraps it in a handle whose path is the
 * target directory, "/" and the name. Timestamped names are regenerated until one can be locked.
 * Append and create modes then wait for a lock on whichever file was chosen.
 */
package com.sap.aii.adapter.file.handler;

import com.sap.aii.adapter.file.configuration.XI2FileConfiguration;
import com.sap.aii.adapter.file.io.FileHandle;
import com.sap.aii.adapter.file.io.RemoteFileHandle;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.lib.util.system.ThreadUtil;
import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator;

import java.util.Date;

class FtpTargetHandlerImpl extends TargetHandler
{
    private static final String VERSION = "3809";
    private static final String VERSION_ID = "$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_file_service/psrv/api/com/sap/aii/adapter/file/handler/FtpTargetHandlerImpl.java#1 $";
    private static final Trace TRACE = new Trace("$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_file_service/psrv/api/com/sap/aii/adapter/file/handler/FtpTargetHandlerImpl.java#1 $");

    private boolean isLastChunk_;

    public FtpTargetHandlerImpl(XI2FileConfiguration cfg, Message message)
    {
        super(cfg, message);
    }

    public FileHandle getTargetFile()
    {
        String SIGNATURE = "getTargetFile()";
        TRACE.entering(SIGNATURE);

        FileHandle fileHandle = null;

        // Each retry formats the current time to millisecond resolution, so a name whose lock is
        // refused is replaced by a later timestamp rather than waited on. The lock held on exit is
        // the one that ended the loop.
        if (cfg_.isWriteModeAddTimestamp()) {
            do {
                String fileName = cfg_.getTargetBaseFileName() + addTimestampFormat_.format(new Date()) + cfg_.getTargetBaseFileNameSuffix();
                fileHandle = new RemoteFileHandle(fileName, cfg_.getTargetDir() + "/" + fileName, cfg_.getTargetDir());
            } while (!fileHandle.acquireLock());
        } else if (cfg_.isWriteModeAddMessageId()) {
            // Message id and plain names get no lock here; only the write-mode check below may
            // lock them.
            String fileName = cfg_.getTargetBaseFileName() + XMBMessageOperator.getMessageId(msg_) + cfg_.getTargetBaseFileNameSuffix();
            fileHandle = new RemoteFileHandle(fileName, cfg_.getTargetDir() + "/" + fileName, cfg_.getTargetDir());
        } else {
            String fileName = cfg_.getTargetBaseFileName() + cfg_.getTargetBaseFileNameSuffix();
            fileHandle = new RemoteFileHandle(fileName, cfg_.getTargetDir() + "/" + fileName, cfg_.getTargetDir());
        }

        // In append or create mode this waits until the lock is obtained, pausing 100 ms between
        // attempts, so the call can block for as long as another holder keeps the remote file
        // locked.
        if (cfg_.isWriteModeAppend() || cfg_.isWriteModeCreate()) {
            // lock the remote target file so that concurrent writers do not access it at the same time
            TRACE.infoT(SIGNATURE, "Trying to obtain lock for remote file {0}", new Object[] { fileHandle });

            // waiting for success
            while (!fileHandle.acquireLock(2 * 1000)) {
                TRACE.warningT(SIGNATURE, "Could not obtain lock for remote file {0}, retrying in 100 ms", new Object[] { fileHandle });
                ThreadUtil.safeSleep(100L);
            }

            TRACE.infoT(SIGNATURE, "Successfully obtained lock for remote file {0}", new Object[] { fileHandle });
        }

        TRACE.exiting(SIGNATURE, fileHandle);
        return fileHandle;
    }

    public FileHandle getTempFile()
    {
        String SIGNATURE = "getTempFile()";
        TRACE.entering(SIGNATURE);

        FileHandle tempFile = null;

        TRACE.exiting(SIGNATURE, tempFile);
        return tempFile;
    }

	public void setLastChunk(boolean isLastChunk) {
		isLastChunk_ = isLastChunk; 
	}
}
