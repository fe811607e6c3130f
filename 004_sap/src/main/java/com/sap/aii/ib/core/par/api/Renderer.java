/*
 * Base for writers that turn an object into the tag form that Parser reads back. A RendererFactory
 * picks the subclass, calls init with the object, the writer and itself, and then calls render. In
 * a subclass, render writes beginObject, any set calls and endObject. Each value of an Object
 * field gets its own renderer from the same factory and writes to the same Writer, so nested
 * objects end up inline inside value tags.
 */
package com.sap.aii.ib.core.par.api;

import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.guid.IGUID;

import java.io.Writer;
import java.sql.Timestamp;

public abstract class Renderer {

	protected Object obj;
    protected RendererFactory factory;
    protected Writer writer;

    public Renderer()
	{
        super();
    }

    protected void init(
	    Object obj, 
	    Writer writer, 
		RendererFactory factory)
	{
        this.obj          = obj;
		this.factory      = factory;
        this.writer       = writer;
	}

    public abstract void render() throws ParserException;

	/*
	 * This supports the creation of XML, with tags and 
	 * escaping of characters being used in XML
	 */

    // The class name is passed to the BuilderFactory when parsing
	protected void beginObject(String classname) throws ParserException
	{
		write("<object>");
		write("<class>");
		write(replace(classname));
		write("</class>");
	}

	protected void endObject() throws ParserException
	{
		write("</object>");
	}

	
	/**
	 * A null name or value writes nothing, so the parser's Builder never sees that field.
	 * Overloads are chosen at compile time: a value typed as String goes to the String overload
	 * and is written as text, while a String held in an Object variable goes through the factory.
	 */
	protected void set(String fieldName, Object value) throws ParserException
	{
		if (fieldName != null && value != null)
		{
			write("<field>");
			write("<name>");
			write(replace(fieldName));
			write("</name>");
			handleValue(value);
			write("</field>");
		}
	}

	protected void set(String fieldName, Object[] value) throws ParserException
	{
		// An empty array is skipped just like null, so the parser sees no field at all rather than
		// a field with zero values.
		if (fieldName != null && value != null && value.length != 0)
		{
			write("<field>");
			write("<name>");
			write(replace(fieldName));
			write("</name>");
            for (int i = 0; i < value.length; i++)
			{
                handleValue(value[i]);
			}
			write("</field>");
		}
	}

	/*
	 * in addition, Strings, boolean, Timestamp and byte arrays can be used.
	 */
	protected void set(String fieldName, String value) throws ParserException
	{
		if (fieldName != null && value != null)
		{
			write("<field><name>");
			write(replace(fieldName));
			write("</name><value>");
			write(replace(value));
			write("</value></field>");
		}
	}

    /**
     * Written as the text true or false through the String overload.
     */
    protected void set(String fieldName, boolean value) throws ParserException
    {
        if (value)
        {
            set(fieldName, "true");
        }
        else
        {
            set(fieldName, "false");
        }
    }

	protected void set(String fieldName, Timestamp value) throws ParserException
	{
		if (value != null)
		{
			set(fieldName, value.toString());
		}
	}

	protected void set(String fieldName, byte[] value) throws ParserException
	{
		if (value == null)
		{
			return;
		}

		String hex = "";

		try 
		{
			// The bytes are turned into a GUID and written as its hex string. If that conversion
			// throws, the field is left out.
			IGUID g = GUIDFactory.getInstance().createGUID(value);
			hex = g.toHexString(); 
		}
		catch (Exception e)
		{
			return;
		}

		set(fieldName, hex);
	}

	protected void handleValue(Object value) throws ParserException
	{
		Renderer r = factory.newInstance(value, writer);

        write("<value>");
		r.render();
        write("</value>");
	}

    /**
     * Any write failure becomes a ParserException with no message or cause.
     */
    protected void write(String s) throws ParserException
    {
        try 
        {
            writer.write(s);
        }
        catch (Exception e)
        {
            throw new ParserException();
        }
    }

	/**
	 * Escapes text for XML; Parser's Scanner reverses this with Replacement.reconvert.
	 */
	protected String replace(String s) 
	{
		return Replacement.replace(s, Replacement.XML);
	}


}
