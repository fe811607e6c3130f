package com.sap.aii.utilxi.web.cachemonitoring.util.container;

import java.util.List;

/**
 * Wraps a list of properties. The list starts null and is stored without copying.
 */
public class Profile {
	private List properties;
	
	/**
	 @return Returns the properties.
	 */
	public List getProperties() {
		return properties;
	}
	/**
	 * @param list The properties to set.
	 */
	public void setProperties(List list) {
		properties = list;
	}
	
}
