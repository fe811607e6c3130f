package com.sap.aii.utilxi.swing.toolkit.dnd;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.ExceptionUtil;
import com.sap.aii.utilxi.swing.toolkit.ClipBoardAccessor;
import com.sap.aii.utilxi.swing.toolkit.dnd.base64.StringDataTransformer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Is the central class for drop operations of a DnD-component.
 * It is instantiated by the IDataTarget and connected to each component to
 * be used as a dropTarget.
 *
 * <p>This is the central class of the DnD-implementation. DataTarget is responsible
 * for listening to all DnD-operations on a component. Therefore it provides
 * all necessary listener-methods to be fufilled to become a DropTartgetListener
 * and KeyListener.
 *
 * <p>To check, if the drop operation works on the respective receiver component, the
 * DataTarget-instance asks the IDataTarget-instance (which is its owner).
 * The calls to the IDataTarget are encapsulated within a DataContext-instance
 * representing context information of the drop.
 *
 * <p>The kind of data-transfer is restricted to the action enabled ot the
 * encapsulating DataTarget-instance through calls of acceptXxxx and disableXxxx
 * methods respectively.
 *
 * <p>A DataTarget instance may listen to the events of several components. This
 * is the way, how DataTargets and its IDataTarget are used in complex scenarios
 * like a tabbedPane with several tables.
 *
 * <p>A DefaultRejectHandler-instance is used to
 * reject wrong transfer-actions. This handler can be replaced by a
 * new IRejectHandler implementation.
 *
 * <p>The default DataTransformer-instance is the StringDataTransformer.
 * This instance is in charge of transforming the Swing-Datatransfer objects
 * into the internal iX-DataObjects. Each dropTarget, dropSource and dragSource
 * must use the same transform implementation class, to find the predefined
 * data-flavors in the received data.
 *
 */
