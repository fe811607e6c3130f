package com.sap.aii.mdt.itsam.mbeans.retention.util;

import com.sap.aii.af.service.administration.api.AdminException;
import com.sap.aii.af.service.administration.internal.message.ConflictingRetentionRuleException;
import com.sap.aii.af.service.administration.internal.message.MessageRetentionManager;
import com.sap.aii.af.service.administration.internal.message.MessageRetentionRule;
import com.sap.aii.mdt.itsam.mbeans.retention.mbeans.compositedata.SAP_ITSAMXIMessageRule;
import com.sap.aii.mdt.itsam.mbeans.retention.mbeans.compositedata.SAP_ITSAMXIMessageRuleList;
import com.sap.aii.mdt.itsam.mbeans.retention.mbeans.compositedata.SAP_ITSAMXIRetentionOperationResult;
import com.sap.aii.utilxi.log.api.LogUtil;
import com.sap.aii.utilxi.log.api.Logger;

import java.util.Arrays;
import java.util.Comparator;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * <h1>Business Logic Non container for ITSAM retention MBean
 * <p>
 * <br>
 * In This CLass all the Business/backend calls are made that does the create,
 * read, update,delete for the retention Rules
 */

public class SAP_ITSAMXIMessageRetentionService_Impl_Devl {
	/**
	 * The logger is shared by all instances. Each public method brackets its work with entering
	 * and exiting calls.
	 */
	private static final Logger logger = Logger.getLogger(SAP_ITSAMXIMessageRetentionService_Impl_Devl.class);

