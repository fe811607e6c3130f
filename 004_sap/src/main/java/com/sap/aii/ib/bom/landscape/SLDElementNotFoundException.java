package com.sap.aii.ib.bom.landscape;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;

import java.util.Arrays;

/**
 * A landscape exception which indicates that a landscape element could not be found.
 */
public final class SLDElementNotFoundException extends BaseException {

  private static final long serialVersionUID = 420L;

  private static final String MSG_PREFIX = "com.sap.aii.ib.bom.landscape."
      + "rb_landscape.";

  /**
   * An instance field rather than static, but always ERROR; the two short constructors apply it.
   */
  private final Level defaultSeverity = Level.ERROR;

  /**
   * Constructs an instance of this exception.
   *
   * @param severity The severity of this exception.
   * @param babelMessage A message to explain this exception.
   * @param assistanceMessage A message to assist - mainly meant for users than for administrators.
   * @param throwable A nested exception.
   */
  public SLDElementNotFoundException(
    final Level severity,
    final BabelMessage babelMessage,
    final BabelMessage assistanceMessage,
    final Throwable throwable) {

    // The assistance message is set after the superclass has stored the message and cause.
    super(babelMessage, throwable);
    setAssistanceMessage(assistanceMessage);
    setSeverity(severity);
  }

  /**
   * Constructs an instance of this exception with the specified severity.
   * @param severity The severity of this exception.
   * @param babelMessage error message to be translated
   * @param throwable nested exception
   */
  public SLDElementNotFoundException(
    final Level severity,
    final BabelMessage babelMessage,
    final Throwable throwable) {

    super(babelMessage, throwable);
    setSeverity(severity);
  }

  /**
   * Default constructor.
   * Sets the default severity: <code>ERROR</code>.
   * @param babelMessage an error message to be translated
   * @param throwable a nested exception
   */
  public SLDElementNotFoundException(
    final BabelMessage babelMessage,
    final Throwable throwable) {
    super(babelMessage, throwable);
    setSeverity(defaultSeverity);
  }

  /**
   * Simple constructor.
   * Sets the default severity: <code>ERROR</code>.
   * @param babelMessage error message to be translated
   */
  public SLDElementNotFoundException(final BabelMessage babelMessage) {
    super(babelMessage);
    setSeverity(defaultSeverity);
  }

  /**
   * Creates a message to indicate that a business system with the specified name
   * could not be found.
   *
   * @param aBusinessSystemName The name of the business system which could not be found.
   * @return A message indicating that a business system with the specified name could not be found.
   */
  public static BabelMessage createMsg_SLD_BS_NOT_FOUND_EXCEPTION(final String aBusinessSystemName) {
    // All message keys are resolved under the MSG_PREFIX resource bundle path.
    return new BabelMessage(MSG_PREFIX + "SLD_BS_NOT_FOUND", new Object[] {aBusinessSystemName});
  }
  
  /**
   * Creates a message to indicate that a list of SLD elements of a specified
   * SLD class could not be found.
   *
   * @param anSLDClassName The name of the specified SLD class.
   * @return A message indicating that a list of SLD elements could not be found.
   */
  public static BabelMessage createMsg_SLD_LIST_NOT_FOUND_EXCEPTION(final String anSLDClassName) {
    return new BabelMessage(MSG_PREFIX + "SLD_LIST_NOT_FOUND_EX", new Object[] { anSLDClassName });    
  }

  /**
   * Creates a message to indicate that not exactly one SLD element of a specified
   * SLD class was found.
   *
   * @param anSLDClassName The name of the specified SLD class.
   * @return A message indicating that not exactly one SLD element was found.
   */
  public static BabelMessage createMsg_SLD_LIST_NOT_EXACTLY_ONE_FOUND_EX(final String anSLDClassName, final int length) {
    // The length parameter is accepted but not put into the message; only the class name is
    // passed.
    return new BabelMessage(MSG_PREFIX + "SLD_LIST_NOT_EXCTL_ONE_FOUND_EX", new Object[] { anSLDClassName });
  }

  /**
   * Creates a message to indicate that an SLD element of a specified SLD class 
   * which satisfies the specified property contraints could not be found.
   * 
   * @param anSLDClassName The name of the SLD class from which an element could not be found.
   * @param anSLDElementPropertyArray An array of property constraints which the SLD element
   *   which could not be found has to satisfy. If this parameter is specified as null, it
   *   is shown as an empty string.
   * @return A message indicating that a SLD element with the specified properties could not be found.
   */
  public static BabelMessage createMsg_SLD_NOT_FOUND_EXCEPTION(final String anSLDClassName,
      final SLDProperty[] anSLDElementPropertyArray) {
    // A null property array becomes "" so the message argument is never null.
    return new BabelMessage(MSG_PREFIX + "SLD_NOT_FOUND_EX", new Object[] { anSLDClassName,
      anSLDElementPropertyArray == null ? "" : Arrays.asList(anSLDElementPropertyArray).toString() });
  }
  
  /**
   * Creates a message to indicate that no SLD element of a specified SLD class
   * is associated to an SLD element with a specified key.
   * 
   * @param anSLDSourceKey The key of the SLD element for which no associations
   *   to an SLD element of a specified class were found.
   * @param anSLDTargetClassName The name of the SLD class to which no associations from the
   *   source element could be found.
   * @return A message indicating that no SLD element of a specified SLD class
   *   is associated to an SLD element with a specified key.
   */
  public static BabelMessage createMsg_SLD_ASS_NOT_FOUND_EXCEPTION(
      final SLDKey anSLDSourceKey, final String anSLDTargetClassName) {
    
    // Throws NullPointerException if the source key is null, as toString is called directly.
    return new BabelMessage(MSG_PREFIX + "SLD_ASS_NOT_FOUND_EX",
        new Object[] { anSLDSourceKey.toString(), anSLDTargetClassName });
  }

