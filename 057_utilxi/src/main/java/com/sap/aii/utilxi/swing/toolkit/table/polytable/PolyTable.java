package com.sap.aii.utilxi.swing.toolkit.table.polytable;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.framework.mtaction.IBToolButton;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.ModificationListener;
import com.sap.aii.utilxi.swing.toolkit.ModificationSupport;
import com.sap.aii.utilxi.swing.toolkit.UITableSettings;
import com.sap.aii.utilxi.swing.toolkit.memento.IMementoHandler;
import com.sap.aii.utilxi.swing.toolkit.memento.TableMementoHandler;
import com.sap.aii.utilxi.swing.toolkit.table.DefaultRenderer;
import com.sap.aii.utilxi.swing.toolkit.table.DfltBooleanRenderer;
import com.sap.aii.utilxi.swing.toolkit.table.DfltDateRenderer;
import com.sap.aii.utilxi.swing.toolkit.table.DfltDoubleRenderer;
import com.sap.aii.utilxi.swing.toolkit.table.DfltIconRenderer;
import com.sap.aii.utilxi.swing.toolkit.table.DfltNumberRenderer;
import com.sap.aii.utilxi.swing.toolkit.table.SelectionColumnTableModel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.DefaultCoordinatorAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.api.ITableCellEditor;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.api.TableCellEditorListener;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.editors.PtBooleanEditor;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.editors.PtGenericEditor;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.editors.PtNumberEditor;
import com.sap.aii.utilxi.swing.toolkit.treetable.AbstractCellEditor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.Autoscroll;
import java.awt.event.ContainerEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.Iterator;

import javax.accessibility.AccessibleContext;
import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.DefaultCellEditor;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * A JTable extension with special functionality
 * 
 */
