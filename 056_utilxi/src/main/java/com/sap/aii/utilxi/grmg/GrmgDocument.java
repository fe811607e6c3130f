package com.sap.aii.utilxi.grmg;

import com.sap.aii.utilxi.misc.api.InternalErrorException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Wraps one DOM document and creates its scenario wrapper lazily on first access.
 */
public class GrmgDocument {

	/**
	 * Represents the underlying DOM for this Grmg document. Used as the factory for
	 * the constituents.
	 */
	private Document dom = null;

	/** Source of tags needed for id support */
	private static final String idSource =
		"<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"
			+ "<scenario><scenname/><scenversion/><sceninst/>"
			+ "</scenario>";

	/** The scenario instance associated with this document */
	private GrmgScenario scenario = null;

	/**
	 * Create an empty <code>GrmgDocument</code>.
	 * 
	 * @throws ParserConfigurationException
	 * @throws IOException
	 * @throws SAXException
	 */
	public GrmgDocument() throws ParserConfigurationException, IOException, SAXException {

		// Starts from a minimal scenario skeleton, so getScenario always finds a root element.
		dom = this.getInitialDOM();
	} // constructor()

	/**
	 * Make a GrmGDocument from the given DOM.
	 * 
	 * @param dom the preexisting DOM
	 */
	public GrmgDocument(Document dom) {
		this.dom = dom;
	} // constructor (DOM)

	/**
	 * Create a <code>GrmgDocument</code>
	 * by parsing <i>xmlStream</i>.
	 *
	 * @param xmlStream The stream holding an XML
	 *                 representation for the GRMG document
	 */
	public GrmgDocument(InputStream xmlStream) throws ParserConfigurationException, IOException, SAXException {

		dom = this.parse(xmlStream);
	} // constructor(InputStream)

	/**
	 * Create a <code>GrmgDocument</code>
	 * by parsing the file <i>fileName</i>.
	 *
	 * @param fileName The name of the file holding an XML
	 *                 representation for the GRMG document
	 * @exception ParserConfigurationException On parser configuration error
	 * @exception IOException On file open error
	 * @exception SAXException On SAX/JAXP error.
	 */
	public GrmgDocument(String fileName) throws ParserConfigurationException, IOException, SAXException {

		// The string is passed to DocumentBuilder.parse as a URI.
		dom =
			this.parse(
				fileName);
	}

	protected Document getInitialDOM() throws ParserConfigurationException, IOException, SAXException {

		// Parses the built-in skeleton, so any exception here comes from the parser setup, not
		// from bad input.
		StringReader sr = new StringReader(idSource);
		InputSource is = new InputSource(sr);
		DocumentBuilderFactory factory = this.getDocumentBuilderFactory();
		// Only takes effect for validating parsers that know the content model; otherwise
		// whitespace nodes are kept.
		factory.setIgnoringElementContentWhitespace(true);

		DocumentBuilder builder = factory.newDocumentBuilder();
		return builder.parse(is);
	}

	/**
	 * Create a new document having the same structure and content
	 * as <i>reqDocu</i>, with the properties of all components removed.
	 */
	public static GrmgDocument createResponseDocument(GrmgDocument reqDocu) {

		// copy the DOM. This is Ok as we are going to remove
		// stuff from the components, so the copy wont affect
		// the original DOM
		Document resultDOM = (Document) reqDocu.dom.cloneNode(true);
		// wrap the DOM
		GrmgDocument result = new GrmgDocument(resultDOM);
		// iterate over the components and remove their properties
		Collection comps = result.getScenario().getComponents();

		Iterator it = comps.iterator();
		while (it.hasNext()) {
			GrmgComponent comp = (GrmgComponent) it.next();
			// The list is the component's cache. removeProperty clears the field but not this
			// list, so indexing it stays valid during the loop.
			ArrayList props = comp.getProperties();
			// eliminate them
			if (props != null) {
				for (int i = 0; i < props.size(); i++) {
					comp.removeProperty((GrmgProperty) props.get(i));
				} // for
			} // if
		} // while
		// return the new document as a response 
		return result;
	} // createResponseDocument

