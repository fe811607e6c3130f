/*
 * Runs generated tf7 mapping programs through AMappingProgram.transform with in-memory input and
 * output. It checks the target XML, the test-mode trace, which thread reads the source, and the
 * exceptions raised for bad input. The run helpers wrap a source, a trace and an optional header
 * map in minimal helper, input and output objects that answer null for everything else. Most tests
 * map ORDER with OrderSummaryMapping, while ItemFunctionsMapping covers single functions. One test
 * installs a property and restores the empty property source in a finally block.
 */
package com.sap.aii.mappingtool.tf7;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.aii.mapping.api.AbstractHelper;
import com.sap.aii.mapping.api.AbstractTrace;
import com.sap.aii.mapping.api.InputAttachments;
import com.sap.aii.mapping.api.InputHeader;
import com.sap.aii.mapping.api.InputParameters;
import com.sap.aii.mapping.api.InputPayload;
import com.sap.aii.mapping.api.OutputAttachments;
import com.sap.aii.mapping.api.OutputHeader;
import com.sap.aii.mapping.api.OutputParameters;
import com.sap.aii.mapping.api.OutputPayload;
import com.sap.aii.mapping.api.TransformationInput;
import com.sap.aii.mapping.api.TransformationOutput;
import com.sap.aii.mappingtool.tfapi.TestModeMappingTrace;
import com.sap.aii.mappingtool.tfapi.TfConstants;
import com.sap.aii.utilxi.misc.api.MessageList;
import com.sap.aii.utilxi.prop.api.PropertySourceFactory;
import com.sap.aii.utilxi.prop.impl.BasicPropertySource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.xml.sax.EntityResolver;

class MessageMappingRunTest {

	/**
	 * One customer in lower case with surrounding blanks, a date, and two items whose quantities
	 * lie on either side of five.
	 */
	static final String ORDER = "<Order><Customer>  acme corp </Customer><Date>2026-12-01</Date>"
			+ "<Item><Name>bolt</Name><Qty>4</Qty><Price>2.5</Price></Item>"
			+ "<Item><Name>nut</Name><Qty>10</Qty><Price>0.2</Price></Item></Order>";

	/** The mapping runtime reads its settings from the properties; none are set here. */
	@BeforeAll
	static void emptyProperties() {
		PropertySourceFactory.setPropertySource(new BasicPropertySource(new java.util.Properties(), "aii"));
	}

	static String run(AMappingProgram program, String source, final AbstractTrace trace, final Map header)
			throws Exception {
		// Encodes the string as UTF-8 and hands it to the stream form.
		return run(program, new ByteArrayInputStream(source.getBytes(StandardCharsets.UTF_8)), trace, header);
	}

	static String run(AMappingProgram program, final InputStream in, final AbstractTrace trace, final Map header)
			throws Exception {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Only the trace is supplied; resource lookup and the entity resolver answer null.
		program.setHelper(new AbstractHelper() {
			public AbstractTrace getTrace() { return trace; }
			public InputStream getResourceAsStream(String name) { return null; }
			public EntityResolver getEntityResolver() { return null; }
		});
		program.transform(new TransformationInput() {
			public InputHeader getInputHeader() {
				// A null map gives a null input header; otherwise the map's entries are served
				// through it, which is how SINGLE_THREAD reaches the program.
				return header == null ? null : new InputHeader() {
					public Object get(String name) { return header.get(name); }
					public Map getAll() { return header; }
				};
			}
			public InputParameters getInputParameters() { return null; }
			public InputAttachments getInputAttachments() { return null; }
			public InputPayload getInputPayload() {
				return new InputPayload() {
					public InputStream getInputStream() { return in; }
				};
			}
		}, new TransformationOutput() {
			public OutputHeader getOutputHeader() { return null; }
			public OutputParameters getOutputParameters() { return null; }
			public OutputAttachments getOutputAttachments() { return null; }
			public void copyInputAttachments() { }
			public OutputPayload getOutputPayload() {
				return new OutputPayload() {
					public OutputStream getOutputStream() { return out; }
				};
			}
		});
		// Read after transform returns, and decoded as UTF-8.
		return out.toString("UTF-8");
	}

	private static AbstractTrace quietTrace() {
		return new TestModeMappingTrace(new MessageList(), TfConstants.TRACE_NO_LOGS);
	}

