package com.sap.aii.ib.gui.operations;

import com.sap.aii.ib.client.transport.gen.TransportServiceProvider;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.MenuBuilder;
import com.sap.aii.utilxi.swing.framework.MenuBuilderException;

/**
 * Abstract template for an operation service which adds a transport command when CMS PL
 * transport is activated.
 */
public abstract class InternalOperationsServicePL extends InternalOperationsServiceBase {

	/**
	 * Default constructor
	 */
	public InternalOperationsServicePL() {
	}


	/**
	 * @see InternalOperationsServiceBase#addOperations(XiItem[], MenuBuilder)
	 */
	public void addOperations(XiItem[] items, MenuBuilder mb) throws MenuBuilderException {
		// An empty selection adds nothing, even when PL transport is active.
		if (items.length > 0) {
			if (TransportServiceProvider.getTransportService().isCmsPlTransportActivated()) {
				// Only the CMS flag is set here; PL transport is never offered through CTS.
				mb.addLeaf("/transport", getTransportPLCommand(items, true, false));
			}
		}
	}


	/**
	 * @param items
	 *            currently selected items
	 * @param cms
	 *            CMS is activated
	 * @param cts
	 *            CTS is activated
	 * @return a command that transports the given items
	 */
	protected abstract Command getTransportPLCommand(XiItem[] items, boolean cms, boolean cts);
}
