/*
 * Toggles a property sheet beside an XSD polytable by making it the right component of the split
 * pane of the enclosing PolyTablePanel. Each action event flips between showPropertySheet and
 * hidePropertySheet, then notifies the owning agent so it can copy the showing flag. Showing
 * narrows the table to the columns with ids 0 to 2 and, when a CustomizeColumnsAgent is present,
 * forces their configurations. Hiding restores the saved layout, configurations and divider
 * position. hidePropertySheet uses the controller and column layout that showPropertySheet stores,
 * so a show must come before a hide.
 */
package com.sap.aii.ib.gui.xsd.view;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;
import com.sap.aii.utilxi.swing.toolkit.table.columns.Column;
import com.sap.aii.utilxi.swing.toolkit.table.columns.TableController;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ITableAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTablePanel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableAction;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.CustomizeColumnsAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.columns.ColumnConfiguration;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.columns.DefaultTableColumnController;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.columns.DefaultTableColumnModel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.columns.IColumnModel;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

public class XsdPropertySheetAction extends TableAction {

    private final static long serialVersionUID = 42;
    private static final String RB_XSDTREETABLE = "com.sap.aii.ib.gui.xsd.view." //$NON-NLS-1$
            + "rb_xsdtreetable."; //$NON-NLS-1$

    /**
     * Seeded by the constructor; afterwards only a completed show or hide inside a PolyTablePanel
     * changes it.
     */
    protected boolean propertySheetShowing = false;
    /**
     * Divider position saved when hiding; 0 means none has been saved yet, so the next show uses
     * the proportional 0.75 instead.
     */
    protected int dividerLocation = 0;
    protected TableController tableController;
    protected IColumnModel columnModel;
    /**
     * Default column layout captured on show and reapplied on hide.
     */
    protected Column[] columns;
    /**
     * Configurations read from the CustomizeColumnsAgent before show forces columns 0 to 2, handed
     * back to that agent on hide.
     */
    protected Map<Integer, ColumnConfiguration> savedCcs;
    
    public XsdPropertySheetAction(XsdPropertySheetAgent owner, boolean showing) {
        super(ToolkitIcons.TOGGLE_FUNCTION,
              BabelMessage.createString(RB_XSDTREETABLE + "PSHEET_TOGGLE_SHOW"), //$NON-NLS-1$
              BabelMessage.createString(RB_XSDTREETABLE + "PSHEET_TOGGLE_SHOW")); //$NON-NLS-1$
        setEnabled(true);
        setOwner(owner);
        propertySheetShowing = showing;
    }
    
    /**
     * Reports enabled regardless of setEnabled, so the toggle is usable in every table state.
     */
    public boolean isEnabled() {
        return true;
    }

