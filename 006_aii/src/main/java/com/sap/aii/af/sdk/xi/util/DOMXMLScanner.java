package com.sap.aii.af.sdk.xi.util;

import org.w3c.dom.DocumentFragment;

/**
 * Abstract base class for a <code>XMLScanner</code> implementation
 * using <code>org.w3c.dom.DocumentFragment</code> for streaming the
 * XML content.
 * <p>
 * The method <code>open(DocumentFragment fragment)</code> opens the
 * scanner in DOM mode.
 *
 * @see com.sap.aii.af.sdk.xi.util.XMLScanner
 */
public abstract class DOMXMLScanner implements XMLScanner {
	
	/**
	 * Prepare the scanner to open the passed document fragment for scanning.
	 */
	public abstract void open(DocumentFragment df);
	
	/**
	 * Close the scanner.
	 */
	public abstract void close() throws XMLScanException;
	
	/**
	 * Return a new instance of the default DOMXMLScanner implementation.
	 * 
     * @return new DOMXMLScanner instance
	 */
	public static DOMXMLScanner createInstance() {
		// Every call creates a new instance; nothing is shared between callers.
		return new DOMXMLScannerImpl();
	}
}
