/*
 * Reads one attribute of an XiItem by its id and captions it with the label from the type
 * information. Values are rendered unchanged.
 */
package com.sap.aii.ib.gui.f4;

import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.ib.gui.xiitem.XiItem;

public class  XiItemAttributeRenderer implements AttributeRenderer {
	
	private final String attributeId;
	private final XiTypeInformation typeInfo;

	public XiItemAttributeRenderer(String attributeId, XiTypeInformation typeInfo) {
		this.attributeId = attributeId;
		this.typeInfo = typeInfo;
	}
	
	public Object getAttributeValue(Object parentObject) {
		// The parent must be an XiItem. Key elements come from the item's key at the index the
		// type gives; any other attribute comes from the attribute map.
		XiItem item = (XiItem) parentObject;
		if (typeInfo.isKeyElement(attributeId)) {
			return item.getLink().getKey().getKeyElement(typeInfo.getKeyElementIndex(attributeId));
		} else {
			return item.getAttributeMap().get(attributeId);
		}
	}
	
	public String getCaption() {
		return typeInfo.getAttributeInformation(attributeId).getLabel().toString();
	}
	
	public Object getRenderingValue(Object attributeValue) {
		return attributeValue;
	}
	

}
