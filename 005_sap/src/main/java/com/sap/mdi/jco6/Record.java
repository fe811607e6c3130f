/*
 * Adapts a JCO.Record, kept in the inherited MetaData field, to JcoRecord. Field getters and
 * setters go to the record by name or index. Nested tables, structures, fields and field iterators
 * come back wrapped in this package's Table, Structure, Field and FieldIterator. ParameterList and
 * Structure reuse this class unchanged, and Table adds row navigation. Because it extends
 * MetaData, a record also answers metadata queries directly, and getMetaData wraps the same object
 * again.
 */
package com.sap.mdi.jco6;

import com.sap.mdi.jco.JcoField;
import com.sap.mdi.jco.JcoFieldIterator;
import com.sap.mdi.jco.JcoMetaData;
import com.sap.mdi.jco.JcoRecord;
import com.sap.mdi.jco.JcoStructure;
import com.sap.mdi.jco.JcoTable;
import com.sap.mw.jco.JCO;

/**
 * Implementation of {@link JcoRecord } with JCO 6.
 * 
 * @see com.sap.mdi.jco.JcoRecord
 */
public class Record extends MetaData implements JcoRecord
{
	public Record(JCO.Record record)
	{
		super(record);
	}

	/**
	 * Package-private accessor that Table and setValue(JcoStructure, String) use to reach the raw
	 * JCO.Record.
	 */
	JCO.Record getRecord()
	{
		return (JCO.Record) getContent();
	}

	public String getString(String fieldName)
	{
		return ((JCO.Record) getContent()).getString(fieldName);
	}
	public String getString(int index)
	{
		try
		{
			return ((JCO.Record) getContent()).getString(index);
		}
		catch (JCO.ConversionException ex)
		{
			Factory.makeException(ex);
		}
		return null;
	}

	public int getInt(String name)
	{
		try
		{
			return ((JCO.Record) getContent()).getInt(name);
		}
		catch (JCO.Exception ex)
		{
			Factory.makeException(ex);
		}
		return 0;
	}

	public byte[] getByteArray(String name)
	{
		try
		{
			return ((JCO.Record) getContent()).getByteArray(name);
		}
		catch (JCO.Exception ex)
		{
			Factory.makeException(ex);
		}
		return null;
	}

	public JcoMetaData getMetaData()
	{
		try
		{
			// Wraps the very same JCO object in a plain MetaData, so the result reflects this
			// record's current layout.
			return new MetaData(this.getContent());
		}
		catch (JCO.Exception ex)
		{
			Factory.makeException(ex);
		}
		return null;
	}
	public JcoFieldIterator fields()
	{
		JCO.Record record = (JCO.Record) getContent();
		// JCO.Record.fields() yields the iterator, and FieldIterator treats a null one as empty.
		return new FieldIterator(record.fields());
	}
	public JcoField getField(String fieldName)
	{
		try
		{
			return new Field(((JCO.Record) getContent()).getField(fieldName));
		}
		catch (JCO.Exception ex)
		{
			Factory.makeException(ex);
		}
		return null;
	}
	public JcoField getField(int index)
	{
		return new Field(((JCO.Record) getContent()).getField(index));
	}
	public JcoTable getTable(String name)
	{
		try
		{
			return new Table(((JCO.Record) getContent()).getTable(name));
		}
		catch (JCO.Exception ex)
		{
			Factory.makeException(ex);
		}
		return null;
	}
	public JcoTable getTable(int index)
	{
		try
		{
			return new Table(((JCO.Record) getContent()).getTable(index));
		}
		catch (JCO.Exception ex)
		{
			Factory.makeException(ex);
		}
		return null;
	}

	public JcoStructure getStructure(String name)
	{
		try
		{
			return new Structure(((JCO.Record) getContent()).getStructure(name));
		}
		catch (JCO.Exception ex)
		{
			Factory.makeException(ex);
		}
		return null;
	}

	public void setValue(String value, String name)
	{
		try
		{
			((JCO.Record) getContent()).setValue(value, name);
		}
		catch (JCO.Exception ex)
		{
			Factory.makeException(ex);
		}
	}

	public void setValue(char value, String name)
	{
		try
		{
			((JCO.Record) getContent()).setValue(value, name);
		}
		catch (JCO.Exception ex)
		{
			Factory.makeException(ex);
		}
	}

	/**
	 * The value must be a Record from this package, or a subclass such as Structure, because it is
	 * cast to reach its JCO.Record; any other JcoStructure fails with ClassCastException.
	 */
	public void setValue(JcoStructure value, String name)
	{
		try
		{
			((JCO.Record) getContent()).setValue(((Record) value).getRecord(), name);
		}
		catch (JCO.Exception ex)
		{
			Factory.makeException(ex);
		}
	}

	public void setValue(String value, int index)
	{
		try
		{
			((JCO.Record) getContent()).setValue(value, index);
		}
		catch (JCO.Exception ex)
		{
			Factory.makeException(ex);
		}
	}
	/**
	 * Passes the object to JCO as is, leaving conversion to the field's type to JCO.
	 */
	public void setValue(Object value, int index)
	{
		try
		{
			((JCO.Record) getContent()).setValue(value, index);
		}
		catch (JCO.Exception ex)
		{
			Factory.makeException(ex);
		}
	}

	public void clear()
	{
		JCO.Record record = (JCO.Record) getContent();
		// A record built around null makes clear a no-op.
		if (record != null)
			record.clear();
	}

	public Object getValue(int index)
	{
		return ((JCO.Record) getContent()).getValue(index);
	}
}
