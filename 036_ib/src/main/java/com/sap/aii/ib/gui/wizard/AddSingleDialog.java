package com.sap.aii.ib.gui.wizard;

import com.sap.aii.ib.bom.gen.CLContext;
import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.VersionContext;
import com.sap.aii.ib.bom.gen.WorkspaceContext;
import com.sap.aii.ib.bom.gen.XiQueryReference;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.ib.bom.mme.cad.CADUtil;
import com.sap.aii.ib.core.applcomp.ApplicationComponent;
import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.ib.core.query.SingleValueCondition;
import com.sap.aii.ib.gui.transport.RB_all;
import com.sap.aii.ib.gui.util.UIRunnable;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.ib.gui.xiitem.services.XiItemService;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.framework.layouttemplates.GroupBoxFactory;
import com.sap.aii.utilxi.swing.framework.layouttemplates.LabelFieldGroupBox;
import com.sap.aii.utilxi.swing.framework.tables.AbstractObjectTableModel;
import com.sap.aii.utilxi.swing.framework.tables.SortableObjectTableModel;
import com.sap.aii.utilxi.swing.toolkit.BaseDialog;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.JComboBoxExt;
import com.sap.aii.utilxi.swing.toolkit.JLabelExt;
import com.sap.aii.utilxi.swing.toolkit.PresentationSet;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;
import com.sap.aii.utilxi.swing.toolkit.UITableSettings;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ITableAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTablePanel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.DefaultCoordinatorAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.SortableTableModelAgent;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Dialog for inserting a single object into a list
 */
public class AddSingleDialog extends BaseDialog implements ActionListener, ItemListener, MouseListener
{
	// owner of this dialog
	protected GenericContentWizardDialog owner;
	
	// version context
	protected VersionContext vctx;

	
	// XiTypeFilter for the types to pick from
	protected XiTypeId[] transTypes
		= null;
		
	// current selected type
	protected XiTypeId typeId
		= null;

	// comparator for the object list
	protected Comparator itemComparator;

	// considers deleted objects?
	protected boolean considerDeleted;

	protected boolean isRepository;

	protected JLabelExt label;
	
	// combobox
	protected JComboBoxExt cb;

	// combobox panel
	protected LabelFieldGroupBox comboboxGB;

	// text field with the number of elements in the table
	protected JTextField count;

	// flag itemEvent
	protected boolean itemEventOccured = false;




	// table for the objects
	protected SortableObjectTableModel itemTableModel;
	protected PolyTable itemTable;

	// renderers
	protected ImageIconTableCellRenderer iconRenderer;
	protected StringTableCellRenderer stringRenderer;

	// selected object
	protected XiItem selItem = null;
	protected Link[] selLinks = null;


	// Thread for changing the type
	protected ChangeTypesThread transThread = null;

	protected JButton okButton;
	protected JButton cancelButton;

	private static ImageIconWrapper deleteIcon = new ImageIconWrapper(ToolkitIcons.DELETE.getImageIcon());
	/**
	 * Shared instances are used so that every row of one kind returns the same wrapper for
	 * sorting. The renderer draws the actual icon.
	 */
	private static ImageIconWrapper emptydeleteIcon = new ImageIconWrapper(null); // NOPMD


