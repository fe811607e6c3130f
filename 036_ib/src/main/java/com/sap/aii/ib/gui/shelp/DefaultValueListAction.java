/*
 * Action behind the trigger button that opens the value list of its input box; its F4 name is
 * "valuelist", and its display properties are loaded from the action info factory for the current
 * locale.
 */
package com.sap.aii.ib.gui.shelp;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.actions.ActionInfoFactory;

import java.awt.event.ActionEvent;

/**
 * Opens search help dialog when clicking the input box trigger button.
 *
 */
public class DefaultValueListAction extends ValueListAction
{
   private static final long serialVersionUID = 42L;

   public DefaultValueListAction()
   {
      this(null);
   }


   public DefaultValueListAction(InputBox ibox)
   {
      super(ibox, null);
      setF4Name("valuelist");
      try
      {
         ActionInfoFactory.getInstance().setActionProperties("F4", "VALUELIST",
               this, BabelMessage.getLocale());
      }
      catch (Exception e)
      {
         // If loading the display properties fails, the failure is logged and construction still
         // completes.
         Logger.getLogger(DefaultValueListAction.class.getName()).warning("Action Info", e);
      }

   }

   /*
    *  (non-Javadoc)
    * @see javax.swing.AbstractAction#actionPerformed(java.awt.event.ActionEvent)
    */
   public void actionPerformed(ActionEvent e)
   {
      // Nothing happens for a read-only box or one with search help disabled; otherwise listeners
      // get the event first, and the list is shown only if propagateValueListEvent returns false.
      if (!ibox.isEditable() || !ibox.isSearchHelpEnabled())
         return;
      if (!ibox.propagateValueListEvent(null))
         ibox.showValueList();
   }
   
   
}
