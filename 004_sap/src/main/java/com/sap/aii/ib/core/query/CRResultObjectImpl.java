package com.sap.aii.ib.core.query;

import com.sap.aii.ib.bom.gen.ILinkRole;
import com.sap.aii.ib.bom.gen.XiReference;

import java.util.Map;

/**
 * Represents set of related objects
 */
public class CRResultObjectImpl implements CRResultObject {

	private static final long serialVersionUID = 42;

	private XiReference sourceRef;
	private XiReference targetRef = null;
	private XiReference rootRef = null;
	private boolean direct = false;
	private ILinkRole linkRole = null;
	private Map userData;

	public CRResultObjectImpl(XiReference sourceRef, boolean direct, ILinkRole linkRole) {
		this.sourceRef = sourceRef;
		this.direct = direct;
		this.linkRole = linkRole;
	}

	/**
	 * constructor with target reference
	 * @param sourceRef {@link XiReference}
	 * @param targetRef {@link XiReference}
	 * @param direct whether the object is directly related to the root one
	 * @param linkRole {@link ILinkRole}
	 */
	public CRResultObjectImpl(XiReference sourceRef, XiReference targetRef, boolean direct, ILinkRole linkRole) {
		this(sourceRef, direct, linkRole);
		this.targetRef = targetRef;
	}

	/**
	 * constructor with target and root reference
	 * @param sourceRef {@link XiReference}
	 * @param targetRef {@link XiReference}
	 * @param rootRef {@link XiReference}
	 * @param direct whether the object is directly related to the root one
	 * @param linkRole {@link ILinkRole}
	 */
	public CRResultObjectImpl(XiReference sourceRef, XiReference targetRef, XiReference rootRef, boolean direct,
			ILinkRole linkRole) {
		this(sourceRef, targetRef, direct, linkRole);
		this.rootRef = rootRef;
	}

	/**
	 * Gets information about whether object is directly related to the root one or not.
	 * @return <code>true<code>/<code>false</code>
	 */
	public boolean isDirectReference() {
		return direct;
	}

	/**
	 * @return an XiReference object that is source of XiLink on related object.
	 */
	public XiReference getLink() {
		return sourceRef;
	}

	/**
	 *
	 * @param obj {@link CRResultObjectImpl}
	 * @return <code>true<code>/<code>false</code>
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof CRResultObject))
			return false;

		// An instance without a source link never equals anything, not even itself.
		if (sourceRef == null)
			return false;

		// Equality depends only on the source link, so results with the same link but different
		// target, root or role count as duplicates in sets and maps.
		return sourceRef.equals(((CRResultObject) obj).getLink());
	}

	/**
	 * hash code
	 */
	@Override
	public int hashCode() {
		// Throws NullPointerException when the source link is null; such instances cannot be put
		// in hash-based collections.
		return sourceRef.hashCode();
	}

	/**
	 * Is true if the link role is "_original"
	 * @return <code>true<code>/<code>false</code>
	 */
	public boolean isOriginal() {
		// Throws NullPointerException when the link role is null.
		return "_original".equals(linkRole.getRole());
	}

	/**
	 * The direct flag is the only relation field that can change after construction, and it takes
	 * no part in equals or hashCode.
	 */
	public void setIsDirect(boolean set) {
		this.direct = set;
	}

	/**
	 * @return {@link XiReference}
	 */
	public XiReference getTargetReference() {
		return targetRef;
	}

	/**
	 * @return {@link XiReference}
	 */
	public XiReference getRootObjectReference() {
		return rootRef;
	}

	@Override
	public String toString() {
		return ("SourceRef:" + (sourceRef != null ? sourceRef.toString() : "null")) + ", RootRef:"
				+ (rootRef != null ? rootRef.toString() : "null") + ", TargetRef:"
				+ (targetRef != null ? targetRef.toString() : "null") + ", direct:" + this.isDirectReference()
				+ ", linkRole:" + (linkRole != null ? linkRole.getRole() : "null");
	}

	/**
	 * @return {@link ILinkRole}
	 */
	public ILinkRole getLinkRole() {
		return linkRole;
	}

	/**
	 * @param set {@link Map}
	 */
	public void setUserData(Map set) {
		// The map is stored as passed, so the caller and this object share it.
		userData = set;
	}

	/**
	 * @return {@link Map}
	 */
	public Map getUserData() {
		return userData;
	}
}
