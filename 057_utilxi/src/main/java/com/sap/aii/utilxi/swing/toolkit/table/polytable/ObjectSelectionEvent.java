/*
 * Event passed to selection listeners that carries a selected target object and a vector of cells;
 * a null target together with a null cell list means the selection was cleared.
 */
package com.sap.aii.utilxi.swing.toolkit.table.polytable;

import java.util.EventObject;
import java.util.Vector;

public class ObjectSelectionEvent extends EventObject {

	private Object obj;
	private Vector cells;

	public ObjectSelectionEvent(Object source,
								Object target,
								Vector cells) {
		super(source);

		this.obj = target;
		this.cells = cells;
	}

	public Object getTarget() {
		return obj;
	}

	public Vector getCellList() {
		return cells;
	}

	public boolean isSelectionCleared() {
		return ( obj == null) && (cells ==null) ;
	}

	private static final long serialVersionUID = 42;

}