	/**
	 * Gets the single scenario tag associated
	 * with this document.
	 */
	public GrmgScenario getScenario() {

		// Built once per DOM. A later setDOM resets it, so it is rebuilt from the new DOM.
		if (scenario == null) {
			Element scenarioElem = dom.getDocumentElement();
			scenario = new GrmgScenario(this, scenarioElem);
		}
		return scenario;
	} // getScenario

	/**
	 * Parse an XML document coming from the stream <i> aXmlStream</i>
	 * utilizing the configured <i>Jaxp parser</i>.
	 */
	public Document parse(InputStream xmlStream)
		throws ParserConfigurationException, IOException, SAXException {

		DocumentBuilderFactory factory = this.getDocumentBuilderFactory();

		factory.setIgnoringElementContentWhitespace(true);
		// Parse the given input
		DocumentBuilder builder = factory.newDocumentBuilder();
		return builder.parse(xmlStream);
	} // parse  

	/**
	 * Parse an XML document coming from the file  <i> aFileName</i>
	 * utilizing the configured <i>Jaxp parser</i>.
	 */
	public Document parse(String fileName)
		throws ParserConfigurationException, IOException, SAXException {

		DocumentBuilderFactory factory = this.getDocumentBuilderFactory();

		factory.setIgnoringElementContentWhitespace(true);
		// Parse the given input
		DocumentBuilder builder = factory.newDocumentBuilder();
		// The file name is interpreted as a URI by DocumentBuilder.parse.
		return builder.parse(fileName);
	} // parse  

	/**
	 * Persist the DOM as XML in the given stream.
	 * 
	 * @param out Where the DOM will be serialized.
	 * @exception Exception any JAXP/XALAN exception
	 */
	public void serialize(OutputStream out) throws Exception {

		// Use the DOM Document to create a Source 
		// Use a Transformer for output
		TransformerFactory tf = this.getTransformerFactory();
		// Default identity transform, so output settings such as encoding and indentation are the
		// library defaults.
		Transformer t = tf.newTransformer();
		DOMSource sorc1 = new DOMSource(dom);
		t.transform(sorc1, new StreamResult(out));

	} // serialize

	/**
	 * Associate a <code>DOM document</code> to this object.
	 *
	 * @param dom The <code>Document</code> to be represented.
	 */
	public void setDOM(Document dom) {

		// The cached scenario is dropped so it is rebuilt from the new DOM.
		this.dom = dom;
		this.scenario = null;
	} // setDOM

	/**
	 * Get the <code>DOM document</code> associated to this object.
	 *
	 * @return Element The <code>Document</code> represented.
	 */
	public Document getDOM() {

		return dom;
	} // getDOM

	// ------------------------------ Private methods

	/**
	 * Get the <code>TransformerFactory</code> used to create the
	 * <code>Transformer</code> that outputs the XML.
	 * 
	 * @return TransformerFactory the transformer factory
	 */
	private TransformerFactory getTransformerFactory() {
		// A new factory on every call, so no configuration is shared between serializations.
		return TransformerFactory.newInstance();
	} // getTransformerFactory

	/**
	 * Obtain and return a builder factory, to be used in the
	 * construction of new instance of <code>Document</code>
	 * classes. Should be called <b>ALWAYS</b> instead
	 * invoking <code>DocumentBuilderFactory.newInstance()</code>
	 * inline.
	 * 
	 * @return a document builder factory
	 * @exception InternalErrorException on any error
	 *            cause (see <code>ParserConfigurationException</code>
	 *            for examples)
	 */
	private DocumentBuilderFactory getDocumentBuilderFactory() throws InternalErrorException {

		DocumentBuilderFactory result = null;

		// A new factory for each parse keeps the feature and whitespace settings from leaking
		// between callers.
		result = DocumentBuilderFactory.newInstance();

		// do not resolve external entities or external DTDs
		try {
			// Turning these features off stops external entities and DTDs from being fetched
			// during parsing.
			result.setFeature("http://xml.org/sax/features/external-general-entities", false);
			result.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			result.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (ParserConfigurationException e) {
			// features not supported by this parser; keep its defaults
		}
		return result;
	} // getDocumentBuilderFactory

}
