package com.sap.aii.utilxi.swing.toolkit.dnd;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * This class must be used within all components having a paste entry, which
 * should be connected to a DataTarget instance. It tells the DataTarget instance
 * to copy the content of the clipboard into the responsible object.
 *
 */
public class PasteAction extends AbstractAction
{
  protected DataTarget dataTarget = null;

  /** Constructor using the calling DataTarget instance. */
  public PasteAction(DataTarget dt)
  {
    dataTarget = dt;
  }

  public void actionPerformed(ActionEvent e)
  {
    // The same paste path as the Ctrl+V key handler; the ActionEvent itself is not used.
    dataTarget.pasteData();
  }
}
