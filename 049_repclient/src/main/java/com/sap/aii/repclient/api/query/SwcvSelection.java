package com.sap.aii.repclient.api.query;

/**
 * Search criteria concerning the software component versions.
 *
 * 
 */
public class SwcvSelection 
{
	/**
	 * S is the default range; the two selectors overwrite it, so the last call wins.
	 */
	private String searchRange = "S";
	private AttributeCondition attributeCondition = null;

	/**
	 * Restrict the search results to local software component versions.
	 */
	public void selectOnlyLocalSwcvs() 
	{
		searchRange = "L"; 
	}
	
	/**
	 * Include all software component versions into the result.
	 */
	public void selectAllSwcvs()
	{
		// The empty string stands for the all-swcvs range, distinct from S and L.
		searchRange = ""; 
	}
	
	/**
	 * Condition that the software component versions have to fulfill in order to 
	 * be included into the result.
	 * 
	 * @param condition The search condition.
	 */
	public void setAttributeCondition(AttributeCondition condition) 
	{
		this.attributeCondition = condition;
	}

	/**
	 * Get the search condition.
	 * 
	 * @return The condition the software component versions have to fulfill.
	 */
	public AttributeCondition getAttributeCondition() 
	{
		return this.attributeCondition;
	}

	/**
	 * Get the corresponding set for this selection. Only the software component
	 * versions within that range will be included the result.
	 * 
	 * @return The search range .
	 */
	public String getSearchRange() 
	{
		return searchRange;
	}
}
