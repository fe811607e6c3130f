package com.sap.aii.utilxi.web.cachemonitoring.forms;

import com.sapportals.htmlb.Container;
import com.sapportals.htmlb.GridLayout;
import com.sapportals.htmlb.enums.TableSelectionMode;
import com.sapportals.htmlb.toolbar.Toolbar;

/**
 * Hit list for integration processes, showing the table under an optional toolbar.
 */
public class IntegrationProccessHListTableView extends AHitListTableView {

    /**
     * Indicates the index of the hitlist table Guid column.
     */
    private static final int hitListTableGuidIndex = 3;

    /**
     * Single selection, with the row choice raising the onTableRowSelection event.
     */
    public void renderObjectSpecificTable() {
        getTable().setSelectionModeExt(TableSelectionMode.SINGLESELECT);
        getTable().setOnRowSelection("onTableRowSelection");
    }

    /**
     * Constructor, creates an IntegrationProccessHListTableView instance.
     *
     * @param sessionData
     *            container for all session-colleted text data
     */
    public IntegrationProccessHListTableView(FormSession sessionData) {
        super(sessionData);
    }


    /**
     * Add table information to the container object.
     */
    public GridLayout addTableGrid(Container jspCont) {
        // With an empty model nothing is added and null is returned, so callers must allow null.
        if (table.getCMTableModelRowCount() == 0)
            return null;
        GridLayout grid = new GridLayout();
        grid.setColumnSize(1);
        grid.setCellSpacing(5);
        com.sapportals.htmlb.GridLayoutCell jspCell1 = new com.sapportals.htmlb.GridLayoutCell("tbCell");
        com.sapportals.htmlb.GridLayoutCell jspCell = new com.sapportals.htmlb.GridLayoutCell("htCell");
        // The table is built before the object-specific selection settings are applied to it.
        renderTable();
        renderObjectSpecificTable();
        jspCell.setContent(table.getTable());
        jspCell.setColSpan(80);
        jspCell.setWidth("100%");
        Toolbar toolbar = renderTableToolBar();
        // With a toolbar, it takes row 1 and the table row 2. Otherwise the table sits in row 1.
        if (toolbar != null) {
            jspCell1.setContent(toolbar);
            grid.addCell(1, 1, jspCell1);
            grid.addCell(2, 1, jspCell);
        } else {
            grid.addCell(1, 1, jspCell);
        }
        jspCont.addComponent(grid);
        return grid;
    }

    /**
     * Returns the index of the GUID column in the hitlist table.
     *
     * @return the index of the GUID column
     */
    public int gethitListTableGuidIndex() {
        // The GUID is read from column 3 of the hit-list table.
        return hitListTableGuidIndex;
    }
}
