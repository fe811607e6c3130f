/*
 * Holds parameter names and their accepted string values as interface constants. Each group pairs
 * a key with the values it may take and, where declared, a default that reuses one of those value
 * constants, so a default always compares equal to the option it names. Keys and values are plain
 * strings, so any comparison depends on exact spelling and case.
 */
package com.sap.aii.adapter.sftp.ra.rar.conversion.utils;

public interface PropertyConstants
{

//Declaration of constants for means of parameters
  public static final String MISSING_LAST_FIELD = "missingLastFields";
  public static final String MISSING_LAST_FIELD_IGNORE = "ignore";
  public static final String MISSING_LAST_FIELD_ADD = "add";
  public static final String MISSING_LAST_FIELD_ERROR = "error";
  /**
   * The default aliases the ignore value, so changing MISSING_LAST_FIELD_IGNORE also changes the
   * default.
   */
  public static final String MISSING_LAST_FIELD_DEFAULT = MISSING_LAST_FIELD_IGNORE;

  public static final String ADDITIONAL_LAST_FIELD = "additionalLastFields";
  /**
   * Unlike the missing-field group, no add option is declared here; only ignore and error are
   * defined.
   */
  public static final String ADDITIONAL_LAST_FIELD_IGNORE = "ignore";
  public static final String ADDITIONAL_LAST_FIELD_ERROR = "error";
  public static final String ADDITIONAL_LAST_FIELD_DEFAULT = ADDITIONAL_LAST_FIELD_IGNORE;

  public static final String FIELD_SEPARATOR = "fieldSeparator";

  public static final String KEEP_INCOMPLETE_FIELDS = "keepIncompleteFields";
  /**
   * These values are uppercase YES and NO, unlike the lowercase values of most other groups.
   */
  public static final String KEEP_INCOMPLETE_FIELDS_YES = "YES";
  public static final String KEEP_INCOMPLETE_FIELDS_NO = "NO";
  public static final String KEEP_INCOMPLETE_FIELDS_DEFAULT = KEEP_INCOMPLETE_FIELDS_NO;

  public static final String FIELD_FIXED_LENGTH_TYPE = "fieldFixedLengthType";
  public static final String FIELD_FIXED_LENGTH_CHAR = "char";
  public static final String FIELD_FIXED_LENGTH_BYTE = "byte";
  /**
   * Defaults to counting fixed lengths in characters; the byte option exists as an alternative.
   */
  public static final String FIELD_FIXED_LENGTH_DEFAULT = FIELD_FIXED_LENGTH_CHAR;
  /**
   * This key is written in uppercase, unlike the other keys, which are camel case.
   */
  public static final String FIELD_FIXED_LENGTH_ENCODING = "ENCODING";

  public static final String ENCLOSURE_SIGN = "enclosureSign";
  public static final String ENCLOSURE_SIGN_END = "enclosureSignEnd";
  public static final String ENCLOSURE_SIGN_ESCAPE = "enclosureSignEscape";
  public static final String ENCLOSURE_SIGN_END_ESCAPE = "enclosureSignEndEscape";
  public static final String ENCLOSURE_CONVERSION = "enclosureConversion";
  public static final String ENCLOSURE_CONVERSION_YES = "YES";
  public static final String ENCLOSURE_CONVERSION_NO = "NO";
  /**
   * Enclosure conversion defaults to YES, whereas incomplete fields default to NO.
   */
  public static final String ENCLOSURE_CONVERSION_DEFAULT = ENCLOSURE_CONVERSION_YES;

  public static final String IGNORE_RECORDSET_NAME = "ignoreRecordsetName";

  public static final String FIELD_NAMES = "fieldNames";
  public static final String FIELD_FIXED_LENGTHS = "fieldFixedLengths";

  public static final String END_SEPARATOR = "endSeparator";
  public static final String BEGIN_SEPARATOR = "beginSeparator";
  public static final String BEGIN_SEPARATOR_FIELD_NAME = "addBeginSeparatorAsField";
  public static final String END_SEPARATOR_FIELD_NAME = "addEndSeparatorAsField";

  public static final String KEY_FIELD_VALUE = "keyFieldValue";

  public static final String FIELD_CONTENT_FORMATTING = "fieldContentFormatting";
  public static final String FIELD_CONTENT_FORMATTING_TRIM = "trim";
  public static final String FIELD_CONTENT_FORMATTING_NOTHING = "nothing";
  /**
   * Field content is trimmed unless the nothing value is chosen explicitly.
   */
  public static final String FIELD_CONTENT_FORMATTING_DEFAULT = FIELD_CONTENT_FORMATTING_TRIM;

  public static final String KEY_FIELD_IN_STRUCTURE = "keyFieldInStructure";
  public static final String KEY_FIELD_IN_STRUCTURE_ADD = "add";
  public static final String KEY_FIELD_IN_STRUCTURE_IGNORE = "ignore";
  /**
   * By default the key field is added to the structure.
   */
  public static final String KEY_FIELD_IN_STRUCTURE_DEFAULT = KEY_FIELD_IN_STRUCTURE_ADD;

  public static final String ADD_HEADER_LINE = "addHeaderLine";
  public static final String HEADER_LINE = "headerLine";

  /**
   * The key string differs from the constant name, and its values are capitalised Error, Ignore
   * and Cut. No default constant is declared for this group.
   */
  public static final String FIELD_FIXED_LENGTH_HANDLING = "fixedLengthTooShortHandling";
  public static final String FIELD_FIXED_LENGTH_HANDLING_ERROR = "Error";
  public static final String FIELD_FIXED_LENGTH_HANDLING_IGNORE = "Ignore";
  public static final String FIELD_FIXED_LENGTH_HANDLING_CUT = "Cut";

  public static final String ABSOLUTE_ROW_WIDTH = "absoluteRowWidth";

}
