/*
 * Reads and writes one signature Transform element. The unqualified Algorithm attribute is kept as
 * a string. Child elements are sorted into three kinds: an XPath text value, an
 * InclusiveNamespaces object, and a list of generic nodes for every other element. Writing emits
 * the XPath element first, then either the InclusiveNamespaces object or the generic nodes.
 */
package com.sap.aii.messaging.mo.dsig;

import com.sap.aii.messaging.util.XMLMarshallable;
import com.sap.aii.messaging.util.XMLMarshallableNode;
import com.sap.aii.messaging.util.XMLMarshallableObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

public class TransformType extends XMLMarshallableObject
{
	private String aAlgorithm;
	private String eXPath = null;
	private InclusiveNamespaces eInclusiveNamespaces = null;
	/**
	 * Only readContent adds to this list, and only XMLMarshallableNode instances; writeContent
	 * depends on that when it casts.
	 */
	private Vector sequence = new Vector();

	public TransformType(String nsuri, String lcname, String defaultPrefix)
	{
		super(nsuri, lcname, defaultPrefix);
	}

	/**
	 * Only the no-namespace attribute named Algorithm is taken; all other attributes are ignored.
	 * If Algorithm is absent, the field keeps its earlier value (null on a new object).
	 */
	protected void readAttributes(XMLScanner scanner) throws XMLScanException
	{
		XMLScanner.AttributeSet attrs = scanner.getAttributes();
		for (int ai = 0; ai < attrs.size(); ai++) {
			String ansuri = attrs.getNSURI(ai);
			String alcname = attrs.getLCName(ai);
			String avalue = attrs.getValue(ai);
			if (ansuri.equals("")) {
				if (alcname.equals("Algorithm")) {
					aAlgorithm = avalue;
				}
			}
		}
	}

	protected void writeAttributes(XMLWriter writer) throws IOException
	{
		writer.attribute("Algorithm", aAlgorithm);
	}

	protected void readContent(XMLScanner scanner) throws XMLScanException
	{
		// Each branch consumes one whole child element, so the loop moves forward until the
		// enclosing end tag. If XPath or InclusiveNamespaces appears more than once, the last one
		// read replaces the earlier ones.
		while (!scanner.atEndElement()) {
			if (scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "XPath")) {
				// Moves past the start tag so that getValue returns the element's text before
				// takeCharacters consumes it.
				scanner.next();
				eXPath = scanner.getValue();
				scanner.takeCharacters();
				if (!(scanner.takeEndElement("http://www.w3.org/2000/09/xmldsig#", "XPath"))) {
					throw new XMLScanException("Unexpected content in {http://www.w3.org/2000/09/xmldsig#}XPath");
				}
			}
			else if (scanner.atStartElement("http://www.w3.org/2001/10/xml-exc-c14n#", "InclusiveNamespaces")) {
				InclusiveNamespaces eInclusiveNamespaces = new InclusiveNamespaces("http://www.w3.org/2001/10/xml-exc-c14n#", "InclusiveNamespaces", "ec");
				eInclusiveNamespaces.unmarshal(scanner);
				this.eInclusiveNamespaces = eInclusiveNamespaces;
			}
			else {
				// any other element is kept as a generic node
				String uri = scanner.getNSURI();
				// The generic node reuses whatever prefix the scanner has bound to the element's
				// namespace, so it keeps its original qualified form when written back out.
				XMLMarshallable any = new XMLMarshallableNode(uri, scanner.getLCName(), scanner.mapNamespaceURIToPrefix(uri));
				any.unmarshal(scanner);
				sequence.add(any);
			}
		}
	}

	/**
	 * When the writer has no prefix for the dsig namespace, XPath is written unprefixed with its
	 * own default xmlns declaration. For example, a null lookup gives the element XPath with xmlns
	 * set to the dsig URI, while a bound prefix ds gives ds:XPath with no declaration.
	 */
	protected void writeContent(XMLWriter writer) throws IOException
	{
		if (eXPath != null) {
			String peXPath = writer.mapNamespaceURIToPrefix("http://www.w3.org/2000/09/xmldsig#");
			boolean nsXPath = false;
			if (peXPath == null) {
				peXPath = "";
				nsXPath = "http://www.w3.org/2000/09/xmldsig#".length() > 0;
			}
			String qXPath = ((peXPath.length() > 0) ? peXPath + ":XPath" : "XPath");
			writer.startElement(qXPath);
			if (nsXPath) writer.attribute((peXPath.length() > 0 ? "xmlns:" + peXPath : "xmlns"), "http://www.w3.org/2000/09/xmldsig#");
			writer.characters(eXPath);
			writer.endElement(qXPath);
		}
		if (eInclusiveNamespaces != null) {
			eInclusiveNamespaces.marshal(writer);
		}
		else if (sequence != null) {
			Iterator elIter = sequence.iterator();
			while (elIter.hasNext()) {
				XMLMarshallableNode child = (XMLMarshallableNode)elIter.next();
				child.marshal(writer);
			}
			return;
		}
	}

	public String getAlgorithm()
	{
		return aAlgorithm;
	}

	public void setAlgorithm(String aAlgorithm)
	{
		this.aAlgorithm = aAlgorithm;
	}

	public String getXPath()
	{
		return eXPath;
	}

	public void setXPath(String eXPath)
	{
		this.eXPath = eXPath;
	}

	public InclusiveNamespaces getInclusiveNamespaces()
	{
		return eInclusiveNamespaces;
	}

	public void setInclusiveNamespaces(InclusiveNamespaces eInclusiveNamespaces)
	{
		this.eInclusiveNamespaces = eInclusiveNamespaces;
	}
}