	public AddSingleDialog(
		GenericContentWizardDialog inOwner,
		VersionContext inVCTX,
		XiTypeId[] inTransTypes,
		Comparator inCmp,
		boolean inConsiderDeleted
	)
	{
		super(inOwner, RB_all.TITLE_ADDSINGLE.toString(), true);

		owner = inOwner;
			
		vctx = inVCTX;
			
		transTypes = inTransTypes;
	
		itemComparator = inCmp;
		
		considerDeleted = inConsiderDeleted;

		// The repository and the directory use different query contexts and table layouts; this
		// flag selects between them everywhere in the dialog.
		isRepository = ApplicationComponent.getApplicationId().equals("REPOSITORY");
		
		JPanel panel = getContentPanel();
		panel.setLayout(new GridBagLayout());

		// get type labels
		label = Guitilities.createMandatoryLabel(RB_all.LABEL_TYP.toString());
		cb = new JComboBoxExt(getTypeLabels(true));
		label.setLabelFor(cb);
		cb.setMaximumRowCount(15);
		cb.addActionListener(this);
		cb.addItemListener(this);
		comboboxGB = GroupBoxFactory.getLabelFieldGroupBox();
		comboboxGB.addStandardRow(label, cb);

		panel.add(
			comboboxGB,
			new GridBagConstraints(
				0,
				0,
				2,
				1,
				0.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(6, 6, 0, 0),
				0,
				0
			)
		);

			

		if (isRepository)
		{
			itemTableModel =
				new SortableObjectTableModel(new NameNamespaceTableModel(), new int[] { 0, 1, 2 });
		}
		else
		{
			// In the directory the table starts out with the PARTY layout before any type is
			// chosen.
			typeId = XiTypeId.PARTY;
			itemTableModel =
				new SortableObjectTableModel(new DirectoryTableModel(typeId), new int[] { 0, 1 });
		}

		itemTable = new PolyTable(itemTableModel)
		{
			protected void createTableAgents()
			{
				DefaultCoordinatorAgent coordAgent = new DefaultCoordinatorAgent();
				ITableAgent sortableAgent = new SortableTableModelAgent();
				// The sort dialog action is removed; column sorting through the agent stays
				// available.
				sortableAgent.removeAction(SortableTableModelAgent.SortDialogAction.class);
	
				ITableAgent[] agents = { sortableAgent };
				coordAgent.setAgents(agents);
				
				topLevelCoordinator = coordAgent;
			}
		};
		itemTable.setAutoCreateColumnsFromModel(true);
		itemTable.addMouseListener(this);
		
		// set table properties (renderers, sorter, etc.)
		itemTable.setEditable(false);
		iconRenderer = new ImageIconTableCellRenderer();
		stringRenderer = new StringTableCellRenderer();
		setupTable();

		PolyTablePanel tablePanel = new PolyTablePanel(itemTable);
		tablePanel.setPreferredSize(new Dimension(400, 400));
		panel.add(
			tablePanel,
			new GridBagConstraints(
				0,
				1,
				2,
				1,
				1.0,
				1.0,
				GridBagConstraints.WEST,
				GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0),
				0,
				0
			)
		);

