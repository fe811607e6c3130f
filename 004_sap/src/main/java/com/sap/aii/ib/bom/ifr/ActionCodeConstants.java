package com.sap.aii.ib.bom.ifr;

import com.sap.aii.utilxi.xml.xdom.XDOMFactory;
import com.sap.aii.utilxi.xml.xdom.XName;
import com.sap.aii.utilxi.xml.xdom.XNamespace;

/**
 * Holds only static names in one namespace, so every action code attribute and type is qualified
 * the same way and compares equal by namespace and local name.
 */
public class ActionCodeConstants {

  /** Suppress default constructor for noninstantiability */
  private ActionCodeConstants() {
  }

  /**
   * The namespace in which the special action code types and their attributes are defined.
   */
  public static final XNamespace ESR_ACTION_CODE_NS = XDOMFactory.getXNamespace("http://sap.com/xi/SAPGlobal/GDT"); 
  
  /**
   * The name of the attribute used in complex types to indicate whether inherited content must be deleted.
   * Properly qualified by {@link #ESR_ACTION_CODE_NS}.
   */
  public static final XName SAP_ACTION_CODE_ATTRIBUTE_NAME = XDOMFactory.getXName("DeletionIndicator", ESR_ACTION_CODE_NS);

  /**
   * The name of the type used to capture information whether inherited content must be deleted.
   * Properly qualified by {@link #ESR_ACTION_CODE_NS}.
   */
  public static final XName SAP_ACTION_CODE_TYPE_NAME = XDOMFactory.getXName("Indicator", ESR_ACTION_CODE_NS);

  /**
   * The source code for all Action Code definitions in {@link DatatypeDefinition}s
   */
  public static final String DELETION_INDICATOR_SOURCE = "http://sap.com/esr/hasDeletionIndicator";
}
