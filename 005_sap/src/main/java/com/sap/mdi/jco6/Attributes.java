/*
 * Adapts a JCO.Attributes object to the JcoAttributes interface, passing the partner release and
 * language queries straight to the object it was built with.
 */
package com.sap.mdi.jco6;

import com.sap.mdi.jco.JcoAttributes;
import com.sap.mw.jco.JCO;

/**
 * Implementation of {@link JcoAttributes } with JCO 6.
 * 
 * @see com.sap.mdi.jco.JcoAttributes
 */
public class Attributes implements JcoAttributes
{
	JCO.Attributes attributes = null;

	public Attributes(JCO.Attributes attributes)
	{
		this.attributes = attributes;
	}
	public String getPartnerRelease()
	{
		return attributes.getPartnerRelease();
	}
	public String getLanguage()
	{
		return attributes.getLanguage();
	}
}
