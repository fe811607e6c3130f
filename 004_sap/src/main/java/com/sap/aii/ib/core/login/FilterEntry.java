/*
 * Pairs an XiReference with a display name to serve as a filter definition. Equality and hashing
 * use both fields, while ordering uses only the name and ignores case.
 */
package com.sap.aii.ib.core.login;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.filter.IFilterDefinition;

public final class FilterEntry implements IFilterDefinition
{

	private static final long serialVersionUID	= 42;

	private XiReference m_ref;

	private String m_strName;

	/**
	 * Constructs a FilterEntry
	 */
	public FilterEntry(XiReference p_ref, String p_strName)
	{
		super();

		m_ref = p_ref;
		m_strName = p_strName;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public final String toString()
	{
		// Only usage-profile references that have a context get it appended in parentheses. For
		// example, name "Sales" with context C gives "Sales (C)".
		if (m_ref != null && m_ref.getContext() != null && XiTypeId.USAGE_PROFILE.equals(m_ref.getTypeId()))
		{
			return m_strName + " (" + m_ref.getContext().toString() + ")";
		}
		else
		{
			return m_strName;
		}
	}

	/**
	 * Returns this FilterEntry's Ref
	 * 
	 * @return XiReference
	 */
	public final XiReference getRef()
	{
		return m_ref;
	}

	public int compareTo(Object p_o)
	{
		// Only names are compared, so "abc" and "ABC" give 0 even when their references differ.
		// Any object that is not a FilterEntry also gives 0, and a null name on either side
		// throws.
		if (p_o instanceof FilterEntry)
		{
			FilterEntry entryOther = (FilterEntry) p_o;
			return (m_strName.compareToIgnoreCase(entryOther.m_strName));
		}
		else
		{
			return 0;
		}
	}

    /**
     * @see java.lang.Object#equals(Object)
     */
    @Override
    public boolean equals(Object arg) 
	{
        if (arg == this) 
		{
            return true;
        }
        if (!(arg instanceof FilterEntry)) 
		{
            return false;
        }
        FilterEntry lArg = (FilterEntry)arg;
        // The same name object, including both null, passes. Otherwise both names must be non-null
        // and equal, and the references are then checked the same way.
        if (m_strName != lArg.m_strName
            && (m_strName == null || !m_strName.equals(lArg.m_strName))) {
            return false;
        }
        if (m_ref != lArg.m_ref
            && (m_ref == null || !m_ref.equals(lArg.m_ref))) {
            return false;
        }
        return true;
    }
    
    @Override
    public int hashCode()
	{
        // Adds the name hash to 17 times the reference hash, with a null field counting as 0. This
        // matches the fields used by equals.
        return (m_strName == null ? 0 : m_strName.hashCode()) + 17 * (m_ref == null ? 0 : m_ref.hashCode());
    }
}
