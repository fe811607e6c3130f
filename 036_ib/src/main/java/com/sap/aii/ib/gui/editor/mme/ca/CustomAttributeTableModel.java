/*
 * Table model over CaTableData rows with a read-only name column and a value column. getValueAt
 * turns each row into display text: the name column shows the defined name, or the stored name or
 * ID tagged as deleted, unassigned or missing. setValueAt compares the new value with that display
 * text and, for single-valued rows, writes the change into the row's value set and fires a cell
 * update.
 */
package com.sap.aii.ib.gui.editor.mme.ca;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.EqualsUtil;
import com.sap.aii.utilxi.misc.api.UnreachableException;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.AbstractSortableObjectTableModel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableSortingSupport;

import java.util.Set;

public class CustomAttributeTableModel extends AbstractSortableObjectTableModel<CaTableData> {
    private static final Logger sLogger =
            Logger.getLogger(CustomAttributeTableModel.class.getName());

    private static final long serialVersionUID = 42L;


    public CustomAttributeTableModel() {
        // Two columns, both String: the name column first, then the value column.
        super(2);
        setColumnClasses(new Class<?>[] { String.class, String.class });
        setColumnNames(new String[] { RB_all.TABLE_HEADER_NAME_TITLE.toString(),
                RB_all.TABLE_HEADER_VALUE_TITLE.toString() });
        // Sorting support is set up after the column names and classes it depends on.
        sortSupport = new TableSortingSupport(this);
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        CaTableData td = getRow(rowIndex);

        if (columnIndex == 0) {
            if (td.getCad() == null) {
                if (td.isCADDeleted()) {
                    return new StringBuilder().append(td.getCADName()).append(" ").append("<")
                            .append(RB_all.CAD_DELETED.toString()).append(">").toString();
                } else if (td.getCADName() != null) {
                    return new StringBuilder().append(td.getCADName()).append(" ").append("<")
                            .append(RB_all.CAD_UNASSIGNED.toString()).append(">").toString();
                }
                return new StringBuilder().append(td.getCADUniqueID()).append(" ").append("<")
                        .append(RB_all.CAD_MISSING.toString()).append(">").toString();
            }
            return td.getCad().getName();
        } else if (columnIndex == 1) {
            if (td.getCad() != null) {
                // For a defined single-valued attribute, an empty value set shows as an empty
                // string; every other row uses toStringValue.
                if (td.isMultiValued()) {
                    return td.toStringValue();
                } else {
                    String value = "";
                    Set<String> vSet = td.getValue();
                    if (vSet.size() > 0) {
                        return td.toStringValue();
                    } else {
                        return value;
                    }
                }
            }
            return td.toStringValue();
        }
        sLogger.debug("The Custom Attribute Table does not have column [ " + columnIndex + "]");
        // Any column index other than 0 or 1 ends here.
        throw new UnreachableException();
    }

    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        // The old value is the displayed text, so the comparisons below work on formatted strings.
        Object oldValue = getValueAt(rowIndex, columnIndex);

        Object newValue = aValue;

        if (EqualsUtil.isEqual(newValue, oldValue)) {
            return;
        }

        // Null and the empty string count as the same value, so switching between them changes
        // nothing.
        if ((oldValue == null && newValue != null && newValue.equals(""))
                || (newValue == null && oldValue != null && oldValue.equals(""))) {
            return;
        }

        CaTableData td = getRow(rowIndex);

        // This check comes after the equality tests, so writing the unchanged name back returns
        // quietly instead of throwing.
        if (columnIndex == 0) {
            throw new IllegalStateException("names are not editable");
        }

        // Multi-valued rows are left as they are without an error; for others a String replaces
        // the whole set, and a null or non-String value empties it.
        if (!td.isMultiValued()) {
            if (newValue != null && newValue instanceof String) {
                td.getValue().clear();
                td.getValue().add((String) newValue);
            } else {
                td.getValue().clear();
            }
            setRow(rowIndex, td);
            fireTableCellUpdated(rowIndex, columnIndex);
        }
    }

    /**
     * Looser than the table's own rule, which also rejects rows without a definition and
     * multi-valued rows.
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        if (columnIndex == 0) {
            return false;
        }
        return isEditable();
    }

    @Override
    public CaTableData createRowObject() {
        return null;
    }
}
