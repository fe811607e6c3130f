package com.sap.aii.upload.transformation;

import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.xml.api.TransformationConstants;
import com.sap.aii.util.xml.api.TransformationServices;
import com.sap.aii.util.xml.xdom.XDOMFactory;
import com.sap.aii.util.xml.xdom.XDocument;
import com.sap.aii.util.xml.xdom.XElement;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * This class converts DOCMETA or META document of IDOC Type to a corresponding WSDL definition.<br>
 * In this transformation only one port-type is generated grouping all the IDOC types into one
 * port-type.<br>
 * Each IDOC type has the IDOC type name as root element and it contains
 * only one element. 
 */
public class IDOC2WSDL extends ClassicTransformationWSDL {
	private static final Logger log = Logger.getLogger( IDOC2WSDL.class.getName() );

	private List idocnameList = new Vector(); // used for WSDL creation order.
	private List idoctypeList = new Vector(); // here to check for name conflicts
	private Map idocextMap = new HashMap(); // if idoctypeList.get contains a conflict, this says if it is ityp or not.
	private Map idoctypeContainerMap = new HashMap(); // mapping from idoctypename to cp:container
	private Map segmentTypeMap = new HashMap(); // mapping from segmentname to cp:container element

	/** true if the document has no top-level IDoc (DOCMETA) */
	private boolean multiIDOC = false;

	private void init() throws InvalidDocumentException {
		XElement list = inputdoc.getRoot(); // list
		if (list == null) throw new InvalidDocumentException("<list>",InvalidDocumentException.MISSING_ELEMENT);

		XElement std = list.getSubElement( "storedData", "urn:sap-com:ifr:cp" );
		if (std != null) { // IDOC META
			multiIDOC = false;
			// A top-level storedData is handled before the links, so the single IDoc is always at
			// index 0 of idocnameList.
			handleIDOCPart( std );
		} else { // DOCMETA
			multiIDOC = true;
		}

		// LNKS
		XElement links = Common.getSubElement( list,"links", XDOMFactory.NO_NAMESPACE );
		XElement[] cpStoredDataList = links.getSubElements( "storedData", "urn:sap-com:ifr:cp" ); // (container, id) pairs
		for (int i=0; i<cpStoredDataList.length; i++) {
			XElement cpId = Common.getSubElement( cpStoredDataList[i],"id", TransformationConstants.cpns );
			String type = Common.getSubElementTextTrim(cpId, "type", TransformationConstants.cpns);
			// Linked IDocs are appended in document order, which fixes the order of messages and
			// operations in the WSDL.
			if (type.equals( "idoc" ))
				handleIDOCPart( cpStoredDataList[i] );
			else { // segment, idoctype, infotype
				XElement linkData = Common.getSubElement( cpStoredDataList[i],"data", TransformationConstants.cpns );
				XElement linkContainer = Common.getSubElement( linkData,"container", TransformationConstants.ifrns );
				String name = Common.getSubElementTextTrim(cpId, "name", TransformationConstants.cpns);

				if (type.equals( "iseg" )) {
					// add to segmentTypeMap to use it later
					// puts name, container into segmentTypeMap
					segmentTypeMap.put(name,linkContainer);
				} else if (type.equals( "ityp" ) || type.equals( "iext" )) {
					String idoctypename = TransformationServices.escapeName(name); 

					// add to idoctypeContainerMap to use it later for WSDL creation
					// using idoctypename as key, container is the value
					// types that aren't in the idoctypeList are ignored here
					if (idoctypeList.contains(idoctypename))
						idoctypeContainerMap.put(idoctypename,linkContainer);
				}
			}
		}

		// if porttype not set, take the name of the single IDoc.
		if (!multiIDOC && porttypeName == null) porttypeName = (String) idocnameList.get(0);
	}

	private void handleIDOCPart( final XElement cpStoredData ) throws InvalidDocumentException {
		XElement data = Common.getSubElement( cpStoredData,"data", TransformationConstants.cpns );
		XElement idocContainer = Common.getSubElement( data,"container", TransformationConstants.ifrns );
		XElement idocDefinition = Common.getSubElement( idocContainer,"definition", TransformationConstants.ifrns );

		XElement cpId = Common.getSubElement( cpStoredData,"id", TransformationConstants.cpns );
		String name = Common.getSubElementTextTrim(cpId, "name", TransformationConstants.cpns);
		idocnameList.add( TransformationServices.escapeName(name) );

		// idoc type
		XElement typeElem = idocDefinition.getSubElement( "extensionType", "urn:sap-com:ifr:v2:metamodel" );
		boolean extension = false;
		
		// When no extensionType element is present the flag is set to true, so the stored flag is
		// true for the idocType branch and false for the extensionType branch.
		if (typeElem == null) { // not an extension
			typeElem = Common.getSubElement( idocDefinition,"idocType", TransformationConstants.ifrns );
			extension = true;
		}

		String hname = TransformationServices.escapeName(TransformationServices.getValueFromXlinkHref( "NAME", typeElem.getAttributeValue( f.newXName("href",TransformationConstants.xlinkns) ) ));
		// A repeated type name is only allowed when both occurrences agree on extension-ness; a
		// plain type and an extension type of the same name raise NAME_CONFLICT. The first
		// occurrence sets the flag that later ones are compared against.
		if (idoctypeList.contains(hname) && ((Boolean) idocextMap.get(hname)).booleanValue() ^ extension) {
			InvalidDocumentException ex = new InvalidDocumentException("IDoc extension type and an IDoc type with same name exist.");
			ex.setType(InvalidDocumentException.NAME_CONFLICT);
			throw ex;
		}
		// The type name is appended even when it is already present, so idoctypeList stays
		// index-aligned with idocnameList; transform2001 pairs entry i of both lists.
		idoctypeList.add(hname);
		idocextMap.put(hname,new Boolean(extension));
	}


