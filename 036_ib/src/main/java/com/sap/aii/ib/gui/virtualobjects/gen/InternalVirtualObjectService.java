package com.sap.aii.ib.gui.virtualobjects.gen;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.VirtualObject;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.query.QueryCondition;
import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.ib.core.service.InternalService;
import com.sap.aii.utilxi.misc.api.BaseException;

/**
 * This service provides a method to get a list of types supported by this
 * instance, to query links and to resolve links.
 * 
 * In general it is not forbidden to implement this Service also for types that
 * are also handled directly by he declared InternalServices, but normally the
 * service implemented by the InternalService is already registered under that
 * type.
 */
public interface InternalVirtualObjectService extends InternalService {
	/**
	 * Returns the Object Id of the Type supported by this Virtual Object
	 * Service, i.e. query and resolve calls can only be made for Links with
	 * this OID.
	 * 
	 * @return the typeId
	 */
	XiTypeId getSupportedType();

	/**
	 * Query links to Virtual Objects given the specified Qery components
	 * 
	 * This service is responsible for handling the complete Query.
	 * 
	 * @param ctx
	 *            QueryContext containing basic definitions for the search
	 * @param qc
	 *            The query condition with additional information for the search
	 * @return links matching the query requirements
	 * @throws BaseException
	 *             if query failed
	 */
	Link[] query(final QueryContext ctx, final QueryCondition qc) throws BaseException;

	/**
	 * Resolves a given link to a Virtual Object.
	 * 
	 * @param link
	 *            link to be resolved
	 * @return virtual object represented by the specified link, if objects
	 *         represents the specified type, null otherwise
	 * @throws BaseException
	 *             if resolution failed
	 */
	VirtualObject resolve(Link link) throws BaseException;
}