		// add text field for object count
		JPanel numPanel = Guitilities.createPanel();
		numPanel.setLayout(new GridBagLayout());
		numPanel.add(
			Box.createGlue(),
			new GridBagConstraints(
				0,
				0,
				1,
				1,
				1.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0),
				0,
				0
			)
		);
		// The mandatory type label created above is kept in the combo box group, and the field now
		// refers to this count label.
		label = Guitilities.createLabel(RB_all.LABEL_COUNT.toString());
		numPanel.add(
			label,
			new GridBagConstraints(
				1,
				0,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.EAST,
				GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0),
				0,
				0
			)
		);

		count = Guitilities.createTextField("0");
		count.setColumns(3);
		count.setEditable(false);
		count.setHorizontalAlignment(JTextField.RIGHT);

		numPanel.add(
			count,
			new GridBagConstraints(
				2,
				0,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.EAST,
				GridBagConstraints.NONE,
				new Insets(0, 6, 0, 6),
				0,
				0
			)
		);

		panel.add(
			numPanel,
			new GridBagConstraints(
				0,
				2,
				2,
				1,
				1.0,
				1.0,
				GridBagConstraints.WEST,
				GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0),
				0,
				0
			)
		);

		// add OK/Cancel button
		okButton = addSpecialButton(0);
		okButton.addActionListener(this);
		cancelButton = addSpecialButton(3);
		cancelButton.addActionListener(this);
		
		// set dialog size
		Guitilities.packAndCenterDialog(this);
	}


	
	/**
	 * set the new transport type
	 */
	public void setTransportTypes(XiTypeId[] inTransTypes)
	{
		transTypes 		= inTransTypes;
	}

	/**
	 * set the delete flag
	 */
	public void setConsiderDeleted(boolean b)
	{
		// change something?
		if (considerDeleted != b)
		{
			considerDeleted = b;

			// correct the type label
			cb.removeActionListener(this);
			// The labels are rebuilt from transTypes, so a list set through setTransportTypes
			// shows up here. The listener was removed above so that this model swap does not fire
			// actionPerformed.
			cb.setModel(new DefaultComboBoxModel(getTypeLabels(true)));
			cb.setSelectedIndex(0);

			// do something with the table
			boolean alreadyInitialized = false;
			if (isRepository)
			{
				itemTableModel = new SortableObjectTableModel(new NameNamespaceTableModel(), new int[] { 0, 1, 2 });
			}
			else
			{
				// A single type means the combo box is hidden and that type is loaded right away.
				// changeSelectedType installs the new model and runs the query, so the model built
				// just above is replaced there.
				if (cb.getModel().getSize() == 1)
				{
					typeId = ((TypeIdWrapper)(cb.getModel().getElementAt(0))).getXiTypeId();
					itemTableModel =
						new SortableObjectTableModel(new DirectoryTableModel(typeId), new int[] { 0, 1 });
					
					changeSelectedType(typeId);
					alreadyInitialized = true;
					
					comboboxGB.setVisible(false);

				}
				else
				{
					// With several types the table falls back to a PARTY layout with no rows until
					// the user picks a type.
					typeId = XiTypeId.PARTY;
					itemTableModel = new SortableObjectTableModel(new DirectoryTableModel(typeId), new int[] { 0, 1 });
					comboboxGB.setVisible(true);
				}
			}
			cb.addActionListener(this);

			// install the new model unless changeSelectedType already did
			if (!alreadyInitialized)
			{
				itemTable.setModel(itemTableModel);
				setupTable();
			}
			
			count.setText(String.valueOf(itemTableModel.getRowCount()));			
		}
	}


	
	/**
	 * add the needed renderers, set selection mode, etc.
	 */
	private void setupTable()
	{
		itemTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		itemTable.setCellRenderer(ImageIconWrapper.class, iconRenderer);
		itemTable.setCellRenderer(String.class, stringRenderer);

		// The first column holds only the deleted marker. It is collapsed to 0 px when deleted
		// objects are not queried, and fixed at 25 px otherwise. This must run again after every
		// setModel, because auto-created columns lose these widths.
		int width = (considerDeleted == true) ? 25 : 0;
		itemTable.getColumnModel().getColumn(0).setMinWidth(width);
		itemTable.getColumnModel().getColumn(0).setPreferredWidth(width);
		itemTable.getColumnModel().getColumn(0).setMaxWidth(width);
	}


	
	/**
	 * query all objects of the current type, sorted with the item comparator
	 */
	private Collection getAllObjects()
	{
		// get the QueryContext
		char deleteMode;
		if (considerDeleted == true)
		{
			// 'B' is passed when deleted objects should be included and 'N' when they should not;
			// the query context reads these mode characters.
			deleteMode = 'B';
		}
		else
		{
			deleteMode = 'N';
		}

		// get XiItemService
		XiItemService service = XiItemServiceProvider.getXiItemService();

		QueryContext qctx;
		// under repository
		if (isRepository)
		{
			qctx = QueryContext.Factory.getWorkspaceQueryContext(
				((WorkspaceContext)vctx).getWorkspaceId(),
				false,
				CLContext.NO_CHANGELISTS,
				deleteMode
			);
		}
		// under directory
		else
		{
			qctx = QueryContext.Factory.getDirQueryContext(CLContext.NO_CHANGELISTS, deleteMode);
		}

		// get all XiItems of this type
		XiItem[] items = null;
		Vector allObjectsList = new Vector();

		// set the condition if needed
		SingleValueCondition condition = null;
		// MME queries are narrowed by the element-type condition from CADUtil; all other types are
		// queried without a condition.
		if (XiTypeId.MME.equals(typeId))
		{
			condition = CADUtil.getElementTypeCondition();
		}

		try
		{
			// query
			items = service.queryXiItems(typeId, qctx, condition, null);

			// sort items
			if (items != null)
			{
				// itemComparator must accept every item the service returns. A null comparator
				// makes Arrays.sort fall back to natural ordering.
				Arrays.sort(items, itemComparator);

				for (int i = 0; i < items.length; i++)
				{
					if (items[i] instanceof XiItem)
					{
						allObjectsList.add(items[i]);
					}
				}
			}

		}
		catch (BaseException e)
		{
			Guitilities.showExceptionDialog(
				e,
				this,
				RB_all.MSG_EXCEPTION.toString()
			);
		}

		return allObjectsList;
	}

	
	
	/**
	 * handle a selection of a new type
	 */
	public void changeSelectedType(XiTypeId inTypeId)
	{
		// create the table model for the selected type
		configureTable();

		// cancel the running Thread if exists
		if (transThread != null)
		{
			// A previous run is not stopped. Its finishUI is only told to skip adding its rows, so
			// stale results do not land in the table that configureTable has just cleared.
			transThread.cancelFinishUI();
		}

		// do new query
		transThread = new ChangeTypesThread(owner.getContext());
		// run() is called directly on the calling thread. The prepare, query and finish steps of
		// UIRunnable are then whatever its own run() does with them; no separate thread is started
		// here.
		transThread.run();
	}

	

	public void actionPerformed(ActionEvent e)
	{
		// new type selected?
		if (e.getSource() == cb && !(itemEventOccured && e.getModifiers() == 0))
		{
			// get selected type
			typeId = ((TypeIdWrapper) cb.getSelectedItem()).getXiTypeId();

			if (typeId != null)
			{
				changeSelectedType(typeId);
			}
			
		} else if (e.getSource() == okButton) {
			// gets all selected multe links
			if (itemTable.getSelectedRow() != (-1)) {
				int[] rows = itemTable.getSelectedRows();
				// selLinks is rebuilt only when at least one row is selected. With no selection
				// the links from an earlier OK stay in place and are passed on again by doOk.
				selLinks = new Link[rows.length];
				for (int i = 0; i < rows.length; i++) {
					// Selected row indices are used directly against the model. This relies on
					// view row order matching model row order after sorting.
					selLinks[i] = ((XiItem) itemTableModel.getRow(rows[i])).getLink();
				}
			}
			doOk();
		} else if (e.getSource() == cancelButton) {
			doClose();
		}
		itemEventOccured = false;
	}
	
	
	/**
	 * State changed
	 */
	public void itemStateChanged(ItemEvent e)
	{
		itemEventOccured = true;
	}
	
	
	/**
	 * Mouse clicked
	 */
	public void mouseClicked(MouseEvent e)
	{
		// only for doubleClicks
		if (e.getClickCount() == 2)
		{
			if (itemTable.getSelectedRow() != (-1)) {
				int[] rows = itemTable.getSelectedRows();
				selLinks = new Link[rows.length];
				for (int i = 0; i < rows.length; i++) {
					selLinks[i] = ((XiItem) itemTableModel.getRow(rows[i])).getLink();
				}
			}
			doOk();
		}
	}

	public void mouseEntered(MouseEvent e)
	{
	}

	public void mouseExited(MouseEvent e)
	{
	}

	public void mousePressed(MouseEvent e)
	{
	}

	public void mouseReleased(MouseEvent e)
	{
	}

	

	
	/**
	 * create a new tableModel for the given type
	 */
	protected void configureTable()
	{
		// just for dir
		if (!isRepository)
		{
			// query for the type XiItem
			XiItemServiceProvider.getXiItemService().getTypeXiItem(typeId, null);
	
			// set the correct model
			if (typeId.equals(XiTypeId.SERVICE))
			{
				itemTableModel =
					new SortableObjectTableModel(new ServiceTableModel(typeId), new int[] { 0, 1, 2 });
			}
			else if (typeId.equals(XiTypeId.CHANNEL))
			{
				itemTableModel =
					new SortableObjectTableModel(new ChannelTableModel(typeId), new int[] { 0, 1, 2, 3 });
			}
			else
			{
				// use default stuff
				itemTableModel =
					new SortableObjectTableModel(new DirectoryTableModel(typeId), new int[] { 0, 1 });
			}
	
			itemTable.setModel(itemTableModel);
			setupTable();
		}

		// The table is always emptied; in the repository the existing three-column model is kept
		// and reused for every type.
		itemTableModel.removeAllRows();
	}

	
	
	/**
	 * Fill the table with the objects
	 */
	protected void fillTable()
	{
		// show wait cursor
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		// get elements
		final Collection data = getAllObjects();

		// set the data to the table
		SwingUtilities.invokeLater(new Runnable() {
			public void run()
			{
				itemTableModel.addRows(data);

				// adjust number of items in the text field
				count.setText(String.valueOf(itemTableModel.getRowCount()));
			}
		});

		// remove wait cursor
		setCursor(null);
	}

	
	
	/**
	 * User pressed OK
	 */
	protected void doOk()
	{
		// The current wizard page must be a GenericContentSelectObjectsPage, otherwise this cast
		// fails.
		GenericContentSelectObjectsPage op = (GenericContentSelectObjectsPage) owner.getBasicWizard().getPage(owner.getBasicWizard().getCurrentPageNum());
		op.selectObjects(selLinks);

		// close the dialog
		doClose();
	}


	
	/**
	 * close the dialog
	 */
	protected void doClose()
	{
		setVisible(false);
	}

	

	
	/**
	 * Escape button was pressed
	 */
	public void onEscape()
	{
		super.onEscape();

		doClose();
	}

	

	
	/**
	 * get the labels for the combo box types
	 *
	 * @param	firstEntry	if this flag is set and there is more than one type, a placeholder first entry is created
	 */
	private TypeIdWrapper[] getTypeLabels(boolean firstEntry)
	{
		int x = 0;
		if (firstEntry == true)
		{
			x = 1;
		}

		// With exactly one type no placeholder is added, even when firstEntry is set, so the
		// single real type sits at index 0.
		if (transTypes.length == 1)
		{
			x = 0;
		}
			
		TypeIdWrapper[] ids = new TypeIdWrapper[transTypes.length + x];
		// Index 0 always gets a placeholder first. When x is 0 the loop then overwrites it with
		// the first real type, so the placeholder survives only when x is 1. transTypes must hold
		// at least one type, because an empty array would make this write go out of bounds.
		ids[0] = new TypeIdWrapper(null);
		for (int i = 0; i < transTypes.length; i++)
		{
			ids[i + x] = new TypeIdWrapper(transTypes[i]);
		}
		// Sorting starts at x so that the placeholder stays first; the real types are ordered by
		// their displayed label through TypeIdWrapper.compareTo.
		Arrays.sort(ids, x, ids.length);

		return ids;
	}

	

	

	
	
	// -------------------------------------------------------------------

	
	
	/**
	 * Wraps a type id so that all combo box entries are of one class and
	 * can be sorted by their label. A null type id stands for the placeholder entry.
	 */
	private static class TypeIdWrapper implements Comparable
	{
		private XiTypeId typeId;

		public TypeIdWrapper(XiTypeId inTypeId)
		{
			typeId = inTypeId;
		}

		public XiTypeId getXiTypeId()
		{
			return typeId;
		}
		
		public String toString()
		{
			if (typeId == null)
			{
				return RB_all.TXT_SELTYP.toString();
			}
			
			return TypeServiceProvider.getTypeService()
				.getTypeInformation(typeId)
				.getLabel()
				.toString();
		}

		public int compareTo(Object o)
		{
			// Entries are ordered by label text. The placeholder compares by its own text, and
			// getTypeLabels keeps it out of the sorted range.
			return toString().compareTo(o.toString());
		}
	}
	
	
	
	
	
	// -------------------------------------------------------------------

	
	
	private static class ImageIconWrapper implements Comparable
	{
		private ImageIcon icon;


		public ImageIconWrapper(ImageIcon inIcon)
		{
			icon = inIcon;
		}

		
		public ImageIcon getImageIcon()
		{
			return icon;
		}

		
		public String toString()
		{
			return super.toString(); // NOPMD
		}


		public int compareTo(Object o)
		{
			if (o != null)
			{
				// Comparison is by the default Object string, so the order among icon wrappers is
				// arbitrary but consistent. A null argument sorts after this wrapper.
				return toString().compareTo(o.toString());
			}
			else
			{
				return -1;
			}
		}
	}
		


	
	
	// -------------------------------------------------------------------

	

	private abstract static class AbstractTableModelAdapter extends AbstractObjectTableModel
	{
		public AbstractTableModelAdapter(int colCount)
        {
            super(colCount);
        }

        /**
		 * No row objects are created.
		 */
		public Object createRowObject()
		{
			return null;
		}
		
		
		/**
		 * The cells are read-only, so the value is ignored.
		 */
		public void setValueAt(Object aValue, int rowIndex, int columnIndex)
		{
		}
		
		
		/**
		 * Returns true if the cell at rowIndex and
		 * columnIndex is editable. The table models are read-only. So false is always returned.
		 *
		 * @return  false
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex)
		{
			return false;
		}
	}

	
	private static class NameNamespaceTableModel extends AbstractTableModelAdapter
	{
        protected static final long serialVersionUID = 42L;

        public NameNamespaceTableModel()
		{
			super(3);

            setColumnClasses(
				new Class[]
				{
					ImageIconWrapper.class,
					String.class,
					String.class
				}
			);
		
			setColumnNames(
				new String[]
				{
					" ",
					RB_all.COL_NAMESPACE.toString(),
					RB_all.COL_NAME.toString()
				}
			);
		}
		

		/**
		 * Returns an attribute value for the cell at columnIndex and rowIndex.
		 *
		 * @param   rowIndex         the row whose value is to be queried
		 * @param   columnIndex      the column whose value is to be queried
		 * @return  Object           the value Object at the specified cell
		 */
		public Object getValueAt(int rowIndex, int columnIndex)
		{
			// The row object must be an XiItem; getAllObjects only adds XiItem instances.
			XiItem item = (XiItem)super.getRow(rowIndex);
			XiReference link = (XiReference)item.getLink();

			switch (columnIndex)
			{
				case 0:
					if (	item.getLink() instanceof XiQueryReference
						&&	((XiQueryReference)item.getLink()).isDeleted()
					)
					{
						return deleteIcon;
					}
					else
					{
						return emptydeleteIcon;
					}
						
				case 1:
					return PresentationSet.getSecure(item.getPresentationSet().getPathInfo());
				case 2:
					return PresentationSet.getSecure(item.getPresentationSet().getCaption());
				default:
					return null;
			}
		}
	}
	
	
	
	private static class DirectoryTableModel extends AbstractTableModelAdapter
	{
        protected static final long serialVersionUID = 42L;

		protected XiTypeId typeId;

		
		public DirectoryTableModel(XiTypeId inId)
		{
			super(2);

			typeId = inId;

			// query for the type XiItem
			XiItemService service = XiItemServiceProvider.getXiItemService();
			XiItem item = service.getTypeXiItem(typeId, null);

			// set the column details
            setColumnClasses(
				new Class[]
				{
					ImageIconWrapper.class,
					String.class
				}
			);
		
			setColumnNames(
				new String[]
				{
					" ",
					item.getTypePresentationSet().getCaption()
				}
			);
		}


		/**
		 * Returns an attribute value for the cell at columnIndex and rowIndex.
		 *
		 * @param   rowIndex         the row whose value is to be queried
		 * @param   columnIndex      the column whose value is to be queried
		 * @return  Object           the value Object at the specified cell
		 */
		public Object getValueAt(int rowIndex, int columnIndex)
		{
			XiItem item = (XiItem)super.getRow(rowIndex);

			switch (columnIndex)
			{
				case 0:
					if (	item.getLink() instanceof XiQueryReference
						&&	((XiQueryReference)item.getLink()).isDeleted()
					)
					{
						return deleteIcon;
					}
					else
					{
						return emptydeleteIcon;
					}
						
				case 1:
					return item.getPresentationSet().getCaption();
				default:
					return null;
			}
		}
	}
	
	
	
	
	private static class ServiceTableModel extends AbstractTableModelAdapter
	{
        protected static final long serialVersionUID = 42L;

		protected XiTypeId typeId;

		
		public ServiceTableModel(XiTypeId inId)
		{
			super(3);

			typeId = inId;

			// query for the type XiItem
			XiItemService service = XiItemServiceProvider.getXiItemService();
			XiItem item = service.getTypeXiItem(typeId, null);

			// set the column details
            setColumnClasses(
				new Class[]
				{
					ImageIconWrapper.class,
					String.class,
					String.class
				}
			);

            // caption of the party type for the last column
			String partyName = XiItemServiceProvider.getXiItemService().getTypeXiItem(XiTypeId.PARTY, null)
				.getTypePresentationSet().getCaption();
		
			setColumnNames(
				new String[]
				{
					" ",
					item.getTypePresentationSet().getCaption(),
					partyName
				}
			);
		}


		/**
		 * Returns an attribute value for the cell at columnIndex and rowIndex.
		 *
		 * @param   rowIndex         the row whose value is to be queried
		 * @param   columnIndex      the column whose value is to be queried
		 * @return  Object           the value Object at the specified cell
		 */
		public Object getValueAt(int rowIndex, int columnIndex)
		{
			XiItem item = (XiItem)super.getRow(rowIndex);
			XiReference link = (XiReference)item.getLink();
			XiTypeInformation typeInfo = TypeServiceProvider.getTypeService().getTypeInformation(
                link.getKey().getTypeId()
            );

			switch (columnIndex)
			{
				case 0:
					if (	item.getLink() instanceof XiQueryReference
						&&	((XiQueryReference)item.getLink()).isDeleted()
					)
					{
						return deleteIcon;
					}
					else
					{
						return emptydeleteIcon;
					}
						
				case 1:
					// The service name and the party are read from the object key by element
					// position, not from the presentation set.
					return link.getKey().getKeyElement(typeInfo.getKeyElementIndex("SERVICE"));
				case 2:
					return link.getKey().getKeyElement(typeInfo.getKeyElementIndex("PARTY"));
				default:
					return null;
			}
		}
	}
	
	
	
	
	private static class ChannelTableModel extends AbstractTableModelAdapter
	{
        protected static final long serialVersionUID = 42L;
		
        protected XiTypeId typeId;

		
		public ChannelTableModel(XiTypeId inId)
		{
			super(4);

			typeId = inId;

			// query for the type XiItem
			XiItemService service = XiItemServiceProvider.getXiItemService();
			XiItem item = service.getTypeXiItem(typeId, null);

			// set the column details
            setColumnClasses(
				new Class[]
				{
					ImageIconWrapper.class,
					String.class,
					String.class,
					String.class
				}
			);
		
            String serviceName = XiItemServiceProvider.getXiItemService().getTypeXiItem(XiTypeId.SERVICE, null)
				.getTypePresentationSet().getCaption();
            String partyName = XiItemServiceProvider.getXiItemService().getTypeXiItem(XiTypeId.PARTY, null)
				.getTypePresentationSet().getCaption();

            setColumnNames(
				new String[]
				{
					" ",
					item.getTypePresentationSet().getCaption(),
					partyName,
					serviceName
				}
			);
		}


		/**
		 * Returns an attribute value for the cell at columnIndex and rowIndex.
		 *
		 * @param   rowIndex         the row whose value is to be queried
		 * @param   columnIndex      the column whose value is to be queried
		 * @return  Object           the value Object at the specified cell
		 */
		public Object getValueAt(int rowIndex, int columnIndex)
		{
			XiItem item = (XiItem)super.getRow(rowIndex);
			XiReference link = (XiReference)item.getLink();
			XiTypeInformation typeInfo = TypeServiceProvider.getTypeService().getTypeInformation(
                link.getKey().getTypeId()
            );

			switch (columnIndex)
			{
				case 0:
					if (	item.getLink() instanceof XiQueryReference
						&&	((XiQueryReference)item.getLink()).isDeleted()
					)
					{
						return deleteIcon;
					}
					else
					{
						return emptydeleteIcon;
					}

				case 1:
					// The column order here is channel, party, service, and it must stay in step
					// with the column names set in the constructor.
					return link.getKey().getKeyElement(typeInfo.getKeyElementIndex("CHANNEL"));
				case 2:
					return link.getKey().getKeyElement(typeInfo.getKeyElementIndex("PARTY"));
				case 3:
					return link.getKey().getKeyElement(typeInfo.getKeyElementIndex("SERVICE"));
				default:
					return null;
			}
		}
	}
	
	
	
	
	
	// -------------------------------------------------------------------

	
	
	private class ImageIconTableCellRenderer extends DefaultTableCellRenderer
	{
		public Component getTableCellRendererComponent(
			JTable table,
			Object value,
			boolean isSelected,
			boolean hasFocus,
			int row,
			int column
		)
		{
			JLabel label = (JLabel)super.getTableCellRendererComponent(
				table, value, isSelected, hasFocus, row, column
			);

			// The icon comes from the row's item, not from value, so the deleted marker does not
			// depend on the wrapper returned by getValueAt.
			XiItem item = (XiItem)AddSingleDialog.this.itemTableModel.getRow(row);

			if (item.getLink() instanceof XiQueryReference && ((XiQueryReference)item.getLink()).isDeleted())
			{
				label.setIcon(ToolkitIcons.DELETE.getImageIcon());
				label.setToolTipText(RB_all.TT_OBJECT_DELETED.toString());
			}
			else
			{
				label.setIcon(null);
				label.setToolTipText(null);
			}

			label.setText("");

			label.setHorizontalAlignment(SwingConstants.CENTER);

			return label;
		}

	}
	
	
	
	private class StringTableCellRenderer extends DefaultTableCellRenderer
	{
		public Component getTableCellRendererComponent(
			JTable table,
			Object value,
			boolean isSelected,
			boolean hasFocus,
			int row,
			int column
		)
		{
			JLabel label = (JLabel)super.getTableCellRendererComponent(
				table, value, isSelected, hasFocus, row, column
			);

			if (isSelected)
			{
				label.setBackground(UITableSettings.getSelectionBackground());
			}
			else
			{
				// Unselected rows alternate between two backgrounds, starting with the plain
				// background on even rows.
				if ((row % 2) == 0)
				{
					label.setBackground(UITableSettings.getBackground());
				}
				else
				{
					label.setBackground(UITableSettings.getAlternatingBackground());
				}
			}

			// set the tooltip
			if (column == 1 && AddSingleDialog.this.itemTableModel.getRowCount() > 0)
			{
				label.setToolTipText(
					((XiItem)AddSingleDialog.this.itemTableModel.getRow(row))
						.getPresentationSet()
						.getToolTipText()
				);
			}

			return label;
		}

	}
	

	
	
	// -------------------------------------------------------------------

	
	
	private class ChangeTypesThread extends UIRunnable
	{
		private boolean doFinishUI = true;
		private Collection data;
		

		/**
		 * cancel the finish o the action.
		 */
		public void cancelFinishUI()
		{
			doFinishUI = false;
		}
		
		
		protected ChangeTypesThread(IExecutionContext context)
		{
			super(context);
		}

		
		/**
		 * Prepares the UI for a change
		 * (show wait cursor and remove the type label)
		 */
		public void prepareUI()
		{
			// The placeholder entry is dropped once a real type has been picked, so the combo box
			// is rebuilt without it. The action listener is detached during the swap so that
			// setModel and setSelectedIndex do not re-enter actionPerformed and start another
			// query. The index shifts down by one because the placeholder at index 0 is gone; for
			// example, selection 3 in the old list becomes 2 in the new one.
			if (((TypeIdWrapper)cb.getItemAt(0)).getXiTypeId() == null)
			{
				cb.removeActionListener(AddSingleDialog.this);
				int i = cb.getSelectedIndex();
				cb.setModel(new DefaultComboBoxModel(getTypeLabels(false)));
				cb.setSelectedIndex(i - 1);
				cb.addActionListener(AddSingleDialog.this);
			}
			
			// show wait cursor
			AddSingleDialog.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}


		/**
		 * Do non UI work
		 * (get all items for the current selected type)
		 */
		public void doNonUIWork()
		{
			// get elements for the selected type
			data = getAllObjects();			
		}

		
		/**
		 * Fill the table again and adjust the number display field
		 */
		public void finishUI()
		{
			// When this run has been superseded, the wait cursor is left for the newer run to
			// clear.
			if (doFinishUI)
			{
				// set the data to the table
				itemTableModel.addRows(data);
				
				// adjust number of items in the text field
				count.setText(String.valueOf(itemTableModel.getRowCount()));				

				// remove wait cursor
				AddSingleDialog.this.setCursor(null);
			}
		}
	}
}
