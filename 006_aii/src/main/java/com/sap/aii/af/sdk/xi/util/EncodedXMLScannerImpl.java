/*
 * Reads a flat, URL-encoded key=value stream and replays it as pull-style XML events: start
 * element, end element, characters and end of input. The nested EncodedReader splits the stream
 * into single-letter keys and decoded values. updateState turns each key into a state and fills
 * the cached name, URI, value and attribute fields that the getters return. Bindings from xmlns
 * attributes live in an XMLNamespaceContext that gets a new scope at each start element and drops
 * it at each end element, while a parallel name stack lets the end event report the names of its
 * matching start. open must be called before next, and the at/take helpers step through the
 * events.
 */
package com.sap.aii.af.sdk.xi.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.Stack;
import java.util.Vector;

public class EncodedXMLScannerImpl implements XMLScanner {
	// 0 = start, 1 = start element, 2 = end element, 3 = characters, 4 = end
	private int state;

	private String cNSURI;
	private String cLCName;
	private String cQName;
	private String cValue;
	private XMLAttributeSetImpl cAttributes;
	/**
	 * Holds three entries per open element, pushed as URI, local name and qualified name, so the
	 * end event pops them in reverse order.
	 */
	private Stack cNames;
	/**
	 * Alternating qualified name and value for the attributes of the current start tag; it is
	 * cleared and reused for each element.
	 */
	private Vector cTempAttrs;

	private XMLNamespaceContext nscontext;

	private EncodedReader reader;

	private final static String NO_VALUE_STRING = "";

	public EncodedXMLScannerImpl() {
		state = -1;
		cAttributes = new XMLAttributeSetImpl();
		cNames = new Stack();
		cTempAttrs = new Vector();
		nscontext = new XMLNamespaceContext();
	}

	public void open(InputStream in) throws XMLScanException {
		try {
			resetCache();

			state = 0;
			reader = new EncodedReader(in);

			// Dropping all bindings lets one scanner be reused on a new stream without prefixes
			// carried over from the last one.
			nscontext.clear();
		} catch (IOException ioe) {
			throw new XMLScanException("Cannot read from the stream: " + ioe);
		}
	}

	public void close() {
		// Only sets the end state; the input stream is not closed here.
		state = 4;
	}

	public int state() throws XMLScanException {
		return state;
	}

	public void next() throws XMLScanException {
		switch (state) {
		case 0:
		case 1:
		case 2:
		case 3:
			updateState();
			break;
		}
	}

	public String mapNamespacePrefixToURI(String prefix) {
		return nscontext.mapPrefixToURI(prefix);
	}

	public String mapNamespaceURIToPrefix(String uri) {
		return nscontext.mapURIToPrefix(uri);
	}

	public Enumeration getNamespacePrefixes() {
		return nscontext.getPrefixes();
	}

	private void resetCache() {
		cNSURI = NO_VALUE_STRING;
		cLCName = NO_VALUE_STRING;
		cQName = NO_VALUE_STRING;
		cValue = NO_VALUE_STRING;
		cAttributes.clear();
	}

