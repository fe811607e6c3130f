/*
 * Collects SAX parse problems so a caller can inspect them after parsing. error records the
 * message in an ordered list and sets a flag, warning only logs, and fatalError logs and rethrows
 * to stop the parse. Nothing clears the list or the flag, so a reused instance keeps the errors of
 * earlier parses.
 */
package com.sap.aii.utilxi.xmlvalidation.impl;

import com.sap.aii.utilxi.log.api.Logger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

public class ErrorHandlerImpl implements ErrorHandler {
	private static final Logger LOG = Logger
			.getLogger(XMLSyntaxValidatorImpl.class.getName());

	private ArrayList<String> errors = new ArrayList<String>();
	private boolean errorOccured = false;

	public void error(SAXParseException e) {
		errorOccured = true;
		errors.add(e.getMessage());
		LOG.debug("Parsing error: " + e.getMessage());
		StringWriter out = new StringWriter();
		PrintWriter writer = new PrintWriter(out);
		e.printStackTrace(writer);
		LOG.debug(out.toString());
	}

	public void warning(SAXParseException e) {
		LOG.debug("Parsing problem: " + e.getMessage());
	}

	/**
	 * The message is not added to the list, so a parse that fails only with a fatal error leaves
	 * hasErrorsOccured false.
	 */
	public void fatalError(SAXParseException e) throws SAXParseException {
		LOG.debug("Parsing error: " + e.getMessage());
		LOG.debug("This is fatal error, and hence throwing exception.");
		throw e;
	}

	public boolean hasErrorsOccured() {
		return errorOccured;
	}

	/**
	 * Returns null when no error was recorded. Otherwise two recorded messages give the header
	 * line, then "1.first" and "2.second", each ending with a newline.
	 */
	public String getErrorInformation() {
		String ret = null;

		if (errors.size() > 0) {

			Iterator<String> it = errors.iterator();
			StringBuffer buf = new StringBuffer(
					"Errors Encountered During Parsing \n");
			int count = 1;
			while (it.hasNext()) {
				buf.append(count + "." + it.next() + "\n");
				count++;
			}
			ret = buf.toString();
		}

		return ret;
	}
}
