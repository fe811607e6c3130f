/*
 * Writes the metadata of remote-enabled function modules into a working set's XML stream, and
 * lists the available modules with a few properties per key. uploadObject accepts only keys of
 * type "rfc" whose module exists, then addFunction writes the descriptor, a properties block and a
 * definition block. Inside the definition, addException handles each exception and addParameter
 * handles each parameter. addParameter works out direction and class, then writes either a
 * dictionary-based data type or a direct ABAP type, plus an optional default. getObjectInfos takes
 * its keys from getObjectKeySet's wildcard search. All writers share the one stream, so every
 * openTag needs its matching closeTag in nested order.
 */
package com.sap.aii.upload.sap;

import com.sap.aii.upload.api.ConnectionException;
import com.sap.aii.upload.api.NotFoundException;
import com.sap.aii.upload.api.SimpleUploadKey;
import com.sap.aii.upload.api.UploadException;
import com.sap.aii.upload.api.UploadKey;
import com.sap.aii.util.log.api.Level;
import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.xml.api.XMLException;
import com.sap.aii.util.xml.api.XMLStream;
import com.sap.mdi.MetaDataAccessConnectionException;
import com.sap.mdi.MetaDataAccessException;
import com.sap.mdi.ObjectFactory;
import com.sap.mdi.ObjectFactoryException;
import com.sap.mdi.Rfm;
import com.sap.mdi.RfmException;
import com.sap.mdi.RfmExceptions;
import com.sap.mdi.RfmParameter;
import com.sap.mdi.RfmParameters;
import com.sap.mdi.Rfms;
import com.sap.mdi.ddtypes.DDBuiltInType;
import com.sap.mdi.ddtypes.DDDataelement;
import com.sap.mdi.ddtypes.DDField;
import com.sap.mdi.ddtypes.DDObject;
import com.sap.mdi.ddtypes.DDStructure;
import com.sap.mdi.ddtypes.DDTabletype;
import com.sap.mdi.ddtypes.DDType;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 *	<p>uploads RFC function-modules</p>
 *	<ul>
 *	<li>name: rfc</li> 
 *	<li>ids:  name of functionmodule </li> 
 *	</ul>
 *	
 */
 
////////////////////////////////////////////////////////////////////////////////
// Class SAPUploadFunction
////////////////////////////////////////////////////////////////////////////////

