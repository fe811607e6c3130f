package com.sap.aii.ib.bom.gen.api;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ClientServerException;

/**
 * GOAInfrastructureException
 */
public class GOAInfrastructureException extends ClientServerException{

  /** base name of resource bundle properties file */
  private final static String RB = "com.sap.aii.ib.bom.gen.api.rb_all.";
  
  /**
   * Create new instance of this class.
   */
  public GOAInfrastructureException(BabelMessage babelMessage, Throwable throwable) {
    // Both the message and the cause are passed to the superclass.
    super(babelMessage, throwable);
  }

  /**
   * Create new instance of this class.
   */
  public GOAInfrastructureException(Throwable throwable) {
    // Wraps an underlying failure with no message of its own.
    super(throwable);
  }

  /**
   * Create new instance of this class.
   */
  public GOAInfrastructureException(BabelMessage message) {
    // For failures that carry only a message built by the factories below.
    super(message);
  }
  
  // HERE COME THE MESSAGES 
  
  /**
   * Returns an instance of <code>BabelMessage</code> indicating that an
   * exception occured reading an Object based on the default implementation
   * of <code>readObject(ObjectKey, LanguageSettings)</code>.
   * @param key    ObjectKey of object that could not be read
   * @param typeId the type ID of the object
   */
  public static BabelMessage createREAD_ACCESS_NOT_FOUND(ObjectKey key, String typeId) {
    // The bundle key is RB plus this name; the type ID fills argument 0 and the key argument 1.
    String rbFile = "READ_ACCESS_NOT_FOUND";
    // The key is passed as an object, so its own text form appears in the message.
    return new BabelMessage(RB + rbFile, new Object[] {typeId, key});
  }
  
  /**
   * Returns an instance of <code>BabelMessage</code> indicating that an 
   * exception occured reading an Object based on the default implementation
   * of <code>readObject(ObjectKey, LanguageSettings)</code>.
   * @param fetchedTypeID type ID of fetched object
   * @param key           ObjectKey of object that was read
   * @param givenTypeID   type ID from ObjectKey
   */
  public static BabelMessage createMODEL_TYPE_MISMATCH(
    String fetchedTypeID,
    ObjectKey key,
    String givenTypeID) {
    // Arguments follow the order fetched type, key, given type; the bundle text depends on this
    // order.
    String rbFile = "MODEL_TYPE_MISMATCH";
    return new BabelMessage(
      RB + rbFile,
      new Object[] { fetchedTypeID, key, givenTypeID });
  }
  
}
