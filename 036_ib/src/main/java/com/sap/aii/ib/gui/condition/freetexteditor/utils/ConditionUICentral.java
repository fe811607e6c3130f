/*
 * Holds shared string identifiers for the condition editor's views, plus the label of the system
 * context object; the fields are public and not final, so any code can reassign them.
 */
package com.sap.aii.ib.gui.condition.freetexteditor.utils;

public class ConditionUICentral
{
	public static String CONDITION_EDITOR_ID = "EDITOR1";
	public static String CONTAINER_VIEW_ID = "CONTAINERVIEW";
	public static String MSG_LOG_VIEW_ID = "LOGVIEW";
	public static String CON_OBJ_VIEW_ID = "CONTEXTOBJVIEW";
	public static String NAM_SPC_VIEW_ID = "NAMESPACEVIEW";
	public static String PROP_VIEW_ID = "PROPERTYVIEW";

	public static String SYSTEM_CONTEXT_OBJECT = "technical context object";
}
