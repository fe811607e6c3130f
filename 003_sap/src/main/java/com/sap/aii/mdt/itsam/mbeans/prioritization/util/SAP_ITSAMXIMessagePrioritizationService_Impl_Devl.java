/*
 * Implements save, create-initial, delete and reload operations for message prioritization rules.
 * Each call looks up a MessagePrioritizationManager under the JNDI name
 * "AAM_MessagePrioritizationManager" and converts between the manager's MessagePrioritizationRule
 * objects and SAP_ITSAMXIMessageRule composite data. Rules on the two sides are matched by
 * comparing the backend ID, turned into a string, with the rule ID carried in the composite data.
 * Priorities travel as the strings LOW, NORMAL and HIGH on the composite side and as
 * MessagePriority abstract constants on the manager side. SaveRule is the only method that calls
 * storeMessagePrioritizationRule; CreateInitialRule only builds a rule and hands it back.
 */
package com.sap.aii.mdt.itsam.mbeans.prioritization.util;

import com.sap.aii.af.service.administration.api.AdminException;
import com.sap.aii.af.service.administration.internal.message.ConflictingRuleException;
import com.sap.aii.af.service.administration.internal.message.MessagePrioritizationManager;
import com.sap.aii.af.service.administration.internal.message.MessagePrioritizationRule;
import com.sap.aii.mdt.itsam.mbeans.prioritization.mbeans.compositedata.SAP_ITSAMXIMessageRule;
import com.sap.aii.mdt.itsam.mbeans.prioritization.mbeans.compositedata.SAP_ITSAMXIMessageRuleList;
import com.sap.aii.mdt.itsam.mbeans.prioritization.mbeans.compositedata.SAP_ITSAMXIPrioritizationOperationResult;
import com.sap.aii.utilxi.log.api.LogUtil;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.engine.interfaces.messaging.spi.MessagePriority;

import java.util.Arrays;
import java.util.Comparator;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * <p/>
 * This Class Implements the MBean Messaging Operation like  create rules, delete rules, save rules, reload rules
 *
 */

public class SAP_ITSAMXIMessagePrioritizationService_Impl_Devl {

    /**
     * Shared by all four operations for entering and exiting traces, per-rule debug lines and an
     * error line for each caught exception.
     */
    private static final Logger logger = Logger.getLogger(SAP_ITSAMXIMessagePrioritizationService_Impl_Devl.class);

    /**
     * SaveRule compares incoming priorities against these with equals, so matching is
     * case-sensitive: "low" or "High" falls through to NORMAL.
     */
    private final String PRIORITY_LOW = "LOW";
    /**
     * Only ever written out, by CreateInitialRule and ReloadRules; SaveRule never compares against
     * it because every unmatched value already maps to NORMAL.
     */
    private final String PRIORITY_NORMAL = "NORMAL";
    private final String PRIORITY_HIGH = "HIGH";

