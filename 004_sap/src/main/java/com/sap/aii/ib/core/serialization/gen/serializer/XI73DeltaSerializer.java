/*
 * Abstract serializer inheriting everything from XI72DeltaSerializer, declaring only its own
 * class-named logger.
 */
package com.sap.aii.ib.core.serialization.gen.serializer;

import com.sap.aii.utilxi.log.api.Logger;

public abstract class XI73DeltaSerializer extends XI72DeltaSerializer {

	//logger
	private static final Logger logger = Logger.getLogger(XI73DeltaSerializer.class.getName().toString());
}
