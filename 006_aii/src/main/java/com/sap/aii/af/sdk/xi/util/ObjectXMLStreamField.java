/*
 * Pairs a field name with its one-character serialization type code and converts between those
 * codes and the readable names used in the XML type attribute.
 */
package com.sap.aii.af.sdk.xi.util;

class ObjectXMLStreamField {

  private int typecode;
  private String fieldName;

  public ObjectXMLStreamField (String fieldName, int typecode) {
    this.fieldName = fieldName;
    this.typecode = typecode;
  }

  /**
   * Takes a readable type name instead; an unrecognised name is stored as 'X'.
   */
  public ObjectXMLStreamField (String fieldName, String typename) {
    this.fieldName = fieldName;
    this.typecode = mapTypenameToCode(typename);
  }

  public int getTypecode () {
    return typecode;
  }

  public String getTypename () {
    return mapTypecodeToName(typecode);
  }

  public String getFieldName () {
    return fieldName;
  }

  /**
   * The ten known codes map to names; any other code, 'X' included, gives "unknown". For example,
   * 'J' gives "long".
   */
  public static String mapTypecodeToName (int c) {
    switch (c) {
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
      default:
        return "unknown";
    }
  }

  /**
   * The inverse of mapTypecodeToName for the ten names. Anything else, "unknown" included, gives
   * 'X', so converting 'X' back yields "unknown".
   */
  public static int mapTypenameToCode (String n) {
    if (n.equals("byte")) return 'B';
    if (n.equals("char")) return 'C';
    if (n.equals("double")) return 'D';
    if (n.equals("float")) return 'F';
    if (n.equals("int")) return 'I';
    if (n.equals("long")) return 'J';
    if (n.equals("short")) return 'S';
    if (n.equals("boolean")) return 'Z';
    if (n.equals("array")) return '[';
    if (n.equals("object")) return 'L';
    return 'X';
  }
}
