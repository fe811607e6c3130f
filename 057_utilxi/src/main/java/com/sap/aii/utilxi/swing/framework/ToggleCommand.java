package com.sap.aii.utilxi.swing.framework;

import com.sap.aii.utilxi.icons.SAPIcon;

/**
 * A ToggleCommand.
 */
public abstract class ToggleCommand extends Command
{
   /** no-args constructor */
   public ToggleCommand()
   {
   }

   /**
    * Creates the command without an accelerator key.
    */
   public ToggleCommand(
      SAPIcon pIcon,
      String pTitle,
      String pShortDescription)
   {
      // Passes null as the accelerator key.
      super(pIcon, pTitle, pShortDescription, null);
   }

   /**
    * Creates the command with an accelerator key.
    */
   public ToggleCommand(
      SAPIcon pIcon,
      String pTitle,
      String pShortDescription,
      Object pAcceleratorKey)
   {
      // The accelerator key is of type Object and is passed on to Command unchanged.
      super(pIcon, pTitle, pShortDescription, pAcceleratorKey);
   }

   /**
    * Returns the state of this toggle command.
    * @return boolean  is true if command is selected
    */
   public abstract boolean getToggleState();
}
