package com.sap.aii.adapter.file.io;

import com.sap.aii.af.lib.util.io.StreamConnector;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * A LocalFileHandle object wraps an instance of a 
 * java.io.File object and provides an API that is 
 * isomorphic to the operations of File.  For details
 * about the methods on this API, see the 
 * documentation of java.io.File
 * 
 */
public class LocalFileHandle extends FileHandle
    implements Comparable 
{
  private File file_;
  
  public LocalFileHandle(File file) {
    file_ = file;
  }
  
  public LocalFileHandle(String directory, String fileName)
  {
    file_ = new File(directory, fileName);
  }
  
  public boolean canRead() {
    return file_.canRead();
  }
  
  public boolean canWrite() {
    return file_.canWrite();
  }
  
  public boolean createNewFile()
    throws IOException
  {
    return file_.createNewFile();
  }
  
  public boolean delete() {
    return file_.delete();
  }
  
  public boolean exists() {
    return file_.exists();
  }
  
  public String getAbsolutePath() {
    return file_.getAbsolutePath();
  }
  
  public String getCanonicalPath()
      throws UnsupportedOperationException, IOException {
    return file_.getCanonicalPath();
  }
  
  public String getDirectory() {
    return file_.getParent();
  }
  
  public InputStream getInputStream()
    throws IOException
  {
    return new FileInputStream(file_);
  }
  
  /**
   * The lock key falls back to the absolute path if canonical resolution fails, so two spellings
   * of the same file may then get different keys.
   */
  protected String getLockKey() {
    try {
      return file_.getCanonicalPath();
    } catch(IOException e) {
      return file_.getAbsolutePath();
    }
  }

  public String getName(){
    return file_.getName();
  }
  
  public OutputStream getOutputStream()
    throws IOException
  {
    return new FileOutputStream(file_);
  }
  
  public String getPath() {
    return file_.getPath();
  }
  
  public boolean isDirectory() {
    return file_.isDirectory();
  }
  
  public boolean isFile() {
    return file_.isFile();
  }
  
  public boolean isHidden() {
    return file_.isHidden();
  }
  
  /**
   * Returns the time that the file denoted by this 
   * abstract pathname was last modified.
   */
  public long lastModified() {
    return file_.lastModified();
  }
  
  /**
   * Returns the length of the file denoted by this 
   * abstract pathname.
   */
  public long length() {
    return file_.length();
  }
  
  /**
   * Renames the file denoted by this abstract pathname.
   * @param dest - new name of the file
   */
  public boolean renameTo(FileHandle dest) {
    // Only local handles can be targets; a remote handle raises IllegalArgumentException instead
    // of returning false.
    if (dest instanceof LocalFileHandle)
    {
      LocalFileHandle target = (LocalFileHandle) dest;
      return file_.renameTo(target.file_);
    }
    else
    {
      throw new IllegalArgumentException("target file handle must be an instance of " +
          getClass());
    }
  }

  /**
   * Renames the file denoted by this abstract pathname.  If the target already
   * exists and the overwriteTarget flag is true the existing file will be
   * overwritten
   * @param dest - new name of the file
   * @param overwriteTarget - flag indicating whether the target should be 
   * overwritten if it already exists
   */
  public boolean renameTo(FileHandle dest, boolean overwriteTarget)
  {
    boolean success = false;
    
    // If the target is missing, this is a plain rename. If it exists and overwriteTarget is false,
    // nothing happens and the result is false.
    if (!dest.exists())
    {
      success = renameTo(dest);
    }
    
    else if (overwriteTarget)
    {
      InputStream is = null;
      OutputStream os = null;
      // Overwrite copies the bytes into the target and then deletes the source. If the delete
      // fails the result is false, but the target has already been overwritten.
      try {
        is = getInputStream();
        os = dest.getOutputStream();
        StreamConnector.copyStream(is, os);
        os.close();
        os = null;
        is.close();
        is = null;
        if (delete()) {
          success = true;
        }
      } catch (IOException e) {
        // copying failed; success stays false
      } finally {
        // Any stream still open is closed in finally if the copy or a close failed; close errors are
        // ignored so one cannot stop the other close.
        if (is != null) {
          try {
            is.close();
          } catch (Exception e) {
            if (e.getMessage() != null) {}
          }
        }
        if (os != null) {
          try {
            os.close();
          } catch (Exception e) {
            if (e.getMessage() != null) {}
          }
        }
      }
    }

    return success;
  }
  
  public void setLength(long length) throws IOException
  {
    // "rw" creates the file if it is missing; a shorter length truncates, a longer one extends.
    RandomAccessFile file = new RandomAccessFile(file_, "rw");
    try {
      file.setLength(length);
    } finally {
      file.close();
    }
  }
  
  public boolean setReadOnly() {
    return file_.setReadOnly();
  }
  
  public String toString() {
    return "LocalFileHandle[" + file_ + "]";
  }
  
  public int compareTo(Object o) {
    if(o instanceof LocalFileHandle) {
      LocalFileHandle other = (LocalFileHandle) o;
      // Ordering follows File.compareTo, so it goes by pathname and not by file contents.
      return file_.compareTo(other.file_);
    } else {
      throw new ClassCastException("Cannot compare " + o.getClass().getName() +
          " to " + getClass().getName());
    }
  }
}
