package com.sap.aii.messaging.mo;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A MessageContext is a message-scoped property bag.
 * Each message context is associated with a message object
 * and holds internal and external attributes.
 */
public class MessageContext implements Serializable, Cloneable {
	/**
	 * The parent message object.
	 */
	private Message message;
	
	/**
	 * Message "bounced" status.
	 */
	private boolean bounced;
	
	/**
	 * Internal attribute table.
	 */
	private Hashtable intattrs = new Hashtable();
	
	/**
	 * External attribute (caller) table.
	 */
	private Hashtable extattrs = new Hashtable();
	
	/**
	 * Create an empty message context.
	 */
	public MessageContext() {}
	
	/**
	 * Create a message context for the given message.
	 */
	public MessageContext(Message mo) {
		this();
		message = mo;
	}
	
	
	/* Internal attribute selector */
	public static final int INTERNAL_ATTRIBUTE = 0;
	
	/* External attribute selector */
	public static final int EXTERNAL_ATTRIBUTE = 1;
	
	
	/**
	 * Get attribute value by name (ignore duplicates).
	 */
	public Object getAttribute(String name, int place) {
		Object obj = null;
		switch (place) {
		case INTERNAL_ATTRIBUTE:
			// Names are upper-cased on every access, so "Foo" and "FOO" address the same slot. A
			// null name throws.
			obj = intattrs.get(name.toUpperCase());
			break;
		case EXTERNAL_ATTRIBUTE:
			obj = extattrs.get(name.toUpperCase());
			break;
		}
		
		if (obj != null) {
			// A name added more than once holds a Vector, and only its first value is returned
			// here. An emptied Vector reads as absent.
			if (obj instanceof Vector) {
				if (((Vector)obj).size() > 0)
					return ((Vector)obj).get(0);
				else
					return null;
			}
			return obj;
		}
			
		// An unknown place selector falls through to here and reads as absent.
		return null;
	}
	
	/**
	 * Get attribute value by name (array handles duplicates).
	 */
	public Object[] getAttributes(String name, int place) {
		Object obj = null;
		switch (place) {
		case INTERNAL_ATTRIBUTE:
			obj = intattrs.get(name.toUpperCase());
			break;
		case EXTERNAL_ATTRIBUTE:
			obj = extattrs.get(name.toUpperCase());
			break;
		}
		
		if (obj != null) {
			// A Vector yields its values in insertion order. A single stored value comes back as a
			// one-element array. An absent name gives null, not an empty array.
			if (obj instanceof Vector)
				return ((Vector)obj).toArray();
			else {
				obj = new Object[] { obj };
				return (Object[])obj;
			}
		}
		else
			return null;
	}
	
	/**
	 * Set attribute value by name.
	 */
	public void setAttribute(String name, Object value, int place) {
		switch (place) {
		case INTERNAL_ATTRIBUTE:
			// Replaces any earlier value or value list outright. An unknown place is ignored, and
			// Hashtable rejects a null value.
			intattrs.put(name.toUpperCase(), value);
			break;
		case EXTERNAL_ATTRIBUTE:
			extattrs.put(name.toUpperCase(), value);
			break;
		}
	}
	
	/**
	 * Add value to attribute list by name.
	 */
	public void addAttribute(String name, Object value, int place) {
		Object obj = null;
		switch (place) {
		case INTERNAL_ATTRIBUTE:
			obj = intattrs.get(name.toUpperCase());
			break;
		case EXTERNAL_ATTRIBUTE:
			obj = extattrs.get(name.toUpperCase());
			break;
		}
		
		// The first value is stored bare. The second turns the slot into a Vector holding both,
		// and later values append to it in place. Example: adding A, then B, then C gives [A, B,
		// C].
		if (obj == null)
			setAttribute(name, value, place);
		else if (obj instanceof Vector)
			((Vector)obj).add(value);
		else {
			Vector o = new Vector();
			o.add(obj);
			o.add(value);
			setAttribute(name, o, place);
		}
	}
	
	/**
	 * Remove attribute by name and return current value.
	 */
	public Object removeAttribute(String name, int place) {
		Object obj = null;
		switch (place) {
		case INTERNAL_ATTRIBUTE:
			obj = intattrs.remove(name.toUpperCase());
			break;
		case EXTERNAL_ATTRIBUTE:
			obj = extattrs.remove(name.toUpperCase());
			break;
		}
		// Returns the whole Vector when the name had several values.
		return obj;
	}
	
	/**
	 * Swap the internal and external attribute collections.
	 */
	public void swapAttributes() {
		Hashtable tmp;
		// Only the table references are exchanged; no entries are copied.
		tmp = intattrs;
		intattrs = extattrs;
		extattrs = tmp;
	}
	
	/**
	 * Get enumeration of attributes of specified type.
	 */
	public Enumeration getAttributeKeys(int place) {
		switch (place) {
		case INTERNAL_ATTRIBUTE:
			return intattrs.keys();
		case EXTERNAL_ATTRIBUTE:
			return extattrs.keys();
		}
		// Returns null, not an empty enumeration, for an unknown place.
		return null;
	}
	
	/**
	 * Clear attributes of specified type.
	 */
	public void clearAttributes(int place) {
		switch (place) {
		case INTERNAL_ATTRIBUTE:
			intattrs.clear();
			break;
		case EXTERNAL_ATTRIBUTE:
			extattrs.clear();
			break;
		}
	}
	
	/**
	 * Copy all attributes from another message context.
	 */
	public void copyAttributesFrom(MessageContext mc) {
		Object key;
		// Keys are already upper-cased, so they go in as they are. Source entries overwrite ours
		// with the same name, and a stored Vector ends up shared with the source context.
		for (Enumeration e = mc.extattrs.keys();
			e.hasMoreElements(); )
		{
			key = e.nextElement();
			this.extattrs.put(key, mc.extattrs.get(key));
		}
		for (Enumeration e = mc.intattrs.keys();
			e.hasMoreElements(); )
		{
			key = e.nextElement();
			this.intattrs.put(key, mc.intattrs.get(key));
		}
	}
	
	/**
	 * Get the associated message object.
	 */
	public Message getMessage() {
		return message;
	}
	
	/**
	 * Set the associated message object.
	 */
	public void setMessage(Message message) {
		this.message = message;
	}
	
	
	/**
	 * Return indication that message was "bounced".
	 */
	public boolean isBounced() {
		return bounced;
	}
	
	/**
	 * Set indication that message was "bounced".
	 */
	public void setBounced(boolean b) {
		bounced = b;
	}
	
}
