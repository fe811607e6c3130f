package com.sap.aii.ib.bom.cpa.generic;

/**
	<p>The general interface of the adapter type.</p>
	*/
	public interface IAdapterType extends Comparable{
	    /**
		 * <p> 
		 * Compares this instance to the specified object.
		 * The result is {@code true} if and only if the argument is not null and is an 
		 * {@link IAdapterType} object that represents the same adapter type as this object.
		 * </p>
		 * @param obj 
		 * <p>the object to compare this {@link IAdapterType} object to.</p>        
		 */
	    public boolean equals(Object obj);
	
	    /**
	     * <p> Returns a hash code for this {@link IAdapterType} object. </p>
	     * @return
	     *	 <p> a hash code value for this object </p>
	     */
	    public int hashCode();
	    
}
