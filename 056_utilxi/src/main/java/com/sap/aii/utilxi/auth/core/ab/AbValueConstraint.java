package com.sap.aii.utilxi.auth.core.ab;

import com.sap.aii.utilxi.misc.api.HelperFunctions;

/**
 * Represent the following <i>undefined</i> schema for an <i>attribute</i> to <i>value</i> reference:
 * 
 * <pre>
 *  &lt;/aid,v&gt; ---&gt; /aid(/a)\{v1,...,vn\} 
 * </pre>
 * 
 * This class is the <i>subtractive</i> part of the implementation of <i>attribute</i> to <i>value</i> ( -&gt;
 * <i>v1,...,vn</i> ) restrictions of the <i>AB component</i>. Instances are defined by a value set <i>/a -&gt; v1,...,vn</i> ,
 * and a flag, indcating inclusive / exclusie definitions.
 */
public class AbValueConstraint {

	// --- instance variables ----------------------------------------------
	private AbValueSet iValueSet;

	/**
	 * true means only set members are allowed; false means every value except set members is
	 * allowed.
	 */
	private boolean iIsInclusiveDefinition;

	/**
	 * Create a new instance.
	 * 
	 * @param aValueSet
	 * @param aIsInclusiveDefinition
	 * @return the create instance
	 */
	public static AbValueConstraint createInstance(AbValueSet aValueSet, boolean aIsInclusiveDefinition) {
		return (new AbValueConstraint(aValueSet, aIsInclusiveDefinition));
	} // createInstance

	/**
	 * Check if the given value is allowed. The result depends on implementation (inclusive/exclusive) definition used.
	 * 
	 * @param aValue
	 *            the value to be checked
	 * @return value allowed?
	 */
	public boolean isValueAllowed(AbValue aValue) {
		if (aValue == null)
			throw new IllegalArgumentException("Argument aValue must not be null");
		// With an empty set, inclusive allows nothing and exclusive allows everything.
		return (iIsInclusiveDefinition ? iValueSet.hasElement(aValue) : !iValueSet.hasElement(aValue));
	} /** Get the associated value type set. */
	/**
	 * Returns the same instance, not a copy.
	 */
	public AbValueSet getValueSet() {
		return this.iValueSet;
	} // getValueSet

	/** Get the declaration/implementation mode (<code>inclusive / exclusive</code>). */
	public boolean isInclusiveDefinition() {
		return this.iIsInclusiveDefinition;
	} // isInclusiveDefinition

	// --- 'aromatic' methods ------------------------------------------------

	/**
	 * Create a new value type restriction, using a value set/array an (in/ex)clusive flag.
	 */
	protected AbValueConstraint(AbValueSet aValueSet, boolean aIsInclusiveDefinition) {
		// A null set is rejected here, so isValueAllowed never meets a null set.
		if (aValueSet == null)
			throw new IllegalArgumentException("Argument aValueSet must not be null");
		this.iValueSet = aValueSet;
		this.iIsInclusiveDefinition = aIsInclusiveDefinition;
	} // AbValueConstraint

	/**
	 * Return a text representation of this attribute.
	 */
	public String toString() {
		// The label text is "inclusive" or "exclusive", following the flag.
		return HelperFunctions.tupelToString(iValueSet, (iIsInclusiveDefinition ? "inclusive" : "exclusive"));
	} // toString

} // AbValueConstraint
