/*
 * HTML pane whose focusability follows an accessibility mode setting. It is focusable when it is
 * editable or extended focusing is on, and only while its document has content. The mode is read
 * from the personalization GeneralResource at construction and again in addNotify. The change
 * listener is attached only while the component is displayable and is removed in removeNotify.
 * When focused but not editable, the pane paints its own focus border inside its insets.
 */
package com.sap.aii.utilxi.swing.toolkit;

import com.sap.aii.utilxi.swing.framework.personalization.GeneralResource;
import com.sap.aii.utilxi.swing.framework.personalization.PersonalizationManager;

import java.awt.Graphics;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JEditorPane;

public class AccessibleHTMLArea extends JEditorPane {
   protected GeneralResource genRes = null;
   protected boolean extendedFocusing = false;
   protected boolean focusTraversable;
   /**
    * Overrides the Swing insets when set; null falls back to the default insets.
    */
   protected Insets insets;
   private final PropertyChangeListener modeListener = new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent evt) {
         if (evt != null && AccessibleHTMLArea.this.genRes != null) {
            AccessibleHTMLArea.this.setExtendedFocusing(AccessibleHTMLArea.this.genRes.getBooleanProperty("accessibilityMode"));
         }

      }
   };

   public AccessibleHTMLArea() {
      Guitilities.prepareTextComponent(this);
      this.setContentType("text/html");
      HTMLEditorKitExt kit = Guitilities.createHTMLEditorKit();
      this.setEditorKit(kit);
      this.genRes = (GeneralResource)PersonalizationManager.getResource("GeneralResource");
      if (this.genRes != null) {
         this.setExtendedFocusing(this.genRes.getBooleanProperty("accessibilityMode"));
      } else {
         // Without the resource, extended focusing defaults to on.
         this.setExtendedFocusing(true);
      }

   }

   public void addNotify() {
      super.addNotify();
      if (this.genRes != null) {
         this.genRes.addPropertyChangeListener("accessibilityMode", this.modeListener);
         this.setExtendedFocusing(this.genRes.getBooleanProperty("accessibilityMode"));
      }
   }

   public void removeNotify() {
      if (this.genRes != null) {
         this.genRes.removePropertyChangeListener("accessibilityMode", this.modeListener);
      }
      super.removeNotify();
   }

   public boolean isFocusable() {
      // An empty document is never focusable, even in accessibility mode.
      return this.focusTraversable && this.getDocument().getLength() > 0;
   }

   public void setInsets(Insets insets) {
      this.insets = insets;
   }

   public Insets getInsets() {
      return this.insets != null ? this.insets : super.getInsets();
   }

   /**
    * Copies the override into the caller's object so that object can be reused, in line with the
    * contract of the Swing method.
    */
   public Insets getInsets(Insets insets) {
      if (insets == null) {
         return this.getInsets();
      } else if (this.insets == null) {
         return super.getInsets(insets);
      } else {
         insets.top = this.insets.top;
         insets.left = this.insets.left;
         insets.right = this.insets.right;
         insets.bottom = this.insets.bottom;
         return insets;
      }
   }

   public void setExtendedFocusing(boolean b) {
      this.extendedFocusing = b;
      this.updateFocusable();
   }

   public void paint(Graphics g) {
      super.paint(g);
      if (this.hasFocus() && !this.isEditable() && this.focusTraversable && this.getDocument().getLength() > 0) {
         Insets is = this.getInsets();
         // The border fills the area inside the insets; e.g. a 100x20 pane with 2-pixel insets
         // draws at 2,2 with size 96x16.
         Guitilities.drawFocusBorder(this, g, is.left, is.top, this.getWidth() - is.left - is.right, this.getHeight() - is.top - is.bottom);
      }

   }

   public void setEditable(boolean b) {
      super.setEditable(b);
      this.updateFocusable();
   }

   private void updateFocusable() {
      // Editable panes stay focusable whatever the accessibility mode.
      this.focusTraversable = this.isEditable() || this.extendedFocusing;
      Guitilities.setFocusable(this, this.focusTraversable);
   }
}
