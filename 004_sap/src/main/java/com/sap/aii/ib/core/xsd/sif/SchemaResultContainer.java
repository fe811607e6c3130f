/*
 * Holds the schemas collected for a requested object and renders them as XML memory. The
 * constructors derive one XName per collected key. For a service interface they also give each
 * operation message entry its global key and gather those entries into a flat list. Each output
 * method rebuilds the needed schemas from the collected container through resolveSchemaForXName,
 * and the map it returns is keyed by namespace URI. The schema for the name's own URI becomes the
 * main schema, and every other schema is a referred schema. The XML output has a ServiceInterface
 * root with name and namespace attributes. Under it sit Message elements, each holding MainSchema
 * and ReferredSchemas.
 */
package com.sap.aii.ib.core.xsd.sif;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.core.xsd.SchemaCollectServices;
import com.sap.aii.ib.core.xsd.SchemaContainer;
import com.sap.aii.ib.core.xsd.XsdGlobalKey;
import com.sap.aii.ib.core.xsd.XsdGlobalKeySetWithSchemas;
import com.sap.aii.ib.core.xsd.XsdMissHandler;
import com.sap.aii.ib.core.xsd.XsdReferenceResolver;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.xml.api.XMLException;
import com.sap.aii.utilxi.xml.api.XMLMemory;
import com.sap.aii.utilxi.xml.api.XMLServices;
import com.sap.aii.utilxi.xml.xdom.XAttribute;
import com.sap.aii.utilxi.xml.xdom.XDOMException;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.XName;
import com.sap.aii.utilxi.xml.xdom.XNamespace;
import com.sap.aii.utilxi.xsd.api.XsdException;
import com.sap.aii.utilxi.xsd.api.XsdHandler;
import com.sap.aii.utilxi.xsd.api.XsdSchema;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SchemaResultContainer implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final Logger logger = Logger.getLogger(SchemaResultContainer.class);

	private XiReference requestXiRef = null;
	/**
	 * Null for external objects. In that case getSIFXElement writes empty name and namespace
	 * attributes.
	 */
	private XiReference sifXiRef = null;
	// Set of XsdGlobalKey which has reference to all the required ( depends on the set) schemas collected from the container
	private XsdGlobalKeySetWithSchemas xsdGlobalKeySetSchema = null;

	// list of XName(xmlns ns + name) from the gloablKeySet
	private List<XName> xNamesList = new ArrayList<XName>();

	/**
	 * A single handler per container, used to serialize every schema into an element.
	 */
	private XsdHandler xsdGenerator = new XsdHandler();
	//map to hold detail Operation Structure Detail
	// without a Service Interface, OperationDetailList stays null
	private HashMap<XiReference, List<OperationMessageInfo>> operRefToOperationDetailList = null;
	//list will be filled when both the list(xsdGlobalKeySetSchema, operRefToOperationDetailList)
	// are available i.e. Service Interface case.
	private ArrayList<OperationMessageInfo> operationDetailInfoList = new ArrayList<OperationMessageInfo>();

	/**
	 * Element and attribute names of the XML that getMemory produces.
	 */
	private static String TAG_SIF = "ServiceInterface";
	private static String TAG_MESSAGE = "Message";
	private static String ATTR_NAME = "name";
	private static String ATTR_NS = "namespace";
	private static String TAG_MAINSCHEMA = "MainSchema";
	private static String TAG_REFERRED_SCHEMA = "ReferredSchemas";

	private SchemaResultContainer(XiReference pRequestXiRef, XiReference pSifRef, XsdGlobalKeySetWithSchemas keySchemas,
			HashMap<XiReference, List<OperationMessageInfo>> pOperRefToOperationDetailList) {
		// The two-argument constructor runs first, so the XName list is built and the key set is
		// assigned. Both fields are set before fillOperationXNameDetail, because that method
		// returns early when the map or the key set is null.
		this(pRequestXiRef, keySchemas);
		sifXiRef = pSifRef;
		operRefToOperationDetailList = pOperRefToOperationDetailList;
		// fill the operation details to Message
		fillOperationXNameDetail();
	}

	private SchemaResultContainer(XiReference pRequestXiRef, XsdGlobalKeySetWithSchemas keySchemas) {
		requestXiRef = pRequestXiRef;
		// keySchemas must be non-null, since the XName calculation dereferences it right away.
		xsdGlobalKeySetSchema = keySchemas;
		calculateXNamesListFromXsdGlobalKeySetSchema();
	}

	/**
	 *  Calculate the XNames list from the GlobalXsdKeySetSchema
	 */
	private void calculateXNamesListFromXsdGlobalKeySetSchema() {

		Set<XiReference> keys = xsdGlobalKeySetSchema.getContainedKeys();
		// Adds one XName per contained reference, in the set's iteration order. A reference
		// without a global key is logged and thrown, so the container is never built half-filled.
		for (XiReference ref : keys) {
			XsdGlobalKey globalKey = xsdGlobalKeySetSchema.getGlobalXsdKey(ref);
			if (globalKey == null) {
				String errorMessage =
					"Problem in creating XNames list from the collected schema container (XsdGlobalKeySetSchema) for the reference :" + ref
						+ ". It might be due to inconsistent service interface xiobject in the repository.";
				logger.error(errorMessage);
				throw new BaseRuntimeException(errorMessage);
			}

			xNamesList.add(globalKey.getXName());
		}
	}

	public static SchemaResultContainer getInstanceForServiceInterface(XiReference pRequestXiRef, XiReference pSifRef,
			XsdGlobalKeySetWithSchemas keySchemas, HashMap<XiReference, List<OperationMessageInfo>> pOperRefToOperationDetailList) {
		return new SchemaResultContainer(pRequestXiRef, pSifRef, keySchemas, pOperRefToOperationDetailList);
	}

	public static SchemaResultContainer getInstanceForExternalObjects(XiReference pRequestXiRef, XsdGlobalKeySetWithSchemas keySchemas) {
		return new SchemaResultContainer(pRequestXiRef, keySchemas);
	}

	private void fillOperationXNameDetail() {
		// Services without operation details and external objects end here, so
		// operationDetailInfoList stays empty.
		if (operRefToOperationDetailList == null || operRefToOperationDetailList.size() == 0 || xsdGlobalKeySetSchema == null) {
			return;
		}

		// filling GlobalXsdKey and XName in the OperationMessageInfo
		Collection<List<OperationMessageInfo>> operDetailCollection = operRefToOperationDetailList.values();
		if (operDetailCollection == null)
			return;

		Iterator<List<OperationMessageInfo>> operDetailCollectionIter = operDetailCollection.iterator();

		while (operDetailCollectionIter.hasNext()) {
			List<OperationMessageInfo> operationDetailList = operDetailCollectionIter.next();

			// Operations mapped to a null list are skipped.
			if (operationDetailList == null)
				continue;

			for (Iterator<OperationMessageInfo> operationDetailListIter = operationDetailList.iterator(); operationDetailListIter.hasNext();) {

				OperationMessageInfo operationDetail = operationDetailListIter.next();
				// Looks up the key by message reference. The result may be null, and the entry is
				// still added with that null key.
				XsdGlobalKey globalKey = xsdGlobalKeySetSchema.getGlobalXsdKey(operationDetail.getMessageRef());
				operationDetail.setGlobalXsdKey(globalKey);
				operationDetailInfoList.add(operationDetail);
			}
		}
	}

	public List<XName> getXNamesList() {
		return xNamesList;
	}

	/**
	 * @param name
	 * @param completeSchemaStructure
	 * @return
	 * @throws XMLException
	 * @throws ResourceException 
	 */
	public XMLMemory getMemory(XName name, boolean completeSchemaStructure) throws XMLException, ResourceException {

		XElement elementRoot = getSIFXElement();
		XElement messageElem = getXElementForXName(name, completeSchemaStructure);
		// When no schema is resolved for the name, the output is only the ServiceInterface root
		// with its attributes.
		if (messageElem != null) {
			elementRoot.add(messageElem);
		}

		return XMLServices.getXML(elementRoot);
	}

	/**
	 * Gives all the schemas generated present in the xsdGlobalKeySetSchema.
	 * @return
	 * @throws XMLException
	 * @throws ResourceException 
	 */
	public XMLMemory getMemory() throws XMLException, ResourceException {

		// Each name is resolved separately and always with its referred schemas. Schemas shared
		// between names are therefore written once per name.
		Iterator<XName> xNameListIter = xNamesList.iterator();
		XElement elementRoot = getSIFXElement();

		while (xNameListIter.hasNext()) {

			XName xname = xNameListIter.next();
			XElement messageElem = getXElementForXName(xname, true);
			if (messageElem != null) {
				elementRoot.add(messageElem);
			}
		}

		return XMLServices.getXML(elementRoot);
	}

	/**
	 * Gives only the main Schema present in the xsdGlobalKeySetSchema.
	 * @return
	 * @throws XMLException
	 * @throws ResourceException 
	 */
	public XMLMemory getMainSchema(XName name) throws XMLException, ResourceException {

		HashMap schemas = resolveSchemaForXName(name);
		// The schema map is keyed by namespace URI, so the main schema is the entry for the name's
		// own URI.
		XsdSchema mainSchema = schemas != null ? (XsdSchema) schemas.get(name.getUri()) : null;
		XElement mainSchemaXElement = getXElementForSchema(mainSchema);

		return XMLServices.getXML(mainSchemaXElement);
	}

	/**
	 * Gives the referred schemas (all except the main schema) for the given name.
	 * @return
	 * @throws XMLException
	 * @throws ResourceException 
	 */
	public HashMap<XNamespace, XMLMemory> getReferredSchemas(XName name) throws XMLException, ResourceException {

		HashMap schemas = resolveSchemaForXName(name);
		HashMap<XNamespace, XMLMemory> referredSchemaXMLMemory = new HashMap<XNamespace, XMLMemory>();

		XsdSchema mainSchema = schemas != null ? (XsdSchema) schemas.get(name.getUri()) : null;

		// Referred schemas are found by comparing object identity with the main schema. The result
		// is keyed by each schema's target namespace, not by the map key.
		for (Object key : schemas.keySet()) {
			XsdSchema schema = (XsdSchema) schemas.get(key);
			if (schema != mainSchema) {
				XMLMemory tempMemory = XMLServices.getXML(getXElementForSchema(schema));
				if (tempMemory != null) {
					referredSchemaXMLMemory.put(schema.getTargetNamespace(), tempMemory);
				}
			}
		}

		return referredSchemaXMLMemory;
	}

	/**
	 * Gives all the required schemas (schemas required for including the name object)
	 * for a given name
	 *@param name
	 * @return
	 * @throws XMLException
	 * @throws ResourceException 
	 */
	public ResolvedSchemasXMLMemory getAllSchemasXMLMemory(XName name) throws ResourceException, XMLException {

		// Produces the results of getMainSchema and getReferredSchemas from a single resolution,
		// instead of building the schemas twice.
		HashMap schemas = resolveSchemaForXName(name);
		HashMap<XNamespace, XMLMemory> referredSchemaXMLMemory = new HashMap<XNamespace, XMLMemory>();

		XsdSchema mainSchema = schemas != null ? (XsdSchema) schemas.get(name.getUri()) : null;

		XElement mainSchemaXElement = getXElementForSchema(mainSchema);
		XMLMemory mainSchemaMemory = XMLServices.getXML(mainSchemaXElement);

		for (Object key : schemas.keySet()) {
			XsdSchema schema = (XsdSchema) schemas.get(key);
			if (schema != mainSchema) {
				XMLMemory tempMemory = XMLServices.getXML(getXElementForSchema(schema));
				if (tempMemory != null) {
					referredSchemaXMLMemory.put(schema.getTargetNamespace(), tempMemory);
				}
			}
		}

		return new ResolvedSchemasXMLMemory(mainSchemaMemory, referredSchemaXMLMemory);
	}

	private XElement getXElementForXName(XName name, boolean completeSchemaStructure) throws XMLException, ResourceException {

		HashMap schemas = resolveSchemaForXName(name);

		if (schemas == null || schemas.keySet().size() == 0) {
			return null;
		}

		XElement messageElem = new XElement(TAG_MESSAGE);
		messageElem.add(new XAttribute(ATTR_NAME, name.getName()));
		messageElem.add(new XAttribute(ATTR_NS, name.getUri()));

		XsdSchema mainSchema = (XsdSchema) schemas.get(name.getUri());
		XElement mainSchemaXElement = getXElementForSchema(mainSchema);

		XElement mainSchemaRootElem = new XElement(TAG_MAINSCHEMA);
		mainSchemaRootElem.add(mainSchemaXElement);

		XElement referredSchemaRootElem = new XElement(TAG_REFERRED_SCHEMA);

		// When completeSchemaStructure is false, the ReferredSchemas element is still added but
		// stays empty.
		if (completeSchemaStructure) {
			for (Object key : schemas.keySet()) {
				XsdSchema schema = (XsdSchema) schemas.get(key);
				if (schema != mainSchema) {
					referredSchemaRootElem.add(getXElementForSchema(schema));
				}
			}
		}

		messageElem.add(mainSchemaRootElem);
		messageElem.add(referredSchemaRootElem);

		return messageElem;
	}

	/**
	 * Resolves the schemas for the given XName
	 * @param name
	 * @return
	 * @throws ResourceException 
	 */
	private HashMap resolveSchemaForXName(XName name) throws ResourceException {

		// Builds a one-entry set of required keys for the name, using category 1. The schemas that
		// cover it are then built afresh from the collected container on every call, and each call
		// gets a new miss handler.
		XsdGlobalKey messageElementKey = new XsdGlobalKey(name.getUri(), name.getName(), 1);
		Set requiredGlobalKeySet = new HashSet(1);
		requiredGlobalKeySet.add(messageElementKey);

		HashMap schemas = new HashMap();

		XsdReferenceResolver containerResolver = SchemaCollectServices.getReferenceResolver(xsdGlobalKeySetSchema.getContainer(), null);
		SchemaCollectServices.buildSchemas(requiredGlobalKeySet, containerResolver, new XsdMissHandler(), schemas);

		return schemas;
	}

	private XElement getXElementForSchema(XsdSchema schema) throws XMLException {

		// Both XsdException and XDOMException are wrapped in XMLException, so callers only need to
		// handle one XML failure type.
		try {
			return xsdGenerator.saveSchemaToDocument(schema);
		} catch (XsdException e) {
			throw new XMLException(e);
		} catch (XDOMException e) {
			throw new XMLException(e);
		}
	}

	private XElement getSIFXElement() {

		XElement sifElement = new XElement(TAG_SIF);
		// Takes its values from the service interface key, or uses empty strings when there is no
		// service interface.
		String sifName = (sifXiRef != null) ? sifXiRef.getKey().getName() : "";
		String sifNameNs = (sifXiRef != null) ? sifXiRef.getKey().getNamespace() : "";

		sifElement.add(new XAttribute(ATTR_NAME, sifName));
		sifElement.add(new XAttribute(ATTR_NS, sifNameNs));

		return sifElement;
	}

	/**
	 * Gives all the schemas in xsdGlobalKeySetSchema
	 * @return
	 * @throws XMLException
	 */

	@Deprecated
	public XMLMemory getMemoryOfAllSchemas() throws XMLException {

		XElement elementRoot = getSIFXElement();
		SchemaContainer schemaContainer = xsdGlobalKeySetSchema.getContainer();
		Set<String> locations = schemaContainer.getLocations();

		// Writes every schema of the container, one per location, directly under the root. Unlike
		// getMemory, this performs no per-name resolution and no Message wrapping.
		for (String loc : locations) {
			XsdSchema schema = schemaContainer.getSchema(loc);
			elementRoot.add(getXElementForSchema(schema));
		}

		return XMLServices.getXML(elementRoot);
	}

	/**
	 * Returns the flat list built by fillOperationXNameDetail. The list is empty for external
	 * objects.
	 */
	public List<OperationMessageInfo> getOperationStructureInfo() {
		return operationDetailInfoList;
	}

	public Set<XiReference> getOperationReferences() {
		// Returns null when no operation map was supplied.
		return operRefToOperationDetailList != null ? operRefToOperationDetailList.keySet() : null;
	}

	public XiReference getSifXiRef() {
		return sifXiRef;
	}

	public XsdGlobalKeySetWithSchemas getXsdGlobalKeySetSchema() {
		return xsdGlobalKeySetSchema;
	}

	public HashMap<XiReference, List<OperationMessageInfo>> getOperRefToOperationDetailList() {
		return operRefToOperationDetailList;
	}

	public XiReference getRequestXiRef() {
		return requestXiRef;
	}

	/**
	 * Pairs the main schema memory with the referred schema memories, keyed by target namespace,
	 * as built by getAllSchemasXMLMemory.
	 */
	public static class ResolvedSchemasXMLMemory implements Serializable {

		private static final long serialVersionUID = 1L;
		private XMLMemory mainSchemaMemory;
		private HashMap<XNamespace, XMLMemory> referredSchemaMemory;

		public ResolvedSchemasXMLMemory(XMLMemory pMainSchemaMemory, HashMap<XNamespace, XMLMemory> pReferredSchemaMemory) {
			mainSchemaMemory = pMainSchemaMemory;
			referredSchemaMemory = pReferredSchemaMemory;
		}

		public XMLMemory getMainSchemaMemory() {
			return mainSchemaMemory;
		}

		public HashMap<XNamespace, XMLMemory> getReferredSchemaMemory() {
			return referredSchemaMemory;
		}
	}
}
