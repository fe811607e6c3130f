/*
 * A JcoException subtype with the same constructors, each passing its arguments unchanged to the
 * matching superclass constructor, so callers can catch it separately.
 */
package com.sap.mdi.jco;

public class JcoAbapException extends JcoException {

  public JcoAbapException() {
    super();
  }
  
  public JcoAbapException(Throwable aThrowable) {
    super(aThrowable);
  }
  
  public JcoAbapException(String aKey) {
    super(aKey);
  }
  
  public JcoAbapException(String aKey, String aMessage) {
    super(aKey, aMessage);
  }
  
  public JcoAbapException(
    Throwable aThrowable, 
    int aGroup,
    String aKey,
    String aMessageClass,
    char aMessageType,
    String aMessageNumber,
    String[] aMessageParameters    
  ) {
    super(aThrowable, aGroup, aKey, aMessageClass, aMessageType, 
          aMessageNumber, aMessageParameters);
  }

}