	/**
	 * Pairs are separated by '&': D=qname starts an element, A=name&V=value adds an attribute to
	 * it, V=text is character data and U= ends the element. For example, D=a&A=x&V=1&V=hi&U= gives
	 * start a with x="1", then characters "hi", then end a.
	 */
	private void updateState() throws XMLScanException {
		try {
			reader.readValue();
			int keycode = reader.getCode();
			if (keycode == -1)
				state = 4;
			else if (keycode == 'D')
				state = 1;
			else if (keycode == 'U')
				state = 2;
			else if (keycode == 'V')
				state = 3;
			else {
				// Any other key stops the scan with an exception, and the state keeps its previous
				// value because none of the branches above ran.
				throw new XMLScanException("Unknown keycode: "
						+ (char) keycode);
			}

			switch (state) {
			case 1: {
				// The new scope is opened before the attributes are read, so xmlns attributes of
				// this tag bind inside it and are dropped again by up() at the matching end
				// element.
				nscontext.down();
			
				cQName = reader.getData();
				// With no colon dpos is -1, so the prefix is empty and substring(0) keeps the
				// whole name; "p:a" gives prefix p and local name a.
				int dpos = cQName.indexOf(':');
				String cprefix = (dpos < 0) ? "" : cQName.substring(0, dpos);
				cLCName = cQName.substring(dpos + 1);

				cValue = NO_VALUE_STRING;

				cAttributes.clear();
				cTempAttrs.clear();

				while (true) {
					reader.readValue();

					int ikeycode = reader.getCode();
					// The pair that ends the loop is handed back with unreadValue below, so the
					// next updateState sees it again; end of input is handled the same way and
					// then becomes state 4.
					if (ikeycode != 'A')
						break;
						
					String icqname = reader.getData();
					int idpos = icqname.indexOf(':');
					String icprefix = (idpos < 0) ? "" : icqname
							.substring(0, idpos);
					String iclcname = icqname.substring(idpos + 1);

					reader.readValue();
					String icvalue = reader.getData();

					// to install namespaces first before processing any
					// attributes we cache in the temporary vector first.
					cTempAttrs.addElement(icqname);
					cTempAttrs.addElement(icvalue);

					// xmlns:p=uri binds prefix p, and a bare xmlns=uri binds the empty default
					// prefix.
					if (icprefix.equals("xmlns")) {
						nscontext.setBinding(iclcname, icvalue);
					} else if (icqname.equals("xmlns")) {
						nscontext.setBinding("", icvalue);
					}
				}

				// now we've installed any eventual new namespace bindings
				// we can start processing what we have in the cache.
				reader.unreadValue();

				// process the latest element first.
				cNSURI = nscontext.mapPrefixToURI(cprefix);
				// An unbound prefix gives an empty URI rather than null, so the equals tests in
				// atStartElement and atEndElement always have a string to compare.
				if (cNSURI == null)
					cNSURI = NO_VALUE_STRING;

				// we keep the stack synchronized with the namespace context
				// to make sure that URIs of element's tags are valid until
				// END_ELEMENT event.
				cNames.push(cNSURI);
				cNames.push(cLCName);
				cNames.push(cQName);

				// now process any additional attrs.
				for (int ci = 0; ci < cTempAttrs.size(); ci += 2) {
					// Prefixes are resolved only after the whole tag has been read, so an
					// attribute still maps even when its prefix is declared later in the same tag.
					String icqname = (String) cTempAttrs.elementAt(ci);
					String icvalue = (String) cTempAttrs.elementAt(ci + 1);

					int idpos = icqname.indexOf(':');
					String icprefix = (idpos < 0) ? "" : icqname.substring(0,
							idpos);
					String iclcname = icqname.substring(idpos + 1);

					// Unprefixed attributes get an empty URI rather than the default namespace,
					// unlike unprefixed element names.
					String icnsuri = (idpos < 0) ? null : nscontext.mapPrefixToURI(icprefix);
					if (icnsuri == null)
						icnsuri = NO_VALUE_STRING;

					cAttributes.add(icnsuri, iclcname, icqname, icvalue);
				}
				break;
			}
			case 2:
				// as we keep stack synchronized with the XML namespace
				// context we retrieve the qualified names of the corresponding
				// START_ELEMENT in turn.
				cQName = (String) cNames.pop();
				cLCName = (String) cNames.pop();
				cNSURI = (String) cNames.pop();

				cValue = NO_VALUE_STRING;
				cAttributes.clear();
				nscontext.up();				
				break;
			case 3:
				cNSURI = NO_VALUE_STRING;
				cLCName = NO_VALUE_STRING;
				cQName = NO_VALUE_STRING;
				// Character data carries no names and no attributes; only the value is set.
				cValue = reader.getData();
				cAttributes.clear();
				break;
			case 4:
				resetCache();
				break;
			}
		} catch (IOException ioe) {
			throw new XMLScanException("Error in reading: " + ioe);
		}
	}

	public String getNSURI() {
		return cNSURI;
	}

	public String getLCName() {
		return cLCName;
	}

	public String getQName() {
		return cQName;
	}

	public String getValue() {
		return cValue;
	}

	public AttributeSet getAttributes() {
		return cAttributes;
	}

