package com.sap.aii.ib.core.sldquery;

import com.sap.aii.ib.bom.landscape.SLDKey;
import com.sap.aii.ib.bom.landscape.SLDProperty;

import java.io.Serializable;

/**
 * Each *SLD standard association* consists of an *SLD name* and of an *SLD key pattern* relation.
 * It's used to describe what kind of relation should be found between objects.
 */

public class SLDAssociation implements Serializable {

	private static final long serialVersionUID = 420L;

    /**
     * The constructor
     */
	public SLDAssociation(String anAssociationName, SLDKey aTargetSLDKey)
	{
		// The constructor stores both arguments as given, replacing the empty defaults; equals,
		// hashCode and toString dereference them, so passing null makes those calls throw
		// NullPointerException.
		associationName=anAssociationName;
		targetSLDKey=aTargetSLDKey;
	}
	
 	public String getAssociationName()
 	{
 		return(associationName);
		
	}
	
	public SLDKey getTargetSLDKey()
	{
		return(targetSLDKey);
	}
	
	public boolean equals(Object o)
	{
		if (o instanceof SLDAssociation)
		{
			SLDAssociation k=(SLDAssociation)o;
			// Two associations are equal only when both the name and the target key match, which
			// keeps equals consistent with hashCode below.
			return(associationName.equals(k.getAssociationName()) && targetSLDKey.equals(k.getTargetSLDKey()));
		}
		return(false);
	}
	
	public int hashCode()
	{
	    // The hash is the sum of both parts times 41, so swapping which part carries a given hash
	    // does not change the result.
	    return(41*(associationName.hashCode()+targetSLDKey.hashCode()));
	}
	
	public String  toString()
	{
	    return("("+associationName+", "+targetSLDKey.toString() + ")");
	}
	
	
	// SLD Query Names of associations
	String	 			associationName=new String();
	SLDKey				targetSLDKey=new SLDKey(new String(), new SLDProperty[0]);
}
