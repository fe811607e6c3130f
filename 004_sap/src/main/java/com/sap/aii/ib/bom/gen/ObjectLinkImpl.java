/*
 * Mutable holder for one ObjectLink. The target key is read from the stored target reference, and
 * the resolve mode starts as ABSOLUTE until setResolveMode changes it.
 */
package com.sap.aii.ib.bom.gen;

/**
 * This class implements the ObjectLink interface. The data is stored in the
 * separate fields.
 */
public class ObjectLinkImpl implements ObjectLink {
	
	private static final long serialVersionUID = 42L;

	private XiReference source;

	private ILinkRole role;

	private XiReference target;

	private ResolveMode resolveMode;

	public ObjectLinkImpl(XiReference source, ILinkRole role,
			XiReference target) {
		this.source = source;
		this.role = role;
		setRawTarget(target);
		this.resolveMode = ResolveMode.ABSOLUTE; // default
	}

	public XiReference getSource() {
		return this.source;
	}

	/**
	 * Needs a target to be set, because the key is taken from the target reference.
	 */
	public XiKey getTargetKey() {
		return target.getKey();
	}
	
	public ILinkRole getRole() {
		return this.role;
	}

	/**
	 * Stores the target only and leaves the resolve mode as it is. ObjectLinkServiceProvider's
	 * setLinkTarget calls this and then sets the mode from the internal service.
	 */
	public void setRawTarget(XiReference target) {
		this.target = target;
	}

	public XiReference getRawTarget() {
		return this.target;
	}

	public ResolveMode getResolveMode() {
		return this.resolveMode;
	}

	public void setResolveMode(ResolveMode mode) {
		this.resolveMode = mode;
	}

	public String toString() {
		return getSource() + " --[" + getRole() + "]--> "
				+ getResolveMode() + "/" + getRawTarget();

	}
	
}
