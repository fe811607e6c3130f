/*
 * Holds the attributes of one remote file or directory entry through plain getters and setters
 * that do no checks; the flags and size start at false and zero, and the names start at null.
 */
package com.sap.aii.adapter.sftp.ra.rar.integration.sftp;

public class FAttributes {
  private boolean isDir = false;
  private boolean isLink = false;
  private long size = 0;

  private String filename;
  private String filePath;

  /**
   * Modification time is kept as an int and stays 0 until setMtime is called.
   */
  private int mtime = 0;


  public int getMtime() {
    return mtime;
  }

  public void setMtime(int mtime) {
    this.mtime = mtime;
  }

  public boolean isDir() {
    return isDir;
  }

  public boolean isLink() {
    return isLink;
  }


  public void setDir(boolean isDir) {
    this.isDir = isDir;
  }


  public void setLink(boolean isLink) {
    this.isLink = isLink;
  }


  public void setSize(long size) {
    this.size = size;
  }

  public long getSize() {
    return size;
  }

  public String getFilename() {
    return filename;
  }

  public void setFilename(String filename) {
    this.filename = filename;
  }

  public String getFilePath() {
    return filePath;
  }

  public void setFilePath(String filePath) {
    this.filePath = filePath;
  }
}
