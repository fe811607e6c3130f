/*
 * Exposes an XML file's content in two forms. getXDOM parses once and caches the DOM, which
 * subclasses reuse to build their schema or WSDL models. getXML builds a new blob from a fresh
 * input stream on every call and caches nothing. In both, an IOException is logged and rethrown
 * wrapped as that method's declared exception.
 */
package com.sap.aii.ib.core.extimport.filesystemimportsource;

import com.sap.aii.ib.core.extimport.commonintf.resultobjs.IImportedXml;
import com.sap.aii.ib.core.extimport.filesystemimportsource.filesys.IFileObject;
import com.sap.aii.utilxi.blob.api.AIIBlob;
import com.sap.aii.utilxi.blob.api.BlobServices;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.xml.api.XML;
import com.sap.aii.utilxi.xml.api.XMLServices;
import com.sap.aii.utilxi.xml.xdom.XDOMException;
import com.sap.aii.utilxi.xml.xdom.XDOMInputter;
import com.sap.aii.utilxi.xml.xdom.XElement;

import java.io.IOException;

/**
 * Represents a xml file.
 */
class XmlFile extends ImportedFileImpl implements IImportedXml {

	/**
	 * Stays null until the first successful getXDOM call, so a failed parse is retried on the next
	 * call.
	 */
	protected XElement contentAsDom = null;

	XmlFile(IFileObject file) {

		super(file);
	}

	public XElement getXDOM() throws XDOMException {

		if (contentAsDom != null)
			return contentAsDom;

		try {
			contentAsDom = new XDOMInputter().parse(getInputStream());
			return contentAsDom;
		}
		catch (IOException e) {
			Logger.getLogger("com.sap.aii.ib.core.extimport.filesystemimportsource.XmlFile").errorWithID("IBF.corelib.004376",
				"File could not be parsed");
			throw new XDOMException(e);
		}
	}

	public XML getXML() throws ResourceException {

		try {
			AIIBlob xmlBlob = BlobServices.getBlob(getInputStream(), -1, "xml");
			return XMLServices.getXML(xmlBlob);
		}
		catch (IOException e) {
			Logger.getLogger("com.sap.aii.ib.core.extimport.filesystemimportsource.XmlFile").errorWithID("IBF.corelib.004377",
				"IOException is thrown while reading the blob");
			throw new ResourceException(e);
		}
	}
}
