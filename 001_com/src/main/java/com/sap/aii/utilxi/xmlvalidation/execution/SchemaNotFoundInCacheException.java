/*
 * Reports a schema missing from a cache with a localized message from the RB_validationException
 * keys. The message identifies the schema either by interface and root names with their
 * namespaces, or by GUIDs alone.
 */
package com.sap.aii.utilxi.xmlvalidation.execution;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.xmlvalidation.impl.XMLValidationException;
import com.sap.guid.IGUID;

public class SchemaNotFoundInCacheException extends XMLValidationException {

	private static final long serialVersionUID = 1789660106780867166L;

	public SchemaNotFoundInCacheException(String interfaceName, String interfaceNamespace, IGUID swcvGuid, String rootName, String rootNamespace) {
		// Only swcvGuid is turned into text here, so a null swcvGuid throws NullPointerException;
		// the other arguments go to BabelMessage as given.
		super(new BabelMessage(RB_validationException.MSG_SCHEMA_NOT_FOUND,
				interfaceName, interfaceNamespace, swcvGuid.toString(), rootName, rootNamespace).toString()
			);

	}

	public SchemaNotFoundInCacheException(IGUID interfaceGuid, IGUID swcvGuid, IGUID rootGuid) {
		super(new BabelMessage(RB_validationException.MSG_SCHEMA_NOT_FOUND_ID,
				interfaceGuid, swcvGuid.toString(), rootGuid).toString()
			);
	}
}
