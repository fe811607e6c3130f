/*
 * Defines the callbacks through which tile code reaches its host: display mode, the modified flag,
 * named operations, the model document and cursor state.
 */
package com.sap.aii.utilxi.swing.framework.tile;

public interface TileWorkspaceListener {
   boolean getDisplayMode();

   void setModified();

   void performOperation(Object source, String operation);

   Object getModelDocument();

   void setCursorNormal();

   void setCursorWait();
}
