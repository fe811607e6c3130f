/*
 * Exposes receiver-count rules as a management bean by translating between the composite-data rule
 * type and the messaging engine's ReceiverCountRule. SaveRule and DeleteRule convert each incoming
 * rule with convert and hand it to the ReceiverCountRuleService singleton. ReloadRules reads all
 * stored rules and maps them back field by field. Each operation reports its outcome in a
 * SAP_ITSAMXIMessageParallelismResult: a success flag plus exception text or a conflict list. No
 * rule state is kept between calls; each operation fetches the service instance anew.
 */
package com.sap.aii.mdt.itsam.mbeans.receivercount;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.mdt.itsam.mbeans.receivercount.compositedata.SAP_ITSAMXIMessageParallelismResult;
import com.sap.aii.mdt.itsam.mbeans.receivercount.compositedata.SAP_ITSAMXIReceiverCountRule;
import com.sap.aii.mdt.itsam.mbeans.receivercount.compositedata.SAP_ITSAMXIReceiverCountRuleList;
import com.sap.engine.messaging.impl.core.queue.provider.receiver.ConflictingRuleException;
import com.sap.engine.messaging.impl.core.queue.provider.receiver.ReceiverCountRule;
import com.sap.engine.messaging.impl.core.queue.provider.receiver.ReceiverCountRuleService;
import com.sap.engine.messaging.impl.util.persistence.PersistenceException;
import com.sap.engine.messaging.runtime.ClusterException;

import java.util.Date;

import javax.management.ObjectName;

/**
 * This class implements a SAP_ITSAMXIMessageParallelismService as mbean. It
 * transforms SAP_ITSAMXIReceiverCountRule to ReceiverCountRule objectst.
 */
