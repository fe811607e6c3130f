package com.sap.aii.utilxi.swing.toolkit.dnd;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

/**
 * Encapsulates all classes to make a transform from a DnDInfoObject to
 * transferables and reverse.
 *
 */
public abstract class DataTransformer
{
  /**
   * useIdNames is handed to the implementation as is; its meaning depends on the concrete
   * transformer.
   */
  public abstract Transferable makeTransferable(com.sap.aii.utilxi.swing.toolkit.dnd.DnDInfoObject dnd, boolean useIdNames);

  public abstract com.sap.aii.utilxi.swing.toolkit.dnd.DnDInfoObject getDnDInfoObject(Transferable trans);

  /**
   * Works on the flavors alone, so it can be used during a drag, before the data is available.
   */
  public abstract com.sap.aii.utilxi.swing.toolkit.dnd.DnDInfoObject getDnDInfoObject(DataFlavor[] trans);

  /** Determines, if the transferable delivers data. */
  public abstract boolean isFlavorSupported(DataFlavor[] trans);
}
