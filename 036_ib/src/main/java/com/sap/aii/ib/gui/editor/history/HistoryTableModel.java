/*
 * A table model that turns a vector of HistoryReference rows into revision, creator, date, time,
 * action and state cells. Cells are computed on each getValueAt call. Date and time are formatted
 * in the locale of the current session user. The action label depends on row order: the last row
 * counts as the creation, which matches the newest-first order that HistoryPanel builds.
 */
package com.sap.aii.ib.gui.editor.history;

import com.sap.aii.ib.core.session.CoreSessionInformationProvider;
import com.sap.aii.ib.core.versioning.EVersionState;
import com.sap.aii.ib.core.versioning.VersionData;
import com.sap.aii.ib.core.versioning.history.HistoryReference;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.tables.VectorObjectTableModel;

import java.text.DateFormat;
import java.util.Vector;

class HistoryTableModel extends VectorObjectTableModel {

    private static final String RB =
        "com.sap.aii.ib.gui.editor.history.rb_history.";

    /**
     * Rows are used in the order given, which the action column relies on.
     */
    public HistoryTableModel(Vector data) {
        super(5, data);
    }


    public String getColumnName(int column) {
        switch (column) {
        case 0:
            return BabelMessage.createString(RB + "COLUMN_REV", new Object[0]);
        case 1:
            return BabelMessage.createString(RB + "COLUMN_CREATOR", new Object[0]);
        case 2:
            return BabelMessage.createString(RB + "COLUMN_CREATION_DATE", new Object[0]);
        case 3:
            return BabelMessage.createString(RB + "COLUMN_CREATION_TIME", new Object[0]);
        case 4:
            return BabelMessage.createString(RB + "COLUMN_ACTION", new Object[0]);
        case 5:
            return BabelMessage.createString(RB + "COLUMN_STATE", new Object[0]);
        }
        // Any column index outside 0 to 5 gets an empty header.
        return "";
    }

    public Object getValueAt(int row, int column) {
        // A row that is not a HistoryReference shows an empty string in every column.
        Object result = "";
        Object obj = getRow(row);

        if (obj instanceof HistoryReference) {
            HistoryReference link = (HistoryReference) obj;
            VersionData vd = link.getVersionData();

            switch (column) {
            case 0: // revision
                // The revision is returned as an Integer, consistent with getColumnClass reporting
                // Integer for column 0.
                result = new Integer(link.getReference().getVersionSpecifier().getVersionHistoryPos());
                break;
            case 1: // creator
                result = vd.getCreator();
                break;
            case 2: // date
                // A formatter is created for each cell; date and time are both taken from
                // getLastModified.
                DateFormat df =
                    DateFormat.getDateInstance(DateFormat.MEDIUM, CoreSessionInformationProvider.getInstance().getCurrentSession().getUserLanguage().getLocale());
                result = df.format(vd.getLastModified());
                break;
            case 3: // time
                DateFormat dt =
                    DateFormat.getTimeInstance(DateFormat.MEDIUM, CoreSessionInformationProvider.getInstance().getCurrentSession().getUserLanguage().getLocale());
                result = dt.format(vd.getLastModified());

                break;
            case 4: // action
                // The deleted check comes first. For example, with three live rows, rows 0 and 1
                // show VALUE_EDIT and row 2 shows VALUE_CREATED; if row 2 were deleted, it would
                // show VALUE_DELETE.
                if (vd.isDeleted()) {
                    result =
                            BabelMessage.createString(RB + "VALUE_DELETE", new Object[0]);
                } else if (row == getRowCount() - 1) {
                    result =
                            BabelMessage.createString(RB + "VALUE_CREATED", new Object[0]);
                } else {
                    result =
                            BabelMessage.createString(RB + "VALUE_EDIT", new Object[0]);
                }
                break;
            case 5: // state
                // Any state other than CLOSED is shown as open.
                if (vd.getVersionState().equals(EVersionState.CLOSED)) {
                    result =
                            BabelMessage.createString(RB + "VALUE_CLOSED", new Object[0]);
                } else {
                    result =
                            BabelMessage.createString(RB + "VALUE_OPEN", new Object[0]);
                }
            }
        }
        return result;
    }


    public Object createRowObject() {
        return null;
    }

    /**
     * Only column 0 is typed as Integer; all other columns use the superclass type.
     */
    public Class getColumnClass(int index) {
        if (index == 0) {
            return Integer.class;
        } else {
            return super.getColumnClass(index);
        }
    }
}
