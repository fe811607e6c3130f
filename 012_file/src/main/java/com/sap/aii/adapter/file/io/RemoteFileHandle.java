/*
 * Holds a file name, absolute path and directory supplied by the caller and answers only name,
 * path, directory and lock-key queries from those strings, touching no file system. Every other
 * operation, including all reads, writes, renames and attribute checks, throws
 * UnsupportedOperationException, mostly through the private helper at the end. Callers that use
 * the base class generically, such as a filter that asks isDirectory, therefore fail at their
 * first file-system call on a remote handle.
 */
package com.sap.aii.adapter.file.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class RemoteFileHandle extends FileHandle
{
  private String fileName_;
  private String absolutePath_;
  private String directory_;

  /**
   * The three strings are stored exactly as given with no checks, so a null here stays null and
   * comes back from the matching getter.
   */
  public RemoteFileHandle(String fileName, String absolutePath,
      String directory)
  {
    fileName_ = fileName;
    absolutePath_ = absolutePath;
    directory_ = directory;
  }

  public boolean canRead()
  {
    // The helper always throws, so this return never runs; it is there only because the compiler
    // cannot see that the void helper never returns normally.
    throwUnsupportedException();
    return false;
  }

  public boolean canWrite()
  {
    throwUnsupportedException();
    return false;
  }

  public boolean createNewFile() throws IOException
  {
    throwUnsupportedException();
    return false;
  }

  public boolean delete()
  {
    throwUnsupportedException();
    return false;
  }

  public boolean exists()
  {
    throwUnsupportedException();
    return false;
  }

  public String getAbsolutePath()
  {
    return absolutePath_;
  }

  public String getCanonicalPath()
      throws IOException
  {
    // Thrown directly rather than through the helper; the declared IOException is never raised
    // here.
    throw new UnsupportedOperationException("Canonical path resolution is " +
        "not supported for RemoteFileHandle");
  }

  public String getDirectory()
  {
    return directory_;
  }

  public InputStream getInputStream() throws IOException
  {
    throwUnsupportedException();
    return null;
  }

  protected String getLockKey() {
    // The prefix keeps a remote key apart from a local handle's key, which is a bare canonical or
    // absolute path, so the same path text on both sides does not share one lock.
    return "remote://" + absolutePath_;
  }

  public String getName()
  {
    return fileName_;
  }

  public OutputStream getOutputStream() throws IOException
  {
    throwUnsupportedException();
    return null;
  }

  public String getPath()
  {
    // Returns the same string as getAbsolutePath, because no relative path is kept.
    return absolutePath_;
  }

  public boolean isDirectory()
  {
    throwUnsupportedException();
    return false;
  }

  public boolean isFile()
  {
    throwUnsupportedException();
    return false;
  }

  public boolean isHidden()
  {
    throwUnsupportedException();
    return false;
  }

  public long lastModified()
  {
    throwUnsupportedException();
    return 0;
  }

  public long length()
  {
    throwUnsupportedException();
    return 0;
  }

  public boolean renameTo(FileHandle dest)
  {
    throwUnsupportedException();
    return false;
  }

  public boolean renameTo(FileHandle dest, boolean overwriteTarget)
  {
    throwUnsupportedException();
    return false;
  }

  public void setLength(long length) throws IOException
  {
    throwUnsupportedException();
  }

  public boolean setReadOnly()
  {
    throwUnsupportedException();
    return false;
  }

  /**
   * Declared void but never returns normally; each unsupported method calls it as its first and
   * only real step.
   */
  private void throwUnsupportedException() throws UnsupportedOperationException
  {
    throw new UnsupportedOperationException("method not supported by " +
        "RemoteFileHandle");
  }
}
