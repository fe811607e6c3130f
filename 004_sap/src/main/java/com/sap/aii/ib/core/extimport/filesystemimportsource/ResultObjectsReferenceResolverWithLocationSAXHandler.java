/*
 * Collects the schemaLocation values of XSD import and include elements in a WSDL or XSD document
 * by SAX parsing, and stops the parse as soon as no further locations can appear. The WSDL and XSD
 * entry points both delegate to one shared method. That method runs a fresh LocationHandler over
 * the document's XML and returns the handler's set. The handler ends the parse by throwing
 * SAXStopException, which the caller treats as a normal finish; any other failure records a
 * message and yields no locations.
 */
package com.sap.aii.ib.core.extimport.filesystemimportsource;

import com.sap.aii.ib.core.extimport.commonintf.resultobjs.IImportedWsdl;
import com.sap.aii.ib.core.extimport.commonintf.resultobjs.IImportedXml;
import com.sap.aii.ib.core.extimport.commonintf.resultobjs.IImportedXsd;
import com.sap.aii.ib.core.extimport.commonintf.resultobjs.ResolveMessages;
import com.sap.aii.ib.core.extimport.filesystemimportsource.filesys.IFileSystem;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.xml.api.SAXHandler;
import com.sap.aii.utilxi.xml.api.SAXStopException;
import com.sap.aii.utilxi.xml.api.XML;
import com.sap.aii.utilxi.xml.api.XiSAXException;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.xml.sax.Attributes;

/**
 * Class that implements the algorithm for resolving references within the result objects. Only locations of imports
 * and includes are collected and the sax parsing is stopped early once all information needed has been gathered.
 */
class ResultObjectsReferenceResolverWithLocationSAXHandler extends ResultObjectsReferenceResolver {

	private Logger log = Logger.getLogger("com.sap.aii.ib.core.extimport.filesystemimportsource.ResultObjectsReferenceResolverWithLocationSAXHandler");
	private static final String RB = "com.sap.aii.ib.core.extimport.filesystemimportsource.rb_messages.";

	ResultObjectsReferenceResolverWithLocationSAXHandler(IFileSystem fileSystem, ResultObjectFactory objFactory) {
		super(fileSystem, objFactory);
	}

	protected Set determineLocationsForWsdl(IImportedWsdl importedWsdl, ResolveMessages messages) {
		return determineLocationsForXsdOrWsdl(importedWsdl, messages);
	}

	protected Set determineLocationsForXsd(IImportedXsd importedXsd, ResolveMessages messages) {
		return determineLocationsForXsdOrWsdl(importedXsd, messages);
	}

	/**
	 * For example, a schema holding an annotation, then an import of a.xsd, an include of b.xsd
	 * and then an element yields {a.xsd, b.xsd}; the stop is thrown at the element.
	 */
	private Set determineLocationsForXsdOrWsdl(IImportedXml xsdOrWsdl, ResolveMessages messages) {

		LocationHandler locationHandler = new LocationHandler();
		XML xmlContent = null;
		try {
			xmlContent = xsdOrWsdl.getXML();
			xmlContent.SAXparse(locationHandler);

			return locationHandler.locationSet;
		}
		catch (SAXStopException e) {
			log.errorWithID("IBF.corelib.004371",
				"Parsing process may have stopped because all required information has been obtained from the document to be parsed");
			return locationHandler.locationSet;
		}
		catch (Exception e) {
			// On any other failure an XSD_ERROR message keyed by the file's location is recorded,
			// and the empty set means no references are followed from this file.
			log.errorWithID("IBF.corelib.004372", "The file contains XML schema with errors; file could not be parsed");
			messages.addMessage(xsdOrWsdl.getLocation(),
				new BabelMessage(RB + "XSD_ERROR", new Object[] { xsdOrWsdl.getLocation() }));
			return Collections.EMPTY_SET;
		}
	}

	private static class LocationHandler extends SAXHandler {

		private boolean isSchema = false;
		private boolean isWsdl = false;
		private Set locationSet = new HashSet();
		/**
		 * Elements inside an annotation, which may come before imports, must not trigger the early
		 * stop; endElement clears the flag.
		 */
		private boolean inAnnotation = false;

		private Logger log = Logger.getLogger("com.sap.aii.ib.core.extimport.filesystemimportsource.LocationHandler");

		public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws XiSAXException {

			if (uri.equals("http://schemas.xmlsoap.org/wsdl/") && localName.equals("definitions"))
			{
				isWsdl = true;
			}
			else if (uri.equals("http://www.w3.org/2001/XMLSchema") && localName.equals("schema") && !isWsdl)
			{
				// Requiring !isWsdl keeps schemas embedded in a WSDL from enabling the
				// element-based stop, so every schema in the types section is still scanned.
				isSchema = true;
			}
			else if (uri.equals("http://www.w3.org/2001/XMLSchema")
				&& (localName.equals("import") || localName.equals("include")))
			{
				// An import with no schemaLocation adds nothing; the set also drops duplicate
				// locations.
				String currentLocation = attributes.getValue("schemaLocation");
				if (currentLocation != null)
					locationSet.add(currentLocation);
			}
			else if (uri.equals("http://www.w3.org/2001/XMLSchema") && localName.equals("annotation"))
				inAnnotation = true;
			else if (isSchema && !(localName.equals("import") || localName.equals("include")) && !inAnnotation)
			{
				/*
				 * Imports and includes precede all other schema content, so once any other element outside an
				 * annotation shows up no further locations can follow.
				 */
				log.errorWithID("IBF.corelib.004373", "Stopped Parsing");
				throw new SAXStopException();
			}
		}

		public void endElement(String uri, String localName, String qName) throws XiSAXException {
			if (uri.equals("http://schemas.xmlsoap.org/wsdl/"))
			{
				// Once the WSDL types section closes, all embedded schemas have been read.
				if (localName.equals("types") && isWsdl)
				{
					/* Stop parsing  */
					log.errorWithID("IBF.corelib.004374", "Stopped Parsing");
					throw new SAXStopException();
				}
			}
			else if (uri.equals("http://www.w3.org/2001/XMLSchema"))
			{
				if (localName.equals("annotation"))
				{
					inAnnotation = false;
				}
			}
		}

	}
}
