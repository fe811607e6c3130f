package com.sap.aii.repclient.api.obj;

/**
 * Interface to the WSDL service.
 * 
 */

public interface IWsdlService {
	/**
	 * Generate the WSDL for this RepObject.
	 * @param control a {@link com.sap.aii.repclient.api.obj.WsdlGenerationControl} object controling WSDL generation
	 * @return the WSDL as a string; if the {@link DataType} contains broken links to other objects,
     * warning messages are written to the WSDL and returned by this method
	 */
	String getWsdl(RepObjectKey repObjectKey, WsdlGenerationControl control) throws RepNotAvailableException, WsdlServiceException ;
	
	/**
	 * Generate the Schema for this RepObject.
	 * @param control a {@link com.sap.aii.repclient.api.obj.XsdGenerationControl} object controling the schema generation
	 * @return XSD as a string.
	 */
	String getXsd(RepObjectKey repObjectKey, XsdGenerationControl control) throws RepNotAvailableException, WsdlServiceException ;
	
}
