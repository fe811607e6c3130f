/*
 * Holds the validation rules attached to a property and checks candidate values against them. Each
 * rule is registered by an id string in an ordered list, and setters such as setMinLength,
 * setMaxContEle or addFixValue register or remove that id as their parameters change, while the
 * parameters stay in fields of the filter. During checking, each registered id is mapped to a
 * ConstraintAgent that was either supplied or lazily created and cached, bound to the caller's
 * check result, and asked to validate. Each agent reads its parameters back from the property's
 * own filter. complies compares another filter's agents with this filter's agents of the same id.
 */
package com.sap.aii.ib.bom.gen.property;

import com.sap.aii.ib.bom.bpm.BpModellingElement;
import com.sap.aii.ib.bom.bpm.BpNavigationTarget;
import com.sap.aii.ib.bom.gen.property.constraint.ConstraintAgent;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.ICheckResult;
import com.sap.aii.utilxi.misc.api.NavigationTarget;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PropertyValueFilter implements Serializable
{
	public final static String CONSTRAINT_FIX_VALUES        = "fix";
	public final static String CONSTRAINT_LENGTH            = "length";
	public final static String CONSTRAINT_CHAR              = "char";

	public final static String CONSTRAINT_NUMERIC           = "numeric";
	public final static String CONSTRAINT_ALPHA             = "alpha";
	public final static String CONSTRAINT_REGEX             = "regex";
	public final static String CONSTRAINT_EXCLUDE_VALUES    = "excludeValues";
	public final static String CONSTRAINT_EXCLUDE_OWN_IC = "excludeOwnValuesIgnoreCase";
	public final static String CONSTRAINT_CONTELE = "contele"; 


	
	/**
	 * Registered constraint ids in order of first registration, without duplicates;
	 * checkConstraints walks them in this order.
	 */
	private Collection constraints = new Vector();
	/**
	 * Agents keyed by id, filled by setConstraint(agent) or lazily by getConstraintAgent, so it
	 * can hold fewer entries than constraints.
	 */
	private Map        constraintAgents = new Hashtable();

	// --------------------------------------------------------------------
	// FIXED VALUES
	// --------------------------------------------------------------------

	private Collection fixValues = new Vector();

	public void addFixValue(PropertyValueFix value)
	{
		// Registering on every add is harmless because setConstraint ignores an id already
		// present.
		setConstraint(CONSTRAINT_FIX_VALUES);
		fixValues.add(value);
	}

	public void clearFixValues()
	{
		// Only empties the list; the fix-values id stays registered, so afterwards
		// ConstraintAgentFixValues rejects every String value.
		fixValues.clear();
	}

	public Collection getFixValues()
	{
		// Returns the live list, so changes made by callers affect later checks.
		return fixValues;
	}

	// --------------------------------------------------------------------
	// CONSTRAINTS: COMMON
	// --------------------------------------------------------------------

	public boolean hasConstraint(String name)
	{
		return constraints.contains(name);
	}
	
	public void setConstraint(String name)
	{
		// Keeps the list free of duplicates, so each agent runs once per check.
		if (!hasConstraint(name)) constraints.add(name);
	}

	public void setConstraint(ConstraintAgent agent)
	{
		// The agent is stored only if its id is absent; an agent whose id is already registered,
		// even by name alone, is ignored, and the cached or default agent is used instead.
		if (!hasConstraint(agent.getAgentId()))
		{
			constraints.add(agent.getAgentId());
			constraintAgents.put(agent.getAgentId(),agent);
		}
	}

	public void clearConstraints()
	{
		constraints.clear();
		constraintAgents.clear();
	}

	public void clearConstraint(String name)
	{
		// Removes both the id and any cached agent, so a later registration by name gets a fresh
		// default agent; parameter fields such as minLength are left as they are.
		constraints.remove(name);
		constraintAgents.remove(name);
	}

	public ConstraintAgent getConstraintAgent(String name)
	{
		// Unregistered ids yield null without creating or caching an agent.
		if (!hasConstraint(name)) return null;
		ConstraintAgent retval = (ConstraintAgent) constraintAgents.get(name);
		// The default agent is chosen by comparing the id with the constants, and it is cached so
		// repeated lookups return the same instance.
		if (retval == null)
		{
			// Create default agent

			if (name.equals(CONSTRAINT_FIX_VALUES))
			{
				retval = new ConstraintAgentFixValues();
			}
			else if (name.equals(CONSTRAINT_EXCLUDE_VALUES))
			{
				retval = new ConstraintAgentExcludedValue();
			}
			else if (name.equals(CONSTRAINT_EXCLUDE_OWN_IC))
			{
				retval = new ConstraintAgentExcludedOwn();
			}
			else if (name.equals(CONSTRAINT_NUMERIC))
			{
				retval = new ConstraintAgentNumeric();
			}
			else if (name.equals(CONSTRAINT_LENGTH))
			{
				retval = new ConstraintAgentLength();
			}
			else if (name.equals(CONSTRAINT_ALPHA))
			{
				retval = new ConstraintAgentAlpha();
			}
			else if (name.equals(CONSTRAINT_REGEX))
			{
				retval = new ConstraintAgentRegex();
			}
			else if (name.equals(CONSTRAINT_CONTELE))
			{
				retval = new ConstraintAgentContainerElementsCount();
			}
			constraintAgents.put(name,retval);
		}
		return retval;
	}
	
	protected Map getConstraintAgents()
	{
		// Read-only view, so complies running on another filter can iterate this map but not
		// change it.
		return Collections.unmodifiableMap(constraintAgents);
	}

	/**
	 * Runs the agent of every registered constraint against value and returns false if any of them
	 * fails; it does not stop at the first failure, so each agent can report into checkResult.
	 * multiValueIndex is passed through to name the entry of a multiline property.
	 */
	public boolean checkConstraints(
		Property prop,
		Object value,
		int multiValueIndex,
		ICheckResult checkResult)
	{
		Iterator i = constraints.iterator();
		boolean retval = true;
		while (i.hasNext())
		{
			String constraint = (String) i.next();
			ConstraintAgent agent = getConstraintAgent(constraint);
			// When the owner is a modelling element, agents report against a navigation target for
			// it; otherwise the check result is bound without a target.
			if (prop.owner instanceof BpModellingElement)
				agent.setCheckResult(
					checkResult,
					new BpNavigationTarget((BpModellingElement) prop.owner));
			else
				agent.setCheckResult(checkResult);
			if (!agent.check(prop, value, multiValueIndex)) retval = false;
		}
		return retval;
	}

	// --------------------------------------------------------------------
	// CONSTRAINT: LENGTH
	// --------------------------------------------------------------------

	private Integer minLength = null;
	/**
	 * Either bound may be null, meaning no limit on that side; the length id stays registered
	 * while at least one of the two is non-null.
	 */
	private Integer maxLength = null;

	public boolean hasMinLength()
	{
		if (minLength == null) return false;
		return true;
	}
	
	public void setMinLength(Integer minLength)
	{
		this.minLength = minLength;
		if (minLength != null) setConstraint(CONSTRAINT_LENGTH);
		else if (maxLength == null)
		{                              // Neither min nor max value -> remove constraint
			clearConstraint(CONSTRAINT_LENGTH);
		}
	}

	public Integer getMinLength()
	{
		return minLength;
	}

	public boolean hasMaxLength()
	{
		if (maxLength == null) return false;
		return true;
	}

	public void setMaxLength(Integer maxLength)
	{
		this.maxLength = maxLength;
		if (maxLength != null) setConstraint(CONSTRAINT_LENGTH);
		else if (minLength == null)
		{                              // Neither min nor max value -> remove constraint
			clearConstraint(CONSTRAINT_LENGTH);
		}
	}

	public Integer getMaxLength()
	{
		return maxLength;
	}

	/**
	 * Checks the length of String values against the filter's bounds, both inclusive; any other
	 * value passes unchecked.
	 */
	public static class ConstraintAgentLength extends ConstraintAgent
	{
		private static final String MIN_RESOURCE =
			"com.sap.aii.ib.bom.gen.property.rb_propcheck.PVAL_LENGTH_INVALID_MIN";
		private static final String MAX_RESOURCE =
			"com.sap.aii.ib.bom.gen.property.rb_propcheck.PVAL_LENGTH_INVALID_MAX";

		public ConstraintAgentLength()
		{
			id = CONSTRAINT_LENGTH;
		}

		protected boolean violationMin(Object minLength)
		{
			// The resource is chosen before calling violation so the message names the minimum;
			// the bound is the message argument.
			setViolationResource(MIN_RESOURCE);
			return violation(minLength);
		}

		protected boolean violationMax(Object maxLength)
		{
			setViolationResource(MAX_RESOURCE);
			return violation(maxLength);
		}

		public boolean check(Property prop, Object value, int multiValueIndex)
		{
			PropertyValueFilter filter = prop.getValueFilter();
			if (!filter.hasConstraint(CONSTRAINT_LENGTH) || !(value instanceof String))
			{
				return true;
			}

			String tmpValue = (String) value;
			// The minimum is tested before the maximum, so at most one violation is reported.
			// Example: with min 3, "ab" has length 2 < 3 and gives violationMin(3), while "abc"
			// passes.
			if (filter.hasMinLength()
				&& tmpValue.length() < filter.getMinLength().intValue())
			{
				return violationMin(filter.getMinLength());
			}
			if (filter.hasMaxLength()
				&& tmpValue.length() > filter.getMaxLength().intValue())
			{
				return violationMax(filter.getMaxLength());
			}
			return true;
		}
	}

	// --------------------------------------------------------------------
	// CONSTRAINT: NUMERIC
	// --------------------------------------------------------------------

	private Integer minNumeric = null;
	private Integer maxNumeric = null;
	/**
	 * Upper limit for container elements counted by ConstraintAgentContainerElementsCount; null
	 * means the constraint is not registered through setMaxContEle.
	 */
	private Integer maxContEle = null;

	public boolean hasMinNumericValue()
	{
		if (minNumeric == null) return false;
		return true;
	}

	public void setMinNumericValue(Integer minNumeric)
	{
		this.minNumeric = minNumeric;
		if (minNumeric != null) setConstraint(CONSTRAINT_NUMERIC);
		else if (maxNumeric == null)
		{                              // Neither min nor max value -> remove constraint
			clearConstraint(CONSTRAINT_NUMERIC);
		}
	}

	public Integer getMinNumericValue()
	{
		return minNumeric;
	}

	public boolean hasMaxNumericValue()
	{
		if (maxNumeric == null) return false;
		return true;
	}

	public void setMaxNumericValue(Integer maxNumeric)
	{
		this.maxNumeric = maxNumeric;
		if (maxNumeric != null) setConstraint(CONSTRAINT_NUMERIC);
		else if (minNumeric == null)
		{                              // Neither min nor max value -> remove constraint
			clearConstraint(CONSTRAINT_NUMERIC);
		}
	}

	public Integer getMaxNumericValue()
	{
		return maxNumeric;
	}

	/**
	 * Checks that a value parses as an int and lies within the filter's inclusive numeric bounds.
	 */
	public static class ConstraintAgentNumeric extends ConstraintAgent
	{
		private static final String MIN_RESOURCE =
			"com.sap.aii.ib.bom.gen.property.rb_propcheck.PVAL_NUMERIC_INVALID_MIN";
		private static final String MAX_RESOURCE =
			"com.sap.aii.ib.bom.gen.property.rb_propcheck.PVAL_NUMERIC_INVALID_MAX";
		private static final String NOT_NUMERIC_RESOURCE =
			"com.sap.aii.ib.bom.gen.property.rb_propcheck.PVAL_NUMERIC_INVALID_VALUE";

		public ConstraintAgentNumeric()
		{
			id = CONSTRAINT_NUMERIC;
		}

		public boolean violationMin(Object minNumeric)
		{
			setViolationResource(MIN_RESOURCE);
			return violation(minNumeric);
		}

		public boolean violationMax(Object maxNumeric)
		{
			setViolationResource(MAX_RESOURCE);
			return violation(maxNumeric);
		}

		public boolean violationNotNumeric(Object value)
		{
			setViolationResource(NOT_NUMERIC_RESOURCE);
			return violation(value);
		}

		public boolean check(Property prop, Object value, int multiValueIndex)
		{
			PropertyValueFilter filter = prop.getValueFilter();
			if (!filter.hasConstraint(CONSTRAINT_NUMERIC))
			{
				return true;
			}

			// Only when no bound is set can a blank String on a non-mandatory property pass; a
			// non-String value makes the cast throw and is reported as not numeric.
			if (!(filter.hasMinNumericValue() || filter.hasMaxNumericValue()))
			{
				try
				{
					if (!prop.isMandatory() && ((String)value).trim( ).equals( "" ))
					{
						return true;
					} // End of if
				} // End of try
				catch (Exception e)
				{
					return violationNotNumeric(value);
				} // End of catch
			} //End of if
			Integer tmpInt = null;
			try
			{
				// Parsing uses Integer, so decimals such as "3.5", values beyond int range and,
				// with a bound set, an empty string are all reported as not numeric.
				tmpInt = new Integer((String) value);
			}
			catch (Exception e)
			{
				return violationNotNumeric(value);
			} // End of catch

			// Example: with min 10, "7" compares below 10 and gives violationMin(10); "10" passes
			// because the bounds are inclusive.
			if (filter.hasMinNumericValue()
				&& tmpInt.compareTo(filter.getMinNumericValue()) < 0)
			{
				return violationMin(filter.getMinNumericValue());
			}
			if (filter.hasMaxNumericValue()
				&& tmpInt.compareTo(filter.getMaxNumericValue()) > 0)
			{
				return violationMax(filter.getMaxNumericValue());
			}
			return true;
		}
	}

	
	// --------------------------------------------------------------------
	// CONSTRAINT: CHARACTERS
	// --------------------------------------------------------------------

	private char[] ignoreCharArray = null;
	/**
	 * Setting these arrays registers no constraint; allowedCharArray is read by
	 * ConstraintAgentAlpha.
	 */
	private char[] allowedCharArray = null;

	public boolean hasIgnoreCharacters()
	{
		// An empty array counts as absent, the same as null.
		if (ignoreCharArray == null || ignoreCharArray.length <= 0) return false;
		return true;
	}

	public void setIgnoreCharacters(char[] ignoreCharArray)
	{
		this.ignoreCharArray = ignoreCharArray;
	}

	public char[] getIgnoreCharacters()
	{
		return ignoreCharArray;
	}

	public boolean hasAllowedCharacters()
	{
		if (allowedCharArray == null || allowedCharArray.length <= 0) return false;
		return true;
	}

	public void setAllowedCharacters(char[] allowedCharArray)
	{
		this.allowedCharArray = allowedCharArray;
	}

	public char[] getAllowedCharacters()
	{
		return allowedCharArray;
	}

	
	// --------------------------------------------------------------------
	// CONSTRAINT: REGEX
	// --------------------------------------------------------------------

	private String regex = "";

	public void setRegex(String regex)
	{
		// Stores the pattern only; the regex id has to be registered separately through
		// setConstraint.
		this.regex = regex;
	}

	public String getRegex()
	{
		return regex;
	}

	public static class ConstraintAgentRegex extends ConstraintAgent
	{
		private static final String INVALID_REGEX_RESOURCE =
			"com.sap.aii.ib.bom.gen.property.rb_propcheck.PVAL_REGEX_INVALID_CHAR";

		public ConstraintAgentRegex()
		{
			id = CONSTRAINT_REGEX;
		}

		/**
		 * Accepts a value whose whole text matches the filter's regex, and otherwise reports the
		 * first character after the longest prefix the pattern matches.
		 */
		public boolean check(Property prop, Object value, int multiValueIndex)
		{
			PropertyValueFilter filter = prop.getValueFilter();
			if (!filter.hasConstraint(CONSTRAINT_REGEX))
			{
				return true;
			}

			String tmpValue;
			try
			{
				// A non-String value makes the cast fail and is treated as empty, so it passes;
				// null passes too.
				tmpValue = (String) value;
			}
			catch (Exception e)
			{
				tmpValue = "";
			}
			int invalidIndex = -1;
			if (tmpValue != null && tmpValue.length() > 0)
			{
				// Compiled on every check, so the filter's current regex is always used.
				Pattern p = Pattern.compile(filter.getRegex());
				Matcher matcher = p.matcher(tmpValue);
				// lookingAt anchors at the start but does not require the whole input. Example:
				// regex "[A-Z]*" on "AB1C" matches "AB", end 2 < 4, so invalidIndex is 2 and '1'
				// is reported; a failed match points at index 0.
				if (matcher.lookingAt())
				{
					if (matcher.end() < tmpValue.length())
					{
						invalidIndex = matcher.end();
					}
				}
				else
				{
					invalidIndex = 0;
				}
			}
			if (invalidIndex > -1)
			{
				setViolationResource(INVALID_REGEX_RESOURCE);
				String invalidCharacter =
					String.valueOf(tmpValue.charAt(invalidIndex));
				invalidCharacter =
					(" ".equals(invalidCharacter))
						? "' '"
						: invalidCharacter; // code displayed if actually a blank
				// The message arguments are the full value and the offending character.
				return violation(new Object[] { tmpValue, invalidCharacter });
			}
			return true;

		}
	}

	// --------------------------------------------------------------------
	// CONSTRAINT: ALPHA
	// --------------------------------------------------------------------

	public static class ConstraintAgentAlpha extends ConstraintAgent
	{
		private static final String INVALID_ALPHA_RESOURCE =
			"com.sap.aii.ib.bom.gen.property.rb_propcheck.PVAL_ALPHA_INVALID_CHAR";

		public ConstraintAgentAlpha()
		{
			id = CONSTRAINT_ALPHA;
		}

		/**
		 * Accepts a String only if each character is a letter or digit by
		 * Character.isLetterOrDigit or appears in the filter's allowed characters. Example: with
		 * allowed {'-'}, "ab-1" passes and "ab_1" fails at '_'. It returns at the first invalid
		 * character.
		 */
		public boolean check(Property prop, Object value, int multiValueIndex)
		{
			PropertyValueFilter filter = prop.getValueFilter();
			if (!filter.hasConstraint(CONSTRAINT_ALPHA) || !(value instanceof String))
			{
				return true;
			}

			String tmpValue = (String) value;
			int tmpLength = tmpValue.length();
			boolean valid = true;
			char[] allowed = filter.getAllowedCharacters();
			for (int i = 0; i < tmpLength; i++)
			{
				char tmpChar = tmpValue.charAt(i);
				if (!Character.isLetterOrDigit(tmpChar))
				{
					valid = false;
					if (allowed != null)
					{
						for (int j = 0; j < allowed.length; j++)
						{
							if (allowed[j] == tmpChar)
							{
								valid = true;
								break;
							}
						}
					}
					if (!valid)
					{
						setViolationResource(INVALID_ALPHA_RESOURCE);
						return violation(value);
					}

				}
			}
			return true;
		}
	}

	// --------------------------------------------------------------------
	// CONSTRAINT: EXCLUDED VALUES FROM ANYWHERE
	// --------------------------------------------------------------------

	private Collection exclValuesIgnoreCase = null;

	public boolean hasExcludeValuesIgnoreCase()
	{
		// Null or empty means the excluded-values agent never rejects anything.
		if (exclValuesIgnoreCase == null || exclValuesIgnoreCase.isEmpty())
		{
			return false;
		}
		return true;
	}

	public void setExcludeValuesIgnoreCase(Vector exclValuesIgnoreCase)
	{
		// Keeps the caller's Vector itself and registers no constraint id.
		this.exclValuesIgnoreCase = exclValuesIgnoreCase;
	}

	public Collection getExcludeValuesIgnoreCase()
	{
		return exclValuesIgnoreCase;
	}

	public static class ConstraintAgentExcludedValue extends ConstraintAgent
		{
			public ConstraintAgentExcludedValue()
			{
				id = CONSTRAINT_EXCLUDE_VALUES;
			}

			/**
			 * Rejects a String that equals any excluded entry ignoring case. Example: with "abc"
			 * excluded, "ABC" is rejected; entries must be Strings because of the cast.
			 */
			public boolean check(Property prop, Object value, int multiValueIndex)
			{
				if (!(value instanceof String))
				{
					return true;
				}
				PropertyValueFilter filter = prop.getValueFilter();
				String tmpValue = (String) value;
				if (filter.hasConstraint(CONSTRAINT_EXCLUDE_VALUES)
					&& filter.hasExcludeValuesIgnoreCase())
				{
					Iterator i = filter.getExcludeValuesIgnoreCase().iterator();
					while (i.hasNext())
					{
						String excl = (String) i.next();
						if (excl.equalsIgnoreCase(tmpValue)) return violation(value);
					}
				}
				return true;
			}
		}

	
	// --------------------------------------------------------------------
	// CONSTRAINT: EXCLUDED OWN VALUES
	// --------------------------------------------------------------------

	public static class ConstraintAgentExcludedOwn extends ConstraintAgent
		{
			public ConstraintAgentExcludedOwn()
			{
				id = CONSTRAINT_EXCLUDE_OWN_IC;
			}

			/**
			 * Applies only to multiline properties whose current value is a String[]. Rejects
			 * value if it equals, ignoring case, any other non-null entry; the entry at
			 * multiValueIndex is skipped so a value is not compared with itself. Example: entries
			 * {"a","B","A"}, index 0, value "a": entry 2 matches, so it is a violation.
			 */
			public boolean check(Property prop, Object value, int multiValueIndex)
			{
				if (!prop.isMultiline())
				{
					return true;
				}
				if (!(value instanceof String))
				{
					return true;
				}
				PropertyValueFilter filter = prop.getValueFilter();
				String tmpValue = (String) value;
				if (filter.hasConstraint(CONSTRAINT_EXCLUDE_OWN_IC)
					&& prop.getValue() instanceof String[])
				{
					String[] values = (String[]) prop.getValue();
					for (int i = 0; i < values.length; i++)
					{
						if (i != multiValueIndex
							&& values[i] != null
							&& values[i].equalsIgnoreCase(tmpValue))
							return violation(value);
					}
				}
				return true;
				}
			}
	

	
	// --------------------------------------------------------------------
	// CONSTRAINT AGENT FOR FIXED VALUES
	// --------------------------------------------------------------------

	public static class ConstraintAgentFixValues extends ConstraintAgent
		{
			public ConstraintAgentFixValues()
			{
				id = CONSTRAINT_FIX_VALUES;
			}

			/**
			 * Accepts a String only if it equals some fix value exactly, case-sensitively; with no
			 * fix values every String fails. Unlike the other agents, it returns false directly
			 * without calling violation.
			 */
			public boolean check(Property prop, Object value, int multiValueIndex)
			{
				PropertyValueFilter filter = prop.getValueFilter();
				if (!filter.hasConstraint(CONSTRAINT_FIX_VALUES)
					|| !(value instanceof String))
				{
					return true;
				}

				String tmpValue = (String) value;
				Iterator fixValueIterator = filter.getFixValues().iterator();
				while (fixValueIterator.hasNext())
				{
					PropertyValueFix fixValue =
						(PropertyValueFix) fixValueIterator.next();
					if (fixValue.getValue().equals(tmpValue))
						return true;
				}
				return false;
			}
		}

	// --------------------------------------------------------------------
	// CONSTRAINT: CONTAINER ELEMENTS	
	// --------------------------------------------------------------------
	
	public void setMaxContEle(Integer numContainerElements)
		{
			this.maxContEle = numContainerElements;
			// Setting null clears the constraint.
			if (maxContEle != null)
				setConstraint(CONSTRAINT_CONTELE);
			else
				clearConstraint(CONSTRAINT_CONTELE);
		}
	
	public Integer getMaxContEleValue()
		{
			return maxContEle;
		}
	
	/**
	 * Counts pairs of '&' delimiters in a single-line String value and rejects the value when the
	 * count exceeds the filter's maximum.
	 */
	public static class ConstraintAgentContainerElementsCount extends ConstraintAgent
	{
		/**
		 * A delimiter directly preceded by one of these strings counts as escaped and does not
		 * open or close a pair.
		 */
		private String [] arrEscCharacters = new String[]{"/"};
		private String sDelimiter = "&";
		
		private static final String MAX_RESOURCE =
			"com.sap.aii.ib.bom.gen.property.rb_propcheck.PCONT_ELEM_INVALID_MAX";

		public ConstraintAgentContainerElementsCount()
		{
			id = CONSTRAINT_CONTELE;
		}
			
		protected boolean violationMax(Object maxContEle)
		{
			setViolationResource(MAX_RESOURCE);
			return violation(maxContEle);
		}
		
		public boolean check(Property prop, Object value, int multiValueIndex)
		{
			// TODO CHeck  what to do for multiline
			if (prop == null || value == null) {return true;}
			if (!(value instanceof String)){return true;}
			// Multiline properties are skipped entirely.
			if (prop.isMultiline()){return true;}
					
				PropertyValueFilter filter = prop.getValueFilter();
				if (!filter.hasConstraint(CONSTRAINT_CONTELE)){return true;}
				
				String tmpValue = (String) value;				
				int countContEle = getContEleCount(tmpValue);
								
				// A count equal to the maximum passes. Example: with max 1, "&a&&b&" counts 2 and
				// is reported.
				if (filter.getMaxContEleValue().intValue() < countContEle)
				{
					// Severity is forced to ERROR before violation, so an exceeded count is always
					// reported as an error.
					setSeverity(Level.ERROR);
					return violationMax(filter.getMaxContEleValue());					
				}	
				return true; 
		}
	
		/**
		 * firstOccurence opens a pair and nextOccurence closes it; after each counted pair the
		 * search resumes after the closer. Example: "&x&&y&" gives the pairs (0,2) and (3,5), so
		 * the count is 2.
		 */
		private int getContEleCount(String tmpValue)
		{
			int contEleCount = 0;
			
			// initialize indexes for searching Container Element delimiters
			int firstOccurence = tmpValue.indexOf(sDelimiter);
			int lastOccurence = tmpValue.lastIndexOf(sDelimiter);
			int nextOccurence = tmpValue.indexOf(sDelimiter , firstOccurence+1);	
			
			// Stops when no opener is left or the opener is the last delimiter, so a trailing
			// unpaired delimiter is not counted.
			while(firstOccurence != lastOccurence && firstOccurence !=-1)
			{
				if (firstOccurence >= 0 && nextOccurence >0)
				{
					// Check whether it is escape chraracter
					if(checkEscCharater(firstOccurence,tmpValue)){
						firstOccurence = tmpValue.indexOf(sDelimiter, firstOccurence+1);
						nextOccurence = tmpValue.indexOf(sDelimiter, firstOccurence+1);
						continue;
					}else if(checkEscCharater(nextOccurence,tmpValue)){
						nextOccurence = tmpValue.indexOf(sDelimiter, nextOccurence+1);
						continue;
					}
													
					contEleCount++;	
					// Shift the search position
					firstOccurence = tmpValue.indexOf(sDelimiter , nextOccurence+1);
					nextOccurence = tmpValue.indexOf(sDelimiter , firstOccurence +1);
				}
				else
				{
					// no closing delimiter left
					break;
				}
			}
			return contEleCount;
		}
		
		private boolean checkEscCharater(int posDelimiter, String tmpValue)
		{		
			// Compares the single character before the delimiter; a delimiter at position 0 cannot
			// be escaped.
			if(posDelimiter > 0){
				for (int i = 0; i < arrEscCharacters.length; i++) {
					if (tmpValue.substring(posDelimiter - 1, posDelimiter)
							.equals(arrEscCharacters[i])) {
						return true;
					}
				}
			}	
			return false;
		}
	}
	

	
	// --------------------------------------------------------------------
	// checks whether a filter is at least as strict as this filter.
	// --------------------------------------------------------------------
	public boolean complies(
		PropertyValueFilter filter,
		ICheckResult checkResult,
		NavigationTarget navTarget)
	{
		// A missing filter never complies.
		if (filter == null)
		{
			return false;
		}
		boolean retval = true;
		// Only agents already in the other filter's map take part, whether supplied or created by
		// earlier lookups. Each is compared with this filter's agent of the same id, which is null
		// when the id is not registered here. Evaluation does not stop at the first failure, so
		// every agent can report.
		Iterator agents = filter.getConstraintAgents().values().iterator();
		while (agents.hasNext())
		{
			ConstraintAgent agent = (ConstraintAgent) agents.next();
			if (!agent.complies(
				getConstraintAgent(agent.getAgentId()),
				checkResult,
				navTarget))
			{
				retval = false;
			}
		}
		return retval;
	}
}