public class DataTarget implements DropTargetListener, KeyListener
{
  /** The logging instance. */
  private static final Logger LOG = Logger.getLogger(DataTarget.class);
  /** The IDataTarget-instance, which owns the instance.*/
  protected IDataTarget idt = null;
  /** The DataTransformer instance used by the DataTarget. */
  protected DataTransformer datatrans = null;
  /** A component list with all targets the DataTarget-instance listens to. */
  protected Vector dropTargets = new Vector();
  /** A bitmap representing the allowed actions. @see DnDConstants*/
  protected int actions = 0;
  /** Flag, if dropping is at all enabled. */
  protected boolean alldisabled = false;
  /** Flag, if border painting is enabled. */
  protected boolean borderPaintingDisabled = false;
  /** The last drag-over component receiver. */
  protected Component c = null;
  /** The start time for drag or drop operation. */
  protected long start = 0;
  /** The manager for the drag tip window to be shown during a drag. */
  protected DragTipManager dragTipMan = null;
  /** A cache for the tooltip text to be shown during a drop. */
  protected String dragTip = null;
  /** The keystroke to paste clipboard content. */
  public static final KeyStroke pasteKey = KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK);
  /** The instance for reject handling. This instance is only active, if a drag
   * is rejected. Normally no action is necessary in this case. Therefore,
   * a reference to this instance is set for reference reasons only. A default
   * reject handler informs the drag source, that an event is rejected and dismisses
   * a possible drag reel.
   */
  protected IRejectHandler rejectHandler = new DefaultRejectHandler();


  /**
   * Makes an instance for one component with all standard actions and default
   * rejectHandler.
   *
   * @param   c    The component to become a dropTarget.
   * @param   idt  The IDataTarget instance, which receives all data from this component.
   *
   * @return  The created DataTarget instance.
   */
  public static DataTarget makeDefaultDropTarget(Component c, IDataTarget idt)
  {
    // Without acceptCopy and acceptMove the action bitmap stays 0, so acceptDrag rejects every
    // drag until an accept method is called.
    DataTarget self = new DataTarget(c, idt);
    self.acceptCopy();
    self.acceptMove();
    return self;
  }

  /**
   * Makes an instance for a container with all standard actions and default
   * rejectHandler. All components recursively detected in the container
   * become a dropTarget.
   *
   * @param   c    The component to become a dropTarget.
   * @param   idt  The IDataTarget instance, which receives all data from this component.
   *
   * @return  The created DataTarget instance.
   */
  public static DataTarget makeDefaultDropTargetRec(Component c, IDataTarget idt)
  {
    // The outer component itself is registered by the constructor; traverseTree then adds every
    // descendant, each getting its own MyDropTarget bound to this same instance.
    DataTarget self = new DataTarget(c, idt);
    if (c instanceof Container)
    {
      traverseTree((Container) c, self);
    }
    self.acceptCopy();
    self.acceptMove();
    return self;
  }

  /**
   * Makes an instance for one component with all standard actions and own
   * rejectHandler.
   *
   * @param   c    The component to become a dropTarget.
   * @param   idt  The IDataTarget instance, which receives all data from this component.
   * @param   handler The reference to the instance for reject handling.
   *
   * @return  The created DataTarget instance.
   */
  public static DataTarget makeDefaultDropTarget(Component c, IDataTarget idt, IRejectHandler handler)
  {
    DataTarget self = new DataTarget(c, idt);
    // Set before any drag can arrive, so every rejection from the start goes to the given handler
    // instead of the DefaultRejectHandler.
    self.rejectHandler = handler;
    self.acceptCopy();
    self.acceptMove();
    return self;
  }

  /**
   * Queries the DataTarget-instance, which is responsible for the given target.
   *
   * @param   c The component the DataTarget-instance is asked for.
   *
   * @return  The found DataTarget-instance.
   */
  public static DataTarget getInstanceForComponent(Component c)
  {
    if (c == null)
    {
      return null;
    }
    DropTarget dropt = c.getDropTarget();
    if (dropt == null)
    {
      return null;
    }
    // Only drop targets created by DataTarget carry a back reference; a plain DropTarget on the
    // component yields null, as does a missing one.
    if (dropt instanceof MyDropTarget)
    {
      return ((MyDropTarget) dropt).getDataTarget();
    }
    else
    {
      return null;
    }
  }


  /**
   * Sets the text for the dragTip.
   *
   * @param   tipText  The tip text.
   */
  public void setDragTipText(String tipText)
  {
    dragTip = tipText;
  }

  /**
   * Traverses a given Container recursively to detect all contained components.
   *
   * @param   c The container to be traversed.
   * @param   s The DataTarget instance responsible for all detected components.
   */
  protected static void traverseTree(Container c, DataTarget s)
  {
    // Depth-first: a child is registered before its own children, and every nested Container is
    // descended into, not only JComponents.
    for (int i = 0; i < c.getComponentCount(); i++)
    {
      Component co = c.getComponent(i);
      s.addComponent(co);
      if (co instanceof Container)
      {
        traverseTree((Container) co, s);
      }
    }
  }

  protected DataTarget(Component c, IDataTarget idt)
  {
    // Registering the first component here also installs this instance as its key listener and
    // replaces its paste action.
    dropTargets.add(new MyDropTarget(c, this, this));
    this.idt = idt;
    dragTipMan = new DragTipManager();
    // actions is still 0 at this point, so the new drop target starts with no default actions
    // until acceptCopy or acceptMove is called.
    setActions(actions);
    datatrans = new StringDataTransformer();
  }

  /** Detaches clipboard commands from all components used in the instance.*/
  public void detachClipboard()
  {
    for (int i = 0; i < dropTargets.size(); i++)
    {
      ((MyDropTarget) dropTargets.elementAt(i)).detachClipboard();
    }
  }

  /** Adds an additional component to the DataTarget.
   *
   * @param   c The component to be added.
   */
  public void addComponent(Component c)
  {
    // MyDropTarget registers this instance as key listener of the component
    dropTargets.add(new MyDropTarget(c, this, this));
    // A component added later receives the current action bitmap, even when the instance was
    // disabled before.
    setActions(actions);
  }

  /** Sets the instance to be enabled to receive data. */
  public void enable()
  {
    alldisabled = false;
    setActions(actions);
  }

  /** Sets the instance to be disabled to receive data. */
  public void disable()
  {
    alldisabled = true;
    // The stored bitmap is kept unchanged so that enable() can restore it; only the drop targets
    // are set to ACTION_NONE.
    setActions(DnDConstants.ACTION_NONE);
  }

  /**
   * Sets all actions to be used for dropping.
   *
   * @param   act The action bitmap.
   */
  protected void setActions(int act)
  {
    for (int i = 0; i < dropTargets.size(); i++)
    {
      ((DropTarget) dropTargets.elementAt(i)).setDefaultActions(act);
    }
  }

  /** Enables drop as a COPY operation. */
  public void acceptCopy()
  {
    actions = actions | DnDConstants.ACTION_COPY;
    setActions(actions);
  }
  /** Enables drop as a MOVE operation. */
  public void acceptMove()
  {
    actions = actions | DnDConstants.ACTION_MOVE;
    setActions(actions);
  }
  /** Enables drop as a LINK operation. Normally this should be ignored.*/
  public void acceptLink()
  {
    actions = actions | DnDConstants.ACTION_LINK;
    setActions(actions);
  }

  /** Disables drop as a COPY operation. */
  public void disableCopy()
  {
    actions = actions & (~DnDConstants.ACTION_COPY);
    setActions(actions);
  }
  /** Disables drop as a MOVE operation. */
  public void disableMove()
  {
    actions = actions & (~DnDConstants.ACTION_MOVE);
    setActions(actions);
  }
  /** Disables drop as a LINK operation. */
  public void disableLink()
  {
    actions = actions & (~DnDConstants.ACTION_LINK);
    setActions(actions);
  }

  /** Enables/disables the possibility to paint the border during drop operation.*/
  public void setBorderPainting(boolean enabled)
  {
    borderPaintingDisabled = !enabled;
  }

  /**
   * Checks, if a drag operation can be accepted based on the enabled actions, if
   * the class of source and the source ID matches.
   * First it iterates the classes supported by the sender. For every class the
   * IDataTarget instance is queried, if this class can be processed. If at least
   * one object can be accepted, return true.
   *
   * @param   context The DataContext instance to be used for communication with
   *          the IDataTarget instance.
   * @param   flavs The DataFlavors returned by the drag source.
   *
   * @return  The result of operation: yes-OK, no-Reject.
   */
  protected boolean acceptDrag(DataContext context, DataFlavor[] flavs)
  {
    boolean result = false;
    // A drag passes only if its action shares at least one bit with the allowed bitmap, for
    // example COPY against COPY|MOVE, and dropping is not disabled as a whole.
    if (((context.getAction() & actions) != 0) && (!alldisabled))
    {
      if (datatrans.isFlavorSupported(flavs))
      {
        DnDInfoObject obj = datatrans.getDnDInfoObject(flavs);
        if (obj != null)
        {
          Enumeration classes = obj.getClassNames();
          Enumeration ids = obj.getIds();
          String cl, id;
          result = false;
          // The class-name and ID enumerations are read in lockstep, so the data object must hold
          // one ID per class name; fewer IDs end in NoSuchElementException.
          while (classes.hasMoreElements())
          {
            cl = (String) classes.nextElement();
            id = (String) ids.nextElement();
            // A non-short-circuit OR, so acceptData is asked for every entry even after one has
            // already been accepted.
            result = result | idt.acceptData(context, cl, id);
          }
        }
      }
      return result;
    }
    else
    {
      return false;
    }
  }

  /**
   * Implements the listener-method of MyDropTarget to accept/reject a drag
   * operation. If the drag is not accepted, the reject handler is called.
   *
   * @param   dtde The source information of the operation.
   */
  public void dragEnter(DropTargetDragEvent dtde)
  {
    DataContext context = new DataContext(dtde);
    DataFlavor[] flavs = dtde.getCurrentDataFlavors();
    Component dc = dtde.getDropTargetContext().getComponent();
    Window owner = SwingUtilities.getWindowAncestor(dc);
    // show a drag tip
    if (acceptDrag(context, flavs))
    {
      dtde.acceptDrag(dtde.getDropAction());
      if (owner != null && dragTip != null)
      {
        dragTipMan.showDragTip(owner, dtde.getLocation(), dc, dragTip);
      }
    }
    else
    {
      rejectHandler.dragEnter(dtde);
    }
    // The timer restarts only when the drag moves onto a different component, so dragOver measures
    // the time spent over the current one.
    if (c == null || c != dtde.getDropTargetContext().getComponent())
    {

      start = System.currentTimeMillis();
      c = dtde.getDropTargetContext().getComponent();
    }
  }
  /**
   * Implements the listener-method of MyDropTarget to accept/reject a drag
   * operation. If the drag is not accepted, the reject handler is called.
   * In addition, borders, window 'toFront' and tabbedPane tab selection are
   * done to show the drop location in accordance to be a useful
   * information for the user.
   *
   * @param   dtde The source information of the operation.
   */
  public void dragOver(DropTargetDragEvent dtde)
  {
    DataContext context = new DataContext(dtde);
    DataFlavor[] flavs = dtde.getCurrentDataFlavors();
    boolean accepted = acceptDrag(context, flavs);
    // change drop action if neccessary
    if (accepted)
    {
      dtde.acceptDrag(dtde.getDropAction());
    }
    else
    {
      rejectHandler.dragOver(dtde);
    }
    //paint a border around the component
    Component comp = dtde.getDropTargetContext().getComponent();
    if ((!borderPaintingDisabled) && accepted)
    {
      // Paints straight onto the component outside its paint cycle; the two nested rectangles give
      // a two-pixel frame that the repaints in dropActionChanged and dragExit remove.
      Graphics g = comp.getGraphics();
      g.drawRect(0, 0, comp.getWidth() - 1, comp.getHeight() - 1);
      g.drawRect(1, 1, comp.getWidth() - 3, comp.getHeight() - 3);
    }
    // window to front
    Window w = SwingUtilities.getWindowAncestor(comp);
    if (w != null)
    {
      // The window is brought to front only after the drag has stayed over the component for more
      // than 400 ms.
      if ((System.currentTimeMillis() - start) > 400)
      {
        w.toFront();
      }
    }
    // jtabbedpane select
    if (comp instanceof JTabbedPane)
    {
      if (comp == c)
      {
        // The tab under the cursor is selected only after 800 ms over the same tabbed pane, and
        // the timer restarts after each switch so tabs do not flip on every event.
        if (System.currentTimeMillis() - start > 800)
        {
          start = System.currentTimeMillis();
          JTabbedPane jt = (JTabbedPane) comp;
          int index = jt.getUI().tabForCoordinate(jt, dtde.getLocation().x, dtde.getLocation().y);
          // tabForCoordinate returns -1 when the point lies between or outside the tabs.
          if (index != -1 && jt.getSelectedIndex() != index)
          {
            jt.setSelectedIndex(index);
          }
        }
      }
    }
    // adjust the drag tip location
    if (dragTipMan.isTipShowing())
    {
      dragTipMan.setLocation(dtde.getLocation(), dtde.getDropTargetContext().getComponent());
    }
  }
  /**
   * Implements the listener-method of MyDropTarget to detect a change of the
   * drop action. For a rejection, a rejectHandler is called, so it can be
   * implemented by the user. In general, an action is not necessary in this case.
   *
   * @param   dtde The source information of the operation.
   */
  public void dropActionChanged(DropTargetDragEvent dtde)
  {
    DataContext context = new DataContext(dtde);
    if (acceptDrag(context, dtde.getCurrentDataFlavors()))
    {
      dtde.acceptDrag(dtde.getDropAction());
    }
    else
    {
      rejectHandler.dropActionChanged(dtde);
    }
    Component comp = dtde.getDropTargetContext().getComponent();
    comp.repaint();
  }
  /**
   * Implements the listener-method of MyDropTarget to detect a leaving of the
   * drop target. For user-defined handling, a rejectHandler is called.
   * It repaints the current component and calls the internal rejectHandler.
   *
   * @param   dte The source information of the operation.
   */
  public void dragExit(java.awt.dnd.DropTargetEvent dte)
  {
    rejectHandler.dragExit(dte);
    Component comp = dte.getDropTargetContext().getComponent();
    comp.repaint();
    // Clearing the last component makes the next dragEnter restart the dwell timer.
    c = null;
    // hide the drag tip
    if (dragTipMan.isTipShowing())
    {
      dragTipMan.hideDragTip();
    }
  }
  /**
   * Implements the listener-method of MyDropTarget to insert the transferred data
   * according to the ruling DataFlavor.
   * It uses the DataTransformer to produce a DnDInfoOject out of the Transferable.
   * To use it in the application, the informations of its contents are passed
   * to the IDataTarget instance by calls to its methods. It produces a loop for
   * the set of objects contained in the DnDInfoObject.
   * The various Transferables available are produced with the called
   * DataTransformer instance.
   *
   * @param   dtde The source information of the operation.
   */
  public void drop(DropTargetDropEvent dtde)
  {
    DataContext context = new DataContext(dtde);
    if (acceptDrag(context, dtde.getCurrentDataFlavors()))
    {
      try
      {
        // The drop has to be accepted before getTransferable and setData are called, and
        // dropComplete has to follow in every branch to finish the transfer.
        dtde.acceptDrop(dtde.getDropAction());
        Transferable trans = dtde.getTransferable();
        setData(trans, context);
        dtde.dropComplete(true);
        //repaint the component
        Component comp = dtde.getDropTargetContext().getComponent();
        if (comp != null)
        {
          comp.repaint();
        }

      }
      catch (IOException ex)
      {
        ExceptionUtil.handleIgnoredException(ex);
        dtde.dropComplete(false);
      }
      catch (java.awt.datatransfer.UnsupportedFlavorException ex)
      {
        ExceptionUtil.handleIgnoredException(ex);
        dtde.dropComplete(false);
      }
    }
    else
    {
      rejectHandler.drop(dtde);
    }
    // hide the drag tip
    if (dragTipMan.isTipShowing())
    {
      dragTipMan.hideDragTip();
    }
  }

  /**
   * Helper method used by drop() and pastes.
   * Calls appropriate data handling methods of the attached IDataTarget instance
   * with the data transferred.
   *
   * @param   trans   The source information of the data to be transferred.
   * @param   context The dataContext used for communication with the IDataTarget instance.
   */
  protected void setData(Transferable trans, DataContext context)
    throws IOException, java.awt.datatransfer.UnsupportedFlavorException
  {
    if (datatrans.isFlavorSupported(trans.getTransferDataFlavors()))
    {
      DnDInfoObject obj = datatrans.getDnDInfoObject(trans);
      if (obj != null)
      {
        Enumeration classes = obj.getClassNames();
        Enumeration ids = obj.getIds();
        String cl, id;
        int i = 0;
        boolean accepted = false;
        while (classes.hasMoreElements())
        {
          cl = (String) classes.nextElement();
          // This loop, unlike acceptDrag and canPaste, tolerates fewer IDs than class names and
          // passes null for the missing ones.
          if (ids.hasMoreElements())
          {
            id = (String) ids.nextElement();
          }
          else
          {
            id = null;
          }
          if (idt.acceptData(context, cl, id))
          {
            if (!accepted)
            {
              // startDataSend is called once before the first accepted object, and stopDataSend
              // only if at least one object was accepted, so the calls stay paired.
              idt.startDataSend();
            }
            accepted = true;
            // The running index i counts every entry, rejected ones included, so objects and IDs
            // stay aligned with the class-name order.
            idt.setData(context, obj.getObject(i), obj.getId(i));
          }
          i++;
        }
        if (accepted)
        {
          idt.stopDataSend();
        }
      }
      else
      {
        // When the transformer cannot produce a data object, the plain string flavor is offered as
        // a single String with a null ID.
        if (trans.isDataFlavorSupported(java.awt.datatransfer.DataFlavor.stringFlavor))
        {
          String s = (String) trans.getTransferData(java.awt.datatransfer.DataFlavor.stringFlavor);
          if (idt.acceptData(context, String.class.getName(), null))
          {
            idt.startDataSend();
            idt.setData(context, s, null);
            idt.stopDataSend();
          }
        }
      }
    }
  }

  /**
   * Checks, if a Transferable is available in the clipborad, which supports
   * the right flavor and can be pasted into the DataTarget-instance.
   *
   * @return  A flag, whether the operation can be supported.
   */
  public boolean canPaste()
  {
    // Clipboard operations use a context without event or component, and it is always treated as a
    // COPY.
    DataContext context = new DataContext(null, null, 0, java.awt.dnd.DnDConstants.ACTION_COPY);
    boolean accepted = false;
    ClipBoardAccessor cb = new ClipBoardAccessor();
    Transferable trans = cb.getContents(this);
    if (trans != null)
    {
      try
      {
        if (datatrans.isFlavorSupported(trans.getTransferDataFlavors()))
        {
          DnDInfoObject obj = datatrans.getDnDInfoObject(trans);
          if (obj != null)
          {
            Enumeration classes = obj.getClassNames();
            Enumeration ids = obj.getIds();
            String cl, id;
            while (classes.hasMoreElements())
            {
              cl = (String) classes.nextElement();
              id = (String) ids.nextElement();
              if (idt.acceptData(context, cl, id))
              {
                accepted = true;
              }
            }
          }
        }
      }
      catch (Exception ex)
      {
        // Any failure while reading the clipboard counts as "cannot paste".
        ExceptionUtil.handleIgnoredException(ex);
      }
    }
    return accepted;
  }

  /**
   * Copies data from clipboard into the IDataTarget instance attached to
   * this DataTarget instance. Only a virtual dataContext is passed to the
   * IDataTarget methods.
   */
  public void pasteData()
  {
    DataContext context = new DataContext(null, null, 0, java.awt.dnd.DnDConstants.ACTION_COPY);
    // get clipboard content
    ClipBoardAccessor cb = new ClipBoardAccessor();
    Transferable tt = cb.getContents(this);
    if (tt != null)
    {
      try
      {
        setData(tt, context);
      }
      catch (Exception ex)
      {
        LOG.warning("", ex);
      }
    }
  }

  /**
   * Listener method - please refer to java doc.
   * This method is needed for the keyListener-interface.
   */
  public void keyTyped(KeyEvent e)
  {
  }
  /**
   * Listener method - please refer to java doc.
   * This method receives the paste key stroke.
   */
  public void keyPressed(KeyEvent e)
  {
    // Requires exactly Ctrl as the modifier, so Ctrl+Shift+V does not trigger a paste.
    if (e.getKeyCode() == pasteKey.getKeyCode() && e.getModifiers() == pasteKey.getModifiers())
    {
      pasteData();
      // Consuming the event keeps the component from handling the same keystroke once more.
      e.consume();
    }
  }
  /**
   * Listener method - please refer to java doc.
   * This method is needed for the keyListener-interface.
   */
  public void keyReleased(KeyEvent e)
  {
  }


  /** Implements a special drop target to catch events for other components. */
  class MyDropTarget extends DropTarget
  {
    private DataTarget dt = null;
    private Action oldPasteAction = null;
    private Component comp = null;

    public MyDropTarget(Component c, DropTargetListener dtl, DataTarget dt)
    {
      super(c, dtl);
      this.dt = dt;
      comp = c;
      c.addKeyListener(dt);
      if (c instanceof JComponent)
      {
        JComponent jco = (JComponent) c;
        ActionMap am = jco.getActionMap();
        InputMap im = jco.getInputMap();
        if (am != null)
        {
          // The existing paste action is kept so that detachClipboard can put it back.
          oldPasteAction = am.get("paste-from-clipboard");
          am.put("paste-from-clipboard", new PasteAction(dt));
          if (im != null)
          {
            // Binds Ctrl+V only in the WHEN_FOCUSED input map returned by getInputMap().
            im.put(DataTarget.pasteKey, "paste-from-clipboard");
          }
        }
      }
    }

    public DataTarget getDataTarget()
    {
      return dt;
    }

    public void detachClipboard()
    {
      // Only a component that had a paste action before gets it back; the key binding and the
      // PasteAction added here remain otherwise.
      if (oldPasteAction != null)
      {
        ((JComponent) comp).getActionMap().put("paste-from-clipboard", oldPasteAction);
      }
      comp.removeKeyListener(dt);
    }
  }

  /** A DragTipManager instance encapsulates all necessary things to show or
   * hide a dragTip.*/
  class DragTipManager
  {
    private Window dragTipWindow = null;
    private Color foregroundColor = null;
    private Color backgroundColor = null;

    public DragTipManager()
    {
      // Copied into plain Color objects, which drops the UIResource type of the look-and-feel
      // colors.
      foregroundColor = new java.awt.Color(UIManager.getColor("ToolTip.foreground").getRGB());
      backgroundColor = new java.awt.Color(UIManager.getColor("ToolTip.background").getRGB());
    }

    /**
     * Shows a drag tip text.
     *
     * @param   p The initial location for drag tip.
     * @param   html The HTML text to be displayed as the dragTip.
     */
    public void showDragTip(Window owner, Point p, Component dc, String html)
    {
      // Every call creates a new window, so it relies on hideDragTip being called before the next
      // showDragTip.
      dragTipWindow = new Window(owner);
      dragTipWindow.setLayout(new BorderLayout());
      JPanel pan = new JPanel();
      pan.setBackground(backgroundColor);
      pan.setLayout(new BorderLayout());
      pan.setBorder(BorderFactory.createLineBorder(java.awt.Color.gray, 1));
      JLabel lab = new JLabel(html);
      lab.setForeground(foregroundColor);
      lab.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
      pan.add(lab, BorderLayout.CENTER);
      dragTipWindow.add(pan, BorderLayout.CENTER);
      dragTipWindow.pack();
      dragTipWindow.setVisible(true);
      // Location is set after pack() because getDragTipLocation needs the final window size.
      setLocation(p, dc);
    }
    /**
     * Sets the location of the drag tip.
     *
     * @param   p The new location for drag tip.
     */
    public void setLocation(Point p, Component dc)
    {
      if (dragTipWindow != null)
      {
        dragTipWindow.setLocation(getDragTipLocation(p, dc));
      }
    }
    /**
     * Hides the drag tip.
     */
    public void hideDragTip()
    {
      // Callers check isTipShowing first; with no window shown this would throw a
      // NullPointerException.
      dragTipWindow.setVisible(false);
      dragTipWindow.dispose();
      dragTipWindow = null;
    }

    /** Returns true, if the dragTip is already visible. */
    public boolean isTipShowing()
    {
      return (dragTipWindow != null);
    }

    private Point getDragTipLocation(Point pindc, Component dc)
    {
      Dimension compSize = dc.getSize();
      Dimension windowSize = dragTipWindow.getSize();
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      Point p = (Point) dc.getLocationOnScreen().clone();
      // If the tip would end within 10 px of the bottom of the screen, it is moved up. Example:
      // screen height 1000, component at y 950, tip height 30 gives an offset of 1000 - 990 = -10.
      if (p.y + windowSize.height + 10 > screenSize.height)
      {
        p.translate(0, screenSize.height - (p.y + windowSize.height + 10));
      }
      // The tip goes 10 px to the right of and 10 px below the component's top-left corner, if it
      // fits on screen; otherwise it goes to the left, and as a last resort 20 px below and right
      // of the cursor.
      if (p.x + compSize.width + windowSize.width + 10 < screenSize.width)
      {
        p.translate(dc.getSize().width, 0);
        p.translate(10, 10);
        return p;
      }
      if (p.x - windowSize.width - 10 > 0)
      {
        p.translate(-windowSize.width, 0);
        p.translate(-10, 10);
        return p;
      }
      Point po = (Point) pindc.clone();
      SwingUtilities.convertPointToScreen(po, dc);
      po.translate(20, 20);
      return po;
    }
  }
}
