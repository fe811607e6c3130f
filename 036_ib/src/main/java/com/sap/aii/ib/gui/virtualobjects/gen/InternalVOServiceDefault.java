package com.sap.aii.ib.gui.virtualobjects.gen;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.VirtualObject;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.query.QueryCondition;
import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.utilxi.misc.api.BaseException;

/**
 * This Default implementation of the InternalVOService should be used as a
 * Wrapper when only one Virtual Object instance shall be returned by a query.
 * If the correct instance is fully valid and immutable a default instance for a
 * Type id will fit.
 * 
 * For Instances that represent a set of objects or where there is need
 * to calculate some properties this implementation is not sufficient and should
 * be replaced with an optimal Implementation
 * 
 */
public class InternalVOServiceDefault implements InternalVirtualObjectService {
	/**
	 * TypeId supported by this instance
	 */
	public final XiTypeId myTypeId;

	/**
	 * Instance returned by query and resolve
	 */
	public final Link myLink;

	/**
	 * Constructor
	 * 
	 * @param typeId
	 *            OID of the type this shall be the virtual object for
	 * @param singletonLink
	 *            the link to thevirtual object to be returned by query and
	 *            resolve. No check is made, but the same constraints as of the
	 *            Type and singletonLink apply here.
	 */
	public InternalVOServiceDefault(final XiTypeId typeId, final Link singletonLink) {
		myTypeId = typeId;
		myLink = singletonLink;
	}

	@Override
	public XiTypeId getSupportedType() {
		return myTypeId;
	}

	@Override
	public Link[] query(final QueryContext ctx, final QueryCondition qc) throws BaseException {
		// The query context and condition are ignored, so every call returns exactly one element,
		// the configured link, even when that link is null.
		return new Link[] { myLink };
	}

	@Override
	public VirtualObject resolve(final Link link) throws BaseException {
		// Resolving never consults myLink or myTypeId; any link that is itself a VirtualObject is
		// returned as is, whatever its type.
		if (link instanceof VirtualObject) {
			return (VirtualObject) link;
		}
		// A plain link that is not a VirtualObject yields null rather than an exception.
		return null;
	}
}
