/*
 * Writes XML events as the flat, URL-encoded key=value stream that EncodedXMLScannerImpl reads:
 * D=qname for a start element, A=name&V=value for an attribute, V=text for characters and U= for
 * an end element, joined by '&'. The state field records the last event, so each method knows
 * whether it must write a separator first. An XMLNamespaceContext gets a new scope on each start,
 * loses it on each end and is fed by xmlns attributes. Calls must come in XML order: open, then
 * each start element, its attributes, its content and its end element.
 */
package com.sap.aii.af.sdk.xi.util;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Enumeration;

public class EncodedXMLWriterImpl implements XMLWriter {
	// 0 = start, 1 = start element, 2 = end element, 3 = attribute,
	// 4 = characters, 5 = end
	private int state;

	private OutputStreamWriter writer;

	private XMLNamespaceContext nscontext;

	private final static String NO_VALUE_STRING = "";

	public EncodedXMLWriterImpl() {
		state = -1;
		nscontext = new XMLNamespaceContext();
	}

	/**
	 * UTF-8 is a charset that every Java platform must support, so the swallowed exception is not
	 * raised here.
	 */
	public void open (OutputStream out) {
		try {
			open (out, "UTF-8");
		} catch (UnsupportedEncodingException uee) {}
	}
	
	public void open(OutputStream out, String enc) throws UnsupportedEncodingException {
		writer = new OutputStreamWriter (out, enc);
		state = 0;

		nscontext.clear();
	}

	public void close() {
		try { writer.flush(); } catch (IOException e) { throw new RuntimeException(e); }
		state = 5;
	}

	public void flush() {
		try { writer.flush(); } catch (IOException e) { throw new RuntimeException(e); }			
	}

	public void startElement(String qname)
		throws IOException {
		switch (state) {
		case 1:
		case 2:
		case 3:
		case 4:
			writer.write ('&');
		}
		
		writer.write ("D=");
		writer.write (URLEncoder.encode(qname));
		state = 1;

		nscontext.down();
	}

	public void endElement(String qname)
		throws IOException {
		// The qname is not written; the reader finds the matching start element on its own name
		// stack.
		writer.write ("&U=");
		state = 2;

		nscontext.up();
	}

	public void attribute(String qname, String value)
		throws IOException {
		switch (state) {
		case 1:
		case 3:
			writer.write ('&');
		}
		
		writer.write ("A=");
		writer.write (URLEncoder.encode(qname));
		writer.write ("&V=");
		writer.write (URLEncoder.encode(value));		
		state = 3;

		// "xmlns" alone gives cpos 4, so substring(5) is empty and the default prefix is bound;
		// "xmlns:p" binds p.
		if (qname.startsWith("xmlns")) {
			int cpos = qname.indexOf(':');
			if (cpos < 0) cpos = qname.length() - 1;
			nscontext.setBinding(qname.substring(cpos+1), value);			
		}
	}

	public void characters(String value)
		throws IOException {
		// After a characters event no separator is written, so consecutive calls extend one V
		// value.
		switch (state) {
		case 1:
		case 2:
		case 3:
			writer.write ("&V=");
		}

		writer.write (URLEncoder.encode(value));
		state = 4;
	}

	// --- XMLNameSpaceContext API:
	
	public String mapNamespacePrefixToURI(String prefix) {
		return nscontext.mapPrefixToURI(prefix);
	}

	public String mapNamespaceURIToPrefix(String uri) {
		return nscontext.mapURIToPrefix(uri);
	}

	public Enumeration getNamespacePrefixes() {
		return nscontext.getPrefixes();
	}

}
