package com.sap.aii.ib.bom.gen.container.filter;

import com.sap.aii.ib.bom.gen.container.ContainerConstants;
import com.sap.aii.ib.bom.gen.container.ContainerElement;

import java.util.Iterator;

/**
 * Use this class to get a number of filterd container elements back
 * instead of the entire set of elements a container holds.
 * A filter represents tests against containerelements.
 * An element passes if the dependent filters are satisfied
 * or otherwise the filter's own test holds.
 */
public class ContainerORFilters
    extends ContainerDefaultsFilters
{
	private static final long serialVersionUID = 42L;

    public ContainerORFilters(String attr, Object value,  boolean filter)
    {
        super(attr, value, filter);
    }
    
     /**
     * Checks the statement in order to know which containerelements
     * are supported be the filter. 
     * 
     * Condition c1 (on a parent dependent ContainerAttribute)
     * Condition c2 (on itself).
     */
    @Override
    public boolean isFilterSatisfied(ContainerElement ele)
    {
        // With no dependents, this behaves like the parent's own test; with any dependent passing,
        // the own test is skipped.
        if( !isFilter )
            return true;
        
        if(attribute == null || ele == null)
            return true;
        
        boolean retval     = true;
        // check on valid states dependent supporting filters(s).
        if( hasDependentFilters() && isDependentFilterSatisfied(ele) )
            retval = true;
        else
        {
            // Unmatched attributes or value types leave retval true.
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
        }
        
        // decide for the return value.
        return retval;
    }

    /**
     * True if any dependent filter is satisfied.
     */
    protected boolean isDependentFilterSatisfied(ContainerElement ele, boolean mode)
    {
        if( !isDependent )
            return true;
        
        boolean retval = true;
        Iterator iter  = dependentAttributes.values().iterator();
        while( iter.hasNext() )
        {
            ContainerDefaultsFilters filters = (ContainerDefaultsFilters) iter.next();
            // Stops at the first passing dependent; with no entries, the result stays true.
            retval = filters.isFilterSatisfied(ele);
            if( retval )
                break;
        }
        
        return retval;
    }
}
