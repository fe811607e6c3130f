/*
 * Shows the access control entries for one key in an editable table and writes them back through
 * the ACL delegate. Construction loads both the local and the inherited ACL. It shows the local
 * entries if there are any; otherwise it shows the inherited ones, and the table cannot be edited
 * until the user turns them into local entries. The table gets a type combo and value helps for
 * principal and permissions, and table agents add insert, remove, remove-all, inherit and, where
 * allowed, propagate actions. These share the model, the selected row in currentEditRow and the
 * apply button state. Apply saves the rows that survive filtering and closes the dialog only if
 * the save succeeds.
 */
package com.sap.aii.ib.gui.auth.acl;

import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.client.auth.acl.IACLDelegate;
import com.sap.aii.ib.core.auth.acl.ACLAction;
import com.sap.aii.ib.core.auth.acl.ACLEntry;
import com.sap.aii.ib.core.auth.acl.ACLException;
import com.sap.aii.ib.core.auth.acl.BasicACL;
import com.sap.aii.ib.core.auth.acl.key.IACLKey;
import com.sap.aii.ib.core.auth.acl.key.XiObjectACLKey;
import com.sap.aii.ib.gui.editor.ComboBoxItem;
import com.sap.aii.ib.gui.f4.table.SimpleTableSearchHelp;
import com.sap.aii.ib.gui.f4.table.XiItemTableSearchHelp;
import com.sap.aii.ib.gui.shelp.BasicTfInputBox;
import com.sap.aii.ib.gui.shelp.ValueListListener;
import com.sap.aii.ib.gui.shelp.ValueListRequestEvent;
import com.sap.aii.ib.gui.table.SearchHelpEditor;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.functor.api.ITransformer;
import com.sap.aii.utilxi.functor.api.TransformerFactory;
import com.sap.aii.utilxi.icons.IconFactory;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.swing.framework.FrameworkException;
import com.sap.aii.utilxi.swing.framework.cmd.RB_commands;
import com.sap.aii.utilxi.swing.framework.tables.ObjectTableModel;
import com.sap.aii.utilxi.swing.toolkit.BaseDialog;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.IBMessages;
import com.sap.aii.utilxi.swing.toolkit.IbDefaultListCellRenderer;
import com.sap.aii.utilxi.swing.toolkit.InterruptableProgressDialog;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.AbstractTableAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ITableAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ITableToolTipCreator;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTablePanel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableAction;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.AdjustColumnsAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.CellRendererAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.CopyTextCellAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.SelectionColumnAgent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

/**
 * A dialog for displaying and editing access control lists for users and or
 * groups.
 */
public class ACLEditorDialog extends BaseDialog implements PropertyChangeListener
{
	// -------------------------------------------------------------------------------------------

	private static final long	serialVersionUID	= 1L;

	private static final Logger	logger				= Logger.getLogger(ACLEditorDialog.class.getName());

	// to distinguish between main dialog and inheritance - select dialog
	protected static final int	MODE_NORMAL			= 1;
	/**
	 * MODE_INHERIT is chosen when the owner is itself an editor dialog of this class; in that mode
	 * initContent adds no toolbar agents.
	 */
	protected static final int	MODE_INHERIT		= 2;

	protected int				mode				= MODE_NORMAL;

	/**
	 * Enabled only when the row being edited is complete, after a removal or after inherited
	 * entries are taken over, so its state also gates propagation.
	 */
	private JButton				applyButton;
	private JButton				cancelButton;

	/**
	 * Starts true in initButtons and becomes false only after a successful save in
	 * selectionConfirmed.
	 */
	protected boolean			wasCanceled;
	/**
	 * Set by the table model listener on every model change while disableTableChange is false;
	 * never reset once set.
	 */
	private boolean				isDirty				= false;

	private ACLTableModel		tableModel			= null;
	private PolyTable			table				= null;
	private PolyTablePanel		ptp					= null;
	private JPanel				contentPanel		= null;

	/**
	 * Row and column of the current selection, or -1 when none; the selection listeners keep them
	 * current, and the value helps and isEntryComplete read the entry at currentEditRow.
	 */
	private int					currentEditRow		= -1;
	private int					currentEditColumn	= -1;

	/**
	 * Model column indexes looked up by header key in initContent, so the editors and the
	 * setValueAt calls target the right columns.
	 */
	private int					tableModelNameColumn;
	private int					tableModelTypeColumn;
	private int					tableModelPermissionColumn;

	/**
	 * While true, the table model listener ignores changes, so neither isDirty nor the apply
	 * button reacts.
	 */
	private boolean				disableTableChange	= false;

	private IACLKey				aclKey;

	/**
	 * True while the table shows entries taken from the inherited ACL rather than a local one;
	 * setIsInherited keeps the panel title and the table's editability in step with it.
	 */
	private boolean				isInherited			= true;

	/**
	 * False when there is no inherited ACL with entries; this turns off the inherit action and
	 * makes popupInhertValueHelp return at once.
	 */
	private boolean				isInheritedACLExistent	= true;

	private IACLDelegate		aclDelegate;

	/**
	 * Parent of the propagation progress dialog; it stays null when the dialog is built with a
	 * Dialog owner.
	 */
	private Frame				frame				= null;
	
