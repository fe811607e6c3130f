package com.sap.aii.utilxi.swing.toolkit.dnd;

import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;

/**
 * Implements a default rejectHandler for rejecting DnD-events. The implementation calls
 * rejectDrag (rejectDrop) for each event.
 * It is used, if no reject handler is specified in the DataTarget constructor.
 */
public class DefaultRejectHandler implements IRejectHandler
{
  /**
   * Implements rejectDrag().
   *
   * @param   dtde    The source information of the event.
   */
  public void dragEnter(DropTargetDragEvent dtde)
  {
    // Refusing here lets the drag source show the no-drop cursor over this target.
    dtde.rejectDrag();
  }
  /**
   * Implements rejectDrag().
   *
   * @param   dtde    The source information of the event.
   */
  public void dragOver(DropTargetDragEvent dtde)
  {
    dtde.rejectDrag();
  }
  /**
   * Implements rejectDrag().
   *
   * @param   dtde    The source information of the event.
   */
  public void dropActionChanged(DropTargetDragEvent dtde)
  {
    dtde.rejectDrag();
  }
  /**
   * Dummy operation.
   *
   * @param   dte    The source information of the event.
   */
  public void dragExit(DropTargetEvent dte)
  {
    //totally empty
  }
  /**
   * Implements rejectDrop().
   *
   * @param   dtde    The source information of the event.
   */
  public void drop(DropTargetDropEvent dtde)
  {
    // Rejecting closes the drop transfer when no target accepted it.
    dtde.rejectDrop();
  }
}
