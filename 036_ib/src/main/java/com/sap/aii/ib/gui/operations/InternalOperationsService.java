package com.sap.aii.ib.gui.operations;

import com.sap.aii.ib.core.service.InternalService;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.MenuBuilder;
import com.sap.aii.utilxi.swing.framework.MenuBuilderException;

import java.util.List;

/**
 * Internal counterpart of the operations service
 */
public interface InternalOperationsService
	extends InternalService {
	/**
	 * Creates operations for the provided set of XiItems. The
	 * operations are injected into the given {@link MenuBuilder}
	 * @param  xiItems The Source XiItems for which Operations are to
	 *                 be retrieved
	 * @param  menuBuilder The MenuBuilder which shall be configured with the
	 *                     operations
	 * @throws MenuBuilderException Signals a technical problem
	 */
	public void addOperations(XiItem[] xiItems, MenuBuilder menuBuilder)
		throws MenuBuilderException;

	/**
	 * Function to determine the default Command for the given XiItem(s)
	 * @param  items The XiItems
	 * @param  pos The position
	 * @return Command The Command to be executed in default case, when the
	 *         XiItem is being actuated
	 */
	public Command getDefaultOperation(
		XiItem[] items,
		int pos);

	/**
	 * Determines whether multi selection of XiItems are being supported
	 * @return boolean Flag indicating whether multiple selection is supported
	 */
	public boolean isItemSelectionManySupported();

	/**
	 * Determines whether filtering of the item must be taken into consideration
	 * @return boolean Flag indicating whether filtering must be considered and
	 *         only those items are shown which are compatible with the
	 *         filter. If false, items are shown in any case.
	 */
	public boolean isItemSelectionMustConsiderFilterRequired();

	/**
	 * Returns the list of contexts which are forbidden when using this service
	 */
	public List<String> getForbiddenModelContexts();
}
