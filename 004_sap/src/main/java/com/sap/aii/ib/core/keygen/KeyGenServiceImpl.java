/*
 * Chooses a key generator per XiTypeId through a ServiceBase. Generators are registered per type,
 * with InternalKeyGenServiceImplDefault passed in as the default.
 */
package com.sap.aii.ib.core.keygen;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.service.ServiceBase;

import java.util.Map;
import java.util.Set;

public class KeyGenServiceImpl implements KeyGenService {
	
	protected ServiceBase base = ServiceBase.createServiceBase
	("KeyGenService",
		InternalKeyGenService.class,
		new InternalKeyGenServiceImplDefault());

	public KeyGenServiceImpl() {
	}

	public void registerServiceImpl(XiTypeId typeId, InternalKeyGenService impl) {
		base.registerServiceImpl(typeId, impl);
	}

	public Map generateFieldValues(XiTypeId type, Set fieldNames)
			throws KeyGenException {
		
		InternalKeyGenService keyGen =
			(InternalKeyGenService)base.getServiceImpl(type);
		// The map comes straight from the chosen generator. With the default one, every requested
		// field maps to an empty string, so {"name"} gives {name=""}.
		return keyGen.generateKeyValues(fieldNames);
	}

	public boolean hasKeyGenerator(XiTypeId typeId) {
		return base.existsServiceImpl(typeId, false);
	}

}
