package com.sap.esr.core.metamodel.api;

import com.sap.aii.ib.bom.mme.cad.validator.CheckMessage;

import java.util.Set;

/**
 * An extension that carries a typed value. Each setter has a matching getter, and value checks are
 * done through attached constraints.
 */
public interface IAttribute extends IExtension 
{
	/**
	 * @return value type of the attribute
	 */
	EAttributeValueType getValueType();
	
	boolean isMultiValued();
	
	/**
	 * @return true if attribute is not modifiable 
	 */
	boolean isConstant();
	
	/**
	 * @return a set of default values
	 */
	Set<String> getDefaultValues();

	/**
	 * @return a set of allowed values. If not empty, the attribute can be set only to the values in this set. 
	 */
	Set<String> getPredefinedValueList();
	
	String getPrefix();
	
	String getSuffix();
	
	boolean isExportInXiObjectWsdl();
	
	boolean isVisibleInUI();

	/**
	 * May reject a type with IllegalArgumentException, for instance when the type conflicts with
	 * existing settings.
	 */
	void setValueType(EAttributeValueType type) throws IllegalArgumentException;

	void setDefaultValues(Set<String> defaultValues);

	void setIsMultiValued(boolean isMultiValued);

	void setIsConstant(boolean isConstant);

	void setPrefix(String prefix);

	void setSuffix(String suffix);
	
	void setIsExportInXiObjectWsdl(boolean isExportInXiObjectWsdl);
	
	void setIsVisibleInUI(boolean isVisibleInUI);
    
    /**
     * Setting a non-empty set restricts the attribute to exactly these values.
     */
    void setPredefinedValueList(Set<String> values);
    
    Set<IEntity> getSupportedEntities();
    
    void setSupportedEntities(Set<IEntity> entities);
    
    /**
     * @param valueIsList set the attribute value as a list of strings(xml list)
     */
    void setValueIsList(boolean valueIsList);
    
    /**
     * True when the value is stored as an XML list of strings rather than as a single string.
     */
    boolean isValueIsList();
    
    void setIsExportInXiContentArchive(boolean isExportInXiContentArchive);
    
    boolean isExportInXiContentArchive();
    
	/**
	 * @param msgBoxParam parameters for the validation messages
	 * @return the validation messages
	 */
	CheckMessage[] validate(String[] msgBoxParam);

	/**
	 * @return the values of the given attribute (without any checks) or an empty set
	 */
	Set<String> getValues(String[] objectIds);	
	
	/**
	 * @return the values of the given attribute on the specified tenant (without any checks) or an empty set
	 */
	Set<String> getValues(String[] objectIds, String tenant);	
}
