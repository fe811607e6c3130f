/*
 * Registers the key-mapping service and checks that it answers both the static string query and
 * queries built from representations. It also checks that with application id REPOSITORY only
 * known service classes are accepted. The application id is held per thread and is removed after
 * each test, so one test's setting does not carry over to the next.
 */
package com.sap.aii.mapping.key;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.sap.aii.mapping.lookup.LookupService;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class KeyMappingRegistrationTest {

	@AfterEach
	void clearApplication() {
		// Without this, the REPOSITORY id left behind by register() or set by the second test
		// would still be present in later tests on this thread.
		LookupService.Internal.applicationId.remove();
	}

	@Test
	void registeredServiceAnswersQueries() throws Exception {
		KeyMappingRegistration.register();
		// register() leaves the application id REPOSITORY on this thread
		KeyMappingService service = KeyMappingService.getInstance();
		// The registered instance is DummyKeyMapping itself, not a subclass of it.
		assertEquals(DummyKeyMapping.class, service.getClass());
		// The dummy wraps the source key, so A1 comes back as "Mapped value(A1)".
		assertEquals("Mapped value(A1)",
				KeyMappingService.queryS("SYS1", "urn:ns", "Material", "A1", "SYS2", "urn:ns", "Material"));
		IRepresentation target = service.newRepresentation("SYS2", "urn:ns", "Material");
		// A target representation created without a key reports "null_" until it is queried.
		assertEquals("null_", target.getKey());
		// query writes the mapped key into the target representation in place, so B7 becomes
		// "Mapped value(B7)".
		service.query(service.newRepresentation("SYS1", "urn:ns", "Material", "B7"), target);
		assertEquals("Mapped value(B7)", target.getKey());
	}

	@Test
	void repositoryAcceptsOnlyKnownServiceClasses() {
		LookupService.Internal.applicationId.set("REPOSITORY");
		// The anonymous subclass is a class of its own, so it counts as unknown even though it
		// extends DummyKeyMapping.
		KeyMappingService foreign = new DummyKeyMapping() { };
		assertThrows(IllegalArgumentException.class, () -> KeyMappingService.registerImplementation(foreign));
		// A null service is rejected with NullPointerException, not IllegalArgumentException.
		assertThrows(NullPointerException.class, () -> KeyMappingService.registerImplementation(null));
	}
}
