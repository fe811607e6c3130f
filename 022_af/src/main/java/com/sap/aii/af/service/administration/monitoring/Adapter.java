package com.sap.aii.af.service.administration.monitoring;

import java.io.Serializable;

/**
 * Immutable value object that defines an adapter by its namespace and name.
 */
public class Adapter implements Serializable, Comparable
{
	
	private String adapterName;
	private String adapterNamespace;
	 
	
	/**
	 * Cached result of toString().
	 */	
	private String toStringCache = null;

	/**
	 * Cached hashCode value.
	 */
	private int hashCode;

	/**
	 * Flag that indicates if the hashCode value is valid.
	 */
	private boolean hashCodeCached = false;

	
	/**
	 * Creates a new instance.
	 */
	public Adapter(String adapterNamespace, String adapterName)
	{
		this.adapterName = adapterName;
		this.adapterNamespace = adapterNamespace;
		
	}
	
	
	/**
	 * Returns the name of the adapter.
	 * 
	 * @return the getAdapterName for the adapter.
	 */
	public String getAdapterName()
	{
		return adapterName;
	}
	
	
	/**
	 * Returns the namespace of the adapter.
	 * 
	 * @return the getAdapterNamespace for the adapter.
	 */
	public String getAdapterNamespace()
	{
		return adapterNamespace;
	}
	
	
	/**
	 * Check for equality of a passed object.
	 * 
	 * @param obj
	 * @return true if equal, false otherwise
	 */
	public boolean equals(Object obj)
	{
		// Neither field may be null: a null name or namespace makes equals, compareTo and the hash
		// inconsistent or throw NullPointerException.
		if (obj instanceof Adapter)
		{
			Adapter other = (Adapter)obj;
			return this.adapterName.equals(other.adapterName) &&
						 this.adapterNamespace.equals(other.adapterNamespace);
		}
		return false;
	}


	/**
	 * Returns the hash code, lazily computing it if necessary.
	 * @see #hashCode
	 */
	public int hashCode()
	{
		// The hash comes from toString, so adapters that are equal by namespace and name get equal
		// hashes. Caching is valid only because both fields are never reassigned.
		if (!hashCodeCached) {
			hashCode = toString().hashCode();
			hashCodeCached = true;
		}
		return hashCode;
	}


	/**
	 * Returns a representation of this object as a String.
	 */
	public String toString()
	{
		// Built once and reused, e.g. namespace "urn:x" and name "File" give "urn:x:File".
		if (toStringCache == null)
			toStringCache = new StringBuffer().append(adapterNamespace).append(':').append(adapterName).toString();
		return toStringCache;
	}


	/* (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	public int compareTo(Object o)
	{
		// Orders by namespace first, then by name; anything other than an Adapter throws
		// ClassCastException.
		Adapter other = (Adapter)o;

		int nsComparison = this.adapterNamespace.compareTo(other.adapterNamespace);
		if (nsComparison == 0)
			return this.adapterName.compareTo(other.adapterName);
		else
			return nsComparison;
	}


}
