package com.sap.aii.ib.gui.link;

import java.util.EventObject;

/**
 * Event that tells which operation of a control was performed.
 */
public class OperationEvent extends EventObject {
	private static final long serialVersionUID = 42L;

	/**
	 * -1 is the value before the constructor sets the operation.
	 */
	private int theOperation = -1;

	/**
	 * Creates a <code>OperationEvent</code>.
	 * @param source The object who fired the event.
	 * @param whichOperation The operation that is performed.
	 */
	public OperationEvent(Object source, int whichOperation) {
		super(source);
		theOperation = whichOperation;
	}

	public int getOperation() {
		return theOperation;
	}
}
