package com.sap.aii.af.service.statistic;

import java.util.Locale;

public interface IAttribute
{
	public String getIAttributeName();

	public String getIAttributeName(Locale locale);

	public int getIAttributeLength();

	public String getIAttributeType();

	public String getIAttributeDataType();

	public void setIAttributeDataType(String typeString);

	public boolean getIAttributeHoldKey();

	public Object getIAttributeValue();
}