public class PolyTable extends javax.swing.JTable
		implements com.sap.aii.utilxi.swing.toolkit.memento.IMementoHandler, java.awt.dnd.Autoscroll
{

	private static final long serialVersionUID = 42L;

	private static final String RB =
			"com.sap.aii.utilxi.swing.toolkit.table.polytable.rb_actions.";

	/**
	 * Property used to test if the table is editable
	 */
	public final static String EDITABLE_PROPERTY = "editable";

	/**
	 * Property used to test if execution context has changed
	 */
	public final static String EXECUTION_CONTEXT_PROPERTY = "exeContext";

	/**
	 * Property used to test if context menu has changed
	 */
	public final static String CONTEXT_MENU_PROPERTY = "context menu";

	/**
	 * Property used to test if tool bar has changed.
	 */
	public static final String TOOLBAR_PROPERTY = "toolbar";

	/**
	 * Property used to test if cell editor has changed.
	 */
	public static final String CELL_EDITOR_PROPERTY = "tableCellEditor";

	/**
	 * Property used to test if the row height of one row has changed.
	 */
	public static final String ROW_INDEX_HEIGHT_PROPERTY = "indexedRowHeight";

	/**
	 * Property used to test if the selection mode has changed.
	 */
	public static final String SELECTION_MODE_PROPERTY = "selectionMode";

	/**
	 * Constant to define unspecified row height for rows.
	 */
	public static final int DEFAULT_ROW_HEIGHT = 18;

	///////////////////////////////////////////////////////////////////////// Member Variables
	/**
	 * execution context
	 */
	protected IExecutionContext ectx = createDefaultExecutionContext();

	/**
	 * Table modification listeners
	 */
	protected transient ModificationSupport modSupport = new ModificationSupport();

	/**
	 * A editor data change listeners.
	 */
	protected transient TableCellEditorEventSupport editorEventSupport =
			new TableCellEditorEventSupport();

	/**
	 * color of the background for edit rows
	 */
	protected java.awt.Color editColor = UITableSettings.getEditableBackground();

	/**
	 * color of the background for read cell rows
	 */
	protected java.awt.Color displayColor = UITableSettings.getBackground();

	/**
	 * pupup menu
	 */
	protected javax.swing.JPopupMenu popup = new javax.swing.JPopupMenu();

	/**
	 * toolbar of the table
	 */
	protected javax.swing.JToolBar toolBar = Guitilities.createToolBar();

	/**
	 * is table is editable
	 */
	protected boolean isEditable = true;

	/**
	 * This MouseListener clears selection when clicked on the table header.
	 */
	protected transient ClearSelectionHandler clearSelectionHandler =
			new ClearSelectionHandler();

	/**
	 * Status of the context menu
	 */
	protected boolean contextMenuEnabled = true;

	/**
	 * Coordinator for all the agents for table.
	 */
	protected ICoordinatorAgent topLevelCoordinator;

	/**
	 * ToolTipCreator responsible for the display table cell values fully
	 */
	protected ITableToolTipCreator toolTipCreator;

	/**
	 * click count track when editors are started
	 */

	protected int clickCountToStartEditors = 1;

	/**
	 * Autoscroller
	 */
	protected Autoscroll autoScroller = new TableAutoscroller(this);

	/**
	 * A listener listening to all editors
	 */
	protected transient EditorDataListener editorDataListener =
			new EditorDataListener();

	/**
	 * A listener listening to current editor of the table
	 */
	protected transient EditorListener editorListener = new EditorListener();

	/**
	 * listeners maintained by the table itself, interested in model changes in a table cell
	 */
	protected EventListenerList tableModelListeners = new EventListenerList();

	/**
	 * Responsible for creating, restoring memento
	 */
	protected IMementoHandler mementoHandler;

	/**
	 * True if the table has to automatically arrange the columns
	 */
	private boolean rearrangeCols = true;

	/**
	 * Variable to specify the visibileRowCount of the table independently from the viewports
	 * dimensions.
	 */
	private int visibleRowCount = 0;

	private javax.swing.table.TableCellEditor oldEditor;

	/**
	 * Accessible listener for selection of Table
	 */
	private AccessiblePolyTableSelectionListener accessibilityListener;

	/**
	 * Constructor
	 */
	public PolyTable()
	{
		this(new DefaultTableModel(1, 1));
	}

	/**
	 * Constructor
	 * 
	 * @param model The TableModel
	 */
	public PolyTable(TableModel model)
	{
		super(model);
		initializeTable();
		setupTable();
		// The listener is added only after setupTable, so the editor changes during construction
		// are not reported to it.
		addPropertyChangeListener(CELL_EDITOR_PROPERTY, editorListener);
	}

	/**
	 * Constructor with option for choosing order of columns execution
	 * 
	 * @param model The TableModel
	 */

	public PolyTable(TableModel model, boolean reorderColumns)
	{
		super(model);
		// The flag has to be set before initializeTable, which applies it to the header's
		// reordering setting.
		rearrangeCols = reorderColumns;
		initializeTable();
		setupTable();
		addPropertyChangeListener(CELL_EDITOR_PROPERTY, editorListener);

	}

	/**
	 * Initializes member variables. May be used later also for slightly changing the behaviour of
	 * the table or the cell editors when the model changes.
	 */
	protected void initializeTable()
	{
		// All default editors get the table's click count before they can be used.
		configureEditors(clickCountToStartEditors);
		setBackground(isEditable() ? editColor : displayColor);
		setAutoscrolls(true);
		getTableHeader().setReorderingAllowed(rearrangeCols);
		setRowHeight(DEFAULT_ROW_HEIGHT);
		setRowSelectionAllowed(true);
		setColumnSelectionAllowed(false);
		ListSelectionModel lsm = getSelectionModel();
		lsm.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		///////////////////////////////////////////////////////////////////////
		// Accessible Selection listener for this table
		// keep initialisation after the filling of this methods
		///////////////////////////////////////////////////////////////////////
		createAccessibleSelectionListener();
		lsm.addListSelectionListener(accessibilityListener);
		getColumnModel().getSelectionModel().addListSelectionListener(accessibilityListener);
	}

	/**
	 * Initializes attributes of the table such as the toolbar, the popupmenu, table agents
	 */
	protected void setupTable()
	{
		// The memento handler is recreated on each setup so it refers to the current model and
		// header.
		createDefaultMementoHandler();
		setAutoCreateColumnsFromModel(true);
		TableCellRenderer tcr = getTableHeader().getDefaultRenderer();
		if (tcr instanceof DefaultTableCellRenderer)
		{
			((DefaultTableCellRenderer) tcr).setHorizontalAlignment(JLabel.LEFT);
		}
		// The tool bar and popup menu are created before the agents, because the coordinator's
		// setup adds its actions to them.
		createToolBar();
		createPopupMenu();
		createTableAgents();

		// Setup toplevel coordinator
		topLevelCoordinator.setup(this, getModel());

		// Accessibility set accessible name/description
		String accName =
				BabelMessage.createString(RB + "TOOLBAR_NAME", new Object[] {});
		String accDesc =
				BabelMessage.createString(RB + "TOOLBAR_DESC", new Object[] {});
		toolBar.getAccessibleContext().setAccessibleName(accName);
		toolBar.getAccessibleContext().setAccessibleDescription(accDesc);

		accName =
				BabelMessage.createString(RB + "POPUP_NAME", new Object[] {});
		accDesc =
				BabelMessage.createString(RB + "POPUP_DESC", new Object[] {});
		popup.getAccessibleContext().setAccessibleName(accName);
		popup.getAccessibleContext().setAccessibleDescription(accDesc);

		// setup clear selection handler
		getTableHeader().addMouseListener(clearSelectionHandler);
	}

	/**
	 * @see javax.swing.JTable#getValueAt(int, int)
	 */
	public Object getValueAt(int row, int col)
	{
		return super.getValueAt(row, col);
	}

	/**
	 * Create default Table Agent
	 */
	protected void createTableAgents()
	{
		topLevelCoordinator = new DefaultCoordinatorAgent();
	}

	/**
	 * Programmatically starts editing the cell at <code>row</code> and <code>column</code>, if
	 * those indices are in the valid range, and the cell at those indices is editable. To prevent
	 * the <code>JTable</code> from editing a particular table, column or cell value, return false
	 * from the <code>isCellEditable</code> method in the <code>TableModel</code> interface.
	 * 
	 * @param row the row to be edited
	 * @param column the column to be edited
	 * @return false if for any reason the cell cannot be edited, or if the indices are invalid
	 */
	public boolean editCellAt(int row, int column, EventObject e)
	{
		// A running edit must commit first; if the current editor refuses to stop (for example on
		// an invalid value), the new edit is not started.
		if (cellEditor != null && !cellEditor.stopCellEditing())
		{
			return false;
		}
		if (row < 0 || row >= getRowCount() || column < 0 || column >= getColumnCount())
		{
			return false;
		}
		if (!isCellEditable(row, column))
		{
			return false;
		}
		javax.swing.table.TableCellEditor editor = getCellEditor(row, column);
		// Important: the editor may already be in use by another cell. This
		// could cause wrong editor values after editing the same value again a
		// second time in the same cell.

		if (editor != null)
		{
			// The editor instance is shared by every cell of its column class, so its value is
			// reset here before it is attached to this cell.
			if (editor instanceof AbstractCellEditor)
			{
				((AbstractCellEditor) editor).setCellEditorValue(getValueAt(row, column));
			}
			if (editor instanceof ITableCellEditor)
			{
				((ITableCellEditor) editor).setClickCountToStart(getClickCountToStartEditors());
			}
			else if (editor instanceof DefaultCellEditor)
			{
				((DefaultCellEditor) editor).setClickCountToStart(getClickCountToStartEditors());
			}
		}
		// The editor decides from the triggering event whether to start, for example by the click
		// count set above.
		if (editor != null && editor.isCellEditable(e))
		{
			// JTable's editorComp field is assigned directly so its own removeEditor and layout
			// code see the editor component.
			editorComp = prepareEditor(editor, row, column);
			if (editorComp == null)
			{
				removeEditor();
				return false;
			}
			editorComp.setBounds(getCellRect(row, column, false));
			add(editorComp);
			editorComp.validate();
			// setCellEditor fires nothing for a non-null editor, so the change is fired explicitly
			// below, once the editing row and column are set.
			setCellEditor(editor);
			setEditingRow(row);
			setEditingColumn(column);
			firePropertyChange(CELL_EDITOR_PROPERTY, oldEditor, cellEditor);

			// The table listens to the editor so editingStopped and editingCanceled remove the
			// editor component again.
			editor.addCellEditorListener(this);
			if (editor instanceof ITableCellEditor)
			{
				((ITableCellEditor) editor).getInitialFocusComponent().requestFocus();
			}
			else
			{
				editorComp.requestFocus();
			}

			return true;
		}
		return false;
	}

	/**
	 * Set the new cell editor and fire a <tt>PropertyChangeEvent</tt>.
	 * 
	 * @param anEditor The new cell editor.
	 */
	public void setCellEditor(javax.swing.table.TableCellEditor anEditor)
	{
		// The previous editor is kept so the property change fired from editCellAt can report it
		// as the old value.
		oldEditor = cellEditor;
		cellEditor = anEditor;
		// Only clearing the editor fires here; starting an edit fires from editCellAt after the
		// row and column are set.
		if (anEditor == null)
		{
			firePropertyChange(CELL_EDITOR_PROPERTY, oldEditor, cellEditor);
		}
	}

	/**
	 * Creates a new Toolbar for the table
	 */
	public void createToolBar()
	{
		// The old bar is reported as the old value so containers can swap it for the new one.
		JToolBar oldValue = toolBar;
		// create a new one
		// NOTE: the addXXX methods might get this reference now so be aware of not
		// assigning them to fields.
		toolBar = Guitilities.createToolBar();
		toolBar.setFloatable(false);
		// A click on an empty area of the tool bar clears the table selection like a header click.
		toolBar.addMouseListener(clearSelectionHandler);
		// Every added or removed button toggles the bar's visibility to force it to lay out again.
		toolBar.addContainerListener(new ToolBarContainerListener());
		// Notify
		firePropertyChange(TOOLBAR_PROPERTY, oldValue, toolBar);
	}

	/**
	 * Creates a new popup menu for the table
	 */
	public void createPopupMenu()
	{
		popup = Guitilities.createPopupMenu();
	}

	/**
	 * Adds the menu title
	 * 
	 * @param title the title of the menu
	 * @return Component the title component of the popup
	 */
	public Component addMenuTitle(String title)
	{
		return addMenuTitle(title, -1);
	}

	/**
	 * Add the menu title at the index
	 * 
	 * @param title the title of the menu
	 * @param index the index at which the new title has to be added.
	 * @return Component the title component
	 */
	public Component addMenuTitle(String title, int index)
	{
		if (popup == null)
		{
			createPopupMenu();
		}
		// The title text is not shown; only a separator is inserted at the index.
		return addMenuSeparator(index);
	}

	/**
	 * Add Menu item
	 * 
	 * @param action action to be added to the table
	 * @param index the index at which the menu item has to be added.
	 * @return Component item added
	 */
	public Component addMenuItem(ITableAction action, int index)
	{
		if (popup == null)
		{
			createPopupMenu();
		}

		JMenuItem item = null;

		if (action != null)
		{
			TableActionFlags flags = action.getConfigurationFlags();
			if (action instanceof ITableActionGroup)
			{
				JMenu menu = new JMenu(action);
				// Flag 256 keeps the menu icons; without it they are removed from the group and
				// its entries.
				if (!flags.isSet(256))
				{
					menu.setIcon(null);
				}

				Action[] acs = ((ITableActionGroup) action).getActions();
				for (int i = 0; i < acs.length; i++)
				{
					TableActionFlags subFlags = null;
					JMenuItem mi = null;
					if (acs[i] instanceof ITableAction)
					{
						subFlags = ((ITableAction) acs[i]).getConfigurationFlags();
						if (((ITableAction) acs[i]).isToggleEnabled())
						{
							mi = new PtCheckBoxMenuItem((ITableAction) acs[i]);
						}
						else
						{
							mi = new JMenuItem(acs[i]);
						}
					}
					else
					{
						mi = new JMenuItem(acs[i]);
					}
					// Only a group entry that is an ITableAction provides an accelerator.
					if (acs[i] instanceof ITableAction)
					{
						mi.setAccelerator(((ITableAction) acs[i]).getAccelerator());
					}
					if (subFlags != null && !flags.isSet(256))
					{
						mi.setIcon(null);
					}
					menu.add(mi);
				}
				item = menu;
			}
			else
			{
				if (action.isToggleEnabled())
				{
					item = new PtCheckBoxMenuItem(action);
				}
				else
				{
					item = new JMenuItem(action);
				}
				item.setAccelerator(action.getAccelerator());
				if (!flags.isSet(256)) item.setIcon(null);
			}

			item.getAccessibleContext().setAccessibleName(action.getName());
			item.getAccessibleContext().setAccessibleDescription(action.getShortDescription());
			// The tool tip is cleared because the action's short description is used as the
			// accessible description instead.
			item.setToolTipText(null);
			// The accelerator is bound on the table so the key works while the popup is closed.
			registerAccelerator(action);
			// A negative index appends to the end; any other index inserts there and shifts later
			// items.
			if (index < 0)
			{
				popup.add(item);
			}
			else
			{
				popup.add(item, index);
			}
		}
		return item;
	}

	/**
	 * Add Menu item
	 * 
	 * @param action action to be added to the table
	 */
	public Component addMenuItem(ITableAction action)
	{
		return addMenuItem(action, -1);
	}

	/**
	 * Add Menu separator
	 * 
	 * @param index the index at which the separator has to be added
	 * @return Component the separator component
	 */
	public Component addMenuSeparator(int index)
	{
		if (popup == null)
		{
			createPopupMenu();
		}
		JPopupMenu.Separator separator = new JPopupMenu.Separator();
		if (index < 0)
		{
			popup.add(separator);
		}
		else
		{
			popup.add(separator, index);
		}
		return separator;
	}

	/**
	 * Add Menu separator
	 * 
	 * @return Component the separator component
	 */
	public Component addMenuSeparator()
	{
		return addMenuSeparator(-1);
	}

	/**
	 * Adds the Table button at the specified position.
	 * 
	 * @param action Action to be added
	 * @param index position at which the button has to be placed
	 * @return Component the button
	 */
	public Component addToolBarButton(ITableAction action, int index)
	{
		if (toolBar == null)
		{
			createToolBar();
		}
		JComponent button = null;
		if (action != null)
		{
			TableActionFlags flags = action.getConfigurationFlags();
			// A group becomes a single button that holds the group's actions; each of their
			// accelerators is registered on the table.
			if ((action instanceof ITableActionGroup) && (action instanceof AbstractAction))
			{
				button = new IBToolButton((AbstractAction) action);
				button.setMaximumSize(button.getPreferredSize());
				// Flag 8 shows the action name as text on the button.
				if (flags.isSet(8))
				{
					((IBToolButton) button).setLabel(action.getName());
				}
				if (!flags.isSet(16))
				{
				}
				Action[] acs = ((ITableActionGroup) action).getActions();
				for (int i = 0; i < acs.length; i++)
				{
					if (acs[i] instanceof ITableAction)
					{
						registerAccelerator((ITableAction) acs[i]);
					}
				}
			}
			else if (flags.isSet(4))
			{
				button = Guitilities.createLinkButton(action);
			}
			else if (flags.isSet(2))
			{
				button = Guitilities.createToolbarToggleButton(action);
			}
			else if (flags.isSet(8))
			{
				button = Guitilities.createToolbarButtonWithText(action);
			}
			else
			{
				button = Guitilities.createToolbarButton(action);
			}
			if (button instanceof AbstractButton)
			{
				// Without flag 16 the icon is removed from any AbstractButton.
				if (!flags.isSet(16))
				{
					((AbstractButton) button).setIcon(null);
				}
			}
			button.getAccessibleContext().setAccessibleName(action.getName());
			button.getAccessibleContext().setAccessibleDescription(action.getShortDescription());

			registerAccelerator(action);

			if (index < 0)
			{
				// Flag 32 puts glue before the button, which pushes it and all later components to
				// the far side of the bar.
				if (flags.isSet(32))
				{
					toolBar.add(Box.createHorizontalGlue());
				}
				toolBar.add(button);
			}
			else
			{
				if (flags.isSet(32))
				{
					// Both inserts use the same index, so the button takes that place and the glue
					// moves one slot to the right of it.
					toolBar.add(Box.createHorizontalGlue(), index);
				}
				toolBar.add(button, index);
			}
		}
		return button;
	}

	/**
	 * Adds the Table button at the next free position
	 * 
	 * @param action Action to be added
	 * @return Component the button
	 */
	public Component addToolBarButton(ITableAction action)
	{
		return addToolBarButton(action, -1);
	}

	/**
	 * Adds a separator at the designated position.
	 * 
	 * @param index the position at which the separator has to be placed.
	 * @return Component the separator
	 */
	public Component addToolBarSeparator(int index)
	{
		if (toolBar == null)
		{
			createToolBar();
		}
		JToolBar.Separator separator = new JToolBar.Separator();
		if (index < 0)
		{
			toolBar.add(separator);
		}
		else
		{
			toolBar.add(separator, index);
		}
		return separator;
	}

	/**
	 * Adds a separator.
	 * 
	 * @return Component the separator
	 */
	public Component addToolBarSeparator()
	{
		return addToolBarSeparator(-1);
	}

	/**
	 * Adds glue that is used to used to align the components in the GUI
	 * 
	 * @param index position where the glue has to be placed
	 * @return Component the glue
	 */
	public Component addToolBarGlue(int index)
	{
		if (toolBar == null)
		{
			createToolBar();
		}
		Component glue = javax.swing.Box.createHorizontalGlue();
		if (index < 0)
		{
			toolBar.add(glue);
		}
		else
		{
			toolBar.add(glue, index);
		}
		return glue;
	}

	/**
	 * Adds glue that is used to used to align the components in the GUI
	 * 
	 * @return Component the glue
	 */
	public Component addToolBarGlue()
	{
		return addToolBarGlue(-1);
	}

	/**
	 * Finds the component index of the action within the tool bar. If no component points to
	 * action, -1 will be returned.
	 * 
	 * @param action the ITableAction to be found in tool bar
	 * @return int the component index if found, otherwise -1
	 */
	public int findToolBarComponentIndex(ITableAction action)
	{
		int index = -1;
		Component[] comps = toolBar.getComponents();
		for (int i = 0; i < comps.length; i++)
		{
			Component c = comps[i];
			if (c instanceof AbstractButton)
			{
				// Actions are compared by identity, so an equal but separate action instance is
				// not found.
				if (((AbstractButton) c).getAction() == action)
				{
					index = i;
					break;
				}
			}
			else if (c instanceof IBToolButton)
			{
				if (((IBToolButton) c).getAction() == action)
				{
					index = i;
					break;
				}
			}
		}

		return index;
	}

	/**
	 * Finds the component index of the action within the Popup menu. If no component points to
	 * action, -1 will be returned.
	 * 
	 * @param action the ITableAction to be found in popup menu
	 * @return int the component index if found, otherwise -1
	 */
	public int findPopupMenuComponentIndex(ITableAction action)
	{
		int index = -1;
		Component[] comps = popup.getComponents();
		for (int i = 0; i < comps.length; i++)
		{
			Component c = comps[i];
			// JMenu is tested before JMenuItem because a JMenu is also a JMenuItem.
			if (c instanceof JMenu)
			{
				if (((JMenu) c).getAction() == action)
				{
					index = i;
					break;
				}
			}
			else if (c instanceof JMenuItem)
			{
				if (((JMenuItem) c).getAction() == action)
				{
					index = i;
					break;
				}
			}
		}

		return index;
	}

	/***************************************************************************
	 * Finds the indices of components for a given Table Agent registered to the tool bar.
	 * <p>
	 * 
	 * @param agent the ITableAgent instance
	 * @return Integer[]
	 */
	public int[] findIndicesForToolBarActions(ITableAgent agent)
	{
		ArrayList<Integer> alist = new ArrayList<Integer>();

		// The local variable hides the field; it holds the same object as the field.
		JToolBar toolBar = getToolBar();
		Component[] comps = toolBar.getComponents();
		for (int i = 0; i < comps.length; i++)
		{
			Component c = comps[i];
			Action a = null;
			if (c instanceof AbstractButton)
			{
				a = ((AbstractButton) c).getAction();
				if (a instanceof ITableAction)
				{
					// Only actions owned by this agent are collected, in tool bar order.
					if (((ITableAction) a).getOwner() == agent) alist.add(new Integer(i));
				}
			}
			else if (c instanceof IBToolButton)
			{
				a = ((IBToolButton) c).getAction();
				if (a instanceof ITableAction)
				{
					if (((ITableAction) a).getOwner() == agent) alist.add(new Integer(i));
				}
			}
		}

		int[] indices = new int[alist.size()];
		Iterator iter = alist.iterator();
		int i = 0;
		while (iter.hasNext())
		{
			Integer index = (Integer) iter.next();
			indices[i] = index.intValue();
			i++;
		}
		return indices;
	}

	/***************************************************************************
	 * Finds the indices of components for a given Table Agent registered to the popup menu.
	 * <p>
	 * 
	 * @param agent the ITableAgent instance
	 * @return Integer[]
	 */
	public int[] findIndicesForPopupMenuActions(ITableAgent agent)
	{
		ArrayList<Integer> alist = new ArrayList<Integer>();

		JPopupMenu popup = getPopupMenu();
		Component[] comps = popup.getComponents();
		for (int i = 0; i < comps.length; i++)
		{
			Component c = comps[i];
			Action a = null;
			if (c instanceof JMenu)
			{
				a = ((JMenu) c).getAction();
				if (a instanceof ITableAction)
				{
					if (((ITableAction) a).getOwner() == agent) alist.add(new Integer(i));
				}
			}
			else if (c instanceof JMenuItem)
			{
				a = ((JMenuItem) c).getAction();
				if (a instanceof ITableAction)
				{
					if (((ITableAction) a).getOwner() == agent) alist.add(new Integer(i));
				}
			}
		}

		int[] indices = new int[alist.size()];
		Iterator iter = alist.iterator();
		int i = 0;
		while (iter.hasNext())
		{
			Integer index = (Integer) iter.next();
			indices[i] = index.intValue();
			i++;
		}
		return indices;
	}

	/**
	 * Removes a Menu component from the popup
	 * 
	 * @param c the component to be removed
	 */
	public void removePopupMenuComponent(Component c)
	{
		popup.remove(c);
		if (c instanceof JMenuItem)
		{
			Action action = ((JMenuItem) c).getAction();
			// A group's actions are unregistered one by one, as they were registered in
			// addMenuItem.
			if (action != null && action instanceof ITableAction)
			{
				if (action instanceof ITableActionGroup)
				{
					Action[] acs = ((ITableActionGroup) action).getActions();
					for (int i = 0; i < acs.length; i++)
					{
						if (acs[i] instanceof ITableAction)
						{
							unregisterAccelerator((ITableAction) acs[i]);
						}
					}
				}
				else
				{
					unregisterAccelerator((ITableAction) action);
				}
			}
		}

	}

	/**
	 * Remove a Tool bar component
	 * 
	 * @param c the component to be removed
	 */
	public void removeToolBarComponent(Component c)
	{
		toolBar.remove(c);
		Action action = null;
		if (c instanceof JButton)
		{
			action = ((JButton) c).getAction();
		}
		else if (c instanceof IBToolButton)
		{
			action = ((IBToolButton) c).getAction();
			// For a group button the accelerators of its actions are removed; the group's own
			// accelerator is also removed below.
			if (action instanceof ITableActionGroup)
			{
				Action[] acs = ((ITableActionGroup) action).getActions();
				for (int i = 0; i < acs.length; i++)
				{
					if (acs[i] instanceof ITableAction)
					{
						unregisterAccelerator((ITableAction) acs[i]);
					}
				}
			}
		}
		if (action != null && action instanceof ITableAction)
		{
			unregisterAccelerator((ITableAction) action);
		}

		// The bar is invalidated and repainted so the freed space is laid out again at once.
		toolBar.invalidate();
		toolBar.repaint();
	}

	/**
	 * Gets the reference to the popup menu
	 * 
	 * @return JPopupMenu the popup menu
	 */
	public javax.swing.JPopupMenu getPopupMenu()
	{
		return popup;
	}

	/**
	 * Gets the reference to the tool bar
	 * 
	 * @return JToolBar the tool bar
	 */
	public javax.swing.JToolBar getToolBar()
	{
		return toolBar;
	}

	/**
	 * Sets the new Model for the table. Also a reference to this table is set within the model(s).
	 * 
	 * @param newModel TableModel
	 */
	public void setModel(TableModel newModel)
	{
		cancelEditing();
		if (newModel == null)
		{
			throw new IllegalArgumentException("Model must not be null.");
		}
		// JTable's constructor calls setModel before the fields of this class are set, so a null
		// coordinator marks that first call. The agent reset and setupTable are left to the
		// constructor in that case.
		boolean calledFromConstructor = (topLevelCoordinator == null);
		// Agents are reset only when the coordinator was set up and allows it; otherwise the old
		// coordinator is replaced by setupTable without a reset.
		if (!calledFromConstructor && topLevelCoordinator.isSetup()
				&& topLevelCoordinator.canReset())
		{
			topLevelCoordinator.reset();
			topLevelCoordinator = null;
			// Remove old stuff
			firePropertyChange(TOOLBAR_PROPERTY, toolBar, null);
		}
		// Call super to initialize table header (createDefaultTableHeader())
		super.setModel(newModel);
		if (!calledFromConstructor)
		{
			// These steps repeat the constructor's setup against the new model; setupTable also
			// creates fresh agents and a fresh tool bar and popup menu.
			initializeLocalVars();
			configureEditors(clickCountToStartEditors);
			setupTable();
			configureEnclosingScrollPane();
		}
	}

	/*
	 * Row changes are forwarded to the table's own model listeners; a structure change rebuilds
	 * the header, tool bar, popup menu and agents.
	 * 
	 * @param e the model event
	 */
	public void tableChanged(TableModelEvent e)
	{
		// A non-negative first row means a row-level change, which only refreshes rows and
		// notifies the table's own model listeners. A first row of -1 (header or structure change,
		// or a data change over all rows) rebuilds the header, tool bar, popup menu and agents. A
		// null coordinator means the table is still inside the constructor, so the rebuild is
		// skipped there.
		if ((e != null && e.getFirstRow() != -1) || (topLevelCoordinator == null))
		{
			super.tableChanged(e);
			fireTableModelChanged(e);
		}
		else
		{
			// The edit is cancelled before the rebuild so no editor component survives on a column
			// that may no longer exist.
			cancelEditing();
			// Passing null as the new value tells tool bar listeners to drop the old bar;
			// setupTable below creates a new one and fires it again.
			firePropertyChange(TOOLBAR_PROPERTY, toolBar, null);
			super.tableChanged(e);
			setTableHeader(createDefaultTableHeader());
			setupTable();
		}
	}

	/**
	 * Returns true if the cell at <code>row</code> and <code>column</code> is editable. Otherwise,
	 * invoking <code>setValueAt</code> on the cell will have no effect.
	 * <p>
	 * Note: The column is specified in the table view's display order, and not in the
	 * <code>TableModel</code>'s column order. This is an important distinction because as the user
	 * rearranges the columns in the table, the column at a given index in the view will change.
	 * Meanwhile the user's actions never affect the model's column ordering.
	 * 
	 * @param row the row whose value is to be looked up
	 * @param column the column whose value is to be looked up
	 * @return true if the cell is editable
	 */
	public boolean isCellEditable(int row, int column)
	{
		if (!isEditable)
		{
			return false;
		}
		return super.isCellEditable(row, column);
	}

	/**
	 * ListSelectionModel.SINGLE_SELECTION, ListSelectionModel.SINGLE_INTERVAL_SELECTION,
	 * ListSelectionModel.MULTIPLE_INTERVAL_SELECTION
	 * 
	 * @param selectionMode the selection mode, see super description
	 */
	public void setSelectionMode(int selectionMode)
	{
		int oldMode = getSelectionModel().getSelectionMode();
		super.setSelectionMode(selectionMode);
		// The old and new mode are fired even when they are equal; PropertyChangeSupport drops
		// equal values.
		firePropertyChange(SELECTION_MODE_PROPERTY, oldMode, selectionMode);
	}

	/**
	 * Sets the row's height at row.
	 * <p>
	 * Fires a <code>PropertyChangeEvent</code> ("indexedRowHeight") if the height of the requested
	 * row is different than the specified value.
	 * 
	 * @param row the index of the row (&gt;= 0)
	 * @param height must be greater than 0
	 */
	public void setRowHeight(int row, int height)
	{
		int old = getRowHeight(row);
		super.setRowHeight(row, height);
		// New arrays never compare equal, so this fires even if the height did not change; each
		// array holds the row index and the height.
		firePropertyChange(ROW_INDEX_HEIGHT_PROPERTY, new int[] { row, old },
				new int[] { row, height });
	}

	/**
	 * Returns the visibleRowCount property.
	 * 
	 * @see #setVisibleRowCount
	 * @return the value of the visibleRowCount property.
	 */
	public int getVisibleRowCount()
	{
		return visibleRowCount;
	}

	/**
	 * Sets the visibleRowCount property, which determines the minimum number of rows that this
	 * table wants to display.
	 * 
	 * @param visibleRowCount the new value of the visibleRowCount property.
	 * @see #getVisibleRowCount
	 */
	public void setVisibleRowCount(int visibleRowCount)
	{
		int oldValue = this.visibleRowCount;
		// Negative counts are stored as 0, which falls back to the viewport size of JTable; the
		// event still reports the raw argument.
		this.visibleRowCount = Math.max(0, visibleRowCount);
		firePropertyChange("visibleRowCount", oldValue, visibleRowCount);
	}

	/**
	 * Returns the preferred size of the viewport for this table.
	 * 
	 * @see JComponent#getPreferredSize
	 */
	public Dimension getPreferredScrollableViewportSize()
	{
		Dimension dim = super.getPreferredScrollableViewportSize();
		if (visibleRowCount == 0)
		{
			return dim;
		}
		int w = dim.width;
		// Only the height is set, for example 5 rows at 18 pixels give a height of 90, while the
		// width stays the one from JTable.
		int h = visibleRowCount * getRowHeight();
		dim = new Dimension(w, h);
		return dim;
	}

	/**
	 * Stops the current editor
	 * 
	 * @see TableColumnModelListener
	 */
	public void columnAdded(TableColumnModelEvent e)
	{
		// Editing is stopped before the columns change so the editor component does not stay on a
		// column that has moved or been removed.
		stopEditing();
		super.columnAdded(e);
	}

	/**
	 * Stops the current editor
	 * 
	 * @see TableColumnModelListener
	 */
	public void columnRemoved(TableColumnModelEvent e)
	{
		stopEditing();
		super.columnRemoved(e);
	}

	/**
	 * Stops the current editor
	 * 
	 * @see TableColumnModelListener
	 */
	public void columnMoved(TableColumnModelEvent e)
	{
		stopEditing();
		super.columnMoved(e);
	}

	/**
	 * Stops the current editor
	 * 
	 * @see TableColumnModelListener
	 */
	public void columnMarginChanged(ChangeEvent e)
	{
		stopEditing();
		super.columnMarginChanged(e);
	}

	/**
	 * Sets the table header, configures the header of the enclosing scroll pane and detaches the
	 * old header from the table.
	 * 
	 * @param tableHeader the new table header
	 */
	public void setTableHeader(JTableHeader tableHeader)
	{
		JTableHeader oldHeader = null;
		if (this.tableHeader != tableHeader)
		{
			oldHeader = this.tableHeader;
			this.tableHeader = tableHeader;
			if (tableHeader != null)
			{
				tableHeader.setTable(this);
			}
			firePropertyChange("tableHeader", oldHeader, tableHeader);
		}
		// Note: Both tableHeader instances (table header and scroll pane header) are
		// set to the new value
		configureScrollPaneHeader();
		// Detach the old table header from the table
		if (oldHeader != null)
		{
			// The old header is detached only after the scroll pane has taken the new one.
			oldHeader.setTable(null);
		}
	}

	/**
	 * Sets the top level coordinator of the table agents.
	 */
	public void setTopLevelCoordinatorAgent(ICoordinatorAgent coordinator)
	{
		topLevelCoordinator = coordinator;
	}

	public ICoordinatorAgent getTopLevelCoordinatorAgent()
	{
		return topLevelCoordinator;
	}

	/**
	 * Changes the list of agents of the table
	 * 
	 * @param agents ITableAgent the new agents that have to be set for table.
	 */
	public void setAgents(ITableAgent[] agents)
	{
		topLevelCoordinator.setAgents(agents);
	}

	public void setupAgents()
	{
		topLevelCoordinator.setupAgents();
	}

	public void resetAgents()
	{
		topLevelCoordinator.resetAgents();
	}

	/**
	 * Adds a new agent to the table
	 * 
	 * @param tc ITableAgent the new agent that has to be added to the table.
	 * @param setup indicates whether the added agent should be set up immediately (true will
	 *            provide a setup() this way).
	 */
	public void addTableAgent(ITableAgent tc, boolean setup)
	{
		topLevelCoordinator.addTableAgent(tc, setup);
	}

	public void removeTableAgent(ITableAgent tc)
	{
		topLevelCoordinator.removeTableAgent(tc);
	}

	public ITableAgent[] removeTableAgent(Class agentClass)
	{
		return topLevelCoordinator.removeTableAgent(agentClass);
	}

	public ITableAgent[] removeTableModelAgent(Class modelInterface)
	{
		return topLevelCoordinator.removeTableModelAgent(modelInterface);
	}

	public ITableAgent[] getTableAgent(Class agentClass)
	{
		return topLevelCoordinator.getTableAgent(agentClass);
	}

	public ITableAgent[] getTableModelAgent(Class modelInterface)
	{
		return topLevelCoordinator.getTableModelAgent(modelInterface);
	}

	/**
	 * Sets the table's click count to start editing on all default editors.
	 * 
	 * @param clickCountToStart
	 */
	public void configureEditors(int clickCountToStart)
	{
		java.util.Set keys = defaultEditorsByColumnClass.keySet();
		java.util.Iterator iter = keys.iterator();
		while (iter.hasNext())
		{
			Object key = iter.next();
			javax.swing.table.TableCellEditor editor =
					(javax.swing.table.TableCellEditor) defaultEditorsByColumnClass.get(key);
			if (editor != null)
			{
				if (editor instanceof DefaultCellEditor)
				{
					((DefaultCellEditor) editor).setClickCountToStart(getClickCountToStartEditors());
				}
				else if (editor instanceof ITableCellEditor)
				{
					((ITableCellEditor) editor).setClickCountToStart(getClickCountToStartEditors());
				}
			}
		}
	}

	/**
	 * Starts cell editing of first editable row
	 * 
	 * @param row Row number of cell to be edited
	 * @return boolean <code>true</code> if a cell of the speficied value of row is editable,
	 *         otherwise <code>false</code>
	 */
	public boolean editCell(int row)
	{
		return editFirstEditableCell(row);
	}

	/**
	 * Starts cell editing of first editable row
	 * 
	 * @param row Row number of cell to be edited
	 * @return boolean <code>true</code> if a cell of the speficied value of row is editable,
	 *         otherwise <code>false</code>
	 */
	public boolean editFirstEditableCell(int row)
	{
		int col = 0;
		boolean b = false;
		while (col < this.getColumnCount())
		{
			// The first editable cell is taken from the left; a cell that refuses to edit is
			// skipped and the next column is tried.
			if (isCellEditable(row, col))
			{
				if (editCellAt(row, col))
				{
					Component c = getEditorComponent();
					if (c != null)
					{
						c.requestFocus();
					}
					b = true;
					break;
				}
			}
			col++;
		}
		return b;
	}

	/**
	 * Stops cell editing of the table
	 */
	public void stopEditing()
	{
		if (isEditing()) getCellEditor().stopCellEditing();
	}

	/**
	 * Cancels editing
	 */
	public void cancelEditing()
	{
		if (isEditing()) getCellEditor().cancelCellEditing();
	}

	/**
	 * Returns the index corresponding to the minimum selectionObject.
	 * 
	 * @return int index corresponding to the minimum selection
	 */
	public int getMinSelectionIndex()
	{
		return getSelectionModel().getMinSelectionIndex();
	}

	/**
	 * Returns the index corresponding to the max selectionObject.
	 * 
	 * @return int index corresponding to the maximum selection
	 */
	public int getMaxSelectionIndex()
	{
		return getSelectionModel().getMaxSelectionIndex();
	}

	/**
	 * Utility method method: setDefaultRenderer prevents wildcard type contol :-(
	 * 
	 * @param objectClass the renderer class
	 * @param renderer the default table cell render
	 */
	public void setCellRenderer(Class objectClass, TableCellRenderer renderer)
	{
		setDefaultRenderer(objectClass, renderer);
	}

	/**
	 * Scrolls the table to display the last row of the table.
	 */
	public void scrollToLastRow()
	{
		scrollToRow(getRowCount() - 1);
	}

	/**
	 * Scrolls the table to display the specified row.
	 * 
	 * @param row Number of row to scroll to.
	 */
	public void scrollToRow(int row)
	{
		Rectangle rectangle = this.getCellRect(row, 0, true);
		scrollRectToVisible(rectangle);
	}

	/**
	 * Scrolls the table to display the specified row.
	 * 
	 * @param row Number of row to scroll to.
	 * @param column Column
	 */
	public void scrollToColumn(int row, int column)
	{
		Rectangle rectangle = this.getCellRect(row, column, true);
		scrollRectToVisible(rectangle);
	}

	/**
	 * Scrolls the table to display the last column of the table.
	 * 
	 * @param row Row position
	 */
	public void scrollToLastColumn(int row)
	{
		int lastColumn = getColumnModel().getColumnCount() - 1;
		scrollToColumn(row, lastColumn);
	}

	/**
	 * Sets the background color for editable cells.
	 * 
	 * @param c the background color for edit cells.
	 */
	public void setEditColor(Color c)
	{
		editColor = c;
	}

	/**
	 * Sets the background color for readonly cells.
	 * 
	 * @param c the background color for readonly cells.
	 */
	public void setReadonlyColor(Color c)
	{
		displayColor = c;
	}

	/**
	 * Returns true if the table is editable
	 * 
	 * @return boolean True if the table is editable
	 */
	public boolean isEditable()
	{
		return isEditable;
	}

	/**
	 * Sets true if you want to enable the table to be enabled
	 * 
	 * @param enabled A boolean indicating whether the table will be enabled or disabled
	 */
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		// Enabling takes the edit color and disabling the read-only color, regardless of the
		// editable flag.
		setBackground(enabled ? editColor : displayColor);
	}

	/**
	 * Sets true if you want to enable the table to be editable
	 * 
	 * @param isEditable A boolean indicating whether the table will be editable or otherwise
	 */
	public void setEditable(boolean isEditable)
	{
		// A running edit is cancelled, not committed, when the table becomes read-only.
		if (!isEditable) cancelEditing();
		boolean oldValue = this.isEditable;
		this.isEditable = isEditable;
		setBackground(isEditable ? editColor : displayColor);
		firePropertyChange(EDITABLE_PROPERTY, oldValue, isEditable);
	}

	/**
	 * Sets the execution context to the specified instance.
	 * 
	 * @param ectx execution context
	 */
	public void setExecutionContext(IExecutionContext ectx)
	{
		IExecutionContext oldValue = this.ectx;
		this.ectx = ectx;
		firePropertyChange(EXECUTION_CONTEXT_PROPERTY, oldValue, this.ectx);
	}

	/**
	 * Retrieves the execution context.
	 * 
	 * @return execution context
	 */
	public IExecutionContext getExecutionContext()
	{
		return ectx;
	}

	/**
	 * Indicates whether the context menu is enabled or not.
	 * 
	 * @return true if the context menu is enabled, otherwise false
	 */
	public boolean isContextMenuEnabled()
	{
		return contextMenuEnabled;
	}

	/**
	 * Enables the context menu to be opened with a right mouse click if enabled = true.
	 * 
	 * @param enabled determines state of context menu
	 */
	public void setContextMenuEnabled(boolean enabled)
	{
		boolean oldValue = contextMenuEnabled;
		contextMenuEnabled = enabled;
		firePropertyChange(CONTEXT_MENU_PROPERTY, oldValue, contextMenuEnabled);
	}

	/**
	 * Returns the default cell editors by column class.
	 * 
	 * @return the default cell editors
	 */
	public Hashtable getDefaultEditors()
	{
		return defaultEditorsByColumnClass;
	}

	/**
	 * Returns an instance of ModificationSupport
	 * 
	 * @return ModificationSupport Reference to the ModificationSupport
	 */
	public ModificationSupport getModificationSupport()
	{
		return modSupport;
	}

	/**
	 * Adds listener for modification
	 * 
	 * @param l ModificationListener the listener that could listen to table action
	 */
	public void addModificationListener(ModificationListener l)
	{
		modSupport.addModificationListener(l);
	}

	/**
	 * Removes the modification listener from the list.
	 * 
	 * @param l ModificationListener the listener to be removed
	 */
	public void removeModificationListener(ModificationListener l)
	{
		modSupport.removeModificationListener(l);
	}

	/**
	 * Adds editor data change listeners, i.e. the listeners which are interested in every editor
	 * data change for any editor for any cell within the table.
	 * 
	 * @param listener The listener to add.
	 */
	public void addTableCellEditorListener(TableCellEditorListener listener)
	{
		editorEventSupport.addTableCellEditorListener(listener);
	}

	/**
	 * Removes editor data change listeners, i.e. the listeners which are interested in every editor
	 * data change for any editor for any cell within the table.
	 * 
	 * @param listener The listener to remove.
	 */
	public void removeTableCellEditorListener(TableCellEditorListener listener)
	{
		editorEventSupport.removeTableCellEditorListener(listener);
	}

	/**
	 * The event handling for customer of the table is done in this listener list, not in default
	 * event listener list!
	 * 
	 * @param l
	 * @see javax.swing.table.TableModel#addTableModelListener
	 */
	public void addTableModelListener(TableModelListener l)
	{
		// These listeners are kept on the table's own listener list and notified only by
		// fireTableModelChanged, not by the model.
		listenerList.add(TableModelListener.class, l);
	}

	/**
	 * The event handling for customer of the table is done in this listener list, not in default
	 * event listener list!
	 * 
	 * @param l
	 * @see TableModel#removeTableModelListener
	 */
	public void removeTableModelListener(TableModelListener l)
	{
		listenerList.remove(TableModelListener.class, l);
	}

	/**
	 * This must be called to forward the events to listeners on this table, not on the model,
	 * because the event handling of the JTable itself is done with this event listener list.
	 * 
	 * @param e
	 */
	public void fireTableModelChanged(TableModelEvent e)
	{
		// Guaranteed to return a non-null array
		Object[] listeners = listenerList.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		for (int i = listeners.length - 2; i >= 0; i = i - 2)
		{
			// The list holds pairs of class and listener, so the loop steps by two and checks the
			// class before the listener.
			if (listeners[i] == TableModelListener.class)
			{
				((TableModelListener) listeners[i + 1]).tableChanged(e);
			}
		}
	}

	/**
	 * returns the current click count set for the Editors
	 * 
	 * @return the current click count set for the Editors
	 */

	public int getClickCountToStartEditors()
	{
		return clickCountToStartEditors;
	}

	/**
	 * sets the click count for starting the editor
	 * 
	 * @param i the click count for Editors
	 */
	public void setClickCountToStartEditors(int i)
	{
		clickCountToStartEditors = i;
	}

	/**
	 * Notification to the modification listeners.
	 */
	public void fireValueModified()
	{
		modSupport.fireValueModified(this);
	}

	public void setToolTipCreator(ITableToolTipCreator ttc)
	{
		toolTipCreator = ttc;
	}

	public ITableToolTipCreator getToolTipCreator()
	{
		return toolTipCreator;
	}

	/**
	 * Overwrites tool tip text se, that invokes the toolTipCreator if one exists.
	 * 
	 * @return A string giving a full value of the cell as tool tip.
	 */
	public String getToolTipText(MouseEvent me)
	{
		return toolTipCreator == null ? super.getToolTipText(me) : toolTipCreator
				.createToolTip(me);
	}

	/**
	 * When auto resize mode of the table is equal to <code>AUTO_RESIZE_OFF</code>, the table is
	 * only resize exactly at viewport dimensions if table layouts or viewport bounds are changed.
	 * So the height of the table will reduce if rows are deleted but <code>autoResizeMode</code> is
	 * <code>AUTO_RESIZE_OFF</code>. The JScrollpane can't specify it's viewport correctly then and
	 * displays a vertical white gap under the last row.
	 */
	public void doLayout()
	{
		if (getAutoResizeMode() == JTable.AUTO_RESIZE_OFF)
		{
			// Adjust the column widths before laying out
			Guitilities.adjustColumnWidth(this);
			super.doLayout();
		}
		else
		{
			super.doLayout();
		}
	}

	/**
	 * When auto resize mode is <code>AUTO_RESIZE_OFF</code> the viewportwidth is never adjusted
	 * correct, i.e. we have always a horizontal scrollbar within the scroller pane. This can be
	 * corrected by setting the column widths accordingly. The table will fill the viewport.
	 * 
	 * @return True if viewport adjustment is correct False if viewport has to be adjusted am
	 *         additional scrollbar is added below the table.
	 */
	public boolean getScrollableTracksViewportWidth()
	{
		// With AUTO_RESIZE_OFF the column widths are adjusted on every call, so the table fills
		// the viewport instead of always showing a horizontal scroll bar.
		if (autoResizeMode == AUTO_RESIZE_OFF) doLayout();
		return (autoResizeMode != AUTO_RESIZE_OFF);
	}

	/**
	 * Convenience method to adjust unadjusted(!) column width.
	 */
	public void adjustColumnWidth()
	{
		Guitilities.adjustColumnWidth(this);
	}

	/**
	 * Adjust column widths with min and/or max width.
	 * 
	 * @param setMinWidth
	 * @param setMaxWidth
	 */
	public void adjustColumnWidth(boolean setMinWidth, boolean setMaxWidth)
	{
		for (int i = 0; i < getColumnCount(); i++)
		{
			// The column is found by its header name, so two columns with the same name share one
			// TableColumn here.
			TableColumn column = getColumn(getColumnName(i));
			Class columnClass = getColumnClass(i);
			// The 8 pixels are added as padding; a column with text 40 pixels wide becomes 48
			// pixels wide.
			int width = getPreferredColumnWidth(column, i) + 8;
			column.setPreferredWidth(width);
			if (setMinWidth)
			{
				column.setMinWidth(width);
			}
			// Boolean columns always get a maximum width, since a check box needs no more room.
			if (setMaxWidth || columnClass == Boolean.class)
			{
				column.setMaxWidth(width);
			}
		}
	}

	/**
	 * Finds column preferred width
	 * 
	 * @param column the column for which the preferred width has to be found
	 * @param columnModelIndex the index of the column whose width is to be set
	 * @return int the preferred minimum width
	 */
	public int getPreferredColumnWidth(TableColumn column, int columnModelIndex)
	{
		FontMetrics metrics = getFontMetrics(getFont());

		// The cast fails if the header value is not a String.
		int headerWidth = metrics.stringWidth((String) column.getHeaderValue());

		int maxColWidth = headerWidth;
		int col = columnModelIndex;
		for (int row = 0; row < getRowCount(); row++)
		{
			Object value = getValueAt(row, col);
			if (value != null)
			{
				int actColWidth = metrics.stringWidth(value.toString());
				if (actColWidth > maxColWidth)
				{
					maxColWidth = actColWidth;
				}
			}
		}
		if (maxColWidth == 0)
		{
			maxColWidth = headerWidth;
		}
		return maxColWidth;
	}

	/**
	 * Configures the header of the enclosing scroll pane.
	 */
	protected void configureScrollPaneHeader()
	{
		configureEnclosingScrollPane();
	}

	/**
	 * Registers <code>tabAction</code> for its accelerator key stroke.
	 * 
	 * @param tabAction
	 */
	public void registerAccelerator(ITableAction tabAction)
	{
		KeyStroke keyStroke = tabAction.getAccelerator();
		String actionName = tabAction.getName();
		if (keyStroke != null && actionName != null)
		{
			// The key is bound while focus is anywhere in the table, including in a cell editor.
			InputMap inputMap = getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
			inputMap.put(keyStroke, actionName);
			getActionMap().put(actionName, tabAction);
		}
	}

	/**
	 * Unregisters <code>tabAction</code> from its accelerator key stroke.
	 * 
	 * @param tabAction
	 */
	public void unregisterAccelerator(ITableAction tabAction)
	{
		KeyStroke keyStroke = tabAction.getAccelerator();
		String actionName = tabAction.getName();
		if (keyStroke != null && actionName != null)
		{
			InputMap inputMap = getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
			// The action is removed only when the key is still bound; the binding is looked up by
			// key, so it is removed even if another action took the key since.
			if (inputMap.get(keyStroke) != null)
			{
				inputMap.remove(keyStroke);
				getActionMap().remove(actionName);
			}
		}
	}

	protected void createDefaultMementoHandler()
	{
		mementoHandler = new TableMementoHandler(this);
	}

	/**
	 * Creates a memento object representing the current state of the table concerning ordering and
	 * sizing of the columns and scrollbar position. Also selection/filter state of the model is
	 * saved depending on the user agent state.
	 * 
	 * @return a memento object representing the current state of the table.
	 */
	public com.sap.aii.utilxi.swing.toolkit.memento.IMemento createMemento()
	{
		return mementoHandler.createMemento();
	}

	/**
	 * Reads order and size of the columns from the memento. Also reads selection state of the model
	 * depending on the user agents set. The created memento should have been created by this class
	 * or a memento that was constructed with the same table.
	 * 
	 * @param memento a previous created table memento
	 */
	public void setMemento(com.sap.aii.utilxi.swing.toolkit.memento.IMemento memento)
	{
		mementoHandler.setMemento(memento);
	}

	/**
	 * Enables or disables the clear selection feature In other words by enabling this feature,
	 * clicking on the column header clears the table's selection.
	 * 
	 * @param enabled indicates we are to enable or disable
	 */
	public void setClearSelectionEnabled(boolean enabled)
	{
		clearSelectionHandler.setEnabled(enabled);
	}

	/**
	 * Gets the state of the clear selection feature
	 * 
	 * @return whether the feature is currently enabled or disabled.
	 */
	public boolean isClearSelectionEnabled()
	{
		return clearSelectionHandler.isEnabled();
	}

	/**
	 * Overwritten method for creating PolyTable default editors.
	 * 
	 * @see TableCellEditor
	 */
	protected void createDefaultEditors()
	{
		super.createDefaultEditors();

		// These editors replace JTable's defaults for the same classes, so they must be set after
		// the call to the superclass.
		setDefaultEditor(java.lang.Object.class, new PtGenericEditor());
		setDefaultEditor(java.lang.Number.class, new PtNumberEditor());
		setDefaultEditor(java.lang.Boolean.class, new PtBooleanEditor());
	}

	/**
	 * Overwritten method for creating PolyTable default renderers.
	 * 
	 * @see com.sap.aii.utilxi.swing.toolkit.table.DefaultRenderer
	 */
	protected void createDefaultRenderers()
	{
		super.createDefaultRenderers();

		setDefaultRenderer(java.lang.Object.class, new DefaultRenderer());
		setDefaultRenderer(java.lang.String.class, new DefaultRenderer());
		setDefaultRenderer(java.lang.Number.class, new DfltNumberRenderer());
		setDefaultRenderer(java.lang.Float.class, new DfltDoubleRenderer());
		setDefaultRenderer(java.lang.Double.class, new DfltDoubleRenderer());
		setDefaultRenderer(java.util.Date.class, new DfltDateRenderer());
		setDefaultRenderer(javax.swing.Icon.class, new DfltIconRenderer());
		setDefaultRenderer(javax.swing.ImageIcon.class, new DfltIconRenderer());
		setDefaultRenderer(java.lang.Boolean.class, new DfltBooleanRenderer());
	}

	/**
	 * This method will try to delegate to a method <code>getDefaultExecutionContext(<em>table</em>)</code>
	 * of the instance <code>Application.getInstance()</code> (if any). A returned
	 * {@link IExecutionContext} is expected here.
	 */
	protected IExecutionContext createDefaultExecutionContext()
	{
		IExecutionContext rval = null;
		Application app = Application.getInstance();
		if (app != null)
		{
			// With no application instance the context stays null.
			rval = app.getDefaultExecutionContext(this);
		}
		return rval;
	}

	protected class ClearSelectionHandler extends MouseAdapter
	{
		private boolean enabled = true;

		public ClearSelectionHandler()
		{
		}

		public void mouseClicked(MouseEvent e)
		{
			if (enabled)
			{
				// When enabled, any click on the header or the tool bar clears the selection.
				PolyTable.this.clearSelection();
			}
		}

		public void setEnabled(boolean enabled)
		{
			this.enabled = enabled;
		}

		public boolean isEnabled()
		{
			return enabled;
		}
	} // class ClearSelectionHandler

	/**
	 * Listener used to update the tool bar container. This is done by setting the visibility flag
	 * to the tool bar.
	 */
	public class ToolBarContainerListener
			implements java.awt.event.ContainerListener
	{
		/**
		 * Component has been added to container
		 */
		public void componentAdded(ContainerEvent e)
		{
			toolBar.setVisible(false);
			toolBar.setVisible(true);
		}

		/**
		 * Component has been removed from container
		 */
		public void componentRemoved(ContainerEvent e)
		{
			toolBar.setVisible(false);
			toolBar.setVisible(true);
		}
	}

	public class EditorDataListener implements TableCellEditorListener
	{
		// Forwards the editor data change to the table's editor listeners
		public void editorDataChange(TableCellEditorEvent e)
		{
			PolyTable.this.editorEventSupport.fireEditorDataChange(e);
		}
	};

	/**
	 * <code>EditorListener</code> is reponsible for adding and removing
	 * <code>EditorDataListener</code> from editors of the table.
	 * <p>
	 * A new editor that "arrives" in the table will be added to the {@link EditorDataListener};
	 * likewise an editor "leaving" the table will have its {@link EditorDataListener} removed as
	 * well.
	 */
	public class EditorListener implements java.beans.PropertyChangeListener
	{
		public void propertyChange(java.beans.PropertyChangeEvent evt)
		{
			javax.swing.table.TableCellEditor newCellEditor =
					(javax.swing.table.TableCellEditor) evt.getNewValue();
			javax.swing.table.TableCellEditor oldCellEditor =
					(javax.swing.table.TableCellEditor) evt.getOldValue();

			// Every editor that is set gets the data listener, and the one replaced loses it, so
			// each data change from an editor reaches the table's editor listeners.
			if (newCellEditor != null && newCellEditor instanceof ITableCellEditor)
			{
				((ITableCellEditor) newCellEditor).addTableCellEditorListener(editorDataListener);
			}
			if (oldCellEditor != null && oldCellEditor instanceof ITableCellEditor)
			{
				((ITableCellEditor) oldCellEditor).removeTableCellEditorListener(editorDataListener);
			}
		}

	} // class EditorListener

	//
	// Interface: Autoscroll
	//

	/**
	 * Set a new auto scroller.
	 * 
	 * @param autoScroller
	 */
	public void setAutoscroller(Autoscroll autoScroller)
	{
		this.autoScroller = autoScroller;
	}

	/**
	 * Returns the autoscroller of the table
	 * 
	 * @return auto scroller
	 */
	public Autoscroll getAutoScroller()
	{
		return autoScroller;
	}

	public Insets getAutoscrollInsets()
	{
		return autoScroller.getAutoscrollInsets();
	}

	public void autoscroll(Point cursorPos)
	{
		autoScroller.autoscroll(cursorPos);
	}

	/**
	 * Method override to call requestFocus() on the table after <code>editingStopped()</code> has
	 * been called.
	 * 
	 * @see javax.swing.JTable#editingStopped(ChangeEvent)
	 */
	public void editingStopped(ChangeEvent e)
	{
		super.editingStopped(e);
		// After an edit is committed, focus goes back to the table so keyboard navigation
		// continues in it.
		requestFocus();
	}

	/**
	 * Method override to call requestFocus() on the table after <code>editingStopped()</code> has
	 * been called, if <code>needsRequest</code> is <code>true</code>.
	 * 
	 * @param needsRequest Pass <code>true</code> if the table should request the focus after
	 *            editing has stopped.
	 * @see javax.swing.JTable#editingStopped(ChangeEvent)
	 */
	public void editingStopped(ChangeEvent e, boolean needsRequest)
	{
		super.editingStopped(e);
		if (needsRequest) requestFocus();
	}

	/**
	 * Create and set up accessible name listening to selection
	 */
	protected void createAccessibleSelectionListener()
	{
		if (this.accessibilityListener == null)
		{
			this.accessibilityListener =
					new AccessiblePolyTableSelectionListener(this);
		}
	}

	public class PtCheckBoxMenuItem extends JCheckBoxMenuItem implements PropertyChangeListener
	{
		private static final long serialVersionUID = 42L;

		public PtCheckBoxMenuItem(ITableAction tableAction)
		{
			super(tableAction);
			// The item starts in the action's current toggle state and then follows the action's
			// "toggle_state" changes.
			setState(tableAction.isToggled());
			tableAction.addPropertyChangeListener(this);
		}

		public void propertyChange(PropertyChangeEvent e)
		{
			String propName = e.getPropertyName();
			if ("toggle_state".equals(propName))
			{
				Boolean state = (Boolean) e.getNewValue();
				setState(state.booleanValue());
			}
		}

	}

	/**
	 * Define the accessible name of the table for som context where the PolyTable is called. This
	 * more specialised text is added from user to the standard accessible name.
	 * 
	 * @param title the title of the table
	 */
	public void setAccessibleTitle(String title)
	{
		this.getAccessibleContext().setAccessibleName(title);
	}

	/**
	 * Get the AccessibleContext of this object
	 * 
	 * @return the AccessibleContext of this object
	 */
	public AccessibleContext getAccessibleContext()
	{
		if (accessibleContext == null)
		{
			accessibleContext = new AccessiblePolyTable();
		}
		return accessibleContext;
	}

	/**
	 * Inner class to implement accessibility
	 */
	private class AccessiblePolyTable extends JTable.AccessibleJTable
	{

		private static final long serialVersionUID = 1L;

		/**
		 * Returns the accessible name of the table. Adds information about selected columns and
		 * rows
		 * 
		 * @return String representation of the accessible name of the table.
		 */
		public String getAccessibleName()
		{
			String tableName = super.getAccessibleName();

			int rowCount = getRowCount();
			int columnCount = 0;
			if (getModel() instanceof SelectionColumnTableModel)
			{
				// For this model the column count comes from the model instead of the column
				// model.
				columnCount = ((SelectionColumnTableModel) getModel()).getTableColumnCount();
			}
			else
			{
				columnCount = getColumnModel().getColumnCount();
			}

			return RB_actions.ACC_TABLE_NAME((tableName == null ? "" : tableName), rowCount,
					columnCount).toString();
		}
	}
}
