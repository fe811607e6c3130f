/*
 * Lets a view expose a prefix list and set a value at an index.
 */
package com.sap.aii.ib.gui.condition.freetexteditor;

import java.util.ArrayList;

public interface IConditionPrefixViewInterface
  {

	public ArrayList getPrefixList();

	public boolean setValueAt(Object value, int i);
  }
