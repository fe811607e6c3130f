package com.sap.aii.ib.core.keygen;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.service.Service;

import java.util.Map;
import java.util.Set;

public interface KeyGenService extends Service {
	
	/** Returns whether there is a specific key generator for this type. */
	public boolean hasKeyGenerator(XiTypeId typeId);

	/**
	 * Creates new values for the key fields.
	 * <p><b>It is the caller's responsibility to assign these values to the document</b>.
	 * 
	 * @param typeId XiTypeId of the document for which the values are generated. 
	 * @param fieldNames the names of the fields that need a value
	 * @return a Map field name (String) -> the generated value (Object)
	 * @throws KeyGenException if the values cannot be generated
	 */
	public Map generateFieldValues (XiTypeId typeId, Set fieldNames) throws KeyGenException;

}
