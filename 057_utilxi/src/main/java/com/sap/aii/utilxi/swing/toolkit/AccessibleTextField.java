/*
 * Text field whose focus traversal follows the personalization accessibility mode. It is focusable
 * when editable or when that mode is on, and the result is pushed to Swing through
 * Guitilities.setFocusable whenever either input changes. The mode is read at construction and in
 * addNotify, and the field listens for changes only while displayable. Read-only fields keep the
 * caret at the start and paint their own focus border when focused.
 */
package com.sap.aii.utilxi.swing.toolkit;

import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.swing.framework.personalization.GeneralResource;
import com.sap.aii.utilxi.swing.framework.personalization.PersonalizationManager;

import java.awt.Graphics;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JTextField;

public class AccessibleTextField extends JTextField implements PropertyChangeListener {
   protected boolean focusTraversable = true;
   protected transient GeneralResource genRes = null;
   protected boolean extendedFocusing = false;

   public AccessibleTextField() {
      this(0);
   }

   public AccessibleTextField(int columns) {
      super(columns);
      this.genRes = (GeneralResource)PersonalizationManager.getResource("GeneralResource");
      if (this.genRes != null) {
         this.extendedFocusing = this.genRes.getBooleanProperty("accessibilityMode");
         this.focusTraversable = this.extendedFocusing || this.isEditable();
         Guitilities.setFocusable(this, this.focusTraversable);
      }

   }

   public void addNotify() {
      super.addNotify();
      if (this.genRes != null) {
         this.genRes.addPropertyChangeListener("accessibilityMode", this);
         this.extendedFocusing = this.genRes.getBooleanProperty("accessibilityMode");
         this.focusTraversable = this.isEditable() || this.extendedFocusing;
         Guitilities.setFocusable(this, this.focusTraversable);
      }
   }

   public void removeNotify() {
      if (this.genRes != null) {
         this.genRes.removePropertyChangeListener("accessibilityMode", this);
      }
      super.removeNotify();
   }

   public void setEditable(boolean b) {
      // A call with the current value does nothing, so the caret is not moved.
      if (b != this.isEditable()) {
         super.setEditable(b);
         this.focusTraversable = b || this.extendedFocusing;
         Guitilities.setFocusable(this, this.focusTraversable);
         if (this.getCaret() != null) {
            // Becoming editable puts the caret after the text, e.g. position 12 for 12 characters;
            // becoming read-only returns it to 0 so the text is shown from its start.
            if (b) {
               this.setCaretPosition(this.getDocument().getLength());
            } else if (this.getCaretPosition() != 0) {
               this.setCaretPosition(0);
            }
         }

      }
   }

   public void setText(String t) {
      super.setText(t);
      if (!this.isEditable()) {
         // Read-only text is shown from its first character.
         this.setCaretPosition(0);
      }

      // An empty accessible description is filled with the accessible name, so assistive tools
      // still get a description.
      if (StringUtil.isStringEmpty(this.getAccessibleContext().getAccessibleDescription())) {
         this.getAccessibleContext().setAccessibleDescription(this.getAccessibleContext().getAccessibleName());
      }

   }

   public void paintComponent(Graphics g) {
      super.paintComponent(g);
      // Unlike the text area, there is no content check here, so an empty read-only field still
      // gets the border.
      if (this.hasFocus() && !this.isEditable() && this.focusTraversable) {
         Insets is = this.getInsets();
         Guitilities.drawFocusBorder(this, g, is.left, is.top, this.getWidth() - is.left - is.right, this.getHeight() - is.top - is.bottom);
      }

   }

   public void propertyChange(PropertyChangeEvent e) {
      if (e != null && this.genRes != null) {
         this.extendedFocusing = this.genRes.getBooleanProperty("accessibilityMode");
         this.focusTraversable = this.isEditable() || this.extendedFocusing;
         Guitilities.setFocusable(this, this.focusTraversable);
      }

   }
}
