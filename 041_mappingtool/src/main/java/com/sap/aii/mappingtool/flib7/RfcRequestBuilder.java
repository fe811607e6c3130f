package com.sap.aii.mappingtool.flib7;

import com.sap.aii.mapping.api.StreamTransformationException;
import com.sap.aii.mapping.api.TransformationInput;
import com.sap.aii.mapping.lookup.XmlPayload;
import com.sap.aii.mappingtool.tf7.AMappingProgram;
import com.sap.aii.mappingtool.tf7.rt.AStructureNode;
import com.sap.aii.mappingtool.tf7.rt.GlobalContainer;
import com.sap.aii.mappingtool.tf7.rt.IResIterator;
import com.sap.aii.utilxi.xml.xdom.XDOMFactory;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.XName;
import com.sap.aii.utilxi.xml.xdom.XNamespace;

import java.util.Iterator;
import java.util.List;

/**
 * RfcRequestBuilder is used to create XML request to RFC-lookup library. Request structure is
 * described with {@link XElement} object, which is passed to RfcRequestBuilder ctor.
 */
public class RfcRequestBuilder extends AMappingProgram {
	/** Namespace URI for occurance annotations in RFC request structure. */
	public static final String RFC_LOOKUP_NAMESPACE = "http://rfc.lookup.mt.sap.com";
	public static final XName XNAME_OCC = XDOMFactory.getXName("occ", RFC_LOOKUP_NAMESPACE);

	/** Parent program. */
	private GlobalContainer parentProgram;
	/** Iterators with values to be used in request. */
	private IResIterator[] args;
	/** Array that keeps count of times each element was used. */
	private int[] argUsed;
	/** List to match iterators in 'args' array with paths in request. */
	private List<String> paths;

	/** Structure of the request. */
	private XElement payload;

	/**
	 * Creates new builder.
	 * @param _payload structure of the request.
	 * @param _paths paths of nodes, which will be bound to iterators given in '_args'
	 * 	array. Paths' indexes should be mapped to arguments' indexes in '_paths' array.
	 * @param _args array of node iterators bound to nodes with paths provided in '_paths'
	 * 	array. All other nodes in the request structure will be represented by an
	 * 	instance of {@link Constant} constant iterator.
	 * @param _global parent's global
	 */
	public RfcRequestBuilder(XElement _payload, List<String> _paths, IResIterator[] _args, GlobalContainer _global) {
		payload = _payload;
		paths = _paths;
		args = _args;
		// One counter per argument; __CreateStructures rejects the request if any stays at zero
		// after the tree is built.
		argUsed = new int[args.length];

		parentProgram = _global;
		// The cast assumes the global container is also a mapping program; any other container
		// type throws ClassCastException here.
		setHelper(((AMappingProgram) parentProgram).getHelper());
	}

	/**
	 * Creates XML data bound based on the request structure to be used for lookup.
	 * @return XML payload to be used as lookup request.
	 * @throws StreamTransformationException
	 */
	public XmlPayload buildRequest() throws StreamTransformationException {
		TransformationInput in = new RfcTransformationInput(this.parentProgram);
		RfcTransformationOutput out = new RfcTransformationOutput(this.parentProgram);
		
		// Input, output and output stream must all be set before start(), which writes the request
		// into the in-memory output.
		setInput(in);
		setOutput(out);
		setOutputStream(out.getOutputPayload().getOutputStream());

		start();

		// Read only after start() returns, so the stream holds the complete document.
		return out.getXmlPayload();
	}

	public void mt$cleanUp()
	{
	}

	public void registerNeededValues() {
		// nothing to register
	}

	protected void __CreateStructures() {
		// request structure is created directly from XElement, which contains it
		this.root = createStructureNode(payload);
		// verify that all arguments were used in request
		for (int i = 0; i < argUsed.length; ++i) {
			int count = argUsed[i];
			if (count == 0) {
				// Every argument must be bound to at least one node; a path that matches no
				// element leaves its count at zero.
				throw new IllegalStateException("The argument with index " + i + " was not bound to a node in rfc " +
					"request structure. This indicates a bug, which may cause infinite loop in transformation. " +
					"Contact development support for assistance.");
			}
		}
	}

	/**
	 * Creates structure node on each XElement forming the payload.
	 * @param element to create node upon.
	 * @return structure node, which represents given XElement and all its children.
	 */
	private AStructureNode createStructureNode(XElement element) {
		String path = element.getPurePath();
		// Only the first match counts, so a duplicate path in the list never binds its later
		// arguments.
		int i = paths.indexOf(path);
		IResIterator iter;
		if (i >= 0) {
			iter = args[i];
			++argUsed[i];
		} else {
			// Unbound elements repeat their own text as a constant value.
			iter = new Constant(this);
			String constVal = element.getText();
			iter.setParameter("value", constVal);
		}
		// Without an occ attribute the node is optional and single, so min 0 and max 1.
		int min = 0, max = 1;
		String occ = element.getAttributeValue(XNAME_OCC);
		if (occ != null) {
			int index = occ.indexOf(':');
			// The format is "min:max", for example "1:-1" gives min 1 and an unbounded max. A
			// value without a colon, or with it first, keeps the defaults; non-numeric parts throw
			// NumberFormatException.
			if (index > 0) {
				String minS = occ.substring(0, index);
				String maxS = occ.substring(index + 1);
				min = Integer.parseInt(minS);
				max = Integer.parseInt(maxS);
				if (max == -1) {
					max = Integer.MAX_VALUE;
				}
			}
		}
		// this loop is needed to filter the occurance attribute namespace
		StringBuffer namespaces = new StringBuffer();
		Iterator declNs = element.getDeclaredNamespaces();
		while (declNs.hasNext()) {
			XNamespace ns = (XNamespace) declNs.next();
			// The lookup namespace only carries occ annotations, so its declaration is kept out of
			// the generated request.
			if (! RFC_LOOKUP_NAMESPACE.equals(ns.getUri())) {
				namespaces.append(' ').append(ns.asXMLDeclaration());
			}
		}
		Iterator subElements = element.getSubElements();
		AStructureNode node = AStructureNode.createNode(1, element.getQName(), iter, min, max,
			namespaces.toString(), subElements.hasNext() ? 1 : 0);
		while(subElements.hasNext()) {
			AStructureNode childNode = createStructureNode((XElement)subElements.next());
			node.addChildElement(childNode);
		}
		return node;
	}
}
