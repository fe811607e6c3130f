/*
 * Keeps a message, a bounced flag and two separate attribute maps, internal and external, chosen
 * by the place argument of each accessor. Names are upper-cased with the English locale before
 * every lookup, so "charset" and "Charset" reach the same entry. A name holds one value or
 * several: addAttribute turns a single value into a Vector, getAttribute returns only its first
 * element, and getAttributes returns all of them. A place other than the two constants makes
 * setters do nothing and getters return null.
 */
package com.sap.aii.af.sdk.xi.mo;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

public class MessageContext
implements Serializable, Cloneable
{
	/**
	 * Keys are always upper-cased names; a value is either a single object or a Vector of values.
	 */
	private Hashtable intattrs = new Hashtable();
	private Hashtable extattrs = new Hashtable();

	private Message message;
	private boolean bounced;

	public static final int INTERNAL_ATTRIBUTE = 0;
	public static final int EXTERNAL_ATTRIBUTE = 1;

	public static final String MIME_MESSAGE_BODY = "mime_message_body";
	public static final String SMIME_NON_REPUDIATION_ARCHIVED = "smime_non_repudiation_archived";

	public MessageContext()
	{
		super();
	}

	public MessageContext(Message message)
	{
		this();
		this.message = message;
	}

	public Object getAttribute(String name, int place)
	{
		Object obj = null;
		switch (place)
		{
			// The fixed English locale makes the key independent of the default locale.
			case INTERNAL_ATTRIBUTE: obj = intattrs.get(name.toUpperCase(Locale.ENGLISH)); break;
			case EXTERNAL_ATTRIBUTE: obj = extattrs.get(name.toUpperCase(Locale.ENGLISH)); break;
		}

		if (obj != null)
		{
			if (obj instanceof Vector)
			{
				// An empty Vector counts as no value.
				if (((Vector)obj).size() > 0)
					return ((Vector)obj).get(0);
				else
					return null;
			}
			else
				return obj;
		}
		else
			return null;
	}

	public Object[] getAttributes(String name, int place)
	{
		Object obj = null;
		switch (place)
		{
			case INTERNAL_ATTRIBUTE: obj = intattrs.get(name.toUpperCase(Locale.ENGLISH)); break;
			case EXTERNAL_ATTRIBUTE: obj = extattrs.get(name.toUpperCase(Locale.ENGLISH)); break;
		}

		if (obj != null)
		{
			if (obj instanceof Vector)
				return ((Vector)obj).toArray();
			else
				return new Object[] { obj };
		}
		else
			return null;
	}
	/**
	 * Replaces any earlier single value or list. Hashtable rejects null values, so a null value
	 * throws NullPointerException. A Vector passed here is treated as a multi-valued entry by the
	 * getters.
	 */
	public void setAttribute(String name, Object value, int place)
	{
		switch (place)
		{
			case INTERNAL_ATTRIBUTE: intattrs.put(name.toUpperCase(Locale.ENGLISH), value); break;
			case EXTERNAL_ATTRIBUTE: extattrs.put(name.toUpperCase(Locale.ENGLISH), value); break;
		}
	}

	public void addAttribute(String name, Object value, int place)
	{
		Object obj = null;
		switch (place)
		{
			case INTERNAL_ATTRIBUTE: obj = intattrs.get(name.toUpperCase(Locale.ENGLISH)); break;
			case EXTERNAL_ATTRIBUTE: obj = extattrs.get(name.toUpperCase(Locale.ENGLISH)); break;
		}

		// Example: adding "a" and then "b" under one name stores Vector[a, b], and a third add
		// appends to that same Vector in place.
		if (obj == null)
			setAttribute(name, value, place);
		else
		if (obj instanceof Vector)
			((Vector)obj).add(value);
		else
		{
			Vector o = new Vector();
			o.add(obj);
			o.add(value);
			setAttribute(name, o, place);
		}
	}

	public Object removeAttribute(String name, int place)
	{
		Object obj = null;

		switch (place)
		{
			case INTERNAL_ATTRIBUTE: obj = intattrs.remove(name.toUpperCase(Locale.ENGLISH)); break;
			case EXTERNAL_ATTRIBUTE: obj = extattrs.remove(name.toUpperCase(Locale.ENGLISH)); break;
		}

		return obj;
	}

	/**
	 * Exchanges only the map references, so everything set as internal is afterwards read as
	 * external, and the reverse.
	 */
	public void swapAttributes()
	{
		Hashtable tmp = intattrs;
		intattrs = extattrs;
		extattrs = tmp;
	}

	public Enumeration getAttributeKeys(int place)
	{
		switch (place)
		{
			case INTERNAL_ATTRIBUTE: return intattrs.keys();
			case EXTERNAL_ATTRIBUTE: return extattrs.keys();
			default: return null;
		}
	}

	public void clearAttributes(int place)
	{
		switch (place)
		{
			case INTERNAL_ATTRIBUTE: intattrs.clear(); break;
			case EXTERNAL_ATTRIBUTE: extattrs.clear(); break;
		}
	}

	/**
	 * Keys are copied as stored, and entries with the same key are overwritten. Values, including
	 * Vectors, are shared rather than copied, so adding to a shared multi-valued name in one
	 * context also changes the other.
	 */
	public void copyAttributesFrom(MessageContext mc)
	{
		Enumeration e;
		Object key;

		// Copy external attributes
		e = mc.extattrs.keys();
		while (e.hasMoreElements())
		{
			key = e.nextElement();
			this.extattrs.put(key, mc.extattrs.get(key));
		}

		// Copy internal attributes
		e = mc.intattrs.keys();
		while (e.hasMoreElements())
		{
			key = e.nextElement();
			this.intattrs.put(key, mc.intattrs.get(key));
		}
	}

	public Message getMessage() { return message; }
	public void setMessage(Message message) { this.message = message; }

	public boolean isBounced() { return bounced; }
	public void setBounced(boolean b) { bounced = b; }
}
