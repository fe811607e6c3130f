package com.sap.aii.ib.gui.propertyview.agents;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.gui.xiitem.XiItem;

/**
 * This Interface needs to be implemented by the SearchHelp classes. The
 * implementation decides how the search info is prepared based on the type
 * of Object, and passes the user the selected Object.
 */

public interface IPropertySearchHelp 
{
	/**
	 * Gets the selected Object , For Ex: if Property is sub interface, It could
	 * pass the selected Interface
	 * 
	 * @return the selected item, or null
	 */
	public XiItem getValue();
	
	/**
	 * Text used as the editor tooltip when no value is set.
	 */
	public String getToolTip();
	
	/**
	 * Decides whether a dropped reference fits this property; false rejects the drop.
	 */
	public boolean validate(XiReference value);
}
