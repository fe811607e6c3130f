package com.sap.aii.proxy.generation.api;

import com.sap.aii.util.xml.xdom.XElement;

/************************************************************************************************ 
 * 																								*
 * 	This interface delivers methods to generate the proxy out of a WSDL.						*
 * 																								*
 * 	The method generateProxy() has to be called before retrieving sources						*
 * 	and templates.																				*
 * 																								*
 ***********************************************************************************************/
public interface ProxyGenerator {

	
	/** generate proxy sources and templates 
	 * @param wsdl XElement with wsdlDefinition 
	 * @throws ProxyGenerationException when something went wrong		
	 * */
	public void generateProxy(XElement wsdl) throws ProxyGenerationException;

	/** Returns the array of java source files of the proxy */
	public JavaSource[] getSources();

	/** Returns the array of template files */
	public JavaSource[] getTemplates();

	/** Returns the generation info */
	public Info getGenInfo();

}
