package com.sap.aii.utilxi.swing.toolkit.dnd;

import java.awt.Component;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

/**
 * This class must be used, if a component needs a forwarder to its parents DataTarget / DropTarget instance, e.g.
 * if scrolling is implemented in a component.
 *
 */
public class ProxyDropTargetListener implements DropTargetListener
{
  protected Component component;

  protected DataTarget realTarget = null;

  /**
   * Generates a listener having component as its target. Assumes that one of the component's ancestor
   * has a DataTarget instance.
   *
   * @param   c The forwarder's target component.
   */
  public ProxyDropTargetListener(Component c)
  {
    component = c;
    if (component == null)
    {
      throw new IllegalArgumentException("Component is null");
    }
  }
  /**
   * Forwards the call to its target component.
   *
   * @param  dtde   The context information of the drag to be forwarded.
   */
  public void dragEnter(DropTargetDragEvent dtde)
  {
    DataTarget dt = getDataTarget();
    if (dt != null)
    {
      dt.dragEnter(dtde);
    }
  }

  /**
   * Searches for the DataTarget instance for the parent component recursively.
   */
  protected DataTarget findDataTarget()
  {
    DataTarget result = null;
    Component co = this.component;
    // Starts at the parent, so a DataTarget on the component itself is never found.
    while (co.getParent() != null)
    {
      co = co.getParent();
      DataTarget dt = DataTarget.getInstanceForComponent(co);
      if (dt != null)
      {
        result = dt;
        break;
      }
    }
    return result;
  }

  protected DataTarget getDataTarget()
  {
    if (realTarget == null)
    {
      // The lookup runs again on every event until an ancestor with a DataTarget is found; after
      // that the result is cached for good, even if the hierarchy changes.
      realTarget = findDataTarget();
      if (realTarget != null)
      {
        // Border painting is turned off on the shared target, which also affects drags directly
        // over its own components.
        realTarget.setBorderPainting(false);
      }
    }
    return realTarget;
  }
  /**
   * Forwards the call to its target component.
   *
   * @param  dtde   The context information of the drag to be forwarded.
   */
  public void dragOver(DropTargetDragEvent dtde)
  {
    DataTarget dt = getDataTarget();
    if (dt != null)
    {
      dt.dragOver(dtde);
    }
  }
  /**
   * Forwards the call to its target component.
   *
   * @param  dtde   The context information of the drag to be forwarded.
   */
  public void dropActionChanged(DropTargetDragEvent dtde)
  {
    DataTarget dt = getDataTarget();
    if (dt != null)
    {
      dt.dropActionChanged(dtde);
    }
  }
  /**
   * Forwards the call to its target component.
   *
   * @param  dte   The context information of the drag to be forwarded.
   */
  public void dragExit(DropTargetEvent dte)
  {
    DataTarget dt = getDataTarget();
    if (dt != null)
    {
      dt.dragExit(dte);
    }
  }
  /**
   * Forwards the call to its target component.
   *
   * @param  dtde   The context information of the drag to be forwarded.
   */
  public void drop(DropTargetDropEvent dtde)
  {
    DataTarget dt = getDataTarget();
    if (dt != null)
    {
      dt.drop(dtde);
    }
  }
}
