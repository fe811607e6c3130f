/*
 * Builds an XML Schema for one IDoc type from a repository export whose root holds a stored IDoc
 * and a links list. init must run first. It takes the IDoc container from the root's storedData,
 * collects segment containers by name, and picks the IDoc type container from the links.
 * transform2001 then nests a root element, named after that type, around an IDOC element. Its
 * sequence starts with the EDI_DC40 control record, continues with the type's segments resolved
 * through the segment map, and ends with any date or time helper types the segments used.
 */
package com.sap.aii.upload.transformation;

import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.xml.api.TransformationConstants;
import com.sap.aii.util.xml.api.TransformationServices;
import com.sap.aii.util.xml.xdom.XDOMFactory;
import com.sap.aii.util.xml.xdom.XDocument;
import com.sap.aii.util.xml.xdom.XElement;

import java.util.HashMap;
import java.util.Map;

/**
 * This class converts META document of a single IDOC Type to corresponding XSD definition.
 */
public class IDOC2XSD extends ClassicTransformationXSD {
	private static final Logger log = Logger.getLogger( IDOC2XSD.class.getName() );

	/**
	 * Container of the IDoc itself; only its documentation is used, as the annotation of the
	 * schema root element.
	 */
	private XElement idocContainer;
	/**
	 * Container of the chosen ityp or iext link; its definition supplies the segment tree.
	 */
	private XElement idoctypeContainer;
	private String idoctypename;
	private Map segmentTypeMap = new HashMap(); // mapping from segment name to cp:container element

	private void init() throws InvalidDocumentException {
		XElement list = inputdoc.getRoot(); // list
		if (list == null) throw new InvalidDocumentException("<list>",InvalidDocumentException.MISSING_ELEMENT);

		XElement cpStoredData = Common.getSubElement( list,"storedData", TransformationConstants.cpns );
		XElement data = Common.getSubElement( cpStoredData,"data", TransformationConstants.cpns );
		idocContainer = Common.getSubElement( data,"container", TransformationConstants.ifrns );
		Common.getSubElement( idocContainer,"definition", TransformationConstants.ifrns );

		// LNKS
		XElement links = Common.getSubElement( list,"links", XDOMFactory.NO_NAMESPACE );
		XElement[] cpStoredDataList = links.getSubElements( "storedData", "urn:sap-com:ifr:cp" ); // (container, id) pairs
		// A later iext always replaces the choice, while an ityp is taken only until some iext has
		// been seen. For links ityp A, iext B, ityp C the result is B; for ityp A, ityp C it is C,
		// since each ityp overwrites the one before.
		boolean extensionTypeExist = false; // if both an extension type and a normal type exist, the extension type is used.
		for (int i=0; i<cpStoredDataList.length; i++) {
			XElement cpId = Common.getSubElement( cpStoredDataList[i],"id", TransformationConstants.cpns );
			String type = Common.getSubElementTextTrim(cpId, "type", TransformationConstants.cpns);
			XElement linkData = Common.getSubElement( cpStoredDataList[i],"data", TransformationConstants.cpns );
			XElement linkContainer = Common.getSubElement( linkData,"container", TransformationConstants.ifrns );
			String name = Common.getSubElementTextTrim(cpId, "name", TransformationConstants.cpns);

			// Segment containers are keyed by the raw name, while the chosen type name is escaped
			// for use as an element name.
			if (type.equals( "iseg" ))
				// add to segmentTypeMap to use it later
				// puts name, container into segmentTypeMap
				segmentTypeMap.put(name,linkContainer);
			else if (type.equals( "ityp" ) && extensionTypeExist == false) { // typ
				idoctypeContainer = linkContainer;
				idoctypename = TransformationServices.escapeName(name); 
			} else if (type.equals( "iext" )) { // ext
				idoctypeContainer = linkContainer;
				idoctypename = TransformationServices.escapeName(name); 
				extensionTypeExist = true;
			}
		}
	}

	@Override
	public void transform2001(XDocument doc) throws InvalidDocumentException {
		inputdoc = doc;
		init();

		XElement schema = TransformationServices.getSchema( null );
		schema.add( f.newXAttribute("version", "1.0") );
		XElement rootElem = TransformationServices.getElement( idoctypename );
		schema.add( rootElem );
		rootElem.add( TransformationServices.getXSDAnnotationDocu( TransformationServices.getMetaDocumentation( idocContainer,language ),language ) );

		XElement rootComplexType = TransformationServices.getComplexType( null );
		rootElem.add( rootComplexType );

		XElement rootSequence = TransformationServices.getSequence();
		rootComplexType.add( rootSequence );

		XElement idocElem = TransformationServices.getElement( "IDOC" );
		rootSequence.add( idocElem );

		XElement rootComplexType1 = TransformationServices.getComplexType( null );
		idocElem.add( rootComplexType1 );

		XElement rootSequence1= TransformationServices.getSequence();
		rootComplexType1.add( rootSequence1 );

		// The IDOC element gets the BEGIN attribute beside its sequence, and EDI_DC40 is always
		// the sequence's first child, before any segment.
		rootComplexType1.add( TServices.getIDOCAttributeDeclaration("BEGIN") );
		rootSequence1.add( TServices.getIDOCTypeEDI_DC40(idoctypename) );

		// dt is passed into segment handling and read afterwards, so the date and time types are
		// appended only after all segments are processed.
		DateTime dt = new DateTime();
		XElement definition = Common.getSubElement( idoctypeContainer,"definition", TransformationConstants.ifrns ); // from ityp or iext
		Common.handleSegment( rootSequence1, definition.getSubElement( "segments","urn:sap-com:ifr:v2:metamodel" ), segmentTypeMap, dt, language );

		Common.addDateTimeTypes(schema, dt.dateTypeExists(), dt.timeTypeExists(), null);

		resultdoc = f.newXDocument().setRoot( schema );
	}

}
