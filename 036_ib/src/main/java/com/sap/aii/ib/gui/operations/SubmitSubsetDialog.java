/*
 * Modal dialog in which the user picks which objects of a change list to submit and names the
 * change list. The constructor builds a header panel for name and description, an optional table
 * of activation check reports, and a table of the given server items; both tables keep their
 * checkbox state in a set of selected items inside a shared sortable table model. Each change to
 * the object table goes through tableChanged, which selects or clears all reports depending on the
 * chosen object types and then enables Submit only for a valid name with at least one object
 * selected. After the modal dialog closes, callers read isCancelled, the name, the description and
 * the selected references.
 */
package com.sap.aii.ib.gui.operations;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.client.session.ClientSessionInformationProvider;
import com.sap.aii.ib.client.session.IClientSessionInformation;
import com.sap.aii.ib.core.applcomp.ApplicationComponent;
import com.sap.aii.ib.core.xiitem.XiServerItem;
import com.sap.aii.ib.gui.aris.ArisScriptProvider;
import com.sap.aii.ib.gui.aris.IArisScriptProvider;
import com.sap.aii.ib.gui.editor.changelist.CLHeaderPanel;
import com.sap.aii.ib.gui.xiitem.TypeComparator;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.ib.gui.xiitem.services.XiItemService;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;
import com.sap.aii.utilxi.auth.api.J2EERoles;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.prop.api.AIIProperties;
import com.sap.aii.utilxi.swing.framework.tables.AbstractObjectTableModel;
import com.sap.aii.utilxi.swing.toolkit.BaseDialog;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.MessageComponent;
import com.sap.aii.utilxi.swing.toolkit.PresentationSet;
import com.sap.aii.utilxi.swing.toolkit.groupbox.GroupBox;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ISortableTableModel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTablePanel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.SortSpec;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableSortingSupport;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.CheckboxColumnAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.CheckboxToggleAllAction;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.SortableTableModelAgent;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Dialog to select a subset of the objects of the current XiDocument to submit.
 * 
 * The dialog contains tables with activation check results and the list of top level objects
 * of the current document.
 * 
 * @param <T> type of XI item reference used to identify the top level items of the current document.
 */
public class SubmitSubsetDialog<T> extends BaseDialog implements CLHeaderPanel.UpdateListener, TableModelListener
{
	/**
	 * Resource bundle key prefixes; each message key is built by appending a key name, such as RB
	 * + "T_CMD_SUBMIT".
	 */
	private static final String RB = "com.sap.aii.ib.gui.operations.rb_commands."; 
	private static final String RB_XIDOC = "com.sap.aii.ib.gui.editor.rb_XiDocument."; 
	private static final String RB_CORE = "com.sap.aii.ib.core.clmgmt.rb_clmgmt."; 

	private final CLHeaderPanel headerPanel; 
	private final ChangeListTableModel<T> changeListModel;
	private final PolyTable changeListPolyTable;
	/**
	 * Stays null when no reports were passed in, so every use of this model and its table has to
	 * check for null first.
	 */
	private ActivationCheckReportTableModel<T> activationCheckReportTableModel;
	private PolyTable activationCheckReportPolyTable;
	private final JButton submitButton; 
	private final JButton cancelButton; 
	/**
	 * Starts as true and only onSubmit sets it to false, so closing by Cancel, Escape or any other
	 * path reports the dialog as cancelled.
	 */
	private boolean isCancelled = true; 
	private String clName; 
	private String clDesc; 
	private MessageComponent msgComponent;
    /**
     * Read once per dialog from a property that defaults to false; when set, the default change
     * list name is refused and the message line is added to the dialog.
     */
    private boolean isCLNameCheckEnabled = AIIProperties.getInstance().getBooleanProperty(
    		"com.sap.aii.ib.core.activation.changelist.enableNameCheck", false); 

