/*
 * A Swing editor view for one propagation list. The top shows a header panel with the list's name,
 * software component version name, short description and version set state. Below that, read-only
 * fields show the owner, creation time and GUID, and a sortable table lists the objects in the
 * list. The initFromDocument method registers a framework listener that reloads the table whenever
 * a document is saved or deleted, and close removes that same listener. The refresh method copies
 * header values from the document into the fields. Each table row is a TableEntry built from an
 * XiItem read from the document's link, and the row's ExtendedIcon makes the type column sort by
 * object type.
 */
package com.sap.aii.ib.gui.editor.propagationlist;

import com.sap.aii.ib.bom.gen.TypeService;
import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.ib.core.applcomp.ApplicationComponent;
import com.sap.aii.ib.core.propagation.PropagationListException;
import com.sap.aii.ib.core.xiitem.XiServerItemException;
import com.sap.aii.ib.gui.editor.GenericView;
import com.sap.aii.ib.gui.editor.changelist.CLHeaderPanel;
import com.sap.aii.ib.gui.misc.XiIcons;
import com.sap.aii.ib.gui.virtualobjects.PropagationListLink;
import com.sap.aii.ib.gui.xiitem.TypeComparator;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.icons.IconFactory;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.FrameworkListener;
import com.sap.aii.utilxi.swing.framework.MenuBuilder;
import com.sap.aii.utilxi.swing.framework.MenuBuilderException;
import com.sap.aii.utilxi.swing.framework.cmd.OpenCommand;
import com.sap.aii.utilxi.swing.framework.layouttemplates.GroupBoxFactory;
import com.sap.aii.utilxi.swing.framework.layouttemplates.LabelFieldGroupBox;
import com.sap.aii.utilxi.swing.framework.layouttemplates.MultiGroupBoxTemplate;
import com.sap.aii.utilxi.swing.framework.layouttemplates.VerticalBoxTemplate;
import com.sap.aii.utilxi.swing.framework.tables.AbstractObjectTableModel;
import com.sap.aii.utilxi.swing.toolkit.ColorFactory;
import com.sap.aii.utilxi.swing.toolkit.FontFactory;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.PresentationSet;
import com.sap.aii.utilxi.swing.toolkit.UILayoutSettings;
import com.sap.aii.utilxi.swing.toolkit.UIPanelSettings;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ISortableTableModel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTablePanel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.SortSpec;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableSortingSupport;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.SelectionColumnAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.SortableTableModelAgent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class PropagationListView extends GenericView<PropagationListDocument>
		implements CLHeaderPanel.UpdateListener {
	/**
	 * Serial version UID.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Resource bundle prefixes; a key suffix is appended to form the full message key, e.g. RB +
	 * "LABEL_OWNER".
	 */
	private static final String RB = "com.sap.aii.ib.gui.editor.changelist.rb_propagationlist.";
	private static final String RB_XIDOC = "com.sap.aii.ib.gui.editor.rb_XiDocument.";
	private static final String RB_OP = "com.sap.aii.ib.gui.operations.rb_commands.";


	private JLabel titleLabel;
	private CLHeaderPanel headerPanel;
	private JTextField ownerField;

	private JTextField creationTimeField;
	private JTextField guidField;
	private PolyTable pt;
	private TableModel model;

	/**
	 * Holds the listener registered in initFromDocument so close can remove the same instance; it
	 * stays null until initFromDocument runs.
	 */
	FrameworkListener listener = null;
	
	/**
	 * Constructor.
	 */
	public PropagationListView() {
		super();
		setLayout(new BorderLayout());
		add(createHeaderPanel(), BorderLayout.NORTH);

		// The properties box has three rows: owner, creation time and GUID. Each field is
		// read-only and 35 columns wide, and the values are filled in later by refresh, not here.
		LabelFieldGroupBox lfBox = GroupBoxFactory.getLabelFieldGroupBox(
				BabelMessage.createString(
						RB + "TITLE_PROPERTIES"));
		JLabel ownerLabel = Guitilities
				.createLabel(BabelMessage.createString(RB + "LABEL_OWNER"));
		lfBox.addComponent(0, ownerLabel);
		ownerField = Guitilities.createTextField(35);
		ownerField.setEditable(false);
		lfBox.addFillComponent(1, ownerField);
		// Each nextRow starts a new label/field row; the GUID row is last and so is not followed
		// by one.
		lfBox.nextRow();
		
		JLabel creationLabel = Guitilities.createLabel(BabelMessage.createString(
				RB + "LABEL_CREATION_TIME"));
		lfBox.addComponent(0, creationLabel );
		creationTimeField = Guitilities.createTextField(35);
		creationTimeField.setEditable(false);
		lfBox.addFillComponent(1, creationTimeField);
		lfBox.nextRow();
		
		JLabel guidLabel = Guitilities.createLabel(BabelMessage.createString(
				RB + "LABEL_GUID")); //$NON-NLS-1$
		lfBox.addComponent(0, guidLabel);
		guidField = Guitilities.createTextField(35);
		guidField.setEditable(false);
		lfBox.addFillComponent(1, guidField);
		
		MultiGroupBoxTemplate mgb = new MultiGroupBoxTemplate();
		mgb.addGroupBox(lfBox);
		
		JPanel panel = mgb.getPanel();
		panel.setBorder(UILayoutSettings.getEditorContentBorder());
		panel.setBackground(UIPanelSettings.getBackground());
		
		// layout the table
		final boolean hasNsp = "REPOSITORY".equals(ApplicationComponent.getApplicationId());
		model = new TableModel(hasNsp);

		// The tooltip comes from the entry under the mouse, looked up through getEntry so that it
		// matches the sorted row order.
		pt = new PolyTable(model) {
			public String getToolTipText(MouseEvent me) {
				TableEntry entry = model.getEntry(rowAtPoint(me.getPoint()));
				return (entry != null) ? entry.tooltip : null;
			}
		};
		// Caps the icon (object type) column at 50 pixels.
		pt.getColumnModel().getColumn(0).setMaxWidth(50);
		pt.addTableAgent(new SortableTableModelAgent(), true);
		pt.addTableAgent(new SelectionColumnAgent(), true);
		pt.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// A double-click with a selected row opens the referenced object. getEntry maps
				// the selected view row through the sort order, so the opened reference matches
				// the row that is visible.
				if (e.getClickCount() >= 2 && pt.getSelectedRow() >= 0) {
					final Command cmd = new OpenCommand(new Object[] { ((TableModel) pt
							.getModel()).getEntry(pt.getSelectedRow()).ref }, true);
					Application.getInstance().getDefaultExecutionContext(PropagationListView.this)
							.executeSafe(cmd);
				}
			}
		});
		
		PolyTablePanel ptp = new PolyTablePanel(pt);
		ptp.setTitle(BabelMessage.createString(
				RB + "TITLE_PL_OBJECTS")); //$NON-NLS-1$
		panel.add(ptp);

		add(panel, BorderLayout.CENTER);
	}

	/**
	 * @see com.sap.aii.ib.gui.editor.GenericView#initFromDocument()
	 */
	public void initFromDocument() {
		// The listener reloads the table after any document save or delete. It does not compare
		// documentKey with this document, and it ignores generic and creation events.
		getDocument().getApplication().addFrameworkListener(
				listener = new FrameworkListener() {
					public void genericFrameworkEvent(Application app, String eventSpecifier,
							Object genericParameter) {
					}

					public void documentSaved(Application app, Object documentKey) {
						updateModel(model);
						// After the reload that follows a save, asks the window manager to update
						// the enabling of actions for this view's container.
						getApplication().getWindowManager().updateEnabling(
								(short) 2, getContainer(), null);
					}

					public void documentDeleted(Application app, Object documentKey) {
						updateModel(model);
					}

					public void documentCreated(Application app, Object documentKey) {
					}
				});

		// Initial fill of the table once the document is attached.
		updateModel(model);
	}

	/**
	 * Fills table model from Propagationlist link.
	 * 
	 * @param model
	 *            table model to fill
	 */
	private void updateModel(TableModel model) {
		// Clears existing rows first so that repeated reloads from the listener do not duplicate
		// entries.
		model.removeAllRows();
		PropagationListLink link = getDocument().getLink();
		try {
			// The XiItems are read from the link's header data; a null result is treated as an
			// empty list.
			XiItem[] xiItems = PropagationListLink.readXiItemPropagationlistData(link
					.getHeaderPropagationlistData());
			if (xiItems == null) {
				xiItems = new XiItem[0];
			}
			for (int i = 0; i < xiItems.length; i++) {
				model.addRow(new TableEntry(xiItems[i]));
			}
		} catch (final PropagationListException e) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					Guitilities.showExceptionDialog(e, null);
				}
			});
		} catch (final XiServerItemException e) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					Guitilities.showExceptionDialog(e, null);
				}
			});
		}
	}

	/**
	 * UpdateListener callbacks from the header panel write the edited name and short description
	 * straight into the document.
	 */
	public void setCLName(String name) {
		getDocument().setName(name);
	}

	public void setShortDesc(String shortDesc) {
		getDocument().setShortDesc(shortDesc);
	}

	private JComponent createHeaderPanel() {
		VerticalBoxTemplate header = new VerticalBoxTemplate();
		header.getPanel().setBackground(ColorFactory.getColor(0));

		// The title text starts empty; refresh later sets it from the container's comment.
		titleLabel = new JLabel("", XiIcons.CHANGELIST, SwingConstants.LEFT); //$NON-NLS-1$
		titleLabel.setFont(FontFactory.getFont(
				(byte) -2, (byte) 1, (byte) 12)); 
		header.addComponent(titleLabel);

		headerPanel = new CLHeaderPanel(true, this);
		// The header panel's status label and field are hidden in this view.
		headerPanel.getStatusLabel().setVisible(false);
		headerPanel.getStatusField().setVisible(false);
		header.addComponent(headerPanel);

		return header.getPanel();
	}

	public void refresh() {
		// The title is set before the null check, so it is updated even when no document is
		// attached yet.
		BabelMessage comment = getContainer().getComment();
		titleLabel.setText(comment.toString());

		PropagationListDocument doc = getDocument();
		if (doc == null) {
			return;
		}
		// The header is editable only when the document is not in display mode; the last argument
		// is the version set state taken from the link's header data.
		boolean isEditable = !doc.isDisplayMode();
		headerPanel.refresh(isEditable, doc.getName(), doc.getSWCVName(), doc.getShortDesc(), doc.getLink()
				.getHeaderPropagationlistData().getVersionSetState().toString());

		ownerField.setText(doc.getLink().getHeaderPropagationlistData().getCreator());
		// Shows a full date with a short time; a null creation time leaves the field empty.
		DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.FULL,
				DateFormat.SHORT);
		Date creationTime = doc.getCreationTime();
		if (creationTime != null) {
			creationTimeField.setText(dateFormat.format(creationTime));	
		} else {
			creationTimeField.setText("");
		}
		// Shows the document id as a hex string.
		guidField.setText(doc.getId().toHexString());
	}

	/**
	 * Passes the pre-save step to the header panel.
	 */
	public void beforeSave() {
		headerPanel.beforeSave();
	}

	/***
	 * Tells the contianer whether to use the default location of the protocol
	 * area or not.
	 */
	public boolean useDefaultLocationForProtocolArea() {
		return true;
	}

	/**
	 * @see com.sap.aii.ib.gui.editor.GenericView#addMenuNodes(com.sap.aii.utilxi.swing.framework.MenuBuilder)
	 */
	public void addMenuNodes(MenuBuilder mb) throws MenuBuilderException {
		// Renames the "/object" menu folder to the propagation list type's label from the type
		// service, then adds a separator after it.
		super.addMenuNodes(mb);
		final TypeService ts = TypeServiceProvider.getTypeService();
		final XiTypeInformation info = ts.getTypeInformation(XiTypeId.PROPAGATIONLIST);
		mb.renameFolder("/object", info.getLabel().toString()); //$NON-NLS-1$
		mb.addSeparator("/object"); // $NON-NLS-1$
	}

	/**
	 * @see com.sap.aii.ib.gui.editor.GenericView#addToolbarLinks(com.sap.aii.utilxi.swing.framework.MenuBuilder)
	 */
	public void addToolbarLinks(final MenuBuilder mb) throws MenuBuilderException {
		super.addToolbarLinks(mb);

		// Add toggle protocol button (if available)
		if (mb.hasNode("/view/toggleprotocol")) {
			mb.addToolbarSeparator();
			mb.addToolbarLink("/view/toggleprotocol");
		}
	}

	/**
	 * Table model.
	 */
	private static class TableModel extends AbstractObjectTableModel implements
			ISortableTableModel {
		/**
		 * Holds the sort state. Every row lookup goes through getEntry, which uses tss to map a
		 * view row to a stored row.
		 */
		private final TableSortingSupport tss = new TableSortingSupport(this);
		
		/**
		 * Constructor.
		 */
		public TableModel(boolean hasNsp) {
			// Column count: 3 with the namespace column, otherwise 2. The class and name arrays
			// below match that count.
			super(hasNsp ? 3 : 2);
			if (hasNsp) {
				setColumnClasses(new Class[] { ImageIcon.class, String.class,
						String.class });
				setColumnNames(new String[] {
						BabelMessage.createString(
								RB_XIDOC + "LABEL_OBJECT_TYPE"),
						BabelMessage.createString(
								RB_XIDOC + "LABEL_OBJECT_NAME"),
						BabelMessage.createString(
						"com.sap.aii.ib.bom.gen.rb_labels.NAMESPACE") });
			} else {
				setColumnClasses(new Class[] { ImageIcon.class, String.class });
				setColumnNames(new String[] {
						BabelMessage.createString(
								RB_XIDOC + "LABEL_OBJECT_TYPE"),
						BabelMessage.createString(
								RB_XIDOC + "LABEL_OBJECT_NAME") });
			}
		}

		/**
		 * Returns the entry shown in the given row, taking the current sort
		 * order into account.
		 * 
		 * @param rowIndex
		 *            row index in the view
		 * 
		 * @return entry of that row
		 */
		public TableEntry getEntry(int rowIndex) {
			// getRealRow turns the index of a row in the sorted view into the index under which
			// the row is stored, so callers always pass view indices.
			rowIndex = tss.getRealRow(rowIndex);
			return (TableEntry) getRow(rowIndex);
		}

		/**
		 * @see javax.swing.table.AbstractTableModel#getValueAt(int, int)
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {
			// Column 2 (namespace) is asked for only when the model was built with three columns.
			TableEntry entry = getEntry(rowIndex);
			switch (columnIndex) {
			case 0:
				return entry.icon;
			case 1:
				return entry.caption;
			case 2:
				return entry.nsp;
			default:
				return null;
			}
		}

		/**
		 * @see com.sap.aii.utilxi.swing.framework.tables.AbstractObjectTableModel#setValueAt(java.lang.Object,
		 *      int, int)
		 */
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			// Column 0 expects an ExtendedIcon and columns 1 and 2 expect Strings; any other value
			// type fails the cast.
			TableEntry entry = getEntry(rowIndex);
			switch (columnIndex) {
			case 0:
				entry.icon = (ExtendedIcon) aValue;
				break;
			case 1:
				entry.caption = (String) aValue;
				break;
			case 2:
				entry.nsp = (String) aValue;
				break;
			default:
				break;
			}
		}

		/**
		 * @see com.sap.aii.utilxi.swing.framework.tables.AbstractObjectTableModel#createRowObject()
		 */
		public Object createRowObject() {
			// Rows created by the base model are empty TableEntry objects with all fields null.
			return new TableEntry();
		}

		/**
		 * @see com.sap.aii.utilxi.swing.toolkit.table.polytable.ISortableTableModel#getSortableColumns()
		 */
		public int[] getSortableColumns() {
			return tss.getSortableColumns();
		}

		/**
		 * @see com.sap.aii.utilxi.swing.toolkit.table.polytable.ISortableTableModel#isSortable(int)
		 */
		public boolean isSortable(int column) {
			return tss.isSortable(column);
		}

		/**
		 * @see com.sap.aii.utilxi.swing.toolkit.table.polytable.ISortableTableModel#sort(int,
		 *      boolean)
		 */
		public void sort(int column, boolean ascending) {
			// A single-column sort is wrapped into a one-element SortSpec array, so both sort
			// overloads share one path.
			tss.sort(new SortSpec[] { new SortSpec(column, ascending) });
		}

		/**
		 * @see com.sap.aii.utilxi.swing.toolkit.table.polytable.ISortableTableModel#sort(com.sap.aii.utilxi.swing.toolkit.table.polytable.SortSpec[])
		 */
		public void sort(SortSpec[] sortSpecs) {
			tss.sort(sortSpecs);
		}

		/**
		 * @return current sort order
		 */
		public SortSpec[] getSortOrder() {
			return tss.getSortOrder();
		}
	}

	/**
	 * Row data for the table. ref is used to open the object, icon drives display and type
	 * sorting, caption and nsp fill the text columns, and tooltip feeds the table's tooltips.
	 */
	static class TableEntry {
		protected XiReference ref;
		protected XiItem item;
		protected String caption;
		protected String nsp;
		protected String tooltip;
		protected ExtendedIcon icon;

		/**
		 * Constructor.
		 */
		public TableEntry() {
		}

		/**
		 * Constructor.
		 */
		public TableEntry(XiItem item) {
			PresentationSet pset = item.getPresentationSet();
			
			// The item's link is cast to XiReference. If its version specifier marks it deleted,
			// the type icon gets the "DECORATOR_DELETED" decoration; otherwise the plain icon is
			// used.
			ref = (XiReference) item.getLink();
			if (ref.getVersionSpecifier().isDeleted()) {
				this.icon = new ExtendedIcon(IconFactory.getInstance().getDecoratedIcon(pset.getIcon(),
						"DECORATOR_DELETED"), item.getTypeId()); 
			} else {
				this.icon = new ExtendedIcon(pset.getIcon(), item.getTypeId());
			}
			this.item = item;
			this.tooltip = pset.getToolTipText();
			// The caption is passed through PresentationSet.getSecure before being shown; nsp
			// comes from the presentation set's path info.
			this.caption= PresentationSet.getSecure(pset.getCaption());		
			this.nsp=pset.getPathInfo();
		}
	}

	/**
	 * Extended icon that supports sorting based on object types.
	 */
	private static class ExtendedIcon implements Icon, Comparable {
		/**
		 * Comparator instance used.
		 */
		private static final TypeComparator COMPARATOR = new TypeComparator();

		/**
		 * The wrapped icon handles all painting and sizing; type is used only for comparison.
		 */
		private final Icon icon;
		private final XiTypeId type;

		/**
		 * Constructor.
		 * 
		 * @param icon
		 *            wrapped icon
		 * @param type
		 *            type
		 */
		public ExtendedIcon(Icon icon, XiTypeId type) {
			this.icon = icon;
			this.type = type;
		}

		/**
		 * @see javax.swing.Icon#getIconHeight()
		 */
		public int getIconHeight() {
			return icon.getIconHeight();
		}

		/**
		 * @see javax.swing.Icon#getIconWidth()
		 */
		public int getIconWidth() {
			return icon.getIconWidth();
		}

		/**
		 * @see javax.swing.Icon#paintIcon(java.awt.Component,
		 *      java.awt.Graphics, int, int)
		 */
		public void paintIcon(Component c, Graphics g, int x, int y) {
			icon.paintIcon(c, g, x, y);
		}

		/**
		 * @see java.lang.Comparable#compareTo(java.lang.Object)
		 */
		public int compareTo(Object o) {
			// Orders icons first by TypeComparator. If that returns 0 for two different types,
			// XiTypeId's own compareTo breaks the tie, so distinct types never compare equal. A
			// non-ExtendedIcon argument always compares as 0.
			if (o instanceof ExtendedIcon) {
				ExtendedIcon ei = (ExtendedIcon) o;
				int retVal = COMPARATOR.compare(this.type, ei.type);
				if (retVal == 0 && !this.type.equals(ei.type)) {
					retVal = this.type.compareTo(ei.type);
				}
				return retVal;
			} else {
				return 0;
			}
		}
	}
	
	/**
	 * Removes the listener added in initFromDocument so this view stops reloading once it is
	 * closed.
	 */
	public void close() {
		getDocument().getApplication()
				.removeFrameworkListener(listener);
	}
	

}
