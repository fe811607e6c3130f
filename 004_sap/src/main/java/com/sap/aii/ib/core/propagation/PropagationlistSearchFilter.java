package com.sap.aii.ib.core.propagation;

import com.sap.guid.IGUID;

import java.io.Serializable;

/**
 * Filter conditions for searching propagation lists by owner and software component version.
 */
public class PropagationlistSearchFilter implements Serializable {
	/**
	 * Instances are Serializable, so renaming or retyping the fields below breaks compatibility
	 * with earlier serialized forms unless this value is kept in step.
	 */
	private static final long serialVersionUID = 4172155392408458944L;
	/**
   * This is a filter for the result hitlist upon the owner of the property set version set
   */
	private String ownerFilter;
	/**
	 * This is a filter for the result hitlist upon the software component version of the property set version set
	 */
	private IGUID swcvFilter;
	

	/**
	 * @return Returns the ownerFilter.
	 */
	public String getOwnerFilter() {
		// Null means no owner condition was set; the class applies no default of its own.
		return ownerFilter;
	}
	/**
	 * @param ownerFilter The ownerFilter to set.
	 */
	public void setOwnerFilter(String ownerFilter) {
		this.ownerFilter = ownerFilter;
	}
	/**
	 * @return Returns the swcvFilter.
	 */
	public IGUID getSwcvFilter() {
		return swcvFilter;
	}
	/**
	 * @param swcvFilter The swcvFilter to set.
	 */
	public void setSwcvFilter(IGUID swcvFilter) {
		// Null means no component version condition was set; the value is stored without a copy.
		this.swcvFilter = swcvFilter;
	}
}
