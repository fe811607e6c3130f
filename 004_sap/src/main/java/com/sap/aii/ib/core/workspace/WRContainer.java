/*
 * Serializable holder pairing an IWorkspace with a CheckResult, each part set and read on its own
 * through plain accessors.
 */
package com.sap.aii.ib.core.workspace;

import com.sap.aii.ib.bom.workspace.IWorkspace;
import com.sap.aii.utilxi.misc.api.CheckResult;

import java.io.Serializable;

public class WRContainer implements Serializable {
	private static final long serialVersionUID=42;
	private IWorkspace ws=null; 
	/**
	 * Starts as a new CheckResult, so getCheckResult returns an object even if setCheckResult is
	 * never called.
	 */
	private CheckResult checkResult = new CheckResult();

	/**
	 * Leaves the workspace null until setWorkspace is called.
	 */
	public WRContainer() {
	}
	
	public WRContainer(IWorkspace ws) {
		this.ws=ws;
	}

	public void setWorkspace(IWorkspace ws) {
		this.ws=ws;
	}
	
	public IWorkspace getIWorkspace() {
		return this.ws;
	}

	/**
	 * @return Returns the checkResult.
	 */
	public CheckResult getCheckResult() {
		return checkResult;
	}

	/**
	 * @param checkResult The checkResult to set.
	 */
	public void setCheckResult(CheckResult checkResult) {
		this.checkResult = checkResult;
	}
}
