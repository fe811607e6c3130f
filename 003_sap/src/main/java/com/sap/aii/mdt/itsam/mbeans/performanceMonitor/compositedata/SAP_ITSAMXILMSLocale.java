package com.sap.aii.mdt.itsam.mbeans.performanceMonitor.compositedata;

import com.sap.aii.utilxi.core.strings.StringUtil;

/**
  * Class for Locale
  */
public class SAP_ITSAMXILMSLocale implements java.io.Serializable
{
private String    Country=null;
private String    Language=null;
private String    Variant=null;
/**
 * Not printed by toString, so extra parameters never appear in log output.
 */
private String[]    AdditionalParam = null;
private String MethodParametersId = null;
private String Caption = null;
private String Description = null;
private String ElementName = null;

/**
 * The three parts are appended with no separator between them. For example, country X, language y
 * and an empty variant print as "Country=XLanguage=yVariant=".
 */
public String toString() {
	StringBuilder sb = new StringBuilder();
	sb.append("Country=" + StringUtil.asString(Country));
	sb.append("Language=" + StringUtil.asString(Language));
	sb.append("Variant=" + StringUtil.asString(Variant));
	return getClass().getName() + ": " + sb.toString();
}

/**
  * Constructor
  */
public SAP_ITSAMXILMSLocale()
{
}

/**
  * Constructor
  */
public SAP_ITSAMXILMSLocale(java.lang.String MethodParametersId,
														java.lang.String Caption,
														java.lang.String Description,
														java.lang.String ElementName)
{
	this.MethodParametersId =  MethodParametersId;
	this.Caption =  Caption;
	this.Description =  Description;
	this.ElementName =  ElementName;
}

/**
  * Gets the value of Country
  */
public java.lang.String getCountry()
{
    return Country;
}

/**
  * Sets the value of Country
  */
public void setCountry(java.lang.String Country)
{
    this.Country = Country;
}

/**
  * Gets the value of Language
  */
public java.lang.String getLanguage()
{
    return Language;
}

/**
  * Sets the value of Language
  */
public void setLanguage(java.lang.String Language)
{
    this.Language = Language;
}

/**
  * Gets the value of Variant
  */
public java.lang.String getVariant()
{
    return Variant;
}

/**
  * Sets the value of Variant
  */
public void setVariant(java.lang.String Variant)
{
    this.Variant = Variant;
}

/**
  * Gets the value of AdditionalParam
  */
public String[] getAdditionalParam()
{
    return AdditionalParam;
}

/**
  * Sets the value of AdditionalParam
  */
public void setAdditionalParam(String[] AdditionalParam)
{
    this.AdditionalParam = AdditionalParam;
}

/**
  * Gets the value of MethodParametersId
  */
public java.lang.String getMethodParametersId()
{
    return MethodParametersId;
}

/**
  * Gets the value of Caption
  */
public java.lang.String getCaption()
{
    return Caption;
}

/**
  * Gets the value of Description
  */
public java.lang.String getDescription()
{
    return Description;
}

/**
  * Gets the value of ElementName
  */
public java.lang.String getElementName()
{
    return ElementName;
}

}
