package com.sap.aii.af.service.administration.internal.message;

import com.sap.aii.af.service.administration.api.AdminException;
import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.engine.interfaces.messaging.api.logger.MessageLogRetentionProvider;

/**
 * Manager for the message retention feature in the engine provided by
 * {@link MessageLogRetentionProvider}.
 */
public interface MessageRetentionManager extends MessageLogRetentionProvider {

  /** JNDI name of the provider service in the server. */
  public static final String JNDI_NAME = "AAM_MessageRetentionManager";

  /**
   * Factory method to create new message retention rules.
   * 
   * @param name
   *          Name for the new rule
   * @param fromParty
   *          Optional Business system of the sender
   * @param fromService
   *          Optional Service of the sender
   * @param interfaceName
   *          Optional interface name
   * @param interfaceNamespace
   *          Optional interface name space
   * @param toParty
   *          Optional receiver business system
   * @param toService
   *          Optional receiver service
   * @param retentionPeriodInSeconds
   *          Duration in seconds for which the message needs to be stored in
   *          the log store
   * 
   * @return Unsaved and unchecked rule object which needs to be saved using
   *         storeMessageRetentionRule(MessageRetentionRule) to become
   *         operational
   */
  public MessageRetentionRule
    createMessageRetentionRule(String name, String fromParty,
      String fromService, String interfaceName, String interfaceNamespace,
      String toParty, String toService, int retentionPeriodInSeconds);

  /**
   * Stores the message retention rule. During the operation it is validated
   * whether the rule is from the list of rules available in the system and
   * whether it is legal as per the message retention rules.
   * 
   * @param rule
   *          Rule to be stored
   * 
   * @throws AdminException
   *           Generic exception mostly due to issues in database access
   * @throws ConflictingRuleException
   *           If the values specified in the rule is incompatible
   */
  public void storeMessageRetentionRule(MessageRetentionRule rule)
    throws AdminException, ConflictingRuleException;

  /**
   * Permanently removes this rule instance from the system.
   * 
   * @param rule
   *          Rule to be deleted
   * 
   * @throws AdminException
   *           if rule is not found in the system
   */
  public void deleteMessageRetentionRule(MessageRetentionRule rule)
    throws AdminException;

  /**
   * Not to be used in remote scenario.
   * 
   * @return All the rules stored in the system.
   */
  public MessageRetentionRule[] getAllMessageRetentionRules();
  
  /**
   * The list of message retention rules are checked for best possible match of
   * the parameters of source and target to this message and the value is used
   * to determine lifetime of the message.
   * If no rules are found or do not have the period defined then the
   * default value of 0 is returned.
   * If there are multiple rules matching the same number then the first rule in
   * the list in {@link MessageRetentionManager#getAllMessageRetentionRules()} is used.
   * 
   * @return Retention period in seconds for the given message as per the rules.
   */
  @Override
  public int getMessageRetentionPeriod(Message msg);

}
