/*
 * Defines what a tile view implements: building its Swing control for a parent, taking a
 * controller, handling update and refresh calls, reporting state for a context, and hooks before
 * and after save and on close.
 */
package com.sap.aii.utilxi.swing.framework.tile;

import java.awt.Component;

public interface TileViewPart extends TileFocusHandler {
   Component CreatePartControl(Object parent);

   void setController(TileController controller);

   void Update(String id, int updateType, Object data);

   void onClose();

   void beforeSave();

   void Refresh();

   Object getStateForContext(String context);

   void afterSave();
}
