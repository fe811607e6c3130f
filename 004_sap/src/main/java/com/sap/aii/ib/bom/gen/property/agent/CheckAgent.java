/*
 * Base class for property check agents. A subclass implements check, and the shared helpers build
 * a message from the configured MsgResource, collect findings in a result, copy them into the
 * caller's result and judge validity by maximum severity. The severity, message resource and
 * navigation target are settable state applied to every message the agent emits.
 */
package com.sap.aii.ib.bom.gen.property.agent;

import com.sap.aii.ib.bom.gen.property.MsgResource;
import com.sap.aii.ib.bom.gen.property.Property;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.misc.api.CheckResult;
import com.sap.aii.utilxi.misc.api.ICheckResult;
import com.sap.aii.utilxi.misc.api.NavigationTarget;

import java.io.Serializable;

public abstract class CheckAgent implements Serializable {

	private static final long serialVersionUID = 42L;

	/**
	 * Empty here; subclasses assign one of the CheckAgentConstants identifiers in their
	 * constructor.
	 */
	protected String agentId = "";
	protected MsgResource message = null;
	/**
	 * Defaults to ERROR, which makes getSeveritySignal return false, so a failed check reports the
	 * property invalid.
	 */
	protected Level severity = Level.ERROR;
	protected NavigationTarget target = null;

	public CheckAgent(NavigationTarget target) {
		// Only the constructor rejects null; setNavigationTarget accepts it.
		if (target == null) throw new IllegalArgumentException("Parameter target must not be null");
		this.target = target; 
	}
	
	public String getAgentId() {
		return agentId;
	}

	public void setMessageRessource(MsgResource msg) {
		message = msg;
	}

	public void setSeverity(Level level) {
		severity = level;
	}

	public void setNavigationTarget(NavigationTarget target) {
		this.target = target;
	}

	public NavigationTarget getNavigationTarget() {
		return target;
	}

	public boolean getSeveritySignal() {
		
		// True only for INFO or WARNING, meaning the finding does not invalidate the property; any
		// other level, including the ERROR default, yields false.
		if (severity.equals(Level.INFO) || severity.equals(Level.WARNING)) {
			return true;
		} else { 
			return false;
		}
		
	}

	public void addCheckMessage(Property prop, ICheckResult checkResult) {
		// Without a message resource or a result to append to, no message is built and nothing is
		// reported.
		if (this.message == null) return;
		if (checkResult == null) return;
		
		CheckMessage message = new CheckMessage(this.message.getMessage(prop));
		message.setSeverity(severity);
		message.setErrorLocation(getNavigationTarget());
		message.setErrorLocation(target);
		checkResult.append(message);
	}
	
	

	public ICheckResult createCheckResult() {
		
		return new CheckResult();
	}

	public void moveCheckResult(ICheckResult sourceResult, ICheckResult targetResult) {
		if (sourceResult == null || targetResult == null) return;
					
		targetResult.append(sourceResult);
	}

	/**
	 * Valid when the result holds no message (null max severity) or its worst level compares at or
	 * below WARNING; an ERROR entry makes it invalid. The caller must pass a non-null result.
	 */
	public boolean isValidResult(ICheckResult checkResult) {
		Level level = checkResult.getMaxSeverity();
		return level != null ? 
			level.compareTo(Level.WARNING) <= 0 : true;
	}

	/**
	 @param prop - the property to check.
	 @param multiLineIndex - the multi-line index; -1, if the property is single-lined
	 @param checkResult - optional; a check result instance; null if the method should not write errors into.
	 @return TRUE, if the property status is valid; otherwise FALSE.
	 */
	public abstract boolean check(Property prop, int multiLineIndex, ICheckResult checkResult);
}
