package com.sap.aii.utilxi.sld;

import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * An instance signalizes an unsuccessful deregistration of an XI system landscape entity
 * in the SLD.
 * The class provides several constructors depending on the reason why it is thrown.
 * It is intended to provide some data to construct a appropriate message in an error text.
 */
public class DeregistrationFailedException extends XISldException
{
  /**
   * Every message key in this class is built from this bundle prefix plus one of the key suffixes
   * below.
   */
  private static final String resourceId = Constants.Texts.BUNDLE_ID;
  private static final String GENERAL_TEXT = "delFailedGeneral";
  private static final String COULD_NOT_REMOVE = "couldNotRemove";
  private static final String NO_TEC_SYS_ASSOC = "noTecSysAssoc";
  private static final String DEL_SW_COMP_FAILED = "delSwCompFailed";

  /**
   * Constructs an instance with a standard text.
   *
   */
  public DeregistrationFailedException()
  {
    // Takes no message arguments, so the text for the general key must not expect any
    // placeholders.
    super(new BabelMessage(resourceId + GENERAL_TEXT, new Object[0]));
  }

  /**
   * Constructs an instance capsuling a given BabelMessage.
   *
   */
  public DeregistrationFailedException(BabelMessage text)
  {
    super(text);
  }

  /**
   * Constructs an instance with a BabelMessage as text supplementing the standard text and capsuling a 
   * given causing exception.
   *
   * @param text BabelMessage resource bundle key
   * @param cause causing exception
   */
  public DeregistrationFailedException(BabelMessage text, Exception cause)
  {
    super(text, cause);
  }
  /**
   * Constructs an instance with a standard text capsuling a given causing exception.
   *
   */
  public DeregistrationFailedException(Exception cause)
  {
    super(cause);
  }

  /**
   * Constructs an instance signalizing that a technical system could be found, 
   * but it could not be deregistered.
   *
   */
  public static DeregistrationFailedException couldNotRemove(String className, String instName, Exception cause)
  {
    // Both names go through SldUtil.asString, so null class or instance names can still be placed
    // into the message arguments.
    BabelMessage text = new BabelMessage(resourceId + COULD_NOT_REMOVE, new Object[] {SldUtil.asString(className), SldUtil.asString(instName)} );
    return new DeregistrationFailedException(text, cause);
  }

  /**
   * Constructs an instance signalizing that a server or an integration server could be
   * found. But the corresponding technical system instance could not be found.
   *
   */
  public static DeregistrationFailedException noTecSysAssociated(String className, String instName)
  {
    // No cause is attached here, because the failure is that a lookup found nothing and no
    // exception was thrown.
    BabelMessage text = new BabelMessage(resourceId + NO_TEC_SYS_ASSOC,  new Object[] {SldUtil.asString(className), SldUtil.asString(instName)} );
    return new DeregistrationFailedException(text);
  }

  /**
   * Constructs an instance signalizing that the associated software components could not be deleted.
   *
   */
  public static DeregistrationFailedException deletionOfSwComponentsFailed(String instName, Exception cause)
  {
    // Only the instance name is passed, so the text for this key takes a single argument.
    BabelMessage text = new BabelMessage(resourceId + DEL_SW_COMP_FAILED,  new Object[] {SldUtil.asString(instName)} );
    return new DeregistrationFailedException(text, cause);
  }
  
}