	/**
	 * Function to Save the Rules to the backend. Rules that already exist are
	 * updated, all others are created.
	 * 
	 * @param Rules the SAP_ITSAMXIMessageRule array that contains the rules to be
	 *              saved in the database
	 * @return SAP_ITSAMXIRetentionOperationResult returns the Status success or
	 *         failure and also the text once phrase depending on the Operation
	 */
	public SAP_ITSAMXIRetentionOperationResult SaveRule(SAP_ITSAMXIMessageRule[] Rules) {
		logger.entering(LogUtil.currentMethod());
		SAP_ITSAMXIRetentionOperationResult operationResult = new SAP_ITSAMXIRetentionOperationResult();
		operationResult.setIsSuccess(false);
		operationResult.setOperationResult("Entering Save Rules API");
		MessageRetentionManager messageRetentionManager = null;
		// All retention Rules will be stored in this array
		MessageRetentionRule[] priorizationRulesArray = null;
		// If new rule is to be saved then a new handle will be created
		MessageRetentionRule newruleToBeSaved = null;
		String opResult = "";
		int successCount = 0;
		boolean exceptionOccured = false;
		boolean newRule = true;
		// A null or empty array is reported as success with "No rule selected", and no lookup of
		// the manager is made.
		if ((Rules != null) && (Rules.length > 0)) {
			// Finding the manager reference by name using the Initial Context
			try {
				// A new InitialContext is created on every call, and the manager is looked up by
				// its JNDI name each time rather than cached.
				InitialContext context = new InitialContext();
				messageRetentionManager = (MessageRetentionManager) context.lookup("AAM_MessageRetentionManager");
			} catch (NamingException namingException) {
				logger.error(
						"Exception while getting messageRetentionManager reference in save rule -> " + namingException.getMessage());
				operationResult.setOperationResult("Naming Exception." + namingException.getMessage());
				operationResult.setIsSuccess(false);
			}

			// When the JNDI lookup fails, the manager stays null and nothing is saved. The result
			// then keeps the naming-exception text with success set to false.
			if (messageRetentionManager != null) {
				try {
					// If this lookup fails, the array stays null. The matching loop below is then
					// skipped, so every UI rule goes down the creation path.
					priorizationRulesArray = messageRetentionManager.getAllMessageRetentionRules();
				} catch (Exception exception) {
					logger.error("Exception while getting the rules -> " + exception.getMessage());
					operationResult.setOperationResult("Naming Exception->" + exception.getMessage());
					operationResult.setIsSuccess(false);
				}
				// Checking that if any rule is saved from UI if yes then it will be only
				// updated else
				// new rule will be created
				for (int i = 0; i < Rules.length; i++) {
					// Storing the rule to be saved one by one from the front end
					String rule_to_saved_ID = Rules[i].getRuleID();
					// Getting the rules updated on the backend, to check if entered one is there or
					// not
					if (priorizationRulesArray != null) {
						for (int j = 0; j < priorizationRulesArray.length; j++) {
							// Storing the rule ID from the backend one by one
							String rule_id_from_backend = priorizationRulesArray[j].getID() + "";
							// Matching both the IDs, if true then the rule is
							// found and otherwise the rule will be created
							if (rule_id_from_backend.equals(rule_to_saved_ID)) {
								// Copying the values from the UI rule to the backend rule
								priorizationRulesArray[j].setFromParty((Rules[i].getSenderParty() == null) ? "" : Rules[i].getSenderParty());
								priorizationRulesArray[j]
										.setFromService((Rules[i].getSenderService() == null) ? "" : Rules[i].getSenderService());
								priorizationRulesArray[j]
										.setToParty((Rules[i].getReceiverParty() == null) ? "" : Rules[i].getReceiverParty());
								priorizationRulesArray[j]
										.setToService((Rules[i].getReceiverService() == null) ? "" : Rules[i].getReceiverService());
								priorizationRulesArray[j]
										.setInterface((Rules[i].getInterfaceName() == null) ? "" : Rules[i].getInterfaceName());
								priorizationRulesArray[j]
										.setInterfaceNamespace((Rules[i].getInterfaceNamespace() == null) ? "" : Rules[i].getInterfaceNamespace());
								priorizationRulesArray[j].setName((Rules[i].getRuleName() == null) ? "" : Rules[i].getRuleName());
								// The retention period arrives as text and must be a decimal
								// integer. Integer.parseInt throws NumberFormatException for
								// anything else, including null.
								priorizationRulesArray[j].setRetentionPeriod(Integer.parseInt(Rules[i].getRuleRetentionPeriod()));
								// Saving the updated rules (Updating the rules)
								try {
									// The modified backend rule object is stored in place. A
									// conflict leaves it unsaved, but its fields have already been
									// changed in the local array.
									messageRetentionManager.storeMessageRetentionRule(priorizationRulesArray[j]);
									successCount++;
									logger.debug("Rule Saved -> " + priorizationRulesArray[j].getName());
								} catch (ConflictingRetentionRuleException cre) {
									MessageRetentionRule[] conflictingRules = cre.getConflictingRules();
									StringBuffer conflictingRulesText = new StringBuffer();
									for (int confRules = 0; confRules < conflictingRules.length; confRules++) {
										if (confRules > 0) {
											conflictingRulesText.append(", ");
										}
										conflictingRulesText.append(conflictingRules[confRules].getName());
									}
									exceptionOccured = true;
									// Each conflict adds one line in the form "ruleID~name1,
									// name2". For example, a rule with ID 7 that conflicts with
									// rules A and B adds "7~A, B" followed by a newline. The
									// caller receives these lines as the operation result when any
									// error occurred.
									opResult = opResult.concat(Rules[i].getRuleID() + "~" + conflictingRulesText + "\n");
									logger.error(
											"Error while saving the priorisation rule " + Rules[i].getRuleName() + ". There are conflicting rules: " + conflictingRulesText,
											cre);
								} catch (AdminException ae) {
									logger.error("Error while saving the priorisation rule " + Rules[i].getRuleName() + ".", ae);
									exceptionOccured = true;
								} catch (Exception e) {
									logger.error("Unable to save the Rule " + Rules[i].getRuleName() + "->" + e.getMessage());
									exceptionOccured = true;
								}
								// Setting new rule to false so that new rule will not be created since rule is
								// saved
								newRule = false;
								break;
							}
						}
					}
					if (!newRule) {
						// Resetting new rule to true to add next new rule
						newRule = true;
						// An existing rule was matched and handled above, so the flag is reset
						// before skipping creation. Every rule starts out treated as new until a
						// backend ID matches it.
						continue;
					}
					// No existing rule matched, so a new rule is created from the UI values
					newruleToBeSaved = messageRetentionManager.createMessageRetentionRule(
							((Rules[i].getRuleName() == null) ? "" : Rules[i].getRuleName()),
							((Rules[i].getSenderParty() == null) ? "" : Rules[i].getSenderParty()),
							((Rules[i].getSenderService() == null) ? "" : Rules[i].getSenderService()),
							((Rules[i].getReceiverParty() == null) ? "" : Rules[i].getReceiverParty()),
							((Rules[i].getReceiverService() == null) ? "" : Rules[i].getReceiverService()),
							((Rules[i].getInterfaceName() == null) ? "" : Rules[i].getInterfaceName()),
							((Rules[i].getInterfaceNamespace() == null) ? "" : Rules[i].getInterfaceNamespace()),
							Integer.parseInt(Rules[i].getRuleRetentionPeriod()));
					// Saving the rule in the Database
					try {
						// A newly created rule takes effect only once it is stored here.
						// createMessageRetentionRule alone does not persist it.
						messageRetentionManager.storeMessageRetentionRule(newruleToBeSaved);
						successCount++;
						logger.debug("Rule Saved -> " + newruleToBeSaved.getName());
						// Keeping the flag set for the next rule
						newRule = true;
						continue;
					} catch (ConflictingRetentionRuleException cre) {
						MessageRetentionRule[] conflictingRules = cre.getConflictingRules();
						StringBuffer conflictingRulesText = new StringBuffer();
						for (int confRules = 0; confRules < conflictingRules.length; confRules++) {
							if (confRules > 0) {
								conflictingRulesText.append(", ");
							}
							conflictingRulesText.append(conflictingRules[confRules].getName());
						}
						exceptionOccured = true;
						opResult = opResult.concat(Rules[i].getRuleID() + "~" + conflictingRulesText + "\n");
						logger.error(
								"Error while saving the priorisation rule " + Rules[i].getRuleName() + ". There are conflicting rules: " + conflictingRulesText,
								cre);

						// The flag is kept true so the next UI rule is again treated as new until
						// a match is found.
						newRule = true;
						continue;
					} catch (AdminException ae) {
						logger.error("Error while saving the priorisation rule " + Rules[i].getRuleName() + ".", ae);
						exceptionOccured = true;
						// Stops processing the remaining rules
						break;
					} catch (Exception e) {
						logger.error("Unable to save the Rule " + Rules[i].getRuleName() + "->" + e.getMessage());
						exceptionOccured = true;
						newRule = true;
						continue;
					}
				}
				// A conflict or a general exception on any single rule marks the whole call as
				// failed, even when other rules were stored. In that case the result text carries
				// only the conflict lines, not the success count.
				if (exceptionOccured) {
					operationResult.setOperationResult(opResult);
					operationResult.setIsSuccess(false);
				} else {
					// On full success the result text is only the number of stored rules followed
					// by a space. For example, three saved rules give "3 ".
					operationResult.setOperationResult(successCount + " ");
					operationResult.setIsSuccess(true);
				}
			}
		} else {
			operationResult.setOperationResult("No rule selected");
			operationResult.setIsSuccess(true);
			logger.debug("No rules to save");
		}
		logger.exiting(LogUtil.currentMethod());
		return operationResult;
	}

