package com.sap.aii.ib.gui.xmleditor.doc;

import com.sap.aii.ib.gui.xmleditor.doc.api.UIContext;
import com.sap.aii.utilxi.swing.framework.SilentCancellationException;

/**
 * Implementations either resolve and return normally, or throw SilentCancellationException to
 * abandon the operation.
 */
public interface IProblemResolver {

	/**
	 * allows resolution of problems occurred during document loading /
	 * class converting. Actual resolving is implementation - defined (
	 * showing message box, etc)
	 *
	 * @param uiContext UIContext context
	 * @throws SilentCancellationException thrown if the problem is not resolved
	 */
	void resolve(UIContext uiContext) throws SilentCancellationException;
}
