/*
 * Shows two lists side by side, the columns available to a table on the left and the chosen,
 * ordered layout on the right, and lets the user move columns between them with buttons,
 * double-clicks or drag and drop. The user can also reorder the right list, reset it to the
 * controller's default layout, and confirm with OK, which writes the layout back to the
 * TableController. The right list's model is built from the controller's current layout, and the
 * left list's model is built on top of it. Moves and adds respect column groups: isMovePossible
 * and isAddPossible reject insertion points that would split a group or separate a group's
 * members. Button states are recomputed by updateButtonStatus after selection and model changes,
 * and the NO_UPDATE flag holds that back while a multi-step edit is in progress.
 */
package com.sap.aii.utilxi.swing.toolkit.table.columns;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.BaseDialog;
import com.sap.aii.utilxi.swing.toolkit.ColorFactory;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.dnd.InvalidDnDOperationException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.ListUI;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * The table column chooser dialog.
 */
public class ColumnsDialog extends BaseDialog implements RBConst
{
	/**
	 * Used by the drop handler to log transfer failures as warnings.
	 */
	private static final Logger LOG = Logger.getLogger(ColumnsDialog.class);

	/**
	 * Supplies the initial and default layouts and receives the result when OK is pressed;
	 * assigned in init.
	 */
	private TableController tableController = null;
	/**
	 * Model of the right-hand list; getColumnLayout reads its columns list directly.
	 */
	private SelectedColumnsListModel destModel = null;

  /**
   * Status after closing the dialog with "Ok".
   */
  public static final int STATUS_OK = 1;
  /**
   * Status after cancelling the dialog.
   */
  public static final int STATUS_CANCEL = STATUS_OK;
  
   /**
    * Wraps a plain JTable; the title comes from the resource bundle, and init(table) derives a
    * column model and controller from the table's model.
    */
   public ColumnsDialog(Frame owner, boolean modal, JTable table)
   {
   	super(owner, "", modal);
    this.setTitle(BabelMessage.createString("com.sap.aii.utilxi.swing.toolkit.table.columns.rb_all.T_TITLE"));
   	init(table);
   }
   
  /**
   * Same as above, but with a caller-supplied title.
   */
  public ColumnsDialog(Frame owner, String title, boolean modal, JTable table)
   {
   	super(owner, title, modal);
   	init(table);
   }
   
	/**
	 * Uses an existing column model and controller, so the dialog edits exactly what that
	 * controller reports and receives.
	 */
	public ColumnsDialog(Frame owner, boolean modal, ColumnModel model,
        TableController controller) {
		super(owner, "", modal);
    this.setTitle(BabelMessage.createString("com.sap.aii.utilxi.swing.toolkit.table.columns.rb_all.T_TITLE"));
		init(model, controller);
	}

	/**
	 * Caller-supplied title variant of the model and controller constructor.
	 */
	public ColumnsDialog(Frame owner, String title, boolean modal, ColumnModel model,
        TableController controller) {
		super(owner, title, modal);
		init(model, controller);
	}

	/**
	 * @return column layout
	 */
	public Column[] getColumnLayout()
	{
		// Returns the right list's current order as a new array, which includes unconfirmed edits;
		// the OK handler passes this to the controller.
		return (Column[])destModel.columns.toArray(new Column[0]);
	}

  /**
   * Show or hide move buttons.
   * By default buttons are visible.
   *
   * @param visible true, if move buttons should be visible.
   */
  public void showMoveButtons(boolean visible) {
  	// Hides or shows both buttons together; updateButtonStatus still controls whether they are
  	// enabled.
  	moveDownButton.setVisible(visible);
  	moveUpButton.setVisible(visible);
  }


	/**
	 * Scrolls a list so its first selected row comes into view, estimating the scrollbar value in
	 * proportion to the row's position. For example, with the first selection at row 5 of 20 and a
	 * scrollbar maximum of 380, the new value is 95. The work is deferred with invokeLater so it
	 * runs after the list has handled the pending model and selection changes.
	 */
	private static void syncScrollPane(final JList list, final JScrollPane scrollPane)
	{
		int[] s = list.getSelectedIndices();
		// Without a selection there is nothing to reveal, and s[0] would fail.
		if(s.length == 0) return; //check for empty selection
		final int max = s[0];
		SwingUtilities.invokeLater(new Runnable(){
			public void run()
			{
				// Checked again inside the runnable because the model may have emptied before it
				// runs, and a size of zero would divide by zero below.
				if(list.getModel().getSize() != 0)
				{
					int m = scrollPane.getVerticalScrollBar().getMaximum();
					int p = scrollPane.getVerticalScrollBar().getValue();
					int vMin = (int)(p+scrollPane.getVisibleRect().getMinY());
					// Subtracting one block increment shrinks the visible window, so a row near
					// the bottom edge also causes a scroll.
					int vMax = (int)(p+scrollPane.getVisibleRect().getMaxY()) -
						scrollPane.getVerticalScrollBar().getBlockIncrement();
					double r = (double)max / (double)list.getModel().getSize();
					int newValue = (int)(m*r);
					// The bar is only moved when the estimated position lies outside the visible
					// window, which avoids jumping when the row is already shown.
					if(vMin > newValue || vMax < newValue)
						scrollPane.getVerticalScrollBar().setValue(newValue);
				}
			}
			
		});
	}
	

	/**
	 * A JList that acts as both drag source and drop target for the same dialog; dndMode tells the
	 * two lists apart (init creates the left list with 0 and the right list with 1).
	 */
	class DndList extends JList implements FocusListener
	{
		private DragSource dragSource;
		private DragGestureListener dgListener;
		private DragSourceListener dsListener;
		private int dragAction = DnDConstants.ACTION_COPY_OR_MOVE;
		private DropTarget dropTarget;
		private DropTargetListener dtListener;
		private int acceptableActions = DnDConstants.ACTION_COPY_OR_MOVE;
		/**
		 * Sent with every drag and compared on drop to decide between adding, removing and
		 * reordering.
		 */
		private int dndMode = -1;
		/**
		 * Insertion index computed by isDragOk while the pointer moves; the drop handler reads
		 * destList.currentDropRow.
		 */
		private int currentDropRow = -1;

		public void focusGained(FocusEvent e)
		{
			// Selects the first row when focus arrives with nothing selected, so keyboard users
			// have a row to act on; the selection listeners then update the buttons.
			if(isSelectionEmpty() && getModel().getSize() != 0) setSelectedIndex(0);
			revalidate();
			repaint();
		}
		public void focusLost(FocusEvent e)
		{
			revalidate();
			repaint();
		}
		/**
		 * All-zero insets, so the focus border fills the full first-cell area.
		 */
		private final Insets FOCUS_INSETS = new Insets(0, 0, 0, 0);
		/**
		 * An empty list has no cell to carry the focus indicator, so a focus border one fixed cell
		 * high is drawn across the list's width.
		 */
		public void paint(Graphics g)
		{
			super.paint(g);
			if(hasFocus() && getModel().getSize() == 0)
			{
				Rectangle r = getBounds();
				Guitilities.drawFocusBorder(this, g, FOCUS_INSETS.left, FOCUS_INSETS.top,
					r.width-FOCUS_INSETS.left-FOCUS_INSETS.right,
					getFixedCellHeight()-FOCUS_INSETS.top-FOCUS_INSETS.bottom);
			}
		}

