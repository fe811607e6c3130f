package com.sap.aii.ib.bom.mapping;

import com.sap.aii.ib.bom.gen.InternalTypeStaticMethodsService;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiTypeId;

/**
 * Type service that creates {@link Mapping} instances.
 */
public class MappingInternalTypeStaticMethodsService implements InternalTypeStaticMethodsService {
	
	
	/**
	 * @return the type id for this Service
	 */
	public XiTypeId getTypeId() {
		// This service is registered for the MAPPING type id. newInstance must return an object of
		// the matching class.
		return XiTypeId.MAPPING;
	}
	
	/**
	 * creates an Mapping
	 *  
	 * @param key - the XiKey
	 * @return a Mapping using the given key.
	 */
	public XiObject newInstance(XiKey key) {
		// Each call returns a new Mapping with default settings and no links.
		return new Mapping(key);
	}

}