	/**
	 * 
	 * This method creates the initial rule which is of default type and the
	 * fields will be set to * and the retention period will be initially set to 1.
	 * 
	 * @param Initial_Name Name of the rule which is also a field on the UI
	 * @return SAP_ITSAMXIMessageRuleList this object will contain the created
	 *         rule.
	 */
	public SAP_ITSAMXIMessageRuleList CreateInitialRule(String Initial_Name) {
		logger.entering(LogUtil.currentMethod());

		MessageRetentionRule initialRule = null;
		SAP_ITSAMXIMessageRuleList MessageRuleList = new SAP_ITSAMXIMessageRuleList();
		SAP_ITSAMXIRetentionOperationResult operationResult = new SAP_ITSAMXIRetentionOperationResult();
		operationResult.setIsSuccess(false);
		operationResult.setOperationResult("Entering Create Initial Rule API");
		MessageRuleList.setOperationResult(operationResult);
		// The list always holds a one-element array. The element stays null if the manager is
		// missing, if creation throws, or if the manager returns null.
		SAP_ITSAMXIMessageRule[] newRuleArray = new SAP_ITSAMXIMessageRule[1];
		MessageRuleList.setMessageRules(newRuleArray);
		MessageRetentionManager messageRetentionManager = null;
		// Assuming the name get the string NEW RULE to make the first rule
		if (Initial_Name == null) {
			// A null name falls back to "NEW RULE". An empty string is passed through unchanged.
			Initial_Name = "NEW RULE";
		}

		// Looking for the reference of the manager
		try {
			InitialContext context = new InitialContext();
			messageRetentionManager = (MessageRetentionManager) context.lookup("AAM_MessageRetentionManager");
		} catch (NamingException namingException) {
			logger.error("Exception while getting messageRetentionManager reference in createInitialRule -> " + namingException.getMessage());
			operationResult.setOperationResult("Naming Exception." + namingException.getMessage());
			operationResult.setIsSuccess(false);
		}
		if (messageRetentionManager != null) {
			try {
				// If reference is found then calling the function to create the Initial Rule.
				initialRule = messageRetentionManager.createMessageRetentionRule(Initial_Name, "*", "*", "*", "*", "*", "*", 1);
				operationResult.setIsSuccess(true);
				operationResult.setOperationResult("New Rule created with the Initial State");
				if (initialRule != null) {
					// Setting the fields of the new rule in the SAP_ITSAMXIMessageRule
					// object
					SAP_ITSAMXIMessageRule newRule = new SAP_ITSAMXIMessageRule();
					newRule.setRuleName(initialRule.getName());
					newRule.setSenderParty(initialRule.getFromParty());
					newRule.setSenderService(initialRule.getFromService());
					newRule.setReceiverParty(initialRule.getToParty());
					newRule.setReceiverService(initialRule.getToService());
					newRule.setInterfaceName(initialRule.getInterface());
					newRule.setInterfaceNamespace(initialRule.getInterfaceNamespace());
					// The ID and the retention period are converted to strings to match the UI
					// rule's text fields, the same way ReloadRules does.
					newRule.setRuleID(initialRule.getID() + "");
					newRule.setRuleRetentionPeriod(initialRule.getRetentionPeriod() + "");
					newRuleArray[0] = newRule;
				}

			} catch (Exception e) {
				operationResult.setOperationResult("Exception while creating Initial Rule " + e.getMessage());
				operationResult.setIsSuccess(false);
				logger.error("Exception while creating Initial Rule " + e.getMessage());
			}
		} else {
			logger.error("MessageRetentionManager reference in createInitialRule is null.");
		}
		logger.exiting(LogUtil.currentMethod());
		return MessageRuleList;
	}

