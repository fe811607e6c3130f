/*
 * Converts an RFC template value, which is a request and a response structure, to and from an XDOM
 * element tree. save writes an rfcTempl element with request and response children. Each child
 * holds a payload element wrapping the structure's payload and a paths element with one path
 * element per string. load reads the same layout back. saveRfcStructure and loadRfcStructure
 * handle one structure each, so both directions share one shape.
 */
package com.sap.aii.ib.bom.flib.typeser;

import com.sap.aii.ib.bom.flib.types.MTRfcStructure;
import com.sap.aii.ib.bom.flib.types.MTRfcTempl;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.api.RollbackException;
import com.sap.aii.utilxi.xml.xdom.XDOMFactory;
import com.sap.aii.utilxi.xml.xdom.XDOMHelper;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.XName;
import com.sap.aii.utilxi.xml.xdom.api.InconsistentException;
import com.sap.aii.utilxi.xml.xdom.api.XDOMLoadHandler;
import com.sap.aii.utilxi.xml.xdom.api.XDOMStoreHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RfcTemplParamSerializer implements ParamValueSerializer {
    
	private static final XName XNAME_REQUEST = XDOMFactory.getXName("request");
	private static final XName XNAME_RESPONSE = XDOMFactory.getXName("response");
	private static final XName XNAME_PATH = XDOMFactory.getXName("path");
	private static final XName XNAME_PATHS = XDOMFactory.getXName("paths");
	private static final XName XNAME_PAYLOAD = XDOMFactory.getXName("payload");
	private static final XName XNAME_RFC_DEF = XDOMFactory.getXName("rfcTempl");

	/*
	 * @see ParamValueSerializer#defaultValue()
	 */
	public Object defaultValue() {
		return new MTRfcTempl();
	}

	/*
	 * @see ParamValueSerializer#getValueCopy(java.lang.Object)
	 */
	public Object getValueCopy(Object _value) {
		MTRfcTempl val = (MTRfcTempl)_value;
		// The copy is built by the MTRfcTempl copy constructor from the given value, so the value
		// must be an MTRfcTempl.
		return new MTRfcTempl(val);
	}

	/*
	 * @see ParamValueSerializer#load(XDOMLoadHandler, XElement)
	 */
	public Object load(XDOMLoadHandler context, XElement elem)
			throws BaseException {
		// A missing rfcTempl element yields an empty template rather than an error, and a missing
		// request or response yields an empty structure for that side only.
		XElement rfcElem = XDOMHelper.findSubElement(elem, XNAME_RFC_DEF);
		if (rfcElem == null)
			return new MTRfcTempl();
		
		XElement reqElem = XDOMHelper.findSubElement(rfcElem, XNAME_REQUEST);
		MTRfcStructure request;
		if (reqElem == null)			
			request=new MTRfcStructure();
		else			
			request = loadRfcStructure(reqElem);
		
		XElement respElem = XDOMHelper.findSubElement(rfcElem, XNAME_RESPONSE);
		MTRfcStructure response;
		if (respElem == null)
			response=new MTRfcStructure();
		else			
			response = loadRfcStructure(respElem);
		
		return new MTRfcTempl(request, response);
	}

	/*
	 * @see ParamValueSerializer#save(XDOMStoreHandler, XElement, java.lang.Object)
	 */
	public void save(XDOMStoreHandler context, XElement _toElem, Object _value)
			throws InconsistentException, RollbackException {
		// The rfcTempl element is attached to the target first and then filled, and both request
		// and response are always written, so load finds both on a round trip.
		XElement elem = new XElement(XNAME_RFC_DEF);
		_toElem.add(elem);
		MTRfcTempl value = (MTRfcTempl) _value;
		
		MTRfcStructure request = value.getRequest();
		XElement reqElem = saveRfcStructure(request, XNAME_REQUEST);
		elem.add(reqElem);

		MTRfcStructure response = value.getResponse(); 
		XElement respElem = saveRfcStructure(response,XNAME_RESPONSE);
		elem.add(respElem);
	}

	private XElement saveRfcStructure(MTRfcStructure struc, XName name) {
		XElement elem = new XElement(name);
		XElement payloadElement = new XElement(XNAME_PAYLOAD);
		// A clone is added rather than the payload itself, so the stored tree and the value do not
		// share one payload element.
		payloadElement.add((XElement)struc.getPayload().clone());
		elem.add(payloadElement);

		XElement pathsElement = new XElement(XNAME_PATHS);
		List<String> paths = struc.getPaths();
		// Paths keep their list order, for example ["A/B", "C"] becomes two path elements in that
		// order, and load rebuilds the list in the same order.
		for(int i=0; i<paths.size(); i++) {
			String path = paths.get(i);
			XElement pathElement = new XElement(XNAME_PATH);
			pathElement.setText(path);
			pathsElement.add(pathElement);
		}
		elem.add(pathsElement);
		return elem;
	}

	private MTRfcStructure loadRfcStructure(XElement elem) {
		// Expects both payload and paths children, as saveRfcStructure always writes them.
		XElement payloadElement = XDOMHelper.findSubElement(elem, XNAME_PAYLOAD);		
		Iterator payLoadIter = payloadElement.getSubElements();
		XElement rfcTemplPayload = null;
		// Only the first child of payload is used, and with no child a placeholder element named
		// Empty takes its place.
		if (payLoadIter.hasNext())
			rfcTemplPayload = (XElement)payLoadIter.next();
		else
			rfcTemplPayload = new XElement("Empty");
		
		XElement pathsElement = XDOMHelper.findSubElement(elem, XNAME_PATHS);
		List<String> paths = new ArrayList<String>();
		for (Iterator subElements = pathsElement.getSubElements(); subElements.hasNext();) {
			XElement pathElement = (XElement)subElements.next();
			paths.add(pathElement.getText());
		}
		return new MTRfcStructure(paths, rfcTemplPayload);
	}
}
