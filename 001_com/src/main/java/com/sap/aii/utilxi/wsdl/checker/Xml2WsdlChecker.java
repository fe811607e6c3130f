package com.sap.aii.utilxi.wsdl.checker;

import com.sap.aii.utilxi.check.api.Checker;
import com.sap.aii.utilxi.check.api.CompoundChecker;
import com.sap.aii.utilxi.check.api.IterativeChecker;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.wsdl.api.Wsdl;
import com.sap.aii.utilxi.wsdl.api.WsdlHandler;
import com.sap.aii.utilxi.wsdl.api.WsdlParseException;
import com.sap.aii.utilxi.wsdl.api.WsdlTypes;
import com.sap.aii.utilxi.xml.xdom.XDOMException;
import com.sap.aii.utilxi.xml.xdom.XDOMInputter;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xsd.checker.XsdChecks;

import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Constructs a WSDL ... object (subject from interface Checker) out of a wsdl xml document.
 * Checks the schemas in the types section with the XSD checker.
 * Check of WSDL ... object can take place through given WSDL ... checker.
 * <p>
 * Construct with Checker for checking wsdl object (can be null).
 * Input can be either a map or XElement root element.
 * If the map already holds a wsdl object under KEY_WSDL, no parsing takes place.
 * The wsdl object is put back to map under KEY_WSDL or is
 * returned as subject (if XElement root is input).
 * <p>
 * Constructed with Xml2WSDLChecker checker(null) takes map with XElement as input and returns
 * the same map extended with KEY_WSDL object.
 *
 */
class Xml2WsdlChecker extends CompoundChecker {

	/**
	 * Shared statics: every instance uses one inputter and one handler.
	 */
	private static final XDOMInputter inputter = new XDOMInputter();
	private static final WsdlHandler handler = WsdlHandler.getInstance();
	private static final Logger log = Logger.getLogger(Xml2WsdlChecker.class);

	/**
	 * The schema checker is added first, so schemas are checked before the optional WSDL checker
	 * runs.
	 */
	Xml2WsdlChecker(Checker wsdlChecker) {
		// xsd (checks the schemas in the types section)
		Checker schemaChecker = WsdlChecker.getAdapterChecker(new WsdlSchemaChecker());
		addChecker(schemaChecker);
		// wsdl
		if (wsdlChecker != null)
			addChecker(wsdlChecker);
	}

	/**
	 * A map already holding KEY_WSDL is returned as is. Otherwise the stream is parsed if present,
	 * or KEY_XELEMENT is used. Returning null ends the check on parse errors.
	 */
	protected Object mapSubject(Object subject) throws ResourceException {
		Wsdl wsdl = null;
		XElement element = null;
		Map ret = null;
		if (subject instanceof Map) {
			ret = (Map) subject;
			// containsKey is true even for a null value, so a map holding null under KEY_WSDL is
			// not parsed again.
			if (ret.containsKey(WsdlHandler.KEY_WSDL))
				return ret; // no need to parse
			InputStream stream = (InputStream) ret.get(WsdlHandler.KEY_INPUT_STREAM);
			if (stream == null)
				element = (XElement) ret.get(WsdlHandler.KEY_XELEMENT);
			else {
				try {
					element = inputter.parse(stream);
				} catch (XDOMException e) {
					String msg = "Error when mapping to subjects in XML2WSDLChecker:";
					log.error("IBF.lib_cor.001528", msg, e);
					// An I/O failure is raised as an exception; other XML errors become an ERROR
					// message instead.
					if (e instanceof XDOMException.IOError)
						throw new ResourceException(e);
					addMessage(e.getBabelMessage(), Level.ERROR);
					return null;
				}
			}
			
		} else {
			element = (XElement) subject;
		}
		// With no element, wsdl stays null, and null is stored under KEY_WSDL or returned.
		if(element!=null){	
			try {
				// A parse failure is reported at the severity the exception carries.
				wsdl = handler.parseWsdlWithOrderRearrange(element,true);
			} catch (WsdlParseException e) {
				addMessage(e.getBabelMessage(), e.getSeverity());
				return null;
			}
		}
		copyMessages(wsdl);
		if (ret == null)
			return wsdl;
		ret.put(WsdlHandler.KEY_WSDL, wsdl);
		return ret;
	}

	/**
	 * Adds parser messages to own messages.
	 */
	private void copyMessages(Wsdl wsdl) {
		if (wsdl == null) return;
		List pe = wsdl.getParserErrors();
		for (int i=0; i < pe.size(); i++) {
			CheckMessage cm = (CheckMessage) pe.get(i);
			addMessage(cm.get(0), cm.getSeverity());
		}
	}

/**
 * Checks the schemas of the input with the XSD checker.
 *
 */
	class WsdlSchemaChecker extends IterativeChecker {

		WsdlSchemaChecker() {
			super(XsdChecks.getXsdChecker());
		}

		// Returns all schemas in input's types node
		protected List getItems(Object o) {
			Wsdl wsdl = (Wsdl)o;
			WsdlTypes types = wsdl.getTypes();
			if (types == null)
				return Collections.EMPTY_LIST;
			return types.getSchemas();
		} 
	}
}
