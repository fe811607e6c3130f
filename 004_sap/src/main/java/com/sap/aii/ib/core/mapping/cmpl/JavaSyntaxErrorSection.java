package com.sap.aii.ib.core.mapping.cmpl;

import com.sap.aii.ib.bom.flib.FLibConstants;
import com.sap.aii.utilxi.misc.api.Message;

/**
 * Represents a JavaSyntaxError, which occurs in the import-, attribute-
 * or method-section.
 */
public final class JavaSyntaxErrorSection extends JavaSyntaxError {

  private static final long serialVersionUID = 1L;

  /**
   * Key of this section, specifically one of
   * <code>FLibConstants.SECTION_KEYS</code>.
   */
  private final String key;

  /**
   * Line to the beginning of the section.
   */
  private final int lineInSection;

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
   * @param sectionKey key of the judged section, must be != null and one of
   *        <code>FLibConstants.SECTION_KEYS</code>.
   * @param aShortMessage original syntax error message, must be !=null.
   * @param aLineInSection line relative to section, must not be negative.
   * @throws NullPointerException if any != null is not fulfilled
   * @throws IllegalArgumentException if key is not a valid section key or a line is negative.
   */
  JavaSyntaxErrorSection(
    String qualifiedClassName,
    int absoluteLine,
    Message syntaxErrorMess,
    Message aShortMessage,
    String sectionKey,
    int aLineInSection) {
    super(qualifiedClassName, absoluteLine, syntaxErrorMess);
    if (sectionKey == null) {
      throw new NullPointerException("sectionKeymust not be null.");
    }
    if (aLineInSection < 0) {
      throw new IllegalArgumentException(
        "aLineInSection" + aLineInSection + " must not be negative.");
    }
    // The section key must be listed in FLibConstants.SECTION_KEYS. This check runs after the null
    // and line checks, so a null key reports a NullPointerException first.
    if (!FLibConstants.SECTION_KEYS.contains(sectionKey)) {
      throw new IllegalArgumentException(sectionKey + " is not a valid section key.");
    }
    if (aShortMessage == null) {
      throw new NullPointerException("aShortMessage must not be null.");
    }
    this.key = sectionKey;
    this.lineInSection = aLineInSection;
    this.shortMessage = aShortMessage;
  } // JavaSyntaxErrorSection

  /**
   * Getter for key of section (holding the SyntaxError) is returned.
   * @return String Returns the key.
   */
  public String getKey() {return key; }

  /**
   * Getter for lineInSection.
   * @return int Returns the lineInSection.
   */
  public int getLineInSection() {return lineInSection; }

  /**
   * Getter for shortMessage.
   * @return Message Returns the shortMessage.
   */
  public Message getShortSyntaxErrorMessage() {return shortMessage; }

} // JavaSyntaxErrorSection
