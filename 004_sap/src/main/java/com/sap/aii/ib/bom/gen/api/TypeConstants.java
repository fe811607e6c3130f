/*
 * Maps predefined object types to their type ID strings under constant names, grouped by area.
 * Most values come from XiTypeId constants through toString, so they are set when the class is
 * initialized and are not compile-time constants. The literal values are compile-time constants,
 * so other classes that use them need recompiling when a literal changes.
 */
package com.sap.aii.ib.bom.gen.api;

import com.sap.aii.ib.bom.gen.XiTypeId;

/**
 * Contains the constant strings for predefined Type IDs.
 */
public class TypeConstants{
  
  // object types in workspaces
  public static final String TYPE_SERVICE_INTERFACE = XiTypeId.SERVICE_INTERFACE.toString();
  public static final String TYPE_OPERATION = XiTypeId.OPERATION.toString();
  public static final String TYPE_MESSAGE = XiTypeId.MESSAGE_TYPE.toString();
  public static final String TYPE_DATATYPE = XiTypeId.DATA_TYPE.toString();
  public static final String TYPE_DATATYPE_ENHANCEMENT = XiTypeId.DT_ENHANCEMENT.toString();
  public static final String TYPE_UI_TEXT = XiTypeId.UI_TEXTS.toString();
  public static final String TYPE_AGENT = XiTypeId.AGENT.toString();
  public static final String TYPE_MAPPING = XiTypeId.MAPPING.toString();
  public static final String TYPE_PROCESS_COMPONENT = XiTypeId.PROCESS_COMPONENT.toString();
  
  // business objects
  public static final String TYPE_BUSINESS_OBJECT = XiTypeId.BUSINESS_OBJECT.toString();
  /**
   * Business object nodes, associations, queries and actions each have their own type ID.
   */
  public static final String TYPE_BO_NODE = XiTypeId.BO_NODE.toString();
  public static final String TYPE_BO_ASSOCIATION = XiTypeId.BO_ASSOCIATION.toString();
  public static final String TYPE_BO_QUERY = XiTypeId.BO_QUERY.toString();
  public static final String TYPE_BO_ACTION = XiTypeId.BO_ACTION.toString();
  
  // object types from ARIS
  public static final String TYPE_DOCUMENTATION = XiTypeId.DOCU.toString();
  public static final String TYPE_ARIS_MODEL = XiTypeId.ARIS_MODEL.toString();
  public static final String TYPE_ARIS_OBJECT_DEF = XiTypeId.ARIS_OBJDEF.toString();
  public static final String TYPE_ARIS_OBJECT_OCC = XiTypeId.ARIS_OBJOCC.toString();
  public static final String TYPE_ARIS_CONNECTION_DEF = XiTypeId.ARIS_CXNDEF.toString();
  public static final String TYPE_ARIS_CONNECTION_OCC = XiTypeId.ARIS_CXNOCC.toString();
  /**
   * These three IDs are literal strings rather than XiTypeId values, so changing an XiTypeId entry
   * does not affect them.
   */
  public static final String TYPE_PVT_MODEL = "pvtmodel";
  public static final String TYPE_PIM_MODEL = "pimmodel";
  public static final String TYPE_ARIS_PROCESS_COMPONENT = "processcomponent";
  /**
   * Taken from XiTypeId.processID, whose naming differs from the other XiTypeId constants used
   * here.
   */
  public static final String TYPE_PROCESS_INTEGRATION_SCENARIO = XiTypeId.processID.toString();
  
  // object types for CS
  public static final String TYPE_COMPONENT_VIEW = "component_view";
  public static final String TYPE_APPLICATION_COMPONENT = "appcomp";
  public static final String TYPE_CONNECTION = "connection";
  public static final String TYPE_CONNECTION_PROPERTIES = "connectionprops";

  // convenience
  public static final String TYPE_WORKSPACE = XiTypeId.WORKSPACE.toString();
  public static final String TYPE_NAMESPACE = XiTypeId.NAMESPACE.toString();

}