	/**
	 * Creates the dialog displaying the access controls for a given key.
	 * 
	 * @param aclKey
	 *            the key that identifies the entries of the access control
	 *            list.
	 * @param owner
	 *            The owner dialog.
	 * @param title
	 *            A required title describing the content of the acl.
	 * @param modal
	 *            Whether the dialog is modal.
	 */
	public ACLEditorDialog(IACLKey aclKey, Dialog owner, String title, boolean modal)
	{
		super(owner, title, modal);
		this.aclKey = aclKey;
		// Owner and dialog are compared by class name, so only an owner of exactly this class
		// switches the mode.
		if(owner.getClass().getName().equals(this.getClass().getName()))
			mode = MODE_INHERIT;
		init();
	}

	public ACLEditorDialog(IACLKey aclKey, Frame owner, String title, boolean modal)
	{
		super(owner, title, modal);
		
		// Kept so that propagation can place its progress dialog over this frame.
		frame = owner;
		
		this.aclKey = aclKey;
		if(owner.getClass().getName().equals(this.getClass().getName()))
			mode = MODE_INHERIT;
		init();
		
	}


	/**
	 * This method loads the dialog.
	 */
	private final void init()
	{
		ArrayList<ACLEntry> aclList = null;
		// The delegate is fetched here and kept in a field; save, the value helps, inheritance and
		// propagation all use it later.
		aclDelegate = IACLDelegate.Factory.getDelegate();
		BasicACL acl = null;
		try
		{
			// A failed load only shows a message; acl stays null and the dialog opens with
			// whatever else could be loaded.
			acl = aclDelegate.loadACL(aclKey);
		}
		catch (ACLException e)
		{
			IBMessages.showException(this, RB_acl.INITIALIZATION.toString()
					+ RB_acl.TITLE_DIALOG.toString(), e);
		}

		BasicACL inheritedACL = null;
		try
		{
			inheritedACL = aclDelegate.getInheritedACL(aclKey);
		}
		catch (ACLException e)
		{
			IBMessages.showException(this, RB_acl.INITIALIZATION.toString()
					+ RB_acl.TITLE_DIALOG.toString(), e);
		}

		// If either load failed, acl or inheritedACL is still null and is treated as empty here.
		// Initialisation continues with whatever was loaded.
		if (acl != null && !acl.isEmpty())
		{
			// Case 1: there is a local ACL with entries, so it is shown as local and editable. The
			// inherit action stays available only if the inherited ACL also has entries.
			Set<ACLEntry> aclSet = acl.getAclEntries();
			isInherited = false;
			if(inheritedACL == null || inheritedACL.isEmpty())
			{
				isInheritedACLExistent = false;
			}
			aclList = new ArrayList<ACLEntry>(aclSet);
		}
		else if (inheritedACL != null && !inheritedACL.isEmpty())
		{
			// Case 2: there is no local entry but there are inherited ones, so these are shown and
			// the table is locked until the user inserts or inherits.
			Set<ACLEntry> aclSet = inheritedACL.getAclEntries();
			isInherited = !inheritedACL.isEmpty();
			aclList = new ArrayList<ACLEntry>(aclSet);
		}
		else
		{
			// Case 3: neither ACL has entries, so the table starts empty, unlocked and without an
			// inherit option.
			isInherited = false;
			isInheritedACLExistent = false;
			aclList = new ArrayList<ACLEntry>();
		}

		getContentPanel().setLayout(new BorderLayout());
		// Buttons are created before the content because the table model listener and the agents
		// read applyButton.
		initButtons();
		getContentPanel().add(initContent(aclList), BorderLayout.CENTER);
	}


