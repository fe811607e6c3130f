package com.sap.aii.af.service.cpa;

import com.sap.aii.af.lib.trace.Trace;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.LinkedList;

/**
 * <code>TableData</code> class.
 * <p>
 * This class is a storage container for a set of records. Each record is the
 * set of field values defined for a row.
 * <p>
 * 
 * @version $Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/TableData.java#1 $
 */
public class TableData implements Cloneable, Serializable {

  //constants
  private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/TableData.java#1 $";
  private static final Trace TRACE = new Trace(VERSION_ID);

  private static final long serialVersionUID = 42L;

  //local members
  /**
   * List of string names for table columns.
   */
  protected LinkedList<String> columnNames = null;
  /**
   * The list of row data for this table.
   */
  protected LinkedList<Row> rows = new LinkedList<Row>();

  /**
   * The name of the table whose data are wrapped in this TableData object.
   */
  private String tableName = "undefined";

  /**
   * Constructs a new TableData object with the given column names.
   * 
   * @param columnNames the column names for this table
   */
  public TableData(LinkedList<String> columnNames) {
    final String SIGNATURE = "TableData(LinkedList)";
    TRACE.entering(SIGNATURE, new Object[] { columnNames });
    // The list is kept by reference, not copied, so later changes by the caller show up here and
    // in Row.addField checks.
    this.columnNames = columnNames;
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Constructs a new TableData obeject with the given columnnames for the table 
   * of name <code>tableName.</code>
   * @param tableName name of the table
   * @param columnNames the columns for this table
   */
  public TableData(String tableName, LinkedList<String> columnNames) {
    final String SIGNATURE = "TableData(String, LinkedList<String>)";
    TRACE.entering(SIGNATURE, new Object[] { tableName, columnNames });
    this.columnNames = columnNames;
    this.tableName = tableName;
    TRACE.exiting(SIGNATURE);
  }

  /**
   * This returns the name of the table whose date are wrapped in this TableData object.
   * @return the name of the table of this objegt
   */
  public String getTableName() {
    final String SIGNATURE = "getTableName()";
    TRACE.entering(SIGNATURE);
    TRACE.exiting(SIGNATURE, tableName);
    return tableName;
  }

  /**
   * Returns the list of column names for this table.
   * 
   * @return list of column names
   */
  public LinkedList getColumnNames() {
    final String SIGNATURE = "getColumnNames()";
    TRACE.entering(SIGNATURE);
    TRACE.exiting(SIGNATURE, columnNames);
    return columnNames;
  }

  /**
   * Returns the number of rows in this object.
   * 
   * @return  number of rows
   */
  public int getRowCount() {
    final String SIGNATURE = "getRowCount()";
    TRACE.entering(SIGNATURE);
    int count = rows.size();
    TRACE.exiting(SIGNATURE, new Integer(count));
    return count;
  }

  /**
   * Adds a Row to the end of the LinkedList.
   * 
   * @param row     the Row data object
   */
  public void addRow(Row row) {
    final String SIGNATURE = "addRow(Row)";
    TRACE.entering(SIGNATURE, new Object[] { row });
    rows.add(row);
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Returns the Row at the specified <code>rowNumber</code> within the list.
   * <p>
   * @param rowNumber     the index of the row
   * @return Row      the Row object
   */
  public Row getRow(int rowNumber) {
    final String SIGNATURE = "getRow(int)";
    TRACE.entering(SIGNATURE, new Object[] { new Integer(rowNumber) });
    Row row = rows.get(rowNumber);
    TRACE.exiting(SIGNATURE, row);
    return row;
  }

  /** 
   * Returns the rows where the field <code>fieldName</code> contains the value
   * <code>fieldValue</code>.
   *
   * @param fieldName contains the name of the field to be compared
   * @param fieldValue contains the value to be fount in the field
   * @return LinkedList<Row> contains the rows with the passed field value
   */
  public LinkedList<Row> getRows(String fieldName, String fieldValue) {
    final String SIGNATURE = "getRows(String, String)";
    TRACE.entering(SIGNATURE, new Object[] { fieldName, fieldValue });

    // Rows whose field is absent or null never match, so a null fieldValue always yields an empty
    // list.
    LinkedList<Row> result = new LinkedList<Row>();

    for (Row currentRow : rows) {
      String currentValue = currentRow.getFieldValue(fieldName);
      if (currentValue != null && currentValue.equals(fieldValue)) {
        result.add(currentRow);
      }
    }

    TRACE.exiting(SIGNATURE, result);
    return result;
  }

  /**
   * 
   * @param columnName  name of the column to be retrieved
   * @param keyColName  name of the key to be found
   * @param keyColValue value of the key to be found
   * @return the value of a cell in the column with name <code>columnName</code>
   *         The rows are selected based on  the key-value pair keyColName - keyColValue
   *         
   *
   */
  public String retrieveTableValueByKeyColumn(String columnName, String keyColName, String keyColValue) {
    final String SIGNATURE = "retrieveTableValueByKeyColumn(String, String, String)";
    TRACE.entering(SIGNATURE, new Object[] { columnName, keyColName, keyColValue });
    String value = null;
    LinkedList<Row> retrievedRows = getRows(keyColName, keyColValue);
    // With several matching rows only the first in insertion order is used; null is returned both
    // for no match and for a match whose cell is unset.
    if (retrievedRows.size() > 0) {
      Row currentRow = retrievedRows.get(0);
      value = currentRow.getFieldValue(columnName);
    }
    TRACE.exiting(SIGNATURE, value);
    return value;
  }

  /**
   * {@inheritDoc}
   *
   * @return a cloned instance
   * @throws CloneNotSupportedException if this instance does not support Cloneable
   */
  public Object clone() throws CloneNotSupportedException {

    // The clone gets a copy of the column names but an empty row list, so rows are never carried
    // over.
    TableData clone = (TableData) super.clone();
    clone.columnNames = new LinkedList<String>();
    clone.rows = new LinkedList<Row>();
    // A null column list becomes an empty list in the clone.
    if (columnNames != null) {
      clone.columnNames.addAll(columnNames);
    }
    return clone;
  }
 
  /**
   * Stores the field values for a singel row in a table.
   * <p>
   *
   */
  public class Row implements Cloneable, Serializable {
    Hashtable<String, String> fieldValues = new Hashtable<String, String>();

    /**
     * Adds a field value. Verifies that the field name is
     * in columnNames array.
     * 
     * @param name the name of the field to set
     * @param value the value of the field to set
     * @throws CPAException if the field name not exists in schema
     */
    public void addField(String name, String value) throws CPAException {
      // Only names in columnNames are accepted; a null value makes Hashtable.put throw
      // NullPointerException.
      if (columnNames.contains(name)) {
        fieldValues.put(name, value);
      } else {
        String error = "Could not set table value " + name + ". Not defined in schema.";
        CPAException cpaEx = new CPAException(error);
        throw cpaEx;
      }
    }

    /**
     * Returns the field value.
     * 
     * @param name the name of the field to get
     * @return  field value
     */
    public String getFieldValue(String name) {
      // Returns null for any column never set on this row.
      return fieldValues.get(name);
    }
  }

  /**
   * {@inheritDoc}
   * Provides a simple report of the table data.
   *
   * @return string representation of this instance
   */
  public String toString() {
    StringBuilder result = new StringBuilder("TableData: " + tableName + " {");

    for (int i = 0; i < getRowCount(); i++) {
      Row row = getRow(i);
      StringBuilder rowString = new StringBuilder();
      // Cells are printed in column order; unset cells print as "null".
      for (String column : columnNames) {
        rowString.append(row.getFieldValue(column)).append(" | ");
      }
      // The last "|" of each row becomes ";", e.g. "a | b | " turns into "a | b ; ". With no
      // columns the builder is empty, lastIndexOf gives -1 and replace throws.
      rowString
          .replace(rowString.lastIndexOf("|"), rowString.lastIndexOf("|") + 1, ";");
      result.append(rowString);
    }

    // Drops only the final ";" so rows are separated but the output does not end with one.
    if (result.lastIndexOf(";") > -1) {
      result.replace(result.lastIndexOf(";"), result.lastIndexOf(";") + 1, "");
    }

    return result.append("}").toString();
  }

}
