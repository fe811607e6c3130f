package com.sap.aii.adapter.file;

import com.sap.aii.adapter.file.configuration.File2XIConfiguration;
import com.sap.aii.adapter.file.ftp.FTPCl;
import com.sap.aii.adapter.file.ftp.FTPEx;
import com.sap.aii.adapter.file.io.ExtendedFileFilter;
import com.sap.aii.adapter.file.io.FileHandle;
import com.sap.aii.adapter.file.io.LocalFileHandle;
import com.sap.aii.adapter.file.monitoring.File2XIAlertContextInformation;
import com.sap.aii.af.lib.scheduler.Task;
import com.sap.aii.af.lib.trace.Category;
import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.af.sdk.xi.lang.Binary;
import com.sap.aii.af.service.util.adapterstatus.StatusMonitor;
import com.sap.aii.af.service.watchdog.Observable;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Polls local or FTP source directories for files, optionally gathers trigger files, and reads
 * file content in chunks.
 */
public class File2XI implements AdapterSender, Observable, Task {

  private static final MessageTrace TRACE = new MessageTrace("$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_file_service/psrv/api/com/sap/aii/adapter/file/File2XI.java#3 $");

  private static Category CATEGORY = Categories.FILE;
  //Configuration of this channel
  private File2XIConfiguration cfg_;

  private boolean anythingFailed;

  private FileHandle[] triggerFileHandleList;

  /**
   * List of files for a set of configured file sources.
   *
   * @return the file handles found in the configured source directories
   */
  private FileHandle[] getFileList(File2XIConfiguration.FileSource[] fileSources) {

    String SIGNATURE = "getFileList(File2XIConfiguration.FileSource[])";
    if (TRACE.beLogged(200)) {
      TRACE.entering(SIGNATURE, new Object[]{ fileSources });
    }

    List<FileHandle> fileList = new ArrayList<FileHandle>();
    for (int i = 0; i < fileSources.length; i++) {
      File2XIConfiguration.FileSource fileSource = fileSources[i];
      ExtendedFileFilter filter = fileSource.getFileFilter();
      File dir = new File(fileSource.getSourceDir());
      if (!dir.exists()) {
        TRACE.errorT(
          SIGNATURE,
          CATEGORY,
          "SOA.apt_file.0005",
          "Channel " + cfg_.getChannelName() + ": " + "Directory " + fileSource.getSourceDir() + " does not exist");

        statusHistory_.reportError("ERROR_NO_SUCH_DIRECTORY", new Object[]{ fileSource.getSourceDir()}, alertCtx_);
        // A missing or non-directory source is reported and flagged, but the remaining sources are
        // still listed.
        anythingFailed = true;
      } else if (!dir.isDirectory()) {
        //configured source directory is not a directory
        TRACE.errorT(
          SIGNATURE,
          CATEGORY,
          "SOA.apt_file.0006",
          "Channel "
            + cfg_.getChannelName()
            + ": "
            + "Configured source directory '"
            + fileSource.getSourceDir()
            + "' is not a directory");
        statusHistory_.reportError("ERROR_DIR_IS_A_FILE", new Object[]{ fileSource.getSourceDir()}, alertCtx_);
        anythingFailed = true;
      } else {
        // listFiles returns null on an I/O error, which is treated as an empty directory.
        File[] dirList = dir.listFiles(filter);
        if (dirList != null) {
          for (int j = 0; j < dirList.length; j++) {
            fileList.add(new LocalFileHandle(dirList[j]));
          }
        }
        // Trigger files are listed per directory, so with several sources only the last existing
        // directory's triggers are kept.
        if (cfg_.isTriggerFileOption_()) {
          File[] triggerFileList = dir.listFiles(new FilenameFilter() {
            public boolean accept(File dir, String name) {
              // Matching is case-insensitive, using the English locale so lowercasing does not
              // vary with the platform default.
              return name.toLowerCase(Locale.ENGLISH).endsWith(".trigger");
            }
          });

          ArrayList<FileHandle> tempTriggerFileHandleList = new ArrayList<FileHandle>();
          if (triggerFileList != null) {
            for (int j = 0; j < triggerFileList.length; j++) {
              tempTriggerFileHandleList.add(new LocalFileHandle(triggerFileList[j]));
            }
          }
          triggerFileHandleList = tempTriggerFileHandleList.toArray(new FileHandle[tempTriggerFileHandleList.size()]);
        }
        TRACE.infoT(SIGNATURE, CATEGORY, "Found {0} file(s) for file source {1}", new Object[]{ new Integer(dirList == null ? 0 : dirList.length), fileSource });
      }
    }
    FileHandle[] result = (FileHandle[]) fileList.toArray(new FileHandle[0]);
    if (TRACE.beLogged(200)) {
      TRACE.exiting(SIGNATURE, result);
    }
    return result;
  }

