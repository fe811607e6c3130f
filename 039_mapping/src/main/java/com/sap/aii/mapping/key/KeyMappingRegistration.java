package com.sap.aii.mapping.key;

import com.sap.aii.mapping.lookup.LookupService;

/**
 * The registration of the value mapping service.
 */
public class KeyMappingRegistration
{
	private KeyMappingRegistration() {
	}

	public static void register()
	{
		// The application id must be set first, because registerImplementation reads it to pick
		// the map entry and the allowed classes.
		LookupService.Internal.applicationId.set("REPOSITORY");
		KeyMappingService.registerImplementation(new DummyKeyMapping());
	}
}
