/*
 * Names the two SFTP write modes and maps each one to the matching ChannelSftp put-mode constant.
 */
package com.sap.aii.adapter.sftp.ra.rar.integration.sftp;

import com.jcraft.jsch.ChannelSftp;

public enum Mode {
  Overwrite,
  Append;

  public int getSFTPMode() {
    if (this == Mode.Overwrite) {
      return ChannelSftp.OVERWRITE;
    } else if (this == Mode.Append) {
      return ChannelSftp.APPEND;
    } else {
      throw new IllegalArgumentException(String.valueOf(this));
    }
  }
}
