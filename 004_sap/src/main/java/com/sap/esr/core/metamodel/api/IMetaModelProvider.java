package com.sap.esr.core.metamodel.api;

import java.util.Map;

/**
 * Access point for loading, updating and deleting metamodel extensions. Each withData flag trades
 * completeness of the returned objects against load cost.
 */
public interface IMetaModelProvider 
{
	/**
	 * @param withData if true all childs (attributes etc.) will be retrieved at the same time
	 * @return array of existing entities
	 * @throws ProviderException
	 */
	IEntity[] getEntities(boolean withData) throws ProviderException;
	
	/**
     * @param attribute
     * @param withData if true all childs (attributes etc.) will be retrieved at the same time
     * @return all entities the given attribute is attached to
     * @throws ProviderException
     */
    IEntity[] getEntities(IAttribute attribute, boolean withData) throws ProviderException;
	

	/**
	 * @param withData if true all attribute details will be retrieved at the same time
	 * @return existing attributes
	 * @throws ProviderException
	 */
	IAttribute[] getAttributes(boolean withData) throws ProviderException;
	
	 /**
     * @param tenant 
     * @param withData if true all childs (attributes etc.) will be retrieved at the same time
     * @return attributes valid for the specified tenant
     * @throws ProviderException
     */
  IAttribute[] getAttributes(String tenant, boolean withData) throws ProviderException;
	
	/**
	 * @param withData if true all attribute details will be retrieved at the same time
	 * @param entity
	 * @return all attributes of the given entity
	 * @throws ProviderException
	 */
	IAttribute[] getAttributes(IEntity entity, boolean withData) throws ProviderException;
	
	/**
	 * @param withData if true all extension details will be retrieved at the same time
	 * @return all existing extensions (entities and attributes)
	 * @throws ProviderException
	 */
	IExtension[] getExtensions(boolean withData) throws ProviderException;
	
	/**
	 * @param extensionId the id of the extension to load
	 */
	IExtension loadExtensionDetails(String extensionId) throws ProviderException;
	
	/**
	 * @return array of updated extensions 
	 * @throws ProviderException
	 */
	IExtension[] updateExtensions(IExtension[] extension) throws ProviderException;
	
	/**
	 * @throws ProviderException 
	 */
	void deleteExtensions(IExtension[] extension) throws ProviderException;
	
	/**
	 * Register a listener for metamodel changes.
	 */
	void registerChangeListener(IMetamodelChangeListener listener);
	
	/**
	 * @return an instance of the given attribute type
	 */
	IAttribute createAttributeInstance(EAttributeValueType type);
	
	/**
	 * @param attrIds
	 * @return state info of given attribute ids 
	 */
	Map<String, AttributeStateInfo> getAttributeStateInfo(String[] attrIds) throws ProviderException;
}
