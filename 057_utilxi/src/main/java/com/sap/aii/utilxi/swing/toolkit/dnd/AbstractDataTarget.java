package com.sap.aii.utilxi.swing.toolkit.dnd;

/**
 * Base implementation of IDataTarget.
 * 
 * @see DataTarget, DataSource, IDataTarget
 */

public abstract class AbstractDataTarget implements IDataTarget
{

   /**
    * Empty hooks so subclasses only override the send notifications they need.
    */
   @Override
   public void startDataSend()
   {
      // nothing to do
   }

   @Override
   public void stopDataSend()
   {
      // nothing to do
   }

}
