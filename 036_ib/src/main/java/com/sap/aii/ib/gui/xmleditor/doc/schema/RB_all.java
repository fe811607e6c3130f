/*
 * Builds the resource-bundle messages for this package's schema and XML errors. Each message key
 * is the shared RB prefix followed by a message name. The two methods pass their single argument
 * as the only message parameter, while the constants carry no parameters.
 */
package com.sap.aii.ib.gui.xmleditor.doc.schema;

import com.sap.aii.utilxi.misc.api.BabelMessage;

public class RB_all
{
  /**
   * The prefix ends in a dot, so RB + "XSD_NWF_MSG" forms the full key.
   */
  public static final String RB = "com.sap.aii.ib.gui.xmleditor.doc.schema.rb_all.";

  public static final BabelMessage XML_NWF_MSG(Object par) {
    return new BabelMessage(RB + "XML_NWF_MSG", new Object[]{par});
  }

  public static final BabelMessage IMPORT_NOT_FOUND_MSG(Object par) {
    return new BabelMessage(RB + "IMPORT_NOT_FOUND_MSG", new Object[]{par});
  }

  public static final BabelMessage ROOT_NOT_FOUND_MSG = new BabelMessage(RB + "ROOT_NOT_FOUND_MSG", new Object[]{});
  
  
  public static final BabelMessage ROOT_NOT_SCHEMA_MSG = new BabelMessage(RB + "ROOT_NOT_SCHEMA_MSG", new Object[]{});

  public static final BabelMessage XSD_NWF_MSG = new BabelMessage(RB + "XSD_NWF_MSG", new Object[]{});

  public static final BabelMessage EXC_ATTR_EMPTY_NAME = new BabelMessage(RB + "EXC_ATTR_EMPTY_NAME", new Object[]{});
  public static final BabelMessage EXC_ELEM_EMPTY_NAME = new BabelMessage(RB + "EXC_ELEM_EMPTY_NAME", new Object[]{});
}
