package com.sap.aii.ib.core.check;

import java.io.Serializable;
import java.util.List;

/**
 * Is used by an instance of this interface to carry static valued known during implementation. 
 * 
 *
 */
public interface IComponentCheckInfo extends Serializable
{

	/** 
	 * Returns the type value of the component check instance.
	 * 
	 * @return Type representing an announced component check type
	 */
	public ComponentCheckTypeEnum getType();
	
    /**
     * Is used to return the object selection/granularity model values for which the check does support.
     * 
     * @return List Of ObjectSelectionMode
     */
    public List<ComponentCheckSelectionEnum> getSupportedObjectSelections();
    
    /**
     * Is used to check whether the object selection/granularity model value is supported by the component check instance.
     * 
     * @param pValue ObjectSelectionMode
     * @return true - Component Check supports pValue
     */
    public boolean hasSupportForObjectSelection(ComponentCheckSelectionEnum pValue);

    /**
     * Is used to return the assigned category for the component check instance.
     *    
     * @return Category of the check (DEFAULT, LANGUAGE_CHECK, etc)
     */
    public ComponentCheckCategoryEnum getCategory();

    /**
     * Is used to return the visibility for the component check instance.
     * 
     * @return Visibility of the check (EXTERNAL, INTERNAL)
     */
    public ComponentCheckVisibilityEnum getVisibility();
}
