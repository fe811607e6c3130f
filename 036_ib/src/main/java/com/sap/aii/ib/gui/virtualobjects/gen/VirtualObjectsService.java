package com.sap.aii.ib.gui.virtualobjects.gen;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.VirtualObject;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.query.QueryCondition;
import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.ib.core.service.Service;
import com.sap.aii.utilxi.misc.api.BaseException;

/**
 * This Service allows to browse and resolwe links independently on the specific Service they belong to.
 * It can not be statically inferred if the requested Type will have an extended browse servive.
 * However the defined method are meant for possible implementations that can handle Types that are registered.
 * All types that are handled by a Iternal service are implicitely considered as supported Types
 * for browsing via this provider.
 */
public interface VirtualObjectsService extends Service {

	/**
	 * Retrieve all links to virtual objects of the specified type with the specified conditions.
	 * If for the specified type no special handling exist, no object will be returned.
	 * The completeness of the returnedQuery depends on the specific Service implementation.
	 * If the specified type is not known or not supported, and exception is thrwon, indicating this condition.
	 * 
	 * @param typeId type of virtual objects to be retrieved
	 * @param ctx query context to be applied
	 * @param qc query condition to be applied
	 * @return links to VO's in the system
	 * @throws BaseException if query failed
	 */
	Link[] getLinks(XiTypeId typeId, QueryContext ctx, QueryCondition qc) throws BaseException;
	
	/**
	 * Resolve a given link to a Virtual Object
	 * If the specified Link represent a valid link to an object in the backend it will be returned
	 * if not or the type represented by the link is not supported, an exceptionwill be thrown
	 *  
	 * @param link undetermined link to a Virtual Object
	 * @return representation of the link in a Virtual Object Realm
	 * @throws BaseException if resolution failed
	 */
	VirtualObject readObject(Link link) throws BaseException;
}
