/*
 * Shows a change list document as a Swing editor: a header with title and editable name and
 * description, a checkbox for the default flag, read-only property fields, and a sortable table of
 * the objects in the change list. `initFromDocument` registers a framework listener that reloads
 * the table from the server on change list events and on document save or delete; `close` removes
 * it, so the two calls belong together. `refresh` copies the document's state into the widgets,
 * and `beforeSave` pushes header edits back before saving. Table agents add submit and revert
 * actions for the selected rows.
 */
package com.sap.aii.ib.gui.editor.changelist;

import com.sap.aii.ib.bom.gen.TypeService;
import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.ib.core.applcomp.ApplicationComponent;
import com.sap.aii.ib.core.clmgmt.EChangeListState;
import com.sap.aii.ib.core.clmgmt.XiServerItemChangelistData;
import com.sap.aii.ib.core.xiitem.XiServerItem;
import com.sap.aii.ib.gui.editor.GenericView;
import com.sap.aii.ib.gui.misc.XiIcons;
import com.sap.aii.ib.gui.operations.OvertakeActivateCLCommand;
import com.sap.aii.ib.gui.operations.OvertakeCLCommand;
import com.sap.aii.ib.gui.operations.RevertCommand;
import com.sap.aii.ib.gui.operations.SubmitCommand;
import com.sap.aii.ib.gui.xiitem.TypeComparator;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.ib.gui.xiitem.services.XiItemService;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;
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
import com.sap.aii.utilxi.swing.toolkit.JCheckBoxExt;
import com.sap.aii.utilxi.swing.toolkit.PresentationSet;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;
import com.sap.aii.utilxi.swing.toolkit.UILayoutSettings;
import com.sap.aii.utilxi.swing.toolkit.UIPanelSettings;
import com.sap.aii.utilxi.swing.toolkit.groupbox.GroupBox;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.AbstractTableAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ISortableTableModel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ITableAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTablePanel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.SortSpec;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableAction;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableSortingSupport;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.SelectionColumnAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.SortableTableModelAgent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.table.TableModel;

/**
 * View on ChangeList Editor. 
 */
