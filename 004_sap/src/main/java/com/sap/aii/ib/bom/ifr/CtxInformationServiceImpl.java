/*
 * Fetches context-object XPaths for an interface from an InternalCtxInformationService and, if a
 * namespace mapping is given, copies them into a new XPathMap bound to that mapping, keeping each
 * key's kind and multi flag. A null mapping returns the delegate's map unchanged.
 */
package com.sap.aii.ib.bom.ifr;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.core.login.UserAuthorizationException;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.xml.api.NamespaceMapping;
import com.sap.aii.utilxi.xml.api.SimpleXPath;
import com.sap.aii.utilxi.xml.api.XPathMap;

import java.util.Iterator;

class CtxInformationServiceImpl extends CtxInformationService {

	InternalCtxInformationService service;
	
	/**
	 * Should not be instantiated from outside the package
	 */
	CtxInformationServiceImpl(InternalCtxInformationService service) {
		this.service = service;
	}

	public XPathMap getContextObjectInformation(XiReference ifId, NamespaceMapping nsm) throws ResourceException, UserAuthorizationException
	{
		XPathMap xpm = service.getContextObjectInformation(ifId);
	
		if (nsm == null)
			return xpm;
			
		XPathMap ret = new XPathMap(nsm);
			
		NamespaceMapping nsm_old = xpm.getNamespaceMapping();
		
		Iterator keys = xpm.getKeys().iterator();
	
		while (keys.hasNext())
		{
			Object key = keys.next();
			
			String xpath = xpm.getXPath(key);
			// The stored XPath string is written with the old map's prefixes, so it is parsed
			// against nsm_old rather than the new mapping.
			SimpleXPath simple = new SimpleXPath(xpath, nsm_old);
			
			ret.putXPath(key, simple, xpm.getKind(key), xpm.isMulti(key));
		}
		
		return ret;
	}

}
