package com.sap.aii.proxy.generation.core.nameMapping;

import com.sap.aii.proxy.generation.api.ProxyGenerationException;
import com.sap.aii.proxy.generation.core.Wsdl;
import com.sap.aii.util.xsd.api.XsdQName;

import java.io.Serializable;

/**
 * Maps XML qualified names from WSDL and schema definitions to Java package and class names; each
 * namespace becomes one package, and each kind of global definition has its own name table inside
 * that package.
 */
public interface GlobalNameMapping extends NameMapping {
	
	/**
	 * Returns the Java package assigned to the namespace of the given name.
	 */
	String getPackageName(XsdQName name) throws ProxyGenerationException ;
	/**
	 *  @param name XML name to be resolved 
	 *  @return java name of the type, fully qualified
	 */
	String getFullNameType(XsdQName name) throws ProxyGenerationException ;
	/**
	 *  @param name XML name to be resolved 
	 *  @return java name of the element, fully qualified
	 */
	String getFullNameElement(XsdQName name) throws ProxyGenerationException ;
	/**
	 *  @param name XML name to be resolved 
	 *  @return java name of the global attribute, fully qualified
	 */
	String getFullNameAttribute(XsdQName name) throws ProxyGenerationException ;
	/**
	 *  @param name XML name to be resolved 
	 *  @return java name of the group, fully qualified
	 */
	String getFullNameGroup(XsdQName name) throws ProxyGenerationException ;
	/**
	 *  @param name XML name to be resolved 
	 *  @return java name of the message, fully qualified
	 */
	String getFullNameMessage(XsdQName name) throws ProxyGenerationException ;
	/**
	 *  @param name XML name to be resolved 
	 *  @return java name of the port type, fully qualified
	 */
	String getFullNamePortType(XsdQName name) throws ProxyGenerationException ;
	/**
	 *  @param name XML name to be resolved 
	 *  @return java name of the global attribute group, fully qualified
	 */
	String getFullNameAttributeGroup(XsdQName name) throws ProxyGenerationException ;
	/**
	 *  @param name XML name to be resolved 
	 *  @return name of the type, not fully qualified
	 */
	String getLocalNameType(XsdQName name) throws ProxyGenerationException ;
	/**
	 *  @param name XML name to be resolved 
	 *  @return name of the element, not fully qualified
	 */
	String getLocalNameElement(XsdQName name) throws ProxyGenerationException ;
	/**
	 *  @param name XML name to be resolved 
	 *  @return name of the global attribute, not fully qualified
	 */
	String getLocalNameAttribute(XsdQName name) throws ProxyGenerationException ;
	/**
	 *  @param name XML name to be resolved 
	 *  @return name of the group, not fully qualified
	 */
	String getLocalNameGroup(XsdQName name) throws ProxyGenerationException ;
	/**
	 *  @param name XML name to be resolved 
	 *  @return name of the message, not fully qualified
	 */
	String getLocalNameMessage(XsdQName name) throws ProxyGenerationException ;
	/**
	 *  @param name XML name to be resolved 
	 *  @return name of the port type, not fully qualified
	 */
	String getLocalNamePortType(XsdQName name) throws ProxyGenerationException ;
	/**
	 *  @param name XML name to be resolved 
	 *  @return name of the global attribute group, not fully qualified
	 */
	String getLocalNameAttributeGroup(XsdQName name) throws ProxyGenerationException ;
	/**
	 *  @param name XML name to be resolved 
	 *  @return name mapping of the type
	 */
	LocalNameMapping getLocalMappingType(XsdQName name) throws ProxyGenerationException ;
	/**
	 *  @param name XML name to be resolved 
	 *  @return name mapping of the element
	 */
	LocalNameMapping getLocalMappingElement(XsdQName name) throws ProxyGenerationException ;
	/**
	 *  @param name XML name to be resolved 
	 *  @return name mapping of the global attribute
	 */
	LocalNameMapping getLocalMappingAttribute(XsdQName name) throws ProxyGenerationException ;
	/**
	 *  @param name XML name to be resolved 
	 *  @return name mapping of the message
	 */
	LocalNameMapping getLocalMappingMessage(XsdQName name) throws ProxyGenerationException ;
	/**
	 *  @param name XML name to be resolved 
	 *  @return name mapping of the group
	 */
	LocalNameMapping getLocalMappingGroup(XsdQName name) throws ProxyGenerationException ;
	/**
	 *  @param name XML name to be resolved 
	 *  @return name mapping of the global attribute group
	 */
	LocalNameMapping getLocalMappingAttributeGroup(XsdQName name) throws ProxyGenerationException ;
	/**
	 *  @param name XML name to be resolved 
	 *  @return name mapping of the port type
	 */
	LocalOperationMapping getLocalMappingPortType(XsdQName name) throws ProxyGenerationException ;
	
	/**
	 * Registers every global definition of the WSDL so that later lookups resolve; lookups for
	 * names not registered here are expected to fail.
	 */
	void addWsdl(Wsdl wsdl) throws ProxyGenerationException ;
	
	/**
	 * Per-package holder of one name table for each kind of global definition, so that a type and
	 * an element with the same local name do not collide.
	 */
	final class Parts implements Serializable {
        private static final long serialVersionUID = -7924728357727529020L;
        ElementTable types = new ElementTable() ;
		ElementTable elements = new ElementTable() ;	
		ElementTable groups = new ElementTable() ;
		ElementTable attributes = new ElementTable() ;
		ElementTable attributeGroups = new ElementTable() ;
		ElementTable messages = new ElementTable() ;	
		ElementTable portTypes = new ElementTable() ;	

		/**
		 * Kind codes passed to get; they also select the message used for a duplicate-name error.
		 */
		static final int TYPES = 1 ;
		static final int ELEMENTS = 2 ;
		static final int GROUPS = 3 ;
		static final int ATTRIBUTES = 4 ;
		static final int ATTRIBUTE_GROUPS = 5 ;
		static final int MESSAGES = 6 ;
		static final int PORTTYPE = 7 ;
		
		Parts() {}
		
		/**
		 * An unknown kind gets a fresh empty table, so anything put into it is not kept.
		 */
		ElementTable get(int kind) {
			switch (kind) {
				case TYPES : return types ;
				case ELEMENTS : return elements ;
				case GROUPS : return groups ;
				case ATTRIBUTES : return attributes ;
				case ATTRIBUTE_GROUPS : return attributeGroups ;
				case MESSAGES : return messages ;
				case PORTTYPE : return portTypes ;
				default : return new ElementTable() ;
			}
		}
	}
}
