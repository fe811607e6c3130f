package com.sap.aii.ib.core.keygen;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class InternalKeyGenServiceImplDefault implements InternalKeyGenService {
	
	/** Creates a HashMap with "" values for all given field names. */
	public Map generateKeyValues(Set fieldNames) throws KeyGenException {
		Map result = new HashMap();
		Iterator it = fieldNames.iterator();
		while (it.hasNext()) {
			result.put(it.next(), "");
		}
		return result;
	}

}
