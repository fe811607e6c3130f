package com.sap.aii.af.sdk.xi.mo.dsig;

import com.sap.aii.af.sdk.xi.util.XMLMarshallable;
import com.sap.aii.af.sdk.xi.util.XMLMarshallableNode;
import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

/**
 * <p>
 * Java representation of the XML complex type "Transform".
 * </p>
 */
public class TransformType extends XMLMarshallableObject {
	private String aAlgorithm;
	private String eXPath;
	private InclusiveNamespaces eInclusiveNamespaces;
	private Vector sequence;

	public TransformType(String nsuri, String lcname, String defaultPrefix) {
		super(nsuri, lcname, defaultPrefix);
		eXPath = null;
		eInclusiveNamespaces = null;
		sequence = new Vector();
	}

	/**
	 * Only the unqualified Algorithm attribute is kept. A namespace-qualified attribute with the
	 * same local name is ignored. If the attribute is absent, aAlgorithm stays null.
	 */
	protected void readAttributes(XMLScanner scanner) throws XMLScanException {
		// (1) attribute value for aAlgorithm
		XMLScanner.AttributeSet attrs = scanner.getAttributes();
		for (int ai = 0; ai < attrs.size(); ++ai) {
			String ansuri = attrs.getNSURI(ai);
			String alcname = attrs.getLCName(ai);
			String avalue = attrs.getValue(ai);
			if (ansuri.equals("") && (alcname.equals("Algorithm")))
				aAlgorithm = avalue;
		}

	}

	protected void writeAttributes(XMLWriter writer) throws IOException {
		writer.attribute("Algorithm", aAlgorithm);

	}

	/**
	 * Each pass must consume one child element, or the loop would never reach the end tag. XPath
	 * and InclusiveNamespaces replace any earlier value. Every other child is kept in sequence in
	 * document order.
	 */
	protected void readContent(XMLScanner scanner) throws XMLScanException {
		while (!scanner.atEndElement()) {
			if (scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#",
					"XPath")) {
				// Moves onto the text node so that getValue returns the XPath expression rather
				// than the start tag.
				scanner.next();
				eXPath = scanner.getValue();
				scanner.takeCharacters();
				if (!scanner.takeEndElement(
						"http://www.w3.org/2000/09/xmldsig#", "XPath"))
					throw new XMLScanException(
							"Unexpected content in {http://www.w3.org/2000/09/xmldsig#}XPath");

			} else if (scanner.atStartElement(
					"http://www.w3.org/2001/10/xml-exc-c14n#",
					"InclusiveNamespaces")) {
                InclusiveNamespaces eInclusiveNamespaces = new InclusiveNamespaces(
						"http://www.w3.org/2001/10/xml-exc-c14n#",
						"InclusiveNamespaces", "ec");
				eInclusiveNamespaces.unmarshal(scanner);
				// Assigned only after unmarshal succeeds, so a failing parse leaves the previous
				// value in place.
				this.eInclusiveNamespaces = eInclusiveNamespaces;

			} else {
				String uri = scanner.getNSURI();
				XMLMarshallable any = new XMLMarshallableNode(uri, scanner
						.getLCName(), scanner.mapNamespaceURIToPrefix(uri));
				any.unmarshal(scanner);
				sequence.add(any);
			}
		}
	}

	/**
	 * Exactly one kind of content is written. XPath takes precedence over InclusiveNamespaces,
	 * which takes precedence over the elements in sequence.
	 */
	protected void writeContent(XMLWriter writer) throws IOException {
		if (eXPath != null) {
			String peXPath = writer
					.mapNamespaceURIToPrefix("http://www.w3.org/2000/09/xmldsig#");
			boolean nsXPath = false;
			if (peXPath == null) {
				peXPath = "";
				nsXPath = "http://www.w3.org/2000/09/xmldsig#".length() > 0;
			}
			String qXPath = peXPath.length() > 0 ? peXPath + ":XPath" : "XPath";
			writer.startElement(qXPath);
			if (nsXPath)
				writer.attribute(peXPath.length() > 0 ? "xmlns:" + peXPath
						: "xmlns", "http://www.w3.org/2000/09/xmldsig#");
			writer.characters(eXPath);
			writer.endElement(qXPath);

		} else if (eInclusiveNamespaces != null) {
			eInclusiveNamespaces.marshal(writer);

		} else if (sequence != null) {
			// The cast holds because readContent only adds XMLMarshallableNode instances to
			// sequence.
			Iterator elIter = sequence.iterator();
			while (elIter.hasNext()) {
				((XMLMarshallableNode) elIter.next()).marshal(writer);
			}
		}

	}

	/**
	 * Getter method for attribute Algorithm. A <code>null</code> value
	 * indicates that the attribute was not set.
	 */
	public String getAlgorithm() {
		return aAlgorithm;
	}

	/**
	 * Setter method for attribute Algorithm. A <code>null</code> value
	 * indicates that the attribute was not set.
	 */
	public void setAlgorithm(String aAlgorithm) {
		this.aAlgorithm = aAlgorithm;
	}

	/**
	 * Getter method for element XPath. A <code>null</code> value indicates that
	 * the element was not set.
	 */
	public String getXPath() {
		return eXPath;
	}

	/**
	 * Setter method for element XPath. A <code>null</code> value indicates that
	 * the element was not set.
	 */
	public void setXPath(String eXPath) {
		this.eXPath = eXPath;
	}

	/**
	 * Getter method for element InclusiveNamespaces. A <code>null</code> value
	 * indicates that the element was not set.
	 */
	public InclusiveNamespaces getInclusiveNamespaces() {
		return eInclusiveNamespaces;
	}

	/**
	 * Setter method for element InclusiveNamespaces. A <code>null</code> value
	 * indicates that the element was not set.
	 */
	public void setInclusiveNamespaces(
			InclusiveNamespaces eInclusiveNamespaces) {
		this.eInclusiveNamespaces = eInclusiveNamespaces;
	}

}
