package com.sap.aii.repclient.api.obj;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A path into a structure made of several steps, each a {@link SimpleXPathObject} with its own
 * namespace. Two paths are equal when their steps are equal in the same order.
 */
public class DeepXPathObject {

	private final List<SimpleXPathObject> steps = new ArrayList<SimpleXPathObject>();

	/** Adds a step at the end of the path. */
	public void appendSimpleXPathObject(SimpleXPathObject step) {
		steps.add(step);
	}

	/** The steps in order. */
	public List<SimpleXPathObject> getSimpleXPathObjects() {
		return Collections.unmodifiableList(steps);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (SimpleXPathObject step : steps) {
			// Attribute steps get "@" before their path, so a step "a" followed by an attribute
			// step "b" gives "/a/@b". A path with no steps gives an empty string.
			sb.append('/').append(step.isPropertyOnAttribute() ? "@" : "").append(step.getXPath());
		}
		return sb.toString();
	}

	@Override
	public int hashCode() {
		// Delegates to the list, so equal step sequences hash alike, in line with equals.
		return steps.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof DeepXPathObject && steps.equals(((DeepXPathObject) obj).steps);
	}
}
