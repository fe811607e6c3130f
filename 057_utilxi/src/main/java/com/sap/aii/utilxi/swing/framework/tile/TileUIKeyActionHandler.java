/*
 * Routes one key action to tiles, where each registered tile id maps to an action id. When the
 * action fires, it looks up the framework entry and the entry for the tile that has focus in the
 * workspace. It then asks the workspace to run each action id it finds on the focused tile.
 * TileUIGlobals.setHierarchicalKeyStroke calls isValidContext and isFrameworkAction to decide
 * which panels get the binding.
 */
package com.sap.aii.utilxi.swing.framework.tile;

import com.sap.aii.utilxi.log.api.Logger;

import java.awt.event.ActionEvent;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.Icon;

public class TileUIKeyActionHandler extends AbstractAction {
   private TileCollectionImpl tileAttrColl = new TileCollectionImpl();
   private TileContainerWorkspace workSpace = null;
   private boolean isForFrwrk = false;
   private static final Logger log = Logger.getLogger(TileUIKeyActionHandler.class.getName());

   public TileUIKeyActionHandler(TileContainerWorkspace wrkspc) {
      this.workSpace = wrkspc;
   }

   public TileUIKeyActionHandler(String title) {
      super(title);
   }

   public TileUIKeyActionHandler(String title, Icon icon) {
      super(title, icon);
   }

   /**
    * The "FRWRK" entry, if registered, runs first; the focused tile's entry then runs too, so both
    * can fire for one keystroke. Any exception is logged, not rethrown.
    */
   public void actionPerformed(ActionEvent event) {
      try {
         if (this.isValidContext("FRWRK")) {
            tileAttributes lattr = (tileAttributes)this.tileAttrColl.GetItem("FRWRK");
            if (lattr != null) {
               this.workSpace.ActionPerformedOnFocussedTile(lattr.actionId, event);
            }
         }

         String id = this.workSpace.getFocusedWindowId();
         if (this.isValidContext(id)) {
            System.err.println("Valid context in global action");
            tileAttributes lattr = (tileAttributes)this.tileAttrColl.GetItem(id);
            if (lattr != null) {
               this.workSpace.ActionPerformedOnFocussedTile(lattr.actionId, event);
            }
         } else {
            System.err.println("inValid context in global action");
         }
      } catch (TileException e1) {
         log.log(e1);
      } catch (Exception e11) {
         log.log(e11);
      }

   }

   /**
    * Records the mapping keyed by tile id. If Add throws a TileException, the tile is not
    * registered and the error is only logged.
    */
   public void addTile(String id, String actionid, int type) {
      try {
         tileAttributes attr = new tileAttributes();
         attr.tileId = id;
         attr.tileType = type;
         attr.actionId = actionid;
         this.tileAttrColl.Add(id, attr);
      } catch (TileException e) {
         log.log(e);
      }

   }

   /**
    * Returns true only when a workspace is set and the id is non-null and equals one of the
    * registered tile ids, found by a linear scan of the keys. Handlers built with a title
    * constructor have no workspace, so they match nothing.
    */
   public boolean isValidContext(String id) {
      if (this.workSpace != null) {
         if (id == null) {
            return false;
         } else {
            Iterator iter = this.tileAttrColl.getKeyIterator();
            if (iter != null) {
               while(iter.hasNext()) {
                  String tmpid = (String)iter.next();
                  if (tmpid.equals(id)) {
                     return true;
                  }
               }
            }

            return false;
         }
      } else {
         return false;
      }
   }

   /**
    * A handler counts as a framework action when a tile was registered under the id "FRWRK".
    */
   public boolean isFrameworkAction() {
      return this.isValidContext("FRWRK");
   }

   private class tileAttributes {
      String actionId;
      String tileId;
      int tileType;

      private tileAttributes() {
      }
   }
}
