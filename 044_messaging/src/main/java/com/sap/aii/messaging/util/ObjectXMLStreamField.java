/*
 * Pairs a field name with a one-character type code and converts between those codes and type
 * words such as "byte" or "long". The string constructor turns the word into a code through
 * mapTypenameToCode, and getTypename maps it back through mapTypecodeToName. An unrecognized name
 * is stored as 'X' and reads back as "unknown".
 */
package com.sap.aii.messaging.util;

class ObjectXMLStreamField
{
  /**
   * Typecode used here.
   * Unknown type names are mapped to <code>'X'</code>.
   */
  private int typecode;

  /**
   * Name of the field.
   */
  private String fieldName;

  /**
   * Constructs the field with the given <code>name</code> and <code>typecode</code>.
   */
  public ObjectXMLStreamField( String fieldName, int typecode )
  {
    this.fieldName = fieldName;
    this.typecode = typecode;
  }

  /**
   * Constructs the field with the given <code>name</code> and <code>typename</code>.
   */
  public ObjectXMLStreamField( String fieldName, String typename )
  {
    this.fieldName = fieldName;
    // The lookup calls equals on the given string, so a null typename throws NullPointerException.
    // Matching is case-sensitive, so "Int" yields 'X'.
    this.typecode = mapTypenameToCode( typename );
  }

  public int getTypecode()
  {
    return this.typecode;
  }

  public String getTypename()
  {
    // Constructing with "long" stores 'J', and this returns "long". Any code not listed in the
    // switch, including 'X', returns "unknown".
    return mapTypecodeToName( typecode );
  }

  public String getFieldName()
  {
    return this.fieldName;
  }

  public static String mapTypecodeToName( int typecode )
  {
    switch ( typecode )
    {
      case 'B':
        return "byte";
      case 'C':
        return "char";
      case 'D':
        return "double";
      case 'F':
        return "float";
      case 'I':
        return "int";
      case 'J':
        return "long";
      case 'S':
        return "short";
      case 'Z':
        return "boolean";
      case '[':
        return "array";
      case 'L':
        return "object";
    }
    return "unknown";
  }

  public static int mapTypenameToCode( String typename )
  {
    if ( typename.equals( "byte" ) )
    {
      return 'B';
    }
    if ( typename.equals( "char" ) )
    {
      return 'C';
    }
    if ( typename.equals( "double" ) )
    {
      return 'D';
    }
    if ( typename.equals( "float" ) )
    {
      return 'F';
    }
    if ( typename.equals( "int" ) )
    {
      return 'I';
    }
    if ( typename.equals( "long" ) )
    {
      return 'J';
    }
    if ( typename.equals( "short" ) )
    {
      return 'S';
    }
    if ( typename.equals( "boolean" ) )
    {
      return 'Z';
    }
    if ( typename.equals( "array" ) )
    {
      return '[';
    }
    if ( typename.equals( "object" ) )
    {
      return 'L';
    }
    // unknown type name
    return 'X';
  }

}
