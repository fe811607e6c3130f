/*
 * Sets up the single input box that paints each reference cell. Every call first resets it to no
 * border, no search help, a hidden trigger and field editing matching the cell's editability.
 * Search help and the trigger are then shown only for editable cells whose cell metadata has
 * search help. On the focused cell, field editing is switched off when the metadata forbids
 * additional values.
 */
package com.sap.aii.ib.gui.table;

import com.sap.aii.ib.gui.shelp.BasicTfInputBox;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ITypedSubObjectTableModel;

import javax.swing.JTable;

/**
 * This is the class ReferenceTableSearchHelpRenderer.
 *  specialization of SearchHelpRenderer
 */
public class ReferenceTableSearchHelpRenderer extends SearchHelpRenderer {

    /**
     * Method configureInputBox.
     * @see com.sap.aii.ib.gui.shelp.table.TfInputBoxRenderer 
     *
     * specializes method in parent.
     *
     * @param table
     * @param value
     * @param isSelected
     * @param hasFocus
     * @param row
     * @param column
     */
    @Override
    public void configureInputBox(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

        BasicTfInputBox iboxComp = (BasicTfInputBox) ibox;

        iboxComp.setBorder(null);

        // The same box paints every cell, so each setting is reset on every call to keep one
        // cell's state from carrying over to the next.
        iboxComp.setSearchHelpEnabled(false);
        iboxComp.hideTrigger();
        iboxComp.setFieldEditingEnabled(table.isCellEditable(row, column));
        ITypedSubObjectTableModel myModel = (ITypedSubObjectTableModel) table.getModel();
        int modelIndex = table.getColumnModel().getColumn(column).getModelIndex();
        // Only cell-level metadata is read here, with no column fallback. Null metadata leaves the
        // trigger hidden and editing as set above.
        ITypedSubObjectTableModel.MetaData metaData = myModel.getMetaData(row, modelIndex);

        if (table.isCellEditable(row, column) && metaData != null && metaData.hasSearchHelp()) {
            iboxComp.setSearchHelpEnabled(true);
            iboxComp.showTrigger();
        }
        if (metaData != null && !metaData.additionalValuesAllowed() && hasFocus) {
            iboxComp.setFieldEditingEnabled(false);
        }
    }
}
