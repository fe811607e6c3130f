/*
 * Wrapping text area whose keyboard focus depends on an accessibility mode setting, and which can
 * save and restore its caret, selection and scroll position through a memento. A read-only area is
 * focusable only when accessibility mode is on and it holds text. The mode is read from
 * GeneralResource at construction and in addNotify, and the area listens for changes to it only
 * while displayable. A focused read-only area paints its own focus border.
 */
package com.sap.aii.utilxi.swing.toolkit;

import com.sap.aii.utilxi.swing.framework.personalization.GeneralResource;
import com.sap.aii.utilxi.swing.framework.personalization.PersonalizationManager;
import com.sap.aii.utilxi.swing.toolkit.memento.BaseMemento;
import com.sap.aii.utilxi.swing.toolkit.memento.IMemento;
import com.sap.aii.utilxi.swing.toolkit.memento.IMementoHandler;

import java.awt.Container;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JTextArea;
import javax.swing.JViewport;

public class AccessibleTextArea extends JTextArea implements PropertyChangeListener, IMementoHandler {
   /**
    * The constructor, addNotify, setEditable and propertyChange keep this in step with isEditable
    * and extendedFocusing; it stays true when no resource exists.
    */
   protected boolean focusTraversable = true;
   protected transient GeneralResource genRes = null;
   protected boolean extendedFocusing = false;

   public AccessibleTextArea() {
      Guitilities.prepareTextComponent(this);
      this.setLineWrap(true);
      this.genRes = (GeneralResource)PersonalizationManager.getResource("GeneralResource");
      if (this.genRes != null) {
         this.extendedFocusing = this.genRes.getBooleanProperty("accessibilityMode");
         this.focusTraversable = this.extendedFocusing || this.isEditable();
      }

   }

   public void addNotify() {
      super.addNotify();
      if (this.genRes != null) {
         this.genRes.addPropertyChangeListener("accessibilityMode", this);
         this.extendedFocusing = this.genRes.getBooleanProperty("accessibilityMode");
         this.focusTraversable = this.isEditable() || this.extendedFocusing;
      }
   }

   public void removeNotify() {
      if (this.genRes != null) {
         this.genRes.removePropertyChangeListener("accessibilityMode", this);
      }
      super.removeNotify();
   }

   public boolean isFocusable() {
      // Editable areas are always focusable; a read-only area also needs some text.
      return this.isEditable() ? true : this.focusTraversable && this.getText().length() > 0;
   }

   public void setEditable(boolean b) {
      super.setEditable(b);
      // Making the area editable always makes it traversable; making it read-only falls back to
      // the accessibility flag.
      this.focusTraversable = b || this.extendedFocusing;
   }

   public void paint(Graphics g) {
      super.paint(g);
      if (this.hasFocus() && !this.isEditable() && this.focusTraversable && this.getText().length() > 0) {
         Insets is = this.getInsets();
         Guitilities.drawFocusBorder(this, g, is.left, is.top, this.getWidth() - is.left - is.right, this.getHeight() - is.top - is.bottom);
      }

   }

   public void propertyChange(PropertyChangeEvent e) {
      if (e != null && this.genRes != null) {
         this.extendedFocusing = this.genRes.getBooleanProperty("accessibilityMode");
         this.focusTraversable = this.isEditable() || this.extendedFocusing;
      }

   }

   public void setMemento(IMemento memento) {
      if (memento != null) {
         Point p = (Point)memento.getStateEntry("viewport_position");
         Container c = this.getParent();
         // The scroll position applies only when the area sits directly in a viewport, as inside a
         // scroll pane.
         if (p != null && c != null && c instanceof JViewport) {
            ((JViewport)this.getParent()).setViewPosition(p);
         }

         // A saved selection takes precedence over the caret position; createMemento always stores
         // a selection, so the caret entry is used only for mementos that lack one.
         int[] selection = (int[])memento.getStateEntry("selected_text");
         if (selection != null) {
            // Start is set before end; a collapsed selection such as 5..5 just places the caret at
            // 5.
            this.setSelectionStart(selection[0]);
            this.setSelectionEnd(selection[1]);
         } else {
            Integer caretPosition = (Integer)memento.getStateEntry("caret_position");
            if (caretPosition != null) {
               this.setCaretPosition(caretPosition);
            }
         }

      }
   }

   public IMemento createMemento() {
      IMemento memento = new BaseMemento(this);
      int cpos = this.getCaretPosition();
      memento.setStateEntry("caret_position", new Integer(cpos));
      int[] selection = new int[2];
      selection[0] = this.getSelectionStart();
      selection[1] = this.getSelectionEnd();
      memento.setStateEntry("selected_text", selection);
      Container cont = this.getParent();
      // A scroll position is saved only when there is an enclosing viewport.
      if (cont != null && cont instanceof JViewport) {
         JViewport vp = (JViewport)cont;
         Point pt = vp.getViewPosition();
         memento.setStateEntry("viewport_position", pt);
      }

      return memento;
   }
}
