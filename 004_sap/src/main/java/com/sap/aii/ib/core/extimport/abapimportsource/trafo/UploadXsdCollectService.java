/*
 * Builds the XSD schemas for an IDoc or RFC upload set and returns them in a map. It first
 * generates the top-level schemas and registers them in a local SchemaContainer. It then gathers
 * the global types those schemas refer to and maps each one to the upload key of the set's root
 * object. SchemaCollectServices walks the references through an UploadXsdReferenceResolver, which
 * calls back into getSchemaForSegment or getDdicSchema to generate each referenced schema on
 * demand. The container and the key map are shared with that resolver, so both must be filled
 * before it is created.
 */
package com.sap.aii.ib.core.extimport.abapimportsource.trafo;

import com.sap.aii.ib.bom.gen.VersionContext;
import com.sap.aii.ib.core.xsd.SchemaCollectServices;
import com.sap.aii.ib.core.xsd.SchemaContainer;
import com.sap.aii.ib.core.xsd.XsdGlobalKey;
import com.sap.aii.ib.core.xsd.XsdMissHandler;
import com.sap.aii.ib.core.xsd.XsdReferenceResolver;
import com.sap.aii.upload.api.NotFoundException;
import com.sap.aii.upload.api.SimpleUploadKey;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.misc.api.UnreachableException;
import com.sap.aii.utilxi.xml.api.TransformationServices;
import com.sap.aii.utilxi.xml.xdom.XDOMFactory;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xsd.api.XsdComplexType;
import com.sap.aii.utilxi.xsd.api.XsdElement;
import com.sap.aii.utilxi.xsd.api.XsdSchema;
import com.sap.aii.utilxi.xsd.api.XsdSequence;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class UploadXsdCollectService { // method for generating Schemas with references embedded, from UploadObjects

	private static Logger log = Logger.getLogger("com.sap.aii.ib.core.extimport.abapimportsource.trafo.UploadXsdCollectService");

	private UploadXsdCollectService() {
	}

	/**
	 * Takes the root schemas for the set's kind, seeds the shared key map and the required globals
	 * from them, and lets buildSchemas resolve everything reachable into the returned map.
	 */
	public static HashMap collectSchemas(UploadSet set, WsdlGenerationControl control, VersionContext context,
			Language readLang) throws NotFoundException, ResourceException {	

		SchemaContainer lcontainer = new SchemaContainer(); // used for reference
															// resolver

		Map xsdKeys2GenKeys = new HashMap();

		Set requiredGlobals = new HashSet();

		Set globalXsdKeys = null;
		// Only the IDoc and RFC subtypes are handled; any other set is logged and rejected with
		// UnreachableException.
		if (set instanceof IdocUploadObjectsSet) {
			globalXsdKeys = getIdocGlobalXsdKeys((IdocUploadObjectsSet) set, control, lcontainer, context, readLang);
		} else if (set instanceof RfcUploadObjectsSet) {
			// For an RFC, the globals are the union of the Request, Response and Exception
			// schemas, and the set removes keys referred to by more than one of them.
			Set lxsdKeys = getRfcMessGlobalXsdKeys("Request", (RfcUploadObjectsSet) set, control, lcontainer, context, readLang);
			globalXsdKeys = new HashSet();
			globalXsdKeys.addAll(lxsdKeys);
			lxsdKeys = getRfcMessGlobalXsdKeys("Response", (RfcUploadObjectsSet) set, control, lcontainer, context, readLang);
			globalXsdKeys.addAll(lxsdKeys);
			lxsdKeys = getRfcMessGlobalXsdKeys("Exception", (RfcUploadObjectsSet) set, control, lcontainer, context, readLang);

			globalXsdKeys.addAll(lxsdKeys);

		} else { // should not happen ever
			log.errorWithID("IBF.corelib.004364", "Unreachable Exception");
			throw new UnreachableException();
		}

		Iterator xsdKeysIt = globalXsdKeys.iterator();
		while (xsdKeysIt.hasNext()) {

			XsdGlobalKey lcurrentKey = (XsdGlobalKey) xsdKeysIt.next();

			// Every root global is tagged with the root object's key, so the resolver can read the
			// referring side's type (for example idoc) when it meets a reference from these
			// schemas.
			xsdKeys2GenKeys.put(lcurrentKey.getNarrowedKey(), (SimpleUploadKey) set.getRootUploadObject().getKey()); // generation
																									// key

		}

		requiredGlobals.addAll(globalXsdKeys);

		XsdReferenceResolver resolver = SchemaCollectServices.getReferenceResolver(lcontainer, new UploadXsdReferenceResolver(xsdKeys2GenKeys, control, lcontainer,
				set, context, readLang));
		HashMap ret = new HashMap();

		// buildSchemas fills ret as a side effect; the same map is then returned.
		SchemaCollectServices.buildSchemas(requiredGlobals, resolver, new XsdMissHandler(), ret);

		return ret;

	}

	/**
	 * The control-record name gets the fixed control-record schema built from the IDoc name; any
	 * other name is looked up as a segment of the set and converted.
	 */
	public static XsdSchema getSchemaForSegment(SimpleUploadKey key, IdocUploadObjectsSet set,
			WsdlGenerationControl control, VersionContext context, Language readLang) throws NotFoundException {

		String lsegName = key.getName();

		if (lsegName.equals(IDOCToXSD.getControlRecordName())) {

			IDocIfKey idockey = new IDocIfKey(set.getIdocName());

			return IDOCToXSD.getControlRecordSchema(idockey, true, false);

		} else {

			XElement lseg = set.getSegment(key);
			XElement lidocType = set.getType();

			return IDOCToXSD.convertSegmentToXsd(lidocType, lseg, lsegName, set.getTypeName(), true, readLang, false,
					context);

		}

	}

	public static XsdSchema getDdicSchema(SimpleUploadKey key, RfcUploadObjectsSet set, WsdlGenerationControl control,
			VersionContext context, Language readLang) throws NotFoundException {

		return DDICTypeToXSD.convertToXsd(set.getType(key), context, true, key.getName(), readLang);

	}

	/**
	 * The schema is added to the container under a null location before its referred globals are
	 * collected.
	 */
	private static Set getIdocGlobalXsdKeys(IdocUploadObjectsSet set, WsdlGenerationControl control,
			SchemaContainer container, VersionContext context, Language readLang) {

		XsdSchema lidocSchema = getIdocSchema(set, control, context, readLang);
		container.addSchema(null, lidocSchema);

		return SchemaCollectServices.getReferredGlobals(lidocSchema, false);

	}

	private static Set getRfcMessGlobalXsdKeys(String direction, RfcUploadObjectsSet set, WsdlGenerationControl control,
			SchemaContainer container, VersionContext context, Language readLang) {

		XsdSchema lrfcMessSchema;
		if (direction.equals("Exception")) { // the Exception schema is generated without
								        // referred types, unlike req and rsp
			lrfcMessSchema = RFCToXSD.convertParametersToXsd(set.getRfc(), set.getRfc(), direction, set.getRfcName(),
					null, context, true, readLang);
		} else {
			lrfcMessSchema = RFCToXSD.convertParametersToXsd(set.getRfc(), set.getRfc(), direction, set.getRfcName(),
					set.getReferredTypes(), context, true, readLang);
		}
		// Like the IDoc schema, the message schema is registered under a null location.
		container.addSchema(null, lrfcMessSchema);
		return SchemaCollectServices.getReferredGlobals(lrfcMessSchema, false);

	}

	/**
	 * Converts the IDoc type and then wraps it: a top element named after the escaped type name
	 * contains a sequence with a single IDOC element typed by the IDoc's global type.
	 */
	private static XsdSchema getIdocSchema(IdocUploadObjectsSet set, WsdlGenerationControl control,
			VersionContext context, Language readLang) {

		// 1. first retrieve the idoc schema
		XsdSchema lret = IDOCToXSD.convertIDOCToXsd(set.getType(), set.getMessageTypeName(), set.getIdocTypeName(),
				set.getExtTypeName(), true, readLang, context);

		// 2. now add in the elements within the schema
		XsdGlobalKey idocKey = (XsdGlobalKey) SchemaCollectServices.getReferredGlobals(lret, false).iterator().next();

		// The IDoc key is picked before the control type and wrapper are added, so those additions
		// cannot change which global is taken; the converted schema must refer to at least one
		// global, or next() fails.
		IDocIfKey key = new IDocIfKey(set.getIdocName());
		XsdComplexType controlType = IDOCToXSD.getControlRecordType(key, true, false);
		lret.addTypeDef(controlType);

		XsdElement top = new XsdElement();
		top.setName(TransformationServices.escapeName(set.getTypeName()));
		lret.addElement(top);

		XsdComplexType ct = new XsdComplexType();
		top.setLocalTypeDef(ct);

		XsdSequence sequence = new XsdSequence();
		ct.setParticle(sequence);

		XsdElement idoc = new XsdElement();
		idoc.setName("IDOC");
		sequence.addElement(idoc);

		// The IDOC element references the IDoc global type by its name in the empty namespace.
		idoc.setGlobalTypeName(XDOMFactory.getXName(idocKey.getName(), ""));

		return lret;

	}

}
