/*
 * Runs XQueryMappingDemo three ways: through transform with in-memory payload streams, through
 * main with System.out captured, and through runXQueryMapping with a malformed document. The
 * helper adapters fill in only the payload; headers, parameters and attachments are null, so the
 * mapping must not need them. Results are checked by substring, so anything outside the searched
 * fragments may change freely.
 */
package com.beltenia.pi.xquery;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.aii.mapping.api.InputAttachments;
import com.sap.aii.mapping.api.InputHeader;
import com.sap.aii.mapping.api.InputParameters;
import com.sap.aii.mapping.api.InputPayload;
import com.sap.aii.mapping.api.OutputAttachments;
import com.sap.aii.mapping.api.OutputHeader;
import com.sap.aii.mapping.api.OutputParameters;
import com.sap.aii.mapping.api.OutputPayload;
import com.sap.aii.mapping.api.StreamTransformationException;
import com.sap.aii.mapping.api.TransformationInput;
import com.sap.aii.mapping.api.TransformationOutput;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class XQueryMappingDemoTest {

	/**
	 * The anonymous payload hands back the stream it was given; each getInputPayload call builds a
	 * new wrapper around that same stream.
	 */
	private static TransformationInput input(final InputStream in) {
		return new TransformationInput() {
			public InputHeader getInputHeader() { return null; }
			public InputParameters getInputParameters() { return null; }
			public InputAttachments getInputAttachments() { return null; }
			public InputPayload getInputPayload() {
				return new InputPayload() {
					public InputStream getInputStream() { return in; }
				};
			}
		};
	}

	private static TransformationOutput output(final OutputStream out) {
		return new TransformationOutput() {
			public OutputHeader getOutputHeader() { return null; }
			public OutputParameters getOutputParameters() { return null; }
			public OutputAttachments getOutputAttachments() { return null; }
			// Attachments are not copied; the call is accepted and does nothing.
			public void copyInputAttachments() { }
			public OutputPayload getOutputPayload() {
				return new OutputPayload() {
					public OutputStream getOutputStream() { return out; }
				};
			}
		};
	}

	@Test
	void mapsPurchaseOrderWithItsQuery() throws Exception {
		String po = "<PORDCR102><IDOC><E1PORDCR1>"
				+ "<E1BPMEPOHEADER><PO_NUMBER>4500000001</PO_NUMBER><VENDOR>V1</VENDOR><CURRENCY>USD</CURRENCY></E1BPMEPOHEADER>"
				+ "<E1BPMEPOITEM><PO_ITEM>00010</PO_ITEM><MATERIAL>M1</MATERIAL><QUANTITY>3</QUANTITY><NET_PRICE>2.5</NET_PRICE></E1BPMEPOITEM>"
				+ "</E1PORDCR1></IDOC></PORDCR102>";
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The order is encoded as UTF-8, and the output is decoded as UTF-8 below.
		new XQueryMappingDemo().transform(
				input(new ByteArrayInputStream(po.getBytes(StandardCharsets.UTF_8))), output(out));
		String result = out.toString("UTF-8");
		assertTrue(result.contains("<PurchaseOrder number=\"4500000001\">"), result);
		assertTrue(result.contains("<Vendor>V1</Vendor>"), result);
		assertTrue(result.contains("<Item position=\"00010\">"), result);
		// 7.5 matches the one item's quantity 3 times its net price 2.5.
		assertTrue(result.contains("<Total>7.5</Total>"), result);
	}

	@Test
	void mainMapsTheShippedSample() throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A UTF-8 PrintStream with autoflush catches what main prints; finally restores the real
		// System.out even when main throws.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			XQueryMappingDemo.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		String result = out.toString("UTF-8");
		// The expected number and total are those of the sample that main maps on its own, with no
		// arguments.
		assertTrue(result.contains("<PurchaseOrder number=\"4500017311\">"), result);
		assertTrue(result.contains("<Total>250</Total>"), result);
	}

	@Test
	void brokenPayloadIsReportedAsTransformationError() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The opening tag is never closed, so the payload is not well-formed XML; the test
		// requires this to come out as StreamTransformationException, not as some other exception
		// type.
		assertThrows(StreamTransformationException.class, () -> new XQueryMappingDemo().runXQueryMapping(
				new ByteArrayInputStream("<PORDCR102>".getBytes(StandardCharsets.UTF_8)), out));
	}
}
