/*
 * Records which data operation is running: each start method stores its constant in mode, and
 * endOperation resets it to MODE_NONE whatever the moved flag is, so subclasses can read mode
 * between those calls.
 */
package com.sap.aii.utilxi.swing.toolkit.dnd;

/**
 * Base implementation of IDataProvider.
 * 
 * @see DataTarget, DataSource, IDataProvider
 */
public abstract class AbstractDataProvider implements IDataProvider
{

   /**
    * Holds one constant at a time; a later start call overwrites the earlier one.
    */
   protected int mode = MODE_NONE;

   public static final int MODE_NONE = 0;

   public static final int MODE_COPY = 1;

   public static final int MODE_MOVE = 2;

   public static final int MODE_LINK = 4;

   @Override
   public void startCopyOperation(DataContext ctx)
   {
      mode = MODE_COPY;
   }

   @Override
   public void startCutOperation(DataContext ctx)
   {
      mode = MODE_MOVE;
   }

   @Override
   public void startLinkOperation(DataContext ctx)
   {
      mode = MODE_LINK;
   }

   @Override
   public void endOperation(boolean moved)
   {
      mode = MODE_NONE;
   }

}