	private XElement getTypes() throws InvalidDocumentException {
		DateTime dt = new DateTime();

		XElement types = TransformationServices.getWSDLTypes();
		XElement schema = TransformationServices.getSchema( null );
		schema.add( f.newXAttribute("version", "1.0") );
		types.add( schema );

		// Duplicated type names in idoctypeList produce one root element, for the first occurrence only.
		for (int i=0; i<idoctypeList.size(); i++) {
			String idoctypename = (String) idoctypeList.get(i);
			if (idoctypeList.indexOf(idoctypename) != i) continue;

			XElement rootElem = TransformationServices.getElement( idoctypename );

			// Null if no ityp/iext link matched this type; the annotation and definition lookups
			// below then receive null.
			XElement idoctypeContainer = (XElement)idoctypeContainerMap.get(idoctypename);

			schema.add( rootElem );
			rootElem.add( TransformationServices.getXSDAnnotationDocu( TransformationServices.getMetaDocumentation( idoctypeContainer,language ),language ) );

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

			rootComplexType1.add( TServices.getIDOCAttributeDeclaration("BEGIN") );
			rootSequence1.add( TServices.getIDOCTypeEDI_DC40(idoctypename) );

			XElement definition = Common.getSubElement( idoctypeContainer,"definition", TransformationConstants.ifrns );
			Common.handleSegment( rootSequence1, definition.getSubElement( "segments","urn:sap-com:ifr:v2:metamodel" ), segmentTypeMap, dt, language );
		}

		// Date and time helper types are added once, after all segments, only if some segment
		// recorded their use in dt.
		Common.addDateTimeTypes( schema, dt.dateTypeExists(), dt.timeTypeExists(), null);
		return types;
	}


	private XElement getMessageElement(String idocname, String idoctype) {
		XElement message = TransformationServices.getWSDLMessageElement( idocname );
		XElement part = TransformationServices.getWSDLMessagePart( "idoc", idoctype );
		message.add( part );
		return message;
	}

	private XElement getPortType() {
		XElement portType = TransformationServices.getWSDLPortType( porttypeName +"."+"PortType" );
		for (int i=0; i<idocnameList.size(); i++) {
			String name = (String) idocnameList.get(i);
			XElement operation = TransformationServices.getWSDLPorttypeOperation( name );

			XElement input = TransformationServices.getWSDLInputMessage( name );
			operation.add( input );

			portType.add( operation );
		}
		return portType;
	}

	private XElement getBindingSOAP() {
		String[] operations = new String[idocnameList.size()];
		int[] inputOutputFault = new int[idocnameList.size()];
		for (int i=0; i<idocnameList.size(); i++) {
			operations[i] = (String) idocnameList.get(i);
			// Every operation is bound with the value 1 (input only), matching the port type,
			// which declares only an input message.
			inputOutputFault[i] = TransformationServices.INPUT;
		}

		return TransformationServices.getWSDLBindingPart( porttypeName, null, porttypeName +"."+"PortType", operations, inputOutputFault, null );
	}

	@Override
	void transform2001(XDocument doc) throws InvalidDocumentException {
		inputdoc = doc;
		init();

		XElement resultRoot = TransformationServices.getWSDLDefinitions(null);

		resultRoot.add( getTypes() );

		for (int i=0; i<idocnameList.size(); i++) {
			String name = (String) idocnameList.get(i);
			resultRoot.add( getMessageElement( name,(String) idoctypeList.get(i) ) );
		}

		resultRoot.add( getPortType() );

		// The SOAP binding and service are emitted only when a SOAP location is set.
		if (soapLocation != null) {
			resultRoot.add( getBindingSOAP() );
			resultRoot.add( TransformationServices.getServicePart( bsname, soapLocation, fnamespace, fname, porttypeName, "", null ) );
		}
		resultdoc = f.newXDocument().setRoot( resultRoot );
	}

}