    public void actionPerformed(ActionEvent e) {
        if (propertySheetShowing) {
            hidePropertySheet();
        } else {
            showPropertySheet();
        }
        // Runs after the toggle so the owning agent reads the already updated showing flag.
        owner.actionPerformed(e);
    }
    
    
    public void showPropertySheet() {
        PolyTable table = owner.getTable();
        // Ends any cell edit before the column layout changes underneath it.
        table.stopEditing();
        
        
        // Before we show the property sheet, the columns have to be reduced to the defaults
        Map<Integer, ColumnConfiguration> ccs = null;
        ITableAgent[] agents = table.getTableAgent(CustomizeColumnsAgent.class);
        // We have to check whether a CustomizeColumnsAgent is available
        if (agents != null && agents.length > 0) {
            CustomizeColumnsAgent ccAgent = (CustomizeColumnsAgent)agents[0];
            savedCcs = ccAgent.getColumnConfigurations();
            ccs = ((CustomizeColumnsAgent)agents[0]).getColumnConfigurations();
            // Column ids 0, 1 and 2 each get a configuration with all three flags true; other
            // entries in the map are passed on as read.
            ccs.put(0, new ColumnConfiguration(true, true, true));
            ccs.put(1, new ColumnConfiguration (true, true, true));
            ccs.put(2, new ColumnConfiguration(true, true, true));
            // Now, update the column configuration
            ccAgent.configureColumns(ccs);
        } else {
            ccs = new HashMap<Integer, ColumnConfiguration>(); // return the empty column configuration
        }
        
        // Now we collect the visible (default) columns in the table
        columnModel = new DefaultTableColumnModel(table);
        tableController = new DefaultTableColumnController(table, columnModel);
        columns = tableController.getDefaultColumnLayout();
        
        // Keep only the columns 0 to 2 while the property sheet is shown
        Column[] filteredColumns = new Column[3];
        // j is the next free slot, and columns keep their default layout order; with default ids
        // 0, 3, 1, 2 the filtered layout becomes 0, 1, 2.
        int j = 0;
        for (int i = 0; i < columns.length; i++) {
            if (columns[i].getColumnId() >= 0 && columns[i].getColumnId() <= 2) {
                filteredColumns[j] = columns[i];
                j++;
            }
        }
        tableController.setColumnLayout(filteredColumns);
                
        XsdPropertySheet propertySheet =
            ((XsdPropertySheetAgent) owner).getPropertySheet();
        
        // Without a PolyTablePanel ancestor there is no split pane: the reduced columns stay in
        // place but the showing flag remains false.
        Container ct = SwingUtilities.getAncestorOfClass(PolyTablePanel.class, table);
        
        if (ct != null) { // table within PolyTablePanel
            PolyTablePanel ptp = (PolyTablePanel)ct;
            JSplitPane splitPane = ptp.getSplitPane();
            
            // Add propertySheet to split pane
            splitPane.setRightComponent(propertySheet.getPropertySheetComponent());

            // A nonzero divider makes the split visible again after a hide has set its size to 0.
            splitPane.setDividerSize(9);
            
            // A location saved by hidePropertySheet is reused; otherwise the table takes 75
            // percent of the width, and the resize weight keeps giving it three quarters of any
            // extra space.
            if(dividerLocation > 0) {
                splitPane.setDividerLocation(dividerLocation);
            } else {
                splitPane.setDividerLocation(0.75);
            }
            splitPane.setResizeWeight(0.75);
            
            // The toggle caption and tool tip now offer hiding.
            setName(BabelMessage.createString(RB_XSDTREETABLE +
                                    "PSHEET_TOGGLE_HIDE")); //$NON-NLS-1$
            setShortDescription(BabelMessage.createString(RB_XSDTREETABLE +
                                                "PSHEET_TOGGLE_HIDE")); //$NON-NLS-1$
            propertySheetShowing = true;
        }
    }
    
    
    public void hidePropertySheet() {
        PolyTable table = owner.getTable();
        table.stopEditing();
        
        XsdPropertySheet propertySheet =
            ((XsdPropertySheetAgent) owner).getPropertySheet();
        propertySheet.stopEditing();
        
        Container ct = SwingUtilities.getAncestorOfClass(PolyTablePanel.class, table);
        
        if (ct != null) { // table within PolyTablePanel
            PolyTablePanel ptp = (PolyTablePanel)ct;
            JSplitPane splitPane = ptp.getSplitPane();
            // Saved before the sheet is removed so the next show reopens at the same position.
            dividerLocation = splitPane.getDividerLocation();
            
            splitPane.remove(propertySheet.getPropertySheetComponent());
            // Divider size 0 and resize weight 1 give the table all of the pane's space.
            splitPane.setDividerSize(0);
            splitPane.setResizeWeight(1);
            
            setName(BabelMessage.createString(RB_XSDTREETABLE +
                                    "PSHEET_TOGGLE_SHOW")); //$NON-NLS-1$
            setShortDescription(BabelMessage.createString(RB_XSDTREETABLE +
                                                "PSHEET_TOGGLE_SHOW")); //$NON-NLS-1$
            // After the flag is cleared, the column layout captured by showPropertySheet is
            // reapplied and, if a CustomizeColumnsAgent exists, the saved configurations are
            // handed back to it.
            propertySheetShowing = false;
            
            // reset the column layout to the previous state
            tableController.setColumnLayout(columns);
            
            // check for a CustomizeColumnsAgent
            ITableAgent[] agents = table.getTableAgent(CustomizeColumnsAgent.class);
            if (agents != null && agents.length > 0) {
                // ok, restore the original column configuration
                CustomizeColumnsAgent ccAgent = (CustomizeColumnsAgent)agents[0];
                ccAgent.configureColumns(savedCcs);
            }
        }
    }
    
    public boolean isPropertySheetShowing() {
        return propertySheetShowing;
    }
    
}
