/*
 * Table model listing condition variables in three columns, Name, Binding and Value, with one row
 * per distinct name. setList rebuilds the rows and defaults each binding to "Local". Only the
 * Binding column can be edited, and the Value column reads as an empty string.
 */
package com.sap.aii.utilxi.swing.framework.tile.TestConditionParser;

import com.sap.aii.utilxi.swing.framework.tile.TileCollectionImpl;
import com.sap.aii.utilxi.swing.framework.tile.TileException;

import java.util.ArrayList;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public class VariableTableModel extends DefaultTableModel {

  ArrayList values = new ArrayList();
  /**
   * Records names already added so setList skips duplicates; it is cleared at the start of each
   * setList.
   */
  TileCollectionImpl coll = new TileCollectionImpl();
  
  private class Binding {
    String name;
    String binding;
  }

  public VariableTableModel() {

  }

  public void setList(Vector variables) {
    if (values != null) {
      values = null;
    }
    values = new ArrayList();
    coll.ClearAll();

    if (variables == null) {
      return;
    }
    int len = variables.size();
    // Example: ["a","b","a"] yields two rows, a and b, both "Local"; a null Vector leaves zero
    // rows.
    for (int i = 0; i < len; i++) {
      String variable = (String) variables.elementAt(i);
      if (!coll.containsKey(variable)) {
	Binding bind = new Binding();
	bind.name = variable;
	bind.binding = "Local";
	values.add(bind);
	try {
	  // Key and value are both the name; only the key is looked up here.
	  coll.Add(variable, variable);
	} catch (TileException e) {
	  e.printStackTrace();
	}
      }
    }
   
  }

  public int getRowCount() {
    if (values != null) {
      return values.size();
    }
    return 0;
  }

  public Object getValueAt(int row, int col) {
    Binding bind = (Binding) values.get(row);
    if (col == 0) {
      return bind.name;
  }
    if (col == 1) {
      return bind.binding;
    }
    return "";
  }

  public int getColumnCount() {
    return 3;
  }

  public String getColumnName(int col) {
    if (col == 0) {
      return "Name";
    }
    if (col == 1) {
      return "Binding";
    }
    if (col == 2) {
      return "Value";            
    }
    return "";
  }

  public boolean isCellEditable(int rowIndex, int columnIndex) {
    if (columnIndex != 1) {
      return false;
    }
    return true;
  }

  /**
   * Writes to any column other than 1 are dropped, matching isCellEditable.
   */
  public void setValueAt(Object value, int row, int col) {
    Binding bind = (Binding) values.get(row);
    if (col == 1) {
      bind.binding = (String) value;
    }
  }
}