	// Function to delete a rule
	/**
	 * This function will get the ID of the rule from the UI and then calls the
	 * manager's reference to find and delete the rule
	 * 
	 * @param Rules list of all the rules to be deleted
	 * @return SAP_ITSAMXIRetentionOperationResult This will contain the success or
	 *         the failure result of the operation
	 */
	public SAP_ITSAMXIRetentionOperationResult DeleteRule(SAP_ITSAMXIMessageRule[] Rules) {
		logger.entering(LogUtil.currentMethod());
		SAP_ITSAMXIRetentionOperationResult operationResult = new SAP_ITSAMXIRetentionOperationResult();
		operationResult.setIsSuccess(false);
		operationResult.setOperationResult("Entering Delete Rules API");
		MessageRetentionManager messageRetentionManager = null;
		MessageRetentionRule[] priorizationRulesArray = null;
		boolean exceptionOccured = false;
		int successCount = 0;
		String opResult = "";
		if ((Rules != null) && (Rules.length > 0)) {
			// Getting the reference of the manager
			try {
				InitialContext context = new InitialContext();
				messageRetentionManager = (MessageRetentionManager) context.lookup("AAM_MessageRetentionManager");
			} catch (NamingException namingException) {
				logger.error("Exception while getting messageRetentionManager reference in Delete Rule -> " + namingException.getMessage());
				operationResult.setOperationResult("Naming Exception." + namingException.getMessage());
				operationResult.setIsSuccess(false);
			}
			if (messageRetentionManager != null) {
				// Fetching all the rules from the backend
				try {
					priorizationRulesArray = messageRetentionManager.getAllMessageRetentionRules();
				} catch (Exception exception) {
					logger.error("Exception while getting the rules -> " + exception.getMessage());
					operationResult.setOperationResult("Naming Exception->" + exception.getMessage());
					operationResult.setIsSuccess(false);
				}
				// Looping every rule to find the rule to be deleted
				if (priorizationRulesArray != null && priorizationRulesArray.length > 0) {
					for (int i = 0; i < Rules.length; i++) {
						// Storing the rule to be deleted one by one from the front end
						String rule_to_delete_ID = Rules[i].getRuleID();
						// Finding the rule in the array by comparing
						for (int j = 0; j < priorizationRulesArray.length; j++) {
							// Storing the rule IDs from the backend to compare
							String rule_id_from_backend = priorizationRulesArray[j].getID() + "";
							// Comparing in if statement if does then we got the rule and the handle
							// for that rule is
							// priorizationRulesArray[j]
							if (rule_id_from_backend.equals(rule_to_delete_ID)) {
								// Calling the delete function to delete the rule
								try {
									messageRetentionManager.deleteMessageRetentionRule(priorizationRulesArray[j]);
									successCount++;
									logger.debug("Rule deleted -> " + priorizationRulesArray[j].getName());
								} catch (Exception deleteException) {
									logger.error("Admin Exception while getting the rules -> " + deleteException.getMessage());
									exceptionOccured = true;
									opResult = opResult.concat("Unable to delete the Rule" + priorizationRulesArray[j].getName() + "->" + deleteException.getMessage() + "\n");
								}
								// Only the first backend rule whose ID matches is deleted for each
								// UI rule. A UI ID that matches nothing is ignored and does not
								// count as an error.
								break;
							}
						}
					}
				}
				if (successCount > 0) {
					// The success count is appended after any failure lines, so a mixed result
					// reads like "Unable to delete the RuleX->msg" followed by "2 rules
					// succesfully deleted".
					opResult = opResult.concat(successCount + " rules succesfully deleted");
				}
				if (exceptionOccured) {
					operationResult.setOperationResult(opResult);
					operationResult.setIsSuccess(false);
				} else {
					// When every delete succeeded, the text is overwritten with just the count and
					// a space, and the concatenated message above is discarded.
					operationResult.setOperationResult(successCount + " ");
					operationResult.setIsSuccess(true);
				}
			}
		} else {
			operationResult.setOperationResult("No rule selected to delete");
			operationResult.setIsSuccess(true);
			logger.debug("No rule selected to delete");
		}
		logger.exiting(LogUtil.currentMethod());
		return operationResult;
	}

