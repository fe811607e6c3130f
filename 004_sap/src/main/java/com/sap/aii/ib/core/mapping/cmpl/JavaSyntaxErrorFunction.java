package com.sap.aii.ib.core.mapping.cmpl;

import com.sap.aii.utilxi.misc.api.Message;

/**
 * Represents a JavaSyntaxError, which occurs inside a function
 */
public final class JavaSyntaxErrorFunction extends JavaSyntaxError {

  private static final long serialVersionUID = 1L;

  /**
   * If the function is an init function.
   */
  private final boolean isInitFunction;

  /**
   * Function key.
   */
  private final String key;

  /**
   * Name of the function.
   */
  private final String name;

  /**
   * Line relative to the function.
   */
  private final int lineInFunction;

  /**
   * Original syntax error message.
   */
  private final Message shortMessage;

  /**
   * Constructor for JavaSyntaxError.
   * @param qualifiedClassName qualified name of class containing the syntax
   *        error
   * @param absoluteLine line in which the syntax error occured, must not be
   *        negative.
   * @param syntaxErrorMess syntax error message, must be != null.
   * @param functionKey key of the judged function, must be != null.
   * @param functionName name of the judged function, must be != null.
   * @param aShortMessage original syntax error message, must be !=null.
   * @param aLineInFunction line relative to function, must not be negative.
   * @param isInit flag, if the function is an init function
   * @throws NullPointerException if any != null is not fulfilled
   * @throws IllegalArgumentException if a line is negative
   */
  JavaSyntaxErrorFunction(
    String qualifiedClassName,
    int absoluteLine,
    Message syntaxErrorMess,
    Message aShortMessage,
    String functionKey,
    String functionName,
    int aLineInFunction,
    boolean isInit) {
    // The superclass checks the class name, message and a non-negative absolute line before the
    // function fields are validated.
    super(qualifiedClassName, absoluteLine, syntaxErrorMess);
    if (functionKey == null) {
      throw new NullPointerException("functionKey must not be null.");
    }
    if (functionName == null) {
      throw new NullPointerException("functionName must not be null.");
    }
    // Function-relative line is checked independently of the absolute line; callers pass a display
    // line that is already clamped to at least 1.
    if (aLineInFunction < 0) {
      throw new IllegalArgumentException(
        "aLineInFunction" + aLineInFunction + " must not be negative.");
    }
    // The short message keeps the raw compiler text, while the superclass message holds the
    // formatted, localized one.
    if (aShortMessage == null) {
      throw new NullPointerException("aShortMessage must not be null.");
    }
    this.isInitFunction = isInit;
    this.key = functionKey;
    this.name = functionName;
    this.lineInFunction = aLineInFunction;
    this.shortMessage = aShortMessage;
  } // JavaSyntaxErrorFunction

  /**
   * Getter for key.
   * @return String Returns the key.
   */
  public String getFunctionKey() {return key; }

  /**
   * Getter for name.
   * @return String Returns the name.
   */
  public String getFunctionName() {return name; }

  /**
   * Getter for lineInFunction.
   * @return int Returns the lineInFunction.
   */
  public int getLineInFunction() {return lineInFunction; }

  /**
   * Getter for isInitFunction.
   * @return boolean Returns the isInitFunction.
   */
  public boolean isInitFunction() {return isInitFunction; }

  /**
   * Getter for shortMessage.
   * @return Message Returns the shortMessage.
   */
  public Message getShortSyntaxErrorMessage() {return shortMessage; }

} // JavaSyntaxErrorFunction
