package com.sap.aii.adapter.sftp.ra.rar.jca;

/**
 * Entry point to start and stop the jobs in the adapter.
 * 
 */
public interface AdapterSender {
  /**
   * This method will be called to start the job.
   */
  public void start();

  /**
   * This method will be called to stop an scheduled job.
   */
  public void stop();

  /**
   * This method will indicate whether the job is already in running state.
   * 
   * @return boolean reference to indicate false if the job is not in running state, true otherwise.
   */
  public boolean isRunning();

  /**
   * This method will indicate whether the job is scheduled or not.
   * 
   * @return boolean reference to indicate false if the job is not scheduled else true.
   */
  public boolean isJobScheduled();

  /**
   * This method will indicate whether the job is submitted or not.
   * 
   * @return boolean reference to indicate false if the job is not submitted else true.
   */
  public boolean isJobSubmitted();
}
