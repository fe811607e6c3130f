package com.sap.aii.ib.gui.operations;

import com.sap.aii.ib.bom.gen.TransportListLink;
import com.sap.aii.ib.client.transport.gen.TransportServiceProvider;
import com.sap.aii.ib.core.login.SessionInformation;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.MenuBuilder;
import com.sap.aii.utilxi.swing.framework.MenuBuilderException;

/**
 * Base operation service for CMS and CTS transport list objects.
 * 
 * Subclasses supply the transport commands through {@link #getTransportTpCommand}.
 */
public abstract class InternalOperationsServiceTp extends InternalOperationsServiceBase {

	/**
	 * Default constructor
	 */
	public InternalOperationsServiceTp() {
	}


	/**
	 * All entries go under the same "/transport" path; the skip command is always added first for
	 * a non-empty selection.
	 */
	public void addOperations(XiItem[] items, MenuBuilder mb) throws MenuBuilderException {
		if (items.length > 0) {
			mb.addLeaf("/transport", new SkipTransportTpCommand(items));
			if (TransportServiceProvider.getTransportService().isCmsClTransportActivated()) {
				mb.addLeaf("/transport", getTransportTpCommand(items, true, false));
			}

			if (TransportServiceProvider.getTransportService().isCtsClTransportActivated()) {
				mb.addLeaf("/transport", getTransportTpCommand(items, false, true));
			}

			// Takeover is offered only when a transport mode is active and every selected list was
			// exported by someone other than the current user.
			if (((TransportServiceProvider.getTransportService().isCmsClTransportActivated()) || (TransportServiceProvider
					.getTransportService().isCtsClTransportActivated()))
					&& (hasDifferentUser(items))) {
				mb.addLeaf("/transport", new TransportTakeoverCommand(items));
			}
		}
	}


	/**
	 * Returns true only if every item is a transport list whose export user differs from the
	 * session user; a null or non-list item, an unknown user or an empty array gives false.
	 */
	private boolean hasDifferentUser(XiItem[] items) {
		boolean hasDifferentUser = true;
		String currentUser = SessionInformation.getInstance().getUserName();

		if (currentUser == null || items.length == 0) {
			return false;
		}

		for (int i = 0; i < items.length; i++) {
			if (items[i] == null || !(items[i].getLink() instanceof TransportListLink)) {
				return false;
			}

			TransportListLink tpList = (TransportListLink) items[i].getLink();
			String owner = tpList.getTpInformation().getAdminInfo().getExportUser();

			// Once one list belongs to the current user the result stays false, though the loop
			// still reads the remaining items.
			hasDifferentUser = hasDifferentUser && !currentUser.equals(owner);
		} // for

		return hasDifferentUser;
	} // hasDifferentUser


	/**
	 * Return a TP command for the given list of items.
	 * 
	 * @param items
	 *            currently selected items
	 * @param cms
	 *            CMS is activated
	 * @param cts
	 *            CTS is activated
	 * @return Command that executes the transport for a given item list
	 */
	protected abstract Command getTransportTpCommand(XiItem[] items, boolean cms, boolean cts);
}