    /**
     * Saves the given priority rules, updating existing ones and creating new ones.
     * param Rules <code>SAP_ITSAMXIMessageRule</code> possible value <tt>SAP_ITSAMXIMessageRule</tt>
     * @return <code>SAP_ITSAMXIPrioritizationOperationResult</code> Operation result
     */
    public SAP_ITSAMXIPrioritizationOperationResult SaveRule(SAP_ITSAMXIMessageRule[] Rules) {
        // Builds the result from two counters: successCount, incremented for every stored rule
        // whether updated or new, and exceptionOccured, set by any failed store.
        logger.entering(LogUtil.currentMethod());
        SAP_ITSAMXIPrioritizationOperationResult operationResult = new SAP_ITSAMXIPrioritizationOperationResult();
        // Starts as failed. If the manager lookup fails, nothing later overwrites this, so the
        // caller sees false with the naming message.
        operationResult.setIsSuccess(false);
        operationResult.setOperationResult("Entering Save Rules API");
        MessagePrioritizationManager messagePrioritizationManager = null;
        MessagePrioritizationRule[] priorizationRulesArray = null;
        //the new rule to be stored
        MessagePrioritizationRule newruleToBeSaved = null;
        // Collects one line per conflicting store, in the form "<ruleID>~<names>". It becomes the
        // result text only when some store failed. AdminException and other failures set the flag
        // without adding a line, so the text can be empty while isSuccess is false.
        String opResult = "";
        int successCount = 0;
        boolean exceptionOccured = false;
        // True means the current incoming rule has not matched a backend rule. It is cleared when
        // a match is processed and set back to true before the next incoming rule is handled.
        boolean newRule = true;

        // A null or empty array skips the JNDI lookup entirely and reports success with "No rule
        // selected".
        if (Rules != null && Rules.length > 0) {
            try{
                InitialContext context = new InitialContext();
                messagePrioritizationManager = (MessagePrioritizationManager)context.lookup("AAM_MessagePrioritizationManager");
            }catch (NamingException namingException) {
                logger.error("Exception while getting messagePrioritizationManager reference in save rule -> " + namingException.getMessage());
                operationResult.setOperationResult("Naming Exception." + namingException.getMessage());
                operationResult.setIsSuccess(false);
            }
            // When the lookup failed, none of the status assignments below run, so the
            // naming-failure result set in the catch is what is returned.
            if(messagePrioritizationManager != null){
                try{
                    //getting all existing rules
                    priorizationRulesArray = messagePrioritizationManager.getAllMessagePrioritizationRules();
                }catch(Exception exception){
                    // If fetching fails, the array stays null, every ID match is skipped, and
                    // every incoming rule goes down the creation path. This text is later
                    // overwritten by the final status.
                    logger.error("Exception while getting the rules -> " + exception.getMessage());
                    operationResult.setOperationResult("Naming Exception->" + exception.getMessage());
                    operationResult.setIsSuccess(false);
                }
                //for each rule that needs to be saved in the back end.
                for (int i = 0; i < Rules.length; i++) {
                    //get the selected rule's ID
                    String rule_to_saved_ID = Rules[i].getRuleID();
                    if(priorizationRulesArray != null){
                        //comparing with each object of existing Objects
                        for (int j = 0; j < priorizationRulesArray.length; j++) {
                            // Backend ID 42 becomes "42" and matches an incoming "42". An incoming
                            // null ID never matches, because equals(null) is false, so such a rule
                            // is created fresh.
                            String rule_id_from_backend = priorizationRulesArray[j].getID() + "";
                            //match found update this existing object
                            if (rule_id_from_backend.equals(rule_to_saved_ID)) {
                                //create attribute based on input from save call
                                priorizationRulesArray[j].setFromParty((Rules[i].getSenderParty() == null) ? "" : Rules[i].getSenderParty());
                                // Together with the sender party line above, every null input
                                // field is stored as an empty string rather than left unchanged. A
                                // rule sent with only some fields filled therefore clears the
                                // others in the backend.
                                priorizationRulesArray[j].setFromService((Rules[i].getSenderService() == null) ? "" : Rules[i].getSenderService());
                                priorizationRulesArray[j].setToParty((Rules[i].getReceiverParty() == null) ? "" : Rules[i].getReceiverParty());
                                priorizationRulesArray[j].setToService((Rules[i].getReceiverService() == null) ? "" : Rules[i].getReceiverService());
                                priorizationRulesArray[j].setInterface((Rules[i].getInterfaceName() == null) ? "" : Rules[i].getInterfaceName());
                                priorizationRulesArray[j].setInterfaceNamespace((Rules[i].getInterfaceNamespace() == null) ? "" : Rules[i].getInterfaceNamespace());
                                priorizationRulesArray[j].setName((Rules[i].getRuleName() == null) ? "" : Rules[i].getRuleName());
                                //Set priority attribute according to input attribute String
                                if(PRIORITY_HIGH.equals(Rules[i].getRulePriority()))
                                    {
                                    priorizationRulesArray[j].setMessagePriority(MessagePriority.ABSTRACT_HIGH);
                                }else {
                                    // Checked only after HIGH has failed. Anything that is neither
                                    // HIGH nor LOW, including null, ends in the NORMAL branch.
                                    if(PRIORITY_LOW.equals(Rules[i].getRulePriority()))
                                        {
                                        priorizationRulesArray[j].setMessagePriority(MessagePriority.ABSTRACT_LOW);
                                    } else{
                                        priorizationRulesArray[j].setMessagePriority(MessagePriority.ABSTRACT_NORMAL);
                                        }
                                }
                                // Stores the same backend object that was fetched and modified in
                                // place above, so the stored rule keeps its backend ID.
                                try {
                                    //updating the modfied one
                                    messagePrioritizationManager.storeMessagePrioritizationRule(priorizationRulesArray[j]);
                                    // Counts updates and creations alike; the count ends up in the
                                    // result text only when no store failed.
                                    successCount++;
                                    logger.debug("Rule Saved -> " + priorizationRulesArray[j].getName());
                                } catch (ConflictingRuleException cre) {
                                    MessagePrioritizationRule conflictingRules[] = cre.getConflictingRules();
                                    StringBuffer conflictingRulesText = new StringBuffer();
                                    // Joins conflicting rule names with ", ", skipping the
                                    // separator before the first name.
                                    for (int confRules = 0; confRules < conflictingRules.length; confRules++) {
                                        if (confRules > 0) {
                                            conflictingRulesText.append(", ");
                                        }
                                        conflictingRulesText.append(conflictingRules[confRules].getName());
                                    }
                                    exceptionOccured = true;
                                    // Example: rule ID 7 conflicting with rules named A and B adds
                                    // the line "7~A, B\n".
                                    opResult = opResult.concat(Rules[i].getRuleID() + "~" + conflictingRulesText + "\n");
                                    logger.error("Error while saving the priorisation rule " + Rules[i].getRuleName()
                                            + ". There are conflicting rules: " + conflictingRulesText, cre);
                                } catch (AdminException ae) {
                                    // In the update path an AdminException is logged and flagged,
                                    // but the outer loop goes on to the next incoming rule.
                                    logger.error("Error while saving the priorisation rule " + Rules[i].getRuleName() + ".",
                                            ae);
                                    exceptionOccured = true;
                                } catch (Exception e) {
                                    logger.error("Unable to save the Rule " + Rules[i].getRuleName() + "->" + e.getMessage());
                                    exceptionOccured = true;
                                }
                                //this rule was saved not a new one
                                newRule = false;
                                // Stops scanning after the first backend rule whose ID matches, so
                                // at most one backend rule is updated per incoming rule.
                                break;
                            }
                        }
                    }//not having this condition will doubly report if it is found update rule
                    //this is a new rule save it again in back end so reinitializing it
                    if(!newRule)
                    {
                        //now set is to true so next time it is not new rule untill set to false
                        newRule = true;
                    }
                    else{
                        //need to save
                        if ((Rules[i].getRulePriority() != null && Rules[i].getRulePriority().equals(PRIORITY_LOW))) {
                            // Creation picks the abstract priority from the exact strings LOW or
                            // HIGH, and any other value gives NORMAL. The created rule only becomes
                            // persistent when it is stored below.
                            newruleToBeSaved = messagePrioritizationManager.createMessagePrioritizationRule(
                                    (Rules[i].getRuleName() == null) ? "" : Rules[i].getRuleName(),
                                    (Rules[i].getSenderParty() == null) ? "" : Rules[i].getSenderParty(),
                                    (Rules[i].getSenderService() == null) ? "" : Rules[i].getSenderService(),
                                    (Rules[i].getReceiverParty() == null) ? "" : Rules[i].getReceiverParty(),
                                    (Rules[i].getReceiverService() == null) ? "" : Rules[i].getReceiverService(),
                                    (Rules[i].getInterfaceName() == null) ? "" : Rules[i].getInterfaceName(),
                                    (Rules[i].getInterfaceNamespace() == null) ? "" : Rules[i].getInterfaceNamespace(),
                                    MessagePriority.ABSTRACT_LOW);

                        } else if ((Rules[i].getRulePriority() != null && Rules[i].getRulePriority().equals(PRIORITY_HIGH))) {
                            // Takes the arguments in the same order as the LOW branch: name,
                            // sender party, sender service, receiver party, receiver service,
                            // interface, namespace, then priority. Null fields become "".
                            newruleToBeSaved= messagePrioritizationManager.createMessagePrioritizationRule(
                                    (Rules[i].getRuleName() == null) ? "" : Rules[i].getRuleName(),
                                            (Rules[i].getSenderParty() == null) ? "" : Rules[i].getSenderParty(),
                                            (Rules[i].getSenderService() == null) ? "" : Rules[i].getSenderService(),
                                            (Rules[i].getReceiverParty() == null) ? "" : Rules[i].getReceiverParty(),
                                            (Rules[i].getReceiverService() == null) ? "" : Rules[i].getReceiverService(),
                                            (Rules[i].getInterfaceName() == null) ? "" : Rules[i].getInterfaceName(),
                                            (Rules[i].getInterfaceNamespace() == null) ? "" : Rules[i].getInterfaceNamespace(),
                                                MessagePriority.ABSTRACT_HIGH);
                        } else {
                            // The fallback branch: NORMAL, null, or any unrecognised priority
                            // string all create a NORMAL rule.
                            newruleToBeSaved= messagePrioritizationManager.createMessagePrioritizationRule(
                                    (Rules[i].getRuleName() == null) ? "" : Rules[i].getRuleName(),
                                            (Rules[i].getSenderParty() == null) ? "" : Rules[i].getSenderParty(),
                                            (Rules[i].getSenderService() == null) ? "" : Rules[i].getSenderService(),
                                            (Rules[i].getReceiverParty() == null) ? "" : Rules[i].getReceiverParty(),
                                            (Rules[i].getReceiverService() == null) ? "" : Rules[i].getReceiverService(),
                                            (Rules[i].getInterfaceName() == null) ? "" : Rules[i].getInterfaceName(),
                                            (Rules[i].getInterfaceNamespace() == null) ? "" : Rules[i].getInterfaceNamespace(),
                                                MessagePriority.ABSTRACT_NORMAL);
                        }
                        // Stores the freshly created rule. Its ID comes from the manager, not from
                        // Rules[i].getRuleID(), so a later save must use the ID returned by
                        // ReloadRules to reach the update path.
                        try {
                            //saving it for the first time
                            messagePrioritizationManager.storeMessagePrioritizationRule(newruleToBeSaved);
                            // Shares the counter with the update path, so the final text counts
                            // both kinds of stored rule together.
                            successCount++;
                            logger.debug("Rule Saved -> " + newruleToBeSaved.getName());
                            //now set is to true so next time it is not new rule untill set to false
                            newRule = true;
                        } catch (ConflictingRuleException cre) {
                            // Formats conflicts in the same way as the update path, so the caller
                            // sees one uniform "<ruleID>~<names>" line per conflict.
                            MessagePrioritizationRule conflictingRules[] = cre.getConflictingRules();
                            StringBuffer conflictingRulesText = new StringBuffer();
                            for (int confRules = 0; confRules < conflictingRules.length; confRules++) {
                                if (confRules > 0) {
                                    conflictingRulesText.append(", ");
                                }
                                conflictingRulesText.append(conflictingRules[confRules].getName());
                            }
                            exceptionOccured = true;
                            opResult = opResult.concat(Rules[i].getRuleID() + "~" + conflictingRulesText + "\n");
                            logger.error("Error while saving the priorisation rule " + Rules[i].getRuleName()
                                    + ". There are conflicting rules: " + conflictingRulesText, cre);
                            //need to reset so that next time check for old rule is ok.
                            newRule = true;
                        } catch (AdminException ae) {
                            logger.error("Error while saving the priorisation rule " + Rules[i].getRuleName() + ".",
                                    ae);
                            // Once this break leaves the outer loop, later incoming rules are
                            // neither updated nor created. successCount keeps the rules already
                            // stored, but it is not reported because the flag is set.
                            exceptionOccured = true;
                            //stop processing the remaining rules
                            break;
                        } catch (Exception e) {
                            logger.error("Unable to save the Rule " + Rules[i].getRuleName() + "->" + e.getMessage());
                            exceptionOccured = true;
                            //need to reset so that next time check for old rule is ok.
                            newRule = true;
                        }
                    }//else condition new Rule
                }
                // Any failed store makes the whole call report false with the collected conflict
                // lines, even when other rules were stored.
                if(exceptionOccured)
                    {
                    operationResult.setOperationResult(opResult);
                    operationResult.setIsSuccess(false);
                }else {
                    // Example: three stored rules give the text "3 ", with a trailing space.
                    operationResult.setOperationResult(successCount+" ");
                    operationResult.setIsSuccess(true);
                }
                
            }
        } else {
            //no rules to be processed input is zero
            operationResult.setOperationResult("No rule selected");
            // Empty input is treated as success, not as an error.
            operationResult.setIsSuccess(true);
            logger.debug("No rules to save");
        }
        logger.exiting(LogUtil.currentMethod());
        return operationResult;
    }