	private final JPanel initContent(ArrayList<ACLEntry> aclSet)
	{

		contentPanel = Guitilities.createPanel();
		contentPanel.setLayout(new BorderLayout());

		// The model gets its own copy of the list, so later edits in the table do not change
		// aclSet.
		tableModel = new ACLTableModel(new ArrayList<ACLEntry>(aclSet));

		tableModelNameColumn = tableModel.getColumnForName("header_name");
		tableModelTypeColumn = tableModel.getColumnForName("header_type");
		tableModelPermissionColumn = tableModel.getColumnForName("header_permission");
		
		table = new PolyTable(tableModel);
		// Each column gets its own editor: a fixed combo for the type, and value-help boxes for
		// the name and the permissions, which cannot be typed into.
		table.getColumnModel().getColumn(tableModelTypeColumn).setCellEditor(
				new DefaultCellEditor(getTypeCombo()));
		table.getColumnModel().getColumn(tableModelNameColumn).setCellEditor(
				new SearchHelpEditor(getPrinzipalValueHelp()));
		table.getColumnModel().getColumn(tableModelPermissionColumn).setCellEditor(
				new SearchHelpEditor(getPermissionValueHelp()));
		table.setVisibleRowCount(10);
		table.setColumnSelectionAllowed(true);
		table.setClearSelectionEnabled(false);

		adjustColumnLayout(table);

		ptp = new PolyTablePanel(table, "dummy");
		// Must follow the creation of ptp and table, because it sets the panel title and the
		// table's editable flag.
		setIsInherited(isInherited);
		contentPanel.add(ptp, BorderLayout.CENTER);

		tableModel.addTableModelListener(new TableModelListener()
		{
			public void tableChanged(TableModelEvent e)
			{
				if (e.getSource() instanceof ACLTableModel)
				{
					// Every real model change marks the dialog dirty; the apply button then
					// follows the completeness of the row at currentEditRow, or of row 0 if
					// nothing is selected.
					if (disableTableChange)
						return;

					// a table property was changed
					isDirty = true;
					if(isEntryComplete())
					{
						applyButton.setEnabled(true);
					}
					else
					{
						applyButton.setEnabled(false);
					}
				}
			}
		});

		if (mode == MODE_NORMAL)
		{
			// The order of addTableAgent calls sets the toolbar order; the propagate agent is
			// added only for keys that isPropagateSupported accepts.
			table.addTableAgent(new ACLModificationAgent(), true);
			table.getToolBar().addSeparator();
			if(isPropagateSupported())
				table.addTableAgent(new ACLPropagateAgent(), true);
			table.addTableAgent(new AdjustColumnsAgent(), true);
			table.addTableAgent(new CopyTextCellAgent(), true);
			table.addTableAgent(new CellRendererAgent(), true);
			table.addTableAgent(new SelectionColumnAgent(), true);
		}

		table.getSelectionModel().addListSelectionListener(
				new ListSelectionListener()
				{
					public void valueChanged(ListSelectionEvent e)
					{
						// Row changes and column changes both go to cellSelectionChanged, so a
						// click anywhere in a row widens the selection to the whole row.
						currentEditRow = table.getSelectedRow();
						cellSelectionChanged();
					}
				});

		table.getColumnModel().addColumnModelListener(
				new TableColumnModelListener()
				{
					public void columnSelectionChanged(ListSelectionEvent e)
					{
						// Adjusting events are skipped so that the full-row selection is set once,
						// after the column selection settles.
						if (e.getValueIsAdjusting())
							return;
						currentEditColumn = table.getSelectedColumn();
						cellSelectionChanged();
					}

					public void columnMarginChanged(ChangeEvent e)
					{
					}

					public void columnMoved(TableColumnModelEvent e)
					{
					}

					public void columnRemoved(TableColumnModelEvent e)
					{
					}

					public void columnAdded(TableColumnModelEvent e)
					{
					}
				});

		// tooltip for acl table
		table.setToolTipCreator(new ITableToolTipCreator()
		{
			private final static String HTML_TAG = "<html>";
			private final static String LINE_BREAK_TAG = "<br>";
			private final static char DELIMITER = ',';
			private final static int TOOLTIP_LENGTH = 60;

			public String createToolTip(MouseEvent e)
			{
				Point point = e.getPoint();
				// Only a point over an existing cell yields a tooltip; outside the cells it is
				// empty.
				int col = table.columnAtPoint(point);
				int row = table.rowAtPoint(point);
				if (col >= 0 && row >= 0)
					return getMultiLineTooltip(table.getValueAt(row, col)
							.toString());
				return "";
			}

			// Builds an HTML tooltip by splitting the text after each comma and starting a new
			// line once a line would reach 60 characters. For example, with comma-ended pieces of
			// 30 and 35 characters, 30 fits, 30+35=65 does not, so the output is the first piece,
			// a <br>, then the second piece and any text after the last comma.
			public String getMultiLineTooltip(String tooltip)
			{
				if (tooltip == null)
					return "";
				String str = HTML_TAG;
				int newindex = 0;
				String temp = "";
				for (int i = 0; i < tooltip.length(); i++)
				{
					if (tooltip.charAt(i) == DELIMITER)
					{
						if (temp.length()
								+ tooltip.substring(newindex, i + 1).length() < TOOLTIP_LENGTH)
						{
							temp += tooltip.substring(newindex, i + 1);
						}
						else
						{
							str += temp + LINE_BREAK_TAG;
							temp = tooltip.substring(newindex, i + 1);
						}
						// newindex always points just after the last comma, so the text after the
						// final comma is appended after the loop.
						newindex = i + 1;
					}
				}
				str += temp + tooltip.substring(newindex) + "</html>";

				return str;
			}
		});
		return contentPanel;
	}


	/**
	 * Shown inherited entries make the table read-only, and local entries make it editable, so the
	 * title and the editability cannot drift apart.
	 */
	private void setIsInherited(boolean isInherited)
	{
		this.isInherited = isInherited;
		updateTitleForTablePanel();

		setPartiallyEditable(!isInherited);

	}


	private void updateTitleForTablePanel()
	{
		ptp.setTitle(RB_acl.TITLE_TABLE_PANEL.toString() + " - ("
				+ (isInherited ? RB_acl.ENTRIES_INHERITED.toString() : RB_acl.ENTRIES_LOCAL.toString())
				+ ")");
	}


	/**
	 * Runs on every selection change, but only when both a row and a column are selected; it then
	 * extends the column selection over all columns.
	 */
	private void cellSelectionChanged()
	{
		// no cell is selected
		if (currentEditRow == -1 || currentEditColumn == -1)
			return;

		// always select the whole row
		table.setColumnSelectionInterval(0, table.getColumnCount() - 1);
	}


	private void nameInputBoxChanged(String name)
	{
		// An open editor is stopped first so that its pending value cannot later overwrite the
		// name written below.
		TableCellEditor tce = table.getCellEditor();
		if (tce != null)
			tce.stopCellEditing();
		if (tableModel.isCellEditable(currentEditRow, tableModelNameColumn))
		{
			// Called first so that any type editor still open is stopped as well before the name
			// is stored.
			typeInputBoxChanged();
			// Writing through the model fires the table model listener, which marks the dialog
			// dirty and updates the apply button.
			tableModel.setValueAt(name, currentEditRow, tableModelNameColumn);
		}
	}


	private void typeInputBoxChanged()
	{
		TableCellEditor tce = table.getCellEditor();
		if (tce != null)
			tce.stopCellEditing();
		if (tableModel.isCellEditable(currentEditRow, tableModelTypeColumn))
		{}
	}


