/*
 * Pairs a prefix with a URI to describe one namespace binding.
 */
package com.sap.aii.util.xml.xdom;

import java.io.Serializable;

public interface XNamespace extends Cloneable, Serializable {

	public String getURI();

	public String getPrefix();

	public Object clone();

}
