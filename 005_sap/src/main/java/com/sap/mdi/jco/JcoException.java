/*
 * Unchecked exception that can carry message details: group, key, message class, type, number and
 * parameters. Only the seven-argument constructor sets all of them; the others leave the defaults
 * of 0, null and a blank type. toString shows the cause when one is present.
 */
package com.sap.mdi.jco;

public class JcoException extends RuntimeException {
  
  private int group = 0;
  private String key = null;
  private String messageClass = null;
  private char messageType = ' ';
  private String messageNumber = null;
  private String[] messageParameters = null;
  
  public JcoException() {
    super();
  }
  
  public JcoException(Throwable aThrowable) {
    super(aThrowable);
  }
  
  /**
   * Sets only the key; the exception message stays null because no message is passed to the
   * superclass.
   */
  public JcoException(String aKey) {
    key = aKey;
  }
  
  public JcoException(String aKey, String aMessage) {
    super(aMessage);
    key = aKey;
  }
  
  public JcoException(
    Throwable aThrowable, 
    int aGroup,
    String aKey,
    String aMessageClass,
    char aMessageType,
    String aMessageNumber,
    String[] aMessageParameters    
  ) {
    super(aThrowable);
    group = aGroup;
    key = aKey;
    messageClass = aMessageClass;
    messageType = aMessageType;
    messageNumber = aMessageNumber;
    messageParameters = aMessageParameters;
  }

  public int getGroup() {
    return group;
  }
  
  public String getKey() {
    return key;
  }
  
  public String getMessageClass() {
    return messageClass;
  }
  
  public char getMessageType() {
    return messageType;
  }
  
  public String getMessageNumber() {
    return messageNumber;
  }
  
  /**
   * Returns the stored array itself, so changes made by a caller show up in later calls.
   */
  public String[] getMessageParameters() {
    return messageParameters;
  }
 
  /**
   * When a cause exists, this returns the cause's text, so this exception's own class name and
   * message do not appear.
   */
  @Override
  public String toString() {
    if (getCause() == null) {
      return super.toString();
    }
    return getCause().toString();
  }
   
}
