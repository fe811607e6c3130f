package com.sap.aii.ib.bom.flib.types;

import com.sap.aii.utilxi.xml.xdom.XElement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One side (request or response) of a function call template: the document skeleton and the
 * paths of the fields the mapping fills or reads.
 */
public class MTRfcStructure implements Serializable {

	private static final long serialVersionUID = 1L;

	private final XElement payload;
	private final List<String> paths;

	public MTRfcStructure() {
		// The default is an element named "Empty" with no paths.
		this(new XElement("Empty"), new ArrayList<String>());
	}

	public MTRfcStructure(MTRfcStructure other) {
		// The copy gets its own path list and the payload's clone(), so adding paths to it leaves
		// the original alone.
		this((XElement) other.payload.clone(), new ArrayList<String>(other.paths));
	}

	/**
	 * Same as the constructor below, with the arguments in the other order.
	 */
	public MTRfcStructure(List<String> somePaths, XElement aPayload) {
		this(aPayload, somePaths);
	}

	public MTRfcStructure(XElement aPayload, List<String> somePaths) {
		// The element and the list are stored as given, so later changes by the caller show up
		// here.
		payload = aPayload;
		paths = somePaths;
	}

	/** The root element of the document skeleton. */
	public XElement getPayload() {
		return payload;
	}

	/** The paths of the fields, in the order of the function's arguments or results. */
	public List<String> getPaths() {
		// This is the stored list itself, not a copy.
		return paths;
	}
}
