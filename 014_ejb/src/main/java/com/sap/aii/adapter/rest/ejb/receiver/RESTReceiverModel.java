package com.sap.aii.adapter.rest.ejb.receiver;

import com.sap.aii.adapter.rest.ejb.common.config.jaxb.AdapterMetadata;
import com.sap.aii.adapter.rest.ejb.common.config.jaxb.AttributeGroup;
import com.sap.aii.adapter.rest.ejb.common.config.jaxb.AttributeReference;
import com.sap.aii.adapter.rest.ejb.common.config.jaxb.GuiLabels;
import com.sap.aii.adapter.rest.ejb.common.config.jaxb.Tab;

/**
 * define all elements of the GUI model
 */
public class RESTReceiverModel
{
	/**
	 * Represents the Interface Mapping Tab, or where to group all the sections that will define mapping between incoming messaging and outgoing HTTP operations
	 * 
	 * @param model
	 *            the current model
	 * @return a {@link Tab} object.
	 */

	public static Tab getInterfaceMappingTab(AdapterMetadata model)
	{
		// The labels are given in English and German; the key "out.tabInterfaceMapping" is assumed
		// to be resolved for the tab title.
		Tab tab = new Tab("out.tabInterfaceMapping")
				.addReference(new AttributeGroup("interfaceMapping", new GuiLabels("Operation Rules", "Operations-Regeln"))
						.addReference(new AttributeReference("outInterfaceTable")));
		return tab;
	}
}
