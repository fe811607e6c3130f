package com.sap.engine.messaging.impl.core.archiving;

import com.sap.aii.af.service.trace.Trace;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.guid.IGUID;

import java.io.Serializable;

/**
 * Represents an Archiving rule in the Message Management.
 * 
 *  
 */
public class ArchivingRule implements com.sap.engine.interfaces.messaging.api.job.JobRule, Serializable {

	public static final String VERSION_ID =
		"$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/core/archiving/ArchivingRule.java#1 $";

	// Get reference to trace..........................
	private final static Trace TRACE = new Trace(VERSION_ID);

	private int hashCode = 0;

	// Attributes of a rule:
	private String ruleId;
	private String jobId;
	private String ruleDefinition;

	/**
	 * Creates an Archiving rule. Is called if you already have a valid rule ID, but want to specify all parameters.
	 * This call can be used to recreate ("persist by value") an Archiving rule.
	 * 
	 * @param ruleId Internal ID of the rule (not manually assignable).
	 * @param jobId ID of the job that the rule belongs to.
	 * @param ruleDefinition definition of the rule that will be used in the WHERE clause.
	 */
	public ArchivingRule(String ruleId, String jobId, String ruleDefinition) {
		// Keeps the given ID, so a rule rebuilt with its stored ID is the same rule as before.
		final String SIGNATURE = "ArchivingRule(String, String, String)";
		TRACE.entering(SIGNATURE, new Object[] { ruleId, jobId, ruleDefinition });
		// Set the attributes from the constructor call:
		this.ruleId = ruleId;
		this.jobId = jobId;
		this.ruleDefinition = ruleDefinition;
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Creates a new archiving rule. A random rule id is assigned to the rule.
	 * 
	 * @param jobId ID of the job that the rule belongs to.
	 * @param ruleDefinition definition of the rule that will be used in the WHERE clause.
	 */
	public ArchivingRule(String jobId, String ruleDefinition) {
		final String SIGNATURE = "ArchivingJob(String, String)";
		TRACE.entering(SIGNATURE, new Object[] { jobId, ruleDefinition});
		// A fresh GUID per rule, so two rules with the same job and definition still get different
		// IDs.
		IGUID guid = GUIDFactory.getInstance().createGUID();
		this.ruleId = guid.toString();
		this.jobId = jobId;
		this.ruleDefinition = ruleDefinition;
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Get the definition of the rule that will be used in the WHERE clause
	 * unless no rule is specified for the given job, in which case a null string is returned.
	 * Example: "status='F'"
	 * Example: "resource = 'CXRES'" 
	 * @return ruleDefinition
	 * 
	 */
	public String getRuleDefinition() {
		// Returned exactly as stored, without trimming or checks. Null means the rule has no
		// definition.
		return ruleDefinition;
	}

	/**
	 * Returns the ID of this Archiving rule.
	 * 
	 */
	public String getRuleId() {
		return ruleId;
	}

	/**
	 * Sets the rule definition that will be used in the WHERE clause e.g. "status='F'" or "logStatus = 'E'".
	 * Pass null to use no rule definition.
	 * 
	 * @param rule the rule definition
	 */
	public void setRuleDefinition(String rule) {
		// The value is stored as given, and null is allowed.
		ruleDefinition = rule;
	}

	public String getJobId() {
		return jobId;
	}
	/**
	 * Moves the rule to another job. The shown code does not check that the job exists.
	 */
	public void setJobId(String jobId) {
		this.jobId = jobId;
	}
}
