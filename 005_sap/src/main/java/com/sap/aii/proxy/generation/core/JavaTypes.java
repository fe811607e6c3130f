/*
 * Holds Java type names as strings to be written into generated code: fully qualified class names,
 * primitive keywords and array forms. Each primitive is paired with its wrapper under a C_ prefix,
 * so LONG is "long" and C_LONG is "java.lang.Long".
 */
package com.sap.aii.proxy.generation.core;

/**
 * Java built-in types
 */
public interface JavaTypes
{
  public static final String STRING = "java.lang.String";

  public static final String OBJECT = "java.lang.Object";

  /**
   * Interface fields are implicitly public, static and final, so the constants without modifiers
   * are just as visible as the public ones.
   */
  static final String DATE = "java.sql.Date";

  static final String DECIMAL = "java.math.BigDecimal";

  static final String INTEGER = "java.math.BigInteger";

  static final String LONG = "long";

  static final String C_LONG = "java.lang.Long";

  static final String SHORT = "short";

  static final String C_SHORT = "java.lang.Short";

  static final String INT = "int";

  static final String C_INT = "java.lang.Integer";

  static final String BYTE = "byte";

  static final String C_BYTE = "java.lang.Byte";

  static final String FLOAT = "float";

  static final String C_FLOAT = "java.lang.Float";

  static final String DOUBLE = "double";

  static final String C_DOUBLE = "java.lang.Double";

  static final String TIME = "java.sql.Time";

  static final String BOOLEAN = "boolean";

  static final String C_BOOLEAN = "java.lang.Boolean";

  static final String BYTE_ARRAY = "byte[]";

  static final String STRING_ARRAY = "java.lang.String[]";

  /**
   * The _NAME forms differ from the type strings; for example BYTE_ARRAY is "byte[]" while
   * BYTE_ARRAY_NAME is "byteArray", with no brackets.
   */
  public static final String BYTE_ARRAY_NAME = "byteArray";

  public static final String STRING_ARRAY_NAME = "java.lang.StringArray";

  static final String CALENDAR = "java.util.Calendar";
}