  /**
   * Creates a message to indicate that a specified SLD element of a specified SLD class 
   * is not associated with a specified SLD element.
   * 
   * @param anSLDSourceKey The key of the SLD element for which no
   *   associations with the specified target key were found.
   * @param anSLDTargetElementKey The key of an SLD element which is to be associated
   *   to an SLD element with the specified source key.
   * @return A message indicating that a specified SLD element of a specified SLD class 
   *   is not associated with a specified SLD element.
   */
  public static BabelMessage createMsg_SLD_ASS_WITH_KEY_NOT_FOUND_EXCEPTION(
      final SLDKey anSLDSourceKey, final SLDKey anSLDTargetElementKey) {
    
    return new BabelMessage(MSG_PREFIX + "SLD_ASS_W_KEY_NOT_FOUND",
        new Object[] { anSLDSourceKey.toString(), anSLDTargetElementKey.toString() });
  }

  /**
   * Creates a message to indicate that a specified SLD element of a specified 
   * SLD class does not have a property with a specified name.
   * 
   * @param anSLDSourceKey The key of the SLD element which is missing a 
   *   property with the specified name.
   * @param anSLDPropertyName The name of the property which could not
   *   be found in the SLD element with the specified key.
   * @return A message indicating that a specified SLD element of a specified 
   *   SLD class does not have a property with a specified name.
   */
  public static BabelMessage createMsg_SLD_PROP_NOT_FOUND_EXCEPTION(
      final SLDKey anSLDSourceKey, final String anSLDPropertyName) {
    
    return new BabelMessage(MSG_PREFIX + "SLD_PROP_NOT_FOUND_EX",
        new Object[] { anSLDSourceKey.toString(), anSLDPropertyName });
  }
  
  /**
   * Creates a message to indicate that a central administration server could not be found.
   * 
   * @param aCause Specifies what caused the central administration server not to be found.
   * @return A message indicating that a central administration server could not be found.
   */
  public static BabelMessage createMsg_SLD_CENTRAL_AE_NOT_FOUND_EXCEPTION(final String aCause) {
    return new BabelMessage(MSG_PREFIX + "SLD_CA_NOT_FOUND_EX", new Object[] { aCause });
  }
  
  /**
   * Creates a message to indicate that an AE could not be found.
   * 
   * @param aeName Specifies the name of the AE what could not found.
   * @return A message indicating that an AE could not be found.
   */
  public static BabelMessage createMsg_SLD_AE_NOT_FOUND_EXCEPTION(final String aeName) {
    return new BabelMessage(MSG_PREFIX + "SLD_AE_NOT_FOUND_EX", new Object[] { aeName });
  }
  
  /**
   * Creates a message to indicate that the basis software component
   * of the exchange infrastructure could not be found.
   * 
   * @param aCause Specifies what caused the basis software component to not be found.
   * @return A message indicating that the basis software component of the
   *   exchange infrastructure could not be found.
   */
  public static BabelMessage createMsg_SLD_BASIS_SWC_MY_IS_NOT_FOUND_EXCEPTION(final String aCause) {
    return new BabelMessage(MSG_PREFIX + "SLD_SWC_MY_IS_NOT_FOUND_EX", new Object[] { aCause });
  }
  
  /**
   * Creates a message to indicate that a target business system could not be found.
   *
   * @param aSourceBusinessSystemName The name of the source business system
   *   to which a target business system of a target group could not be found.
   * @param aTargetGroupName The name of a target group to which a business system
   *   is to be looked up.
   * @return A message indicating that a target business system could not be found.
   */
  public static BabelMessage createMsg_SLD_TARGET_BS_NOT_FOUND_EXCEPTION(final String aSourceBusinessSystemName,
      final String aTargetGroupName) {
    return new BabelMessage(MSG_PREFIX + "SLD_TARGET_BS_NOT_FOUND_EX",
        new Object[] { aSourceBusinessSystemName, aTargetGroupName }); 
  }

  /**
   * Creates a message to indicate that two or more elements of the landscape
   * has identical values for a property, but the value indeed has to be unique. 
   * @param sldElementClass The class of the SLD elements in which the limitation was violated.
   * @param property An SLD property indicating the kind of limitation which was violated, along
   * with its name and value. 
   * @return The message to indicate that two or more elements of the landscape
   * has identical values for a property, but the value indeed has to be unique. 
   */
  public static BabelMessage createMsg_AMBIGUOUS_ELEMENTS_FOUND(String sldElementClass, SLDProperty property) {
    // The property must not be null; its name and value become separate message arguments.
    return new BabelMessage(MSG_PREFIX + "AMBIGUOUS_ELEMENTS_FOUND", new Object[] {
        sldElementClass, property.getName(), property.getValue() });    
  }
  
  /**
   * Creates a message to indicate that a property or property array contains a wrong value.
   * @param value the value
   * @param propertyName the name of the property or property array
   * @param key the key of the element the property instance belongs to.
   * @return The message
   */
  public static BabelMessage createMsg_WRONG_PROPERTY_VALUE(String value, String propertyName, SLDKey key) {
      // The key object itself is passed as the argument, not its string form.
      return new BabelMessage(MSG_PREFIX + "WRONG_PROPERTY_VALUE", new Object[] {
          value, propertyName, key });
  }
}