public class SAP_ITSAMXIMessageParallelismService_Impl implements
		SAP_ITSAMXIMessageParallelismService {
	/**
	 * Shared by all methods for entry, exit and error tracing under this class's name.
	 */
	public static final Trace TRACE = new Trace(
			SAP_ITSAMXIMessageParallelismService_Impl.class.getName());
	private String SystemCreationClassName = null;
	private String SystemName = null;
	private String CreationClassName = null;
	private String Name = null;
	private String PrimaryOwnerName = null;
	private String PrimaryOwnerContact = null;
	private String StartMode = null;
	private boolean Started = false;
	private short EnabledState = 0;
	private String OtherEnabledState = null;
	private short RequestedState = 0;
	private short EnabledDefault = 0;
	private Date TimeOfLastStateChange = null;
	private Date InstallDate = null;
	private String Status = null;
	private short[] OperationalStatus = null;
	private String[] StatusDescriptions = null;
	private String Caption = null;
	private String Description = null;
	private String ElementName = null;

	public String getSystemCreationClassName() {
		return null;
	}

	public String getSystemName() {
		return null;
	}

	public String getCreationClassName() {
		return null;
	}

	public String getName() {
		return null;
	}

	public String getPrimaryOwnerName() {
		return null;
	}

	public void setPrimaryOwnerName(String PrimaryOwnerName) {
	}

	public String getPrimaryOwnerContact() {
		return null;
	}

	public void setPrimaryOwnerContact(String PrimaryOwnerContact) {
	}

	public String getStartMode() {
		return null;
	}

	public boolean getStarted() {
		return false;
	}

	public short getEnabledState() {
		return ENABLEDSTATE;
	}

	public String getOtherEnabledState() {
		return null;
	}

	public short getRequestedState() {
		return REQUESTEDSTATE;
	}

	public short getEnabledDefault() {
		return ENABLEDDEFAULT;
	}

	public void setEnabledDefault(short EnabledDefault) {
	}

	public Date getTimeOfLastStateChange() {
		return null;
	}

	public Date getInstallDate() {
		return null;
	}

	public String getStatus() {
		return null;
	}

	public short[] getOperationalStatus() {
		return null;
	}

	public String[] getStatusDescriptions() {
		return null;
	}

	public String getCaption() {
		return null;
	}

	public String getDescription() {
		return null;
	}

	public String getElementName() {
		return null;
	}

	public SAP_ITSAMXIReceiverCountRuleList CreateInitialRule(
			String Initial_Name) {

		return new SAP_ITSAMXIReceiverCountRuleList();
	}

	public SAP_ITSAMXIMessageParallelismResult SaveRule(
			SAP_ITSAMXIReceiverCountRule[] Rule) {
		final String SIGNATURE = "SaveRule(SAP_ITSAMXIReceiverCountRule[])";
		TRACE.entering(SIGNATURE);
		// One result object serves the whole batch, and each successful persist sets its flag to
		// true. If the array is empty, no setter runs, so the flag keeps whatever the new object
		// starts with.
		SAP_ITSAMXIMessageParallelismResult sapITSAMXIMessageParallelismResult = new SAP_ITSAMXIMessageParallelismResult();
		ReceiverCountRuleService service = ReceiverCountRuleService
				.getInstance();

		// Rules are persisted one at a time in array order, and nothing here undoes earlier saves.
		// If the third of five rules fails, the first two stay stored and the last two are never
		// tried.
		for (int i = 0; i < Rule.length; i++) {
			ReceiverCountRule receiverCountRule = convert(Rule[i]);

			try {
				service.persist(receiverCountRule);
				sapITSAMXIMessageParallelismResult.setIsSuccess(true);
			} catch (ClusterException e) {
				TRACE.catching(SIGNATURE, e);
				TRACE.errorT(SIGNATURE, e.toString());
				sapITSAMXIMessageParallelismResult.setIsSuccess(false);
				sapITSAMXIMessageParallelismResult.setOperationResult(e
						.toString());
				break;
			} catch (PersistenceException e) {
				TRACE.catching(SIGNATURE, e);
				TRACE.errorT(SIGNATURE, e.toString());
				sapITSAMXIMessageParallelismResult.setIsSuccess(false);
				sapITSAMXIMessageParallelismResult.setOperationResult(e
						.toString());
				break;
			} catch (ConflictingRuleException e) {
				TRACE.catching(SIGNATURE, e);
				TRACE.errorT(SIGNATURE, e.toString());
				sapITSAMXIMessageParallelismResult.setIsSuccess(false);
				sapITSAMXIMessageParallelismResult.setOperationResult(e
						.toString());

				// Replaces the plain exception text with a form a caller can split: the marker, a
				// pipe, the trimmed description of the rule being saved, then each conflicting
				// rule's trimmed description, comma-separated. Saving " A " against conflicts B
				// and C gives ConflictingRuleException|A,B,C.
				String resultText = "ConflictingRuleException|"
						+ receiverCountRule.getDescription().trim();
				for (ReceiverCountRule conflictRules : e.getConflicts()) {
					resultText += ","
							+ conflictRules.getDescription().trim();
				}
				sapITSAMXIMessageParallelismResult
						.setOperationResult(resultText);
				// set only one conflicting rule
				break;
			}
		}
		TRACE.exiting(SIGNATURE);
		return sapITSAMXIMessageParallelismResult;
	}

	/**
	 * Copies the fields onto a new engine rule. ruleName becomes description, ruleCount becomes
	 * count, interfaceNamespace becomes namespace, and ID, party, service, interface name and
	 * enabled flag copy across. ReloadRules does the inverse, so a field added here must also be
	 * added there to survive a save and reload.
	 */
	private ReceiverCountRule convert(SAP_ITSAMXIReceiverCountRule itsam) {
		final String SIGNATURE = "convert(SAP_ITSAMXIReceiverCountRule)";
		TRACE.entering(SIGNATURE);
		ReceiverCountRule result = new ReceiverCountRule();
		result.setId(itsam.getRuleID());
		result.setDescription(itsam.getRuleName());
		result.setCount(itsam.getRuleCount());
		result.setParty(itsam.getReceiverParty());
		result.setService(itsam.getReceiverService());
		result.setInterfaceName(itsam.getInterfaceName());
		result.setNamespace(itsam.getInterfaceNamespace());
		result.setEnabled(itsam.isEnabled());
		return TRACE.exiting(SIGNATURE, result);
	}

	public SAP_ITSAMXIMessageParallelismResult DeleteRule(
			SAP_ITSAMXIReceiverCountRule[] Rule) {
		final String SIGNATURE = "DeleteRule(SAP_ITSAMXIReceiverCountRule[])";
		TRACE.entering(SIGNATURE);
		SAP_ITSAMXIMessageParallelismResult sapITSAMXIMessageParallelismResult = new SAP_ITSAMXIMessageParallelismResult();
		ReceiverCountRuleService service = ReceiverCountRuleService
				.getInstance();

		// No break on failure: deletion continues with the remaining rules. Once a delete has
		// failed, the flag stays false, and the failure text stays in the result.
		boolean failed = false;
		for (int i = 0; i < Rule.length; i++) {
			ReceiverCountRule receiverCountRule = convert(Rule[i]);

			try {
				service.deleteReceiverCountRule(receiverCountRule);
				sapITSAMXIMessageParallelismResult.setIsSuccess(!failed);
			} catch (ClusterException e) {
				TRACE.catching(SIGNATURE, e);
				TRACE.errorT(SIGNATURE, e.toString());
				failed = true;
				sapITSAMXIMessageParallelismResult.setIsSuccess(false);
				// Each failure overwrites the text. With several failures, only the last one's
				// text remains.
				sapITSAMXIMessageParallelismResult.setOperationResult(e
						.toString());
			} catch (PersistenceException e) {
				TRACE.catching(SIGNATURE, e);
				TRACE.errorT(SIGNATURE, e.toString());
				failed = true;
				sapITSAMXIMessageParallelismResult.setIsSuccess(false);
				sapITSAMXIMessageParallelismResult.setOperationResult(e
						.toString());
			}
		}
		return sapITSAMXIMessageParallelismResult;
	}

	public SAP_ITSAMXIReceiverCountRuleList ReloadRules() {
		final String SIGNATURE = "ReloadRules()";
		TRACE.entering(SIGNATURE);
		SAP_ITSAMXIReceiverCountRuleList result = new SAP_ITSAMXIReceiverCountRuleList();
		SAP_ITSAMXIMessageParallelismResult sapITSAMXIMessageParallelismResult = new SAP_ITSAMXIMessageParallelismResult();
		// The status object is attached before the try, so the list carries it on both the success
		// and the failure path.
		result.setOperationResult(sapITSAMXIMessageParallelismResult);

		ReceiverCountRuleService service = ReceiverCountRuleService
				.getInstance();

		try {
			ReceiverCountRule[] rules = service.readAllReceiverCountRules();

			// A null array from the service leaves the rule list unset but still reports success.
			// An empty array gives an empty rule array.
			if (rules != null) {
				SAP_ITSAMXIReceiverCountRule[] cDataRules = new SAP_ITSAMXIReceiverCountRule[rules.length];
				for (int i = 0; i < rules.length; i++) {
					SAP_ITSAMXIReceiverCountRule rule = new SAP_ITSAMXIReceiverCountRule();
					cDataRules[i] = rule;

					// Inverse of convert: description goes back to ruleName, count to ruleCount
					// and namespace to interfaceNamespace.
					rule.setRuleID(rules[i].getId());
					rule.setRuleName(rules[i].getDescription());
					rule.setRuleCount(rules[i].getCount());
					rule.setReceiverParty(rules[i].getParty());
					rule.setReceiverService(rules[i].getService());
					rule.setInterfaceName(rules[i].getInterfaceName());
					rule.setInterfaceNamespace(rules[i].getNamespace());
					rule.setEnabled(rules[i].isEnabled());
				}
				result.setReceiverCountRules(cDataRules);
			}
			sapITSAMXIMessageParallelismResult.setIsSuccess(true);
		} catch (PersistenceException e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, e.toString());
			sapITSAMXIMessageParallelismResult.setIsSuccess(false);
			sapITSAMXIMessageParallelismResult.setOperationResult(e.toString());
		}
		return TRACE.exiting(SIGNATURE,
				result);
	}

	public void StartService() {
	}

	public void StopService() {
	}

	public ObjectName RequestStateChange(short RequestedState, Date TimeoutPeriod) {
		return null;
	}

}