	/**
	 * This function is used to bring all the rules from the backend and show on the
	 * frontend for the user.
	 * 
	 * @return SAP_ITSAMXIMessageRuleList all the rules saved in the
	 *         database.
	 */
	public SAP_ITSAMXIMessageRuleList ReloadRules() {
		logger.entering(LogUtil.currentMethod());
		SAP_ITSAMXIMessageRuleList RuleList = new SAP_ITSAMXIMessageRuleList();
		SAP_ITSAMXIMessageRule[] MessageRules = null;
		MessageRetentionRule[] priorizationRulesArray = null;
		MessageRetentionManager messageRetentionManager = null;
		SAP_ITSAMXIRetentionOperationResult operationResult = new SAP_ITSAMXIRetentionOperationResult();
		operationResult.setIsSuccess(false);
		operationResult.setOperationResult("Entering Reload Rules API");
		// Getting the reference of the manager and assigning to the handle.
		try {
			InitialContext context = new InitialContext();
			messageRetentionManager = (MessageRetentionManager) context.lookup("AAM_MessageRetentionManager");
		} catch (NamingException namingException) {
			logger.error("Exception while getting messageRetentionManager reference in Reload Rule -> " + namingException.getMessage());
			operationResult.setOperationResult("Naming Exception->" + namingException.getMessage());
			operationResult.setIsSuccess(false);
		}
		if (messageRetentionManager != null) {
			try {
				// Getting all the rules
				priorizationRulesArray = messageRetentionManager.getAllMessageRetentionRules();
				// Sorting the rules by name, ignoring case
				if (priorizationRulesArray != null && priorizationRulesArray.length > 0) {
					// The rules are sorted case-insensitively by name, so "alpha" comes before
					// "Beta". A rule with a null name makes compareToIgnoreCase throw, which lands
					// in the catch below and leaves the array unsorted.
					Arrays.sort(priorizationRulesArray, new Comparator<MessageRetentionRule>() {
						@Override
						public int compare(MessageRetentionRule o1, MessageRetentionRule o2) {
							return o1.getName().compareToIgnoreCase(o2.getName());
						}
					});
				}
			} catch (Exception exception) {
				logger.error("Exception while getting the rules -> " + exception.getMessage());
				operationResult.setOperationResult("Naming Exception->" + exception.getMessage());
				operationResult.setIsSuccess(false);
			}
			// Checking if there any rule exists or not
			// Adding the SAP_ITSAMXIMessageRule objects in array
			if ((priorizationRulesArray != null) && (priorizationRulesArray.length > 0)) {
				MessageRules = new SAP_ITSAMXIMessageRule[priorizationRulesArray.length];
				// Adding one by one SAP_ITSAMXIMessageRule object to array
				for (int i = 0; i < (priorizationRulesArray.length); i++) {
					// Copying the details of the backend rule to the UI rule
					MessageRetentionRule currentRule = priorizationRulesArray[i];
					SAP_ITSAMXIMessageRule MessageRule = new SAP_ITSAMXIMessageRule();
					MessageRule.setSenderParty(currentRule.getFromParty());
					MessageRule.setSenderService(currentRule.getFromService());
					MessageRule.setReceiverParty(currentRule.getToParty());
					MessageRule.setReceiverService(currentRule.getToService());
					MessageRule.setInterfaceName(currentRule.getInterface());
					MessageRule.setInterfaceNamespace(currentRule.getInterfaceNamespace());
					MessageRule.setRuleName(currentRule.getName());
					MessageRule.setRuleID(currentRule.getID() + "");
					MessageRule.setRuleRetentionPeriod(currentRule.getRetentionPeriod() + "");
					MessageRules[i] = MessageRule;
					logger.debug("Ruled added ->" + MessageRule.getRuleName());
				}
				operationResult.setIsSuccess(true);
				operationResult.setOperationResult("All Rules retreived");
				logger.debug("All Rules retreived");
			} else {
				// With no rules, MessageRules stays null rather than becoming an empty array, so
				// callers get a null rule array together with a success result.
				operationResult.setIsSuccess(true);
				operationResult.setOperationResult("No rules to retreive");
				logger.debug("No rules to retreive");
			}
		} else {
			logger.error("messageRetentionManager returned null while reloading the rules.");
		}
		// When the manager lookup failed, the rule array is null and the operation result keeps
		// its failure state.
		RuleList.setMessageRules(MessageRules);
		RuleList.setOperationResult(operationResult);
		logger.exiting(LogUtil.currentMethod());
		return RuleList;
	}

}
