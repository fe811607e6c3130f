/*
 * Reports SFTP transfer progress for one message to both the trace and the channel monitoring, as
 * JSch calls init, then count for each chunk, then end. init resets the byte total and records the
 * start and last-report times. count adds to the total and reports it at most about once a second.
 * end reports the average rate over the whole transfer, worked out from the total and the start
 * time. All three methods share the transferred, start and lastCountReport fields, so one instance
 * follows one transfer at a time.
 */
package com.sap.aii.adapter.sftp.ra.rar.integration.sftp;

import com.jcraft.jsch.SftpProgressMonitor;
import com.sap.aii.adapter.sftp.ra.rar.integration.FormatUtil;
import com.sap.aii.adapter.sftp.ra.rar.jca.ChannelMonitoring;
import com.sap.aii.adapter.sftp.ra.rar.trace.ITrace;
import com.sap.aii.adapter.sftp.ra.rar.trace.TraceFactory;
import com.sap.aii.af.service.administration.api.monitoring.ProcessState;

public class ChannelSftpProgressMonitor implements SftpProgressMonitor {
  public static final String VERSION_ID = ChannelSftpProgressMonitor.class.getName();
  private static final ITrace TRACE = TraceFactory.getTrace(VERSION_ID);
  private final MessageInformation messageInformation;

  /**
   * Bytes moved so far in the current transfer; only init resets it.
   */
  private long transferred;
  private long start;
  private long lastCountReport;


  public ChannelSftpProgressMonitor(final MessageInformation messageInformation) {
    this.messageInformation = messageInformation;
  }

  @Override
  public boolean count(long count) {
    final String SIGNATURE = "count(long count)";
    TRACE.entering(SIGNATURE, new Object[]{count});
    this.transferred = this.transferred + count;
    // Limits how often progress is reported: if init sets lastCountReport at 0 ms, chunks arriving
    // at 400 ms and 900 ms only add to the total, and the chunk at 1,100 ms reports and starts a
    // new window.
    if ((System.currentTimeMillis() - this.lastCountReport) > 1000) {
      TRACE.debugT(SIGNATURE, "Count is {0}", new Object[]{FormatUtil.formatTransferSize(this.transferred)});
      ChannelMonitoring.reportProcessStatus(this.messageInformation.getChannel(), ProcessState.OK, this.messageInformation.getMessage(), "Count is {0}", new Object[]{FormatUtil.formatTransferSize(this.transferred)});
      this.lastCountReport = System.currentTimeMillis();
    }
    TRACE.exiting(SIGNATURE);
    // Returning true lets JSch carry on with the transfer.
    return true;
  }

  @Override
  public void end() {
    final String SIGNATURE = "end()";
    TRACE.entering(SIGNATURE);
    TRACE.debugT(SIGNATURE, "Transfer finished, average speed was {0}", 
      new Object[]{FormatUtil.formatTransferRate(transferred, start, System.currentTimeMillis())});
    ChannelMonitoring.reportProcessStatus(this.messageInformation.getChannel(), ProcessState.OK, this.messageInformation.getMessage(), "Transfer finished, average speed was {0}", 
      new Object[]{FormatUtil.formatTransferRate(transferred, start, System.currentTimeMillis())});
    TRACE.exiting(SIGNATURE);
  }

  @Override
  public void init(int op, String src, String dest, long max) {
    final String SIGNATURE = "init(int op, String src, String dest, long max)";
    TRACE.entering(SIGNATURE, new Object[]{op, src, dest, max});
    this.transferred = 0;
    this.lastCountReport = System.currentTimeMillis();
    this.start = System.currentTimeMillis();
    // When src is "??" the message names the destination instead of the source, and a max of -1
    // leaves out the size.
    TRACE.debugT(SIGNATURE, "Initializing transfer operation {0} with {1}{2}",
      new Object[]{op == SftpProgressMonitor.GET ? "GET" : "PUT",
                   "??".equals(src) ? "destination " + dest : "source " + src,
                   (max != -1 ? " and size " + FormatUtil.formatTransferSize(max) : "")
                  });
    ChannelMonitoring.reportProcessStatus(this.messageInformation.getChannel(), ProcessState.OK, this.messageInformation.getMessage(), "Initializing transfer operation {0} with {1}{2}",
      new Object[]{op == SftpProgressMonitor.GET ? "GET" : "PUT",
                   "??".equals(src) ? "destination " + dest : "source " + src,
                   (max != -1 ? " and size " + FormatUtil.formatTransferSize(max) : "")
                  });
    TRACE.exiting(SIGNATURE);
  }

}