    /**
     * Creates a priority rule with initial values.
     * param Initial_Name
     * The name of the rule
     * return
     * The rule object with newly created rule
     */

    public SAP_ITSAMXIMessageRuleList CreateInitialRule(String Initial_Name) {

        // Asks the manager for a wildcard rule, with "*" in all six match fields and NORMAL
        // priority. It converts the result into a one-element rule list without storing it.
        logger.entering(LogUtil.currentMethod());
        MessagePrioritizationRule initialRule = null;

        SAP_ITSAMXIMessageRuleList MessageRuleList = new SAP_ITSAMXIMessageRuleList();

        SAP_ITSAMXIPrioritizationOperationResult operationResult = new SAP_ITSAMXIPrioritizationOperationResult();
        operationResult.setIsSuccess(false);
        operationResult.setOperationResult("Entering Create Initial Rule API");
        MessageRuleList.setOperationResult(operationResult);

        // The array always has length one. Its only slot stays null if the lookup fails, creation
        // throws, or creation returns null, so callers must check element 0.
        SAP_ITSAMXIMessageRule newRuleArray[] = new SAP_ITSAMXIMessageRule[1];
        MessageRuleList.setMessageRules(newRuleArray);
        MessagePrioritizationManager messagePrioritizationManager = null;

        // Only null is replaced by "NEW RULE"; an empty name is passed through unchanged.
        if (Initial_Name == null)
            {
            Initial_Name = "NEW RULE";
        }
        //for Communication to JNDI
        try{
            InitialContext context = new InitialContext();
            messagePrioritizationManager = (MessagePrioritizationManager)context.lookup("AAM_MessagePrioritizationManager");
        }catch(NamingException namingException){
            logger.error("Exception while getting messagePrioritizationManager reference in createInitialRule -> " + namingException.getMessage());
            operationResult.setOperationResult("Naming Exception." + namingException.getMessage());
            operationResult.setIsSuccess(false);
        }

        if(messagePrioritizationManager != null)
            {
            try {
                //creating a new rule
                initialRule =
                        messagePrioritizationManager.createMessagePrioritizationRule(Initial_Name, "*", "*", "*", "*", "*", "*",
                                MessagePriority.ABSTRACT_NORMAL);
                // Success is set before the null check below, so a null return from the manager
                // still reports success while the slot stays null.
                operationResult.setIsSuccess(true);
                operationResult.setOperationResult("New Rule created with the Initial State");

                if (initialRule != null)
                    {
                    SAP_ITSAMXIMessageRule newRule = new SAP_ITSAMXIMessageRule();

                    newRule.setRuleName(initialRule.getName());
                    newRule.setSenderParty(initialRule.getFromParty());
                    newRule.setSenderService(initialRule.getFromService());
                    newRule.setReceiverParty(initialRule.getToParty());
                    newRule.setReceiverService(initialRule.getToService());
                    newRule.setInterfaceName(initialRule.getInterface());
                    newRule.setInterfaceNamespace(initialRule.getInterfaceNamespace());
                    // Turned into a string in the same way SaveRule and DeleteRule do with getID()
                    // + "", so this ID can later be matched by them.
                    newRule.setRuleID(initialRule.getID() + "");
                    // Maps ABSTRACT_HIGH and ABSTRACT_LOW to their strings and any other priority
                    // to NORMAL. This mirrors SaveRule, so a round trip keeps the priority.
                    if (initialRule.getMessagePriority().equals(MessagePriority.ABSTRACT_HIGH))
                        {
                        newRule.setRulePriority(PRIORITY_HIGH);
                    } else if (initialRule.getMessagePriority().equals(MessagePriority.ABSTRACT_LOW))
                        {
                        newRule.setRulePriority(PRIORITY_LOW);
                    } else{
                        newRule.setRulePriority(PRIORITY_NORMAL);
                        }

                    newRuleArray[0] = newRule;
                }

            } catch (Exception e) {
                // Any exception from creation or conversion marks the call failed, and the rule
                // slot stays null.
                operationResult.setOperationResult("Exception while creating Initial Rule " + e.getMessage());
                operationResult.setIsSuccess(false);
                logger.error("Exception while creating Initial Rule " + e.getMessage());
            }
        }else
            {
            // The result still carries the naming-exception text and false set in the catch above.
            logger.error("MessagePrioritizationManager reference in createInitialRule is null.");
        }

        logger.exiting(LogUtil.currentMethod());
        return MessageRuleList;
    }

