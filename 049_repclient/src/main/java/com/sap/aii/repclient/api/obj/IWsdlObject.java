package com.sap.aii.repclient.api.obj;

/**
 * Interface that supports the generation of a WSDL.
 */
public interface IWsdlObject {

	/**
	 * Generate the WSDL for this Enterprise Service.
	 * @param control a {@link com.sap.aii.repclient.api.obj.WsdlGenerationControl} object controling WSDL generation
	 * @return the WSDL as a string.
	 * @exception com.sap.aii.repclient.api.obj.RepNotAvailableException  Repository is currently not available.
	 *
	 */
	String getWsdl(WsdlGenerationControl control) throws RepNotAvailableException;

	/**
	 * Generate the Schema for this RepObject.
	 * @param control a {@link com.sap.aii.repclient.api.obj.XsdGenerationControl} object controling the schema generation
	 * @return XSD as a string.
	 */
	public String getXsd(XsdGenerationControl control) throws RepNotAvailableException ;
}
