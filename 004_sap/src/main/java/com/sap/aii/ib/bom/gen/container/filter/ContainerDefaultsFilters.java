package com.sap.aii.ib.bom.gen.container.filter;

import com.sap.aii.ib.bom.gen.container.CollectionException;
import com.sap.aii.ib.bom.gen.container.Container;
import com.sap.aii.ib.bom.gen.container.ContainerConstants;
import com.sap.aii.ib.bom.gen.container.ContainerElement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Use this class to get a number of filterd container elements back
 * instead of the entire set of elements a container holds.
 * A filter tests an attribute of container elements against a value.
 * Dependent filters have to be satisfied as well before the
 * filter itself is checked.
 *
 * For example the attribute must be equal a value 
 * that the container elements must hold.
 */
public class ContainerDefaultsFilters
  implements Serializable
{
	 /**
	  * An empty attribute with isFilter false, so it passes every element and setAttribute matches
	  * no branch.
	  */
	 public final static ContainerDefaultsFilters EMPTY_FILTER = new ContainerDefaultsFilters("", "", false);
	
	private static final long serialVersionUID = 42L;

	protected String attribute              = null;
	protected Object defaultValue           = null;
	protected boolean isFilter              = false;
	protected HashMap dependentAttributes   = new HashMap();    
	protected boolean isDependent           = false;
	
	public ContainerDefaultsFilters(String attr, Object value,  boolean filter) 
	{
		attribute       = attr;
		defaultValue    = value;
		isFilter        = filter;
	}

	
	
	public void addDependentFilter(ContainerDefaultsFilters filter)
	{
		// Dependents are keyed by attribute name, so a later filter on the same attribute replaces
		// the earlier one.
		dependentAttributes.put(filter.getAttribute(), filter);
		isDependent = true;
	}
	
	/**
	 * Get the attribute of the filter. 
	 * It is commonly equal to the predefined attributes of 
	 * containerElement.
	 */
	public String getAttribute()
	{
		return attribute;
	}
	
	/**
	 * Get the default value found within filter.
	 */
	public Object getDefaultValue()
	{
		return defaultValue;
	}
	
	/**
	 * Get the filter status of the filter.
	 */
	public boolean hasFilter()
	{
		return isFilter;
	}
	
	public boolean isDependent()
	{
		return isDependent;
	}
	
	/**
	 * Applies defaultValue to the element for the matching attribute, but only if all dependent
	 * filters pass; a value of the wrong type is silently ignored.
	 */
	public void setAttribute(ContainerElement ele)
	  throws CollectionException
	{
		if(attribute == null || ele == null)
			return;
		
		if( !isDependentFilterSatisfied(ele))
			return;
		
		if( attribute.equals("OCATEGORY") && defaultValue instanceof String)
			ele.setTypeDescriptor((String)defaultValue);
		else if( attribute.equals("OTYPE"))
			ele.setType(defaultValue);
		else if( attribute.equals("ODESCRIPTION") && defaultValue instanceof String)
			ele.setDescription((String)defaultValue);
		else if( attribute.equals("ODIRECTION") && defaultValue instanceof ContainerConstants.Direction)
			ele.setDirection((ContainerConstants.Direction)defaultValue);
		else if( attribute.equals("OMULTILINE") && defaultValue instanceof Boolean)
			ele.setMultiline(((Boolean)defaultValue).booleanValue());
		else if( attribute.equals("OSYMBOL") && defaultValue instanceof Boolean)
			ele.setSymbol(((Boolean)defaultValue).booleanValue());			
	}
	
	/**
	 * Checks the statement in order to know which containerelements
	 * are supported be the filter. 
	 * 
	 * Condition c1			  ... determine the attribute and the type of the delivered object.
	 * Condition c2 (on c1).  ... test against the delivered or by query resolved value.
	 */
	public boolean isFilterSatisfied(ContainerElement ele)
	{
		// A non-filtering instance, or a null attribute or element, accepts everything.
		if( !isFilter )
			return true;
		
		if(attribute == null || ele == null)
			return true;
		
		boolean returnMode = false;
		boolean retval     = true;
		
		// AND semantics: every dependent must pass before the filter's own test.
		if( !isDependentFilterSatisfied(ele))
			return false;
		
		// An attribute with no matching branch, such as OTYPE, or a value of the wrong type leaves
		// retval true, so the element passes.
		if( attribute.equals("OCATEGORY") && defaultValue instanceof String)
			retval = ele.getTypeDescriptor().equals((String)defaultValue);
		else if( attribute.equals("ODESCRIPTION") && defaultValue instanceof String)
			retval = ele.getDescription().equals((String)defaultValue);
		else if( attribute.equals("ODIRECTION") && defaultValue instanceof ContainerConstants.Direction)
			retval = ele.getDirection().equals((ContainerConstants.Direction)defaultValue);
		else if( attribute.equals("OMULTILINE") && defaultValue instanceof Boolean)
			retval = ele.isMultiline() == ((Boolean)defaultValue).booleanValue();
		else if( attribute.equals("OSYMBOL") && defaultValue instanceof Boolean)
			retval = ele.isSymbol() == ((Boolean)defaultValue).booleanValue();
		
		return retval;
	}
	
	public boolean hasDependentFilters()
	{
		return !dependentAttributes.isEmpty();
	}
	
	/**
	 * True if all dependent filters are satisfied.
	 */
	protected boolean isDependentFilterSatisfied(ContainerElement ele)
	{
		if( !isDependent )
			return true;
		
		boolean retval = true;
		Iterator iter  = dependentAttributes.values().iterator();
		// No short-circuit, so every dependent is evaluated; the result is the AND of all of them
		// and is true when there are none.
		while( iter.hasNext() )
		{
			ContainerDefaultsFilters filters = (ContainerDefaultsFilters) iter.next();
			retval = retval && filters.isFilterSatisfied(ele);
		}
		
		return retval;
	}

	public ArrayList getFilteredElementList(Container container)
	{
		return getFilteredElementList(container, false, false);
	}
	/**
	 * 
	 *
	 * @param container   	 Container instance to returned filterd elements from.
	 * @param localonly      If true just elements owned by the current list
	 *                       specified by the container will returned.
	 * @return ArrayList     containing the ContainerElements based on the filter
	 *                       that is stored within the filter instance.
	 */
	public ArrayList getFilteredElementList(Container container, boolean localonly)
	{
		return getFilteredElementList(container, localonly, false);
	}

	
	/**
	 * 
	 *
	 * @param container   	 Container instance to returned filterd elements from.
	 * @param localonly      If true just elements owned by the current list
	 *                       specified by the container will returned.
	 * @param sortByScope    Only in case of localonly==false.
	 *                       The list will sorted by scope owned by container.
	 *                       Has no effekt if local == true.
	 */
	public ArrayList getFilteredElementList(Container container, boolean localonly, boolean sortByScope)
	{
		// sortByScope is ignored when localonly is true.
		Iterator iter = localonly ? container.getLocalIterator() : container.getIterator(sortByScope);
		
		ArrayList rowlist = new ArrayList();
		// always return a list not null, just empty in non iteration case 
		if( iter != null )
		{
			while(iter.hasNext())
			{
				ContainerElement ele  = (ContainerElement)iter.next();
				if( isFilterSatisfied(ele) )
				{
					rowlist.add(ele);
				}
			}
		}
		
		return rowlist;
	}
}
