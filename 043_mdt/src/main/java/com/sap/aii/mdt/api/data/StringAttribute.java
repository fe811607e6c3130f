package com.sap.aii.mdt.api.data;

/**
 * Provide a wrapper class for string literals.
 *
 */

public class StringAttribute
  extends WrapperAttribute<String, StringAttribute>
{
  /**
   * Fixed serialVersionUID keeps serialized forms compatible across builds.
   */
  private static final long serialVersionUID = -6209576531911561355L;

  public StringAttribute(String RawValue)
  {
	super(RawValue);
  }

  /**
   * Parse an AttributeValue from the string object with the knowledge of
   * an AttributeContext.
   *
   * @param context The AttributeContext specified the format of the string.
   * @param str The initialization string.
   *
   * @return The parsed String wrapper object.
   */

  public static AttributeValue
  parseFromString( AttributeContext context,
                   String           str )
  {
    // The context is ignored; any string maps to its wrapper as it is.
    return parseFromString( str );
  }

  /**
   * Parse an AttributeValue from the string object.
   *
   * @param str The initialization string.
   *
   * @return The parsed String wrapper object.
   */

  public static AttributeValue
  parseFromString( String str )
  {
    // Null is accepted and wrapped; isEmpty then reports true.
    return new StringAttribute( str );
  }

  /**
   * Returns an empty flag, true when the string is null or empty.
   *
   * @return <code>true</code> when string is null or empty.
   */

  public boolean isEmpty()
  {
    String value = this.getValue();

    // Both null and "" count as empty.
    return value == null || value.length() == 0;
  }
}
