package com.sap.aii.adapter.file;

import com.sap.aii.adapter.file.configuration.File2XIConfiguration;
import com.sap.aii.adapter.file.ftp.FTPCl;
import com.sap.aii.adapter.file.ftp.FTPEx;
import com.sap.aii.adapter.file.io.FileHandle;
import com.sap.aii.adapter.file.io.MaxSizeInputStream;
import com.sap.aii.adapter.file.monitoring.File2XIAlertContextInformation;
import com.sap.aii.adapter.file.util.AAMAwareException;
import com.sap.aii.adapter.file.util.AuditLog;
import com.sap.aii.adapter.file.util.locking.LockManager;
import com.sap.aii.af.lib.scheduler.Task;
import com.sap.aii.af.lib.trace.Category;
import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.af.lib.util.StringUtil;
import com.sap.aii.af.lib.util.UtilException;
import com.sap.aii.af.lib.util.io.StreamConnector;
import com.sap.aii.af.sdk.xi.lang.Binary;
import com.sap.aii.af.sdk.xi.lang.BinaryBufferOutputStream;
import com.sap.aii.af.service.administration.api.monitoring.PollingChannelWatchdogFactory;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.idmap.MessageIDMapper;
import com.sap.aii.af.service.util.adapterstatus.StatusMonitor;
import com.sap.aii.af.service.watchdog.Observable;
import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.core.locking.LockException;
import com.sap.engine.frame.core.locking.LockingContext;
import com.sap.engine.frame.core.locking.ServerInternalLocking;
import com.sap.engine.frame.core.locking.TechnicalLockException;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus;
import com.sap.guid.IGUID;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class File2XI implements AdapterSender, Observable, Task
{
  private static final MessageTrace TRACE = new MessageTrace("$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_file_service/psrv/api/com/sap/aii/adapter/file/File2XI.java#3 $");

  private static Category CATEGORY = Categories.FILE; //file adapter's category
  private ApplicationServiceContext serviceContext;

  private HashWrapper idLog;

  private Channel          channel_;
  private File2XIConfiguration     cfg_;
  private StatusMonitor        statusHistory_;
  private File2XIAlertContextInformation   alertCtx_;

  private FTPCl ftpClient;
  private int _default_DuplicateThreshold;
  private boolean  _enableDuplicateHandling;
  /**
   * Needed Data structures for duplicate message handling.
   */
  private int _current_duplicateThreshold = 0;
  private boolean _isDuplicate = false;
  final MessageIDMapper messageIdMapper = MessageIDMapper.getInstance();  // Message Mapper instance
  private IGUID _dup_doLoopGUID;  // Reference to keep track of guid Duplicate processing

  private  FileHandle DupFileInProcess = null;
  private boolean deactivateChannel_duplication = false;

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
        if (TRACE.beLogged(100)) TRACE.catching(SIGNATURE,"SOA.apt_file.0147",le);
      }
      catch (TechnicalLockException tle)
      {
        TRACE.infoT(SIGNATURE,CATEGORY,"TechnicalLockException locking lock object:"+tle);
        if (TRACE.beLogged(100)) TRACE.catching(SIGNATURE,"SOA.apt_file.0148",tle);
      }
      catch (Exception t)
      {
        TRACE.infoT(SIGNATURE,CATEGORY,"Unexpected exception locking lock object:"+t);
        if (TRACE.beLogged(300)) TRACE.catching(SIGNATURE,"SOA.apt_file.0149",t);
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
        if (TRACE.beLogged(100)) TRACE.catching(SIGNATURE,"SOA.apt_file.0150",tle);
      }
      catch (Exception t)
      {
        TRACE.infoT(SIGNATURE,CATEGORY,"Unexpected exception unlocking lock object ignorable):"+t);
        if (TRACE.beLogged(100)) TRACE.catching(SIGNATURE,"SOA.apt_file.0151",t);
      }

      TRACE.debugT(SIGNATURE, CATEGORY, "Leaving with error in unlock for key {0} at {1}", new Object[] {key, new Long((new Date()).getTime())});
    }
  }

  // EO External Object.
  static class EOInformation implements Serializable
  {
    public String guid;
    public boolean pending;
    public long lineToken;
    public IGUID guidObj;

    EOInformation(IGUID guid)
    {
      this.guidObj = guid;
      // The string form is cached next to the IGUID so it survives serialization even if the IGUID
      // is not serializable. A null guid throws here.
      this.guid = guid.toString();
      pending = false;
      lineToken = 0;
    }

    EOInformation(IGUID guid, boolean pending, long token)
    {
      this.guidObj = guid;
      this.guid = guid.toString();
      this.pending = pending;
      this.lineToken = token;
    }
  }

  protected Thread myThread_;
  protected Object threadSync_ = new Object();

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
    if(TRACE.beLogged(200)) TRACE.entering(SIGNATURE,  new Object[] {ftpClient});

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
      if (TRACE.beLogged(100)) TRACE.catching(SIGNATURE,"SOA.apt_file.0152", e);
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
    	if (TRACE.beLogged(200)) TRACE.entering(SIGNATURE, new Object[] {eoKey, pmk});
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


}
