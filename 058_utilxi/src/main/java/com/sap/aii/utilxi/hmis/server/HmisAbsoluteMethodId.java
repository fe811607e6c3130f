/*
 * Identifies one method of one service at one client level, and serves as a value key: two ids are
 * equal, hash alike and sort together exactly when all three parts match. It can be built from
 * ready UriElement values or from plain strings that are turned into UriElements. Ordering is by
 * service, then method, then client level.
 */
package com.sap.aii.utilxi.hmis.server;

import com.sap.aii.utilxi.applcomp.ApplCompLevel;
import com.sap.aii.utilxi.hmi.api.UriElement;
import com.sap.aii.utilxi.misc.api.HelperFunctions;

/**
 * 3-tuple uniquely identifying a method in an Application.
 * 
 */
public class HmisAbsoluteMethodId implements Comparable {
	/**
	 * All three fields are expected to be non-null, because equals, hashCode and compareTo call
	 * methods on them directly.
	 */
	private UriElement iServiceId;
	private UriElement iMethodId;
	private ApplCompLevel iClientLevel;

	public HmisAbsoluteMethodId(UriElement aServiceId, UriElement aMethodId,
			ApplCompLevel aClientLevel) {
		iServiceId = aServiceId;
		iMethodId = aMethodId;
		iClientLevel = aClientLevel;
	}

	public HmisAbsoluteMethodId(String aServiceId, String aMethodId,
			ApplCompLevel aClientLevel) {
		iServiceId = UriElement.getInstanceFromUnicodeString(aServiceId);
		iMethodId = UriElement.getInstanceFromUnicodeString(aMethodId);
		iClientLevel = aClientLevel;
	}

	@Override
	public boolean equals(Object aObject) {
		if (!(aObject instanceof HmisAbsoluteMethodId)) {
			return false;
		}
		HmisAbsoluteMethodId that = (HmisAbsoluteMethodId)aObject;
		return iServiceId.equals(that.iServiceId)
				&& iMethodId.equals(that.iMethodId)
				&& iClientLevel.equals(that.iClientLevel);
	}

	@Override
	public int hashCode() {
		// A sum of the part hashes stays consistent with equals, since equal ids have equal parts.
		return iServiceId.hashCode() + iMethodId.hashCode()
				+ iClientLevel.hashCode();
	}

	public int compareTo(Object aObject) {
		if (!(aObject instanceof HmisAbsoluteMethodId)) {
			// Objects of other types are ordered by class name; for example, against a String,
			// "com.sap..." is compared with "java.lang.String" and gives a negative result because
			// 'c' sorts before 'j'.
			return getClass().getName().compareTo(aObject.getClass().getName());
		}
		HmisAbsoluteMethodId that = (HmisAbsoluteMethodId)aObject;
		if (!iServiceId.equals(that.iServiceId)) {
			return iServiceId.compareTo(that.iServiceId);
		}
		if (!iMethodId.equals(that.iMethodId)) {
			return iMethodId.compareTo(that.iMethodId);
		}
		return iClientLevel.compareTo(that.iClientLevel);
	}

	@Override
	public String toString() {
		return HelperFunctions.tupelToString(iServiceId, iMethodId, iClientLevel);
	}
}
