/*
 * Renders one search-help attribute of XiItem rows. The object type and attribute id fixed at
 * construction select a SearchHelpAttributeInformation from SearchHelpInformationProvider. Each of
 * the three methods repeats that lookup and delegates to it for the raw value, the column caption
 * or the label shown for a value.
 */
package com.sap.aii.ib.gui.f4.table;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.gui.f4.AttributeRenderer;
import com.sap.aii.ib.gui.search.register.SearchHelpAttributeInformation;
import com.sap.aii.ib.gui.search.register.SearchHelpInformationProvider;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;

public class SHXiItemAttributeRenderer implements AttributeRenderer {

	private XiTypeId objectType;
	private String attributeId;

	public SHXiItemAttributeRenderer(XiTypeId objectType, String attributeId) {
		this.objectType = objectType;
		this.attributeId = attributeId;
	}
	
	public Object getAttributeValue(final Object parentObject) {
		// Anything other than an XiItem is rejected with a BaseRuntimeException naming the
		// offending class, because the attribute information is asked for the value of an XiItem.
		if (!(parentObject instanceof XiItem))
			throw new BaseRuntimeException("Only XiItems are allowed here, result object has wrong class: " + parentObject.getClass().getName());
		
		XiItem item = (XiItem) parentObject;
		
		SearchHelpAttributeInformation attributeInfo = SearchHelpInformationProvider.getAttributeInformation(objectType, attributeId);
		return attributeInfo.getAttributeValue(item, attributeId);
	}

	public String getCaption() {
		SearchHelpAttributeInformation attributeInfo = SearchHelpInformationProvider.getAttributeInformation(objectType, attributeId);
		return attributeInfo.getAttributeLabel(objectType, attributeId);
	}

	/**
	 * Maps an attribute value that has already been extracted to its display label, using the same
	 * attribute information.
	 */
	public Object getRenderingValue(final Object attributeValue) {
		SearchHelpAttributeInformation attributeInfo = SearchHelpInformationProvider.getAttributeInformation(objectType, attributeId);
		return attributeInfo.getLabelForValue(attributeValue);
	}
}
