/*
 * Resolves schema references in two steps: getLocation assigns a location string to a referenced
 * global, and resolveLocation turns that location into a schema. Locations already held by the
 * shared container are reused. Four built-in RFC types get fixed location constants, and every
 * other reference gets a fresh "repN" location mapped to a generated upload key. The key map
 * passed in is extended here, so that later references from newly found types can also be traced
 * back to a generating key.
 */
package com.sap.aii.ib.core.extimport.abapimportsource.trafo;

import com.sap.aii.ib.bom.gen.VersionContext;
import com.sap.aii.ib.core.xsd.SchemaContainer;
import com.sap.aii.ib.core.xsd.XsdGlobalKey;
import com.sap.aii.ib.core.xsd.XsdReferenceResolver;
import com.sap.aii.upload.api.NotFoundException;
import com.sap.aii.upload.api.SimpleUploadKey;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.xml.api.TransformationServices;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

class UploadXsdReferenceResolver extends XsdReferenceResolver {

	private static Logger log = Logger.getLogger("com.sap.aii.ib.core.extimport.abapimportsource.trafo.UploadXsdReferenceResolver");

	private static final String DATE_LOCATION = "UploadXsdReferenceResolver.locDate";
	private static final String TIME_LOCATION = "UploadReferenceResolver.locTime";
	private static final String DECFLOAT16_LOCATION = "UploadXsdReferenceResolver.locDecfloat16";
	private static final String DECFLOAT34_LOCATION = "UploadXsdReferenceResolver.locDecfloat34";

	private final WsdlGenerationControl control;
	private final Map xsdKeys2GenKeys;
	/**
	 * Maps each generated "repN" location to the upload key whose schema resolveLocation must
	 * produce.
	 */
	private final Map locations2GenKeys = new HashMap();
	private final SchemaContainer container;
	private final UploadSet set;
	private final VersionContext context;
	private final Language readLang;

	/**
	 * Counter for generated locations; it is pre-incremented, so the first location is "rep1".
	 */
	int count = 0;

	UploadXsdReferenceResolver(Map xsdKeys2GenKeys, WsdlGenerationControl control, SchemaContainer container,
			UploadSet set, VersionContext context, Language readLang) {
		this.control = control;
		this.xsdKeys2GenKeys = xsdKeys2GenKeys;
		this.container = container;
		this.set = set;
		this.context = context;
		this.readLang = readLang;
	}

	@Override
	public String getLocation(XsdGlobalKey referer, XsdGlobalKey key) {
		Set locations = container.getLocations(key);
		if (!locations.isEmpty()) {
			return (String) locations.iterator().next();
		}
		String name = key.getName();
		String namespace = key.getTargetNamespace();

		// Only globals in the RFC functions namespace with category -1 and one of these four names
		// map to fixed locations.
		if ("urn:sap-com:document:sap:rfc:functions".equals(namespace) && -1 == key.getCategory()) {
			if ("date".equals(name)) {
				return DATE_LOCATION;
			} else if ("time".equals(name)) {
				return TIME_LOCATION;
			} else if ("decfloat16".equals(name)) {
				return DECFLOAT16_LOCATION;				
			} else if ("decfloat34".equals(name)) {
				return DECFLOAT34_LOCATION;
			}
		}
		// The referer must already be in the map, either seeded by collectSchemas or added by an
		// earlier call; otherwise lref is null and getType fails.
		SimpleUploadKey lref = (SimpleUploadKey) xsdKeys2GenKeys.get(referer.getNarrowedKey());

		String lrefType = lref.getType();
		SimpleUploadKey lgenKey = null;

		// References made from IDoc or segment schemas resolve to segments: names prefixed by the
		// control-record name and a dot map to the control record, and any other name maps to its
		// unescaped segment type name.
		if (lrefType.equals("idoc") || lrefType.equals("iseg")) {

			if (name.startsWith(IDOCToXSD.getControlRecordName() + ".")) {
				lgenKey = new SimpleUploadKey("iseg", IDOCToXSD.getControlRecordName());
			} else {
				String lname = IDOCToXSD.getSegmentTypeName(name);
				lgenKey = new SimpleUploadKey("iseg", TransformationServices.unescapeName(lname));
			}
		} else {
			// From any other referer the target is treated as a DDIC type, named by the unescaped
			// XSD name.
			lgenKey = new SimpleUploadKey("type", TransformationServices.unescapeName(name));
		}

		// The location is not added to the container, so each call that misses the container
		// yields a new location, even for a key seen before.
		String loc = getNewLocation();
		locations2GenKeys.put(loc, lgenKey);
		xsdKeys2GenKeys.put(key, lgenKey);

		return loc;
	}

	@Override
	public Object resolveLocation(String referer, String location) throws ResourceException {
		// The fixed built-in locations are checked first and never reach the upload set.
		if (DATE_LOCATION.equals(location)) {
			return DDICTypeToXSD.SchemaForDDICTypeDate();
		} else if (TIME_LOCATION.equals(location)) {
			return DDICTypeToXSD.SchemaForDDICTypeTime();
		} else if (DECFLOAT16_LOCATION.equals(location)) {
			return DDICTypeToXSD.schemaForDdicTypeDF16x();
		} else if (DECFLOAT34_LOCATION.equals(location)) {
			return DDICTypeToXSD.schemaForDdicTypeDF34x();
		} 
		SimpleUploadKey key = (SimpleUploadKey) locations2GenKeys.get(location);
		// Locations not generated here, such as those of registered root schemas, are looked up in
		// the container.
		if (null == key) {
			return container.getSchema(location);
		}

		String lkeyType = key.getType();
		// The set is cast to match the key type; a NotFoundException is logged and rethrown as
		// ResourceException, the only checked exception this method declares.
		if (lkeyType.equals("iseg")) {
			try {
				return UploadXsdCollectService.getSchemaForSegment(key, (IdocUploadObjectsSet) set, control, context, readLang);
			} catch (NotFoundException e) {
				log.errorWithID("IBF.corelib.004365", "Schema for IDOCSEGMENT Not Found");
				throw new ResourceException(e);
			}
		} else { // DDIC type

			try {
				return UploadXsdCollectService.getDdicSchema(key, (RfcUploadObjectsSet) set, control, context, readLang);

			} catch (NotFoundException e) {
				log.errorWithID("IBF.corelib.004366", "DDIC Schema not found");
				throw new ResourceException(e);
			}

		}

	}

	private String getNewLocation() {
		return "rep" + ++count;
	}

}
