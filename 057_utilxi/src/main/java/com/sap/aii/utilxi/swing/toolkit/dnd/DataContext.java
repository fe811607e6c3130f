package com.sap.aii.utilxi.swing.toolkit.dnd;

import java.awt.Component;
import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;

/**
 * Context holder for a data operation.
 */

public class DataContext
{

   /**
    * Operationtype for clipboard
    */

   public static final int CLIPBOARD_OPERATION = 1;

   /**
    * Operationtype for dragndrop
    */

   public static final int DRAGDROP_OPERATION = 2;

   protected Component comp = null;

   protected Point loc = null;

   /**
    * Holds a DnDConstants action value; clipboard operations built by DataSource pass ACTION_NONE.
    */
   protected int action = DnDConstants.ACTION_NONE;

   /**
    * Holds CLIPBOARD_OPERATION or DRAGDROP_OPERATION; 0 is never assigned by the shown
    * constructors.
    */
   protected int operation_type = 0;

   /**
    * Creates a DataContext with the atributes.
    * 
    * @param comp component on which the operation is performed
    * @param loc location within the component
    * @param action the requested action
    * @param operation_type the type of operation (clipboard, dragndrop)
    */


   public DataContext(Component comp, Point loc, int action, int operation_type)
   {
      // Clipboard operations pass null for the component and location, so callers must handle null
      // from getComp and getLoc.
      this.comp = comp;
      this.loc = loc;
      this.action = action;
      this.operation_type = operation_type;
   }

   /**
    * Creates a DataContext from a DropTargetDragEvent.
    * 
    * @param dtde DropTargetEvent
    */

   public DataContext(DropTargetDragEvent dtde)
   {
      // The component is taken from the drop target's context, which is the component under the
      // cursor rather than the drag origin.
      comp = dtde.getDropTargetContext().getComponent();
      action = dtde.getDropAction();
      loc = dtde.getLocation();
      operation_type = DRAGDROP_OPERATION;
   }

   /**
    * Creates a DataContext from a DropTargetDropEvent.
    * 
    * @param dtde DropTargetEvent
    */

   public DataContext(DropTargetDropEvent dtde)
   {
      comp = dtde.getDropTargetContext().getComponent();
      action = dtde.getDropAction();
      loc = dtde.getLocation();
      operation_type = DRAGDROP_OPERATION;
   }

   /**
    * Creates a DataContext from a DragGestureEvent.
    * 
    * @param event DragGestureEvent
    */

   public DataContext(DragGestureEvent event)
   {

      // For a drag gesture the location is the drag origin, not the current pointer position.
      comp = event.getComponent();
      action = event.getDragAction();
      loc = event.getDragOrigin();
      operation_type = DRAGDROP_OPERATION;
   }

   /**
    * Get requested action
    * 
    * @return action
    */

   public int getAction()
   {
      return action;
   }

   /**
    * Get component on which the operation occured.
    * 
    * @return comp
    */
   public Component getComp()
   {
      return comp;
   }

   /**
    * Get location on component on which the operation occured.
    * 
    * @return loc
    */

   public Point getLoc()
   {
      return loc;
   }

   /**
    * Get type of operation
    * 
    * @return operation_type
    */

   public int getOperation_type()
   {
      return operation_type;
   }

}
