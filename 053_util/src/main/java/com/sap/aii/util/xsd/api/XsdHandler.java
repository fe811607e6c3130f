package com.sap.aii.util.xsd.api;

import com.sap.aii.util.misc.api.BabelMessage;
import com.sap.aii.util.xml.xdom.XDOMException;
import com.sap.aii.util.xml.xdom.XDOMFactory;
import com.sap.aii.util.xml.xdom.XDocument;
import com.sap.aii.util.xml.xdom.XElement;
import com.sap.aii.util.xml.xdom.XNamespace;
import com.sap.aii.util.xml.xdom.io.XDOMInputter;
import com.sap.aii.util.xml.xdom.io.XDOMOutputter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

/**
 *
 * The XsdHandler class is responsible for writing schemas out to an io object, or to
 * read a schema from an io object.
 * <p>Normally, you start loading a schema from the root xml element of the schema,
 * i.e. the schema element. Its tag uses as namespace one of
 * <UL>
 *    <LI>http://www.w3.org/2000/10/XMLSchema (earlier)
 *    <LI>http://www.w3.org/2001/XMLSchema (actual)
 * </UL>
 * </p>
 *
 */
public class XsdHandler implements Serializable {
	// --- C O N S T A N T S -----------------------------------------
	private static final String MSG_WRONG_FIRST_TAG = "MSG_WRONG_FIRST_TAG";

	// --- A T T R I B U T E S ---------------------------------------
	private boolean mapTo2001 = true;

	// --- I N T E R F A C E -----------------------------------------
	/**
	 * Builds the filled Xdom schema element.
	 *
	 * @throws XDOMException
	 */
	public XElement saveSchemaToElement(XsdSchema schema) throws XsdException, XDOMException {
		// The null argument means the schema has no enclosing XDOM element; saving the schema node
		// recursively saves all of its children.
		return schema.save(null); // this will be start the recursive backup
									// procedure
	}

	/**
	 * Builds a Xdom document whose root is the filled schema element.
	 *
	 * @throws XDOMException
	 */
	public XDocument saveSchemaToDocument(XsdSchema schema) throws XsdException, XDOMException {
		// A fresh document is built on each call, so the returned document shares no state with
		// earlier calls.
		XDOMFactory factory = new XDOMFactory();
		XDocument doc = factory.newXDocument();
		doc.setRoot(schema.save(null)); // this will be start the recursive
										// backup procedure
		return doc;
	}

	/**
	 * Writes an XDocument into an output stream.
	 * <p />
	 *
	 * @param document
	 *            the document to be written.
	 * @param out
	 *            the stream the document is written to.
	 */
	public void writeDocument(XDocument document, OutputStream out) throws XsdException, XDOMException, IOException {
		// Output is indented by two spaces per level; the flag passed as true is handed to the
		// outputter unchanged.
		XDOMOutputter builder = new XDOMOutputter("  ", true);
		builder.write(document, out);
	}

	/**
	 * Loads a schema from an input stream containing the xsd of one and only one schema.
	 *
	 * @param in
	 *            the stream from which the xsd will be read.
	 */
	public XsdSchema parseSchema(InputStream in) throws XsdException, XDOMException {
		// Reading may throw XDOMException for malformed input before any schema-specific check
		// runs.
		XDOMInputter builder = new XDOMInputter();
		XDocument doc = builder.read(in);
		return parseSchema(doc);
	}

	/**
	 * Loads a schema from the root element of the given document.
	 *
	 * @param doc
	 *            the document containing the schema.
	 */
	public XsdSchema parseSchema(XDocument doc) throws XsdException {
		// Only the root element is considered, so the document must hold exactly one schema as its
		// root.
		XElement elSchema = doc.getRoot();
		return parseSchema(elSchema);
	}

	/**
	 * Loads a schema from its schema DOM element.
	 *
	 * @param root
	 *            the schema element.
	 */
	public XsdSchema parseSchema(XElement root) throws XsdException {
		XNamespace namsp = root.getNamespace();
		// The exception is thrown only when the local name differs from "schema" and the namespace
		// is a schema namespace; a root in any other namespace passes this check and is handed to
		// the node factory regardless of its name.
		if (!root.getLocalName().equals("schema") && (isSchemNamespace(namsp))) {
			throw new XsdException(new BabelMessage(
					"com.sap.aii.util.xsd.api.rb_XsdParsing." + MSG_WRONG_FIRST_TAG));
		}
		// The cast assumes the factory yields an XsdSchema for this root; any other node type
		// raises ClassCastException here.
		XsdSchema schema = (XsdSchema) XsdNode.getXsdNodeFromXdomElement(root, null, null);
		return schema;
	}

	// --- H E L P E R - M E T H O D S -------------------------------
	private boolean isSchemNamespace(XNamespace namespace) {
		// Both the 2000/10 and the 2001 schema namespace URIs are accepted; the comparison is
		// exact, so a trailing slash or other variant does not match.
		return ((namespace.getURI().equals("http://www.w3.org/2000/10/XMLSchema")) || (namespace.getURI().equals("http://www.w3.org/2001/XMLSchema")));
	}
}
