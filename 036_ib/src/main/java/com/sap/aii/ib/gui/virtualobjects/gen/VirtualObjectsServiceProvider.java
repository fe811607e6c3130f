package com.sap.aii.ib.gui.virtualobjects.gen;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.VirtualObject;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.query.QueryCondition;
import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.ib.core.service.ServiceBase;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;

/**
 * This is the instance of the Service used to retrieve any info regarding a
 * virtual object.
 * 
 */
public class VirtualObjectsServiceProvider implements VirtualObjectsService {
	/**
	 * The one accessor for the service
	 */
	static final VirtualObjectsServiceProvider myInstance = new VirtualObjectsServiceProvider();

	/**
	 * The service name
	 */
	static final String SERVICE_NAME = "VIRTUALOBJECTSERVICE";

	/**
	 * Resource bundle name and path
	 */
	private static final String RB = "com.sap.aii.ib.gui.virtualobjects.gen.rb_virtualobjects.";

	/**
	 * The component that will be responsible for delivering service
	 * implementations
	 */
	final ServiceBase myServiceBase;

	/**
	 * Static method to register an implementation for the Iternal service
	 * 
	 * @param voService
	 *            instance to be registered
	 */
	public static void registerService(InternalVirtualObjectService voService) {
		XiTypeId xtype = voService.getSupportedType();
		// A service reporting no supported type is silently not registered, so it can never be
		// reached through getLinks or readObject.
		if (xtype != null) {
			// Registration is keyed by the supported type alone; a second service for the same
			// type is handed to the service base under the same key.
			myInstance.myServiceBase.registerServiceImpl(xtype, voService);
		}
	}

	/**
	 * Method to get the service instance. Use this method to access the service
	 * from other layers.
	 * 
	 * @return the virtual object service
	 */
	public static VirtualObjectsService getService() {
		return myInstance;
	}

	/**
	 * Private constructor to prevent instantiation
	 */
	private VirtualObjectsServiceProvider() {
		// Runs once, when the static singleton is created, so every registration shares this one
		// service base.
		myServiceBase = ServiceBase.createServiceBase(SERVICE_NAME, null, null);
	}

	/**
	 * @param typeId
	 *            the supported Type Id
	 * @return the actual instance providing the service
	 */
	private InternalVirtualObjectService getVirtualObjectService(XiTypeId typeId) {
		// The cast assumes only registerService puts implementations into this service base.
		return (InternalVirtualObjectService) myServiceBase.getServiceImpl(typeId);
	}

	/**
	 * @see com.sap.aii.ib.gui.virtualobjects.gen.VirtualObjectsService#getLinks(com.sap.aii.ib.bom.gen.XiTypeId, com.sap.aii.ib.core.query.QueryContext, com.sap.aii.ib.core.query.QueryCondition)
	 */
	public Link[] getLinks(XiTypeId typeId, QueryContext ctx, QueryCondition qc) throws BaseException {
		// A null type is rejected before lookup, with its own message instead of the not-found
		// one.
		if (typeId == null) {
			throw (new BaseException(new BabelMessage(RB + "NO_TYPE_SPECIFIED", new Object[0])));
		}

		InternalVirtualObjectService voservice = getVirtualObjectService(typeId);
		if (voservice != null) {
			return voservice.query(ctx, qc);
		}
		// An unregistered type is reported as an exception; an empty array is never returned here.
		throw (new BaseException(new BabelMessage(RB + "NO_SERVICE_FOUND", new Object[] { typeId.toString() })));
	}

	/**
	 * @see com.sap.aii.ib.gui.virtualobjects.gen.VirtualObjectsService#readObject(com.sap.aii.ib.bom.gen.Link)
	 */
	public VirtualObject readObject(Link link) throws BaseException {
		if (link == null) {
			throw (new BaseException(new BabelMessage(RB + "NO_LINK_SPECIFIED", new Object[0])));
		}

		// The link's type id selects the service; if it is null, the lookup and the error message
		// below rely on how the service base and toString treat null.
		InternalVirtualObjectService voservice = getVirtualObjectService(link.getTypeId());
		if (voservice != null) {
			// Whatever the service returns, including null, is passed straight back to the caller.
			return voservice.resolve(link);
		}
		throw (new BaseException(new BabelMessage(RB + "NO_SERVICE_FOUND", new Object[] { link.getTypeId().toString() })));
	}
}
