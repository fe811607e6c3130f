/*
 * Picks the local file an outbound message is written to, and the temporary file it is staged in,
 * according to the configured write mode. Counter mode keeps the last used counter per file name
 * in a static map shared by all instances and guarded by synchronizing on it. Timestamp and
 * counter names are probed with doesFileExist, which leaves a lock on the name it reports as free.
 * Plain mode waits on a file lock instead when appending or creating. In chunk mode setLastChunk
 * has to be called before getTargetFile, because the chosen counter depends on it.
 */
package com.sap.aii.adapter.file.handler;

import com.sap.aii.adapter.file.Categories;
import com.sap.aii.adapter.file.configuration.XI2FileConfiguration;
import com.sap.aii.adapter.file.io.FileHandle;
import com.sap.aii.adapter.file.io.LocalFileHandle;
import com.sap.aii.af.lib.trace.Category;
import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.af.lib.util.LruCacheMap;
import com.sap.aii.af.lib.util.system.ThreadUtil;
import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.xmb.DynamicConfiguration;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator;

import java.io.IOException;
import java.util.Date;

class FileTargetHandlerImpl extends TargetHandler
{
    private static final String VERSION = "3216";
    private static final String VERSION_ID = "$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_file_service/psrv/api/com/sap/aii/adapter/file/handler/FileTargetHandlerImpl.java#1 $";
    private static final MessageTrace TRACE = new MessageTrace("$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_file_service/psrv/api/com/sap/aii/adapter/file/handler/FileTargetHandlerImpl.java#1 $");
    private static final Category CATEGORY = Categories.FILE;

    /**
     * Last used counter per base name plus suffix; the directory is not part of the key, so the
     * same name in two target directories shares one counter sequence.
     */
    private static LruCacheMap counters_ = new LruCacheMap();     
    /**
     * Set through setLastChunk; in chunk mode it decides whether the stored counter is reused for
     * this file.
     */
    private boolean isLastChunk_;
    
    /**
     * Constructs a FileTargetHandlerImpl instance.
     */
    private FileTargetHandlerImpl()
    {
        super();
    }
    
    public FileTargetHandlerImpl(XI2FileConfiguration cfg, Message message)
    {
        super(cfg, message);
    }
    
    public FileHandle getTargetFile()
    throws IOException
    {
        String SIGNATURE = "getTargetFile()";
        TRACE.entering(SIGNATURE);

        FileHandle fileHandle = null;
        String fileName = cfg_.getTargetBaseFileName();
        String fileNameSuffix = cfg_.getTargetBaseFileNameSuffix();
        String completeFileName = fileName + fileNameSuffix;
        String dirName = cfg_.getTargetDir();

        
        // Reading the stored counter, probing names and storing the result all happen under this
        // one lock, so handlers in the same JVM never compute a counter from the same stored value
        // at once.
        if (cfg_.isWriteModeAddCounter()) {
            synchronized (counters_) {
                // get the last used counter
                Integer nextCounterObj = (Integer) counters_.get(completeFileName);
                int counter = -1;

                if (nextCounterObj == null) {
                    TRACE.infoT(SIGNATURE, CATEGORY, "Counter generation called first time for '" + completeFileName + "'");
                    // start from init value, i.e. basically use the first
                    // counter as immediately obtained from the configuration
                    counter = Integer.parseInt(cfg_.getCounterFormat());

                    // With the after-first option the first file keeps the plain name and the
                    // start value is stored, so the second file gets start plus step. Otherwise
                    // the first file already carries start plus step: format "000", step 1 and
                    // separator "_" give base_001 plus suffix.
                    if(cfg_.isCounterModeAfterFirst()){
                    	fileHandle = new LocalFileHandle(dirName, fileName + fileNameSuffix);
                    }else{
                    	counter += cfg_.getCounterStep();                	
	                   	String actualName = fileName + cfg_.getCounterSeparator() + getCounterString(counter) + fileNameSuffix;
	                   	fileHandle = new LocalFileHandle(dirName, actualName);
                    }
                } else {
                    // without chunk mode the counter is incremented; for the last chunk the last used
                    // counter is reused (incremented only if it is still -1)
                    if (!cfg_.getChunkMode()) {
                    	counter = nextCounterObj.intValue() + cfg_.getCounterStep();
                    } else if (cfg_.getChunkMode() && isLastChunk_) {
                    	counter = nextCounterObj.intValue();
                    	if (counter == -1) {
                    		counter += cfg_.getCounterStep();
                    	}
                    }
                    String actualName = fileName + cfg_.getCounterSeparator() + getCounterString(counter) + fileNameSuffix;
                    fileHandle = new LocalFileHandle(dirName, actualName);
                }

                // if the file already exists, keep stepping the counter until a free name is found
                if (doesFileExist(fileHandle)) {
                    TRACE.infoT(SIGNATURE, CATEGORY, "Constructed file name '" + fileHandle.getAbsolutePath() + "' already exists - construct new one");

                    do {
                        counter += cfg_.getCounterStep();
                        String actualName = fileName + cfg_.getCounterSeparator() + getCounterString(counter) + fileNameSuffix;
                        fileHandle = new LocalFileHandle(dirName, actualName);
                    } while (doesFileExist(fileHandle));

                    TRACE.infoT(SIGNATURE, CATEGORY, "Constructed file name is '" + fileHandle.getAbsolutePath() + "'");
                }

                // The stored value is the counter actually used, including steps past existing
                // files, so the next call continues after it.
                counters_.put(completeFileName, new Integer(counter));
            }
        }else if (cfg_.isWriteModeAddTimestamp()) {
            do {
                String actualName = fileName + addTimestampFormat_.format(new Date()) + fileNameSuffix;
                fileHandle = new LocalFileHandle(dirName, actualName);
            } while (doesFileExist(fileHandle));
        } else if (cfg_.isWriteModeAddMessageId()) {
            // No existence check or lock here, so a repeated message id targets the same file
            // again.
            String actualName = fileName + XMBMessageOperator.getMessageId(msg_) + fileNameSuffix;
            fileHandle = new LocalFileHandle(dirName, actualName);
        } else {
            fileHandle = new LocalFileHandle(dirName, fileName + fileNameSuffix);
            TRACE.infoT(SIGNATURE, CATEGORY, "Constructed file name is '" + fileHandle.getAbsolutePath() + "'");

            // Retries every 100 ms until the lock is obtained, so this call blocks as long as
            // another holder keeps the file locked.
            if (cfg_.isWriteModeAppend() || cfg_.isWriteModeCreate()) {
                // lock the target file so that concurrent writers do not access it at the same time
                TRACE.infoT(SIGNATURE, "Trying to obtain lock for file {0}", new Object[] { fileHandle });

                // waiting for success
                while (!fileHandle.acquireLock(2 * 1000)) {
                    TRACE.warningT(SIGNATURE, "Could not obtain lock for file {0}, retrying in 100 ms", new Object[] { fileHandle });
                    ThreadUtil.safeSleep(100L);
                }

                TRACE.infoT(SIGNATURE, "Successfully obtained lock for file {0}", new Object[] { fileHandle });
            } else {
                // A plain-mode configuration that is neither append nor create ends here with an
                // IllegalStateException.
                TRACE.errorT(SIGNATURE, CATEGORY, "SOA.apt_file.0105", "Unknown write mode '" + cfg_.getWriteMode() + "' - this should never happen");
                throw new IllegalStateException("File adapter receiver internal error - see log file on receiver side");
            }
        }

        TRACE.exiting(SIGNATURE, fileHandle);
        return fileHandle;
    }

