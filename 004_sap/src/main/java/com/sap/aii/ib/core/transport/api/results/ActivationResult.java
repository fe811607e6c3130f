package com.sap.aii.ib.core.transport.api.results;

import com.sap.aii.utilxi.misc.api.MessageList;

/**
 * CMS integration: Aggregates the result of an activation operation.
 */
public class ActivationResult {
  private MessageList messageList;
  private boolean invalidObjClExists;

  public ActivationResult(MessageList aMessageList, boolean isInvalidObjClExists) {
    // This first assignment is overwritten by the next lines and has no effect.
    invalidObjClExists = false;
    messageList = aMessageList;
    invalidObjClExists = isInvalidObjClExists;
  }

  /**
   * @return True if an invalid change list has been found and deleted during
   *         the activation operation to make it possible to import the
   *         transport objects into the root change list.
   */
  public boolean getInvalidObjClExists() {
    return invalidObjClExists;
  }

  /**
   * @return MessageList containing warnings and errors that occured during the
   *         activation.
   */
  public MessageList getMessageList() {
    return messageList;
  }
}