    /**
	 * @param parent parent frame
     * @param srvItems {@link XiServerItem}s of the current XiDocument
     * @param activationCheckReports {@link XiItem}s modelling the existing activation check reports or null, if no report exists.
     * @param clName change list name
     * @param clDesc change list description or null
     * @param swcvName software component version name shown in the header panel
     */
    public SubmitSubsetDialog(Frame parent,
                              XiServerItem[] srvItems,
                              Set<XiItem> activationCheckReports,
                              String clName,
                              String clDesc,
                              String swcvName)
    {
		// The final true makes the dialog modal, so show() returns to the caller only after the
		// dialog has been closed.
		super(parent, BabelMessage.createString(RB + "SUBMIT_DIALOG_TITLE"), true); 
        this.clName = clName; 
        this.clDesc = clDesc; 
		submitButton = addButtonToPanel(new BabelMessage(RB + "T_CMD_SUBMIT")); 
		submitButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onSubmit(); 
			}
        });
        // Submit stays disabled until setSubmitStatus finds a valid name and at least one selected
        // object.
        submitButton.setEnabled(false);
        // 3 = cancel button
        cancelButton = addSpecialButton(3); 
        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
				onEscape(); 
            }
        });
        
        final JPanel panel = getContentPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS)); 

		headerPanel = new CLHeaderPanel(false, SubmitSubsetDialog.this);
        // With the name check on, a default name is cleared before the header is filled, so the
        // user must type a new name; clName must not be null here, because equals is called on it.
        if (this.isCLNameCheckEnabled && clName.equals(BabelMessage.createString(RB_CORE + "DEFAULT_CL_NAME")))
        {
            this.clName = null;
        }
        headerPanel.refresh(true, this.clName, swcvName, clDesc, null);
		GroupBox headerBox = new GroupBox(BabelMessage.createString(RB + "TITLE_CHANGELIST"));
		headerBox.add(headerPanel);
		panel.add(headerBox);

        // Created even when the name check is off, since setSubmitStatus and setErrorMessage use
        // it; it is only added to the panel when the check is on.
        msgComponent = new MessageComponent(BabelMessage.createFromString("")); 
		msgComponent.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
		msgComponent.setPreferredSize(new Dimension(340, 20));
		msgComponent.setBorder(Guitilities.createEmptyBorder());

        // The report table is built only for a non-empty set; a null or empty set leaves both
        // report fields null.
        if (activationCheckReports != null && activationCheckReports.size() > 0)
        {
            this.activationCheckReportTableModel = new ActivationCheckReportTableModel<T>();
            for (XiItem activationCheckReport : activationCheckReports)
            {
                activationCheckReportTableModel.addRow(new ActivationCheckReportTableEntry<T>(activationCheckReport));
            }
            // All given reports start selected; the model keeps this set object itself, so later
            // selection changes modify the caller's set.
            activationCheckReportTableModel.setSelectedItems(activationCheckReports);
            this.activationCheckReportPolyTable = new PolyTable(activationCheckReportTableModel)
            {
                @Override public String getToolTipText(MouseEvent me)
                {
                    // Override PolyTable.getToolTipText()
                    ActivationCheckReportTableEntry<T> entry = activationCheckReportTableModel.getEntry(rowAtPoint(me
                            .getPoint()));
                    if (entry == null)
                    {
                        return null;
                    }
                    return entry.tooltip;
                }
            };
            PolyTablePanel reportPolyTablePanel = new PolyTablePanel(this.activationCheckReportPolyTable);
            reportPolyTablePanel.setTitle(BabelMessage.createString(RB + "TITLE_CHECK_REPORTS")); 
            activationCheckReportPolyTable.addTableAgent(new CheckboxColumnAgent()
            {
                // Replaces the agent's default actions with a single toggle-all action whose
                // enabled state depends on editability, so users without the admin role cannot
                // toggle all reports.
                @Override protected void createActions()
                {
                    actions = new Vector<>();
                    toggleAction = new CheckboxToggleAllAction(this, checkboxColumn)
                    {
                        private static final long serialVersionUID = 1L;

                        @Override public boolean isEnabled()
                        {
                            return SubmitSubsetDialog.this.activationCheckReportTableModel.isEditable();
                        }

                        @Override public void setToggleEnabled(boolean toggleEnabled)
                        {
                            super.setToggleEnabled(SubmitSubsetDialog.this.activationCheckReportPolyTable.isEditable()
                                    && SubmitSubsetDialog.this.activationCheckReportPolyTable.isEnabled());
                        }
                    };
                    actions.add(toggleAction);
                }
            }, true);
            activationCheckReportPolyTable.addTableAgent(new SortableTableModelAgent(), true);
            panel.add(reportPolyTablePanel);
        }

        XiItemService xis = XiItemServiceProvider.getXiItemService();
        // A null result from the item service is treated as an empty document, which gives an
        // empty table and a Submit button that stays disabled.
        XiItem[] items = xis.createXiItems(srvItems);
        if (items == null)
        {
            items = new XiItem[0];
        }
        Arrays.sort(items);

        boolean hasNsp = "REPOSITORY".equals(ApplicationComponent.getApplicationId()); // Check if this is an IR
        // A namespace column is added only in the repository application, giving four columns
        // instead of three.
        this.changeListModel = new ChangeListTableModel<T>(hasNsp);
        // Registered before rows are added, so each change to the object table reaches
        // tableChanged and updates report selection and the Submit state.
        changeListModel.addTableModelListener(this);
        for (XiItem item : items)
        {
            changeListModel.addRow(new ChangeListTableEntry<T>(item));
        }
        // Initial order is ascending by the name column, column 2; later sorts through the table
        // header merge with this order.
        changeListModel.sort(2, true);
        this.changeListPolyTable = new PolyTable(changeListModel)
        {
            @Override public String getToolTipText(MouseEvent me)
            {
                // Override PolyTable.getToolTipText()
                ChangeListTableEntry<T> entry = changeListModel.getEntry(rowAtPoint(me.getPoint()));
                return entry != null ? entry.tooltip : null;
            }
        };
        PolyTablePanel changeListPolyTablePanel = new PolyTablePanel(changeListPolyTable);
        changeListPolyTablePanel.setTitle(BabelMessage.createString(RB + "TITLE_CL_OBJECTS")); 
        changeListPolyTable.addTableAgent(new CheckboxColumnAgent()
        {
            // As for the report table, only a toggle-all action is installed, and it follows the
            // table's editable and enabled state, which setObjectSelection controls.
            @Override protected void createActions()
            {
                actions = new Vector<>();
                toggleAction = new CheckboxToggleAllAction(this, checkboxColumn)
                {
                    private static final long serialVersionUID = 1L;

                    @Override public boolean isEnabled()
                    {
                        return SubmitSubsetDialog.this.changeListPolyTable.isEditable()
                                && SubmitSubsetDialog.this.changeListPolyTable.isEnabled();
                    }

                    @Override public void setToggleEnabled(boolean toggleEnabled)
                    {
                        super.setToggleEnabled(SubmitSubsetDialog.this.changeListPolyTable.isEditable()
                                && SubmitSubsetDialog.this.changeListPolyTable.isEnabled());
                    }
                };
                actions.add(toggleAction);
            }
        }, true);
        changeListPolyTable.addTableAgent(new SortableTableModelAgent(), true);
        panel.add(changeListPolyTablePanel);
        // The message line for name errors is shown only when the name check is on.
        if (this.isCLNameCheckEnabled)
            panel.add(msgComponent);
	}

    @Override
    public void show()
    {
        // A starting size is set before packing and centering, and columns are fitted to their
        // content after layout and before the dialog becomes visible.
        setSize(500, 450); 
        Guitilities.packAndCenterDialog(this, false);
        // the report table exists only when reports were passed in
        if (activationCheckReportPolyTable != null) {
            Guitilities.adjustColumnWidth(activationCheckReportPolyTable);
        }
        Guitilities.adjustColumnWidth(changeListPolyTable);
        super.show();
    }
	
    /**
     * Updates change list name and the submit button state
     * @param newCLName new name of change list
     */
    public void setCLName(String newCLName)
    {
        this.clName = newCLName;
        setSubmitStatus();
    }

    /**
     * Returns change list name
     *
     * @return change list name
     */
    public String getCLName()
    {
        return this.clName;
    }

    /**
     * Updates change list short desc
     *
     * @param newCLDesc new short desc of change list
     */
    public void setShortDesc(String newCLDesc)
    {
        this.clDesc = newCLDesc;
    }


    /**
     * Returns change list short desc
     *
     * @return change list desc
     */
    public String getShortDesc()
    {
        return this.clDesc;
    }


    /**
     * Marks the dialog as submitted before hiding and disposing it; callers then read the
     * selection from the models, which stay usable after dispose.
     */
    public void onSubmit()
	{
		isCancelled = false; 
        setVisible(false);
        dispose(); 
	}


    /**
     * Leaves isCancelled as true, so Escape and Cancel both count as a cancellation.
     */
    @Override public void onEscape()
	{
        setVisible(false);
        dispose(); 
	}
	
	/**
     * @return true iff the submit has been cancelled by the user
	 */
	public boolean isCancelled()
	{
		return isCancelled; 
	}
	
	/**
	 * Returns the list of item references of the selected top level items of the current document.
	 * @return list of top level XI item references
	 */
	public List<T> getSelectedItemRefs()
	{
        //noinspection unchecked
        return (List<T>)changeListModel.getSelectedItemReferences();
	}

    /**
     * Returns an empty list when the dialog was built without reports, so callers need no null
     * check.
     */
    public List<T> getSelectedActivationCheckReportRefs()
    {
        if (activationCheckReportTableModel == null)
        {
            return Collections.emptyList();
        }
        else
        {
            //noinspection unchecked
            return (List<T>)activationCheckReportTableModel.getSelectedItemReferences();
        }
    }

    /**
     * The model's setAllSelected fires no table event, so tableChanged is called directly to
     * update the reports and the Submit button.
     */
    public void setAllSelected(boolean selected)
    {
        changeListModel.setAllSelected(selected);
        tableChanged(null);
    }

    /**
     * A null array selects every object; otherwise the array is copied into a new set, which
     * replaces the current selection, so items missing from the array become unselected.
     */
    public void setSelectedRefs(XiItem[] items)
    {
        if (items == null)
        {
            changeListModel.setAllSelected(true);
        }
        else
        {
            changeListModel.setSelectedItems(new HashSet<XiItem>(Arrays.asList(items)));
        }
        tableChanged(null);
    }

    /**
     * Runs for table events and for direct calls with a null event; the event is not read, so both
     * paths act the same.
     */
    public void tableChanged(TableModelEvent pEvent)
    {
        this.updateActivationCheckReportTableModel();
        this.setSubmitStatus();
    }

    /**
     * Object table model: columns 0 to 2 come from the base model, and column 3, present only with
     * namespaces, holds the entry's path info.
     */
    private static class ChangeListTableModel<T> extends SubmitSubsetDialogTableModel<ChangeListTableEntry<T>, T>
    {
        public ChangeListTableModel(boolean hasNsp)
        {
            super(hasNsp ? 4 : 3);
            if (hasNsp)
            {
                this.setColumnClasses(new Class[] { Boolean.class, ImageIcon.class, String.class, String.class });
                this.setColumnNames(new String[] {
                        " ", BabelMessage.createString(RB_XIDOC + "LABEL_OBJECT_TYPE"), 
                        BabelMessage.createString(RB_XIDOC + "LABEL_OBJECT_NAME"), 
                        BabelMessage.createString("com.sap.aii.ib.bom.gen.rb_labels.NAMESPACE")}); 
            }
            else
            {
                this.setColumnClasses(new Class[] { Boolean.class, ImageIcon.class, String.class });
                this.setColumnNames(new String[] {
                        " ", BabelMessage.createString(RB_XIDOC + "LABEL_OBJECT_TYPE"), 
                        BabelMessage.createString(RB_XIDOC + "LABEL_OBJECT_NAME")}); 
            }
        }

        @Override public Object getValueAt(int rowIndex, int columnIndex)
        {
            ChangeListTableEntry<T> entry = getEntry(rowIndex);
            switch (columnIndex)
            {
                case 3:
                    return entry.nsp;

                default:
                    return super.getValueAt(rowIndex, columnIndex);
            }
        }

        @Override public void setValueAt(Object aValue, int rowIndex, int columnIndex)
        {
            ChangeListTableEntry<T> entry = getEntry(rowIndex);
            switch (columnIndex)
            {
                case 3:
                    entry.nsp = (String)aValue;
                    break;

                default:
                    break;

            }
            // After storing the namespace, the base model is still called, so column 3 also gets a
            // cell-update event; for columns 0 to 2 the base model writes the value.
            super.setValueAt(aValue, rowIndex, columnIndex);
        }

        @SuppressWarnings("unchecked")  @Override public ChangeListTableEntry createRowObject()
        {
            return new ChangeListTableEntry<T>();
        }
    }

    /**
     * Report table model with a fourth column for the report's workspace, taken from its reference
     * context; checkboxes can be edited only by users in the admin role.
     */
    private static class ActivationCheckReportTableModel<T> extends SubmitSubsetDialogTableModel<ActivationCheckReportTableEntry<T>, T>
    {
        private boolean userHasActivationCheckReportAdminRole;

        public ActivationCheckReportTableModel()
        {
            super(4);
            this.setColumnClasses(new Class[] { Boolean.class, ImageIcon.class, String.class, String.class });
            this.setColumnNames(new String[] {
                    " ", BabelMessage.createString(RB_XIDOC + "LABEL_OBJECT_TYPE"), 
                    BabelMessage.createString(RB_XIDOC + "LABEL_OBJECT_NAME"), 
                    BabelMessage.createString(RB_XIDOC + "LABEL_FIELD_SOFTWARECOMPONENT")});

            // Starts as false so a non-admin result leaves the table read-only; the role name can
            // be set by a property and defaults to the J2EE XI administrator role.
            this.userHasActivationCheckReportAdminRole = false;
            IClientSessionInformation clientSessionInformation = ClientSessionInformationProvider.getInstance()
                    .getCurrentClientSession();
            final String userName = clientSessionInformation.getUserName();
            try
            {
                String role = AIIProperties.getInstance().getProperty(
                        "com.sap.aii.ib.client.activationCheckReport.adminRole",
                        J2EERoles.SAP_XI_ADMINISTRATOR_J2EE.getRoleName());
                IArisScriptProvider arisScriptProvider = ArisScriptProvider.getInstance();
                this.userHasActivationCheckReportAdminRole = arisScriptProvider.isUserInRole(userName, role);
            }
            catch (Exception e)
            {
                // Any failure while checking the role becomes a RuntimeException that escapes the
                // dialog constructor, so no dialog is built.
                throw new RuntimeException(e);
            }
        }

        @Override public Object getValueAt(int rowIndex, int columnIndex)
        {
            ActivationCheckReportTableEntry<T> entry = getEntry(rowIndex);
            switch (columnIndex)
            {
                case 3:
                    return entry.workspace;

                default:
                    return super.getValueAt(rowIndex, columnIndex);
            }
        }

        @Override public void setValueAt(Object aValue, int rowIndex, int columnIndex)
        {
            ActivationCheckReportTableEntry<T> entry = getEntry(rowIndex);
            switch (columnIndex)
            {
                case 3:
                    entry.workspace = (String)aValue;
                    break;

                default:
                    break;

            }
            super.setValueAt(aValue, rowIndex, columnIndex);
        }

        @SuppressWarnings("unchecked") @Override public ActivationCheckReportTableEntry createRowObject()
        {
            return new ActivationCheckReportTableEntry<T>();
        }

        @Override public boolean isEditable()
        {
            return this.userHasActivationCheckReportAdminRole;
        }

        /**
         * Stricter than the base model: only the checkbox column, and only for admins.
         */
        @Override public boolean isCellEditable(int rowIndex, int columnIndex)
        {
            if (columnIndex > 0)
                return false;
            return this.isEditable();
        }
    }

    /**
     * Row data shared by both tables: the item decides selection, and caption, tooltip and icon
     * are taken once from its presentation set when the row is built.
     */
    private abstract static class SubmitSubsetDialogTableEntry<T>
    {
        protected XiItem item;
        protected String caption;
        protected String tooltip;
        protected ExtendedIcon icon;

        /**
         * Empty constructor for createRowObject; rows built this way have a null item until
         * filled, and their selection is then looked up by null.
         */
        public SubmitSubsetDialogTableEntry()
        {
        }

        public SubmitSubsetDialogTableEntry(XiItem item)
        {
            PresentationSet pset = item.getPresentationSet();
            String typeName = item.getTypePresentationSet().getCaption();

            this.item = item;
            this.tooltip = pset.getToolTipText();
            this.icon = new ExtendedIcon(pset.getIcon(), item.getTypeId(), typeName);
            // The caption is passed through PresentationSet.getSecure before it is stored and
            // shown in the name column.
            this.caption = PresentationSet.getSecure(pset.getCaption());
        }
    }

    private static class ChangeListTableEntry<T> extends SubmitSubsetDialogTableEntry<T>
    {
        protected String nsp;

        public ChangeListTableEntry()
        {
            super();
        }

        public ChangeListTableEntry(XiItem item)
        {
            super(item);

            PresentationSet pset = item.getPresentationSet();
            // The namespace shown in the optional fourth column is the presentation set's path
            // info.
            this.nsp = pset.getPathInfo();
        }
    }

    private static class ActivationCheckReportTableEntry<T> extends SubmitSubsetDialogTableEntry<T>
    {
        protected String workspace;

        public ActivationCheckReportTableEntry()
        {
            super();
        }

        public ActivationCheckReportTableEntry(XiItem item)
        {
            super(item);

            // Only XiReference links have a context; any other link gives an empty workspace
            // string.
            Link link = item.getLink();
            if (link instanceof XiReference)
            {
                XiReference xiRef = (XiReference)link;
                this.workspace = xiRef.getContext().toString();
            }
            else
            {
                this.workspace = ""; 
            }
        }
    }

    /**
     * Icon wrapper stored in the type column, so sorting that column orders by object type while
     * the cell still paints the type icon.
     */
    private static class ExtendedIcon implements Icon, Comparable
    {
        private final static TypeComparator COMPARATOR = new TypeComparator();
        private final Icon icon;
        private final XiTypeId type;
        private String typeName;

        public ExtendedIcon(Icon icon, XiTypeId type, String typeName)
        {
            this.icon = icon;
            this.type = type;
            this.typeName = typeName;
        }

        public int getIconHeight()
        {
            return icon.getIconHeight();
        }

        public int getIconWidth()
        {
            return icon.getIconWidth();
        }

        public void paintIcon(Component c, Graphics g, int x, int y)
        {
            icon.paintIcon(c, g, x, y);
        }

        /**
         * Types are ordered first by TypeComparator; when it reports equal for two different
         * types, their natural order decides so they don't sort as equal. Against a
         * non-ExtendedIcon the result is 0.
         */
        public int compareTo(Object o)
        {
            if (o instanceof ExtendedIcon)
            {
                ExtendedIcon ei = (ExtendedIcon)o;
                int retVal = COMPARATOR.compare(type, ei.type);
                if (retVal == 0 && !type.equals(ei.type))
                {
                    retVal = type.compareTo(ei.type);
                }
                return retVal;
            }
            return 0;
        }

        /**
         * Returns the type caption, or the default object text when no caption was given.
         */
        @Override public String toString()
        {
            return typeName != null ? typeName : super.toString();
        }
    }

    /**
     * Base model for both tables: rows are entries, selection is the set of their items, and every
     * column can be sorted through TableSortingSupport, which maps view rows to model rows.
     */
    private abstract static class SubmitSubsetDialogTableModel<K extends SubmitSubsetDialogTableEntry<T>, T> extends AbstractObjectTableModel<K>
            implements ISortableTableModel
    {
        private final TableSortingSupport tss;
        private Set<XiItem> selectedItems;
        
        public SubmitSubsetDialogTableModel(int numberOfColumns)
        {
            super(numberOfColumns);
            // Every column is sortable: with 4 columns the array is {0, 1, 2, 3}.
            int[] sortColumns = new int[numberOfColumns];
            for (int i = 0; i < numberOfColumns; i++)
                sortColumns[i] = i;
            tss = new TableSortingSupport(this, sortColumns);
            this.selectedItems = new HashSet<XiItem>();
        }


        /**
         * Takes a view row index, as seen in the sorted table, and returns the matching stored
         * row.
         */
        public K getEntry(int rowIndex)
        {
            rowIndex = tss.getRealRow(rowIndex);
            return getRow(rowIndex);
        }


        @Override public Object getValueAt(int rowIndex, int columnIndex)
        {
            SubmitSubsetDialogTableEntry<T> entry = getEntry(rowIndex);
            switch (columnIndex)
            {
                case 0:
                    // The checkbox value is computed from the selected set, not stored in the
                    // entry, so rows with equal items always show the same state.
                    return isSelected(entry);

                case 1:
                    return entry.icon;

                case 2:
                    return entry.caption;

                default:
                    return null;

            }
        }

        @Override public void setValueAt(Object aValue, int rowIndex, int columnIndex)
        {
            SubmitSubsetDialogTableEntry<T> entry = getEntry(rowIndex);
            switch (columnIndex)
            {
                case 0:
                    // The cast needs a Boolean; a null value would fail when it is unboxed.
                    setSelected(entry, (Boolean)aValue);
                    break;

                case 1:
                    entry.icon = (ExtendedIcon)aValue;
                    break;

                case 2:
                    entry.caption = (String)aValue;
                    break;

                default:
                    break;

            }
            // Fires a cell update for every column, so a checkbox click reaches the dialog's
            // tableChanged through the registered listener.
            fireTableCellUpdated(rowIndex, columnIndex);

        }

        /**
         * Fires no table event; true adds each row's item to the existing set, and false clears
         * the set.
         */
        public void setAllSelected(boolean selected)
        {
            if (selected)
            {
                Collection<K> rows = this.getRows();
                for (SubmitSubsetDialogTableEntry<T> row : rows)
                {
                    setSelected(row, selected);
                }
            }
            else
            {
                this.selectedItems.clear();
            }
        }

        /**
         * Keeps the given set itself as the selection, without copying it.
         */
        public void setSelectedItems(Set<XiItem> selectedItems)
        {
            this.selectedItems = selectedItems;
        }

        public Set<XiItem> getSelectedItems()
        {
            return this.selectedItems;
        }

        public List<XiReference> getSelectedItemReferences()
        {
            List<XiReference> result = new ArrayList<XiReference>();
            for (XiItem selectedItem : this.selectedItems)
            {
                // link is always XiReference
                result.add((XiReference)selectedItem.getLink()); 
            }
            return result;
        }

        /** Sets/unsets the entry in the selected list. */
        private void setSelected(SubmitSubsetDialogTableEntry<T> entry, boolean selected)
        {
            if (selected)
            {
                selectedItems.add(entry.item);
            }
            else
            {
                selectedItems.remove(entry.item);
            }
        }

        /** Tests if the entry is the selected list. */
        private boolean isSelected(SubmitSubsetDialogTableEntry<T> entry)
        {
            return selectedItems.contains(entry.item);
        }

        public boolean isCellEditable(int rowIndex, int columnIndex)
        {
            return columnIndex == 0;
        }


        public int[] getSortableColumns()
        {
            return tss.getSortableColumns();
        }


        public boolean isSortable(int column)
        {
            return tss.isSortable(column);
        }


        /**
         * With no earlier order, a spec for this column is used as the starting order;
         * SortSpec.getSortSpecs then combines the current order with the requested column and
         * direction.
         */
        public void sort(int column, boolean ascending)
        {
            SortSpec[] currentSpecs = tss.getSortOrder();

            if (currentSpecs == null)
                currentSpecs = new SortSpec[]{ new SortSpec(column, ascending) };

            tss.sort(SortSpec.getSortSpecs(currentSpecs, column, ascending));
        }


        public void sort(SortSpec[] sortSpecs)
        {
            tss.sort(sortSpecs);
        }


        public SortSpec[] getSortOrder()
        {
            return tss.getSortOrder();
        }

    }

    /**
     * Shows the message as an error in the message line, which is visible only when the name check
     * is on.
     */
    private void setErrorMessage(BabelMessage errorMessage)
    {
        CheckMessage msg = new CheckMessage(errorMessage, Level.ERROR);
        msgComponent.setMessage(msg);
    }

    /**
     * Turns editing of the object checkboxes on or off; the toggle-all action follows this through
     * its isEditable check.
     */
    public void setObjectSelection(boolean isEnable)
    {
        this.changeListPolyTable.setEditable(isEnable);
    }

    /**
     * Reports are all selected or all cleared together: one selected ARIS model or object
     * definition selects every report, and otherwise none stays selected, which replaces any
     * manual choice.
     */
    private void updateActivationCheckReportTableModel()
    {
        if (this.activationCheckReportTableModel == null)
        {
            return;
        }
        Set<XiItem> selectedItems = this.changeListModel.getSelectedItems();
        boolean arisModelOrObjDefselected = false;
        for (XiItem selectedItem : selectedItems)
        {
            // If any Aris model or ObjDef is selected, all activation check
            // reports are selected as well; otherwise none of them is selected
            XiTypeId typeId = selectedItem.getTypeId();
            if (typeId.equals(XiTypeId.ARIS_MODEL)
                    || typeId.equals(XiTypeId.ARIS_OBJDEF))
            {
                arisModelOrObjDefselected = true;
                break;
            }
        }
        this.activationCheckReportTableModel.setAllSelected(arisModelOrObjDefselected);
        // setAllSelected fires no event, so the report table is repainted to show the new checkbox
        // state.
        this.activationCheckReportPolyTable.repaint();
    }

    /**
     * Submit is enabled only when the name is not blank after trimming, is not the default name if
     * the check is on, and at least one object is selected; for example "  " or no selected object
     * leaves it disabled.
     */
    private void setSubmitStatus()
    {
        boolean enableActivation = false;
        boolean validCLName = false;
        if (this.clName != null && this.clName.trim().length() > 0)
        {
            if (this.isCLNameCheckEnabled)
            {
                // The trimmed name is compared, so the default name with spaces around it is also
                // refused, and the error is shown.
                if (this.clName.trim().equals(BabelMessage.createString(RB_CORE + "DEFAULT_CL_NAME")))
                {
                    setErrorMessage(new BabelMessage(RB + "MSG_SUBMIT_CLNAME", BabelMessage.createString(RB_CORE + "DEFAULT_CL_NAME")));
                }
                else
                {
                    validCLName = true;
                    this.msgComponent.clearMessage();
                }
            }
            else
            {
                validCLName = true;
            }
        }

        // Reads the selection through getSelectedItemRefs, which builds a new list on each call.
        boolean objsSelected = !this.getSelectedItemRefs().isEmpty();
        if (objsSelected && validCLName)
        {
            enableActivation = true;
        }
        this.submitButton.setEnabled(enableActivation);
    }


}
