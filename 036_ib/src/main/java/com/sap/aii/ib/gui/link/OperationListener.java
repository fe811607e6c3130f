package com.sap.aii.ib.gui.link;

import java.util.EventListener;

/**
 * Listener for operations performed on a control.
 */
public interface OperationListener extends EventListener {
	/**
	 * Notifies this listener that an operation was performed.
	 * @param e An <code>OperationEvent</code> to be evaluated.
	 */
	public void operationPerformed(OperationEvent e);
}