    /**
     * Left-pads the counter with the leading characters of the counter format. With format "000",
     * counter 7 becomes "00" + "7" = "007". Counter 1234 is longer than the format and is returned
     * unpadded as "1234".
     */
    protected String getCounterString(int counter) {
		int countLen = Integer.toString(counter).length();
		String result;

		if (countLen <= cfg_.getCounterFormat().length()) {
			result = (cfg_.getCounterFormat().substring(0, cfg_.getCounterFormat().length() - countLen))
					+ Integer.toString(counter);
		} else {
			result = Integer.toString(counter);
		}

		return result;
	}
    
    public FileHandle getTempFile()
    throws IOException
    {
        String SIGNATURE = "getTempFile()";
        TRACE.entering(SIGNATURE);

        FileHandle tempFile;
        // The temp name comes from the ChunkKey dynamic header, so every chunk of a message
        // resolves to the same temp file; unlike the non-chunk path, nothing is created here.
        if (cfg_.getChunkMode()) {
        	DynamicConfiguration dynCfg = XMBMessageOperator.getDynamicConfiguration(msg_);
            String chunkKey = dynCfg.get("http://sap.com/xi/XI/System/Generic", "ChunkKey");
            if (cfg_.isWriteDirectly()) {
                tempFile = new LocalFileHandle(cfg_.getTargetDir(), "temp_chunkMode" + chunkKey);
            } else {
                tempFile = new LocalFileHandle(cfg_.getTargetDir(), cfg_.getTempFilePrefix() + chunkKey + cfg_.getTempFileSuffix());
            }
        } else {
            // Named after the message id and created here rather than by the caller.
            tempFile = new LocalFileHandle(cfg_.getTargetDir(), cfg_.getTempFilePrefix() + XMBMessageOperator.getMessageId(msg_) + cfg_.getTempFileSuffix());
            
            if (!tempFile.exists()){
        	tempFile.createNewFile();
            } else {
                TRACE.infoT(SIGNATURE, CATEGORY, "Temp File already exists. Will try to delete temp file:" + tempFile.getAbsolutePath());
                
                // A leftover temp file for the same message is deleted and recreated. If it cannot
                // be deleted, timestamped names are tried until createNewFile reports that a new
                // file was made.
                if(!tempFile.delete()){
                    TRACE.infoT(SIGNATURE, CATEGORY, "Temp File deletion failed:Will try creating with a new name with timestamp");
                    
                    do {// keep trying timestamped names until a new temp file could be created
                        tempFile = new LocalFileHandle(cfg_.getTargetDir(), cfg_.getTempFilePrefix() + addTimestampFormat_.format(new Date()) + cfg_.getTempFileSuffix());
                    } while (!tempFile.createNewFile());
                }else{
                    tempFile.createNewFile();
                }
            }
        }

        TRACE.exiting(SIGNATURE, tempFile);
        return tempFile;
    }
    
    /**
     * Reports a name as taken when it exists or its lock cannot be obtained. A name reported free
     * keeps the lock acquired here. The second exists check after locking catches a file created
     * between the first check and the lock, and that lock is then released.
     */
    private boolean doesFileExist(FileHandle fileHandle)
    {
        if (fileHandle.exists()) {
            return true;
        }

        if (fileHandle.acquireLock()) {
            if (fileHandle.exists()) {
                fileHandle.releaseLock();
                return true;
            }

            return false;
        }

        return true; // if we cannot obtain a lock, assume that the file exists - just to be on the safe side
    }

	public void setLastChunk(boolean isLastChunk) {
		isLastChunk_ = isLastChunk; 
	}
	
}
