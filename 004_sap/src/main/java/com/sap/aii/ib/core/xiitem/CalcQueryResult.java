package com.sap.aii.ib.core.xiitem;

import java.util.HashMap;

/**
 * Container for calculated query result. Wrapper for raw column array in order
 * to support column name to index mapping.
 * 
 */
public class CalcQueryResult {

  private HashMap<String, Integer> nameMap = new HashMap<String, Integer>();
  private Object[][] result;

  /**
   * Creates a instance with given raw values and correspondig column names.
   * 
   * @param queryResult
   *          raw query result, order of columns has to match colNames array
   * @param colNames
   *          array of column names corresponding to the raw query result
   */
  public CalcQueryResult(Object[][] queryResult, String[] colNames) {
    this.result = queryResult;
    // If colNames contains the same name twice, the later index replaces the earlier one.
    for (int i = 0; i < colNames.length; i++) {
      nameMap.put(colNames[i], new Integer(i));
    }
  }

  /**
   * Retrieves the count of lines.
   * 
   * @return resultset cardinality
   */
  public int getLineCount() {
    // Throws NullPointerException if the instance was built with a null result.
    return result.length;
  }

  /**
   * Retrieves the value for a given attribute (=column) of a given line.
   * 
   * @param line
   *          line index
   * @param column
   *          column name
   * @return the value of the column <code>column</code> in line
   *         <code>line</code>
   */
  public Object getValue(int line, String column) {
    Integer posInt = nameMap.get(column);
    // An out-of-range line or an unknown column gives null instead of an exception. A null cell
    // value also gives null, so the two cases look the same to the caller.
    if (line < 0 || line >= result.length || posInt == null) {
      return null;
    }
    return result[line][posInt.intValue()];
  }

}
