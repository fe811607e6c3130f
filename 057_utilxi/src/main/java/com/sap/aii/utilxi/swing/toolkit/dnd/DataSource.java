package com.sap.aii.utilxi.swing.toolkit.dnd;

import com.sap.aii.utilxi.swing.toolkit.ClipBoardAccessor;
import com.sap.aii.utilxi.swing.toolkit.dnd.base64.StringDataTransformer;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * 
 * Source associated to one or more swing-components. The data should be exported though the IDataProvider.
 * 
 * @see DataTarget, IDataProvider
 */
public class DataSource implements DragGestureListener, DragSourceListener, KeyListener, ClipboardOwner
{

   protected final DataTransformer datatrans;

   protected DnDInfoObject dataobj = null;

   protected final DragSource ds;

   protected DragGestureRecognizer gestureRecog = null;

   protected IDataProvider idp = null;

   protected int actions = 0;

   protected final Map<String, Cursor> cursorMap = new HashMap<String, Cursor>();

   protected Action oldCopyAction = null;

   protected Action oldCutAction = null;

   protected final Component comp;

   /**
    * Is a drag and drop operation active?
    */
   private static boolean isDragging = false;

   /**
    * Runs once per class load and registers a single listener, so the flag is shared by all
    * components and sources.
    */
   static
   {
      // register a listener on the default drag source to handle the global flag "is currently dragging?"
      DragSource.getDefaultDragSource().addDragSourceListener(new DragSourceListener()
      {
         @Override
         public void dragDropEnd(DragSourceDropEvent dsde)
         {
            // Cleared only at drop end. A drag that never reaches dragEnter on any target leaves
            // the flag false throughout.
            isDragging = false;
         }

         @Override
         public void dragEnter(DragSourceDragEvent dsde)
         {
            isDragging = true;
         }

         @Override
         public void dragExit(DragSourceEvent dse)
         {
            // NOP
         }

         @Override
         public void dragOver(DragSourceDragEvent dsde)
         {
            // NOP
         }

         @Override
         public void dropActionChanged(DragSourceDragEvent dsde)
         {
            // NOP
         }
      });
   }

