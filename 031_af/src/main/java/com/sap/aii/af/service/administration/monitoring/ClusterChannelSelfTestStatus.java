package com.sap.aii.af.service.administration.monitoring;

import com.sap.aii.utilxi.rtcheck.base.TestSuitResult;

/**
 * Self test status across the cluster.
 * 
 */

public interface ClusterChannelSelfTestStatus extends ClusterRuntimeStatus {

  /**
   * Get test result after running it on one of the nodes.
   * 
   * @param nodeID
   *          Node whose configuration is to be monitored
   * 
   * @return Test result
   */
  public TestSuitResult getTestResult(int nodeID);

}