class SAPUploadFunction extends SAPUploadCommon
	implements InternalHandler
{
	/**
	 * One static logger shared by every instance; it receives warnings for skipped keys, unknown
	 * release codes and unknown ABAP types.
	 */
	private static final Logger log =
		Logger.getLogger(SAPUploadFunction.class.getName());

////////////////////////////////////////////////////////////////////////////////
// SAPUploadFunction(ObjectFactory)
////////////////////////////////////////////////////////////////////////////////
public SAPUploadFunction(ObjectFactory of)
{
	super(of);
}

////////////////////////////////////////////////////////////////////////////////
// uploadObject(WorkingSet)
////////////////////////////////////////////////////////////////////////////////
public void uploadObject(WorkingSet ws)
	throws 	NotFoundException, ConnectionException, UploadException,
			XMLException, ObjectFactoryException
{
	// check key and R/3 function
	SimpleUploadKey	key = (SimpleUploadKey)ws.getKey();
	String name = key.getName();
	// The type check and the existence check both run before getRfm, so a wrong type or an unknown
	// module name ends in NotFoundException without fetching any metadata.
	if (!key.getType().equals("rfc")) {
		throw new NotFoundException(key);
	}
	Rfms rfms = bof.getRfms();
	if (!rfms.exists(name)) {
		throw new NotFoundException(key);
	}
	Rfm	rfm = null;
	// A connection failure during the fetch is reported as NotFoundException, so the caller sees a
	// missing object rather than a connection error.
	try {
		rfm = rfms.getRfm(name);
	} catch (MetaDataAccessConnectionException ex1) {
		throw new NotFoundException(key);
	}

	// add function
	addFunction(ws, rfm);
}

////////////////////////////////////////////////////////////////////////////////
// getObjectInfos(String)
////////////////////////////////////////////////////////////////////////////////
public Map getObjectInfos(String type)
	throws ConnectionException, UploadException
{
	// Maps each UploadKey to Properties holding "description", "isOutbound", and, when available,
	// "released" and "akhNode".
	Map	result = new HashMap();

	// check if query supported
	boolean supportReleased = bof.isSupported("RFM_RELEASED");

	Rfms rfms = bof.getRfms();
	// Any type other than "rfc" gives an empty key set, so the result map is empty as well.
	Set	oks = getObjectKeySet(type);
	Iterator i = oks.iterator();

	IFRManInfo ifrManInfo = IFRManInfo.getInstance();
	
	while (i.hasNext()) {
		SimpleUploadKey key = (SimpleUploadKey)i.next();
		try {
			Rfm rfm = rfms.getRfm(key.getName());
			Properties p = new Properties();
			p.setProperty("description", rfm.getDescription());
			// "released" is only set when the backend reports support for the RFM_RELEASED query;
			// otherwise the property is absent.
			if (supportReleased) {
				p.setProperty("released", releasedInt2String(rfm.getReleased()));
			}
			// now get outbound property from IFRMan
			IFRManInfo.RfcInfo rfcInfo = ifrManInfo.getRfcInfo(rfm.getName());
			p.setProperty("isOutbound", String.valueOf(rfcInfo.isOutbound()));
			// A failure while reading the component id is only logged, and the entry is still
			// added without "akhNode".
			try {
				String comp = rfm.getComponentId();
				if (comp != null) {
					p.setProperty("akhNode", comp);
				}
			} catch (Exception ex1) {
				log.warning("exception in getObjectInfos()", ex1);
			}
			// Keys whose metadata lookup throws MetaDataAccessException are logged and skipped, so
			// the map can hold fewer entries than the key set.
			result.put(key, p);
		} catch (MetaDataAccessException ex1) {
			// should never occur since we know the key
			log.warning("exception in getObjectInfos()", ex1);
		}
	}
	
	return result;
}

////////////////////////////////////////////////////////////////////////////////
// getObjectKeySet(String)
////////////////////////////////////////////////////////////////////////////////
private Set getObjectKeySet(String type)
	throws ConnectionException, UploadException
{
	Set	result = new HashSet();

	// select function names from R/3
	if (!type.equals("rfc")) {
		return result;
	}
	try {
		// Lists every module matching the "*" pattern and turns each name into a SimpleUploadKey
		// of the requested type; a metadata failure is logged and rethrown as UploadException.
		Rfms	rfms = bof.getRfms().search("*", "");
		for (int i = 0; i < rfms.getSize(); i++) {
			Rfm rfm = rfms.getRfm(i);
			UploadKey objectKey = new SimpleUploadKey(type, rfm.getName());
			result.add(objectKey);
		}

	} catch (MetaDataAccessException ex1) {
		log.error("IBF.aiiprx.003159",
			"MetaDataAccessException", ex1);
		throw new UploadException(ex1);
	}
	
	return result;
}

////////////////////////////////////////////////////////////////////////////////
// addObjectKeyToMap(Map,String,UploadKey)
////////////////////////////////////////////////////////////////////////////////
private void addObjectKeyToMap
(
	Map					akhNodeID2objectKeySets,
	String					key,
	UploadKey			objectKey
)
{ 
	// Groups object keys into one HashSet per map key, creating the set on first use; a null map
	// is ignored and duplicate keys collapse inside the set.
	if (akhNodeID2objectKeySets != null) {
		if (!akhNodeID2objectKeySets.containsKey(key)) {
			Set objectKeySet = new HashSet();
			objectKeySet.add(objectKey);
			akhNodeID2objectKeySets.put(key, objectKeySet);
		}
		else {
			((Set)akhNodeID2objectKeySets.get(key)).add(objectKey);
		}
	}
}

////////////////////////////////////////////////////////////////////////////////
// releasedInt2String(int)
////////////////////////////////////////////////////////////////////////////////
private String releasedInt2String(int status)
{
	// Turns the numeric release status into text, for example 2 gives "external"; any code outside
	// 0 to 3 is logged and written as "?".
	switch (status) {
		case 0:
			return "no";
		case 1:
			return "internal";
		case 2:
			return "external";
		case 3:
			return "obsolete";

		default:
			log.warning("unknown released-status " + status);
			return "?";
	}
}

////////////////////////////////////////////////////////////////////////////////
// addFunction(WorkingSet,Rfm)
////////////////////////////////////////////////////////////////////////////////
private void addFunction(WorkingSet ws, Rfm rfm)
	throws XMLException, MetaDataAccessException
{
	// Writes, in order, the descriptor (kind "FU"), the properties block and the definition block;
	// the properties fix synchronous to "true" and asynchronous to "false", and outbound comes
	// from the IFRManInfo singleton.
	XMLStream xml = ws.getStream();

	// descriptor
	addDescriptor(ws, rfm.getDescription(), "FU", rfm.getName());

	// properties
	xml.openTag("urn:sap-com:ifr:v2:metamodel", "properties");

	// source
	addSourceProperties(ws);

	// release
	xml.addTextTag("urn:sap-com:ifr:v2:metamodel", "release", bof.getSapRelease());

	// package
	String pack = rfm.getDevclass();
	// A missing package is written as "?", and a missing component id likewise, so both tags are
	// always present.
	if (pack == null) {
		pack = "?";
	}
	xml.addTextTag("urn:sap-com:ifr:v2:metamodel", "package", pack);

	// akhNode
	String node = rfm.getComponentId();
	if (node == null) {
		node = "?";
	}
	xml.addTextTag("urn:sap-com:ifr:v2:metamodel", "akhNode", node);

	// released
	xml.addTextTag("urn:sap-com:ifr:v2:metamodel", "released",
		releasedInt2String(rfm.getReleased()));

	// outbound (get property from IFRMan)
	xml.addTextTag("urn:sap-com:ifr:v2:metamodel", "outbound",
		toXMLString(IFRManInfo.getInstance().getRfcInfo(rfm.getName()).isOutbound()));

	// synchronous
	xml.addTextTag("urn:sap-com:ifr:v2:metamodel", "synchronous", "true");

	// asynchronous
	xml.addTextTag("urn:sap-com:ifr:v2:metamodel", "asynchronous", "false");

	// unicode properties: sapEncoding
	addUnicodeProperties(ws);
	
	xml.closeTag();

	// definition
	xml.openTag("urn:sap-com:ifr:v2:metamodel", "definition");

	// exceptions
	RfmExceptions exceps = rfm.getRfmExceptions();
	// The exceptions element is written only when the module has at least one exception, while the
	// parameters element is always written, even when empty.
	if (exceps.getSize() > 0) {
		xml.openTag("urn:sap-com:ifr:v2:metamodel", "exceptions");

		for (int i = 0; i < exceps.getSize(); i++) {
			RfmException e = exceps.getRfmException(i);
			log.fine("exception " + e.getName());
			addException(ws, rfm, e);
		}

		xml.closeTag();
	}

	// parameter
	xml.openTag("urn:sap-com:ifr:v2:metamodel", "parameters");

	RfmParameters parms = rfm.getRfmParameters();
	for (int i = 0; i < parms.getSize(); i++) {
		RfmParameter p = parms.getRfmParameter(i);
		log.fine("parameter " + p.getName());
		addParameter(ws, rfm, p);
	}

	xml.closeTag();

	// Closes the definition block opened after the properties.
	xml.closeTag();
}

////////////////////////////////////////////////////////////////////////////////
// addException(WorkingSet,Rfm,RfmException)
////////////////////////////////////////////////////////////////////////////////
private void addException(WorkingSet ws, Rfm rfm, RfmException e)
	throws XMLException
{
	// Writes one exception element with its name attribute and a descriptor of kind "FX".
	XMLStream xml = ws.getStream();

	xml.openTag("urn:sap-com:ifr:v2:metamodel", "exception");
	xml.addAttr("name", e.getName());
	
	// descriptor
	String name = rfm.getName() + "                              ";
	// Pads the module name with 30 spaces, cuts it to 30 characters and appends the exception
	// name; for example module "ABC" and exception "E1" give "ABC" plus 27 spaces plus "E1", while
	// a module name longer than 30 characters is truncated.
	name = name.substring(0,30) + e.getName();
	addDescriptor(ws, e.getDescription(), "FX", name);

	xml.closeTag();
}

////////////////////////////////////////////////////////////////////////////////
// addParameter(WorkingSet,Rfm,RfmParameter)
////////////////////////////////////////////////////////////////////////////////
private void addParameter(WorkingSet ws, Rfm rfm, RfmParameter p)
	throws XMLException, MetaDataAccessException
{
	XMLStream xml = ws.getStream();

	xml.openTag("urn:sap-com:ifr:v2:metamodel", "parameter");
	xml.addAttr("name", p.getName());

	// descriptor
	String name = rfm.getName() + "                              ";
	// Builds the same fixed-width composite name as for exceptions, but the descriptor kind here
	// is "FU".
	name = name.substring(0,30) + p.getName();
	addDescriptor(ws, p.getDescription(), "FU", name);

	// determine direction and parameter type

	String io= "";		// inout/in/out
	// Stays "?" when no branch below matches, in which case only an error is logged and the
	// parameter is still written.
	String pclass = "?";	// tables/changing/import_export/import/export

	// determine corresponding interface type
	if (p.isTable()) {
		// The order of the checks decides the class: table wins over changing, and changing wins
		// over import/export, so a parameter flagged as both table and import is written as
		// "tables".
		io = "inout";
		pclass = "tables";
	} else if (p.isChanging()) {
		io = "inout";
		pclass = "changing";
	} else if (p.isExport() && p.isImport()) {
		io = "inout";
		pclass = "import_export";
	} else if (p.isExport()) {
		io = "out";
		pclass = "export";
	} else if (p.isImport()) {
		io = "in";
		pclass = "import";
	} else {
		log.log(Level.ERROR, 
			"IBF.aiiprx.003160",
			"parameter \"{0}\" not import, export, table or changing?!",
			(Throwable)null,
			p.getName());
	}
	
	// based-on-dictionary-reference?
	boolean basedOnDic = p.isBasedOnDictionaryReference();
	DDObject obj = null;
	// The dictionary object is only fetched for parameters based on a dictionary reference;
	// otherwise the direct ABAP type branch below is taken.
	if (basedOnDic) {
		obj = p.getDDObject();
	}

	String	type = "?";

	// definition
	xml.openTag("urn:sap-com:ifr:v2:metamodel", "definition");
	if (obj != null) {
		
		// add field-description, if reference points to a field
		if (obj instanceof DDField) {
			// A reference to a field writes a field element named "parent.field" and then moves to
			// the field's child, so the classification below applies to the field's type.
			xml.addComment("Reference to Field");
			xml.openTag("urn:sap-com:ifr:v2:metamodel", "field");
			xml.addAttr("name", obj.getParent().getName() + "." + obj.getName());
			addFieldProperties(ws, (DDField)obj);
			xml.closeTag();
			
			// start parsing at child of field
			obj = obj.getChild();
		}
		
		if (obj instanceof DDStructure) {
			type = "structure";
			xml.addComment("Structure");
			addDataType(ws, (DDStructure)obj);
		} else if (obj instanceof DDTabletype) {
			type = "tableType";
			xml.addComment("TableType");
			addDataType(ws, (DDTabletype)obj);
		} else if ( (obj instanceof DDDataelement)
				||(obj instanceof DDBuiltInType) ) {	
			type = "scalar";
			xml.addComment("Scalar");
			addDataType(ws, (DDType)obj);
		} else {
			// Any other dictionary object class raises InternalError, which is an Error and so is
			// not covered by the method's declared exceptions.
			throw new InternalError("unknown R/3 ParameterType "
				+ obj.getClass().getName());
		}

	} else {
		// no reference, use direct ABAP-type

		xml.addComment("direct ABAP-Type");
		// A direct ABAP type is always classified as scalar.
		type = "scalar";

		xml.openTag("urn:sap-com:ifr:v2:metamodel", "abapType");
		xml.openTag("urn:sap-com:ifr:v2:metamodel", "definition");

		// ABAP-Type
		xml.addTextTag("urn:sap-com:ifr:v2:metamodel", "abapType", p.getScalarDataTypeABAP());
		
		// internalLength
		if (isUnicodeSupported()) {
			// With Unicode support, the internal length is written for character widths 1, 2 and
			// 4; without it, only internalLength1 is written, taken from getInternalLength.
			xml.addTextTag("urn:sap-com:ifr:v2:metamodel", "internalLength1",
				toXMLString(p.getInternalLengthUc(1)));
			xml.addTextTag("urn:sap-com:ifr:v2:metamodel", "internalLength2",
				toXMLString(p.getInternalLengthUc(2)));
			xml.addTextTag("urn:sap-com:ifr:v2:metamodel", "internalLength4",
				toXMLString(p.getInternalLengthUc(4)));
		} else {
			xml.addTextTag("urn:sap-com:ifr:v2:metamodel", "internalLength1",
				toXMLString(p.getInternalLength()));
		}
		xml.closeTag();
		xml.closeTag();
	}

	// check for default
	boolean isOptional = p.isOptional();
	String	defaultDef = null;
	// Only import parameters get a default: scalars use their own default definition, while
	// structures and tables fall back to the data element default.
	if (p.isImport()) {
		// only import-parameters have default values
		if (p.isScalar()) {
			// scalars from direct ABAP-definition or from data-element
			defaultDef = p.getScalarDefaultDefinition();
		} else {
			// other structure/table type have no own default: use dataelement
			defaultDef = p.getDataelementDefaultValue();
		}
	}
	// A non-null, non-empty default forces optional to true, even when the parameter itself is not
	// flagged optional.
	if ((defaultDef != null) && (defaultDef.length() > 0)) {
		// "optional" means "has default"
		isOptional = true;
		xml.addTextTag("urn:sap-com:ifr:v2:metamodel", "defaultDefinition", defaultDef);
	}

	xml.closeTag();

	// properties
	xml.openTag("urn:sap-com:ifr:v2:metamodel", "properties");

	// The properties block comes after the definition block and records the direction, class and
	// type chosen above.
	xml.addTextTag("urn:sap-com:ifr:v2:metamodel", "direction", io);
	xml.addTextTag("urn:sap-com:ifr:v2:metamodel", "class", pclass);
	xml.addTextTag("urn:sap-com:ifr:v2:metamodel", "type", type);

	xml.addTextTag("urn:sap-com:ifr:v2:metamodel", "optional", toXMLString(isOptional));

	// basedOnDictionaryReference
	xml.addTextTag("urn:sap-com:ifr:v2:metamodel", "basedOnDictionaryReference", toXMLString(basedOnDic));

	xml.closeTag();

	xml.closeTag();
}

////////////////////////////////////////////////////////////////////////////////
// getLengthOfABAPType(String,int)
////////////////////////////////////////////////////////////////////////////////
private static int getLengthOfABAPType(String type, int unicode)
{
	// Returns a fixed byte length for some ABAP types: "D" with unicode 2 gives 16, and "T" with
	// unicode 1 gives 6; string types return 0, and so do unknown types, which are also logged as
	// errors.
	if (type.equals("I")) {
		return 4;
	} else if (type.equals("F")) {
		return 8;
	} else if (type.equals("D")) {
		// works for Unicode and non-Unicode SAP systems
		return 8 * unicode;
	} else if (type.equals("T")) {
		// works for Unicode and non-Unicode SAP systems
		return 6 * unicode;
	} else if (type.equals("g") || type.equalsIgnoreCase("STRING")) {
		return 0;
	} else if (type.equals("y") || type.equalsIgnoreCase("XSTRING")) {
		return 0;
	} else {
		log.errorWithID("IBF.aiiprx.003161",
			"get length of unknown ABAP type: " + type);
		return 0;
	}
}

}