   /**
    * CTRL_MASK is the deprecated modifier constant; keyPressed compares against getModifiers,
    * which uses the same old-style mask.
    */
   static final KeyStroke copyKey = KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK);

   static final KeyStroke cutKey = KeyStroke.getKeyStroke(KeyEvent.VK_X, KeyEvent.CTRL_MASK);

   /**
    * Creates a new default Datasource for the supplied component and attach the supplied idp. The default source
    * supports copy- and move-actions. Effectively it is equal to the constructor <code>{@link #DataSource(Component, IDataProvider, int) DataSource(comp, idp, 0)}</code>
    * followed by {@link #acceptCopy()} and {@link #acceptMove()}.
    * 
    * @param c component to wrap in a datasource
    * @param dp idp to associate the datasource with
    * @return newly created datasource
    */

   public static DataSource makeDefaultDataSource(Component c, IDataProvider dp)
   {
      DataSource self = new DataSource(c, dp);
      self.acceptCopy();
      self.acceptMove();
      return self;
   }

   /**
    * Creates a new default Datasource for the supplied component and attach the supplied idp. No actions are associated
    * to the datasource, you have to add actions yourself.
    * 
    * @param c component to wrap in a datasource
    * @param dp idp to associate the datasource with
    */

   public DataSource(Component c, IDataProvider dp)
   {
      // Passes 0 actions, so no drag gesture is accepted until an accept method adds actions.
      this(c, dp, 0);
   }

   /**
    * Creates a new Datasource for the supplied component with preregistered actions.
    * 
    * @param c component to wrap in a datasource
    * @param dp idp to associate the datasource with
    * @param actions the predefined actions for the data source.
    */
   @SuppressWarnings("deprecation")
   public DataSource(Component c, IDataProvider dp, int actions)
   {
      comp = c;
      ds = DragSource.getDefaultDragSource();
      datatrans = new StringDataTransformer();
      // The recognizer keeps the action mask it was created with; each accept/disable method must
      // push the new mask to it again.
      gestureRecog = ds.createDefaultDragGestureRecognizer(comp, actions, this);
      comp.addKeyListener(this);

      if (comp instanceof JComponent)
      {
         JComponent jco = (JComponent) comp;
         ActionMap am = jco.getActionMap();
         InputMap im = jco.getInputMap();
         if (am != null)
         {
            // The previous actions are saved so detachClipboard can put them back.
            oldCopyAction = am.get("copy-to-clipboard");
            oldCutAction = am.get("cut-to-clipboard");
            // Replaces the component's standard clipboard actions, so menu and key bindings are
            // routed through this source.
            am.put("copy-to-clipboard", new CopyAction(this));
            am.put("cut-to-clipboard", new CutAction(this));

            if (im != null)
            {
               im.put(cutKey, "cut-to-clipboard");
               im.put(copyKey, "copy-to-clipboard");
            }

         }
      }

      // The provider is assigned last, so nothing above may call into it.
      idp = dp;
      this.actions = actions;
   }

   /**
    * Get global state of dragging. This method always returns <code>true</code>, if a drag and drop operation for <em>any</em> component is active.
    * 
    * @return <code>true</code>, if a drag and drop operation is active.
    */
   public static boolean isDragging()
   {
      return isDragging;
   }

   /**
    * Allow copy-action
    */

   public void acceptCopy()
   {
      // The mask is rebuilt with bitwise OR, so repeated calls are harmless.
      actions |= DnDConstants.ACTION_COPY;
      gestureRecog.setSourceActions(actions);
   }

   /**
    * Allow move-action
    */

   public void acceptMove()
   {
      actions |= DnDConstants.ACTION_MOVE;
      gestureRecog.setSourceActions(actions);
   }

   /**
    * Allow link-action
    */

   public void acceptLink()
   {
      actions |= DnDConstants.ACTION_LINK;
      gestureRecog.setSourceActions(actions);
   }

   /**
    * Disable copy-action
    */

   public void disableCopy()
   {
      // Clearing a bit that is not set leaves the mask unchanged.
      actions &= ~DnDConstants.ACTION_COPY;
      gestureRecog.setSourceActions(actions);
   }

   /**
    * Disable move-action
    */

   public void disableMove()
   {
      actions &= ~DnDConstants.ACTION_MOVE;
      gestureRecog.setSourceActions(actions);
   }

   /**
    * Disable link-action
    */

   public void disableLink()
   {
      actions &= ~DnDConstants.ACTION_LINK;
      gestureRecog.setSourceActions(actions);
   }

   /**
    * Check copy action allowed
    * 
    * @return state
    */

   public boolean isCopyAllowed()
   {
      return (actions & DnDConstants.ACTION_COPY) != 0;
   }

   /**
    * Check cut action allowed
    * 
    * @return state
    */

   public boolean isCutAllowed()
   {
      return (actions & DnDConstants.ACTION_MOVE) != 0;
   }

   /**
    * Indicates whether data can be copied or not. Will effectively check whether the copy action is allowed and there is some
    * data to process.
    * 
    * @return <code>true</code>, if {@link #copyData()} can be called with results; <code>false</code> otherwise.
    */
   public boolean canCopy()
   {
      // Queries the provider each time and replaces dataobj as a side effect.
      return isCopyAllowed() && hasClipboardData();
   }

   /**
    * Indicates whether data can be cut or not. Will effectively check whether the move action is allowed and there is some
    * data to process.
    * 
    * @return <code>true</code>, if {@link #cutData()} can be called with results; <code>false</code> otherwise.
    */
   public boolean canCut()
   {
      return isCutAllowed() && hasClipboardData();
   }

   /**
    * Check link action allowed
    * 
    * @return state
    */

   public boolean isLinkAllowed()
   {
      return (actions & DnDConstants.ACTION_LINK) != 0;
   }

   /**
    * Stop supporting clipboardactions
    */

   @SuppressWarnings("deprecation")
   public void detachClipboard()
   {
      // Only JComponents get their key listener removed and actions restored. The input map
      // entries added by the constructor are kept.
      if (comp != null && comp instanceof JComponent)
      {
         comp.removeKeyListener(this);
         ActionMap am = ((JComponent) comp).getActionMap();
         am.put("copy-to-clipboard", oldCopyAction);
         am.put("cut-to-clipboard", oldCutAction);
      }
   }

   /**
    * Process a draggesture. Request startdrag if one of the supported modes (copy,move,link) is supplied.
    * 
    * @param dge adaptor for dragevent
    */
   @Override
   public void dragGestureRecognized(DragGestureEvent dge)
   {
      // Ignores gestures whose action is not in the allowed mask.
      if ((dge.getDragAction() & actions) == 0)
         return;

      DataContext ctx = new DataContext(dge);
      // The switch falls through silently for combined or unknown actions, so no start method
      // runs, yet a drag may still begin.
      switch (dge.getDragAction())
      {
         case DnDConstants.ACTION_COPY:
            idp.startCopyOperation(ctx);
            break;
         case DnDConstants.ACTION_MOVE:
            idp.startCutOperation(ctx);
            break;
         case DnDConstants.ACTION_LINK:
            idp.startLinkOperation(ctx);
            break;
      }

      // A drag is fetched without clipboard mode, and this refreshes dataobj, which dragOver reads
      // later.
      Transferable data = getData(false);
      if (data != null) // only start a drag if there is data to transfer
         ds.startDrag(dge, null, data, this);
   }

   /**
    * Not implemented. Only required to meet interface constraints.
    * 
    * @param dsde adaptor for dragevent
    */

   @Override
   public void dragEnter(DragSourceDragEvent dsde)
   {
      // Nothing needs doing.
   }

   /**
    * Process mousemovements. The cursor is changed according to the allowed actions and targets.
    * 
    * @param dsde adaptor for dragevent
    */
   @Override
   public void dragOver(DragSourceDragEvent dsde)
   {
      DragSourceContext context = dsde.getDragSourceContext();
      // dataobj is the one built when the drag started. The cursor key is "multi" for several
      // items, otherwise the id of the first item.
      if (dataobj.isMulti())
      {
         context.setCursor(getAllowedCursor(dsde.getUserAction(), "multi"));
      }
      else
      {
         context.setCursor(getAllowedCursor(dsde.getUserAction(), dataobj.getId(0)));
      }
   }

   /**
    * Not implemented. Only required to meet interface constraints.
    * 
    * @param dsde adaptor for dragevent
    */

   @Override
   public void dropActionChanged(DragSourceDragEvent dsde)
   {
      // Nothing needs doing.
   }

   /**
    * Not implemented. Only required to meet interface constraints.
    * 
    * @param dse adaptor for dragevent
    */

   @Override
   public void dragExit(DragSourceEvent dse)
   {
      // Nothing needs doing.
   }

   /**
    * Process end of dragndrop operation. Signal end to IDataProvider
    * 
    * @param dsde adaptor for dragevent
    */

   @Override
   public void dragDropEnd(DragSourceDropEvent dsde)
   {
      // Reports success or failure so the provider can finish, for example removing moved items.
      idp.endOperation(dsde.getDropSuccess());
   }

   /**
    * Not implemented. Only required to meet interface constraints.
    * 
    * @param e event
    */

   @Override
   public void keyTyped(KeyEvent e)
   {
      // Nothing needs doing.
   }

   /**
    * Check pressed keys. If a clipboardstroke is hit, process the corresponding operation.
    * 
    * @param e event
    */

   @Override
   public void keyPressed(KeyEvent e)
   {
      // The two checks are independent and each consumes the event; modifiers must match exactly,
      // so Ctrl+Shift+C does not copy.
      if (e.getKeyCode() == copyKey.getKeyCode() && e.getModifiers() == copyKey.getModifiers())
      {
         copyData();
         e.consume();
      }
      if (e.getKeyCode() == cutKey.getKeyCode() && e.getModifiers() == cutKey.getModifiers())
      {
         cutData();
         e.consume();
      }
   }

   /**
    * Not implemented. Only required to meet interface constraints.
    * 
    * @param e event
    */

   @Override
   public void keyReleased(KeyEvent e)
   {
      // Nothing needs doing.
   }

   /**
    * Start copy of data (usually on clipboard via button).
    */

   public void copyData()
   {
      ClipBoardAccessor cbAccessor = new ClipBoardAccessor();
      // Clipboard contexts carry no component or location.
      idp.startCopyOperation(new DataContext(null, null, DnDConstants.ACTION_NONE, DataContext.CLIPBOARD_OPERATION));
      Transferable trans = getData(true);
      // endOperation always runs, with true only when something was placed on the clipboard.
      if (trans != null)
      {
         cbAccessor.setContents(trans, this);
         idp.endOperation(true);
      }
      else
      {
         idp.endOperation(false);
      }
   }

   /**
    * Start cut of data (usually on clipboard via button).
    */

   public void cutData()
   {
      // Uses the system clipboard directly, unlike copyData, which goes through ClipBoardAccessor.
      Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
      idp.startCutOperation(new DataContext(null, null, DnDConstants.ACTION_NONE, DataContext.CLIPBOARD_OPERATION));
      Transferable trans = getData(true);
      if (trans != null)
      {
         cb.setContents(trans, this);
         idp.endOperation(true);
      }
      else
      {
         idp.endOperation(false);
      }
   }

   /**
    * Get data through idp and transform in intermediate form.
    */

   protected Transferable getData(boolean clipboard)
   {
      // dataobj is rebuilt on every call, so the last caller decides what dragOver sees.
      dataobj = new DnDInfoObject();
      idp.getDataItems(dataobj);

      Transferable trans = null;
      // An empty result yields null, which callers use to skip the drag or the clipboard write.
      if (!dataobj.isEmpty())
         trans = datatrans.makeTransferable(dataobj, clipboard);

      return trans;
   }

   /**
    * Checks clipboard data. True when the idp supplies at least one data item.
    */

   protected boolean hasClipboardData()
   {
      dataobj = new DnDInfoObject();
      idp.getDataItems(dataobj);
      return !dataobj.isEmpty();
   }

   /**
    * Not implemented. Only required to meet interface constraints.
    * 
    * @param clipboard
    * @param contents
    */

   @Override
   public void lostOwnership(Clipboard clipboard, Transferable contents)
   {
      // Nothing needs doing.
   }

   /**
    * Load default cursors and add to cursorlist.
    */

   protected void initCursor()
   {
      // The keys are "#" plus the action value with no id, so getAllowedCursor uses them as
      // fallbacks for any id.
      cursorMap.put("#1", DragSource.DefaultCopyDrop);
      cursorMap.put("#2", DragSource.DefaultMoveDrop);
      cursorMap.put("#1073741824", DragSource.DefaultLinkDrop);
   }

   /**
    * Register cursor with idtype and action.
    * 
    * @param action
    * @param id
    * @param cur
    */

   public void registerCursor(int action, String id, Cursor cur)
   {
      // The key has the form id + "#" + action; for example id "node" with action 2 gives
      // "node#2".
      String s = id + "#" + action;
      cursorMap.put(s, cur);
   }

   /**
    * Get a supported cursor for (sourceid,applicableaction)
    * 
    * @param action
    * @param id
    * @return allowed cursor
    */

   protected Cursor getAllowedCursor(int action, String id)
   {
      // An exact id/action match comes first. Then the generic "#action" entry is tried. If
      // neither exists the result is null, which leaves the cursor to the drag context's default.
      String s = id + "#" + action;
      if (cursorMap.containsKey(s))
         return cursorMap.get(s);
      else
      {
         s = "#" + action;
         if (cursorMap.containsKey(s))
            return cursorMap.get(s);
         else
            return null;
      }
   }

   /**
    * Get cursor for undefined itemtypes and unsupported actions.
    * 
    * @param action
    * @return forbidden cursor
    */

   protected Cursor getForbiddenCursor(int action)
   {
      Cursor cur = null;
      // Any action other than copy, move or link yields null.
      switch (action)
      {
         case DnDConstants.ACTION_COPY:
            cur = DragSource.DefaultCopyNoDrop;
            break;
         case DnDConstants.ACTION_MOVE:
            cur = DragSource.DefaultMoveNoDrop;
            break;
         case DnDConstants.ACTION_LINK:
            cur = DragSource.DefaultLinkNoDrop;
            break;
      }
      return cur;

   }

}
