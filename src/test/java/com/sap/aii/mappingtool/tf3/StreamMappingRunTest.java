/*
 * Runs OrderLinesStreamMapping, and anonymous subclasses that add target nodes, as a
 * StreamTransformation over a small order document, and checks the XML text written out. execute
 * sets the parameter map, feeds the source as UTF-8 bytes and decodes the output as UTF-8. Every
 * run that is meant to succeed carries a MappingTrace entry in its parameters. A map without one
 * is refused with a NullPointerException.
 */
package com.sap.aii.mappingtool.tf3;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.aii.mapping.api.StreamTransformation;
import com.sap.aii.mappingtool.tf3.rt.AStructureNode;
import com.sap.aii.mappingtool.tf3.rt.NodeArgWrapper;
import com.sap.aii.mappingtool.tfapi.TestModeMappingTrace;
import com.sap.aii.mappingtool.tfapi.TfConstants;
import com.sap.aii.utilxi.misc.api.MessageList;
import com.sap.aii.utilxi.prop.api.PropertySourceFactory;
import com.sap.aii.utilxi.prop.impl.BasicPropertySource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class StreamMappingRunTest {

	@BeforeAll
	static void emptyProperties() {
		PropertySourceFactory.setPropertySource(new BasicPropertySource(new Properties(), "aii"));
	}

	private static String execute(StreamTransformation mapping, Map params, String source) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The map, with its MappingTrace entry, must be in place before execute runs.
		mapping.setParameter(params);
		mapping.execute(new ByteArrayInputStream(source.getBytes(StandardCharsets.UTF_8)), out);
		return out.toString("UTF-8");
	}

	@Test
	void olderProgramMapsThroughStreamTransformation() throws Exception {
		MessageList messages = new MessageList();
		Map params = new HashMap();
		// At the debug level the trace writes messages into this list, and the last assertion
		// requires it to be non-empty.
		params.put("MappingTrace", new TestModeMappingTrace(messages, TfConstants.TRACE_DEBUG));
		String target = execute(new OrderLinesStreamMapping(), params,
				"<Order><Item><Name>bolt</Name><Qty>4</Qty><Price>2.5</Price></Item>"
						+ "<Item><Name>nut</Name><Qty>10</Qty><Price>0.2</Price></Item></Order>");
		// Each line's amount is quantity times price, and its name is upper-cased: bolt gives 4 ×
		// 2.5 = 10, nut gives 10 × 0.2 = 2.
		assertTrue(target.contains("<Lines><Line><Name>BOLT</Name><Amount>10</Amount></Line>"
				+ "<Line><Name>NUT</Name><Amount>2</Amount></Line></Lines>"), target);
		assertTrue(messages.size() > 0);
	}

	private static Map trace() {
		Map params = new HashMap();
		// A trace at the no-logs level, for runs whose messages are not checked.
		params.put("MappingTrace", new TestModeMappingTrace(new MessageList(), TfConstants.TRACE_NO_LOGS));
		return params;
	}

	private static final String TWO_ITEMS = "<Order><Item><Name>bolt</Name><Qty>4</Qty><Price>2.5</Price></Item>"
			+ "<Item><Name>nut</Name><Qty>10</Qty><Price>0.2</Price></Item></Order>";

	@Test
	void existsGivesOneAnswerForAContextOfSeveralValues() throws Exception {
		String target = execute(new OrderLinesStreamMapping() {
			public void registerNeededValues() {
				super.registerNeededValues();
				// Request 5 reads Name with /Order as its context, so both item names arrive in
				// one context; the wrapper below reads this id.
				storage.registerRequest(5, "/Order/Item/Name", "/Order", "");
			}

			protected void __CreateStructures() {
				super.__CreateStructures();
				com.sap.aii.mappingtool.flib3.Exists has = new com.sap.aii.mappingtool.flib3.Exists();
				has.setArgument(0, new NodeArgWrapper(5, storage));
				// Has is added under the root, so it follows the last Line inside Lines, with one
				// true for the two names.
				root.addChildElement(AStructureNode.createNode(1, "Has", has, 0, Integer.MAX_VALUE, null, 0));
			}
		}, trace(), TWO_ITEMS);
		assertTrue(target.contains("</Line><Has>true</Has></Lines>"), target);
	}

	@Test
	void queueDumpHoldsTheValuesOfARegisteredIterator() throws Exception {
		String target = execute(new OrderLinesStreamMapping() {
			protected void __CreateStructures() {
				super.__CreateStructures();
				// The iterator over request 2 is registered for the queue dump under the label
				// names.
				addIteratorToDump(new NodeArgWrapper(2, storage), "names");
			}
		}, trace(), TWO_ITEMS);
		assertTrue(target.contains(">bolt<") && target.contains(">nut<"), target);
	}

	@Test
	void programWithoutTraceIsRefused() {
		// An empty parameter map, so there is no MappingTrace entry at all.
		NullPointerException e = assertThrows(NullPointerException.class, () -> execute(new OrderLinesStreamMapping(),
				new HashMap(), "<Order><Item><Name>bolt</Name><Qty>1</Qty><Price>1</Price></Item></Order>"));
		assertTrue(e.getMessage().startsWith("MAPPING_TRACE is null"), e.getMessage());
	}
}
