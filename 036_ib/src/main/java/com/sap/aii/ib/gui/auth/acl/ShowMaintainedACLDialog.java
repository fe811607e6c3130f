/*
 * Shows a modal dialog that lists the maintained access control lists in a table, with actions to
 * open or delete the selected entry. The delegate picks one of two modes. With advanced ACLs, a
 * PopulateACLs runnable loads UIACLs into ShowMaintainedACLTableModel, and the table gets
 * CommandAgent, sorting, tooltips and scaled column widths. Otherwise, BasicACLs are read at once,
 * entries with an InvalidACLKey are dropped, and each entry becomes one formatted string in
 * MaintainedACLTableModel, driven by OldCommandAgent. The advAcl flag records the mode, so refresh
 * reloads the same way and casts the table model to the matching class; both Delete actions call
 * refresh afterwards.
 */
package com.sap.aii.ib.gui.auth.acl;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.client.auth.acl.IACLDelegate;
import com.sap.aii.ib.core.applcomp.ApplicationComponent;
import com.sap.aii.ib.core.auth.acl.ACLException;
import com.sap.aii.ib.core.auth.acl.BasicACL;
import com.sap.aii.ib.core.auth.acl.UIACL;
import com.sap.aii.ib.core.auth.acl.key.IACLKey;
import com.sap.aii.ib.core.auth.acl.key.InvalidACLKey;
import com.sap.aii.ib.core.auth.acl.key.NamespaceACLKey;
import com.sap.aii.ib.core.auth.acl.key.VirtualRootKey;
import com.sap.aii.ib.core.auth.acl.key.WorkspaceACLKey;
import com.sap.aii.ib.core.auth.acl.key.XiObjectACLKey;
import com.sap.aii.ib.core.swc.SwcInformationProvider;
import com.sap.aii.ib.core.xiitem.XiServerItem;
import com.sap.aii.ib.core.xiitem.XiServerItemException;
import com.sap.aii.ib.gui.util.UIRunnable;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.misc.thread.ThreadPool;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.framework.cmd.RB_commands;
import com.sap.aii.utilxi.swing.toolkit.BaseDialog;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.IBMessages;
import com.sap.aii.utilxi.swing.toolkit.LoadingLabelPopup;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.AbstractTableAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ITableAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ITableToolTipCreator;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTablePanel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableAction;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.SortableTableModelAgent;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class ShowMaintainedACLDialog extends BaseDialog {

    private static final long serialVersionUID = 1L;

    /**
     * Source of all ACL reads and deletes; it also decides the mode in initGUI.
     */
    private IACLDelegate delegate;
    /**
     * Table built by whichever init method ran; refresh casts its model to the class that matches
     * advAcl, so the model and the flag must agree.
     */
    private PolyTable table;
    /**
     * Used to own the dialog and loading popup and to run the EditACLCommand from both Open
     * actions.
     */
    private IExecutionContext context;

    /**
     * Model for advanced mode only; created in initContent and read by the tooltip creator, the
     * CommandAgent actions and PopulateACLs.finishUI, so it stays null in the other mode.
     */
    ShowMaintainedACLTableModel smodel;

    /**
     * Preferred widths for columns 0 to 3, summing to 300; adjustColumnLayout scales them up when
     * the visible width is larger and gives 0 to any further column.
     */
    private static final int ICON_COL_PREFERRED_WIDTH = 20;
    private static final int NAME_COL_PREFERRED_WIDTH = 100;
    private static final int SWCV_COL_PREFERRED_WIDTH = 120;
    private static final int NAMESPACE_COL_PREFERRED_WIDTH = 60;
    Logger log = Logger.getLogger(ShowMaintainedACLDialog.class);
    /**
     * Written by PopulateACLs.doNonUIWork and read by prepareUI and finishUI; it starts as an
     * empty list, so a read before the load sees no rows rather than null.
     */
    Collection<UIACL> acls = new ArrayList<UIACL>();
    /**
     * Set only in initGUI; refresh uses it to choose the reload path and the model cast.
     */
    boolean advAcl = false;

    public ShowMaintainedACLDialog(IExecutionContext context) {
        super(context.getDialogOwner(), RB_acl.SHOW_MAINT_ACL.toString(),
            true);
        // The context and delegate must be assigned before initGUI, which uses both to load data
        // and build the table actions.
        this.context = context;
        delegate = IACLDelegate.Factory.getDelegate();

        initGUI();
    }

    private void initGUI() {
        // Advanced mode: building the table, adding the close button and packing are all left to
        // PopulateACLs rather than done here.
        if (delegate.isAdvanceAclEnabled()) {
            ThreadPool.assureAWTEventQueueing(new PopulateACLs(context));
            // Setting the flag here makes every later refresh take the UIACL path and cast to
            // ShowMaintainedACLTableModel.
            advAcl = true;
        } else {

            // only valid ACLs are shown
            ArrayList<BasicACL> validAcls = new ArrayList<BasicACL>();
            Collection<BasicACL> acls;
            // A failed read is reported and replaced by an empty list, so the dialog still opens,
            // with an empty table.
            try {
                acls = delegate.getAllMaintainedACL();
            } catch (ACLException e) {
                IBMessages.showException(this,
                    RB_acl.ERROR_GETTING_ACL.toString(), e);
                acls = new ArrayList<BasicACL>();
            }
            Iterator<BasicACL> iter = acls.iterator();
            while (iter.hasNext()) {
                BasicACL acl = iter.next();
                IACLKey key = acl.getKey();
                if (!(key instanceof InvalidACLKey)) {
                    validAcls.add(acl);
                }
            }

            initContents(validAcls);

            // add the button to the dialog
            JButton closeBtn = addSpecialButton(4);
            // Closing only hides the dialog through CloseListener; nothing here disposes it.
            closeBtn.addActionListener(new CloseListener());

            // Packing comes after the table and button are added, so the dialog size fits both.
            Guitilities.packAndCenterDialog(this);
        }
    }

    /**
     * Builds the non-advanced table; OldCommandAgent only attaches to a MaintainedACLTableModel,
     * so the model class and the agent must match.
     */
    private void initContents(Collection<BasicACL> acls) {

        // Let's create the table model:
        MaintainedACLTableModel model = new MaintainedACLTableModel(acls);
        table = new PolyTable(model);

        JPanel panel = new PolyTablePanel(table);

        table.addTableAgent(new OldCommandAgent(), true);
        

        getContentPanel().setLayout(new BorderLayout());
        getContentPanel().add(panel, BorderLayout.NORTH);
    }

    // Rows are held as TableLine objects to customize table display.
    private static class MaintainedACLTableModel extends AbstractTableModel {
        /**
         * One TableLine per ACL, in input order; each line's strings are resolved once when the
         * line is built, not on every paint.
         */
        private ArrayList<TableLine> list;
        
        public MaintainedACLTableModel(Collection<BasicACL> acls) {
            list = new ArrayList<TableLine>(acls.size());
            Iterator<BasicACL> iter = acls.iterator();
            while (iter.hasNext()) {
                BasicACL acl = iter.next();
                TableLine tl = new TableLine(acl);
                setTableLineContent(tl);
                list.add(tl);
            }
        }
        
        /**
         * Replaces all rows, resolves the display strings again, and fires a full data change so
         * the table repaints; refresh calls this in non-advanced mode.
         */
        public void setData(Collection<BasicACL> acls) {
            list.clear();            
            Iterator<BasicACL> iter = acls.iterator();
            while (iter.hasNext()) {
                BasicACL acl = iter.next();
                TableLine tl = new TableLine(acl);
                setTableLineContent(tl);
                list.add(tl);
            }
            fireTableDataChanged();
        }

        /**
         * A single column: every cell shows the TableLine's combined display string, which is why
         * getValueAt ignores columnIndex.
         */
        public int getColumnCount() {
            return 1;
        }

        public int getRowCount() {
            return list.size();
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            TableLine line = list.get(rowIndex);
            return line.getDisplayString();
        }
        
        @Override
        public String getColumnName(int column) {
            return RB_acl.TABLE_ACL_KEY.toString();
        }
        
        /**
         * Fills a line's name, type and SWCV strings from the key's server item, taking the
         * captions of the XiItem created for it.
         */
        private void setTableLineContent(TableLine aTableLine) {

            IACLKey key = aTableLine.getAcl().getKey();

            // Prepare XiItem for display
            try {
                XiServerItem sItem = key.getServerItem();
                XiItem[] items = XiItemServiceProvider.getXiItemService()
                    .createXiItems(new XiServerItem[] { sItem });

                String objName = items[0].getPresentationSet().getCaption();
                
                // For a workspace key, a caption beginning with "ID:" gets the SWCV_DELETED text
                // appended; any other caption, or null, is used unchanged.
                if (key instanceof WorkspaceACLKey) {
                    
                    aTableLine.setDisplayString(objName != null && objName.startsWith("ID:") ? (objName + RB_acl.SWCV_DELETED.toString()) : objName);

                } else {
                    
                    aTableLine.setDisplayString(objName);
                }

                // A virtual root key gets empty type and SWCV strings, so outside DIRECTORY its
                // row reads "name |  | ".
                if (key instanceof VirtualRootKey) {   
                    aTableLine.setTypeString("");
                    aTableLine.setSWCVString("");
                    
                } else {                    
                    aTableLine.setTypeString(items[0]
                        .getTypePresentationSet().getCaption());
                    
                    // If the SWCV name lookup fails, only the SWCV string falls back to a
                    // placeholder; the name and type already set are kept.
                    try {

                        String swcv = SwcInformationProvider.getInstance()
                            .getDisplayName(sItem.getLink().getSwc());
                        aTableLine.setSWCVString(swcv != null && swcv.startsWith("ID:") ? (swcv + RB_acl.SWCV_DELETED.toString()) : swcv);
       
                    } catch (ResourceException e) {
                        aTableLine.setSWCVString("Unknow");
                    }
                }

            } catch (XiServerItemException e) {
                // If the server item cannot be resolved, all three strings get placeholders so the
                // row is still shown.
                aTableLine.setDisplayString("Unknown");
                aTableLine.setTypeString("Unknown");
                aTableLine.setSWCVString("Unknow");
            }           
        }
        
        public TableLine getLine(int row) {
            return list.get(row);
        }
    }
    
    private static class TableLine {
        /**
         * Holds one ACL and the strings that setTableLineContent computes for it; the strings stay
         * null until that method runs.
         */
        private BasicACL acl;
        private String iDisplayString;
        private String iSWCVString;
        private String iTypeString;
        
        public TableLine(BasicACL acl) {
            this.acl = acl;
        }

        public BasicACL getAcl() {
            return acl;
        }

        public String getDisplayString() {
            
            // In the DIRECTORY application only the name is shown; elsewhere the three parts are
            // joined, so name N, SWCV S and type T give "N | S | T".
            return ApplicationComponent.getApplicationId().equals("DIRECTORY") ? iDisplayString : (iDisplayString + " | " + iSWCVString + " | " + iTypeString);
        }

        public void setDisplayString(String displayString) {
            iDisplayString = displayString;
        }

        public String getSWCVString() {
            return iSWCVString;
        }

        public void setSWCVString(String string) {
            iSWCVString = string;
        }
        
        public String getTypeString() {
            return iTypeString;
        }

        public void setTypeString(String typeString) {
            iTypeString = typeString;
        }
    }

    /**
     * Initialize the content for this dialog
     * 
     * @param acls -
     *            The maintained ACLs
     */
    private void initContent(Collection<UIACL> acls) {
        // table
        smodel = new ShowMaintainedACLTableModel(acls);
        // The sorting agent is added alongside CommandAgent, which attaches only to a
        // ShowMaintainedACLTableModel.
        table = new PolyTable(smodel);
        JPanel panel = new PolyTablePanel(table);

        table.addTableAgent(new CommandAgent(), true);
        table.addTableAgent(new SortableTableModelAgent(), true);

        getContentPanel().setLayout(new BorderLayout());
        getContentPanel().add(panel, BorderLayout.NORTH);
        // The layout is set after the panel is placed; if the viewport has no size yet, maxWidth
        // is 0 and the constant widths are kept unscaled.
        adjustColumnLayout(table);

        // Column 0 tooltips show the type caption for the row's key; other columns show the cell
        // value, wrapped at commas by getMultiLineTooltip.
        table.setToolTipCreator(new ITableToolTipCreator() {
            private static final String
                HTML_TAG = "<html>",LINE_BREAK_TAG = "<br>";
            // Lines are broken only after this character, and each line is kept under
            // TOOLTIP_LENGTH characters where the segments allow.
            private static final char DELIMITER = ',';
            private static final int TOOLTIP_LENGTH = 60;

            public String createToolTip(MouseEvent e) {
                Point point = e.getPoint();
                int col = table.columnAtPoint(point);
                int row = table.rowAtPoint(point);
                // A point outside any cell gives -1 for the row or column, which yields an empty
                // tooltip.
                if ((col >= 0) && (row >= 0)) {

                    if (col == 0) {
                        UIACL acl = smodel.getRow(row);
                        IACLKey key = acl.getAcl().getKey();
                        String tooltip = "";
                        XiItem typeXiItem = null;
                        // Each key kind maps to an empty XiItem of the matching type; only that
                        // item's type caption is used, not the ACL's own name.
                        if (key instanceof VirtualRootKey) {
                            return "Virtual Root";
                        } else if (key instanceof WorkspaceACLKey) {
                            typeXiItem = XiItemServiceProvider
                                .getXiItemService().createEmptyXiItem(
                                    XiTypeId.WORKSPACE);
                        } else if (key instanceof NamespaceACLKey) {
                            typeXiItem = XiItemServiceProvider
                                .getXiItemService().createEmptyXiItem(
                                    XiTypeId.NAMESPACE_DECL);
                        } else if (key instanceof XiObjectACLKey) {
                            typeXiItem = XiItemServiceProvider
                                .getXiItemService().createEmptyXiItem(
                                    ((XiObjectACLKey) key).getXiReference()
                                        .getTypeId());
                        }
                        tooltip = typeXiItem.getTypePresentationSet()
                            .getCaption();

                        return getMultiLineTooltip(tooltip);
                    } else {
                        // Reads through the table, so the value is the one shown at that view
                        // position.
                        Object tooltip = table.getValueAt(row, col);
                        if (tooltip != null) {
                            return getMultiLineTooltip(tooltip.toString());
                        } else {
                            return "";
                        }
                    }
                } else {
                    return "";
                }
            }
            
            // Wraps text into HTML lines, breaking only after commas. Comma-ended segments are
            // collected while their total stays under 60; otherwise the collected text is emitted
            // followed by <br>, and the segment starts a new line. For three 25-character
            // segments, the first two total 50 and stay together, and the third would make 75, so
            // it starts a new line; text after the last comma ends the final line.
            public String getMultiLineTooltip(String tooltip) {
                // A null value gives an empty string instead of empty HTML.
                if (tooltip == null) {
                    return "";
                }
                String str = HTML_TAG;
                int newindex = 0;
                String temp = "";
                for (int i = 0; i < tooltip.length(); i++) {
                    if (tooltip.charAt(i) == DELIMITER) {
                        if ((temp.length() + tooltip.substring(newindex,
                            i + 1).length()) < TOOLTIP_LENGTH) {
                            temp += tooltip.substring(newindex, i + 1);
                        } else {
                            str += temp + LINE_BREAK_TAG;
                            temp = tooltip.substring(newindex, i + 1);
                        }
                        newindex = i + 1;
                    }
                }
                str += (temp + tooltip.substring(newindex)+"</html>");
                return str;
            }
        });
    }

    /**
     * Reloads the list by the same path that initGUI chose and replaces all rows; any read failure
     * is reported and leaves the table empty.
     */
    private void refresh() {
        if (advAcl) {
            Collection<UIACL> acls = null;
            try {
                acls = delegate.getAllMaintainedUIACL();
            } catch (ACLException e) {
                IBMessages.showException(this,
                    RB_acl.ERROR_GETTING_ACL.toString(), e);
                acls = new ArrayList<UIACL>();
            } catch (XiServerItemException e) {
                IBMessages.showException(this,
                    RB_acl.ERROR_GETTING_ACL.toString(), e);
                acls = new ArrayList<UIACL>();
            }

            ((ShowMaintainedACLTableModel) table.getModel()).setData(acls);
        } else {

            // only valid ACLs are shown
            ArrayList<BasicACL> validAcls = new ArrayList<BasicACL>();
            Collection<BasicACL> acls;
            try {
                acls = delegate.getAllMaintainedACL();
            } catch (ACLException e) {
                IBMessages.showException(this,
                    RB_acl.ERROR_GETTING_ACL.toString(), e);
                acls = new ArrayList<BasicACL>();
            }
            Iterator<BasicACL> iter = acls.iterator();
            while (iter.hasNext()) {
                BasicACL acl = iter.next();
                IACLKey key = acl.getKey();
                if (!(key instanceof InvalidACLKey)) {
                    validAcls.add(acl);
                }               
            }

            ((MaintainedACLTableModel) table.getModel()).setData(validAcls);
        }
    }

    // Close Listener
    private class CloseListener implements ActionListener {
        /**
         * Hides the dialog rather than disposing of it.
         */
        public void actionPerformed(ActionEvent e) {
            setVisible(false);
        }
    }

    /**
     * Set the preferred width for each column in the table, scaled up to the
     * visible width of the table if there is room.
     * 
     * @param table -
     *            The table to layout.
     */
    private void adjustColumnLayout(JTable table) {
        // Stays 0 for a null table, and then no column is changed.
        double maxWidth = 0.0;
        if (table != null) {
            // Get width from the table:
            maxWidth = table.getPreferredSize().getWidth();
            // If the table view-port is known, we take the
            // width of that view-port, as it is the "visible
            // width" of the table. In particular, this happens
            // when the table is used inside a scroll pane.
            // The view-port may not be known, if the table is
            // still in an "un-packed" dialog etc...
            Container p = table.getParent();
            if (p instanceof JViewport) {
                Container gp = p.getParent();
                if (gp instanceof JScrollPane) {
                    JScrollPane pane = (JScrollPane) gp;
                    maxWidth = pane.getViewport().getSize().getWidth();
                }
            }

            // Get the preferred width from each column:
            int[] width = new int[table.getColumnCount()];
            int totalWidth = 0;
            for (int i = 0; i < width.length; i++) {
                width[i] = getPreferredColumnWidth(i);
                totalWidth += width[i];
            }

            // Special case: if the total preferred widths are smaller
            // than the actual maxWidth, we extend the preferred width
            // of each column according to their share of the total:
            if (totalWidth < maxWidth) {
                for (int i = 0; i < width.length; i++) {
                    // With the four constants (total 300) and a visible width of 600, the widths
                    // become 40, 200, 240 and 120.
                    width[i] = (int) ((width[i] * maxWidth) / totalWidth);
                }
            }

            /*
             * The first column contains an icon. It gets a max width so that
             * it keeps the same width regardless of layout constraints; all
             * other columns simply take their preferred width.
             */
            for (int i = 0; i < width.length; i++) {
                if (i == 0) {
                    // Set the max width,
                    // such that any preferred width _above_ this
                    // given value is ignored!
                    table.getColumnModel().getColumn(i).setMaxWidth(width[i]);
                } else {
                    // Other columns only get a preferred width, so the table may still resize
                    // them.
                    table.getColumnModel().getColumn(i).setPreferredWidth(
                        width[i]);
                }
            }
        }
    }

    /**
     * Return the preferred width of the given column.
     * 
     * @param i -
     *            The column index.
     * @return Preferred width of the column, or 0 for unknown columns.
     */
    private int getPreferredColumnWidth(int i) {
        int j = 0;
        switch (i) {
        case 0:
            j = ICON_COL_PREFERRED_WIDTH;
            break;
        case 1:
            j = NAME_COL_PREFERRED_WIDTH;
            break;
        case 2:
            j = SWCV_COL_PREFERRED_WIDTH;
            break;
        case 3:
            j = NAMESPACE_COL_PREFERRED_WIDTH;
            break;
        default:
           break;
        }
        return j;
    }

    /**
     * Table agent for the non-advanced table; it owns the Delete and Open actions and keeps their
     * enabled state current.
     */
    private class OldCommandAgent extends AbstractTableAgent implements
        PropertyChangeListener {

        public OldCommandAgent() {
            addAction(new DeleteACLAction(this));
            addAction(new OpenACLAction(this));
        }

        public boolean canReset() {
            return true;
        }

        /**
         * Attaches only to a MaintainedACLTableModel; row selection, column selection and the
         * table's "editable" property all trigger updateActionEnabling.
         */
        public void setup(PolyTable table, TableModel model) {
            if (model instanceof MaintainedACLTableModel) {
                super.setup(table, model);
                table.getSelectionModel().addListSelectionListener(this);
                table.getColumnModel().getSelectionModel()
                    .addListSelectionListener(this);
                table.addPropertyChangeListener("editable", this);
                updateActionEnabling();
            }
        }

        /**
         * Removes exactly the three listeners that setup added, so setup and reset must stay in
         * step.
         */
        public void reset() {
            if (isSetup() && canReset()) {
                table.getSelectionModel().removeListSelectionListener(this);
                table.getColumnModel().getSelectionModel()
                    .removeListSelectionListener(this);
                table.removePropertyChangeListener("editable", this);
                super.reset();
            }
        }

        public void propertyChange(PropertyChangeEvent e) {
            updateActionEnabling();
        }
        
        /**
         * Returns null when no row is selected; the selected row index is used directly as the
         * model index.
         */
        public TableLine getSelectedLine() {           
            int row = getTable().getSelectedRow();
            if (row != -1) {
                MaintainedACLTableModel model = (MaintainedACLTableModel)getModel();
                return model.getLine(row);
            } else {
                return null;
            }            
        }
        
        /* DELETE ACL */
        public class DeleteACLAction extends TableAction {

            private static final long serialVersionUID = 1L;

            public DeleteACLAction(ITableAgent owner) {
                super(ToolkitIcons.DELETE_ROW,
                    RB_acl.LABEL_DELETE.toString(),
                    RB_acl.LABEL_DELETE.toString());
                setOwner(owner);
            }

            @Override
            public boolean isEnabled() {
                // Requires exactly one selected row, so the action always works on a single line.
                return getSelectedLine() != null
                    && table.getSelectedRowCount() == 1;
            }

            /**
             * Deletes without a confirmation prompt; the list is reloaded even after a failed
             * delete, so the table shows what the delegate now returns.
             */
            public void actionPerformed(ActionEvent e) {
                TableLine tl = getSelectedLine();                
                try {
                    delegate.deleteACL(tl.getAcl());
                } catch (ACLException e1) {
                    IBMessages.showException(ShowMaintainedACLDialog.this,
                        RB_acl.LABEL_DELETE.toString(), e1);
                }
                refresh();
            }

        }

        /* OPEN ACL */
        // Action for opening the selected ACL
        public class OpenACLAction extends TableAction {

            private static final long serialVersionUID = 1L;

            public OpenACLAction(ITableAgent owner) {
                super(ToolkitIcons.OPEN, RB_acl.BUTTON_OPEN
                    .toString(), RB_acl.BUTTON_OPEN.toString());
                setOwner(owner);
            }

            @Override
            public boolean isEnabled() {
                return getSelectedLine() != null
                    && table.getSelectedRowCount() == 1;
            }

            /**
             * Opens the editor for the selected ACL's key through the execution context.
             */
            public void actionPerformed(ActionEvent e) {
                TableLine tl = getSelectedLine();
                IACLKey aclKey = tl.acl.getKey();
                EditACLCommand cmd = new EditACLCommand(aclKey);
                context.executeSafe(cmd);
            }
        }
    }

    /**
     * Advanced-mode counterpart of OldCommandAgent; its actions read rows from smodel instead of
     * through TableLine.
     */
    private class CommandAgent extends AbstractTableAgent implements
        PropertyChangeListener {

        public CommandAgent() {
            addAction(new DeleteACLAction(this));
            addAction(new OpenACLAction(this));
        }

        public boolean canReset() {
            return true;
        }

        public void setup(PolyTable table, TableModel model) {
            // Attaches only to a ShowMaintainedACLTableModel, with the same listeners as the
            // non-advanced agent.
            if (model instanceof ShowMaintainedACLTableModel) {
                super.setup(table, model);
                table.getSelectionModel().addListSelectionListener(this);
                table.getColumnModel().getSelectionModel()
                    .addListSelectionListener(this);
                table.addPropertyChangeListener("editable", this);
                updateActionEnabling();
            }
        }

        /**
         * Removes the listeners added in setup before the base reset runs.
         */
        public void reset() {
            if (isSetup() && canReset()) {
                table.getSelectionModel().removeListSelectionListener(this);
                table.getColumnModel().getSelectionModel()
                    .removeListSelectionListener(this);
                table.removePropertyChangeListener("editable", this);
                super.reset();
            }
        }

        public void propertyChange(PropertyChangeEvent e) {
            updateActionEnabling();
        }
        
        /* DELETE ACL */
        public class DeleteACLAction extends TableAction {

            private static final long serialVersionUID = 1L;

            public DeleteACLAction(ITableAgent owner) {
                super(ToolkitIcons.DELETE_ROW,
                    RB_acl.LABEL_DELETE.toString(),
                    RB_acl.LABEL_DELETE.toString());
                setOwner(owner);
            }

            @Override
            public boolean isEnabled() {
                // Enabled for exactly one selected row; unlike the non-advanced action, it does
                // not ask the model for the line.
                return table.getSelectedRowCount() == 1;
            }

            public void actionPerformed(ActionEvent e) {
                // Asks for confirmation first; a result of -1 returns without deleting or
                // refreshing.
                int result = IBMessages.promptUser(
                    ShowMaintainedACLDialog.this, RB_acl.TITLE_DELETE_ACL
                        .toString(), RB_acl.QUESTION_DELETE_ACL
                        .toString(), RB_commands.BUTTON_DELETE);
                if (result == -1) {
                    return;
                }
                try {

                    if (table.getSelectedRow() != -1) {
                        // If nothing is selected, the row should be -1
                        delegate.deleteACL(smodel.getACLForRow(
                            table.getSelectedRow()).getAcl());
                    }
                } catch (ACLException e1) {
                    IBMessages.showException(ShowMaintainedACLDialog.this,
                        RB_acl.LABEL_DELETE.toString(), e1);
                }
                // Reloads after both success and failure, so the table matches the delegate's
                // current list.
                refresh();
            }

        }

        /* OPEN ACL */
        // Action for opening the selected ACL
        public class OpenACLAction extends TableAction {

            private static final long serialVersionUID = 1L;

            public OpenACLAction(ITableAgent owner) {
                super(ToolkitIcons.OPEN, RB_acl.BUTTON_OPEN
                    .toString(), RB_acl.BUTTON_OPEN.toString());
                setOwner(owner);
            }

            @Override
            public boolean isEnabled() {
                return table.getSelectedRowCount() == 1;
            }

            public void actionPerformed(ActionEvent e) {
                // The selected row index is passed to smodel to look up the UIACL whose key is
                // opened.
                if (table.getSelectedRow() != -1) {
                    // If nothing is selected, the row should be -1
                    UIACL acl = smodel.getACLForRow(table
                        .getSelectedRow());
                    IACLKey aclKey = acl.getAcl().getKey();
                    EditACLCommand cmd = new EditACLCommand(aclKey);
                    context.executeSafe(cmd);
                }
            }
        }
    }

    /**
     * Builds and fills the advanced-mode table. prepareUI creates the table, the close button and
     * the loading popup; doNonUIWork reads the UIACL list into the acls field; finishUI adds those
     * rows and closes the popup.
     */
    private class PopulateACLs extends UIRunnable {
        LoadingLabelPopup progressPopup;

        protected PopulateACLs(IExecutionContext context) {
            super(context);
        }

        /**
         * Only ACLException is handled here, by reporting it and falling back to an empty list;
         * any other exception leaves doNonUIWork.
         */
        public void doNonUIWork() throws Exception {
            try {
                acls = delegate.getAllMaintainedUIACL();
            } catch (ACLException e) {
                IBMessages.showException(ShowMaintainedACLDialog.this,
                    RB_acl.ERROR_GETTING_ACL.toString(), e);
                acls = new ArrayList<UIACL>();
            }
        }

        public void finishUI() {
            // Depends on smodel being created by prepareUI, so prepareUI must run before finishUI.
            smodel.addRows(acls);
            // The popup may be null if prepareUI did not get as far as creating it.
            if (progressPopup != null) {
                progressPopup.dispose();
            }
        }

        public void prepareUI() throws Exception {
            // Builds the table from the current acls field; the loaded rows are added later in
            // finishUI.
            initContent(acls);

            // add the button to the dialog
            JButton closeBtn = addSpecialButton(4);
            closeBtn.addActionListener(new CloseListener());

            Guitilities.packAndCenterDialog(ShowMaintainedACLDialog.this);
            // The loading popup uses the owner's background colour and is disposed in finishUI.
            progressPopup = new LoadingLabelPopup(context.getDialogOwner(),
                "Processing...", context.getDialogOwner().getBackground());
        }
    }
}
