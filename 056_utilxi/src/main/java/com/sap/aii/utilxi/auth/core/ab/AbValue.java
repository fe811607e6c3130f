package com.sap.aii.utilxi.auth.core.ab;

/**
 * The <i>AB component</i> uses the following schema for an <i>attribute</i> to <i>value</i> reference:
 * 
 * <pre>
 *  &lt;/n,v&gt; ---&gt; cn(/a)\{v1,...,vn\} 
 * </pre>
 * 
 * This class is - based on the <i>AbStringAdapter class - the <i>additive</i> part of the implementation of
 * <i>value</i> types ( -&lt; <i>v1,...,vn</i> ) for the <i>AB</i> component.
 */
public class AbValue extends AbStringAdapter {

	/**
	 * Create a new instance.
	 */
	public static AbValue createInstance(String aString) {
		// Rejects null through the constructor.
		return (new AbValue(aString));
	} // createInstance

	/**
	 * Create a set of new instances. This static method is a convenience method, essentially a forwarder.
	 */
	public static AbValue[] createInstance(String[] aStrings) {
		if (aStrings == null)
			throw new IllegalArgumentException("aStrings == null");
		// An empty input gives an empty array. A null element fails with IllegalArgumentException
		// from the constructor, and nothing is returned.
		AbValue[] lValues = new AbValue[aStrings.length];
		int i = 0;
		while (i < lValues.length)
			lValues[i] = new AbValue(aStrings[i++]);
		return lValues;
	} // createInstance

	/**
	 * Create a <i>value</i> type from a string, which has to be not <code>null</code>. The resulting <i>AB value</i> is
	 * essentially a wrapped active black box value (a <code>String</code> instance).
	 */
	protected AbValue(String aString) {
		// The superclass constructor must run first, so the null check comes after it and the
		// shared case mode is already refreshed when it throws.
		super(aString);
		if (aString == null)
			throw new IllegalArgumentException("Argument aString must not be null");
	} // AbValue

} // AbValue
