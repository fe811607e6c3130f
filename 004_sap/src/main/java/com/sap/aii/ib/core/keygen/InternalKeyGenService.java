package com.sap.aii.ib.core.keygen;

import com.sap.aii.ib.core.service.InternalService;

import java.util.Map;
import java.util.Set;

/**
 * Per-type generator that KeyGenServiceImpl picks through ServiceBase; a type without its own
 * registered generator falls back to InternalKeyGenServiceImplDefault.
 */
public interface InternalKeyGenService extends InternalService {
	
	/**
	* Generates a set of key field values for a BO.
	* @param fieldNames names of the key fields that should be assigned a value
	* @return the key field values as a mapping field name (String) to value (Object)
	* @throws KeyGenException if the generator cannot create these values
	*/
	public Map generateKeyValues(Set fieldNames) throws KeyGenException;

}
