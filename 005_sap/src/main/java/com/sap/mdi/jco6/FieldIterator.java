/*
 * Adapts a JCO.FieldIterator to JcoFieldIterator, wrapping each returned JCO.Field in a Field.
 */
package com.sap.mdi.jco6;

import com.sap.mdi.jco.JcoField;
import com.sap.mdi.jco.JcoFieldIterator;
import com.sap.mw.jco.JCO;

/**
 * Implementation of {@link JcoFieldIterator } with JCO 6.
 * 
 * @see com.sap.mdi.jco.JcoFieldIterator
 */
public class FieldIterator implements JcoFieldIterator
{
	JCO.FieldIterator iter = null;

	public FieldIterator(JCO.FieldIterator iter)
	{
		this.iter = iter;
	}
	public boolean hasNextFields()
	{
		// A null iterator reads as empty, so callers see no fields instead of a
		// NullPointerException.
		if (iter == null)
			return false;
		return iter.hasNextFields();
	}

	public JcoField nextField()
	{
		return new Field(iter.nextField());
	}
}
