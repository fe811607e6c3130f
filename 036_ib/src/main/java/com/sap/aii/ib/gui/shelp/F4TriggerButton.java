/*
 * Tool button attached to an input box whose visibility is driven through the hidden flag of its
 * MTAction, so showTrigger, hideTrigger and setVisible all write to the action. Before firing, it
 * passes its action, or every action of an MTActionGroup, to the optional IActionEnabler so their
 * enabling can be updated. A separate F4-key action asks the button to show its popup later.
 */
package com.sap.aii.ib.gui.shelp;

import com.sap.aii.utilxi.swing.framework.mtaction.IBToolButton;
import com.sap.aii.utilxi.swing.framework.mtaction.MTAction;
import com.sap.aii.utilxi.swing.framework.mtaction.MTActionGroup;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * Trigger button of an input box offering the F4 actions.
 */
public class F4TriggerButton extends IBToolButton
{
   private static final long serialVersionUID = 42L;

   protected InputBox inputBox;
   protected IActionEnabler actionEnabler;
   protected PopupAction popupAction;

   /**
    * Constructor for F4TriggerButton.
    */
   public F4TriggerButton(InputBox inputBox, MTAction action)
   {
      super(action);
      this.inputBox = inputBox;
      popupAction = new PopupAction(this);
   }


   public void setVisible(boolean show)
   {
      // Keeps the action's hidden flag in step with component visibility, so isHidden reflects
      // setVisible calls too.
      getMTAction().setHidden(!show);
      super.setVisible(show);
   }


   public void hideTrigger()
   {
      getMTAction().setHidden(true);
   }


   /**
    * Show the trigger button.
    */
   public void showTrigger()
   {
      getMTAction().setHidden(false);
   }


   public boolean isHidden()
   {
      return getMTAction().isHidden();
   }


   public void setActionEnabler(IActionEnabler enabler)
   {
      this.actionEnabler = enabler;
   }
   
   public void setButtonIcon(Icon icon)
   {
      getMTAction().setIcon(icon);
   }


   /*
    *  (non-Javadoc)
    * @see java.awt.Component#getMinimumSize()
    */
   public Dimension getMinimumSize()
   {
      // Reporting the preferred size as the minimum keeps layouts from shrinking the button below
      // it.
      return getPreferredSize();
   }


   protected void fire(JComponent comp)
   {
      Action[] actions;
      Action a = getAction();
      if (a instanceof MTActionGroup)
         actions = ((MTActionGroup)a).getActions();
      else
         actions = new Action[]{a};
      // With no enabler set, the actions keep their current enabled state.
      if (actionEnabler != null)
         actionEnabler.updateActionEnabling(actions);
   }

   
   public Action getPopupAction()
   {
      return popupAction;
   }
   
   
   private static class PopupAction extends AbstractAction
   {
      private static final long serialVersionUID = 42L;
      private F4TriggerButton ftb;
      PopupAction(F4TriggerButton ftb)
      {
         super();
         this.ftb = ftb;
         putValue(NAME, "F4");
         // F4 with no modifiers is bound as the accelerator of this action.
         putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0));
      }
      
      public void actionPerformed(ActionEvent e)
      {
         ftb.showPopupLater();
      }
      
   }

}