public class ChangeListView
	extends GenericView<ChangeListDocument>
	implements CLHeaderPanel.UpdateListener {

	/**
	 * Prefixes for resource bundle keys; each text lookup appends a key such as `TITLE_DEFAULTCL`
	 * to one of these.
	 */
	private static final String	RB="com.sap.aii.ib.gui.editor.changelist.rb_changelist.";
	private static final String	RB_XIDOC="com.sap.aii.ib.gui.editor.rb_XiDocument.";
	private static final String	RB_OP="com.sap.aii.ib.gui.operations.rb_commands.";

	private JLabel titleLabel;
	private CLHeaderPanel headerPanel;
	protected JCheckBoxExt defaultCheckBox;
	private JTextField ownerField;
	private JTextField creationTimeField;
	private JTextField activationTimeField;
	private JTextField guidField;
	
	private PolyTable	pt;
	private MyModel		model;
	
	/**
	 * Kept so that `close` can remove the same listener instance; it stays null until
	 * `initFromDocument` runs.
	 */
	FrameworkListener listener = null;
		
	public ChangeListView() {
		setLayout(new BorderLayout());
		
		add(createHeaderPanel(), BorderLayout.NORTH);
		
		GroupBox dBox=GroupBoxFactory.getGroupBox(BabelMessage.createString(RB+"TITLE_DEFAULTCL"));
		dBox.setCompactMode(true);
		defaultCheckBox=Guitilities.createCheckBox("", false);
		// Each click writes the flag straight into the document, while `refresh` sets the checkbox
		// back from the document, so both stay in step.
		defaultCheckBox.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				getDocument().setDefault(defaultCheckBox.isSelected());
			}
		});
		dBox.add(defaultCheckBox);
		
		LabelFieldGroupBox lfBox=GroupBoxFactory.getLabelFieldGroupBox(BabelMessage.createString(RB+"TITLE_PROPERTIES")); 
		
		JLabel ownerLabel=Guitilities.createLabel(BabelMessage.createString(RB+"LABEL_OWNER"));
		lfBox.addComponent(0, ownerLabel);
		ownerField=Guitilities.createTextField(35);
		ownerField.setEditable(false);
		lfBox.addFillComponent(1, ownerField);
		lfBox.nextRow();
		
		JLabel creationLabel=Guitilities.createLabel(BabelMessage.createString(RB+"LABEL_CREATION_TIME"));
		lfBox.addComponent(0, creationLabel);
		creationTimeField=Guitilities.createTextField(35);
		creationTimeField.setEditable(false);
		lfBox.addFillComponent(1, creationTimeField);
		lfBox.nextRow();

		JLabel activationLabel=Guitilities.createLabel(BabelMessage.createString(RB+"LABEL_ACTIVATION_TIME"));
		lfBox.addComponent(0, activationLabel);
		activationTimeField=Guitilities.createTextField(35);
		activationTimeField.setEditable(false);
		lfBox.addFillComponent(1, activationTimeField);
		lfBox.nextRow();

		JLabel guidLabel=Guitilities.createLabel(BabelMessage.createString(RB+"LABEL_GUID"));
		lfBox.addComponent(0, guidLabel);
		guidField=Guitilities.createTextField(35);
		guidField.setEditable(false);
		lfBox.addFillComponent(1, guidField);
		lfBox.nextRow();

		MultiGroupBoxTemplate mgb=new MultiGroupBoxTemplate();
		mgb.addGroupBox(dBox);
		mgb.addGroupBox(lfBox);
		
		JPanel panel=mgb.getPanel();
		panel.setBorder(UILayoutSettings.getEditorContentBorder());
		panel.setBackground(UIPanelSettings.getBackground());
		
		// The namespace column only exists when the application id is `REPOSITORY`; `refresh`
		// repeats the same check to choose the default label.
		boolean hasNsp=("REPOSITORY".equals(ApplicationComponent.getApplicationId()));
		model = new MyModel(hasNsp);
		// Shows a tooltip for each row, taken from the row's entry, and no tooltip when no entry
		// is found.
		pt = new PolyTable(model) {
			public String getToolTipText(MouseEvent me) {
				TableEntry entry=model.getEntry(rowAtPoint(me.getPoint()));
				return (entry!=null?entry.tooltip:null);
			}
		};
		// Column 0 holds the type icon, so its width is capped at 50 pixels.
		pt.getColumnModel().getColumn(0).setMaxWidth(50);
		// These agents add column sorting, the revert and submit row actions, and a selection
		// column to the table.
		pt.addTableAgent(new SortableTableModelAgent(), true);
		pt.addTableAgent(new DeleteRowsAgent(), true);
		pt.addTableAgent(new SubmitRowsAgent(), true);
		pt.addTableAgent(new SelectionColumnAgent(), true);
		// A double click opens the object of the currently selected row, not of the row under the
		// pointer. Going through `getEntry` maps the sorted view row to the stored entry.
		pt.addMouseListener(new MouseAdapter () {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount()>=2) {
					Command cmd=new OpenCommand (new Object[]{(((MyModel)pt.getModel()).getEntry(pt.getSelectedRow())).ref}, true);
					Application.getInstance().getDefaultExecutionContext(ChangeListView.this).executeSafe(cmd);
				}
			}			
		});
		
		PolyTablePanel ptp=new PolyTablePanel(pt);
		ptp.setTitle(BabelMessage.createString(RB+"TITLE_CL_OBJECTS"));
		panel.add(ptp);
		
		add(panel, BorderLayout.CENTER);
	}
	
	/**
	 * Registers the listener in the `listener` field and then loads the table once; only the
	 * instance held there is removed in `close`.
	 */
	public void initFromDocument() {
		
		getDocument().getApplication().addFrameworkListener(listener = new FrameworkListener() {
			
			public void genericFrameworkEvent(Application app, String eventSpecifier, Object genericParameter) {
				// The three change list events all lead to a full reload of the rows.
				if ("CHANGELIST_REVERTED".equals(eventSpecifier)) {
					updateModel(model);
				} else if ("CHANGELIST_CHANGED".equals(eventSpecifier)) {
					updateModel(model);
				} else if ("CHANGELIST_SUBMITTED".equals(eventSpecifier)) {
					updateModel(model);
				}
			}
			
			public void documentSaved(Application app, Object documentKey) {
				updateModel(model);
				// After a save, it also asks the window manager to re-evaluate which actions are
				// enabled for this editor's container.
				getApplication().getWindowManager().updateEnabling((short) 2, getContainer(), null);
			}
			
			public void documentDeleted(Application app, Object documentKey) {
				updateModel(model);
			}
			
			public void documentCreated(Application app, Object documentKey) {
			}
		});
		
		updateModel(model);
	}
	
	/**
	 * Rebuilds every row: first clears the model, then reads the change list data through the
	 * document's link, turns the server items into `XiItem`s, and adds one `TableEntry` per item.
	 * If no data comes back, the table stays empty; a null item array is treated as empty.
	 */
	private void updateModel(MyModel model) {
		model.removeAllRows();
		
		XiItemService xis=XiItemServiceProvider.getXiItemService();
		XiServerItemChangelistData changeListData=getDocument().getLink().readXiServerItemChangelistData(-1,true);
		
		if (changeListData!=null) {
			XiServerItem[] srvItems=changeListData.getItems();
			XiItem[] items=xis.createXiItems(srvItems);
			if (items==null) items=new XiItem[0];
			
			for (int i=0;i<items.length;i++) {
				model.addRow(new TableEntry(items[i]));	
			}
		}
	}
	
	/**
	 * Sets a new name of the change list.
	 */
	public void setCLName(String name) {
		getDocument().setName(name);
	}
	
	/**
	 * Sets a short description for this change list.
	 */
	public void setShortDesc(String shortDesc) {
		getDocument().setShortDesc(shortDesc);
	}
		
	/**
	 * Builds the header: a title label with the change list icon, then a `CLHeaderPanel` that gets
	 * this view as its update listener, so name and description edits reach `setCLName` and
	 * `setShortDesc`.
	 */
	private JComponent createHeaderPanel() {
		VerticalBoxTemplate header=new VerticalBoxTemplate();
		header.getPanel().setBackground(ColorFactory.getColor(0));
		
		titleLabel=new JLabel("",XiIcons.CHANGELIST, SwingConstants.LEFT);
		titleLabel.setFont(FontFactory.getFont((byte) -2, (byte) 1, (byte) 12));
		header.addComponent(titleLabel);
		
		headerPanel=new CLHeaderPanel(true, this);
		header.addComponent(headerPanel);
		
		return header.getPanel();
	}

    /**
     * The title is set from the container's comment before the null check, so the container must
     * exist even when no document is attached.
     */
    public void refresh() {
    	BabelMessage comment=getContainer().getComment();
    	titleLabel.setText(comment.toString());
        ChangeListDocument doc = getDocument();
        if (doc == null) {                
            return;
        }
        boolean isEditable = !doc.isDisplayMode();
        // Maps the state to a localised text; any state other than the four listed shows "?".
        EChangeListState state = doc.getState();
        String statusDescription;
        if (EChangeListState.OPEN.equals(state)) {
            statusDescription = BabelMessage.createString(RB+"STATE_OPEN");
        } else if (EChangeListState.SUBMITTED.equals(state)) {
            statusDescription = BabelMessage.createString(RB+"STATE_SUBMITTED");
        } else if (EChangeListState.CONSOLIDATED.equals(state)) {
            statusDescription = BabelMessage.createString(RB+"STATE_CONSOLIDATED");
        } else if (EChangeListState.PROCESSED.equals(state)) {
            statusDescription = BabelMessage.createString(RB+"STATE_PROCESSED");
		} else {
            statusDescription = "?";
		}
		headerPanel.refresh(isEditable, doc.getName(), doc.getSWCVName(), doc.getShortDesc(), statusDescription);

		String defaultLabel;
		// In the repository, the label includes the software component version name; elsewhere a
		// fixed label is used.
		if ("REPOSITORY".equals(ApplicationComponent.getApplicationId())) { 
			defaultLabel = BabelMessage.createString(RB +"LABEL_DEFAULTCL2",new Object[]{doc.getSWCVName()});
		} else {
			defaultLabel = BabelMessage.createString(RB +"LABEL_DEFAULTCL1");
		}
		defaultCheckBox.setText(defaultLabel);
		defaultCheckBox.setSelected(doc.isDefault());
		// The checkbox is editable only when the document is not in display mode, the same rule
		// passed to the header panel.
		defaultCheckBox.setEditable(isEditable);
		
		ownerField.setText(doc.getOwner());
		
		// Dates use the full date style with a short time style in the default locale; a missing
		// creation or activation time leaves its field empty.
		DateFormat dateFormat=DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.SHORT);
		Date creationTime=doc.getCreationTime();
		if (creationTime!=null) {
			creationTimeField.setText(dateFormat.format(creationTime));
		} else {
			creationTimeField.setText("");
		}
		Date activationTime=doc.getActivationTime();
		if (activationTime!=null) {
			activationTimeField.setText(dateFormat.format(activationTime));
		} else {
			activationTimeField.setText("");
		}
		// The document id is shown as a hex string in the read-only GUID field.
		guidField.setText(doc.getId().toHexString());
	}

    /**
     * Method is invoked, before save, so the view can copy changes
     * in gui to the document.
     */
    public void beforeSave() {
    	headerPanel.beforeSave();
    }		
	
	public boolean useDefaultLocationForProtocolArea() {
		return true;
	}

	/**
	 * Renames the object menu folder to the change list type's label, then adds a separator and
	 * the change list commands. Only submit receives the document; the other commands are created
	 * without arguments. The check command is added with the extra path `/object/displayedit`.
	 */
	public void addMenuNodes(MenuBuilder mb) throws MenuBuilderException {
		super.addMenuNodes(mb);
		// Rename Object folder
		TypeService ts=TypeServiceProvider.getTypeService();
		XiTypeInformation info=ts.getTypeInformation(XiTypeId.CHANGELIST);
		mb.renameFolder("/object", info.getLabel().toString());
		
		mb.addSeparator("/object");
		
		mb.addLeaf("/object/submit", new SubmitCommand(getDocument()));
		mb.addLeaf("/object/revert", new RevertCommand());
		mb.addLeaf("/object/takeover", new OvertakeCLCommand());
		mb.addLeaf("/object/checkobject", "/object/displayedit", new CheckChangelistCommand());
		mb.addLeaf("/object/takeoverActivate", new OvertakeActivateCLCommand());
	}
	
    /**
     * The protocol toggle is linked into the toolbar only if a menu node for it exists, with a
     * separator before it.
     */
    public void addToolbarLinks(MenuBuilder mb) throws MenuBuilderException {
        super.addToolbarLinks(mb);
		if(mb.hasNode("/view/toggleprotocol")) {
        	mb.addToolbarSeparator();
        	mb.addToolbarLink("/view/toggleprotocol");
        }        
    }	
	
	/**
	 * Table model with two columns, or three when namespaces are shown. Every access goes through
	 * `getEntry`, which maps a view row through `TableSortingSupport` to the stored row. So after
	 * a sort, view row 0 may resolve to stored row 5, and actions still reach the right item.
	 */
	private static class MyModel extends AbstractObjectTableModel implements ISortableTableModel {
		
		private final TableSortingSupport tss = new TableSortingSupport(this);
		
		public MyModel(boolean hasNsp) {
			super(hasNsp?3:2);
			if (hasNsp) {
				setColumnClasses(new Class[]{javax.swing.ImageIcon.class,String.class,String.class});
				setColumnNames(new String[]{
					BabelMessage.createString(RB_XIDOC+"LABEL_OBJECT_TYPE"),
					BabelMessage.createString(RB_XIDOC+"LABEL_OBJECT_NAME"),
					BabelMessage.createString("com.sap.aii.ib.bom.gen.rb_labels.NAMESPACE")});
			} else {
				setColumnClasses(new Class[]{javax.swing.ImageIcon.class,String.class});
				setColumnNames(new String[]{
					BabelMessage.createString(RB_XIDOC+"LABEL_OBJECT_TYPE"),
					BabelMessage.createString(RB_XIDOC+"LABEL_OBJECT_NAME")});
			}			
		}
		
		public TableEntry getEntry(int rowIndex) {
			rowIndex = tss.getRealRow(rowIndex);
			return (TableEntry)getRow(rowIndex);
		}
		
		/**
		 * Column 2 is only requested when the model was built with the namespace column.
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {
			TableEntry entry=getEntry(rowIndex);
			switch (columnIndex) {
			case 0: return entry.icon;
			case 1: return entry.caption;
			case 2: return entry.nsp;
			}
			return null;
		}
		
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			TableEntry entry=getEntry(rowIndex);
			switch (columnIndex) {
			// The icon cell takes an `ExtendedIcon`, so sorting the icon column keeps its type
			// information.
			case 0: entry.icon=(ExtendedIcon)aValue; break;
			case 1: entry.caption=(String)aValue; break;
			case 2: entry.nsp=(String)aValue; break;
			}
		}

		/**
		 * Gives the base model an empty entry whose fields are all null.
		 */
		public Object createRowObject() {
			return new TableEntry();
		}

        public int[] getSortableColumns() {
            return tss.getSortableColumns();
        }

        public boolean isSortable(int column) {
            return tss.isSortable(column);
        }

        /**
         * A single-column sort is wrapped as a one-element sort spec.
         */
        public void sort(int column, boolean ascending) {
            tss.sort(new SortSpec[] { new SortSpec(column, ascending) });
        }

        public void sort(SortSpec[] sortSpecs) {
            tss.sort(sortSpecs);
        }

        public SortSpec[] getSortOrder() {
            return tss.getSortOrder();
        }
		
	}
	
	/**
	 * Data for one table row: `ref` is the object opened on double click, `item` is what submit
	 * and revert act on, and the other fields are shown in cells or the tooltip.
	 */
	static class TableEntry {
		protected XiReference	ref;
		protected XiItem		item;
		protected String		caption;
		protected String		nsp;
		protected String		tooltip;
		protected ExtendedIcon	icon;
		
		public TableEntry() { 
		}
		
		public TableEntry(XiItem item) {			
	        PresentationSet pset = item.getPresentationSet();
	        // The link is cast to `XiReference`, so each item's link is expected to be one.
	        ref = (XiReference)item.getLink();
	        // Deleted object versions get their type icon with a deletion decorator, so they stand
	        // out in the list.
	        if (ref.getVersionSpecifier().isDeleted()) {
		        icon = new ExtendedIcon(IconFactory.getInstance().getDecoratedIcon(pset.getIcon(), "DECORATOR_DELETED"),item.getTypeId());
	        } else {
		        icon = new ExtendedIcon(pset.getIcon(),item.getTypeId());
	        }
            this.item=item;
			this.tooltip = pset.getToolTipText();
			// The caption is passed through `PresentationSet.getSecure` before it is displayed.
			this.caption = PresentationSet.getSecure(pset.getCaption());
			// Path information from the presentation set fills the namespace column.
			this.nsp = pset.getPathInfo();
		}
	}
	
	/**
	 * Wraps a type icon together with the object's type id, so the icon column sorts by type.
	 * Painting and size are delegated to the wrapped icon.
	 */
	private static class ExtendedIcon implements Icon,Comparable {
		private static final TypeComparator	COMPARATOR=new TypeComparator();
		
		private final Icon		icon;
		private final XiTypeId	type;
		
		public ExtendedIcon(Icon icon, XiTypeId type) {
			this.icon=icon;
			this.type=type;
		}		
		public int getIconHeight() {
			return icon.getIconHeight();
		}
		public int getIconWidth() {
			return icon.getIconWidth();
		}
		public void paintIcon(Component c, Graphics g, int x, int y) {
			icon.paintIcon(c, g, x, y);	
		}
		/**
		 * Compares with `TypeComparator` first; if that ties for two different types, the type
		 * ids' own ordering breaks the tie. Any object that is not an `ExtendedIcon` compares as
		 * equal.
		 */
		public int compareTo(Object o) {
			if (o instanceof ExtendedIcon) {
				ExtendedIcon ei=(ExtendedIcon)o;
				int retVal = COMPARATOR.compare(type, ei.type);
				if (retVal == 0 && !type.equals(ei.type))
					retVal = type.compareTo(ei.type);
				return retVal;
			}
			return 0;
		}		
	}
	
    /**
     * Provides the submit action; it subscribes to selection changes before the base setup, so the
     * action's enabled state can follow the selection.
     */
    private class SubmitRowsAgent extends AbstractTableAgent {   

        public SubmitRowsAgent() {
        }

        protected void createActions() {
            actions.add(new SubmitRowsAction(this));
        }

        public boolean canReset() {
            return true;
        }

        public void setup(PolyTable table, TableModel model) {
            table.getSelectionModel().addListSelectionListener(this);
            super.setup(table, model);
        }
    }
    
    public class SubmitRowsAction extends TableAction {

        public SubmitRowsAction(ITableAgent owner) {
            super(
            	ToolkitIcons.SUBMIT, 
				BabelMessage.createString(RB_OP+"T_CMD_SUBMIT"), 
				BabelMessage.createString(RB_OP+"D_CMD_SUBMIT"));
			setOwner(owner);
			// The action id identifies this action within the table framework.
			setActionId("ysdf2");
        }

        /**
         * Enabled only when a table is attached, the document exists and is editable, and at least
         * one row is selected.
         */
        public boolean isEnabled() {
            PolyTable tab=getTable();
            if (tab!=null && getDocument()!=null && getDocument().isEditable()) {                	
                return tab.getSelectedRowCount() > 0;
            }
            return false;
        }

        /**
         * Collects the selected view rows in ascending order, maps each one through `getEntry` to
         * its item, and submits all of them as one command through the view's default execution
         * context.
         */
        public void actionPerformed(ActionEvent e) {
        	PolyTable tab=getTable();
        	MyModel mod=(MyModel)getTableModel();
			int[] rows=tab.getSelectedRows();
			
			Arrays.sort(rows);
			XiItem[] items=new XiItem[rows.length];
			for (int i=0;i<rows.length;i++) {
				items[i]=mod.getEntry(rows[i]).item;
			}

			Command cmd=new SubmitCommand(items);
			Application.getInstance().getDefaultExecutionContext(ChangeListView.this).executeSafe(cmd);
        }
    }		
	
    /**
     * Provides the revert action and listens to selection changes in the same way as the submit
     * agent.
     */
    private class DeleteRowsAgent extends AbstractTableAgent {   

        public DeleteRowsAgent() {
        }

        protected void createActions() {
            actions.add(new DeleteRowsAction(this));
        }

        public boolean canReset() {
            return true;
        }

        public void setup(PolyTable table, TableModel model) {
            table.getSelectionModel().addListSelectionListener(this);
            super.setup(table, model);
        }
    }

    /**
     * Reverts the selected objects; it uses the revert texts with a delete-row icon and is bound
     * to Ctrl+minus.
     */
    public class DeleteRowsAction extends TableAction {

        public DeleteRowsAction(ITableAgent owner) {
            super(
            	ToolkitIcons.DELETE_ROW, 
				BabelMessage.createString("com.sap.aii.ib.gui.operations.rb_commands.TITLE_REVERT"), 
				BabelMessage.createString("com.sap.aii.ib.gui.operations.rb_commands.D_CMD_REVERT"));
            setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, KeyEvent.CTRL_MASK));
            setOwner(owner);
			setActionId("ysdf");
        }

        /**
         * Same enabling rule as submit: an editable document and a non-empty selection.
         */
        public boolean isEnabled() {
            PolyTable tab=getTable();
            if (tab!=null && getDocument()!=null && getDocument().isEditable()) {                	
                return tab.getSelectedRowCount() > 0;
            }
            return false;
        }

        /**
         * Gathers the items the same way as submit, but wraps them in a `RevertCommand`; the
         * reload then follows from the `CHANGELIST_REVERTED` event.
         */
        public void actionPerformed(ActionEvent e) {
        	PolyTable tab=getTable();
        	MyModel mod=(MyModel)getTableModel();
			int[] rows=tab.getSelectedRows();
			
			Arrays.sort(rows);
			XiItem[] items=new XiItem[rows.length];
			for (int i=0;i<rows.length;i++) {
				items[i]=mod.getEntry(rows[i]).item;
			}

			Command cmd=new RevertCommand(items);
			Application.getInstance().getDefaultExecutionContext(ChangeListView.this).executeSafe(cmd);
        }
    }
    
    /**
     * Removes the listener added in `initFromDocument`; without this call, the application would
     * keep calling `updateModel` on a closed view.
     */
    public void close() {    	
    	getDocument().getApplication().removeFrameworkListener(listener);
    }    
    
}
