package com.sap.aii.ib.core.extimport.filesystemimportsource;

import com.sap.aii.ib.core.extimport.commonintf.resultobjs.IImportedXsd;
import com.sap.aii.ib.core.extimport.commonintf.resultobjs.ResolveMessages;
import com.sap.aii.ib.core.extimport.filesystemimportsource.filesys.IFileObject;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.xml.xdom.XDOMException;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xsd.api.XsdException;
import com.sap.aii.utilxi.xsd.api.XsdHandler;
import com.sap.aii.utilxi.xsd.api.XsdSchema;

import java.util.Map;

/**
 * Implementation of a XSD file that is already present within a file system structure. The content of the file is parsed
 * only when accessed for the first time.
 */
class XsdFile extends XmlFile implements IImportedXsd {

	private XsdSchema schemaContent = null;
	private XElement schemaAsDom = null;
	private IResultObjectsReferenceResolver resolver;

	XsdFile(IFileObject file, IResultObjectsReferenceResolver resolver) {

		super(file);
		this.resolver = resolver;
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * Parses the schema as needed and retrieves all required information.
	 */
	public XsdSchema getSchema() throws XsdException {

		// Cached after the first successful parse. If parsing fails, the field stays null and the
		// next call tries again.
		if (schemaContent != null)
			return schemaContent;

		try {
			// The DOM comes from the shared XmlFile cache, so getting the schema does not read the
			// file again when the DOM is already loaded.
			schemaContent = new XsdHandler().parseSchema(getXDOM());
			return schemaContent;
		}
		catch (XDOMException e) {
			Logger.getLogger("com.sap.aii.ib.core.extimport.filesystemimportsource.XsdFile").errorWithID("IBF.corelib.004378",
				"Error occured while parsing the xsd file");
			// Wrapped as XsdException so that callers handle only the single checked exception
			// this method declares.
			throw new XsdException(e);
		}
	}

	public Map getReferredSchemas(ResolveMessages messages) throws XsdException {

		return resolver.getSchemaReferences(this, messages);
	}
}