		/**
		 * Registers a drag gesture recognizer and an active DropTarget on this same list, both
		 * limited to copy or move.
		 */
		public DndList(int dndMode, ListModel dataModel)
		{
			super(dataModel);
			this.dndMode = dndMode;
			dragSource = DragSource.getDefaultDragSource();
			dgListener = new DGListener(this);
			dsListener = new DSListener(this);
			addFocusListener(this);
			dragSource.createDefaultDragGestureRecognizer(this,
				dragAction, dgListener);
			dtListener = new DTListener(this);
			dropTarget = new DropTarget(this,
				acceptableActions,
				dtListener,
				true);
		}

		/**
		 * The cast holds because setUI below installs a DDListUI whatever UI is requested.
		 */
		public DDListUI getDDListUI()
		{
			return (DDListUI)getUI();
		}

		/**
		 * Ignores the argument, so a look-and-feel change still leaves a DDListUI in place, which
		 * isDragOk needs for row conversion.
		 */
		public void setUI(ListUI ui)
		{
			DDListUI myUi = new DDListUI();
			super.setUI(myUi);
		}

		class DGListener implements DragGestureListener
		{
			DndList list = null;
			public DGListener(DndList dndList)
			{
				list = dndList;
			}

			/**
			 * Starts a drag carrying only this list's dndMode, not the dragged items; the drop
			 * side acts on whatever the lists have selected when the drop happens.
			 */
			public void dragGestureRecognized(
				DragGestureEvent e)
			{
				// Gestures whose action is neither copy nor move are ignored.
				if( (e.getDragAction() & list.dragAction) == 0)
				{
					return;
				}
				Rockhopper rh = new Rockhopper(dndMode);
				Transferable transferable =
					new RockhopperTransferable(rh);
				try
				{
					// Starts with the no-drop cursor; DSListener.dragEnter switches it once a
					// target accepts.
					e.startDrag(DragSource.DefaultCopyNoDrop,
					transferable,
					list.dsListener);
				}
				catch (InvalidDnDOperationException idoe)
				{
					Logger log = Logger.getLogger(ColumnsDialog.class.getName());
					log.warning(idoe.getMessage(),
						idoe);
				}
			}

		}

		class DSListener implements DragSourceListener
		{
			DndList list = null;
			public DSListener(DndList dndList)
			{
				list = dndList;
			}

			/**
			 * Nothing is done on the source side after a drop; all model changes happen in
			 * DTListener.drop.
			 */
			public void dragDropEnd(DragSourceDropEvent e)
			{
				// the drag did not succeed
				if(!e.getDropSuccess())
				{
					return;
				}
				else if(e.getDropAction() ==  DnDConstants.ACTION_MOVE) {}
			}

			/**
			 * Shows the drop cursor only when the proposed action overlaps this list's copy/move
			 * action.
			 */
			public void dragEnter(DragSourceDragEvent e)
			{
				DragSourceContext context =
					e.getDragSourceContext();
				int myaction = e.getDropAction();
				if((myaction & list.dragAction) != 0)
				{
					context.setCursor(DragSource.DefaultCopyDrop);
				}
				else
				{
					context.setCursor(DragSource.DefaultCopyNoDrop);
				}
			}

			public void dragOver(DragSourceDragEvent e)
			{
				DragSourceContext context =
					e.getDragSourceContext();
				int ta = context.getSourceActions();
				int ua = e.getUserAction();
				int a = e.getDropAction();
				int src = e.getTargetActions();
			}

			/**
			 * Restores the normal cursor once the pointer leaves a drop target.
			 */
			public void dragExit(DragSourceEvent e)
			{
				DragSourceContext context =
					e.getDragSourceContext();
				e.getDragSourceContext().setCursor(Cursor.getDefaultCursor());
			}

			/**
			 * Any change of modifier keys during the drag resets the cursor to no-drop until the
			 * next dragEnter.
			 */
			public void dropActionChanged(DragSourceDragEvent e)
			{
				DragSourceContext context = e.getDragSourceContext();
				context.setCursor(DragSource.DefaultCopyNoDrop);
			}
		}

		class DTListener implements DropTargetListener
		{
			DndList list = null;
			public DTListener(DndList dndList)
			{
				list = dndList;
			}

			/**
			 * Only the local transfer flavor is accepted, so drags from other sources are rejected
			 * in dragEnter and dragOver.
			 */
			private boolean isDragFlavorSupported(DropTargetDragEvent e)
			{
				boolean ok = false;
				if(e.isDataFlavorSupported(RockhopperTransferable.localRockhopperFlavor))
				{
					ok = true;
				}
				return ok;
			}


			/**
			 * Returns null for transfers from outside this JVM or in other flavors, which makes
			 * drop reject them.
			 */
			private DataFlavor chooseDropFlavor(DropTargetDropEvent e)
			{
				if(e.isLocalTransfer() == true &&
						e.isDataFlavorSupported(RockhopperTransferable.localRockhopperFlavor))
				{
					return RockhopperTransferable.localRockhopperFlavor;
				}
				return null;
			}

			/**
			 * Besides checking flavor and action, this records the insertion row and auto-scrolls
			 * the neighbouring rows into view. A pointer below the last item, or over an empty
			 * list, converts to a negative row, which is mapped to the end of the list: with 5
			 * items, currentDropRow becomes 5.
			 */
			private boolean isDragOk(DropTargetDragEvent e)
			{
				if(!isDragFlavorSupported(e)) return false;
				int da = e.getDropAction();
				if((da & list.acceptableActions) == 0)
				{
					return false;
				}
				Point p = e.getLocation();
				int row = list.getDDListUI()._convertYToRow((int)p.getY());
				list.getFixedCellHeight();
				currentDropRow = row;
				if(currentDropRow < 0) currentDropRow = list.getModel().getSize();
				Rectangle cellBounds = list.getDDListUI().getCellBounds(list, row-1, row+1);
				if(cellBounds != null) list.scrollRectToVisible(cellBounds);
				return true;
			}

			/**
			 * Accepting with the user's own action keeps the drop cursor; rejecting shows no-drop.
			 */
			public void dragEnter(DropTargetDragEvent e)
			{
				if(!isDragOk(e)) {e.rejectDrag(); return;}
				e.acceptDrag(e.getDropAction());
			}

			public void dragOver(DropTargetDragEvent e)
			{
				if(!isDragOk(e)) {e.rejectDrag(); return;}
				e.acceptDrag(e.getDropAction());
			}

			public void dropActionChanged(DropTargetDragEvent e)
			{
				if(!isDragOk(e)) {e.rejectDrag(); return;}
				e.acceptDrag(e.getDropAction());
			}

			public void dragExit(DropTargetEvent e)
			{
			}

			/**
			 * Dispatches on the pair of target mode and source mode. A drag from left to right
			 * adds at the drop row, a drag from right to left removes, and a drag within the right
			 * list reorders to the drop row; a drag within the left list changes nothing but still
			 * completes successfully.
			 */
			public void drop(DropTargetDropEvent e)
			{
				DataFlavor chosen = chooseDropFlavor(e);
 			  	if(chosen == null)
				{
					e.rejectDrop();
					return;
				}
				int da = e.getDropAction();
				int sa = e.getSourceActions();

				// Rejects drops whose source offers neither copy nor move.
				if((sa & list.acceptableActions) == 0)
				{
					e.rejectDrop();
					return;
				}

				Object data = null;
				try
				{
					// The drop must be accepted before getTransferData may be called.
					e.acceptDrop(list.acceptableActions);
					data = e.getTransferable().getTransferData(
						chosen);
					// A null payload is routed to the RuntimeException handler below, so it is
					// reported like any other failed transfer.
					if(data == null) throw new NullPointerException();
				}
			  	catch(RuntimeException ex)
			  	{
					LOG.warning(ex.getMessage(), ex);
					e.dropComplete(false);
					return;
			  	}
				catch(UnsupportedFlavorException ex)
				{
					LOG.warning(ex.getMessage(), ex);
					e.dropComplete(false);
					return;
				}
				catch(IOException ex)
				{
					LOG.warning(ex.getMessage(), ex);
					e.dropComplete(false);
					return;
				}
				if(data instanceof String)
				{
					// do nothing
					String s = (String)data;
				}
				else if(data instanceof Rockhopper)
				{

						Rockhopper s = (Rockhopper)data;
						int mode = s.listId;
						// doAdd and doRemove return early when their buttons are disabled, so a
						// drop obeys the same rules as the buttons; doMove does nothing unless
						// isMovePossible accepts the row.
						if(DndList.this.dndMode == 1 && mode == 0) doAdd(destList.currentDropRow);
						if(DndList.this.dndMode == 0 && mode == 1) doRemove();
						if(DndList.this.dndMode == 1 && mode == 1) doMove(destList.currentDropRow);
				}
				else
				{
					e.dropComplete(false);
					return;
				}
				e.dropComplete(true);
			}
		}
	}

