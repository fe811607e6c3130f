package com.sap.aii.utilxi.wsdl.api;

import com.sap.aii.utilxi.xml.xdom.XName;

/**
 * Helper class for accessing / filling of a WSDL structure
 */
public class WsdlHelper
{

	/**
	 * Calculates the path of an WsdlNode in the WSDL tree.
	 * Named nodes are suffixed with their name in parentheses.
	 *
	 * @param node
	 *
	 * @return the path
	 */
	public static String getNodePath(final WsdlNode node)
	{
		if (node == null)
		{
			// Returns the text "null" for a null node instead of throwing.
			return ("null");
		}
		final StringBuffer path = new StringBuffer();
		if (node.getParent() != null)
		{
			path.append(getNodePath(node.getParent()));
		}
		path.append("/");
		path.append(node.getElementName());
		// A null or whitespace-only name is left out. For example, a message named m under root
		// element R gives /R/message("m").
		if ((node instanceof WsdlNodeNameable)
			&& (((WsdlNodeNameable) node).getName() != null)
			&& !((WsdlNodeNameable) node).getName().trim().equals(""))
		{
			path.append("(\"" + ((WsdlNodeNameable) node).getName() + "\")");
		}
		return (path.toString());
	}

	/**
	 * Checks whether or not an <code>XName</code> is part of the WSDL namespace.
	 * 
	 * @param el the <code>XName</code> to be tested.
	 * @return <code>true</code> if the specified element is part of the WSDL namespace, <code>false</code> if not.
	 */
	public static boolean isWsdl(final XName el)
	{
		return WsdlParser.isWsdl(el);
	}

}
