package com.sap.aii.af.service.administration.internal.message;

import com.sap.guid.IGUID;

import java.io.Serializable;

/**
 * Represents a rule object for managing the retention period of the messages
 * based on the senders / receivers. See service description of installed
 * services and messages for how the parameters are used in the matching
 * process.
 */
public interface MessageRetentionRule extends Serializable {

  /**
   * Internal ID, which can be used for reference.
   * 
   * @return ID of the rule
   */
  IGUID getID();

  /**
   * Can be used as a meaningful name to identify the rule
   * 
   * @return User provided name of the rule
   */
  String getName();

  /**
   * 
   * @return Name of the business system which has sent the message
   */
  String getFromParty();

  /**
   * 
   * @return Name of the service which has sent the message
   */
  String getFromService();

  /**
   * @return Name of the interface
   */
  String getInterface();

  /**
   * 
   * @return Name space of the interface
   */
  String getInterfaceNamespace();

  /**
   * 
   * @return Name of the business system which is receiving the message
   */
  String getToParty();

  /**
   * 
   * @return Name of the service which is receiving the message
   */
  String getToService();

  /**
   * Gets the number of seconds for which the message will be stored in the log
   * store.
   * 
   * @return message retention time in seconds for any number of seconds greater
   *         than zero.
   * 
   * @see #setRetentionPeriod
   */
  int getRetentionPeriod();

  /**
   * Used to give a meaningful name to the rule
   * 
   * @param ruleName
   *          Name to be associated with the rule
   * 
   */
  void setName(String ruleName);

  /**
   * Sets the value for this parameter or empty string to match all the values
   * for it.
   * 
   * @param name
   *          Name of the business system which has sent the message
   */
  void setFromParty(String name);

  /**
   * Sets the value for this parameter or empty string to match all the values
   * for it.
   * 
   * @param service
   *          Name of the service which has sent the message
   */
  void setFromService(String service);

  /**
   * Sets the value for this parameter or empty string to match all the values
   * for it.
   * 
   * @param iface
   *          Name of the interface
   */
  void setInterface(String iface);

  /**
   * Sets the value for this parameter or empty string to match all the values
   * for it.
   * 
   * @param namespace
   *          Name space of the interface
   */
  void setInterfaceNamespace(String namespace);

  /**
   * Sets the value for this parameter or empty string to match all the values
   * for it.
   * 
   * @param name
   *          Name of the business system which is receiving the message
   */
  void setToParty(String name);

  /**
   * Sets the value for this parameter or empty string to match all the values
   * for it.
   * 
   * @param service
   *          Name of the service which is receiving the message
   */
  void setToService(String service);

  /**
   * Sets the number of seconds for which the message will be stored in the log
   * store.
   * <p>
   * <i><b>Important Note:</b> A call to this method does not have an immediate
   * effect.<b>You</b> need to use {@link MessageRetentionManager#storeMessageRetentionRule(MessageRetentionRule)}
   * 
   * @see #getRetentionPeriod
   * 
   * @param seconds
   *          message retention time in seconds for any number of seconds
   *          greater than zero.
   */
  void setRetentionPeriod(int seconds);

}
