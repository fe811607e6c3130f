/*
 * Presents a list of HistoryReference rows as a version table showing revision, creator, date,
 * time, action and state. getValueAt computes every cell on demand from the row's reference and
 * its VersionData, so no formatted values are stored. CustomMetaDataHistoryTab fills this model
 * through addRow, and createRowObject returns null, so rows are never inserted by hand.
 */
package com.sap.aii.ib.gui.editor.history;

import com.sap.aii.ib.core.session.CoreSessionInformationProvider;
import com.sap.aii.ib.core.versioning.EVersionState;
import com.sap.aii.ib.core.versioning.VersionData;
import com.sap.aii.ib.core.versioning.history.HistoryReference;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.AbstractSortableObjectTableModel;

import java.text.DateFormat;

/**
 * History view model
 * 
 * 
 */
class CustomMetaDataVersionTableModel extends AbstractSortableObjectTableModel<HistoryReference> {

  private static final long serialVersionUID = 1L;

  /** Resource bundle name. */
  private static final String RB = "com.sap.aii.ib.gui.editor.history.rb_history.";

  /**
   * Creates a custom metadata version table model.
   */
  public CustomMetaDataVersionTableModel() {
    super(5);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Class getColumnClass(int index) {
    // Column 0 reports Integer to match the Integer that getValueAt returns for the revision; all
    // other columns defer to the base class.
    if (index == 0) {
      return Integer.class;
    }
    return super.getColumnClass(index);
  }

  public String getColumnName(int index) {
    // Each header is looked up from the bundle on every call, and any unmatched index gets an
    // empty name.
    switch (index) {
      case 0 :
        return BabelMessage.createString(RB + "COLUMN_REV");
      case 1 :
        return BabelMessage.createString(RB + "COLUMN_CREATOR");
      case 2 :
        return BabelMessage.createString(RB + "COLUMN_CREATION_DATE");
      case 3 :
        return BabelMessage.createString(RB + "COLUMN_CREATION_TIME");
      case 4 :
        return BabelMessage.createString(RB + "COLUMN_ACTION");
      case 5 :
        return BabelMessage.createString(RB + "COLUMN_STATE");
      default :
        return "";
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int[] getSortableColumns() {
    // Only the revision, creator and action columns are offered for sorting; the date and time
    // columns hold formatted strings.
    return new int[]{0, 1, 4};
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public HistoryReference createRowObject() {
    // no manual row insertion
    return null;
  }

  public Object getValueAt(int rowIndex, int columnIndex) {
    // Starts as an empty string, so a row that is not a HistoryReference, or an unmatched column,
    // shows an empty cell.
    Object result = "";
    Object obj = getRow(rowIndex);

    if (obj instanceof HistoryReference) {
      HistoryReference link = (HistoryReference) obj;
      VersionData vd = link.getVersionData();

      switch (columnIndex) {
        case 0 : {
          // The revision shown is the reference's position in the version history.
          result = new Integer(link.getReference().getVersionSpecifier().getVersionHistoryPos());
          break;
        }
        case 1 : {
          result = vd.getCreator();
          break;
        }
        case 2 : {
          // Uses medium style in the current session user's locale; columns 2 and 3 both format
          // the same last-modified timestamp, one as a date and one as a time.
          DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM, CoreSessionInformationProvider.getInstance()
            .getCurrentSession().getUserLanguage().getLocale());
          result = df.format(vd.getLastModified());
          break;
        }
        case 3 : {
          DateFormat dt = DateFormat.getTimeInstance(DateFormat.MEDIUM, CoreSessionInformationProvider.getInstance()
            .getCurrentSession().getUserLanguage().getLocale());
          result = dt.format(vd.getLastModified());
          break;
        }
        case 4 : {
          // A deleted version always shows as delete; otherwise position 1 shows as created and
          // any later position (for example 3) as edit.
          if (vd.isDeleted()) {
            result = BabelMessage.createString(RB + "VALUE_DELETE");
          } else {
            // if first version (of this CA)
            if (1 == link.getReference().getVersionSpecifier().getVersionHistoryPos()) {
              result = BabelMessage.createString(RB + "VALUE_CREATED");
            } else {
              result = BabelMessage.createString(RB + "VALUE_EDIT");
            }
          }
          break;
        }
        case 5 : {
          EVersionState state = vd.getVersionState();
          // Any state other than CLOSED is shown as open.
          if (state.equals(EVersionState.CLOSED)) {
            result = BabelMessage.createString(RB + "VALUE_CLOSED");
          } else {
            result = BabelMessage.createString(RB + "VALUE_OPEN");
          }
          break;
        }
      }
    }

    return result;
  }

}
