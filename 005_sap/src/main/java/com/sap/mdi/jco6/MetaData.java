/*
 * Exposes a JCO.MetaData through JcoMetaData by passing each query on to it. Record and its
 * subclasses inherit from it and keep their JCO.Record in the same field.
 */
package com.sap.mdi.jco6;

import com.sap.mdi.jco.JcoMetaData;
import com.sap.mw.jco.JCO;

/**
 * Implementation of {@link JcoMetaData } with JCO 6.
 * 
 * @see com.sap.mdi.jco.JcoMetaData
 */
public class MetaData implements JcoMetaData
{
	/**
	 * Record code casts this back to JCO.Record via getContent, so it must hold a record when used
	 * there.
	 */
	JCO.MetaData metaData = null;

	public MetaData(JCO.MetaData metaData)
	{
		this.metaData = metaData;
	}

	public JCO.MetaData getContent()
	{
		return this.metaData;
	}
	public String getName()
	{
		return metaData.getName();
	}
	public String getName(int index)
	{
		return metaData.getName(index);
	}
	public int getDecimals(int index)
	{
		return metaData.getDecimals(index);
	}
	public int getLength(int index)
	{
		return metaData.getLength(index);
	}
	public int getLength(String name)
	{
		// Only the name-based lookups here translate JCO.Exception; the index-based ones let it
		// propagate as is.
		try
		{
			return metaData.getLength(name);
		}
		catch (JCO.Exception ex)
		{
			throw Factory.makeException(ex);
		}

	}

	public int getType(int index)
	{
		return metaData.getType(index);
	}
	public int getFieldCount()
	{
		return metaData.getFieldCount();
	}
	public boolean hasField(String fieldName)
	{
		return metaData.hasField(fieldName);
	}
	public int indexOf(String fieldName)
	{
		try
		{
			return metaData.indexOf(fieldName);
		}
		catch (JCO.Exception ex)
		{
			throw Factory.makeException(ex);
		}
	}

}