	public boolean atStartElement(String nsuri, String lcname) {
		// A characters event made only of whitespace is skipped once before the test, so
		// indentation between tags is passed over. An error while advancing is swallowed, and the
		// test then runs on the current state.
		if (state == 3 && isWhitespace(cValue)) {
			try {
				next();
			} catch (XMLScanException e) {}
		}

		// The names are compared with equals, so an unprefixed element with no default binding
		// matches only an empty nsuri.
		return state == 1 && cNSURI.equals(nsuri)
				&& cLCName.equals(lcname);
	}

	public boolean atStartElement() {
		if (state == 3 && isWhitespace(cValue)) {
			try {
				next();
			} catch (XMLScanException e) {}
		}

		return state == 1;
	}

	/**
	 * Consumes the start element only on a match, moving the scanner to the next event inside it.
	 */
	public boolean takeStartElement(String nsuri, String lcname) {
		if (atStartElement(nsuri, lcname)) {
			try {
				next();
			} catch (XMLScanException e) {}
			return true;
		} else
			return false;
	}
	public boolean takeStartElement() {
		if (atStartElement()) {
			try {
				next();
			} catch (XMLScanException e) {}
			return true;
		} else
			return false;
	}

	public boolean atEndElement(String nsuri, String lcname) {
		if (state == 3 && isWhitespace(cValue)) {
			try {
				next();
			} catch (XMLScanException e) {}
		}

		return state == 2 && cNSURI.equals(nsuri)
				&& cLCName.equals(lcname);
	}

	public boolean atEndElement() {
		if (state == 3 && isWhitespace(cValue)) {
			try {
				next();
			} catch (XMLScanException e) {}
		}

		return state == 2;
	}
	
	public boolean takeEndElement(String nsuri, String lcname) {
		if (atEndElement(nsuri, lcname)) {
			try {
				next();
			} catch (XMLScanException e) {}
			return true;
		} else
			return false;
	}
	public boolean takeEndElement() {
		if (atEndElement()) {
			try {
				next();
			} catch (XMLScanException e) {}
			return true;
		} else
			return false;
	}

	/**
	 * Unlike the element tests, this does not skip whitespace-only text.
	 */
	public boolean atCharacters() {
		return state == 3;
	}

	public boolean takeCharacters() {
		if (atCharacters()) {
			try {
				next();
			} catch (XMLScanException e) {}
			return true;
		} else 
			return false;
	}

	/**
	 * Counts space, tab, CR and LF as whitespace; an empty string counts as whitespace too.
	 */
	private boolean isWhitespace(String v) {
		for (int i=0; i<v.length(); i++)
			 switch (v.charAt(i)) { 
                 case 0x20: 
                 case 0x09: 
                 case 0x0d: 
                 case 0x0a: 
                     continue; 
                 default: 
                     return false; 
             } 
		 return true; 
	}
	
	/**
	 * Holds one decoded pair at a time, plus a one-step pushback flag used when the attribute list
	 * of a start tag ends.
	 */
	private static class EncodedReader {
		private InputStream in;
		private int keycode;
		private String keydata;
		private boolean unread;

		public EncodedReader(InputStream in) throws IOException {
			this.in = in;
			keycode = 0;
			keydata = null;
			unread = false;
		}

		private void unreadValue() {
			unread = true;
		}

		/**
		 * The key is the first byte only; any bytes up to '=' are skipped. For example, A=x%3Ay
		 * gives code 'A' and data "x:y", while a key with no '=', such as U followed by '&', gets
		 * empty data. At end of input keycode becomes -1 and keydata keeps its previous value.
		 */
		private void readValue() throws IOException {
			if (unread) {
				unread = false;
				return;
			}

			keycode = in.read();
			
			// A zero byte ends the inner loops just as end of input does.
			if (keycode > 0) {
				int c;
				while ((c = in.read()) > 0 && c!='=' && c!='&');

				if (c == '=') {
					StringBuffer strbuffer = new StringBuffer();
					while ((c = in.read()) > 0 && c!='&')
						strbuffer.append((char)c);
		
					// Decodes %xx escapes and turns '+' into a space, undoing the URLEncoder step
					// on the writing side.
					keydata = URLDecoder.decode(strbuffer.toString());
				} else
					keydata = NO_VALUE_STRING;
			}
		}

		public boolean isEnd() {
			return keycode == -1;
		}

		public int getCode() {
			return keycode;
		}

		public String getData() {
			return keydata;
		}

	}
}
