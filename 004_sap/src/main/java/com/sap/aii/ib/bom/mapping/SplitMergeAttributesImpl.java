/*
 * Mutable, serializable holder behind SplitMergeAttributes. Multiplicity starts as "1:1" and the
 * parameter arrays start null. The setters store values as given, with no validation, and the
 * getters return the stored array references, not copies.
 */
package com.sap.aii.ib.bom.mapping;

import java.io.Serializable;

public class SplitMergeAttributesImpl implements SplitMergeAttributes,
		Serializable
{

	private static final long serialVersionUID = -1551132125124477056L;

	private String 	multiplicity = Multiplicity.ONE_TO_ONE;
	private Parameter [] sourceParameters = null;
	private Parameter [] targetParameters = null;
	
	/**
	 * Package-private, so code outside this package obtains instances through
	 * SplitMergeAttributes.Factory.
	 */
	SplitMergeAttributesImpl()
	{
	}	
	
	public String	 getMultiplicity(){return multiplicity;}
	public Parameter [] getSourceParameters(){return sourceParameters;}
	public Parameter [] getTargetParameters(){return targetParameters;}
	public void setMultiplicity(String aMultiplicity){multiplicity = aMultiplicity;}
	public void setSourceParameters(Parameter [] aParameters){sourceParameters = aParameters;}
	public void setTargetParameters(Parameter [] aParameters){targetParameters = aParameters;}
	
	

}