    /**
     * Deletes the given priority rules.
     * param Rules
     * The rule objects selected by the user for deletion
     */
    public SAP_ITSAMXIPrioritizationOperationResult DeleteRule(SAP_ITSAMXIMessageRule[] Rules) {
        // Deletes each backend rule whose string ID equals an incoming rule ID, using one snapshot
        // of the backend rules. Incoming IDs with no match are skipped silently and do not affect
        // the result.
        logger.entering(LogUtil.currentMethod());
        SAP_ITSAMXIPrioritizationOperationResult operationResult = new SAP_ITSAMXIPrioritizationOperationResult();
        operationResult.setIsSuccess(false);
        operationResult.setOperationResult("Entering Delete Rules API");

        MessagePrioritizationManager messagePrioritizationManager = null;
        MessagePrioritizationRule[] priorizationRulesArray = null;

        boolean exceptionOccured = false;
        int successCount = 0;
        // Collects one line per failed delete. The success count is appended to it, but the text
        // is used only when a delete failed.
        String opResult = "";
        if (Rules != null && Rules.length > 0)
            {
            try{
                InitialContext context = new InitialContext();
                messagePrioritizationManager = (MessagePrioritizationManager)context.lookup("AAM_MessagePrioritizationManager");
            }catch(NamingException namingException){
                logger.error("Exception while getting messagePrioritizationManager reference in Delete Rule -> " + namingException.getMessage());
                operationResult.setOperationResult("Naming Exception." + namingException.getMessage());
                operationResult.setIsSuccess(false);
            }
            
            // When the lookup failed, the final status block inside this branch is skipped, so the
            // naming-failure result is returned.
            if(messagePrioritizationManager != null){
            try {
                //getting all rules that exist in the Backe end
                priorizationRulesArray = messagePrioritizationManager.getAllMessagePrioritizationRules();
            } catch (Exception exception) {
                logger.error("Exception while getting the rules -> " + exception.getMessage());
                operationResult.setOperationResult("Naming Exception->" + exception.getMessage());
                // Fetch failures leave the array null. With no delete attempted and no flag set,
                // the block below then reports success with "0 ", overwriting this text.
                operationResult.setIsSuccess(false);
            }
            // With an empty backend, nothing is deleted and the call also reports success with "0
            // ".
            if (priorizationRulesArray != null && priorizationRulesArray.length > 0) {
                //for each selected rule for deletion
                for (int i = 0; i < Rules.length; i++) {
                    //get the selected rule's ID
                    String rule_to_delete_ID = Rules[i].getRuleID();
                    //comparing with each object of existing Objects
                    for (int j = 0; j < priorizationRulesArray.length; j++) {
                        // Uses the same string conversion as SaveRule: backend ID 42 matches an
                        // incoming "42".
                        String rule_id_from_backend = priorizationRulesArray[j].getID() + "";
                        //match found delete this existing object
                        if (rule_id_from_backend.equals(rule_to_delete_ID)) {
                            try {
                                //delete the rule
                                messagePrioritizationManager.deleteMessagePrioritizationRule(priorizationRulesArray[j]);
                                successCount++;
                                logger.debug("Rule deleted -> " + priorizationRulesArray[j].getName());

                            } catch (Exception deleteException) {
                                logger.error("Admin Exception while getting the rules -> " + deleteException.getMessage());
                                exceptionOccured = true;
                                // Each failed delete adds its own line ending in "\n", so several
                                // failures produce several lines.
                                opResult = opResult.concat("Unable to delete the Rule" + priorizationRulesArray[j].getName() + "->" + deleteException.getMessage() + "\n");
                            }
                            // Leaves the inner scan after the first ID match, whether the delete
                            // succeeded or threw.
                            break;
                        }
                    }
                }
            }
            if(successCount > 0)
                {
                // Example: two deletes and one failure give "Unable to delete the
                // Rule<name>-><msg>\n2 rules succesfully deleted".
                opResult = opResult.concat(successCount+" rules succesfully deleted");
            }
            if(exceptionOccured)
                {
                operationResult.setOperationResult(opResult);
                operationResult.setIsSuccess(false);
            }else
                {
                // Without failures, the text is just the count and a space, for example "2 ",
                // matching SaveRule's format.
                operationResult.setOperationResult(successCount+" ");
                operationResult.setIsSuccess(true);    
            }
            
            }

        } else //no rules to be processed input is zero 
            {
            // As in SaveRule, empty input counts as success.
            operationResult.setOperationResult("No rule selected to delete");
            operationResult.setIsSuccess(true);
            logger.debug("No rule selected to delete");
        }

        logger.exiting(LogUtil.currentMethod());
        return operationResult;
    }

