/*
 * Collects the objects of one drop and passes them, as one array, to the application's
 * drag-and-drop handler. The calls are expected in order: startDataSend clears the list, setData
 * appends each object, and stopDataSend hands over the array with the new-container flag and the
 * context.
 */
package com.sap.aii.utilxi.swing.framework;

import com.sap.aii.utilxi.misc.api.ExceptionUtil;
import com.sap.aii.utilxi.swing.toolkit.dnd.AbstractDataTarget;
import com.sap.aii.utilxi.swing.toolkit.dnd.DataContext;

import java.util.Vector;

/**
 * Drop target that passes the dropped objects to the application's
 * drag and drop handler.
 */
public class DndDefaultTarget extends AbstractDataTarget
{
  /**
   * List of queries/objects.
   */
  protected Vector elems = new Vector();

  protected boolean inNewContainer = false;
  protected IExecutionContext context = null;

  protected Application application = null;

  public DndDefaultTarget(IExecutionContext ctx, Application app,
      boolean onNewContainer)
  {
    super();
    this.inNewContainer = onNewContainer;
    this.context = ctx;
    this.application = app;
  }

  public boolean acceptData(DataContext dc, String classname, String key)
  {
    try {
      // The class name is resolved to a Class for the handler. An unknown name is logged as
      // ignored and refuses the drop.
      Class c = Class.forName(classname);
      return application.getDndHandler().acceptDragDrop(c, key);
    }
    catch (ClassNotFoundException ex) {
      ExceptionUtil.handleIgnoredException(ex);
      return false;
    }
  }

  public void startDataSend()
  {
    // Clearing here keeps objects from an earlier drop out of this one.
    elems.removeAllElements();
  }

  public void setData(DataContext dc, Object obj, String key)
  {
    elems.add(obj);
  }

  public void stopDataSend()
  {
    application.getDndHandler().openDragAndDropObjects(elems.toArray(),
        inNewContainer, context);
  }
}
