package com.sap.aii.ib.core.query;

import com.sap.aii.ib.bom.gen.ILinkRole;
import com.sap.aii.ib.bom.gen.XiReference;

import java.io.Serializable;
import java.util.Map;

/**
 * Represents set of related objects
 */
public interface CRResultObject extends Serializable {

	/**
	 * Gets information about whether object is directly related to the root one or not.
	 * @return <code>true<code>/<code>false</code>
	 */
	public boolean isDirectReference();

	/**
	 * @return an XiReference object that represents a root of the complex object.
	 */
	public XiReference getRootObjectReference();

	/**
	 * @return an XiReference object that is target of XiLink on related object.
	 */
	public XiReference getTargetReference();

	/**
	 * @return an XiReference object that is source of XiLink on related object.
	 */
	public XiReference getLink();

	/**
	 *
	 * @param obj {@link CRResultObject}
	 * @return <code>true<code>/<code>false</code>
	 */
	@Override
	public boolean equals(Object obj);

	/**
	 * Implementations must keep this consistent with equals, which compares only the link.
	 */
	int hashCode();

	/**
	 * @return <code>true<code>/<code>false</code>
	 */
	public boolean isOriginal();

	/**
	 * @return {@link ILinkRole}
	 */
	public ILinkRole getLinkRole();

	/**
	 * String representation of object
	 * @return String
	 */
	public String toString();

	/**
	 * @param map {@link Map}
	 */
	public void setUserData(Map map);

	/**
	 * @return {@link Map}
	 */
	public Map getUserData();


}
