package com.sap.aii.ib.core.extimport.filesystemimportsource;

import com.sap.aii.ib.core.extimport.commonintf.resultobjs.IImportedWsdl;
import com.sap.aii.ib.core.extimport.commonintf.resultobjs.ResolveMessages;
import com.sap.aii.ib.core.extimport.filesystemimportsource.filesys.IFileObject;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.UnexpectedException;
import com.sap.aii.utilxi.wsdl.api.Wsdl;
import com.sap.aii.utilxi.wsdl.api.WsdlHandler;
import com.sap.aii.utilxi.wsdl.api.WsdlParseException;
import com.sap.aii.utilxi.xml.xdom.XDOMException;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xsd.api.XsdException;

import java.util.Map;

/**
 * Implementation of a WSDL file that is already present within a file system structure. The content of the file is
 * parsed only when accessed for the first time.
 */
class WsdlFile extends XmlFile implements IImportedWsdl {

	/**
	 * Filled on the first getWsdl call and reused after that, so the file is parsed into a Wsdl at
	 * most once.
	 */
	private Wsdl wsdlContent = null;
	private XElement wsdlAsDom = null;
	private IResultObjectsReferenceResolver resolver;

	WsdlFile(IFileObject file, IResultObjectsReferenceResolver resolver) {

		super(file);
		this.resolver = resolver;
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * Parses this WSDL as needed and retrieves this information
	 */
	public Wsdl getWsdl() throws WsdlParseException {

		try {
			// Returns the cached result. A failed parse leaves the field null, so the next call
			// tries again.
			if (wsdlContent != null)
				return wsdlContent;

			wsdlContent = WsdlHandler.getInstance().parseWsdl(getXDOM());
			return wsdlContent;
		}
		catch (XDOMException e) {
			Logger.getLogger("com.sap.aii.ib.core.extimport.filesystemimportsource.WsdlFile").errorWithID("IBF.corelib.004375",
				"Unexpected Exception thrown");
			// An XDOMException is not a WsdlParseException, so it is wrapped as unchecked and does
			// not appear in the method signature.
			throw new UnexpectedException(e);
		}
	}

	public Map getReferredSchemas(ResolveMessages messages) throws XsdException {

		// Reference resolution is handed to the resolver passed in at construction. This file
		// holds no resolution logic of its own.
		return resolver.getSchemaReferences(this, messages);
	}

}
