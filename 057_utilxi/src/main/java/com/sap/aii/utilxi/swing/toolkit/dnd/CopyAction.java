package com.sap.aii.utilxi.swing.toolkit.dnd;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action to copy data. Layer between AbstractActions and DataSources.
 * 
 * @see DataSource
 */
public class CopyAction extends AbstractAction
{

   protected DataSource dataSrc = null;

   /**
    * Creates an action for a datasource
    * 
    * @param ds datasource
    */

   public CopyAction(DataSource ds)
   {
      // The source is not checked for null, so a null source fails on the first actionPerformed or
      // isEnabled call.
      dataSrc = ds;
   }

   /**
    * Actionperformed called through AbstractActionschemas.
    * 
    * @param e event
    */

   @Override
   public void actionPerformed(ActionEvent e)
   {
      // Delegates to the source, so key bindings and menu items share the same copy path.
      dataSrc.copyData();
   }

   /**
    * isEnabled passes request to datasource.
    * 
    * @return state
    */
   @Override
   public boolean isEnabled()
   {
      // Enablement is computed on every query, and each canCopy call asks the provider for its
      // data items again.
      return dataSrc.canCopy();
   }

}
