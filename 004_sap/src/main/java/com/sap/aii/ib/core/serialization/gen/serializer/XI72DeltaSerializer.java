/*
 * Abstract serializer that inherits all behavior from XI71Serializer and declares only a
 * class-named logger.
 */
package com.sap.aii.ib.core.serialization.gen.serializer;

import com.sap.aii.utilxi.log.api.Logger;

public abstract class XI72DeltaSerializer extends XI71Serializer {

	//logger
    private static final Logger logger = Logger
            .getLogger(XI72DeltaSerializer.class.getName().toString());
}