	@Test
	void generatedProgramMapsSourceToTarget() throws Exception {
		String target = run(new OrderSummaryMapping(), ORDER, quietTrace(), null);
		// The customer appears trimmed and upper-cased in the target.
		assertTrue(target.contains("<Summary><Customer>ACME CORP</Customer>"), target);
		assertTrue(target.contains("<Line pos=\"1\"><Name>BOLT</Name>"), target);
		assertTrue(target.contains("<Line pos=\"2\"><Name>NUT</Name>"), target);
		// Trailing whitespace after the root end tag is tolerated.
		assertTrue(target.endsWith("</Summary>") || target.trim().endsWith("</Summary>"), target);
	}

	@Test
	void standardFunctionsComputeTheirResults() throws Exception {
		String target = run(new OrderSummaryMapping(), ORDER, quietTrace(), null);
		// arithmetic and condition per item
		assertTrue(target.contains("<Amount>10</Amount><Size>small</Size>"), target);
		assertTrue(target.contains("<Amount>2</Amount><Size>large</Size>"), target);
		// queue functions
		assertTrue(target.contains("<Count>2</Count>"), target);
		// Total adds the two amounts, 10 + 2 = 12, and Sorted puts nut before bolt, descending by
		// name.
		assertTrue(target.contains("<Total>12</Total>"), target);
		assertTrue(target.contains("<Sorted>nut</Sorted><Sorted>bolt</Sorted>"), target);
		// context function
		assertTrue(target.contains("<Names>bolt</Names><Names>nut</Names>"), target);
		// boolean and date functions
		assertTrue(target.contains("<AfterNewYear>true</AfterNewYear>"), target);
		// The source date appears in day, month, year order, separated by dots.
		assertTrue(target.contains("<Day>01.12.2026</Day>"), target);
	}

	@Test
	void testModeTraceRecordsWhatTheMappingDid() throws Exception {
		MessageList messages = new MessageList();
		run(new OrderSummaryMapping(), ORDER, new TestModeMappingTrace(messages, TfConstants.TRACE_DEBUG), null);
		String log = messages.toString();
		assertTrue(log.contains("Start tag [Summary]"), log);
		assertTrue(log.contains("Add attribute: [pos]=[2]"), log);
		assertTrue(log.contains("Put value [ACME CORP]"), log);
		assertTrue(log.contains("Document end"), log);
	}

	/** the source document, which notes the threads that read it */
	static class Source extends ByteArrayInputStream {
		/**
		 * A concurrent set, because reads may come from the parser's own thread while the test
		 * thread inspects the set.
		 */
		final java.util.Set<Thread> readers = java.util.concurrent.ConcurrentHashMap.newKeySet();

		Source() {
			super(ORDER.getBytes(StandardCharsets.UTF_8));
		}

		/**
		 * Both read forms record the calling thread before delegating.
		 */
		public synchronized int read() {
			readers.add(Thread.currentThread());
			return super.read();
		}

		public synchronized int read(byte[] b, int off, int len) {
			readers.add(Thread.currentThread());
			return super.read(b, off, len);
		}
	}

	@Test
	void singleThreadModeParsesTheSourceInTheCallersThread() throws Exception {
		Source threaded = new Source();
		run(new OrderSummaryMapping(), threaded, quietTrace(), null);
		// Without a header, the source is read by threads other than the test's own.
		assertFalse(threaded.readers.contains(Thread.currentThread()), "by default the parser has a thread of its own");

		Source single = new Source();
		String target = run(new OrderSummaryMapping(), single, quietTrace(),
				java.util.Collections.singletonMap(Transformer.SINGLE_THREAD, "true"));
		// Equality with a one-element set proves that the test thread alone read the source, and
		// the output is still complete.
		assertEquals(java.util.Collections.singleton(Thread.currentThread()), single.readers);
		assertTrue(target.contains("<Summary><Customer>ACME CORP</Customer>") && target.contains("<Total>12</Total>"), target);
	}

