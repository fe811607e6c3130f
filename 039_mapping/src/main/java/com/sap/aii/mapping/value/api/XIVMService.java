package com.sap.aii.mapping.value.api;

import com.sap.aii.mapping.value.internal.InternalXIVMService;

/**
 * The value mapping service for mapping programs. It hands every question to the service
 * registered for the calling application (see {@link InternalXIVMService#getService()}).
 */
public final class XIVMService {

	private XIVMService() {
	}

	/**
	 * Returns the target value that belongs to {@code sourceValue}.
	 */
	public static String executeMapping(IFIdentifier sourceIdentifier, IFIdentifier targetIdentifier,
			String sourceValue) throws ValueMappingException {
		// Arguments, result and exceptions pass through unchanged; the service is looked up anew
		// on every call.
		return InternalXIVMService.getService().executeMapping(sourceIdentifier, targetIdentifier, sourceValue);
	}
}