  FileHandle[] getFtpList(FTPCl ftpCl, File2XIConfiguration.FileSource[] fileSources) throws FTPEx, IOException, ParseException {

    String SIGNATURE = "getFtpList(FTPCl ftpCl, File2XIConfiguration.FileSource[])";
    if (TRACE.beLogged(200)) {
      TRACE.entering(SIGNATURE, new Object[]{ fileSources });
    }

    List<FileHandle> fileList = new ArrayList<FileHandle>();
    for (int sourceIndex = 0; sourceIndex < fileSources.length; sourceIndex++) {
      List<FileHandle> newFileList = getFtpListInSequence(ftpCl, fileSources[sourceIndex]);
      if (newFileList != null) {
        fileList.addAll(newFileList);
      }
    }
    if (cfg_.isTriggerFileOption_()) {
      // FTP trigger files come from one dedicated trigger source rather than from each file
      // source.
      triggerFileHandleList = getFtpListInSequence(ftpCl, cfg_.getTriggerFileSource()).toArray(new FileHandle[0]);

    }
    FileHandle[] result = (FileHandle[]) fileList.toArray(new FileHandle[0]);
    if (TRACE.beLogged(200)) {
      TRACE.exiting(SIGNATURE, result);
    }
    return result;
  }

  private StatusMonitor statusHistory_;
  private File2XIAlertContextInformation alertCtx_;

  /**
   * Current position in chunked file reading
   */
  private long _chunkCurrentPosition;

  /**
   * Method for reading a chunk from a stream into memory
   *
   * @param is      stream to be read from
   * @param chunkSize  maximum size in bytes for the message which is created
   * @param breadmax  maximum number of bytes which can be read from <code>is</code>
   * @param _tbc      'to be continued' token a boolean field of size 1, carries the info for this call if there is more input to be read
   * @param _isToken   'invokeSubsequent' token, a long field of size 1, carries the info about how many bytes have to be skipped
   * @return the bytes read for this chunk
   * @throws Exception if reading from the stream fails
   */
  private Binary readChunk(InputStream is, int chunkSize, long breadmax, boolean[] _tbc, long[] _isToken) throws Exception {
    String SIGNATURE = "readChunk()";
    byte[] binDocument = new byte[chunkSize];
    if (TRACE.beLogged(200)) {
      TRACE.entering(SIGNATURE, new Object[]{ new Integer(chunkSize)});
    }
    // With no caller token a local one is used, so no recovery happens and the results reach only
    // the instance position field.
    if (_tbc == null) {
      _tbc = new boolean[1];
    }
    if (_isToken == null) {
      _isToken = new long[1];
    }
    // Recovery applies only when more input was expected and the token disagrees with this
    // instance's own position, as when a new instance resumes a partly sent file; the stream is
    // then assumed to start at byte zero, so the already sent bytes are skipped.
    boolean recoveryMode = (_tbc[0] && _isToken[0] != _chunkCurrentPosition);
    if (recoveryMode) {
      TRACE.infoT(SIGNATURE, CATEGORY, "Recovery mode identified - skip first " + _isToken[0] + " bytes of file");
      // The skip count is not checked, so a short skip leaves the stream before the intended
      // position.
      is.skip(_isToken[0]);
    }
    int offset = 0, len = 0;
    // A single read may return fewer bytes than asked, so reading repeats until the buffer is full
    // or the stream ends (-1).
    do {
      len = is.read(binDocument, offset, chunkSize - offset);

      if (len > -1) {
        offset += len;
        TRACE.infoT(SIGNATURE, CATEGORY, "Read " + len + " bytes from file stream");
      }

    } while (offset < chunkSize && len > -1);
    // A short chunk means end of stream was hit; a chunk exactly filling the buffer is reported as
    // full even if it was the last.
    if (offset < chunkSize) {
      TRACE.infoT(SIGNATURE, CATEGORY, "Finished reading last chunk of file with length " + offset + " bytes");
    } else {
      TRACE.infoT(SIGNATURE, CATEGORY, "Finished reading chunk of file with length " + chunkSize + " bytes");
    }
    // The token counts every byte consumed from the file so far, e.g. 3 prior chunks of 1000 plus
    // 400 now gives 3400; the caller passes it back on the next call.
    _isToken[0] = _isToken[0] + offset;
    // current position in chunk reading has changed, need to update instance field
    _chunkCurrentPosition = _isToken[0];
    // More input is signalled while the total read stays below breadmax, e.g. 3400 of 5000 bytes
    // sets it true, 5000 of 5000 sets it false.
    _tbc[0] = _isToken[0] < breadmax;
    if (TRACE.beLogged(200)) {
      TRACE.exiting(SIGNATURE, new Integer(offset));
    }
    // Only the filled part of the buffer is wrapped, so a last chunk of 400 bytes yields 400
    // bytes, not chunkSize.
    return new Binary(binDocument, 0, offset);
  }
}
