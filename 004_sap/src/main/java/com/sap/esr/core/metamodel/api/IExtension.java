package com.sap.esr.core.metamodel.api;

import com.sap.esr.core.constraint.api.IConstraint;

import java.util.Set;

/**
 * Common base of entities and attributes: identity, descriptive texts, and attached constraints.
 */
public interface IExtension 
{
	/**
	 * @return an identifier of the extension 
	 */
	String getID();
	
	String getName();
	String getDescription();

	/**
	 * URL to a webpage showing the category where the extension belongs to
	 */
	String getCategoryUrl();
	
	void setName(String name);
	void setDescription(String description);
	/**
	 * The URL is validated, so a malformed value can cause IllegalArgumentException.
	 */
	void setCategoryUrl(String categoryUrl) throws IllegalArgumentException;

	/**
	 * @return list of constraints attached to the item
	 */
	Set<IConstraint> getConstraints();
	
	/**
	 * Adds a constraint to the item
	 * 
	 * @param constraint the constraint to add
	 */
	void addConstraint(IConstraint constraint);
	
	/**
	 * Removes a constraint from the item
	 * 
	 * @param constraint the constraint to remove
	 */
	void removeConstraint(IConstraint constraint);
}
