/*
 * Holds a wildcard mask and checks attribute values against it; StringRegexConstraintDefinition
 * writes the mask to XML and reads it back into a new instance.
 */
package com.sap.aii.ib.bom.mme.cad.constraint.external.impl;

import com.sap.esr.core.constraint.api.IAttributeConstraint;
import com.sap.esr.core.constraint.api.IConstraintDefinition;
import com.sap.esr.core.metamodel.api.CheckResult;
import com.sap.esr.core.metamodel.api.IAttribute;

import java.util.StringTokenizer;
import java.util.regex.Pattern;

/**
 * Constraint for the attribute values with the regex mask as string
 *
 */
public class StringRegExValueConstraint implements IAttributeConstraint{
	private static final long serialVersionUID = 1L;
	private String regex = null;
	
	// getter and setter methods for regex
	public String getRegex() {
		return regex;
	}
	public void setRegex(String regex) {
		this.regex = regex;
	}
	
	// Constructs an instance with the regex mask 
	public StringRegExValueConstraint(String regEx) {
		regex = regEx;
	}
	@Override
	public String getValueTypeName() {
		return StringRegexConstraintDefinition.ID;
	}

	public boolean runCheck(String[] attr) {
		// A null array passes, but a single null element fails in validateRegEx.
		if(attr==null)
			return true;
		for (String object : attr) {
			if(!validateRegEx(object))
				return false;
		}
		return true;
	}

	// The mask is a wildcard pattern: '?' matches one character, '*' any sequence
	private boolean validateRegEx(String obj){
		if(regex==null || obj==null)
			return false;
		
		StringBuffer f = new StringBuffer();
		// Returning the delimiters as tokens lets ? and * be told apart from literal text; for
		// example A?b* becomes quoted A, a dot, quoted b and .*, which matches Axb123 but not Ab.
		StringTokenizer st = new StringTokenizer(regex,"?*", true);
		while(st.hasMoreTokens()){
			String t = st.nextToken();
			if(t.equals("?"))
				f.append(".");
			else if(t.equals("*"))
				f.append(".*");
			else
				f.append(Pattern.quote(t));
		}
		// matches needs the whole value to fit, and an empty mask gives an empty pattern that
		// accepts only an empty value.
		return obj.matches(f.toString());	
	}
	public String getDescription() {
		return "Checks for the RegEx format "+regex;
	}

	@Override
	public boolean runChecks(String[] currentValues, String[] newValues) {
		// Only the new values are checked; currentValues is not used.
		return runCheck(newValues);
	}
	@Override
	public IConstraintDefinition getConstraintDefinition() {
		return new StringRegexConstraintDefinition();
	}
	
	@Override
	public CheckResult validateAttributeDefinition(IAttribute definition) {
		return null;
	}
	
	
}