	private void permissionInputBoxChanged(String value)
	{
		// An open editor is stopped first so that it does not write back its older text over the
		// new permission string.
		TableCellEditor tce = table.getCellEditor();
		if (tce != null)
			tce.stopCellEditing();
		if (tableModel.isCellEditable(currentEditRow,
				tableModelPermissionColumn))
		{
			tableModel.setValueAt(value, currentEditRow,
					tableModelPermissionColumn);
		}
	}


	private void initButtons()
	{
		// default value if dialog was canceled
		wasCanceled = true;

		applyButton = addButtonToPanel(RB_acl.BUTTON_APPLY);
		applyButton.setToolTipText(RB_acl.BUTTON_APPLY_TOOLTIP.toString());
		applyButton.setEnabled(false);
		applyButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				selectionConfirmed();
			}
		});

		// The cancel button closes the dialog without saving, so wasCanceled keeps its default of
		// true.
		cancelButton = addSpecialButton(3);
		cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				dispose();
			}
		});
	}


	/**
	 * Saves the current ACL
	 * 
	 * @param parentComponent The component the save process is executed on.
	 *        Used to set the wait cursor on.
	 * @return true if the ACL was saved, false if the save failed
	 */
	public final boolean save(Component parentComponent)
	{
		// The wait cursor is reset after the save whether it succeeded or failed.
		parentComponent.setCursor(Cursor
				.getPredefinedCursor(Cursor.WAIT_CURSOR));

		int count = table.getRowCount();
		// Only the entries that filterOutDummies keeps are saved. If they differ from the row
		// count, the user is told both numbers; for example, 3 entries kept out of 5 rows.
		List<ACLEntry> results = tableModel.filterOutDummies();
		if (count != results.size())
			IBMessages.showInfo(this, RB_acl.SAVE.toString(), RB_acl.MSG_REMOVED_ENTRIES(results.size(), count));

		BasicACL basicACL = new BasicACL(aclKey);

		// The entries go into a HashSet, so entries that ACLEntry counts as equal are saved once.
		basicACL.setAclEntries(new HashSet<ACLEntry>(results));

		boolean saved = false;
		try
		{
			aclDelegate.saveACL(basicACL);
			saved = true;
		}
		catch (ACLException e)
		{
			// On failure the error is shown and false is returned, so selectionConfirmed keeps the
			// dialog open.
			IBMessages.showException(this, RB_acl.SAVE.toString()
					+ RB_acl.TITLE_DIALOG.toString(), e);
		}

		parentComponent.setCursor(Cursor.getDefaultCursor());
		return saved;
	}


	private void adjustColumnLayout(JTable table)
	{
		Guitilities.adjustColumnWidth(table);
	}

	/**
	 * This class offers the action propagating the ACL to subfolders.
	 */
	private class ACLPropagateAgent extends AbstractTableAgent implements
			PropertyChangeListener
	{

		public ACLPropagateAgent()
		{
			addAction(new PropagateOnSubfoldersAction(this));
		}

		public boolean canReset()
		{
			return true;
		}

		/**
		 * Only an ObjectTableModel table is wired up. The agent then listens to row selection,
		 * column selection and the table's editable flag, so the enabled state of its action is
		 * recomputed on each change.
		 */
		public void setup(PolyTable table, TableModel model)
		{
			if (model instanceof ObjectTableModel)
			{
				super.setup(table, model);
				table.getSelectionModel().addListSelectionListener(this);
				table.getColumnModel().getSelectionModel()
						.addListSelectionListener(this);
				table.addPropertyChangeListener("editable", this);

				updateActionEnabling();
			}
		}


		/**
		 * Removes the same three listeners that setup added, and only if setup actually took
		 * effect.
		 */
		public void reset()
		{
			if (isSetup())
			{
				if (canReset())
				{
					table.getSelectionModel().removeListSelectionListener(this);
					table.getColumnModel().getSelectionModel()
							.removeListSelectionListener(this);
					table.removePropertyChangeListener("editable", this);
					super.reset();
				}
			}
		}


		public void propertyChange(PropertyChangeEvent e)
		{
			updateActionEnabling();
		}

		public class PropagateOnSubfoldersAction extends
				TableAction
		{

			private static final long serialVersionUID = 1L;

			public PropagateOnSubfoldersAction(ITableAgent owner)
			{
				super(IconFactory.getInstance().getIconByName("ICON_WORKFLOW_JOIN"),
						RB_acl.PROPAGATE.toString(), RB_acl.PROPAGATE_DESC
								.toString());
				setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_PLUS,
						ActionEvent.CTRL_MASK));

				setOwner(owner);
			}

			/**
			 * Propagation is offered only for an editable dialog with rows, and only while apply
			 * is off. It sends the ACL loaded again from the delegate, not the table rows, so
			 * edits waiting to be applied are not propagated.
			 */
			public boolean isEnabled()
			{
				return isEditable() && tableModel.getRowCount() > 0 && !applyButton.isEnabled();
			}

			public void actionPerformed(ActionEvent e)
			{
				if (!table.isEditable())
					return;
				if (table.isEditing())
				{
					// wrapup any editing that may be occuring
					table.stopEditing();
				}
				int result = IBMessages.promptUser(ACLEditorDialog.this, RB_acl.TITLE_PROPAGATE_ACL.toString(), RB_acl.QUESTION_PROPAGATE_ACL.toString(), RB_acl.BUTTON_PROPAGATE.toString());
				// A result of -1 from the prompt means the user declined, and nothing is
				// propagated.
				if(result == -1)
					return;
				
				InterruptableProgressDialog progDia = new InterruptableProgressDialog(frame, RB_acl.TITLE_PROPAGATE_ACL,RB_acl.BUTTON_PROPAGATE,
						new InterruptableProgressDialog.IProcess()
						{
							public Object getResult() throws FrameworkException
							{
								try
								{
									logger.info("Start propagation of acls");
									// The editor dialog is closed before the delegate call; the
									// progress dialog is parented to the frame, not to this
									// dialog.
									dispose();
									aclDelegate.propagateOnSubFolders(aclDelegate.loadACL(aclKey));
									logger.info("Finished propagation of acls");
									
								}
								catch (ACLException e)
								{
									IBMessages.showException(ACLEditorDialog.this,
											RB_acl.PROPAGATE_ON_SUBFOLDERS.toString()
													+ RB_acl.TITLE_DIALOG.toString(), e);
								}
								return null;

								
							}
						},
						false);
				progDia.setVisible(true);
				table.fireValueModified();
			}
		}
	}
	
	
	/**
	 * This class implements the table actions for maintaining ACL entries.
	 */
	private class ACLModificationAgent extends AbstractTableAgent implements
			PropertyChangeListener
	{

		public ACLModificationAgent()
		{
			addAction(new InsertAction(this));
			addAction(new RemoveAction(this));
			addAction(new RemoveAllAction(this));
			addAction(new InheritAction(this));
		}

		public boolean canReset()
		{
			return true;
		}

		/**
		 * Same wiring as the propagate agent: the actions' enabled state follows selection changes
		 * and the table's editable flag.
		 */
		public void setup(PolyTable table, TableModel model)
		{
			if (model instanceof ObjectTableModel)
			{
				super.setup(table, model);
				table.getSelectionModel().addListSelectionListener(this);
				table.getColumnModel().getSelectionModel()
						.addListSelectionListener(this);
				table.addPropertyChangeListener("editable", this);

				updateActionEnabling();
			}
		}


		public void reset()
		{
			if (isSetup())
			{
				if (canReset())
				{
					table.getSelectionModel().removeListSelectionListener(this);
					table.getColumnModel().getSelectionModel()
							.removeListSelectionListener(this);
					table.removePropertyChangeListener("editable", this);
					super.reset();
				}
			}
		}


		public void propertyChange(PropertyChangeEvent e)
		{
			updateActionEnabling();
		}

		public class InheritAction extends TableAction
		{

			private static final long serialVersionUID = 1L;

			public InheritAction(ITableAgent owner)
			{
				super(IconFactory.getInstance().getIconByName("ICON_MASS_CHANGE"),
						RB_acl.INHERIT.toString(), RB_acl.INHERIT_DESC
								.toString());
				setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_PLUS,
						ActionEvent.CTRL_MASK));

				setOwner(owner);
			}

			public boolean isEnabled()
			{
				// Available whenever the dialog is editable and an inherited ACL with entries
				// exists, even while local entries are shown, since inheriting replaces them.
				return isEditable() && isInheritedACLExistent;
			}

			public void actionPerformed(ActionEvent e)
			{
				// An open edit is committed before the inherit picker replaces the table rows.
				if (table.isEditing())
				{
					table.stopEditing();
				}
				popupInhertValueHelp();
				table.fireValueModified();
			}

		}

		/**
		 * this action adds a new row at the top of the list.
		 */
		public class InsertAction extends TableAction
		{
			private static final long serialVersionUID = 1L;

			public InsertAction(ITableAgent owner)
			{
				super(ToolkitIcons.INSERT_ROW, RB_acl.INSERT.toString(),
						RB_acl.INSERT_DESC.toString());
				setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_PLUS,
						ActionEvent.CTRL_MASK));

				setOwner(owner);
			}

			public boolean isEnabled()
			{
				return isEditable();
			}

			public void actionPerformed(ActionEvent e)
			{
				// Inserting into a locked inherited view first switches to local mode and drops
				// the inherited rows, so the new local list starts with just the new entry;
				// switching also makes the table editable for the check below.
				if (!isPartiallyEditable() && isInherited)
				{
					setIsInherited(false);
					ACLEditorDialog.this.tableModel.removeAllACL();
				}

				if (!table.isEditable())
					return;
				if (table.isEditing())
				{
					// wrapup any editing that may be occuring
					table.stopEditing();
				}

				addACLRow();
				table.fireValueModified();
			}
		}


		/**
		 * This action removes the selected rows from the table
		 */
		public class RemoveAction extends TableAction
		{
			private static final long serialVersionUID = 1L;

			public RemoveAction(ITableAgent owner)
			{
				super(ToolkitIcons.DELETE_ROW, RB_acl.REMOVE.toString(),
						RB_acl.REMOVE_DESC.toString());
				setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_MINUS,
						ActionEvent.CTRL_MASK));

				setOwner(owner);
			}

			public boolean isEnabled()
			{
				// Needs an unlocked table with at least one row and a selected row, because the
				// selected rows are what gets removed.
				return isEditable() && isPartiallyEditable()
						&& tableModel.getRowCount() > 0
						&& currentEditRow != -1;
			}

			public void actionPerformed(ActionEvent e)
			{
				if (!table.isEditable())
					return;

				boolean isEditing = table.isEditing();
				// An open edit is cancelled rather than committed, since its row may be about to
				// disappear.
				if (isEditing)
					table.getCellEditor().cancelCellEditing();

				int[] rows = table.getSelectedRows();

				// Sorted ascending so that removeACLRows, which walks from the end, removes higher
				// indexes before lower ones.
				Arrays.sort(rows);

				// Collection to store all valid deletable table objects
				ArrayList<Integer> deleteList = new ArrayList<Integer>(
						rows.length);

				for (int i = 0; i < rows.length; i++)
				{
					int modelRowIndex = rows[i];
					// Only rows whose first column is editable are removed; the rest of the
					// selection is left in place.
					if (tableModel.isCellEditable(modelRowIndex, 0))
					{
						deleteList.add(Integer.valueOf(modelRowIndex));
					}
				}

				// Convert List of Integers to int array
				int[] indices = new int[deleteList.size()];
				for (int i = 0; i < deleteList.size(); i++)
				{
					indices[i] = deleteList.get(i).intValue();
				}

				removeACLRows(indices);
				table.fireValueModified();
			}
		}


		/**
		 * this action removes all groups, roles and users from the list .
		 */
		public class RemoveAllAction extends TableAction
		{

			private static final long serialVersionUID = 1L;

			public RemoveAllAction(ITableAgent owner)
			{
				super(IconFactory.getInstance().getIconByName("ICON_DELETE"),
						RB_acl.REMOVE_ALL.toString(), RB_acl.REMOVE_ALL_DESC
								.toString());
				setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_MINUS,
						ActionEvent.CTRL_MASK));

				setOwner(owner);
			}

			public boolean isEnabled()
			{
				// Requires local entries; an inherited view is cleared by inserting or inheriting
				// instead.
				return isEditable() && isPartiallyEditable() && !isInherited && tableModel.getRowCount() > 0;
			}

			public void actionPerformed(ActionEvent e)
			{
				if (!table.isEditable())
					return;

				boolean isEditing = table.isEditing();
				if (isEditing)
					table.getCellEditor().cancelCellEditing();

				int count = tableModel.getRowCount();

				// Collection to store all deletable index numbers
				ArrayList<Integer> deleteList = new ArrayList<Integer>(count);

				// search for all valid and therefore deletable objects
				for (int i = 0; i < tableModel.getRowCount(); i++)
				{
					if (tableModel.isCellEditable(i, 0))
					{
						deleteList.add(Integer.valueOf(i));
					}
				}

				// Convert List of Integers to int array
				int[] indices = new int[deleteList.size()];
				Arrays.sort(indices);
				for (int i = 0; i < deleteList.size(); i++)
				{
					indices[i] = deleteList.get(i).intValue();
				}
				removeACLRows(indices);
				table.fireValueModified();
			}

			protected void removeRow(ObjectTableModel objMod, int row)
			{
				objMod.removeRow(row);
			}
		}

	}

	/**
	 * Inserts an empty entry at the top of the list and switches to local mode. With no prior
	 * selection, currentEditRow is -1, so row 0, the new entry, is selected and scrolled into
	 * view. Both agents then recompute which actions are enabled.
	 */
	public void addACLRow()
	{
		setIsInherited(false);
		int addedRow = 0;
		tableModel.addACL(addedRow, new ACLEntry());

		adjustColumnLayout(table);

		table.setColumnSelectionInterval(0, table.getColumnCount() - 1);
		table.setRowSelectionInterval(currentEditRow + 1, currentEditRow + 1);
		table.scrollToRow(currentEditRow + 1);

		((ACLModificationAgent)table
				.getTableAgent(ACLModificationAgent.class)[0]).updateActionEnabling();
		if(isPropagateSupported())
			((ACLPropagateAgent)table
				.getTableAgent(ACLPropagateAgent.class)[0]).updateActionEnabling();
	}

	/**
	 * Asks for confirmation and then removes from the last index down, so earlier indexes stay
	 * valid; for example, [1, 3] removes row 3 before row 1. Apply is enabled afterwards so the
	 * removal can be saved.
	 */
	public void removeACLRows(int[] indices)
	{
		int result = IBMessages.promptUser(ACLEditorDialog.this, RB_acl.TITLE_DELETE_ACL.toString(), RB_acl.QUESTION_DELETE_ACL.toString(), RB_commands.BUTTON_DELETE);
		if(result == -1)
			return;
		for (int i = indices.length - 1; i >= 0; i--)
		{
			tableModel.removeACL(indices[i]);
		}

		applyButton.setEnabled(true);

		adjustColumnLayout(table);

		((ACLModificationAgent)table
			.getTableAgent(ACLModificationAgent.class)[0]).updateActionEnabling();
		if(isPropagateSupported())
			((ACLPropagateAgent)table
				.getTableAgent(ACLPropagateAgent.class)[0]).updateActionEnabling();
	}

	/**
	 * Sets the model's edit flag, which is separate from the table flag used for the inherited
	 * lock, and then recomputes the enabled state of the toolbar actions.
	 */
	public void setEditable(boolean isEditable)
	{
		tableModel.setEditable(isEditable);
		((ACLModificationAgent)table
				.getTableAgent(ACLModificationAgent.class)[0]).updateActionEnabling();
		if(isPropagateSupported())
			((ACLPropagateAgent)table
				.getTableAgent(ACLPropagateAgent.class)[0]).updateActionEnabling();
	}


	public boolean isEditable()
	{
		return tableModel.isEditable();
	}

	/**
	 * The partial flag lives on the table; setIsInherited uses it to lock inherited rows while the
	 * model-level edit flag stays as it is.
	 */
	protected void setPartiallyEditable(boolean isPartiallyEditable)
	{
		table.setEditable(isPartiallyEditable);
	}

	protected boolean isPartiallyEditable()
	{
		return table.isEditable();
	}


	/**
	 * The dialog closes, with wasCanceled false, only after a successful save; a failed save
	 * leaves it open and still counted as canceled.
	 */
	void selectionConfirmed()
	{
		if (!save(this))
			return;
		wasCanceled = false;
		dispose();
	}


	public void propertyChange(PropertyChangeEvent e)
	{
		if (e != null)
		{
			String name = e.getPropertyName();

			// The first event sets the apply button from its old value as a Boolean; the second
			// acts like pressing apply.
			if ("Nothing currently selected".equals(name))
				applyButton.setEnabled(((Boolean) e.getOldValue())
						.booleanValue());
			else if ("User has selected something and confirmed".equals(name))
				selectionConfirmed();
		}
	}


	public void onEscape()
	{
		dispose();
	}


	public boolean wasCanceled()
	{
		return this.wasCanceled;
	}

	/**
	 * Whether the table content was changed
	 */
	public boolean isDirty()
	{
		return isDirty;
	}


	public ACLEntry getACLEntryForRow(int row)
	{
		return tableModel.getACLEntryForRow(row);
	}


	private BasicTfInputBox getPermissionValueHelp()
	{
		// The box cannot be typed into; values come only from the permission picker below.
		BasicTfInputBox inputBox = new BasicTfInputBox("");
		inputBox.setFieldEditingEnabled(false);
		inputBox.removeF4Help("clear");

		inputBox.addValueListListener(new ValueListListener()
		{
			public boolean valueListRequested(ValueListRequestEvent event)
			{
				try
				{
					SimpleTableSearchHelp searchHelp = new SimpleTableSearchHelp();
					searchHelp.setOwner(ACLEditorDialog.this);

					List<ComboBoxItem> data = new ArrayList<ComboBoxItem>();
					List<ComboBoxItem> perms = new ArrayList<ComboBoxItem>();
					// The picker offers the actions the delegate allows for this key, and
					// preselects those the current entry already has.
					EnumSet<ACLAction> allowedActions = aclDelegate
							.getAllowedActions(aclKey);
					ACLEntry entry = getACLEntryForRow(currentEditRow);
					EnumSet<ACLAction> preActions = entry.getActions();
					ACLAction[] aa = allowedActions
							.toArray(new ACLAction[allowedActions.size()]);
					for (int i = 0; i < aa.length; i++)
					{
						ComboBoxItem ci = new ComboBoxItem(
								aa[i].getGuiText(), aa[i]);
						data.add(ci);
						if(preActions.contains(aa[i]))
							perms.add(ci);
					}
					searchHelp.setData(data);
					searchHelp.initWithObjects(perms);

					searchHelp.setTitle(RB_acl.TITLE_PERMISSION_F4_HELP.toString());

					// A null result means nothing was chosen, and the entry and table stay as they
					// were.
					List selectedValues = searchHelp.getValues();
					if (selectedValues != null)
					{
						// The entry's actions are replaced by the selection rather than merged
						// with it.
						entry.removeAllActions();
						if (entry != null)
						{					
							for (Object o : selectedValues)
							{
								ComboBoxItem ci = (ComboBoxItem) o;
								entry.addAction((ACLAction)ci.getKey());
							}
						}
						String s = selectedValues.toString();
						// List.toString yields the items in square brackets separated by ", ";
						// cutting the first and last character leaves the comma-separated text
						// shown in the cell.
						s = s.substring(1, s.length() - 1);
						permissionInputBoxChanged(s);
					}
					// Apply is turned off if the edited row still lacks a principal name or
					// actions.
					if(!isEntryComplete())
					{
						applyButton.setEnabled(false);
					}
					return true;
				}
				catch (ACLException e)
				{
					IBMessages.showException(
							ACLEditorDialog.this,
							RB_acl.TITLE_PERMISSION_F4_HELP.toString(), e);
					// Returning false reports that no value list could be offered because the
					// allowed actions could not be read.
					return false;
				}
			}
		});

		return inputBox;
	}

	// Create the combo box used for type edit
	private JComboBox getTypeCombo()
	{
		Vector<String> v = new Vector<String>();
		v.add(ACLTableModel.getDisplayText4TypeId(XiTypeId.UME_GROUP_EXT_TYPE));
		v.add(ACLTableModel.getDisplayText4TypeId(XiTypeId.UME_ROLE_EXT_TYPE));
		v.add(ACLTableModel.getDisplayText4TypeId(XiTypeId.UME_USER_EXT_TYPE));
		JComboBox combo = Guitilities.createComboBox();
		// The three principal type texts are sorted alphabetically before the combo is filled, so
		// their order follows the display texts.
		Collections.sort(v);
		combo.setModel(new DefaultComboBoxModel(v));
		ITransformer<String, String> tr = TransformerFactory
				.createNopTransformer();
		combo.setRenderer(new IbDefaultListCellRenderer("", tr));
		combo.setEditable(false);
		return combo;
	}


	private BasicTfInputBox getPrinzipalValueHelp()
	{
		BasicTfInputBox inputBox = new BasicTfInputBox("");
		inputBox.setFieldEditingEnabled(false);
		inputBox.removeF4Help("clear");

		inputBox.addValueListListener(new ValueListListener()
		{
			public boolean valueListRequested(ValueListRequestEvent event)
			{
				ACLEntry entry = getACLEntryForRow(currentEditRow);
				XiTypeId xiTypeId = entry.getPrincipalType();

				String title = null;

				// The entry's principal type picks the search-help title; the same type id selects
				// the type information searched.
				if (xiTypeId == XiTypeId.UME_GROUP_EXT_TYPE)
				{
					title = RB_acl.TITLE_TYPE_GROUP_F4_HELP.toString();
				}
				else if (xiTypeId == XiTypeId.UME_ROLE_EXT_TYPE)
				{
					xiTypeId = XiTypeId.UME_ROLE_EXT_TYPE;
					title = RB_acl.TITLE_TYPE_ROLE_F4_HELP.toString();
				}
				else if (xiTypeId == XiTypeId.UME_USER_EXT_TYPE)
				{
					xiTypeId = XiTypeId.UME_USER_EXT_TYPE;
					title = RB_acl.TITLE_TYPE_USER_F4_HELP.toString();
				}

				XiItemTableSearchHelp searchHelp = new XiItemTableSearchHelp(
						TypeServiceProvider.getTypeService().getTypeInformation(xiTypeId));

				searchHelp.setOwner(ACLEditorDialog.this);
				searchHelp.setTitle(title);

				Object selectedValue = searchHelp.getValue();
				if (selectedValue != null)
				{
					XiItem item = (XiItem) selectedValue;
					// The principal is stored on the entry as a link, and the name it then reports
					// is written into the table through nameInputBoxChanged.
					if (entry != null)
						entry.setPrincipalLink(item.getLink());

					nameInputBoxChanged(entry.getPrincipalName());
				}
				else
				{
					// Closing the principal picker without a choice turns apply off.
					applyButton.setEnabled(false);
				}

				return true;
			}
		});

		return inputBox;
	}

	private void popupInhertValueHelp()
	{
		if(!isInheritedACLExistent)
			return;
		
		BasicACL inheritedACL = null;
		
		try
		{
			inheritedACL = aclDelegate.getInheritedACL(aclKey);
		}
		catch (ACLException e)
		{
			IBMessages.showException(this, RB_acl.INITIALIZATION.toString() + RB_acl.TITLE_DIALOG.toString(), e);
		}
		
		SimpleTableSearchHelp searchHelp = new SimpleTableSearchHelp();
		searchHelp.setOwner(ACLEditorDialog.this);
		
		List<String> data = new ArrayList<String>();
		// Each inherited entry becomes a line "name - type - actions" at the same index in data,
		// so a chosen line can be mapped back to its entry.
		List<ACLEntry> entries = new ArrayList<ACLEntry>(inheritedACL.getAclEntries());
		
		for(int i= 0; i< entries.size(); i++)
		{			
			ACLEntry entry = entries.get(i);
			String s = entry.getPrincipalName();
			s = s + " - " + ACLTableModel.getDisplayText4TypeId(entry.getPrincipalType());
			s = s + " - " + ACLTableModel.getDispalyText4Actions(entry.getActions());		
			data.add(s);
		}
		
		searchHelp.setData(data);

		searchHelp.setTitle(RB_acl.TITLE_INHERIT_F4.toString());

		List selectedValues = searchHelp.getValues();
		if (selectedValues != null)
		{
			// Any selection, even an empty one, replaces the table with local entries and enables
			// apply, so the choice can be saved.
			setIsInherited(false);
			tableModel.removeAllACL();
			applyButton.setEnabled(true);
			for (int i = entries.size() - 1; i >= 0; i--)
			{		
				// Lines are matched by text, so inherited entries with identical lines are taken
				// over together.
				if (selectedValues.contains(data.get(i).toString()))
					tableModel.addACL(entries.get(i));
			}
			adjustColumnLayout(table);
		}
	}
	
	/**
	 * True for any key that is not an XiObjectACLKey; for object keys, true only if the referenced
	 * object is a folder.
	 */
	private boolean isPropagateSupported()
	{
		boolean propagateSupported = true;
		XiTypeId selectedXiTypeId = null;

		if (aclKey instanceof XiObjectACLKey)
		{
			XiObjectACLKey xiKey = (XiObjectACLKey) aclKey;
			selectedXiTypeId = xiKey.getXiReference().getTypeId();
			if (!XiTypeId.FOLDER.equals(selectedXiTypeId))
			{
				if (logger.isLoggable(Level.DEBUG))
				{
					logger.log(Level.DEBUG, "Propagation is not supported on object with XiTypeId: "
							+ selectedXiTypeId);
				}
				propagateSupported = false;
			}
		}
		return propagateSupported;
	}
	
	/**
	 * Checks the entry at currentEditRow, or row 0 when nothing is selected. An empty action set
	 * or an empty principal name makes it incomplete, while null values pass. If the row index is
	 * past the end or there are no entries, it returns true.
	 */
	private boolean isEntryComplete()
	{
		int row = currentEditRow;
		if(row < 0)
			row = 0;
		if(row < tableModel.getACLEntries().size() && tableModel.getACLEntries().size() != 0)
		{
			ACLEntry entry = getACLEntryForRow(row);
			
			if (entry == null)
				return false;
			
			if (entry.getActions() != null && entry.getActions().isEmpty())
			{
				return false;
			}
			if (entry.getPrincipalName() != null && entry.getPrincipalName().isEmpty())
			{
				return false;
			}
		}
		return true;
	}
}
