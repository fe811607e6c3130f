/*
 * Keeps one self-test result per cluster node, matched by array index to the node names held by
 * the base class, so getTestResult(i) and getNodeName(i) describe the same node.
 */
package com.sap.aii.af.service.administration.impl.container;

import com.sap.aii.af.service.administration.monitoring.ClusterChannelSelfTestStatus;
import com.sap.aii.utilxi.rtcheck.base.TestSuitResult;

/**
 * Simple implementation of the
 * <code>ClusterChannelSelfTestStatus</code> interface.
 */
public class ClusterChannelSelfTestStatusImpl extends AbstractClusterRuntimeStatusImpl implements
		ClusterChannelSelfTestStatus {

	// Array holding the self-test results from each cluster node
	private TestSuitResult[] testSuiteResults;
	
	public ClusterChannelSelfTestStatusImpl(TestSuitResult[] testSuiteResult, String[] nodeNames) {
		super(nodeNames);
		// The array reference is stored as given, so later changes by the caller show through
		// getTestResult.
		this.testSuiteResults = testSuiteResult;
	}

	public TestSuitResult getTestResult(int nodeIndex) {		
		// An index outside 0 to length-1 throws ArrayIndexOutOfBoundsException.
		final TestSuitResult testSuiteResult = testSuiteResults[nodeIndex];
		return testSuiteResult;
	}

}
