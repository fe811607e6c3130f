/*
 * Supplies the rows of a four-column sortable table, one row per history entry, for one custom
 * attribute chosen by the GUID given at construction. Column 0 shows that attribute's values taken
 * from the entry's value map. Date and principal values are converted for display according to the
 * attribute's definition, and multiple values are joined with " ; ". Columns 1 to 3 show the date,
 * time and creator from the entry's version data, with date and time formatted in the current
 * session user's locale.
 */
package com.sap.aii.ib.gui.editor.mme;

import com.sap.aii.ib.core.session.CoreSessionInformationProvider;
import com.sap.aii.ib.core.versioning.VersionData;
import com.sap.aii.ib.core.versioning.history.HistoryReference;
import com.sap.aii.ib.gui.editor.mme.ca.CaTableData;
import com.sap.aii.ib.gui.editor.mme.ca.ClientCADManager;
import com.sap.aii.ib.gui.editor.mme.ca.PrincipalConversionUtil;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.AbstractSortableObjectTableModel;
import com.sap.esr.core.metamodel.api.EAttributeValueType;

import java.text.DateFormat;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Table model listing the version history of the values of one custom attribute, with the
 * value, creation date, creation time and creator of each version.
 */
class CustomMetaDataVersionTableModel extends AbstractSortableObjectTableModel<HistoryReference> {
  private static final long serialVersionUID = 1L; // $JL-SERIAL_VERSION_UID$
  private static final String RB = "com.sap.aii.ib.gui.editor.mme.rb_all.";
  /**
   * Key used both to pick this attribute's values out of a history entry's map and to look up its
   * definition in ClientCADManager.
   */
  private final String cadGUID;

  /**
   * @param cadGUID
   *          for this chronology.
   */
  public CustomMetaDataVersionTableModel(String cadGUID) {
    // Four columns, matching the indices handled in getColumnName, getSortableColumns and
    // getValueAt.
    super(4);
    this.cadGUID = cadGUID;
  }

  public Class getColumnClass(int columnIndex) {
    return super.getColumnClass(columnIndex);
  }

  public String getColumnName(int columnIndex) {
    switch (columnIndex) {
      case 0:
        return BabelMessage.createString(RB + "COLUMN_ATTRIBUTE_VALUE", new Object[0]);
      case 1:
        return BabelMessage.createString(RB + "COLUMN_CREATION_DATE", new Object[0]);
      case 2:
        return BabelMessage.createString(RB + "COLUMN_CREATION_TIME", new Object[0]);
      case 3:
        return BabelMessage.createString(RB + "COLUMN_CREATOR", new Object[0]);
      default:
        return "";
    }
  }

  /**
   * sorting is allowed for all columns
   * 
   */
  public int[] getSortableColumns() {
    return new int[] { 0, 1, 2, 3 };
  }

  public HistoryReference createRowObject() {
    // Rows are never created from within the table, so no empty row object is offered.
    return null;
  }

  public Object getValueAt(int rowIndex, int columnIndex) {
    // Stays empty for rows that are not HistoryReference objects and for column indices outside 0
    // to 3.
    Object result = "";
    Object obj;
    obj = getRow(rowIndex);
    if (obj instanceof HistoryReference) {
      HistoryReference link = (HistoryReference) obj;
      VersionData vd = link.getVersionData();

      switch (columnIndex) {
        case 0:
          // A deleted version shows an empty value cell, while its date, time and creator columns
          // are still filled.
          if (vd.isDeleted()) {
            return "";
          }
          final Map<String, Set<String>> customAttributeValues = ((HistoryReference) obj)
              .getCustomAttributeValues();
          StringBuffer value = new StringBuffer("");
          if (customAttributeValues != null) {
            final Set<String> valueSet = customAttributeValues.get(cadGUID);
            if (valueSet != null) {
              for (final Iterator<String> iter = valueSet.iterator(); iter.hasNext();) {
                // The definition is fetched again for each value. If none is found, the value is
                // appended unconverted, and only one branch calls iter.next() per pass.
                if (ClientCADManager.getDefinition(cadGUID) != null
                    && ClientCADManager.getDefinition(cadGUID).getValueType()
                        .equals(EAttributeValueType.DATE)) {
                  value.append(CaTableData.convertStandardToLocaleFormat(iter.next()));
                } else if (ClientCADManager.getDefinition(cadGUID) != null
                    && ClientCADManager.getDefinition(cadGUID).getValueType()
                        .equals(EAttributeValueType.PRINCIPAL)) {
                  value.append(PrincipalConversionUtil.convertStandardToDisplayFormat(iter.next()));
                } else {
                  value.append(iter.next());
                }
                // The separator goes only between values, so a set holding a and b gives "a ; b",
                // in the set's iteration order.
                if (iter.hasNext()) {
                  value.append(" ; ");
                }
              }
            }
          }
          result = value.toString();
          break;
        case 1:
          // Columns 1 and 2 both read getLastModified, splitting that one timestamp into a
          // medium-style date here and a medium-style time in the next case.
          DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM, CoreSessionInformationProvider.getInstance().getCurrentSession().getUserLanguage().getLocale());
          result = df.format(vd.getLastModified());
          break;
        case 2:
          DateFormat dt = DateFormat.getTimeInstance(DateFormat.MEDIUM, CoreSessionInformationProvider.getInstance().getCurrentSession().getUserLanguage().getLocale());
          result = dt.format(vd.getLastModified());
          break;
        case 3:
          result = vd.getCreator();
          break;
      }

    }
    return result;
  }

}
