/*
 * Holds layout preferences in memory. Per position, it stores the view shown on top and whether
 * the position is closed. Per key, it stores a maximized flag. It also keeps sets of suppressed
 * view and editor ids, two share values and the active editor key. Setters replace an existing
 * entry by removing it before adding, and getters fall back to null or false when a key is absent.
 * Collection failures are logged or printed and never thrown to the caller.
 */
package com.sap.aii.utilxi.swing.framework.tile;

import com.sap.aii.utilxi.log.api.Logger;

public class TileUIViewPreferences {
   private TileCollectionImpl prefTopViewColl = new TileCollectionImpl();
   /**
    * Used as a set: a closed position is stored with itself as the value, and reopening the
    * position removes it.
    */
   private TileCollectionImpl prefClosedPositions = new TileCollectionImpl();
   private TileCollectionImpl maximizedState = new TileCollectionImpl();
   private TileCollectionImpl suppressedViews = new TileCollectionImpl();
   private TileCollectionImpl suppressedEditors = new TileCollectionImpl();
   /**
    * Both shares stay -1 until a setter is called, and the setters store any value without a range
    * check.
    */
   private int bottomShare = -1;
   private int rightShare = -1;
   private String activeEditorID = null;
   private static final Logger log = Logger.getLogger(TileUIViewPreferences.class.getName());

   public void setTopviewForPosition(String position, String viewid) {
      try {
         if (this.prefTopViewColl.containsKey(position)) {
            this.prefTopViewColl.Remove(position);
         }

         this.prefTopViewColl.Add(position, viewid);
      } catch (TileException e) {
         log.log(e);
      }

   }

   public String getTopviewForPosition(String position) {
      try {
         return !this.prefTopViewColl.containsKey(position) ? null : (String)this.prefTopViewColl.GetItem(position);
      } catch (TileException e) {
         log.log(e);
         return null;
      }
   }

   /**
    * Idempotent both ways: closing a position that is already closed, or reopening one that isn't,
    * changes nothing.
    */
   public void setPositionClosed(String position, boolean isClosed) {
      try {
         if (!isClosed) {
            if (this.prefClosedPositions.containsKey(position)) {
               this.prefClosedPositions.Remove(position);
            }

            return;
         }

         if (!this.prefClosedPositions.containsKey(position)) {
            this.prefClosedPositions.Add(position, position);
         }
      } catch (TileException e) {
         log.log(e);
      }

   }

   public boolean isPositionClosed(String position) {
      try {
         if (!this.prefClosedPositions.containsKey(position)) {
            return false;
         } else {
            return true;
         }
      } catch (Exception e) {
         log.log(e);
         return false;
      }
   }

   public void setBottomShare(int share) {
      this.bottomShare = share;
   }

   public void setRightShare(int share) {
      this.rightShare = share;
   }

   public int getBottomShare() {
      return this.bottomShare;
   }

   public int getRightShare() {
      return this.rightShare;
   }

   public void setActiveEditor(String key) {
      this.activeEditorID = key;
   }

   public String getActiveEditor() {
      return this.activeEditorID;
   }

   /**
    * The flag is stored as a Boolean and unboxed in getMaximizedState, which reports false for a
    * key that was never set.
    */
   public void setMaximizedState(String key, boolean val) {
      try {
         if (this.maximizedState.containsKey(key)) {
            this.maximizedState.Remove(key);
         }

         this.maximizedState.Add(key, new Boolean(val));
      } catch (TileException e) {
         log.log(e);
      }

   }

   public boolean getMaximizedState(String key) {
      try {
         return !this.maximizedState.containsKey(key) ? false : (Boolean)this.maximizedState.GetItem(key);
      } catch (TileException e) {
         log.log(e);
         return false;
      }
   }

   /**
    * Suppression is only ever added; no method in this class removes a view or editor from these
    * sets.
    */
   public void suppressView(String viewid) {
      if (!this.suppressedViews.containsKey(viewid)) {
         try {
            this.suppressedViews.Add(viewid, viewid);
         } catch (TileException e) {
            e.printStackTrace();
         }

      }
   }

   public void suppressEditor(String editorid) {
      if (!this.suppressedEditors.containsKey(editorid)) {
         try {
            this.suppressedEditors.Add(editorid, editorid);
         } catch (TileException e) {
            e.printStackTrace();
         }

      }
   }

   public boolean isViewSuppressed(String viewid) {
      return this.suppressedViews.containsKey(viewid);
   }

   public boolean isEditorSuppressed(String editorid) {
      return this.suppressedEditors.containsKey(editorid);
   }
}
