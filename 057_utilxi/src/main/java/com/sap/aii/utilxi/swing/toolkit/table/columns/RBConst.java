/*
 * Holds the RB key prefix and the key names built on it; LayoutAgent, for example, passes RB +
 * RB_COMMAND_NAME and RB + RB_COMMAND_DESC to BabelMessage.createString for its action's name and
 * description.
 */
package com.sap.aii.utilxi.swing.toolkit.table.columns;

/**
 * 
 * RB constants for tableview model<br>
 * 
 */
public interface RBConst
{
  String RB="com.sap.aii.utilxi.swing.toolkit.table.columns.rb_all.";
  String RB_COMMAND_NAME ="I_COMMAND_NAME";
  String RB_COMMAND_DESC ="I_COMMAND_DESC";
  String RB_TITLE        ="T_TITLE";
  String RB_DESC         ="D_DESCRITION";
  String RB_BUTTON_OK    ="BTN_OK";
  String RB_BUTTON_RESET ="BTN_RESET";
  String RB_BUTTON_MOVEUP="BTN_MOVEUP";
  String RB_BUTTON_MOVEDOWN="BTN_MOVEDOWN";
  String RB_BUTTON_ADD  ="BTN_ADD";
  String RB_BUTTON_REMOVE="BTN_REMOVE";
  String RB_REQUIRED="I_REQUIRED";
  String RB_AVAILABLE_TITLE="T_AVAILABLE";
  String RB_SELECTED_TITLE ="T_SELECTED";
  String RB_GROUPS_TITLE ="T_GROUPS";
  String RB_DEF_GROUP ="I_DEF_GROUP";
  String RB_COLUMN_REQ ="Q_COLUMN_REQ";
  String RB_HEADING="T_HEADING";
}
