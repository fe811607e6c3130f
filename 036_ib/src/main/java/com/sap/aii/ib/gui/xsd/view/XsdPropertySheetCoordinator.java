package com.sap.aii.ib.gui.xsd.view;

import com.sap.aii.ib.core.xsd.table.XsTCell;
import com.sap.aii.ib.core.xsd.table.XsTNode;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.MessageList;
import com.sap.aii.utilxi.swing.framework.propertysheet.PropertySheetPanel;
import com.sap.aii.utilxi.swing.toolkit.IBMessages;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable;

import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Coordinates the interaction between the XsdTreeTable and the
 * XsdPropertySheet.
 * The coordinator responds to events fired by the table and the property sheet.
 *
 * @see XsdTreeTable
 * @see XsdPropertySheet
 */
public class XsdPropertySheetCoordinator {
    protected final static String RB_XSDTREETABLE = "com.sap.aii.ib.gui.xsd.view.rb_xsdtreetable."; //$NON-NLS-1$

    protected XsdTreeTable table;
    protected XsdPropertySheet sheet;
    protected int currentRow = -1;

    /**
     *
     * @return the associated <code>XsdPropertySheet</code> panel
     */
    public XsdPropertySheet getXsdPropertySheet() {
        return sheet;
    }

    /**
     * Sets the associated <code>XsdPropertySheet</code> panel
     * @param sheet
     */
    public void setXsdPropertySheet (XsdPropertySheet sheet) {
        this.sheet = sheet;
    }

    /**
     *
     * @return the associated <code>XsdTreeTable</code>
     */
    public XsdTreeTable getXsdTreeTable() {
        return table;
    }

    /**
     * Set the associated <code>XsdTreeTable</code>
     * @param table
     */
    public void setXsdTreeTable (XsdTreeTable table) {
        this.table = table;
    }

    /**
         * Update the property sheet from the single selected row of the table.
         */
        public void updatePropertySheet () {
                if (sheet != null) {
                        int selectedRow = table.getSelectedRow();
                        if (selectedRow >= 0 &&
                                table.getSelectedRowCount() == 1) {
                                        sheet.updateFromModel(selectedRow);
                        }
                }
        }

    /**
     * triggered by the <code>XsdTreeTable</code> if the selection has been changed
     * this method will try to stop editing on the <code>XsdPropertySheet</code>.
     * If this fails, an error message is generated, if no error occurred
     * the new row will be chosen and the <code>XsdPropertySheet</code> updated
     * with the new values. A <code>currentRow</code> field is used to store the value
     * since the ListSelectionEvent may get fired more than once for the same row.
     */
    public void tableSelectionChanged () {

        //avoid the invocation of table.setSelection....
        if(isUpdating)
           return;

        int selectedRow = table.getSelectedRow();
        // Leaving a row only triggers validation when the sheet holds unsaved edits; moving within
        // the same row or with a clean sheet goes straight to the update below.
        if (currentRow != selectedRow && sheet.isDirty() && (!isUpdating)) {
            //edit aborted if error
            sheet.stopEditing();
            XsTNode xstNode = sheet.getXsTNode();
            if (xstNode != null) {
                MessageList msgList = xstNode.getErrorMessages();
                if (msgList.size() > 0) {
                    String title = BabelMessage.createString(
                                RB_XSDTREETABLE + "PSHEET_ERROR_TITLE"); //$NON-NLS-1$
                    String anOption = BabelMessage.createString(
                                RB_XSDTREETABLE + "PSHEET_CORRECT_ERROR"); //$NON-NLS-1$
                    // The user's choice is returned as an option index; index 0 is treated as the
                    // wish to go back and correct the errors.
                    int option = IBMessages.promptUser(table,
                            title, msgList, anOption);
                    isUpdating = false;
                    if (option == 0) { // user wants edit
                        //stay in old row
                        final int cr = currentRow;
                        //runnable to avoid recursion
                        Runnable r = new Runnable(){
                            public void run() {
                                table.setRowSelectionInterval(cr , cr);
                            }
                        };
                        // The old row is reselected later on the event thread, so the selection
                        // change it causes is not handled inside this same selection callback.
                        SwingUtilities.invokeLater(r);
                    }
                }
            }
        }

        //update contents of property sheet
        if (selectedRow >= 0 && table.getSelectedRowCount() == 1) {
            // The listener can fire several times for one row; reloading only on a real row change
            // keeps unsaved sheet edits from being overwritten.
            if (currentRow != selectedRow) {
                sheet.updateFromModel(selectedRow);
                }

        } else { //empty selected
            // With no single selected row, -1 is stored so the next real selection always counts
            // as a change.
            selectedRow = -1;
            sheet.setEmpty();
            isUpdating = false;
        }
        currentRow = selectedRow;
    }

    /**
     * triggered by the <code>XsdTreeTable</code> if the data has been changed
     */
    public void tableDataChanged () {
    }

    /**
     * Set while sheetDataChanged runs, so that the selection events raised by its own cancel and
     * reselect steps are ignored by tableSelectionChanged.
     */
    boolean isUpdating = false;
    /**
     * triggered by the <code>XsdPropertySheet</code> if the data has been changed
     * the <code>XsTCell</code> is flushed, editing in the table and in the
     * <code>PropertySheetPanel</code> is cancelled and the previously
     * selected row of the table is selected again
     */
    public void sheetDataChanged (XsTCell changedCell) {

        //pre-processsing
        isUpdating = true;
        //backup the row we are in.
        int row = table.getSelectedRow();

        //cancel potential editing (cursor still flashing)
        table.cancelEditing();

        PropertySheetPanel sheetPanel = sheet.getPropertySheetPanel();

        //if the changed cell is a dynamic compound cell, remove its
        //empty sub cells (an empty last sub cell is kept)

        if (changedCell.getDynamicSubCellTypes().size() > 0){
                List<XsTCell> cells = changedCell.getCells();
                int n = cells.size();
                // n counts the cells not yet visited, so n > 1 means the current cell is not the
                // last one. For three empty sub cells, the first two are removed and the last one
                // stays; a null value is always removed.
                for (XsTCell element : cells) {
                    if(element.getValue() == null || (element.getValue().length() == 0 && n > 1)) {
                                changedCell.removeSubCell(element);
                    }
                    n--;
                }
        }

        //flush data
        changedCell.flush();
        // The sheet panel's table component is cast to PolyTable; any other component type throws
        // a ClassCastException here.
        PolyTable _polyTable = (PolyTable)sheetPanel.getTableComponent();
        _polyTable.cancelEditing();

        // The row is read before editing is cancelled. When nothing was selected (-1) there is
        // nothing to restore. The flag is cleared before reselecting, so the resulting selection
        // event is handled normally and the sheet is refreshed.
        isUpdating = false;
        if(row >= 0) { //reselect row on table...
                table.setRowSelectionInterval(row,row);
                updatePropertySheet();
        }
    }
}
