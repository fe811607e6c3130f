package com.sap.aii.ib.bom.condition.xi71.parser.impl;

/** 
 * Token literal values and constants.
 */
public interface ConditionParserConstants {

  /** End of File. */
  int EOF = 0;
  /** RegularExpression Id. */
  int SINGLE_LINE_COMMENT = 10;
  /** RegularExpression Id. */
  int FORMAL_COMMENT = 11;
  /** RegularExpression Id. */
  int MULTI_LINE_COMMENT = 12;
  /** RegularExpression Id. */
  int START_PARAN = 14;
  /** RegularExpression Id. */
  int END_PARAN = 15;
  /** RegularExpression Id. */
  int LOG_NOT_OPR = 16;
  /** RegularExpression Id. */
  int UN_OPR = 17;
  /** RegularExpression Id. */
  int SET_OPR = 18;
  /** RegularExpression Id. */
  int STR_OPR = 19;
  /** RegularExpression Id. */
  int REL_OPR = 20;
  /** RegularExpression Id. */
  int REL_EQ_OPR = 21;
  /** RegularExpression Id. */
  int BOOL_AND_OPR = 22;
  /** RegularExpression Id. */
  int BOOL_OR_OPR = 23;
  /** RegularExpression Id. */
  int INTEGER_LITERAL = 24;
  /** RegularExpression Id. */
  int DECIMAL_LITERAL = 25;
  /** RegularExpression Id. */
  int HEX_LITERAL = 26;
  /** RegularExpression Id. */
  int OCTAL_LITERAL = 27;
  /** RegularExpression Id. */
  int DATE_LITERAL = 28;
  /** RegularExpression Id. */
  int CC = 29;
  /** RegularExpression Id. */
  int YY = 30;
  /** RegularExpression Id. */
  int MM = 31;
  /** RegularExpression Id. */
  int DD = 32;
  /** RegularExpression Id. */
  int hh = 33;
  /** RegularExpression Id. */
  int mm = 34;
  /** RegularExpression Id. */
  int TIME_LITERAL = 35;
  /** RegularExpression Id. */
  int ss = 36;
  /** RegularExpression Id. */
  int STRING_LITERAL = 37;
  /** RegularExpression Id. */
  int CONTEXT_OBJECT = 38;
  /** RegularExpression Id. */
  int MULTILINE_VARIABLE = 39;
  /** RegularExpression Id. */
  int IDENTIFIER = 40;
  /** RegularExpression Id. */
  int LETTER = 41;
  /** RegularExpression Id. */
  int DIGIT = 42;

  /** Lexical state. */
  int DEFAULT = 0;
  /** Lexical state. */
  int IN_SINGLE_LINE_COMMENT = 1;
  /** Lexical state. */
  int IN_FORMAL_COMMENT = 2;
  /** Lexical state. */
  int IN_MULTI_LINE_COMMENT = 3;

  /** Literal token values. */
  String[] tokenImage = {
    "<EOF>",
    "\" \"",
    "\"\\t\"",
    "\"\\n\"",
    "\"\\r\"",
    "\"\\f\"",
    "<token of kind 6>",
    "\"//\"",
    "<token of kind 8>",
    "\"/*\"",
    "<SINGLE_LINE_COMMENT>",
    "\"*/\"",
    "\"*/\"",
    "<token of kind 13>",
    "\"(\"",
    "\")\"",
    "\"!\"",
    "<UN_OPR>",
    "<SET_OPR>",
    "<STR_OPR>",
    "<REL_OPR>",
    "<REL_EQ_OPR>",
    "\"&\"",
    "\"|\"",
    "<INTEGER_LITERAL>",
    "<DECIMAL_LITERAL>",
    "<HEX_LITERAL>",
    "<OCTAL_LITERAL>",
    "<DATE_LITERAL>",
    "<CC>",
    "<YY>",
    "<MM>",
    "<DD>",
    "<hh>",
    "<mm>",
    "<TIME_LITERAL>",
    "<ss>",
    "<STRING_LITERAL>",
    "<CONTEXT_OBJECT>",
    "<MULTILINE_VARIABLE>",
    "<IDENTIFIER>",
    "<LETTER>",
    "<DIGIT>",
    "\";\"",
  };

}
