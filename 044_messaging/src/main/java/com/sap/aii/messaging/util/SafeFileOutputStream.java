package com.sap.aii.messaging.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * A <i>SafeFileOutputStream</i> decorates a <i>FileOutputStream</i>. All
 * data is written to a temporary file. On <i>close()</i> the existing file
 * is deleted and this temporary file is renamed to the real file.
 * <P>
 *
 * Use this class in situations where existing files must be rewriten, but
 * the operation might be aborted or the data might be incomplete. In this
 * case the old file data shall not be changed before <i>close()</i>.
 *
 */

public class SafeFileOutputStream
  extends
    FileOutputStream
{
    /**
     * createTempFile builds the temp file name from this prefix and the suffix below, with a
     * generated part in between.
     */
    private final static String TMP_PREFIX = "safefile";
    private final static String TMP_SUFFIX = ".tmp";


    private File tmpfile, safefile; // temporary file and target file
    /**
     * False until the constructor has finished, including any append copy, and reset by the first
     * close. close does its work only while this is true.
     */
    private boolean opened;


/**
 * Constructs a safe file output stream to write to the specified file.
 * The underlying <i>FileOutputStream</i> is opened for overwriting only.
 *
 * This operation will create a temporary file. The trailing close() call
 * will rename this temporary file to the specified name.
 *
 *
 * @param file A <i>File</i> where to write the data to
 * @exception IOException If an I/O error occured
 */

public SafeFileOutputStream(File file)
  throws
    IOException
{
    this(file.getPath());
}

/**
 * Constructs a safe file output stream to write to the specified file.
 * The underlying <i>FileOutputStream</i> is opened for overwriting only.
 *
 * This operation will create a temporary file. The trailing close() call
 * will rename this temporary file to the specified name.
 *
 * @param filename A <i>File</i> name where to write the data to
 * @exception IOException If an I/O error occured
 */

public SafeFileOutputStream(String filename)
  throws
    IOException
{
    this(filename, false);
}

/**
 * Constructs a safe file output stream to write to the specified file.
 * If <i>append</i> is <i>true</i>, the content of the existing file is
 * copied first.
 *
 * This operation will create a temporary file. The trailing close() call
 * will rename this temporary file to the specified name.
 *
 * @param filename A <i>String</i> with a file name where to write the data to
 * @param append <i>true</i> to append data to the end of file,
 *        <i>false</i> to overwrite the file content
 * @exception IOException If an I/O error occured
 */

public SafeFileOutputStream(String filename, boolean append)
  throws
    IOException
{
  // createTempFile puts the file in the default temporary directory, so nothing near the target
  // changes until close.
  this(filename, append, File.createTempFile(TMP_PREFIX, TMP_SUFFIX));
}

/**
 * Constructs a safe file output stream to write to the specified file.
 * If <i>append</i> is <i>true</i>, the content of the existing file is
 * copied first.
 *
 * @param filename A <i>String</i> with a file name where to write the data to
 * @param append <i>true</i> to append data to the end of file,
 *        <i>false</i> to overwrite the file content
 * @param tmp A temporary file which shall be used for writing data to.
 *        It is renamed to the target file as soon as the
 *        <i>SafeFileOutputStream</i> gets closed.
 * @exception IOException If an I/O error occured
 */

private SafeFileOutputStream(String filename, boolean append, File tmp)
  throws
    IOException
{
  // The temp file is always truncated; appending is done by copying the old content in at
  // construction, so later changes to the target before close are not seen.
  super(tmp.getPath(), false); // no append, yet

  // Only a File handle for the target is made here. The target itself is neither opened nor
  // created before close.
  safefile = new File(filename);

  tmpfile = tmp;

  // opened is set only after the copy, so a constructor that fails here throws before any close
  // could rename anything.
  if (append) append(filename);

  opened = true;
}

// copy the content of the existing file into the temporary file;
// a missing file is ignored

private void append(String filename)
  throws
    IOException
{
  // The copy runs in 512-byte chunks. A 1300-byte file is copied in three reads of 512, 512 and
  // 276 bytes.
  byte[] data = new byte[512];

  FileInputStream fin = null;

  try
  {
    fin = new FileInputStream(filename);

    while (true)
    {
      int n = fin.read(data);
      // read returns -1 only at end of file. With this non-empty buffer it never returns 0, so the
      // loop cannot spin without progress.
      if (n < 0) break;

      // Goes through this stream's write, so the copy lands in the temp file, not the target.
      write(data, 0, n);
    }

    fin.close();
  }
  catch (IOException e)
  {
    // A missing target makes the FileInputStream constructor throw while fin is still null; that
    // case is swallowed and the file starts empty. A read failure after opening closes the file
    // and is rethrown.
    if (fin != null)
    {
      // If this close itself throws, that exception propagates instead of the original read error.
      fin.close();
      throw e;
    }
  }
}

/**
 * Close this output stream and release all internal resources.<p>
 *
 * Closing a previously closed <code>SafeFileOutputStream</code>
 * has no effect.<p>
 *
 * Closing the <code>SafeFileOutputStream</code> closes the temp file,
 * deletes an existing file with the specified filename and renames the
 * temp file to the specified filename.
 *
 * @exception IOException If an I/O error occured while closing the stream
 */

public void close()
  throws
    IOException
{
    // opened makes a second close do nothing.
    if ( opened )
    {
      // The temp file is closed before it is renamed or deleted.
      super.close();

      // The old file is removed before the rename, so between these two steps no file exists under
      // the target name.
      if (safefile.exists()) safefile.delete(); // ignore any file access violation
      // where the rename fails, for example across file systems, the content is copied instead
      if (!tmpfile.renameTo(safefile)) Files.copy(tmpfile.toPath(), safefile.toPath(), StandardCopyOption.REPLACE_EXISTING);
      // After a successful rename the temp path no longer exists and this delete just returns
      // false. After the copy fallback it removes the leftover temp file.
      tmpfile.delete(); // is not automatically marked for deletion

      opened = false;
    }
}

}
