package com.sap.aii.utilxi.swing.toolkit.dnd;

/**
 * Generated Exception, if a String-Serialization of an object cannot be done.
 */
public class SerializerException extends Exception
{
  /**
   * Creates an exception instance with the given message text.
   *
   * @param  msg The new exception word.
   */
  public SerializerException(String msg)
  {
    // Carries only a message and no cause.
    super(msg);
  }
}
