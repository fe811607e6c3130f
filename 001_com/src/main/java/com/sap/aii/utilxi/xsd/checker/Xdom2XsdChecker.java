/*
 * Turns the subject into a parsed XsdSchema before the schema checks run. The subject can be an
 * XElement, or a Map holding a schema, an input stream or an XElement. The standard XSD checks,
 * wrapped in AdapterChecker at ERROR level, are always added first, and an optional extra checker
 * follows. A parse failure becomes an ERROR message and a null mapped subject, while an I/O error
 * during stream parsing is logged and rethrown as ResourceException.
 */
package com.sap.aii.utilxi.xsd.checker;

import com.sap.aii.utilxi.check.api.Checker;
import com.sap.aii.utilxi.check.api.CompoundChecker;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.xml.xdom.XDOMException;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xsd.api.XsdException;
import com.sap.aii.utilxi.xsd.api.XsdHandler;
import com.sap.aii.utilxi.xsd.api.XsdSchema;

import java.io.InputStream;
import java.util.Map;

class Xdom2XsdChecker extends CompoundChecker {

	private static final XsdHandler handler = new XsdHandler();
	private static final Logger logger = Logger.getLogger(Xdom2XsdChecker.class);

	Xdom2XsdChecker(Checker xsdChecker) {
		Checker firstChecker = new AdapterChecker(XsdChecks.getXsdChecker());
		addChecker(firstChecker, Level.ERROR);
		if (xsdChecker != null)
			addChecker(xsdChecker);
	}

	protected Object mapSubject(Object subject) throws ResourceException {
		BaseException parseError = null;
		XsdSchema schema = null;
		XElement element = null;
		Map ret = null;

		if (subject instanceof Map) {
			ret = (Map) subject;
			// A map that already holds a schema is returned as is, so nothing is parsed twice.
			if (ret.containsKey(XsdChecks.KEY_SCHEMA))
				return ret;
			InputStream stream = (InputStream) ret.get(XsdChecks.KEY_INPUT_STREAM);
			// The input stream wins over an XElement stored in the same map.
			if (stream == null) {
				element = (XElement) ret.get(XsdChecks.KEY_XELEMENT);

			} else {
				try {
					schema = handler.parseSchema(stream);

				} catch (XDOMException e) {
					if (e instanceof XDOMException.IOError) {
						// Unexpected at this point
						logger.error("IBF.lib_cor.002421", "Unexpecter IOError while parsing XsdSchema", e);
						throw new ResourceException(e);
					}
					parseError = e;

				} catch (XsdException e) {
					parseError = e;
				}

			}

		} else {
			element = (XElement) subject;
		}

		if (element != null) {
			try {
				schema = handler.parseSchema(element);

			} catch (XsdException e) {
				parseError = e;
			}

		}

		if (parseError != null) {
			addMessage(parseError.getBabelMessage(), Level.ERROR);
			return null;

		}

		// A non-map subject yields the schema itself; a map subject is changed in place by storing
		// the schema under KEY_SCHEMA, which AdapterChecker later unwraps.
		if (ret == null)
			return schema;

		ret.put(XsdChecks.KEY_SCHEMA, schema);
		return ret;

	}

}
