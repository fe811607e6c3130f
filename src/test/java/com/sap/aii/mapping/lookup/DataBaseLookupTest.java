/*
 * Registers an accessor factory whose accessor records the request payload and returns one fixed
 * row. A SQL statement is then run through a database accessor for a channel. The test checks that
 * the statement reaches the accessor inside an access element with its special characters escaped,
 * that the row comes back in the result, and that closing the database accessor also closes the
 * underlying accessor.
 */
package com.sap.aii.mapping.lookup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class DataBaseLookupTest {

	@AfterEach
	void unregister() {
		// Registering null removes the factory, so later tests again find none registered.
		LookupService.Internal.registerAccessorFactory(null);
	}

	@Test
	void statementIsSentEscapedAndRowsComeBack() throws Exception {
		final StringBuilder sent = new StringBuilder();
		// A one-element array lets the anonymous class record the close, because a captured local
		// variable cannot be reassigned.
		final boolean[] closed = { false };
		LookupService.Internal.registerAccessorFactory(channel -> new SystemAccessor.Internal() {
			public Object execute(Payload request, String name, String ns, String caller) {
				// try-with-resources closes the payload stream once it has been read.
				try (InputStream in = request.getContent()) {
					ByteArrayOutputStream b = new ByteArrayOutputStream();
					in.transferTo(b);
					sent.append(b.toString(StandardCharsets.UTF_8));
				} catch (java.io.IOException e) {
					throw new IllegalStateException(e);
				}
				Map<String, Object> row = Collections.<String, Object>singletonMap("NAME", "bolt");
				// The accessor's result is one row mapping NAME to "bolt", whatever the statement
				// was.
				return new DataBaseResult(Collections.singletonList(row));
			}
			public void close() {
				closed[0] = true;
			}
		});
		byte[] id = new byte[16];
		DataBaseAccessor accessor = LookupService.getDataBaseAccessor(ChannelHelper.createChannel(id));
		// The statement holds a <, quotes and an entity that is already escaped.
		DataBaseResult result = accessor.execute("SELECT NAME FROM T WHERE QTY < 5 AND NOTE = 'a &amp; b'");
		accessor.close();

		// < becomes &lt; and each ' becomes &apos;, while the existing &amp; stays as it is and is
		// not escaped a second time.
		assertTrue(sent.toString().contains(
				"<access>SELECT NAME FROM T WHERE QTY &lt; 5 AND NOTE = &apos;a &amp; b&apos;</access>"), sent.toString());
		Iterator rows = result.getRows();
		assertEquals("bolt", ((Map) rows.next()).get("NAME"));
		// The closed flag is set only if the accessor's close() ran, which shows that closing the
		// database accessor reached it.
		assertTrue(closed[0]);
	}
}
