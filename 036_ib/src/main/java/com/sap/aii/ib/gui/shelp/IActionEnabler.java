package com.sap.aii.ib.gui.shelp;

import javax.swing.Action;

/**
 * Used for enabling/disabling Trigger buttons.
 * 
 */
public interface IActionEnabler
{
   
   /**
    * Called before the trigger shows its actions, to set each action's enabled state.
    */
   void updateActionEnabling(Action[] a);
   
   

}
