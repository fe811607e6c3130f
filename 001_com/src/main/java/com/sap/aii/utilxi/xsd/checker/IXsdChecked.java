package com.sap.aii.utilxi.xsd.checker;

import com.sap.aii.utilxi.misc.api.CheckMessage;

/**
 * Implementations report problems into the given container; a false result means no node was
 * found, so nothing was checked.
 */
interface IXsdChecked {

	/**
	 * Checks some XsdNode and its descendants and reports errors and/or
	 * warnings to the supplied messageContainer.
	 * 
	 * @param messageContainer
	 *            The container for collecting encountered errors and warnings.
	 * @param checkReferencesOnly
	 *            if <code>true</code> method will check only links to
	 *            dictionary items.
	 * @return <code>true</code> if some node was found and method has been
	 *         executed, otherwise <code>false</code>.
	 */
	public boolean checkNode(CheckMessage messageContainer,
			boolean checkReferencesOnly);
}