	@Test
	void missingRequiredElementFailsTheMapping() {
		// Dropping the only Customer must fail, with its target path named.
		String noCustomer = ORDER.replace("<Customer>  acme corp </Customer>", "");
		IllegalInstanceException e = assertThrows(IllegalInstanceException.class,
				() -> run(new OrderSummaryMapping(), noCustomer, quietTrace(), null));
		assertTrue(e.getMessage().contains("/Summary/Customer"), e.getMessage());
	}

	@Test
	void missingElementInANestedStructureNamesItsPathFromTheRoot() {
		// Only the second item loses its Name, so the path carries the Line index [2], counted
		// from 1.
		String noSecondName = ORDER.replace("<Name>nut</Name>", "");
		IllegalInstanceException e = assertThrows(IllegalInstanceException.class,
				() -> run(new OrderSummaryMapping(), noSecondName, quietTrace(), null));
		assertTrue(e.getMessage().contains("/Summary/Line[2]/Name"), e.getMessage());
	}

	@Test
	void nonNumericQuantityFailsTheMapping() {
		// A non-numeric quantity reaches the arithmetic and fails with the cast message.
		String badQty = ORDER.replace("<Qty>4</Qty>", "<Qty>four</Qty>");
		MessageMappingException e = assertThrows(MessageMappingException.class,
				() -> run(new OrderSummaryMapping(), badQty, quietTrace(), null));
		assertTrue(e.getMessage().contains("Cannot cast four to a number"), e.getMessage());
	}

	@Test
	void ifWithoutElseSkipsALongRunOfFalseConditions() throws Exception {
		StringBuilder order = new StringBuilder("<Order>");
		// 100000 items with quantity 1 fail the greater-than-5 test; only the last, with 9,
		// passes, so Big must hold LAST alone.
		for (int i = 0; i < 100000; i++) {
			order.append("<Item><Name>n").append(i).append("</Name><Qty>1</Qty></Item>");
		}
		order.append("<Item><Name>last</Name><Qty>9</Qty></Item></Order>");
		String target = run(new ItemFunctionsMapping("Big"), order.toString(), quietTrace(), null);
		assertTrue(target.contains("<Result><Big>LAST</Big></Result>"), target);
	}

	@Test
	void retainSuppressPropertyKeepsRealValuesOfPlainerAndCollapseContexts() throws Exception {
		java.util.Properties props = new java.util.Properties();
		// The key carries the aii prefix of the property source. sync is called after each change
		// of source, here and in finally, so that the setting is picked up and later tests run
		// without it.
		props.setProperty("aii.com.sap.aii.mapping.flib7.retainSuppress", "true");
		PropertySourceFactory.setPropertySource(new BasicPropertySource(props, "aii"));
		com.sap.aii.utilxi.prop.api.AIIProperties.getInstance().sync();
		try {
			String target = run(new ItemFunctionsMapping("Flat", "All"), ORDER, quietTrace(), null);
			// With the property set, both functions give the two names in source order.
			assertTrue(target.contains("<Flat>bolt</Flat><Flat>nut</Flat>"), target);
			assertTrue(target.contains("<All>bolt</All><All>nut</All>"), target);
		} finally {
			emptyProperties();
			com.sap.aii.utilxi.prop.api.AIIProperties.getInstance().sync();
		}
	}

	@Test
	void averageOfAnEmptyContextGivesNoValue() throws Exception {
		String target = run(new ItemFunctionsMapping("Avg"), ORDER, quietTrace(), null);
		// ORDER has no Discount, so Result gets no Avg; an empty Result and a self-closed Result
		// both pass.
		assertTrue(target.contains("<Result></Result>") || target.contains("<Result/>"), target);
	}

	@Test
	void functionWithSeveralArgumentsGetsEveryContextOfTheLongerOne() throws Exception {
		String target = run(new ItemFunctionsMapping("Line"), ORDER, quietTrace(), null);
		// Name has two Item contexts and Customer has one; every Name context still gets a Line
		// with one Pair.
		assertTrue(target.contains("<Line><Pair>bolt1</Pair></Line><Line><Pair>nut0</Pair></Line>"), target);
	}

	@Test
	void existsGivesOneAnswerForAContextOfSeveralValues() throws Exception {
		String target = run(new ItemFunctionsMapping("Has"), ORDER, quietTrace(), null);
		// Both names lie in one context, so Exists answers once.
		assertTrue(target.contains("<Result><Has>true</Has></Result>"), target);
	}
}
