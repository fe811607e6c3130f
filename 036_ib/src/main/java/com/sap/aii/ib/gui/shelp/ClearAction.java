/*
 * Clears an input box's value through an action whose icon, localized name and tooltip are read
 * from message keys under the RB prefix.
 */
package com.sap.aii.ib.gui.shelp;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;

import java.awt.event.ActionEvent;

/**
 *
 * Clear the value of an input box.
 *
 */
public class ClearAction extends ValueListAction 
{
   private static final long serialVersionUID = 42L;

   public static final String RB = "com.sap.aii.ib.gui.shelp.rb_inputbox.";

   /**
    * Constructs an action clearing the value of the input box.
    */
   public ClearAction(InputBox ibox)
   {
      super(ibox, null);
      setIcon(ToolkitIcons.DELETE.getImageIcon());
      setName(BabelMessage.createString(RB + "DELETE", new Object[0]));
      setShortDescription(BabelMessage.createString(RB + "QI_DELETE", new Object[0]));
      setF4Name("clear");
   }

   public ClearAction()
   {
      this(null);
   }

   public boolean isEnabled()
   {
      // Enabled only while a box is attached and editable, so an action made with the no-argument
      // constructor stays disabled.
      return (ibox != null) ? ibox.isEditable() : false;
   }

   public void executeF4Help()
   {
      ibox.setValue(null);
   }

   /*
    *  (non-Javadoc)
    * @see javax.swing.AbstractAction#actionPerformed(java.awt.event.ActionEvent)
    */
   public void actionPerformed(ActionEvent e)
   {
      // Value list listeners get the event first, and the value is set to null only when
      // propagateValueListEvent returns false.
      if (!propagateValueListEvent())
         executeF4Help();
   }

}