    /**
     * Depending on the availability of the rules in the backend, this method reloads all rules
     */
    public SAP_ITSAMXIMessageRuleList ReloadRules() {
        // Fetches all backend rules, sorts them by name ignoring case, and converts each into a
        // composite rule with a string ID and a priority string. Returns them with an operation
        // result.
        logger.entering(LogUtil.currentMethod());
        SAP_ITSAMXIMessageRuleList RuleList = new SAP_ITSAMXIMessageRuleList();

        // Stays null when the lookup fails, the fetch fails, or the backend has no rules, so the
        // returned list can carry a null rule array rather than an empty one.
        SAP_ITSAMXIMessageRule[] MessageRules = null;
        MessagePrioritizationRule[] priorizationRulesArray = null;

        MessagePrioritizationManager messagePrioritizationManager = null;

        SAP_ITSAMXIPrioritizationOperationResult operationResult = new SAP_ITSAMXIPrioritizationOperationResult();
        operationResult.setIsSuccess(false);
        operationResult.setOperationResult("Entering Reload Rules API");

        try{
            InitialContext context = new InitialContext();
            messagePrioritizationManager = (MessagePrioritizationManager)context.lookup("AAM_MessagePrioritizationManager");
        }catch(NamingException namingException){
            logger.error("Exception while getting messagePrioritizationManager reference in Reload Rule -> " + namingException.getMessage());
            operationResult.setOperationResult("Naming Exception->" + namingException.getMessage());
            operationResult.setIsSuccess(false);
        }

        if (messagePrioritizationManager != null) {
            try {
                //getting all rules that exist in the Back end
                priorizationRulesArray = messagePrioritizationManager.getAllMessagePrioritizationRules();
                // Sorts the fetched array in place, inside the same try as the fetch. If sorting
                // throws, the array is already assigned, so the conversion below still runs on it.
                if(priorizationRulesArray != null && priorizationRulesArray.length > 0){
                    //sort the rule array by name, ignoring case
                    Arrays.sort(priorizationRulesArray, new Comparator<MessagePrioritizationRule> () {
                        @Override
                        public int compare(MessagePrioritizationRule o1, MessagePrioritizationRule o2) {
                            // Example: names "beta", "Alpha" and "gamma" come out as Alpha, beta,
                            // gamma. Names equal apart from case keep their fetched order, because
                            // Arrays.sort on objects is stable.
                            return o1.getName().compareToIgnoreCase(o2.getName());
                        }
                    });
                }
            } catch (Exception exception) {
                // If the fetch itself throws, the array stays null. The else branch below then
                // overwrites this text and reports success with "No rules to retreive".
                logger.error("Exception while getting the rules -> " + exception.getMessage());
                operationResult.setOperationResult("Naming Exception->" + exception.getMessage());
                operationResult.setIsSuccess(false);
            }

            if (priorizationRulesArray != null && priorizationRulesArray.length > 0) {
                // Sized to the backend count, so index i in the output keeps the sorted order.
                MessageRules = new SAP_ITSAMXIMessageRule[priorizationRulesArray.length];

                for (int i = 0; i < priorizationRulesArray.length; i++) {

                    //retreving the Rule by Rule from the backend
                    MessagePrioritizationRule currentRule = priorizationRulesArray[i];
                    //converting it to MBean complient rule
                    SAP_ITSAMXIMessageRule MessageRule = new SAP_ITSAMXIMessageRule();

                    MessageRule.setSenderParty(currentRule.getFromParty());
                    MessageRule.setSenderService(currentRule.getFromService());
                    MessageRule.setReceiverParty(currentRule.getToParty());
                    MessageRule.setReceiverService(currentRule.getToService());
                    MessageRule.setInterfaceName(currentRule.getInterface());
                    MessageRule.setInterfaceNamespace(currentRule.getInterfaceNamespace());
                    MessageRule.setRuleName(currentRule.getName());
                    // Same string form of the ID that SaveRule and DeleteRule compare against, so
                    // rules returned here can be passed straight back to them.
                    MessageRule.setRuleID(currentRule.getID() + "");

                    // Only ABSTRACT_HIGH and ABSTRACT_LOW get their own strings; any other backend
                    // priority is shown as NORMAL.
                    if (currentRule.getMessagePriority().equals(MessagePriority.ABSTRACT_HIGH))
                        {
                        MessageRule.setRulePriority(PRIORITY_HIGH);
                    }else if (currentRule.getMessagePriority().equals(MessagePriority.ABSTRACT_LOW))
                        {
                        MessageRule.setRulePriority(PRIORITY_LOW);
                    }else{
                        MessageRule.setRulePriority(PRIORITY_NORMAL);
                        }

                    MessageRules[i] = MessageRule;
                    logger.debug("Ruled added ->" + MessageRule.getRuleName());

                }

                operationResult.setIsSuccess(true);
                operationResult.setOperationResult("All Rules retreived");
                logger.debug("All Rules retreived");
            } else {

                // An empty backend is reported as success, not as a failure.
                operationResult.setIsSuccess(true);
                operationResult.setOperationResult("No rules to retreive");
                logger.debug("No rules to retreive");
            }

        } else {
            // The result keeps the false status and naming text from the catch above, and the rule
            // array stays null.
            logger.error("messagePrioritizationManager returned null while reloading the rules.");
        }
        // May be null, as described where MessageRules is declared.
        RuleList.setMessageRules(MessageRules);
        RuleList.setOperationResult(operationResult);
        logger.exiting(LogUtil.currentMethod());
        return RuleList;
    }
}
