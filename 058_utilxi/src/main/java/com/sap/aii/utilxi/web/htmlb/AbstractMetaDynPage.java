package com.sap.aii.utilxi.web.htmlb;

import com.sapportals.htmlb.IUserDataComponent;
import com.sapportals.htmlb.page.DynPage;
import com.sapportals.htmlb.type.AbstractDataType;

/**
 * <b>AbstractMetaDynPage</b> is an abstract parent for custom user interfaces (UI).
 */
public abstract class AbstractMetaDynPage extends DynPage {

	/**
	 * Returns the value of the HTMLB Component found in this <b>Dynpage</b>
	 * with the given <b>pComponentName</b> parameter.<br>
	 * Attention: This method queries the given Component with a <b>getValueAsDataType</b> 
	 * method call. So, the returned type varies depending on the Components value type.
	 * @param pComponentName String
	 * @return AbstractDataType
	 */
	public final AbstractDataType getValueOf(String pComponentName) {

		// The named component must exist and implement IUserDataComponent. Otherwise the cast
		// throws, or a missing component causes a NullPointerException.
		return ((IUserDataComponent) getComponentByName(pComponentName)).
			getValueAsDataType();
			
	}

	/**
	 * Returns the value of the HTMLB Component found in this <b>Dynpage</b>
	 * with the given <b>pComponentName</b> parameter.<br>
	 * Attention: This method queries the given Component with a <b>getValueAsDataType</b> 
	 * method call and returns the AbstractDataType as String. So, the returned String 
	 * value varies depending on the Components value type.
	 * @param pComponentName String
	 * @return String
	 */
	public final String getStringValueOf(String pComponentName) {

		// The result depends on the toString of the component's data type, so its format changes
		// with the component type. A null value throws.
		return (getValueOf(pComponentName)).toString();
	}


}
