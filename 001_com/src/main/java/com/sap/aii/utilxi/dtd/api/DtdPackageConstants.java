/*
 * Constants shared across this package through static import. The RB prefix combines with message
 * keys to build BabelMessage keys. L_TRUE and L_FALSE are the only values the property setters
 * accept for boolean keys. The remaining strings are DTD keywords, quote and entity symbols, and
 * placeholder names.
 */
package com.sap.aii.utilxi.dtd.api;

import com.sap.aii.utilxi.xml.xdom.XDOMFactory;
import com.sap.aii.utilxi.xml.xdom.XNamespace;

class DtdPackageConstants {

  /**
   * Prefixed to a bare key, e.g. RB + MSG_NULL_PROPERTY or RB + "MSG_EMPTY_DTD_SOURCE", to form
   * the full resource key passed to BabelMessage.
   */
  static final String RB = "com.sap.aii.utilxi.dtd.api.rb_DtdConversion.";
  static final String MSG_NULL_PROPERTY = "MSG_NULL_PROPERTY";
  static final String MSG_WRONG_LOGICAL_VALUE = "MSG_WRONG_LOGICAL_VALUE";
  static final String WRONG_DECLARATION = "WRONG_DECLARATION";

  /**
   * The setProperty checks compare against these exactly, so "TRUE" is rejected. readProperties
   * tests only L_TRUE.equals(...), so a missing value reads as false.
   */
  static final String L_TRUE = "true";
  static final String L_FALSE = "false";

  static final XNamespace xsdNamespace = XDOMFactory.getXNamespace( "xsd", "http://www.w3.org/2001/XMLSchema" );

  static final String DTD_DOCTYPE = "DOCTYPE";
  static final String DTD_ELEMENT = "ELEMENT";
  static final String DTD_ATTLIST = "ATTLIST";
  static final String DTD_ENTITY = "ENTITY";
  static final String DTD_NOTATION = "NOTATION";
  static final String DTD_CDATA = "CDATA";

  static final String DTD_INCLUDE = "INCLUDE";
  static final String DTD_IGNORE = "IGNORE";

  static final String DTD_RUBBISH = "RUBBISH";

  static final String XML_QUOTES_SYMBOL_1 = "\"";
  static final String XML_QUOTES_SYMBOL_2 = "'";
  /**
   * findUnresolvedEntityReferences scans the data once with "&" and once with "%". It collects
   * general references before parameter references into one list.
   */
  static final String XML_GENERAL_ENTITY_START_SYMBOL = "&";
  static final String XML_PARAMETER_ENTITY_START_SYMBOL = "%";

  static final String DTD_SYSTEM = "SYSTEM";
  static final String DTD_PUBLIC = "PUBLIC";
  static final String DTD_NDATA = "NDATA";
  static final String DTD_EMPTY = "EMPTY";
  static final String DTD_ANY = "ANY";
  static final String DTD_REQUIRED = "#REQUIRED";
  static final String DTD_IMPLIED = "#IMPLIED";
  static final String DTD_FIXED = "#FIXED";

  static final String XSD_ANYTYPE = "anyType";

  static final String XML_PCDATA = "#PCDATA";
  /**
   * Alias of DTD_CDATA, so both names always hold the same keyword.
   */
  static final String XML_CDATA = DTD_CDATA;

  static final String ATTRIBUTE_DEFAULT_VALUE_ENTITY_NAME = "%%%%%_Default_entity_%%%%%_";
  static final String ATTRIBUTE_ENUMERATION_ENTITY_NAME = "%%%%%_Enumeration_entity_%%%%%_";

  static final String ENTITY_VALUE = "%%%%%_Temporaly_entity_%%%%%_";

  static final String TEMPORARY_ATTRIBUTE_SEPARATOR = "^";
  static final String DUMMY_ROOT_ELEMENT_NAME = "ItIsDummyRootelementName12345678901234567890";

  static final int ALLES_IST_IN_ORDNUNG = 0;

  /**
   * Attribute type codes are distinct ints spaced by ten, with zero for no type.
   */
  static final int ATTRIBUTE_TYPE_IS_NONE        =   0;
  static final int ATTRIBUTE_TYPE_IS_CDATA       =  10;
  static final int ATTRIBUTE_TYPE_IS_ID          =  20;
  static final int ATTRIBUTE_TYPE_IS_REF         =  30;
  static final int ATTRIBUTE_TYPE_IS_REFS        =  40;
  static final int ATTRIBUTE_TYPE_IS_NMTOKEN     =  50;
  static final int ATTRIBUTE_TYPE_IS_NMTOKENS    =  60;
  static final int ATTRIBUTE_TYPE_IS_ENTITY      =  70;
  static final int ATTRIBUTE_TYPE_IS_ENTITIES    =  80;
  static final int ATTRIBUTE_TYPE_IS_NOTATION    =  90;
  static final int ATTRIBUTE_TYPE_IS_ENUMERATION = 100;
  static final int ATTRIBUTE_TYPE_IS_USER_TYPE   = 110;

}  //class DtdPackageConstants
