package com.sap.aii.af.app.modules.conversion.xml2plain.configuration;

/**
 * Line structure.
 * 
 */
public class Structure
{
  /**
   * Structure type name
   */
  private String name_;
  
  /**
   * Separator string prepended to each line in this type; usually empty
   */
  private String beginSeparator_;
  
  /**
   * Separator string appended to each line in this type; usually a
   * newline character.
   */
  private String endSeparator_;

  /**
   * Initializes the structure's configuration parameters
   */
  protected Structure(String name, String beginSeparator,
    String endSeparator)
    throws IllegalArgumentException
  {
    // Both separators are unescaped here so subclasses and callers always see the literal
    // characters.
    name_ = name;
    // Throws IllegalArgumentException on an invalid escape; a null separator is not accepted.
    beginSeparator_ = Util.parseEscapedString(beginSeparator);
    endSeparator_ = Util.parseEscapedString(endSeparator);
  }

  public String getName()
  {
    return name_;
  }
  
  /**
   * Returns the line begin separator.
   */
  public String getBeginSeparator()
  {
    return beginSeparator_;
  }

  /**
   * Returns the line end separator.
   */
  public String getEndSeparator()
  {
    return endSeparator_;
  }
}
