package com.sap.aii.utilxi.misc.api;

import com.sap.aii.utilxi.log.api.Level;

/**
 * Aggregator for various instances of <code>CheckMessage</code>.
 */
public interface ICheckResult
{
  /**
   * Append the checkresult <code>aCheckResult</code> to <code>this</code>.
   * @param aCheckResult The check result whose elements (headline and messages)
   * shall be appended into <code>this</code>.
   */
  abstract public void append(ICheckResult aCheckResult);

  /**
   * Append the message <code>aMessage</code> to <code>this</code>.
   * @param aMessage The message that shall be appended into <code>this</code>.
   */
  abstract public void append(CheckMessage aMessage);

  /**
   * Set a headline for this check result. This will be output before all other elements are output.
   * Note that the effect is additive.
   * @param aHeadline The headline to add. May be <code>null</code>.
   */
  abstract public void addHeadline(BabelMessage aHeadline);

  /**
   * Append an additional headline to <code>this</code>.
   * @param aAdditionalHeadline The headline to append. May be <code>null</code>.
   */
  abstract public void appendHeadline(BabelMessage aAdditionalHeadline);

  /**
   * Number of features that are part of <code>this</code>.
   * @return The number of additional lines in addition to the headlines.
   */
  abstract public int size();

  /**
   * Retrieve a message.
   * @param aIndex The index of the message to retrieve, between <code>0</code> and <code>size()</code>.
   * @return The message at the index, or the headline if <code>aIndex</code> == <code>0</code>.
   */
  abstract public CheckMessage get(int aIndex);

  /**
   * The maximum severity of any check message inside <code>this</code>.
   * (The maximal number, the higher the severity.)
   * @return <code>CheckMessage.NULL</code> if there are no messages.
   */
  public abstract Level getMaxSeverity();

  /**
   * Does this checkresult have messages with severity equal to or higher than <code>aSeverity</code>?
   * @param aSeverity The severity that a message should have or higher to be accepted.
   * @return <code>true</code>, if such a message exists.
   */
  abstract public boolean hasAtLeastSeverity(Level aSeverity);

  /**
   * Get a message list that contains all messages inside <code>this</code>,
   * the highest severity as severity for the message list,
   * and all messages inside this check result result.
   * @return The message list with the content described above.
   */
  MessageList getMessageList();
}
