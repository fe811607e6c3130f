/*
 * Shows the trigger button of an input box while its input has focus or the mouse is over it, and
 * hides it once focus has left both and no popup is open. Focus and mouse listeners go on the
 * input, the trigger and each child added to the trigger later. A popup listener keeps
 * popupShowing current for the other handlers. The box's input and trigger components are read
 * once here.
 */
package com.sap.aii.ib.gui.shelp;

import java.awt.Component;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JToggleButton;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Controls the visibility of the trigger button depending on various events.
 * 
 */
public class F4TriggerHandler
{

   protected AbstractInputBox inputBox;
   protected JComponent input;
   protected F4TriggerButton trigger;
   protected FocusHandler fh;
   protected MouseHandler mh;

   /**
    * True from the moment a popup becomes visible until it is hidden or canceled; while true,
    * focus loss and mouse exit never hide the trigger.
    */
   protected boolean popupShowing = false;   

   /**
    * Constructor for F4TriggerHandler.
    */
   public F4TriggerHandler(AbstractInputBox inputBox)
   {
      this.inputBox = inputBox;
      input = inputBox.getInputComponent();
      // The cast requires the box's trigger component to be an F4TriggerButton.
      trigger = (F4TriggerButton)inputBox.getTriggerComponent();
      setHandlers();
   }
   
   
   private void setHandlers()
   {
      fh = new FocusHandler();
      mh = new MouseHandler(); 
      input.addFocusListener(fh);
      
      input.addMouseListener(mh);
      trigger.addFocusListener(fh);
      trigger.getButton().addFocusListener(fh);
      trigger.addMouseListener(mh);
      
      trigger.addContainerListener(new ContainerListener()
      {
         public void componentAdded(ContainerEvent e)
         {
            e.getChild().addMouseListener(mh);
            e.getChild().addFocusListener(fh);
            // Toggle buttons get no horizontal border padding and other children three pixels on
            // each side, while every button gets a three-pixel side margin.
            int left = e.getChild() instanceof JToggleButton ? 0 : 3;
            int right = e.getChild() instanceof JToggleButton ? 0 : 3;
            if(e.getChild() instanceof JComponent)
               ((JComponent)e.getChild()).setBorder(BorderFactory.createEmptyBorder(0, left, 0, right));
            if(e.getChild() instanceof AbstractButton)
               ((AbstractButton)e.getChild()).setMargin(new Insets(0, 3, 0, 3));
         }
         public void componentRemoved(ContainerEvent e)
         {
            e.getChild().removeMouseListener(mh);
            e.getChild().removeFocusListener(fh);
         }
      });
      
      trigger.addPopupMenuListener(new PopupHandler());
   }
   
   
   private class FocusHandler implements FocusListener
   {
      public void focusGained(FocusEvent e)
      {
         Component c = e.getComponent();
         // Only focus on the input field itself shows the trigger, and only for an editable box;
         // focus reaching the trigger changes nothing.
         if (c == input && inputBox.isEditable())
         {
            inputBox.showTrigger();
         }
      }
      
      public void focusLost(FocusEvent e)
      {
         Component c = e.getComponent();
         Component opposite = e.getOppositeComponent();
         // The trigger stays when focus moves from the input into the trigger or back, when a
         // component inside the trigger loses focus to nothing, or while a popup shows.
         if (trigger.isAncestorOf(c) && opposite == null) return;
         if (popupShowing) return;
         if (c == input && trigger.isAncestorOf(opposite)) return;
         if (trigger.isAncestorOf(c) && opposite == input) return;   
         inputBox.hideTrigger();
      }
   }
   
   
   private class MouseHandler extends MouseAdapter
   {
      public void mouseEntered(MouseEvent e)
      {
         Component c = e.getComponent();
         // Entering a component inside the trigger changes nothing; entering the input or the
         // trigger itself shows a hidden trigger of an editable box.
         if (trigger.isAncestorOf(c))
            return;
         if (inputBox.isEditable() && trigger.isHidden())
         {
            inputBox.showTrigger();
         }
      }
      
      public void mouseExited(MouseEvent e)
      {
         Component fc = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
         boolean triggerFocus = trigger.isAncestorOf(fc);
         if (!input.hasFocus() && !triggerFocus && !popupShowing)
         {
            // we are focusing outside of the input box
            inputBox.hideTrigger();
         }
      }
   }
   
   
   private class PopupHandler implements PopupMenuListener
   {
      public void popupMenuCanceled(PopupMenuEvent e)
      {
         popupShowing = false; 
      }
      public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
      {
         popupShowing = false;  
      }
      public void popupMenuWillBecomeVisible(PopupMenuEvent e)
      {
         popupShowing = true;
      }  
   }  
   
}
