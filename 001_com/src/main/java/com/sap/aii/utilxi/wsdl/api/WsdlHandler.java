package com.sap.aii.utilxi.wsdl.api;

import com.sap.aii.utilxi.check.api.Checker;
import com.sap.aii.utilxi.wsdl.checker.WsdlChecker;
import com.sap.aii.utilxi.xml.xdom.XElement;

/**
 * The <code>WsdlHandler</code> can be <ul> <li>called to parse a WSDL from an <code>XElement</code> </li>
 * <li> called to render a WSDL to an <code>XElement</code></ul>. The input for parsing and the output
 * of writing are exclusively <code>XElement</code>.
 */
public class WsdlHandler
{

	/**
	 * These keys carry no data. They match only by identity with these exact objects.
	 */
	public static final Object KEY_INPUT_STREAM = new Object();
	public static final Object KEY_XELEMENT = new Object();
	public static final Object KEY_WSDL = new Object();

	/**
	 * A handler relies on no further resources and is immutable.
	 * Thus it is reasonable (and more efficient) to have a singleton access.
	 */
	private static final WsdlHandler singleton;
	static
	{
		// Created eagerly at class load. The one parser and renderer made below are shared by
		// every caller of getInstance.
		singleton = new WsdlHandler();
	}

	/**
	 * Returns the shared WsdlHandler.
	 *
	 * @return the WsdlHandler
	 */
	public static WsdlHandler getInstance()
	{
		return singleton;
	}

	private final WsdlParser parser;

	private final WsdlRenderer renderer;

	private WsdlHandler()
	{
		super();
		parser = new WsdlParser();
		renderer = new WsdlRenderer();
	}

	/** Saves a Wsdl to an XElement tree.
	 *
	 * @param aWsdl the WSDL.
	 *
	 * @return the XML tree generated from the <code>Wsdl</code>
	 */
	public XElement saveWsdlToElement(final Wsdl aWsdl)
	{
		// By default nothing is sorted, so output follows the order in which sub elements were
		// added.
		return (saveWsdlToElement(aWsdl, false));
	}

	/**
	 * Saves a Wsdl to an XElement tree.
	 * If <code>normalize</code> is set to <code>true</code> the sub elements
	 * are sorted before rendering.
	 * 
	 * @param aWsdl the WSDL.
	 * @param normalize
	 * @return the XML tree generated from the <code>Wsdl</code>
	 */
	public XElement saveWsdlToElement(final Wsdl aWsdl, final boolean normalize)
	{
		// WS-I mode is off by default: extensions sort after other nodes instead of before them.
		return (saveWsdlToElement(aWsdl, normalize, false));
	}

	/**
	 * Saves a Wsdl to an XElement tree.
	 * If <code>normalize</code> is set to <code>true</code> the sub elements
	 * are sorted before rendering.
	 * 
	 * If <code>wsiCompliantExtensions</code> is set to <code>true</code> extensions
	 * are sorted before the other sub nodes.
	 * 
	 * @param aWsdl the WSDL.
	 * @param normalize
	 * @param wsiCompliantExtensions
	 * @return the XML tree generated from the <code>Wsdl</code>
	 */
	public XElement saveWsdlToElement(final Wsdl aWsdl, final boolean normalize, final boolean wsiCompliantExtensions)
	{
		// Both flags are passed to the renderer unchanged.
		return (renderer.renderWsdl(aWsdl, normalize, wsiCompliantExtensions));
	}

	/** Parses a Wsdl from an XElement tree.
	 *
	 * @see #parseWsdl(XElement, boolean)
	 * 
	 * @param el
	 * @return the parsed WSDL
	 * @throws WsdlParseException
	 */
	public Wsdl parseWsdl(final XElement el) throws WsdlParseException
	{
		// Parsing stops at the first error.
		return parseWsdl(el, false);
	}

	/** Rearranges the order of the tree and parses a Wsdl from it.
	 * 
	 * @param el the tree
	 * @param parseAllErrors specify whether parsing continues after the first error
	 *
	 * @throws WsdlParseException if any error is encountered
	 */
	public Wsdl parseWsdlWithOrderRearrange(final XElement el,final boolean parseAllErrors)
			throws WsdlParseException
	{
		// orderRearrange is applied to the caller's element itself, not to a copy, and that same
		// element is then parsed.
		parser.orderRearrange(el);
		return parser.parseWsdl(el,parseAllErrors);
	}

	/** Parses a Wsdl from an XElement tree and optionally does not stop
	 * at the first error.
	 * 
	 * @param el the tree
	 * @param parseAllErrors specify whether parsing continues after the first error
	 *
	 * @see WsdlParseException
	 * @throws WsdlParseException
	 */
	public Wsdl parseWsdl(final XElement el, final boolean parseAllErrors)
		throws WsdlParseException
	{
		return parser.parseWsdl(el, parseAllErrors);
	}

	/**
	 * To be called if a document is parsed and should be checked if it conforms to wsdl.
	 * 
	 * @param wsdlChecker the chained checker to append the xml2WsdlChecker as a child (or null)
	 * @return the checker
	 */
	public Checker getXml2WsdlChecker(final Checker wsdlChecker)
	{
		// With null, the returned checker has no chained child.
		return WsdlChecker.getXml2WsdlChecker(wsdlChecker);
	}
	
	/**
	 * Returns the xml2Wsdl checker chained with the additional wsdl checker.
	 * 
	 * @see #getAdapterChecker(Checker)
	 * 
	 * @return the checker
	 */
	public Checker getWsdlFullChecker()
	{
		// The full check is the xml2Wsdl checker with the additional WSDL checker chained as its
		// child.
		return WsdlChecker.getXml2WsdlChecker(WsdlChecker.getWsdlAdditionalChecker());
	}
	
	/**
	 * Returns the adapter checker.
	 * 
	 * @param wsdlChecker the chained checker to append the adapterChecker as a child (or null)
	 * @return the checker
	 */
	public Checker getAdapterChecker(final Checker wsdlChecker)
	{
		return WsdlChecker.getAdapterChecker(wsdlChecker);
	}
	
	
}
