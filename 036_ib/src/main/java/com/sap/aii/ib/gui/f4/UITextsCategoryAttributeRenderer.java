/*
 * Renders the CATEGORY attribute of UI texts items. The value is read through the inherited key or
 * attribute-map lookup, and each one-letter code is mapped to a localized label from the resource
 * bundle under the RB prefix.
 */
package com.sap.aii.ib.gui.f4;

import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.utilxi.misc.api.BabelMessage;

public class UITextsCategoryAttributeRenderer extends XiItemAttributeRenderer
{
	private static final String RB = "com.sap.aii.ibrep.bom.ifr.rb_all.";
	
	public UITextsCategoryAttributeRenderer()
	{
		super("CATEGORY", TypeServiceProvider.getTypeService().getTypeInformation(XiTypeId.UI_TEXTS));
	}
	
	public Object getRenderingValue(Object attributeValue)
	{
		// A value that is not a String throws ClassCastException. A null or unrecognized code
		// renders as an empty string.
		String category = (String)attributeValue;
		if("B".equals(category)){
			return BabelMessage.createString(RB+"LIST_BUTTON", new Object[0]);
		}else if("T".equals(category)){
			return BabelMessage.createString(RB+"LIST_TABSTRIP", new Object[0]);			
		}else if("F".equals(category)){
			return BabelMessage.createString(RB+"LIST_INPUTFIELD", new Object[0]);						
		}else if("C".equals(category)){
			return BabelMessage.createString(RB+"LIST_CAPTION", new Object[0]);			
		}else if("L".equals(category)){
			return BabelMessage.createString(RB+"LIST_LISTBOX", new Object[0]);			
		}
		return "";
	}
	
	public String getCaption()
	{
		return BabelMessage.createString(RB+"LABEL_CATEGORY", new Object[0]);	
	}
	
	public Object getAttributeValue(Object parentObject)
	{
		return super.getAttributeValue(parentObject);
	}
}
