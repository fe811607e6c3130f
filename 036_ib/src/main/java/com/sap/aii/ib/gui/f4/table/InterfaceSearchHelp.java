/*
 * Builds an F4 search help whose table lists operations, classic functions and classic IDocs
 * together. A private accessor turns the used search conditions into query settings and collects
 * the ids of the used attributes. It then asks the item service to query all three types in one
 * call. The search help wraps that accessor in a table selection control and takes its title from
 * the interface type label.
 */
package com.sap.aii.ib.gui.f4.table;

import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.gui.f4.IAttribute;
import com.sap.aii.ib.gui.f4.QuerySettings;
import com.sap.aii.ib.gui.f4.SearchHelpUtilities;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;

import java.util.Arrays;
import java.util.List;

/**
 * F4 search help for interfaces. Searches for all interfaces objects from type
 * Operation, Classic function and Classic IDoc.
 *
 */
public class InterfaceSearchHelp extends AbstractTableSearchHelp {

	private static class InterfaceTableAccessor extends XiItemTableAccessor {

		/**
		 * Create a InterfaceTableAccessor
		 */
		public InterfaceTableAccessor() {
			// Type information is taken for operations only, although getData queries two further
			// types.
			super(TypeServiceProvider.getTypeService().getTypeInformation(
					XiTypeId.OPERATION));
		}

		/**
		 * Request for all operations, classic functions and classic IDocs.
		 * @see com.sap.aii.ib.gui.f4.table.XiItemTableAccessor#getData()
		 */
		@Override
		public final List getData() throws BaseException {
			QuerySettings querySettings = SearchHelpUtilities.deriveQuerySettings(getUsedConditions());
			IAttribute[] attributes = getUsedAttributes();
			// Only the used attributes are requested, so two visible columns give two attribute
			// ids for the query.
			int length = attributes.length;
			String[] attributeIds = new String[length];
			for (int i = 0; i< length; i++) {
				attributeIds[i] = attributes[i].getId();
			}
			// Arrays.asList gives a fixed-size list view over the returned item array.
			return Arrays.asList(XiItemServiceProvider
					.getXiItemService()
					.queryXiItems (new XiTypeId[] {
									XiTypeId.OPERATION,
									XiTypeId.CLASSIC_FUNCTION,
									XiTypeId.CLASSIC_IDOC },
								querySettings.getQueryContext(),
								querySettings.getQueryCondition(),
								attributeIds));
		}
	}

	/**
	 * Default Constructor
	 */
	public InterfaceSearchHelp() {
		super(new TableSelectionControl(new InterfaceTableAccessor()));

		// The title names interfaces, while the accessor is built on the operation type.
		setTitle(BabelMessage.createString(
				"com.sap.aii.ib.gui.f4.rb_F4.F4_TITLE", //$NON-NLS-1$
				new Object[] { TypeServiceProvider.getTypeService()
						.getTypeInformation(XiTypeId.INTERFACE).getLabel()
						.toString() }));
	}
}