	/**
	 * Set to STATUS_OK by the OK button and to STATUS_CANCEL by onEscape.
	 */
	private int status = STATUS_OK;


	/**
	 * Builds a column model over the table's model and a default controller around both, then
	 * continues with the shared initializer.
	 */
	private void init(JTable table)
	{
		DefaultColumnModel tm = new DefaultColumnModel(table.getModel());
		tableController = new DefaultTableController(table, tm);
		init(tm, tableController);
	}

	/**
	 * Reloads the selected columns from the table controller.
	 */
	public void refresh()
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				sourceList.requestFocus();
			}
		});
		destModel.init(tableController.getColumnLayout());
	}


	/**
	 * Assigned once in init and read by the listeners and helpers below.
	 */
	ColumnModel columnModel = null;
	DndList destList = null;
	DndList sourceList = null;
	AvailableColumnsListModel sourceModel = null;
	JScrollPane sourceScroll = null;
	JScrollPane destScroll = null;
	JButton removeButton = null;
	JButton moveUpButton = null;
	JButton moveDownButton = null;
	JButton addButton = null;
	JButton ok = null;
	
		
	/**
	 * Builds the buttons, both list models, both lists, a shared renderer, the listeners and the
	 * layout. destModel must exist before sourceModel because the left model is constructed from
	 * it. The final updateButtonStatus call sets the initial enabled states.
	 */
	private void init(ColumnModel cm, TableController tc)
	{
		this.columnModel = cm;
		this.tableController = tc;
		
		ok = addButtonToPanel(
			new BabelMessage("com.sap.aii.utilxi.swing.toolkit.table.columns.rb_all.BTN_OK"));
		JButton reset = addButtonToPanel(
			new BabelMessage("com.sap.aii.utilxi.swing.toolkit.table.columns.rb_all.BTN_RESET"));
		// This button is wired to onEscape near the end of this method.
		JButton cancel = addSpecialButton(3);
		
		moveUpButton = Guitilities.createButton();
		moveUpButton.setText(BabelMessage.createString("com.sap.aii.utilxi.swing.toolkit.table.columns.rb_all.BTN_MOVEUP"));
		
		moveDownButton = Guitilities.createButton();
		moveDownButton.setText(BabelMessage.createString("com.sap.aii.utilxi.swing.toolkit.table.columns.rb_all.BTN_MOVEDOWN"));
		
		// Stay disabled until updateButtonStatus finds a movable selection in the right list.
		moveUpButton.setEnabled(false);
		moveDownButton.setEnabled(false);
		
		addButton = Guitilities.createButton();
		addButton.setText(BabelMessage.createString("com.sap.aii.utilxi.swing.toolkit.table.columns.rb_all.BTN_ADD"));
    addButton.setIcon(ToolkitIcons.COLUMN_RIGHT);
    addButton.setHorizontalTextPosition(SwingConstants.LEFT);
		// All four side buttons share a width of 100 and the add button's preferred height, so
		// they line up in the grid.
		Dimension buttonDimension = new Dimension(100, addButton.getPreferredSize().height);
		addButton.setMinimumSize(buttonDimension);
		addButton.setPreferredSize(buttonDimension);

		removeButton = Guitilities.createButton();
		removeButton.setText(BabelMessage.createString("com.sap.aii.utilxi.swing.toolkit.table.columns.rb_all.BTN_REMOVE"));
    removeButton.setIcon(ToolkitIcons.COLUMN_LEFT);
		removeButton.setMinimumSize(buttonDimension);
		removeButton.setPreferredSize(buttonDimension);
		removeButton.setEnabled(false);

		moveUpButton.setMinimumSize(buttonDimension);
		moveUpButton.setPreferredSize(buttonDimension);

		moveDownButton.setMinimumSize(buttonDimension);
		moveDownButton.setPreferredSize(buttonDimension);

		destModel = new SelectedColumnsListModel(columnModel, tableController.getColumnLayout());
		sourceModel = new AvailableColumnsListModel(columnModel, destModel);
		// Mode 0 marks the left list as a drag source whose drops on the right list mean "add".
		sourceList = new DndList(0, sourceModel);


		// Draws a Column as a panel. A grouped column shows its group title on the left and its
		// own title in the centre, separated by a one-pixel matte line; an ungrouped column shows
		// only its title. Required columns are marked through Guitilities.makeRequired. One panel
		// and its labels are reused for every cell, and any value that is not a Column falls back
		// to the default renderer.
		class TableListCellRenderer extends DefaultListCellRenderer 
		{


			ColumnModel model = null;

			private JPanel panel;
			private JLabel columnLabel;
			private JLabel groupLabel;
			public TableListCellRenderer(ColumnModel model)
			{
				this.model = model;
				panel = new JPanel(new BorderLayout());
				groupLabel = new JLabel();
				columnLabel = new JLabel();
				panel.setOpaque(true);
				columnLabel.setOpaque(false);
				groupLabel.setOpaque(false);
			}
      
			public Component getListCellRendererComponent( 
                  JList list, 
                  Object value, 
                  int index, 
                  boolean isSelected, 
                  boolean cellHasFocus
                  )
                  {

        if(value instanceof Column)
        {

					String v = ((Column)value).getTitle()+" ";
					Column view = (Column)value;

					// The panel is shared across cells, so the previous cell's labels must be
					// removed before adding new ones.
					panel.removeAll();
					if(view.getParent() != null)
					{
            if (view.isRequired())
            {
              columnLabel.setText("&nbsp;"+v);
              Guitilities.makeRequired(columnLabel);
            }
            else
              columnLabel.setText( " "+v);

						columnLabel.setBorder(BorderFactory.createMatteBorder(0, 1, 0, 0, ColorFactory.getColor(8)));
						panel.add(columnLabel, BorderLayout.CENTER);
						String group = view.getParent().getTitle()+" ";
						groupLabel.setText(group);
						panel.add(groupLabel, BorderLayout.WEST);
					}
					else
					{
						columnLabel.setText(v);
						columnLabel.setBorder(null);
						if (view.isRequired()) Guitilities.makeRequired(columnLabel);
						panel.add(columnLabel, BorderLayout.CENTER);
					}
					Color bg = null;
					Color fg = null;

					if (isSelected) {
						bg = list.getSelectionBackground();
						fg = list.getSelectionForeground();
					}
					else 
					{
						bg = list.getBackground();
						fg = list.getForeground();
					}
					
					if (isSelected) 
					{
						bg = ColorFactory.getColor(21);
						fg = ColorFactory.getColor(22);
					}
					else
					{
          	bg = ColorFactory.getColor(23);
						fg = ColorFactory.getColor(24);
					}
					panel.setBackground(bg);
					panel.setForeground(fg);


					columnLabel.setForeground(fg);
					groupLabel.setForeground(fg);

					panel.setEnabled(list.isEnabled());
					panel.setFont(list.getFont());

					columnLabel.setEnabled(list.isEnabled());
					columnLabel.setFont(list.getFont());

					groupLabel.setEnabled(list.isEnabled());
					groupLabel.setFont(list.getFont());

					// Set the renderer border.
					Border focusBorder = BorderFactory.createCompoundBorder(
						null, 
						UIManager.getBorder("Component.cellFocusBorder"));
					panel.setBorder(cellHasFocus ? focusBorder : noFocusBorder);

					

					// Builds an accessible name of group title, column title and a "required"
					// note, so screen readers get the same information as the visual layout.
					String accName = view.getTitle();
          if(view.getParent() != null) accName = view.getParent().getTitle()+" "+view.getTitle();
          if (view.isRequired())
            accName = accName+" "+BabelMessage.createString("com.sap.aii.utilxi.swing.toolkit.table.columns.rb_all.Q_COLUMN_REQ");

          panel.getAccessibleContext().setAccessibleName(accName);
          panel.getAccessibleContext().setAccessibleDescription(accName);

					return panel;

                  }
                  else
                  {
                  	return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                  }
			}


		}
		
		
		// One renderer instance serves both lists, which is possible because it keeps no per-list
		// state.
		TableListCellRenderer rend = new TableListCellRenderer(columnModel);
		sourceList.setCellRenderer(rend);
		// The fixed height of 19 also sets the height of the focus border that DndList.paint draws
		// for an empty list.
		sourceList.setFixedCellHeight(19);
		sourceList.setSelectedIndex(0);
		sourceList.getSelectionModel().setSelectionMode( ListSelectionModel.MULTIPLE_INTERVAL_SELECTION );

		// Recomputes the buttons after any change to the right list's model.
		ListDataListener udl = new ListDataListener()
		{
			public void intervalAdded(ListDataEvent e)
			{
				updateButtonStatus();
			}
			public void intervalRemoved(ListDataEvent e)
			{
				updateButtonStatus();
			}
			public void contentsChanged(ListDataEvent e)
			{
				updateButtonStatus();
			}
		};


		// Mode 1 marks the right list; drops from mode 0 add columns, and drops from itself
		// reorder them.
		destList = new DndList(1, destModel);
		destList.setFixedCellHeight(19);

		sourceScroll = Guitilities.createScrollPane(sourceList, 20, 30);
		destScroll = Guitilities.createScrollPane(destList, 20, 30);

		// Both lists get the same fixed 212 by 212 size so the dialog is symmetrical.
		sourceScroll.setPreferredSize(new Dimension(212, 212));
		sourceScroll.setMinimumSize(new Dimension(212, 212));

		destScroll.setPreferredSize(new Dimension(212, 212));
		destScroll.setMinimumSize(new Dimension(212, 212));

		destList.getSelectionModel().setSelectionMode(
			ListSelectionModel.MULTIPLE_INTERVAL_SELECTION );

		destList.setCellRenderer(rend);

		destModel.addListDataListener(udl);

		// A double-click goes through the add button and only fires when it is enabled, so the
		// same rules apply as for a click.
		sourceList.addMouseListener(new MouseListener()
    {
      public void mouseClicked(MouseEvent e)
      {
        if(e.getClickCount() == 2)
        {
          if(addButton.isEnabled())
            addButton.doClick();
        }
      };
      public void mousePressed(MouseEvent e){};
      public void mouseReleased(MouseEvent e){};
      public void mouseEntered(MouseEvent e){};
      public void mouseExited(MouseEvent e){};
    });
    // A double-click removes through the remove button, and only while the button is enabled (for
    // example, not when a required column is selected).
    destList.addMouseListener(new MouseListener()
    {
      public void mouseClicked(MouseEvent e)
      {
        if(e.getClickCount() == 2)
        {
          if(removeButton.isEnabled())
            removeButton.doClick();
        }
      };
      public void mousePressed(MouseEvent e){};
      public void mouseReleased(MouseEvent e){};
      public void mouseEntered(MouseEvent e){};
      public void mouseExited(MouseEvent e){};
    });

		// Disables OK while the right list is empty, so an empty layout can never be confirmed.
		destList.getModel().addListDataListener(new ListDataListener()
		{
			public void intervalAdded(ListDataEvent e) {updateButtons();};
			public void intervalRemoved(ListDataEvent e) {updateButtons();};
			public void contentsChanged(ListDataEvent e) {updateButtons();};
			void updateButtons()
			{
				if(destModel.getSize() > 0)
				{
					ok.setEnabled(true);
				}
				else
				{
					ok.setEnabled(false);
				}
					
			}
		});
		destList.addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				updateButtonStatus();
			}
		});

		// getSelectedIndex returns -1 when nothing is selected, which disables add.
		sourceList.addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				addButton.setEnabled(sourceList.getSelectedIndex() >= 0 && sourceList.getSelectedIndex() < sourceList.getModel().getSize());
			}
		});

		// The default insertion point is the end of the right list; if the right list has a
		// selection, the point is just after its last selected row. For example, with rows 2 and 3
		// selected, pos is 4.
		addButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if(!addButton.isEnabled()) return;

				int pos = destModel.getSize();

				int d[] = destList.getSelectedIndices();

				if(d.length != 0)
				{
					pos = d[d.length-1]+1;
				}

				doAdd(pos);
			}
		});

		removeButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if(!removeButton.isEnabled()) return;
				doRemove();
			}
		});

		moveUpButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				doMoveUp();
			}
		});

		moveDownButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				doMoveDown();
			}
		});

		// Three-column grid: left list, add and remove buttons, right list. Row 0 holds the
		// labels, row 1 the lists, and row 2 the move buttons beneath the right list.
		JPanel listPanel = new JPanel(new GridBagLayout());

		int row = 0;
		JLabel srcLabel = Guitilities.createLabel(BabelMessage.createString("com.sap.aii.utilxi.swing.toolkit.table.columns.rb_all.T_AVAILABLE"));
		srcLabel.setFont(srcLabel.getFont().deriveFont(Font.BOLD));
		srcLabel.setLabelFor(sourceList);
		JLabel dstLabel = Guitilities.createLabel(BabelMessage.createString("com.sap.aii.utilxi.swing.toolkit.table.columns.rb_all.T_SELECTED"));
		dstLabel.setFont(dstLabel.getFont().deriveFont(Font.BOLD));
		dstLabel.setLabelFor(destList);

		listPanel.add(srcLabel, new GridBagConstraints(0,row,1,1,0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 6, 6, 0), 0, 0));
		listPanel.add(dstLabel, new GridBagConstraints(2,row,1,1,0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 6, 0), 0, 0));

		row++;
		listPanel.add(sourceScroll, new GridBagConstraints(0, row,1,1,0.0, 0.0,GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 6, 0, 0), 0, 0));

		JPanel dummy1 = new JPanel(new GridBagLayout());
		dummy1.add(addButton, new GridBagConstraints(0,0,1,1,0.0, 0.0, GridBagConstraints.NORTH, 
			GridBagConstraints.NONE, new Insets(12, 12, 12, 12), 0, 0));

		dummy1.add(removeButton, new GridBagConstraints(0,1,1,1,0.0, 0.0, GridBagConstraints.NORTH, 
			GridBagConstraints.NONE, new Insets(12, 12, 12, 12), 0, 0));

		// A vertical weight of 1.0 gives the middle column the extra height, so the add and remove
		// buttons stay at the top of their cell.
		listPanel.add(dummy1, new GridBagConstraints(1,row,1,1,0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		listPanel.add(destScroll, new GridBagConstraints(2, row,1,1,0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));

		row++;
		JPanel dummy2 = new JPanel(new GridBagLayout());
		dummy2.add(moveUpButton, new GridBagConstraints(0,0,1,1,0.0, 0.0, GridBagConstraints.WEST, 
			GridBagConstraints.NONE, new Insets(12, 0, 0, 12), 0, 0));

	    dummy2.add(moveDownButton, new GridBagConstraints(1,0,1,1,0.0, 0.0, GridBagConstraints.WEST, 
			GridBagConstraints.NONE, new Insets(12, 0, 0, 0), 0, 0));

		listPanel.add(dummy2, new GridBagConstraints(2, row,1,1,0.0, 0.0, GridBagConstraints.WEST, 
			GridBagConstraints.NONE, new Insets(0, 0, 6, 0), 0, 0));

		row++;
		srcLabel.setLabelFor(sourceList);
		dstLabel.setLabelFor(destList);
    
    // Accessible names and descriptions reuse each button's visible text.
    addButton.getAccessibleContext().setAccessibleName(BabelMessage.createString("com.sap.aii.utilxi.swing.toolkit.table.columns.rb_all.BTN_ADD"));
    addButton.getAccessibleContext().setAccessibleDescription(BabelMessage.createString("com.sap.aii.utilxi.swing.toolkit.table.columns.rb_all.BTN_ADD"));
    removeButton.getAccessibleContext().setAccessibleName(BabelMessage.createString("com.sap.aii.utilxi.swing.toolkit.table.columns.rb_all.BTN_REMOVE"));
    removeButton.getAccessibleContext().setAccessibleDescription(BabelMessage.createString("com.sap.aii.utilxi.swing.toolkit.table.columns.rb_all.BTN_REMOVE"));

    moveUpButton.getAccessibleContext().setAccessibleName(BabelMessage.createString("com.sap.aii.utilxi.swing.toolkit.table.columns.rb_all.BTN_MOVEUP"));
    moveUpButton.getAccessibleContext().setAccessibleDescription(BabelMessage.createString("com.sap.aii.utilxi.swing.toolkit.table.columns.rb_all.BTN_MOVEUP"));

    moveDownButton.getAccessibleContext().setAccessibleName(BabelMessage.createString("com.sap.aii.utilxi.swing.toolkit.table.columns.rb_all.BTN_MOVEDOWN"));
    moveDownButton.getAccessibleContext().setAccessibleDescription(BabelMessage.createString("com.sap.aii.utilxi.swing.toolkit.table.columns.rb_all.BTN_MOVEDOWN"));
    reset.getAccessibleContext().setAccessibleName(BabelMessage.createString("com.sap.aii.utilxi.swing.toolkit.table.columns.rb_all.BTN_RESET"));
    reset.getAccessibleContext().setAccessibleDescription(BabelMessage.createString("com.sap.aii.utilxi.swing.toolkit.table.columns.rb_all.BTN_RESET"));

    ok.getAccessibleContext().setAccessibleName(BabelMessage.createString("com.sap.aii.utilxi.swing.toolkit.table.columns.rb_all.BTN_OK"));
    ok.getAccessibleContext().setAccessibleDescription(BabelMessage.createString("com.sap.aii.utilxi.swing.toolkit.table.columns.rb_all.BTN_OK"));


    getContentPanel().setLayout(new BorderLayout());
    getContentPanel().add(listPanel, BorderLayout.CENTER);
		Guitilities.packAndCenterDialog(this);

    // INITIALIZE BUTTON EVENT LISTENERS
    reset.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
      	if(tableController != null)
      	{
					int size  = destModel.getSize();
					destList.clearSelection();
					for(int i = 0; i < size; i++) destModel.remove(0);
					Column[] cols = tableController.getDefaultColumnLayout();
					for(int i = 0; i < cols.length; i++) destModel.add(cols[i].getColumnId());
					destList.clearSelection();
		  	}
		  	// Only disables add when nothing is left to add; enabling is left to the left list's
		  	// selection listener.
		  	if(sourceList.getModel().getSize() == 0) addButton.setEnabled(false);
		  }
    });

    // Records success, pushes the right list's order to the controller when one exists, and hides
    // the dialog.
    ok.addActionListener(new ActionListener()
    {
            public void actionPerformed(ActionEvent e)
            {
            	status = STATUS_OK;
				if(tableController != null) tableController.setColumnLayout(getColumnLayout());
				setVisible(false);
            }
    });

    cancel.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
				onEscape();
      }
    });
		
		updateButtonStatus();
		
	}

	/**
	 * Stand-alone demo that shows a four-column table in a split pane; it does not open the
	 * dialog.
	 */
	public static void main2(String[] args)
	{

		Guitilities.setLookAndFeel();
		final JFrame frame = new JFrame();

	    JPanel contentPane = (JPanel)frame.getContentPane();
		contentPane.setLayout(new BorderLayout());
		TableModel model = new DefaultTableModel(
				new Object[][]{{"1", "2", "3", "4"}},
				new Object[]{"c1", "c2", "c3", "c4"});
		JTable table = new JTable(model);
		JPanel p = new JPanel(new BorderLayout());
		p.setMaximumSize(new Dimension(10, 10));
		JTextField f = new JTextField("ddd");
		f.setEditable(false);
		p.add(f, BorderLayout.NORTH);

		final JScrollPane spane = new JScrollPane(table);
		spane.setPreferredSize(new Dimension(50, 50));
		final JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, spane, p);
		contentPane.add(splitPane, BorderLayout.CENTER);
		frame.pack();

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frameSize = frame.getSize();
		if (frameSize.height > screenSize.height) frameSize.height = screenSize.height;
		if (frameSize.width > screenSize.width) frameSize.width = screenSize.width;
		frame.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
		frame.setVisible(true);

	}
	

	/**
	 * Stand-alone demo: a button opens the dialog, modally, on a four-column table whose column
	 * model reports no required columns. A third tab is added later through invokeLater.
	 */
	public static void main(String[] args)
	{

		Guitilities.setLookAndFeel();
		final JFrame frame = new JFrame();

	    JPanel contentPane = (JPanel)frame.getContentPane();
		contentPane.setLayout(new BorderLayout());
		TableModel model = new DefaultTableModel(
				new Object[][]{{"1", "2", "3", "4"}},
				new Object[]{"c1", "c2", "c3", "c4"});
		JTable table = new JTable(model);
		final ColumnModel cmodel = new DefaultColumnModel(model)
		{
			public boolean isColumnRequired(int c)
			{
				return false;
			}
		};
		final TableController tc = new DefaultTableController(table, cmodel);

		JButton btn = Guitilities.createButton();
		btn.setText("Customize");

		btn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ev)
			{
				ColumnsDialog dlg = new ColumnsDialog(frame, true, cmodel, tc);
				dlg.show();
			}
		});

		JPanel p = new JPanel(new BorderLayout());
		p.add(btn, BorderLayout.CENTER);
        p.setMaximumSize(new Dimension(10, 10));

		JTextField f = new JTextField("ddd");
		f.setEditable(false);
		p.add(f, BorderLayout.NORTH);
        

		JScrollPane spane = new JScrollPane(table);
        spane.setPreferredSize(new Dimension(100, 100));
		final JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, spane, p);
        splitPane.setResizeWeight(.4);
        
        final JTabbedPane tpane = new JTabbedPane();
        tpane.addTab("pane1", splitPane);
        JPanel second = new JPanel(new BorderLayout());
        JList list = new JList(new Object[]{"item1", "item2", "item 3", "item 256"});
        second.add(list, BorderLayout.CENTER);
        tpane.addTab("pane2", second);
        tpane.setSelectedIndex(1);
        SwingUtilities.invokeLater(new Runnable()
        {
        	public void run()
        	{
        		tpane.addTab("pane3", new JLabel("f"));
        	}
        });
		contentPane.add(tpane, BorderLayout.CENTER);
        contentPane.add(p, BorderLayout.SOUTH);
		frame.pack();

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frameSize = frame.getSize();
		if (frameSize.height > screenSize.height) frameSize.height = screenSize.height;
		if (frameSize.width > screenSize.width) frameSize.width = screenSize.width;
		frame.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
		frame.setVisible(true);

	}

	/**
	 * While true, updateButtonStatus returns at once; multi-step edits set it so the listeners
	 * fired by each intermediate model change do not evaluate half-finished states.
	 */
	private  boolean NO_UPDATE = false;
	/**
	 * Remove is enabled only if the right list has a selection, every selected index is in range,
	 * and no selected column is required. Move up is enabled if any insertion point above the
	 * selection passes isMovePossible. Move down scans from maxSel+2, because maxSel+1 would leave
	 * the block in place, up to the list size. For example, with 5 rows and rows 1 and 2 selected,
	 * up tries 0 and down tries 4 and 5.
	 */
	public void updateButtonStatus()
	{
		if(NO_UPDATE) return;

		if(destModel.getSize() > 0)
		{
			int s[] = destList.getSelectedIndices();
			boolean canRemove = s.length > 0;

			if(canRemove)
			{
				for(int i = 0; i < s.length; i++)
				{
					if(s[i] >= destList.getModel().getSize())
					{
						canRemove = false;
					}
					else if(destList.getSelectedIndices()[i] <= destList.getModel().getSize()-1)
					{
						Object o = destList.getSelectedValues()[i];
						Column col = (Column)o;
						if (col.isRequired()) canRemove = false;
					}
				}
			}
			removeButton.setEnabled(canRemove);

			boolean moveUp = false;
			boolean moveDown = false;

			if(s.length > 0)
			{
				int minSel = s[0];
				int maxSel = s[s.length-1];

				for(int i = minSel-1; i >= 0; i--)
				{
					if(isMovePossible(i, s))
					{
						moveUp = true;
						break;
					}
				}

				for(int i = maxSel+2; i <= destList.getModel().getSize(); i++)
				{
					if(isMovePossible(i, s))
					{
						moveDown = true;
						break;
					}
				}
		    }
			moveUpButton.setEnabled(moveUp);
			moveDownButton.setEnabled(moveDown);
         }
         else
         {
         	removeButton.setEnabled(false);
			moveUpButton.setEnabled(false);
			moveDownButton.setEnabled(false);
         }

         // Add is only ever disabled here; the left list's selection listener enables it again.
         if(sourceList.getModel().getSize() == 0) addButton.setEnabled(false);
	}

	/**
	 * Moves the contiguous selected block to insertion index pos, where pos is the gap before row
	 * pos or the list size for the end. For downward moves the target is reduced by the block
	 * length, because the block no longer occupies the rows before pos. For example, with 6 rows,
	 * s = [1,2] and pos 5, move is called with (1, 2, 3) and the new selection is [3,4]; moving up
	 * to pos 0 gives move(1, 2, 0) and selection [0,1].
	 */
	private void doMove(int pos)
	{
		int[] s = destList.getSelectedIndices();

		boolean moveUp = false;
		int moveUpId = -1;
		boolean moveDown = false;
		int moveDownId = -1;

		int minSel = s[0];
		int maxSel = s[s.length-1];

		if(isMovePossible(pos, s))
		{
			if(pos < minSel)
			{
				moveUp = true;
				moveUpId = pos;
			}
			else
			{
				moveDown = true;
				moveDownId = pos;
			}
		}

		if(moveDown)
		{
			destModel.move(s[0], s.length, moveDownId-s.length);

			int delta = moveDownId-s.length - s[0];

			for(int i = 0; i < s.length; i++)
			{
				s[i] = s[i] + delta;
			}
			destList.setSelectedIndices(s);
			syncScrollPane(destList, destScroll);
		}

		if(moveUp)
		{
			destModel.move(s[0], s.length, moveUpId);

			int delta = moveUpId - s[0];

			for(int i = 0; i < s.length; i++)
			{
				s[i] = s[i] + delta;
			}
			destList.setSelectedIndices(s);
			syncScrollPane(destList, destScroll);
		}
	}

	/**
	 * Picks the nearest valid insertion point below the selection. For example, with 5 ungrouped
	 * rows and s = [1,2], i = 4 is accepted, move is called with (1, 2, 2), delta is 1, and the
	 * selection becomes [2,3], which is one row down.
	 */
	private void doMoveDown()
	{
		int[] s = destList.getSelectedIndices();
		boolean moveDown = false;
		int moveDownId = -1;

		int minSel = s[0];
		int maxSel = s[s.length-1];

		for(int i = maxSel+2; i <= destList.getModel().getSize(); i++)
		{
			if(isMovePossible(i, s))
			{
				moveDown = true;
				moveDownId = i;
				break;
			}
		}

		if(moveDown)
		{
			// Button updates are held back during the move and selection change, then recomputed
			// once through startUpdatingButtons.
			stopUpdatingButtons();
			destModel.move(s[0], s.length, moveDownId-s.length);

			int delta = moveDownId-s.length - s[0];

			for(int i = 0; i < s.length; i++)
			{
				s[i] = s[i] + delta;
			}
			destList.setSelectedIndices(s);
			NO_UPDATE = false;
			startUpdatingButtons();
		    syncScrollPane(destList, destScroll);
		}
	}

	/**
	 * Picks the nearest valid insertion point above the selection. For example, with s = [1,2] and
	 * no groups, i = 0 is accepted, giving move(1, 2, 0) and the new selection [0,1].
	 */
	private void doMoveUp()
	{
		int[] s = destList.getSelectedIndices();
		boolean moveUp = false;
		int moveUpId = -1;

		int minSel = s[0];
		int maxSel = s[s.length-1];

		for(int i = minSel-1; i >= 0; i--)
		{
			if(isMovePossible(i, s))
			{
				moveUp = true;
				moveUpId = i;
				break;
			}
		}

		if(moveUp)
		{
			stopUpdatingButtons();
			destModel.move(s[0], s.length, moveUpId);

			int delta = moveUpId - s[0];

			for(int i = 0; i < s.length; i++)
			{
				s[i] = s[i] + delta;
			}
			destList.setSelectedIndices(s);
			startUpdatingButtons();
			syncScrollPane(destList, destScroll);
		}
	}

	private void stopUpdatingButtons()
	{
		NO_UPDATE = true;
	}

	/**
	 * Clearing the flag alone would leave stale states, so the buttons are recomputed right away.
	 */
	private void startUpdatingButtons()
	{
		NO_UPDATE = false;
		updateButtonStatus();
	}

	/**
	 * Removes every selected column from the right list. The Column objects are collected first,
	 * and each one is then removed at its current index, found by id, because each removal shifts
	 * the later indices.
	 */
	private void doRemove()
	{
		if(!(removeButton.isEnabled() && destList.getSelectedIndex() >= 0)) return;
		stopUpdatingButtons();

		int s[] = destList.getSelectedIndices();
		Column[] tc = new Column[s.length];
		for(int i = 0; i < s.length; i++) tc[i] = (Column)destModel.getElementAt(s[i]);


		for(int i = 0; i < s.length; i++)
		{
			destModel.remove(destModel.getIndexOf(tc[i].getColumnId()));
		}
		// Re-selects the row at the last removed index, clamped to the new last row. For example,
		// removing rows 3 and 4 from 5 leaves 3 rows, so row 2 is selected; if the list becomes
		// empty, the selection is cleared.
		int m = s[s.length-1];
		m = m >= destModel.getSize() ? destModel.getSize()-1 : m;
		if(m >= 0)
		{
			destList.setSelectedIndex(m);
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					removeButton.requestFocus();
				}
			});
		}
		else
		{
			destList.clearSelection();
		}
		// Selects the first removed column in the left list by id and scrolls to it, so the user
		// sees where it went.
		int l[] = new int[1];
		l[0] = sourceModel.getIndexOf(tc[0].getColumnId());
		sourceList.setSelectedIndices(l);
		syncScrollPane(sourceList, sourceScroll);

		startUpdatingButtons();
	}

	/**
	 * Inserts every selected available column into the right list. It scans from defPos to the end
	 * for the first insertion point isAddPossible accepts and places the whole block there in
	 * selection order. The columns are captured before inserting because the left list's indices
	 * can change once the right list grows.
	 */
	private void doAdd(int defPos)
	{
		if(!addButton.isEnabled()) return;
		if(sourceList.getSelectedIndex() < 0) return;

		int[] s = sourceList.getSelectedIndices();
		int[] selection = new int[s.length];
		int pos = defPos;
		Column[] tc = new Column[s.length];
		for(int i = 0; i < s.length; i++) tc[i] = (Column)sourceModel.getElementAt(s[i]);
		boolean added = false;
		for(int i = pos; i < destModel.getSize()+1; i++)
		{
			if(isAddPossible(i, s))
			{
				added = true;
				int p = i;
				for(int k = 0; k < s.length; k++)
				{
					destModel.add(p, tc[k].getColumnId());
					// Despite its name, this array holds column ids; they are turned back into row
					// indices after all inserts.
					selection[k] = tc[k].getColumnId();
					p++;
				}
				break;
			}
		}

		// if we couldn't find a proper place for the column, add it to the end or next to its group.
		if (!added)
		{
			// Fallback when no single spot fits the whole block: each column is placed
			// individually, either beside its group or at the end.
			for (int i = 0; i < s.length; i++)
			{
				pos = getPossiblePositionForAdd(tc[i]);
				destModel.add(pos, tc[i].getColumnId());
				selection[i] = tc[i].getColumnId();
			}
		}

		int newSel[] = new int[s.length];
		for(int i = 0; i < s.length; i++)
		{
			newSel[i] = destModel.getIndexOf(selection[i]);
		}
		destList.setSelectedIndices(newSel);

		syncScrollPane(sourceList, sourceScroll);
		syncScrollPane(destList, destScroll);

		if(sourceModel.getSize() == 0)
		{
			sourceList.clearSelection();
			return;
		}

		// Re-selects the left list at the last previously selected index, clamped to its current
		// size. For example, a last index of 5 in a list that now has 4 entries selects row 3.
		int m = s[s.length-1];
		int n = m >= sourceModel.getSize() ? sourceModel.getSize()-1 : m;
		sourceList.setSelectedIndex(n);
	}

	/**
	 * Decides whether the selected available columns may be inserted as one block at pos. They
	 * must all share the first column's group, or all have none; a mixed selection is always
	 * refused. A grouped block is refused if its group already appears in the right list anywhere
	 * other than rows pos-1 and pos. When the right list has a selection, a pos that falls inside
	 * a group is allowed only if that group is the block's own.
	 */
	private boolean isAddPossible(int pos, int[] s)
	{
		Column[] tc = new Column[s.length];
		Group group = null;
		boolean onlyOneGroup = true;
		for(int i = 0; i < s.length; i++)
		{
			tc[i] = (Column)sourceModel.getElementAt(s[i]);
			Group grp = tc[i].getParent();
			if(i == 0) group  = grp;
			// This condition leaves onlyOneGroup true when both groups are null, or when they are
			// equal and non-null; any other pairing clears it.
			if((grp != null || group != null) && (group == null || !group.equals(grp))) onlyOneGroup = false;
		}
		boolean insideGroup = false;
		int[] d = destList.getSelectedIndices();

		if(d.length != 0)
		{
			insideGroup = insideGroup(pos);
		}

		boolean groupsEquals = false;

		if(insideGroup && onlyOneGroup)
		{

			// insideGroup ensured that pos is a valid row whose column has a non-null group, so
			// grp2 can be dereferenced.
			Column col2 = (Column)destList.getModel().getElementAt(pos);
			Group grp2 = col2.getParent();

			Column col = tc[0];
			Group grp = col.getParent();

			if(grp2.equals(grp))
			{
				groupsEquals = true;
			}
		}

		boolean groupAlreadyExists = false;
		if(!groupsEquals && onlyOneGroup && group != null)
		{
			for(int i = 0; i < destModel.getSize(); i++)
			{
				// Rows pos-1 and pos are skipped, so a group that sits directly next to the
				// insertion point does not count as appearing elsewhere.
				if(i < pos-1 || i > pos)
				{
					Column col = (Column)destList.getModel().getElementAt(i);
					Group grp = col.getParent();
					if(group.equals(grp)) groupAlreadyExists = true;
				}
			}
		}

		if(onlyOneGroup && !groupAlreadyExists && (!insideGroup || (insideGroup && groupsEquals))) return true;

		return false;
	}

	/**
	 * Returns the list end for an ungrouped column. For a grouped one it returns the index of that
	 * group's last row found from the bottom, so the new column lands inside the group. For
	 * example, with [A, G1a, G1b, B] and a G1 column, it returns 2, giving [A, G1a, new, G1b, B].
	 */
	private int getPossiblePositionForAdd(Column col)
	{
		int pos = destModel.getSize();

		Group grp = col.getParent();
		if (grp != null)
		{
			// if the list contains the column's group, add the column
			// at the position of the group's last column
			for (int i = destModel.getSize() - 1; i >= 0; i--)
			{
				Column c = (Column)destList.getModel().getElementAt(i);
				Group g = c.getParent();
				if (grp.equals(g))
				{
					pos = i;
					break;
				}
			}
		}

		return pos;
	}

	/**
	 * Also used by the cancel button; it hides the dialog without calling the controller, so edits
	 * made in the lists are not applied.
	 */
	public void onEscape()
	{
		status = STATUS_CANCEL;
		setVisible(false);
	}





	/**
	 * True only when the first and last selected rows belong to the same non-null group.
	 */
	private boolean oneGroup(int []s)
	{
		int selMin = s[0];
		int selMax = s[s.length-1];

		Column firstCol = (Column)destList.getModel().getElementAt(selMin);
		Group firstG = firstCol.getParent();
		Column lastCol = (Column)destList.getModel().getElementAt(selMax);
		Group lastG = lastCol.getParent();

		if(firstG != null && lastG != null && firstG.equals(lastG)) return true;
		else return false;
	}

	/**
	 * True when neither end of the selection belongs to a group.
	 */
	private boolean noBorderGroups(int []s)
	{
		int selMin = s[0];
		int selMax = s[s.length-1];

		Column firstCol = (Column)destList.getModel().getElementAt(selMin);
		Group firstG = firstCol.getParent();
		Column lastCol = (Column)destList.getModel().getElementAt(selMax);
		Group lastG = lastCol.getParent();
		if(firstG == null && lastG == null) return true;
		else return false;
	}

	/**
	 * True when the selection does not start partway through a group: the first selected column is
	 * ungrouped, is at row 0, or the row above belongs to a different group or to none.
	 */
	private boolean headSelectedCompletely(int []s)
	{
		int selMin = s[0];
		int selMax = s[s.length-1];

		Column firstCol = (Column)destList.getModel().getElementAt(selMin);
		Group firstG = firstCol.getParent();
		Column lastCol = (Column)destList.getModel().getElementAt(selMax);
		Group lastG = lastCol.getParent();
		boolean headSelectedCompletely = false;
		if(firstG == null)
		{
			headSelectedCompletely = true;
		}
		else
		{
			if(selMin == 0)
			{
				headSelectedCompletely = true;
			}
			else
			{
				Column col = (Column)destList.getModel().getElementAt(selMin-1);
				Group grp = col.getParent();
				if(grp != null && firstG.equals(grp))	headSelectedCompletely = false;
		 		else headSelectedCompletely = true;
			}
		}
		return headSelectedCompletely;
	}

	/**
	 * Mirror of headSelectedCompletely for the bottom edge: true when the last selected column is
	 * ungrouped, is the last row, or the row below is outside its group.
	 */
	private boolean tailSelectedCompletely(int []s)
	{
		int selMin = s[0];
		int selMax = s[s.length-1];

		Column firstCol = (Column)destList.getModel().getElementAt(selMin);
		Group firstG = firstCol.getParent();
		Column lastCol = (Column)destList.getModel().getElementAt(selMax);
		Group lastG = lastCol.getParent();
		boolean tailSelectedCompletely = false;
		if(lastG == null)
		{
			tailSelectedCompletely = true;
		}
		else
		{
			if(selMax == destList.getModel().getSize()-1)
			{
				tailSelectedCompletely = true;
			}
			else
			{
				Column col = (Column)destList.getModel().getElementAt(selMax+1);
				Group grp = col.getParent();
				if(grp != null && lastG.equals(grp)) tailSelectedCompletely = false;
				else tailSelectedCompletely = true;
			}
		}
		return tailSelectedCompletely;
	}

	/**
	 * True when neither end of the selection cuts through a group.
	 */
	private boolean groupsSelectedCompletely(int []s)
	{
		boolean headSelectedCompletely = headSelectedCompletely(s);
		boolean tailSelectedCompletely = tailSelectedCompletely(s);
		boolean groupsSelectedCompletely = false;
		if(tailSelectedCompletely && headSelectedCompletely) groupsSelectedCompletely = true;
		return groupsSelectedCompletely;
	}

	/**
	 * Relies on getSelectedIndices returning ascending indices; an empty or single-element array
	 * counts as contiguous.
	 */
	private boolean isContinious(int [] s)
	{
		boolean isContinious = true;
		for(int i = 0; i < s.length-1; i++)
		{
			if(s[i] != s[i+1]-1)
			{
				isContinious = false;
				break;
			}
		}
		return isContinious;
	}

	/**
	 * Treats pos as the gap between rows pos-1 and pos; the gap is inside a group only when both
	 * neighbours share the same non-null group. For example, in [A, G1a, G1b], gap 2 is inside the
	 * group and gap 1 is not. The list ends never count.
	 */
	private boolean insideGroup(int pos)
	{
		if(pos == 0 || pos == destList.getModel().getSize()) return false;


		Column col = (Column)destList.getModel().getElementAt(pos-1);
		Group grp = col.getParent();

		Column col2 = (Column)destList.getModel().getElementAt(pos);
		Group grp2 = col2.getParent();

		if(grp2 == null) return false;

		if(grp2.equals(grp)) return true; // inside group

		return false;

	}

	/**
	 * Checks whether the contiguous selection s can be moved to insertion index pos. Gaps selMin
	 * through selMax+1 would leave the block in place and are refused. A selection with ungrouped
	 * ends, or one that covers whole groups at both ends, may go to any gap that is not inside a
	 * group. A selection that cuts into a group may only move within that group. For example, in
	 * [A, G1a, G1b, G1c, B] with s = [2], gaps 1 and 4 are allowed, while gap 5 is refused because
	 * row 4 is outside G1.
	 */
	private boolean isMovePossible(int pos, int[] s)
	{

		boolean res = false;
		if(s == null || s.length == 0) return false;
		if(!isContinious(s)) return false;

		int selMin = s[0]; // we selected it
		int selMax = s[s.length-1]; // we selected it

		if(selMin >= destList.getModel().getSize()) return false;
		if(selMax >= destList.getModel().getSize()) return false;

		Column firstCol = (Column)destList.getModel().getElementAt(selMin);
		Group firstG = firstCol.getParent(); // somewhere we selected it
		Column lastCol = (Column)destList.getModel().getElementAt(selMax);
		Group lastG = lastCol.getParent(); // somewhere we selected it

		if(pos < selMin)
		{
			// we move or left or up
			if(noBorderGroups(s))
			{
				res = true;
				// we dont crossed any border groups
				if(insideGroup(pos))
				{
					res = false;
				}
				return res;
			}
			if(groupsSelectedCompletely(s)) // if we selected groups fully
			{
				// we move not to group central column
				res = true;
				if(insideGroup(pos)) res = false; // its bad to move to central of Group
				return res;


			}
			else // if we selected groups not completely
			{
				// Row selMin-1 exists because pos is never negative and lies below selMin. In this
				// case the result depends only on the row directly above the selection, not on how
				// far up pos is.
				Column col = (Column)destList.getModel().getElementAt(selMin-1);
				Group grp = col.getParent();
				if(oneGroup(s) && firstG.equals(grp))
				{
					// we move inside
					res = true;
				}
                else
                    res = false;

			}
		}
		else if(pos > selMax+1)
		{
			// we move or right or down

			if(noBorderGroups(s))
			{
				// we dont crossed any border groups
				res = true;
				if(insideGroup(pos))
				{
					res = false;
				}
				return res;

			}

			if(groupsSelectedCompletely(s))
			{
				// we move not to group central column
				res = true;
				if(insideGroup(pos)) res = false;
				return res;
			}
			else // if we selected groups not completely
			{

				// Guards the lookup of row pos-1; the result then depends on whether that row is
				// still in the selection's group.
				if(pos <= destList.getModel().getSize())
				{
					Column col = (Column)destList.getModel().getElementAt(pos-1);
					Group grp = col.getParent();
					if(oneGroup(s) && lastG.equals(grp))
					{
						// we move inside
						res = true;
					}
                    else
                        res = false;
				}
                else
                    res = false;
			}
		}
		else
		{
			// Positions from selMin to selMax+1 leave the block where it is, so they are not
			// counted as a move.
			res = false;
		}
		return res;
	}

	private boolean[] getAvailableMovePositions(ActionEvent e)
	{
		int[] s = destList.getSelectedIndices();

		boolean isContinious = true;
		for(int i = 0; i < s.length-1; i++)
		{
			if(s[i] != s[i+1]-1)
			{
				isContinious = false;
				break;
			}
		}
		boolean moveUp = false;
		boolean moveDown = false;

		int selMin = s[0]; // we selected it
		int selMax = s[s.length-1]; // we selected it
		if(s.length > 0 && isContinious)
		{
			if(s[0] > 0) moveUp = true;
			if(s[s.length-1] < destModel.getSize()-1) moveDown = true;
		}

		boolean[] moves = new boolean[destList.getModel().getSize()+1];
		for(int i = 0; i < moves.length; i++) moves[i] = false;

		return moves;
	}
}
