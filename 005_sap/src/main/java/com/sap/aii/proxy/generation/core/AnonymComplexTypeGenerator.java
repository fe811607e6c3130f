/*
 * Generates an inner proxy type class for a complex type that has no global name, reusing the
 * ComplexTypeGenerator machinery to add its attributes and content. The constructor does all the
 * work, and the finished class is exposed through both the inner-class accessor and the general
 * accessor.
 */
package com.sap.aii.proxy.generation.core;

import com.sap.aii.proxy.generation.api.ProxyGenerationException;
import com.sap.aii.proxy.generation.core.nameMapping.GlobalNameMapping;
import com.sap.aii.proxy.generation.core.nameMapping.LocalNameMapping;
import com.sap.aii.util.log.api.Level;
import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.xsd.api.XsdComplexType;

class AnonymComplexTypeGenerator extends ComplexTypeGenerator implements AnonymItemGenerator {
	
	private static final Logger LOG = Logger.getLogger(AnonymComplexTypeGenerator.class.getName()); 
	   
	private InnerProxyTypeClass typeClass;

	
	
	AnonymComplexTypeGenerator(XsdComplexType cType,GlobalNameMapping globalNames,String oldFile,Wsdl wsdl,boolean isRfc, LocalNameMapping localNames,String name,String connectionType_) throws ProxyGenerationException, PathException  {

		super(globalNames, wsdl, isRfc,localNames, connectionType_,oldFile);
		
		LOG.info("generating anonym complexType "+name);
		typeClass = new InnerProxyTypeClass(name, cType, connectionType_, null);
		
		try {

			addAttributes(cType.getAttributes());
			addContent(cType, null);
			
			// These values are set after the attributes and content are added, so they replace
			// anything set on the class earlier.
			typeClass.setBytelength1(-1);
			typeClass.setBytelength2(-1);
			typeClass.setBytelength4(-1);
			typeClass.setAbapName(null);
			typeClass.setXml(null);

		} catch (PathException e) {
			// Adds a complexType marker to the error's path before logging and rethrowing, so the
			// reported location includes this nesting level.
			e.addPathPart("<complexType>");
			LOG.log(Level.ERROR,"IBF.aiiprx.002410","Unexpected error while instantiating \"{0}\".",e,this.getClass().toString());
			throw e;
		}
		
	}
	
	public InnerProxyTypeClass getInnerProxyTypeClass() {
		
		return typeClass;
	}
	
	ProxyTypeClass getProxyTypeClass() {
		
		return typeClass;
	}
}
