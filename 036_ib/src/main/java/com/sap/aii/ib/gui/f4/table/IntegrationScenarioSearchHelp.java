package com.sap.aii.ib.gui.f4.table;

import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * Provides a repository value help which is displayed in a selection table.
 */
public final class IntegrationScenarioSearchHelp extends	AbstractTableSearchHelp {

	/**
	 * Creates a new Integration Scenario Search Help
	 */
	public IntegrationScenarioSearchHelp() {
		// The same processID type information serves both the accessor and the title label.
		super(new TableSelectionControl(new XiItemTableAccessor(
				TypeServiceProvider.getTypeService().getTypeInformation(
						XiTypeId.processID))));

		setTitle(BabelMessage.createString(
				"com.sap.aii.ib.gui.shelp.rb_shelp.F4_REP_SCEN_TITLE", //$NON-NLS-1$
				new Object[] { TypeServiceProvider.getTypeService()
						.getTypeInformation(XiTypeId.processID).getLabel()
						.toString() }));
	}

}
