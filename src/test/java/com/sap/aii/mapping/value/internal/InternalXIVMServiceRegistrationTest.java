/*
 * Registers a value-mapping service that turns the country code DE into Germany. It checks single
 * mappings through the static XIVMService entry point and batch mappings through an array of
 * requests. It also checks that with application id RUNTIME a service class defined in the test is
 * rejected.
 */
package com.sap.aii.mapping.value.internal;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.sap.aii.mapping.lookup.LookupService;
import com.sap.aii.mapping.value.api.IFIdentifier;
import com.sap.aii.mapping.value.api.IFResponse;
import com.sap.aii.mapping.value.api.XIVMService;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class InternalXIVMServiceRegistrationTest {

	/** A service that maps country codes to names. */
	static class CountryService extends InternalXIVMService {
		public String executeMapping(IFIdentifier source, IFIdentifier target, String value) {
			// Any value other than DE maps to "unknown".
			return "DE".equals(value) ? "Germany" : "unknown";
		}
	}

	@AfterEach
	void clearApplication() {
		// The application id is set per thread; it is removed so that RUNTIME from the second test
		// never reaches the other test.
		LookupService.Internal.applicationId.remove();
	}

	@Test
	void registeredServiceAnswersQueries() throws Exception {
		CountryService service = new CountryService();
		// No application id is set in this test, so the test-local class is accepted here.
		InternalXIVMService.registerImplementation(service);
		assertSame(service, InternalXIVMService.getService());
		IFIdentifier src = service.newIdentifier("http://ctx", "Sender", "ISO");
		IFIdentifier dst = service.newIdentifier("http://ctx", "Receiver", "Name");
		// The static call reaches the registered service, so DE maps to "Germany".
		assertEquals("Germany", XIVMService.executeMapping(src, dst, "DE"));

		IFResponse[] answers = service.executeMapping(new com.sap.aii.mapping.value.api.IFRequest[] {
				service.newRequest(src, dst, "A"), service.newRequest(src, dst, "B") });
		assertEquals(2, answers.length);
		// The batch answer for B is "mapped value of B", not "unknown", so batch requests do not
		// go through the executeMapping override.
		assertArrayEquals(new String[] { "mapped value of B" }, answers[1].getTargetValues());
		// Each response carries the very target identifier of its request.
		assertSame(dst, answers[0].getTargetIdentifier());
	}

	@Test
	void runtimeAcceptsOnlyKnownServiceClasses() {
		LookupService.Internal.applicationId.set("RUNTIME");
		assertThrows(IllegalArgumentException.class,
				() -> InternalXIVMService.registerImplementation(new CountryService()));
	}
}
