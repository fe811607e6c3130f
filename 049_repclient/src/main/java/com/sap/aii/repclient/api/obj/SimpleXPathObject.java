/*
 * Bundles an XPath with its namespace, a namespace-type flag and a flag for whether it targets an
 * XML attribute; all four values are set only in the constructor. Equality and hashing both use
 * all four fields, so instances can serve as keys in hash-based collections.
 */
package com.sap.aii.repclient.api.obj;

/**
 * Class to make handling XPaths and XPath namespaces easier.
 * It holds an XPath, its namespace, the namespace type and 
 * whether the XPath is related to an xml attribute.
 */
public class SimpleXPathObject {
	
	private String xPath;
	private String xPathNamespace;
	private boolean xPathNamespaceType;
	private boolean isPropertyOnAttribute;
	
	public SimpleXPathObject(String xPath, String xPathNamespace,
								boolean xPathNamespaceType, boolean isPropertyOnAttribute) {
		this.xPath = xPath;
		this.xPathNamespace = xPathNamespace;
		this.xPathNamespaceType = xPathNamespaceType;
		this.isPropertyOnAttribute = isPropertyOnAttribute;
	}
	
	public boolean isPropertyOnAttribute() {
		return isPropertyOnAttribute;
	}

	public String getXPath() {
		return xPath;
	}

	public String getXPathNamespace() {
		return xPathNamespace;
	}

	public boolean isXPathNamespaceType() {
		return xPathNamespaceType;
	}

	@Override
	public String toString() {
		// The attribute flag is left out, so two unequal objects that differ only in that flag
		// print the same text.
		return xPath + " " + xPathNamespace + " " + xPathNamespaceType;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// 1231 and 1237 are the values Boolean.hashCode returns for true and false.
		result = prime * result + (isPropertyOnAttribute ? 1231 : 1237);
		result = prime * result + ((xPath == null) ? 0 : xPath.hashCode());
		result = prime * result
				+ ((xPathNamespace == null) ? 0 : xPathNamespace.hashCode());
		result = prime * result + (xPathNamespaceType ? 1231 : 1237);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Because exact classes are compared, a subclass instance is never equal to a
		// SimpleXPathObject, even with equal fields.
		if (getClass() != obj.getClass())
			return false;
		final SimpleXPathObject other = (SimpleXPathObject) obj;
		
		if (isPropertyOnAttribute != other.isPropertyOnAttribute)
			return false;
		// Two null XPaths count as equal; the namespace check below follows the same rule.
		if (xPath == null) {
			if (other.xPath != null)
				return false;
		} else if (!xPath.equals(other.xPath))
			return false;
		if (xPathNamespace == null) {
			if (other.xPathNamespace != null)
				return false;
		} else if (!xPathNamespace.equals(other.xPathNamespace))
			return false;
		if (xPathNamespaceType != other.xPathNamespaceType)
			return false;
		return true;
	}
}
