package com.sap.aii.af.app.modules.conversion.xml2plain.configuration;

/**
 * Configuration settings for structures with separated fields.
 * 
 */
public class SeparatedStructure
  extends Structure
{
  /**
   * Field separator string, with escape sequences already translated
   * 
   * @see Util#parseEscapedString
   */
  private String fieldSeparator_;
  
  /**
   * Initializes the structure's configuration parameters
   */
  protected SeparatedStructure(String name, String beginSeparator,
    String endSeparator, String fieldSeparator)
  {
    super(name, beginSeparator, endSeparator);
    
    // Escape sequences are resolved once at configuration time; an invalid sequence throws
    // IllegalArgumentException out of the constructor.
    fieldSeparator_ = Util.parseEscapedString(fieldSeparator);
  }

  /**
   * Returns the field separator string
   */
  public String getFieldSeparator()
  {
    return fieldSeparator_;
  }
}
