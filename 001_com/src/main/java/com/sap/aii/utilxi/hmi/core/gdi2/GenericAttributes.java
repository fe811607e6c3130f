package com.sap.aii.utilxi.hmi.core.gdi2;

import com.sap.aii.utilxi.log.api.Logger;

import java.util.Map;
import java.util.TreeMap;

public class GenericAttributes
{
	private static final Logger sLogger = Logger.getLogger(GenericAttributes.class.getName());

	private String[] iAttributeNames;
	private Map<String, GenericAttributeMultivalue> iAttributes;
	/**
	 * Return Map with GenericAttributeMultivalue expected to be read-only. Attempts to change
	 * this map may cause unexpected problems.
	 *
	 * @return Meta data.
	 */
	protected Map getAttributes() { return iAttributes; }
	public GenericAttributes(String[] aAttributeNames, GenericAttributeMultivalue[] aAttributeValues)
	{
		if (aAttributeNames == null)
		{
			throw new RuntimeException("aAttributeNames == null");
		}
		if (aAttributeValues == null)
		{
			throw new RuntimeException("aAttributeValues == null");
		}
		if (aAttributeNames.length != aAttributeValues.length)
		{
			throw new RuntimeException("aAttributeNames.length != aAttributeValues.length");
		}
		// Copy the array so that later changes to the caller's array cannot alter the names this
		// object reports.
		iAttributeNames = aAttributeNames.clone();
		// A TreeMap keeps keys sorted, so names built lazily from it come out in key order. A
		// duplicate name keeps only the last value given for it.
		iAttributes = new TreeMap<String, GenericAttributeMultivalue>();
		for (int i = 0; i < aAttributeNames.length; i++)
		{
			iAttributes.put(aAttributeNames[i], aAttributeValues[i]);
		}
	}

	protected GenericAttributes(Map<String, GenericAttributeMultivalue> aAttributes)
	{
		if (aAttributes == null)
		{
			throw new RuntimeException("aAttributes == null");
		}
		// The map is stored as given, not copied, so later changes by the caller show through
		// getValue and getAttributes.
		iAttributes = aAttributes;

		// postpone evaluation of iAttributeNames because often this is not needed
		iAttributeNames = null;
	}

	/**
	 * Value of specific meta data.
	 * @param attributeName Name of meta data.
	 * @return value, or null if there is no such meta data.
	 */
	public GenericAttributeMultivalue getValue(String attributeName) { return iAttributes.get(attributeName); }

	/**
	 * Array with names of collected meta data. The array is built once and then reused.
	 * @return
	 * The function never returns null.
	 */
	public String[] getAttributeNames()
	{
		// The names array is built once and then cached. Keys added to the map after the first
		// call will not appear in it.
		if (iAttributeNames == null)
		{
			iAttributeNames = new String[iAttributes.size()];
			iAttributes.keySet().toArray(iAttributeNames);
		}

		return iAttributeNames;
	}
}
