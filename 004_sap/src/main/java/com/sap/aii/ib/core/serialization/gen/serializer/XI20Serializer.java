package com.sap.aii.ib.core.serialization.gen.serializer;

import com.sap.aii.ib.bom.gen.BuSysContext;
import com.sap.aii.ib.bom.gen.CLContext;
import com.sap.aii.ib.bom.gen.ILinkRole;
import com.sap.aii.ib.bom.gen.ObjectLink;
import com.sap.aii.ib.bom.gen.ObjectLinkImpl;
import com.sap.aii.ib.bom.gen.ObjectLinkServiceProvider;
import com.sap.aii.ib.bom.gen.SwcContext;
import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.VersionContext;
import com.sap.aii.ib.bom.gen.VersionSpecifier;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiKeyException;
import com.sap.aii.ib.bom.gen.XiKeyImpl;
import com.sap.aii.ib.bom.gen.XiQueryReference;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.ib.core.serialization.gen.SerializationHelpers;
import com.sap.aii.ib.core.serialization.gen.exceptionHandling.SerializationException;
import com.sap.aii.ib.core.swc.SwcInformationProvider;
import com.sap.aii.ib.core.virtualobjects.Namespace;
import com.sap.aii.ib.core.workspace.WorkspaceId;
import com.sap.aii.utilxi.core.strings.StringConversion;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.xml.api.XMLException;
import com.sap.aii.utilxi.xml.api.XMLStream;
import com.sap.aii.utilxi.xml.xdom.XDOMHelper;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.guid.GUIDFormatException;
import com.sap.guid.IGUID;

import java.util.Collections;
import java.util.List;

/**
 * XI20Serializer provides methods for serialization of InfoObject and other
 * representation objects of the XI dimension of the XI system to XML streams.
 */
public class XI20Serializer {
	/**
	 * XML fragment representing the id attribute of a XML element.
	 */
	public static final String ID_ATTR_TAG = "id";

	/**
	 * XML fragment representing the attribute of a XML element that specifies
	 * an implementation type.
	 */
	public static final String TYPE_ATTR_TAG = "type";

	/**
	 * XML fragment representing a version specifier element.
	 */
	public static final String VERSION_SPECIFIER_TAG = "vspec";

	/**
	 * XML fragment representing the version id attribute of a
	 * versionspecifier element.
	 */
	public static final String VERSION_SPECIFIER_VID_ATTR = "id";

	/**
	 * XML fragment representing the type-attribute of a versionspecifier
	 * element that indicates the type of version that a dependency links to.
	 */
	public static final String VERSION_SPECIFIER_TYPE_ATTR = "type";

	/**
	 * XML fragment representing the deleted flag of a versionspecifier element.
	 */
	public static final String VERSION_SPECIFIER_DELETED_ATTR = "deleted";

	/**
	 * XML fragment representing the query mode flag to restrict the query to
	 * the given SWCV.
	 */
	public static final char QUERY_MODE_RESTRICT_TO_SWC = 'R';

	/**
	 * XML fragment representing the query mode flag to restrict the local query
	 * to query SWCVs in all SWC systems.
	 */
	public static final char QUERY_MODE_NO_RESTRICTION = 'A';

	/**
	 * XML fragment representing the query mode flag to restrict the query to
	 * the newest SWCVs.
	 */
	public static final char QUERY_MODE_RESTRICT_TO_NEWEST = 'N';

	/**
	 * XML fragment representing the query mode flag to restrict the query to
	 * the top-level SWCV.
	 */
	public static final char QUERY_MODE_RESTRICT_TO_TOP_SWC = 'D';

	/**
	 * XML fragment representing the absolute resolve mode flag.
	 */
	public static final char XILINK_RES_ABSOLUTE = 'A';

	/**
	 * XML fragment representing the relative resolve mode flag.
	 */
	public static final char XILINK_RES_RELATIVE = 'R';

	/**
	 * XML fragment representing the resolve mode flag to resolve objects EXCLUSIVELY
	 * in the context of the top-level SWCV.
	 */
	public static final char XILINK_RES_DIRECT = 'D';

	/**
	 * XML fragment representing the resolve mode flag to resolve the newest
	 * object.
	 */
	public static final char XILINK_RES_NEWEST = 'N';

	/**
	 * Support package value denoting the current development support package.
	 */
	public static final int CURRENT_DEV_SUPPORT_PACKAGE = -1;

	/**
	 * Denotes the creation of a XI-XML compliant stream.
	 */
	static final String DEFAULT_NAMESPACE = "urn:sap-com:xi";

	/**
	 * XML fragment representing a XiReference.
	 */
	public static final String XI_REFERENCE_TAG = "ref";

	/**
	 * XML fragment representing the serialization format and version.
	 */
	public static final String SERIALIZATION_FORMAT = "v1.0";

	/**
	 * XML fragment representing the encoding used for serialization.
	 */
	public static final String ENCODING = "UTF-8";
	/**
	 * XML fragment representing an aggregation of base version set
	 * guids.
	 */
	public static final String BASE_VERSIONSET_GUID_TAG = "baseVs";

	/**
	 * XML element representing a contained business system
	 */
	public static final String BUSINESS_SYSTEM_TAG = "bs";

	/**
	 * XML fragment representing a change list guid.
	 */
	public static final String CHANGELIST_GUID_TAG = "chngLst";

	/**
	 * XML fragment representing an aggregation of snapshot contents; it ensures
	 * for snapshots the integrity of the contained data set.
	 */
	public static final String CONTENT_TAG = "content";

	/**
	 * XML fragment representing an aggregation of generic data elements
	 * contained in InfoObjects.
	 */
	public static final String GENERIC_INFO_TAG = "generic";

	/**
	 * XML fragment representing an object id.
	 */
	public static final String OBJECT_ID_TAG = "oid";

	// Generic mechanism for serialization
	/**
	 * XML fragment representing a Workspace id.
	 */
	public static final String SWC_GUID_TAG = "swcGuid";

	/**
	 * XML fragment representing a support package.
	 */
	public static final String SUPPORT_PACKAGE_TAG = "sp";

	/**
	 * XML fragment representing the user context sensitivity flag.
	 */
	public static final String USER_CONTEXT_SENSITIVITY_TAG = "usrCxt";

	/**
	 * XML fragment representing a Business Object version id.
	 */
	public static final String VERSION_ID_TAG = "VID";

	/**
	 * XML fragment representing a Business Object non-query version context.
	 */
	public static final String VERSION_CONTEXT_TAG = "vc";

	/**
	 * XML fragment representing a Business Object query context.
	 */
	public static final String QUERY_CONTEXT_TAG = "qc";

	/**
	 * XML fragment representing a version context type.
	 */
	public static final String VERSION_CONTEXT_TYPE_TAG = "vcType";

	/**
	 * XML fragment representing a workspace query mode.
	 */
	public static final String VERSION_CONTEXT_QUERY_MODE_TAG = "vcQMode";

	/**
	 * XML fragment representing a link resolve mode.
	 */
	public static final String XILINK_RESOLVEMODE_TAG = "rMode";

	/**
	 * XML fragment representing a version context caption.
	 */
	public static final String VERSION_CONTEXT_CAPTION_TAG = "caption";

	/**
	 * XML fragment representing a type element.
	 */
	public static final String XI_TYPE_ID_TAG = "typeID";

	/**
	 * XML fragment representing an aggregation of links.
	 */
	public static final String XI_LINKS_TAG = "lnks";

	/**
	 * XML fragment representing a document link.
	 */
	public static final String XI_LINK_TAG = "lnk";

	/**
	 * XML fragment representing a XiKey.
	 */
	public static final String XI_KEY_TAG = "key";

	/**
	 * XML fragment representing the content of a Xi key.
	 */
	public static final String XI_KEY_ELEMENTS_TAG = "elems";

	/**
	 * XML fragment representing a Xi key element.
	 */
	public static final String ELEMENT_TAG = "elem";

	/**
	 * XML fragment representing a XI link role container.
	 */
	public static final String XI_LINKROLE_TAG = "lnkRole";

	/** XML fragment representing a XI role */
	public static final String XI_ROLE_TAG = "role";

	/** XML fragment representing the ordinal position of a typing key element */
	public static final String XI_ROLEPOS_TAG = "kpos";

	/**
	 * Constructs an instance of this class that provides methods for
	 * serialization of InfoObject representation objects of the XI dimension of
	 * the XI system to XML streams.
	 */
	XI20Serializer() {
	}

	/**
	 * Creates and returns an instance of this class that will provide methods
	 * for serialization of InfoObject representation objects of the XI
	 * dimension of the XI system to XML streams for platform providers.
	 * 
	 * @see com.sap.aii.ib.core.serialization.gen.serializer.XI20Serializer
	 */
	public static XI20Serializer getInstanceForProvider() {
		// Each call returns a new instance; the class keeps no instance state, so callers may
		// share or discard instances freely.
		return new XI20Serializer();
	}

	// logger
	private static final Logger logger = Logger.getLogger(XI20Serializer.class
			.getName().toString());

	// -----------------------------------------------------------------------
	// De-SERIALIZATION METHODS
	// -----------------------------------------------------------------------
	/**
	 * Creates dom representation of context.
	 * 
	 * @param element
	 * @return a QueryContext
	 * @throws SerializationException
	 */
	public QueryContext createQueryContext(XElement element)
			throws SerializationException {
		// check elementname
		SerializationHelpers.checkElementName(element,
				XI20Serializer.VERSION_CONTEXT_TAG);
		// GUIDFormatException from any parsed GUID (change list or SWC guid) is rethrown below as
		// an invalid version context error, so malformed hex never escapes as a raw format
		// exception.
		try {
			// get mandatory vcType
			String vcType = getMandatoryAttribute(element,
					XI20Serializer.VERSION_CONTEXT_TYPE_TAG);
			// get classifier change list
			String chngLst = element.getAttributeValue("chngLst");
			// Stays null when chngLst is absent; the CLContext choice below depends on that null.
			IGUID chngLstVal = null;
			if (chngLst != null) {
				GUIDFactory guidFact = GUIDFactory.getInstance();
				chngLstVal = guidFact.parseHexGUID(chngLst);
			}
			// get inludeUserChanges
			String usrCxt = element.getAttributeValue("usrCxt");
			// Absent usrCxt means false; Boolean.valueOf also yields false for any text other than
			// "true", ignoring case.
			boolean usrCxtVal = false;
			if (usrCxt != null) {
				usrCxtVal = Boolean.valueOf(usrCxt).booleanValue();
			}
			// create CLContext depending on chngLstVal and usrCxtVal
			CLContext clCtx = null;
			// Four cases: user context with no change list gives ALL_USER_CHANGELISTS, no user
			// context and no change list gives NO_CHANGELISTS, and a given change list always
			// yields a one-element CLContext whatever usrCxt says.
			if (usrCxtVal) {
				if (chngLstVal == null) {
					clCtx = CLContext.ALL_USER_CHANGELISTS;
				} else {
					// singletonList is immutable, so CLContext must not try to add to this list.
					List<IGUID> chngL = Collections.singletonList(chngLstVal);
					clCtx = new CLContext(chngL);
				}
			} else {
				if (chngLstVal == null) {
					clCtx = CLContext.NO_CHANGELISTS;
				} else {
					List<IGUID> chngL = Collections.singletonList(chngLstVal);
					clCtx = clCtx = new CLContext(chngL);
				}
			}
			// Every query context built here uses the same delete mode 'N'; it is never read from
			// the element.
			char deleteMode = 'N';
			// create QueryContext in depedency of query mode
			QueryContext vcImpl = null;
			String vcTypeVal = vcType;
			// Only the first character of vcType is read, so "S" and "SWC" select the same branch;
			// an empty vcType throws StringIndexOutOfBoundsException here rather than a
			// SerializationException.
			switch (vcTypeVal.charAt(0)) {
			case 'S': // workspace
				// read queryMode
				String queryMode = element
						.getAttributeValue(XI20Serializer.VERSION_CONTEXT_QUERY_MODE_TAG);
				// use default if not existing
				char qMode = XI20Serializer.QUERY_MODE_RESTRICT_TO_SWC;
				// An empty vcQMode attribute throws StringIndexOutOfBoundsException; only a
				// missing one falls back to 'R'.
				if (queryMode != null)
					qMode = queryMode.charAt(0);
				// create QueryContext depending on queryMode
				// no restriction
				if (qMode == XI20Serializer.QUERY_MODE_NO_RESTRICTION) {
					// Modes 'A' and 'N' query across SWCs and so need no swcGuid; only the
					// remaining modes read the mandatory swcGuid.
					vcImpl = QueryContext.Factory
							.getWorkspaceQueryContextALL_WITH_SLD(clCtx,
									deleteMode);
				}
				// switch to newest
				else if (qMode == XI20Serializer.QUERY_MODE_RESTRICT_TO_NEWEST) {
					vcImpl = QueryContext.Factory.Special
							.getWorkspaceQueryContextLATEST_SLD(clCtx,
									deleteMode, true, false);
				}
				// restriction to swc and top swc versions
				else {
					// get mandatory swcGuid
					String swcGuid = getMandatoryAttribute(element,
							XI20Serializer.SWC_GUID_TAG);
					// The guid is hex text; a malformed value is reported through the
					// GUIDFormatException handler below.
					GUIDFactory guidFact = GUIDFactory.getInstance();
					IGUID swcGuidVal = guidFact.parseHexGUID(swcGuid);
					// get optional sp
					String sp = element
							.getAttributeValue(XI20Serializer.SUPPORT_PACKAGE_TAG);
					// A missing sp means the current development support package, -1.
					int spVal = XI20Serializer.CURRENT_DEV_SUPPORT_PACKAGE;
					if (sp != null) {
						// A non-numeric sp throws NumberFormatException, which is not wrapped in
						// SerializationException.
						spVal = Integer.parseInt(sp);
						if (spVal == XI20Serializer.CURRENT_DEV_SUPPORT_PACKAGE) {
							spVal = XI20Serializer.CURRENT_DEV_SUPPORT_PACKAGE;
						}
					}
					// create context depending on qMode
					if (qMode == XI20Serializer.QUERY_MODE_RESTRICT_TO_TOP_SWC) {
						// 'D' passes false and any other mode passes true as the second argument;
						// that flag is all that separates top-level-SWC queries from
						// SWC-restricted ones, so unknown modes behave like 'R'.
						vcImpl = QueryContext.Factory.getWorkspaceQueryContext(
								new WorkspaceId(swcGuidVal, spVal), false,
								clCtx, deleteMode);
					}
					// restqqicted to swc as default
					else {
						vcImpl = QueryContext.Factory.getWorkspaceQueryContext(
								new WorkspaceId(swcGuidVal, spVal), true,
								clCtx, deleteMode);
					}
				}
				break;
			case 'B': // business system
				// get mandatory business system name
				String bs = getMandatoryAttribute(element,
						XI20Serializer.BUSINESS_SYSTEM_TAG);
				// A business system context needs only the system name; swcGuid and sp are ignored
				// here.
				vcImpl = QueryContext.Factory.getBuSysQueryContext(bs, clCtx,
						deleteMode);
				break;
			case 'T': // DIR
			case 'D': // DIR
				// DIR contexts take no further attributes from the element.
				vcImpl = QueryContext.Factory
						.getDirQueryContext(clCtx, deleteMode);
				break;
			default:
				// Any other leading character is rejected as an invalid context
				// type.
				throw new SerializationException(
						SerializationException
								.createMsg_INVALID_VC_TYPE(vcTypeVal));
			}
			return vcImpl;
		} catch (GUIDFormatException e) {
			throw new SerializationException(SerializationException
					.createMsg_INVALID_VC(), e);
		}
	}

	/**
	 * Creates XiReference from their dom representation.
	 * 
	 * @param element
	 * @return the XiReference
	 * @throws SerializationException
	 */
	public XiReference createXiReference(XElement element)
			throws SerializationException {
		// check correct elementname
		SerializationHelpers.checkElementName(element, XI20Serializer
				.XI_LINK_TAG);
		// get mandatory XiKey
		XElement keyElement = getMandatorySubElement(element,
				XI20Serializer.XI_KEY_TAG);
		// craete xikey
		XiKey key = createXiKey(keyElement);
		// get mandatory vc tag
		XElement vcElement = getMandatorySubElement(element,
				XI20Serializer.VERSION_CONTEXT_TAG);
		// create VersionContext
		return XiReference.Factory.getInstance(key, createVersionContext(vcElement));
	}

	/**
	 * Creates XiKey from its dom representation.
	 * 
	 * @param element
	 * @return the XiKey
	 * @throws SerializationException
	 */
	public XiKey createXiKey(XElement element) throws SerializationException {
		// check elementname
		SerializationHelpers.checkElementName(element, XI20Serializer
				.XI_KEY_TAG);
		// check mandatory tag typeId existence
		String typeID = element
				.getAttributeValue(XI20Serializer.XI_TYPE_ID_TAG);
		// typeID is mandatory while the oid attribute below is optional.
		SerializationHelpers.checkAttrExistence(typeID,
				XI20Serializer.XI_TYPE_ID_TAG);
		// check optional OID existence
		String objectID = element
				.getAttributeValue(XI20Serializer.OBJECT_ID_TAG);
		IGUID objectIDVal = null;
		try {
			if (objectID != null) {
				GUIDFactory guidFact = GUIDFactory.getInstance();
				objectIDVal = guidFact.parseHexGUID(objectID);
			}
		} catch (GUIDFormatException e) {
			throw new SerializationException(SerializationException
					.createMsg_INVALID_OBJECT_ID(objectID), e);
		}
		// All sub-elements are taken as key elements, so the key element must contain only elem
		// children; checkSubElements is given 1 as a count.
		XElement[] keyElements = XDOMHelper.subelementsToArray(element);
		SerializationHelpers.checkSubElements(keyElements,
				XI20Serializer.ELEMENT_TAG, 1);
		// Key element texts keep their document order, which gives their position in the key.
		String[] keyStrings = new String[keyElements.length];
		for (int i = 0; i < keyStrings.length; i++) {
			keyStrings[i] = keyElements[i].getText();
		}
		// Without an oid the key is built from type and key strings alone; with one the parsed
		// GUID is attached.
		if (objectID == null) {
			return XiKeyImpl.getInstance(new XiTypeId(typeID), keyStrings);
		} else {
			return XiKeyImpl.getInstance(new XiTypeId(typeID), keyStrings,
					objectIDVal);
		}
	}

	/**
	 * Creates VersionContext from its dom representation.
	 * 
	 * @param vcDomRep
	 * @return the VersionContext
	 * @throws SerializationException
	 */
	private VersionContext createVersionContext(XElement vcDomRep)
			throws SerializationException {
		// check elementname
		SerializationHelpers.checkElementName(vcDomRep, VERSION_CONTEXT_TAG);
		// Like createQueryContext, a bad hex GUID becomes an invalid version context error.
		try {
			// get vcType
			String vcType = getMandatoryAttribute(vcDomRep,
					VERSION_CONTEXT_TYPE_TAG);
			// get usrCxt
			String usrCxt = vcDomRep.getAttributeValue("usrCxt");
			// Here usrCxt only switches between the two preset CLContexts; change list GUIDs are
			// not read by this method.
			CLContext clCtx = CLContext.NO_CHANGELISTS;
			// String2boolean is only reached for a present attribute; a missing one keeps
			// NO_CHANGELISTS.
			if ((usrCxt != null) && (StringConversion.String2boolean(usrCxt))) {
				clCtx = CLContext.ALL_USER_CHANGELISTS;
			}
			VersionContext versCtx = null;
			String vcTypeVal = vcType;
			switch (vcTypeVal.charAt(0)) {
			case 'S':
				// Unlike createQueryContext, swcGuid is optional here and a null guid is passed on
				// to getSwcInstance.
				String swcGuid = vcDomRep.getAttributeValue(SWC_GUID_TAG);
				IGUID swcGuidVal = null;
				if (swcGuid != null) {
					GUIDFactory guidFact = GUIDFactory.getInstance();
					swcGuidVal = guidFact.parseHexGUID(swcGuid);
				}
				String sp = vcDomRep.getAttributeValue(SUPPORT_PACKAGE_TAG);
				int spVal = CURRENT_DEV_SUPPORT_PACKAGE;
				if (sp != null) {
					// A non-numeric sp throws NumberFormatException, not SerializationException.
					spVal = Integer.parseInt(sp);
					if (spVal == XI20Serializer.CURRENT_DEV_SUPPORT_PACKAGE) {
						spVal = CURRENT_DEV_SUPPORT_PACKAGE;
					}
				}
				// create workspacecontext
				versCtx = VersionContext.Factory.getSwcInstance(swcGuidVal, spVal, clCtx);
				break;
			case 'B':
				// get mandatory business system name
				String bs = getMandatoryAttribute(vcDomRep, BUSINESS_SYSTEM_TAG);
				versCtx = VersionContext.Factory.getBusinessSystemInstance(bs, clCtx);
				break;
			case 'D': // DIR
				versCtx = VersionContext.Factory.getDirInstance(clCtx);
				break;
			// Only 'S', 'B' and 'D' are accepted here; 'T' and other types are rejected.
			default:
				throw new SerializationException(SerializationException
						.createMsg_INVALID_VC_TYPE(vcTypeVal));
			}
			return versCtx;
		} catch (GUIDFormatException e) {
			throw new SerializationException(SerializationException
					.createMsg_INVALID_VC(), e);
		}
	}

	/**
	 * Retrieves the value of a specified attribute from an XElement. Throws
	 * SerializationException, if the attribute does not exist.
	 * 
	 * @param node
	 *            XElement
	 * @param name
	 *            String
	 * @throws SerializationException
	 * @return the attribute value
	 */
	public String getMandatoryAttribute(XElement node, String name)
			throws SerializationException {
		String att = node.getAttributeValue(name);
		// Throws when att is null, so callers always get a non-null value.
		SerializationHelpers.checkAttrExistence(att, name);
		return att;
	}

	/**
	 * Retrieves a mandatory sub-element of the specified parent element.
	 * 
	 * @param parent
	 *            the parent element of the mandatory element to find.
	 * @param elemQName
	 *            the name of the mandatory element
	 * @return the mandatory child element
	 * @throws SerializationException
	 */
	public XElement getMandatorySubElement(XElement parent, String elemQName)
			throws SerializationException {
		// Only the first matching child is used if several have this name.
		XElement child = XDOMHelper.findSubElement(parent, elemQName);
		if (child == null) {
			throw new SerializationException(SerializationException
					.createMsg_MISSING_ELEMENT(parent.getName(), elemQName));
		}
		return child;
	}

	/**
	 * Generate a proper VersionContext for the given XiTypeId and SwcGuid. If
	 * the Type is an RepositoryType and the SwcGuid is non-null a
	 * SwcVersionContext will be generated; for a RepositoryType without
	 * SwcGuid null is returned. For all other types a DirContext will be
	 * generated.
	 * 
	 * @param containerId
	 *            the guid of the software component or software component
	 *            version that contains the serialized object
	 * @param xiTypeId
	 *            XiTypeId - the type id of the serialized object
	 * @return the generated version context
	 */
	private VersionContext generateVersionContext(IGUID containerId,
			XiTypeId xiTypeId) {
		VersionContext vc = null;
		logger.debug("Generating VersionContext.");
		XiTypeInformation info = TypeServiceProvider.getTypeService()
				.getTypeInformation(xiTypeId);
		// Type information is assumed non-null; an unknown type id would fail here with
		// NullPointerException.
		if (info.getOwnerApplicationId().equals("REPOSITORY")) {
			if (containerId != null) {
				logger.debug("Generating SWCVersionContext.");
				vc = VersionContext.Factory.getSwcInstance(containerId);
			} else {
				// For repository types without a container the method returns null, so callers
				// must handle a null context.
				logger
						.debug("WARNING: could not generate SWCVersionContext (containerId==null).");
			}
		} else {
			logger.debug("Generating DirContext.");
			vc = VersionContext.Factory.getDirInstance();
		}
		return vc;
	}

	/**
	 * A null namespace object is written as the literal "_NULL_", so readers must treat that text
	 * as no namespace.
	 */
	public void appendNamespace(String namespace, XMLStream xmlStream,
			Namespace nsp) throws XMLException, SerializationException {
		String value = null;
		if (nsp == null) {
			value = "_NULL_";
		} else {
			value = nsp.getName();
		}
		// no check for validity
		xmlStream.openTag(namespace, "simple");
		xmlStream.addTextTag(namespace, "strg", value);
		xmlStream.closeTag();
	}

	private void appendLinkRole(String namespace, XMLStream xmlStream,
			ObjectLink xiLink, ILinkRole lnkRole) throws XMLException,
			SerializationException {
		// A null role writes nothing, not even the lnkRole element.
		if (lnkRole == null) {
			return;
		}

		if (namespace == null) {
			xmlStream.openTag(XI_LINKROLE_TAG);
		} else {
			xmlStream.openTag(namespace, XI_LINKROLE_TAG);
		}
		String role = lnkRole.getRole();
		xmlStream.addAttr(XI_ROLE_TAG, role);
		// Role and position are attributes of lnkRole, and the link itself is nested inside it.
		xmlStream.addAttr(XI_ROLEPOS_TAG, "" + lnkRole.getRolePos());
		// append the xi link.
		appendLink(namespace, xmlStream, xiLink);
		xmlStream.closeTag();
	}

	/**
	 * Create an XML representation of an ObjectLink.
	 * 
	 * @param namespace
	 *            String - the namespace.
	 * @param xmlStream
	 *            XMLStream - this is a "<b>prestream</b>" document data holder
	 *            for the serialized result.
	 * @param objLink
	 *            ObjectLink - the link to serialize
	 * @exception XMLException
	 * @exception SerializationException
	 */
	public void appendLink(String namespace, XMLStream xmlStream,
			ObjectLink objLink) throws XMLException, SerializationException {
		if (objLink == null) {
			return;
		}

		if (namespace == null) {
			xmlStream.openTag(XI_LINK_TAG);
		} else {
			xmlStream.openTag(namespace, XI_LINK_TAG);
		}

		// Result is discarded; the call only makes sure the link service is obtained before the
		// cast.
		ObjectLinkServiceProvider.getLinkService();
		// Assumes every ObjectLink here is an ObjectLinkImpl; any other implementation throws
		// ClassCastException.
		ObjectLinkImpl impl = (ObjectLinkImpl) objLink;
		ObjectLink.ResolveMode resolveMode = impl.getResolveMode();
		// The raw target is written, so links serialize the stored reference rather than a
		// resolved one.
		XiReference target = impl.getRawTarget();

		// append resolve mode
		xmlStream.addAttr(XILINK_RESOLVEMODE_TAG, StringConversion
				.char2String(resolveMode.getChar()));
		// append VersionContext
		appendVersionContext(namespace, xmlStream, target.getContext());
		// append XiKey
		appendXiKey(namespace, xmlStream, target.getKey());
		xmlStream.closeTag();
	}

	/**
	 * Create an XML representation of an XiKey.
	 * 
	 * @param namespace
	 *            String - the namespace.
	 * @param xmlStream
	 *            XMLStream - this is a "<b>prestream</b>" document data holder
	 *            for the serialized result.
	 * @param xiKey
	 *            XiKey - the key to serialize
	 * @exception XMLException
	 * @exception SerializationException
	 */
	public void appendXiKey(String namespace, XMLStream xmlStream, XiKey xiKey)
			throws XMLException, SerializationException {
		// A null key is an error here, unlike the null-tolerant append methods, because a link or
		// reference cannot be written without one.
		if (xiKey == null) {
			throw new SerializationException(SerializationException
					.createMsg_INVALID_KEY(xiKey));
		}
		XiTypeId xiTypeId = xiKey.getTypeId();
		if (xiTypeId == null) {
			throw new SerializationException(SerializationException
					.createMsg_INCOMPLETE_OBJECT("XiTypeId = null"));
		}
		if (namespace == null) {
			xmlStream.openTag(XI_KEY_TAG);
		} else {
			xmlStream.openTag(namespace, XI_KEY_TAG);
		}
		xmlStream.addAttr(XI_TYPE_ID_TAG, xiTypeId.toString());
		IGUID objectID = null;
		try {
			// A key without an object id may throw; that is treated as no oid and the attribute is
			// omitted.
			objectID = xiKey.getObjectId();
		} catch (XiKeyException e) {
			logger.debug("Generating xml for key with <null> as OID.");
		}
		if (objectID != null) {
			xmlStream.addAttr(OBJECT_ID_TAG, StringConversion
					.guid2HexString(objectID));
		}
		// append the keys
		appendElements(namespace, xmlStream, xiKey.getKeyElements());
		xmlStream.closeTag();
	}

	/**
	 * @param namespace
	 * @param xmlStream
	 * @param elements
	 * @throws XMLException
	 */
	private void appendElements(String namespace, XMLStream xmlStream,
			String[] elements) throws XMLException {
		// A null array writes no elem children; the key element is still closed by the caller.
		if (elements == null) {
			return;
		}
		// the elements
		for (int i = 0; i < elements.length; i++) {
			if (namespace == null) {
				xmlStream.addTextTag(ELEMENT_TAG, elements[i]);
			} else {
				xmlStream.addTextTag(namespace, ELEMENT_TAG, elements[i]);
			}
		}
	}

	/**
	 * Create an XML representation of an XiQueryReference.
	 * 
	 * @param namespace
	 *            String - the namespace.
	 * @param xmlStream
	 *            XMLStream - this is a "<b>prestream</b>" document data holder
	 *            for the serialized result.
	 * @param ref
	 *            XiQueryReference - the link to serialize
	 * @exception XMLException
	 * @exception SerializationException
	 */
	public void appendXiQueryReference(String namespace, XMLStream xmlStream,
			XiQueryReference ref) throws XMLException, SerializationException {
		// Query references always serialize with absolute resolve mode 'A'.
		if (ref == null) {
			return;
		}
		// Write Link tag
		appendOpenTag(namespace, xmlStream, XI_LINK_TAG);
		// append resolve mode
		xmlStream.addAttr(XILINK_RESOLVEMODE_TAG, new String(
				new char[] { XILINK_RES_ABSOLUTE }));
		// append VersionContext
		appendVersionContext(namespace, xmlStream, ref.getContext());
		// append XiKey
		appendXiKey(namespace, xmlStream, ref.getKey());
		xmlStream.closeTag();
	}

	/**
	 * Create an XML representation of a VersionContext.
	 * 
	 * @param namespace
	 *            String - the namespace.
	 * @param xmlStream
	 *            XMLStream - this is a "<b>prestream</b>" document data holder
	 *            for the serialized result.
	 * @param cxt
	 *            VersionContext - the context to serialize
	 * @exception XMLException
	 */
	private void appendVersionContext(String namespace, XMLStream xmlStream,
			VersionContext cxt) throws XMLException {
		// A null context writes no vc element at all.
		if (cxt == null) {
			return;
		}

		appendOpenTag(namespace, xmlStream, VERSION_CONTEXT_TAG);
		// vcType
		xmlStream.addAttr(VERSION_CONTEXT_TYPE_TAG, "" + cxt.getVcType());
		// SWC Version Context
		if ('S' == cxt.getVcType()) {
			// Assumes every context with type 'S' is a SwcContext.
			SwcContext swcCxt = (SwcContext) cxt;
			// workspace query mode
			xmlStream.addAttr(VERSION_CONTEXT_QUERY_MODE_TAG, "" + 'A');
			// user context/change lists.
			xmlStream.addAttr(USER_CONTEXT_SENSITIVITY_TAG, StringConversion
					.boolean2String(cxt.getCLContext().considerChangelists()));
			// support packages
			if (swcCxt.getSwcGuid() != null) {
				// swcGuid and sp are written together, only when a guid is present.
				xmlStream.addAttr(SWC_GUID_TAG, StringConversion
						.guid2HexString(swcCxt.getSwcGuid()));
				xmlStream.addAttr(SUPPORT_PACKAGE_TAG, StringConversion
						.int2String(swcCxt.getSupportPackage()));
			}
			// caption
			String caption;
			try {
				// The caption is looked up even when the SWC guid is null; a lookup failure is
				// only logged and the caption left out.
				caption = SwcInformationProvider.getInstance().getDisplayName(
						swcCxt.getSwcGuid());
				if (caption != null) {
					xmlStream.addAttr(VERSION_CONTEXT_CAPTION_TAG, caption);
				}
			} catch (ResourceException e) {
				logger.debug(e.getMessage(), e);
			}
		} else if ('B' == cxt.getVcType()) {
			// Assumes every context with type 'B' is a BuSysContext.
			BuSysContext bsCxt = (BuSysContext) cxt;
			// workspace query mode
			xmlStream.addAttr(VERSION_CONTEXT_QUERY_MODE_TAG, "" + 'A');
			// business system
			xmlStream.addAttr(BUSINESS_SYSTEM_TAG, bsCxt
					.getBusinessSystemName());
			// user context/change lists.
			xmlStream.addAttr(USER_CONTEXT_SENSITIVITY_TAG, StringConversion
					.boolean2String(cxt.getCLContext().considerChangelists()));
		} else if ('D' == cxt.getVcType()) {
			// user context/change lists.
			xmlStream.addAttr(USER_CONTEXT_SENSITIVITY_TAG, StringConversion
					.boolean2String(cxt.getCLContext().considerChangelists()));

			// Only the first change list is written; any further ones are lost on serialization.
			List clList = cxt.getCLContext().getChangeLists();
			if ((clList != null) && (clList.size() > 0)) {
				IGUID cl = (IGUID) clList.get(0);
				if (cl != null) {
					xmlStream.addAttr(CHANGELIST_GUID_TAG, cl.toHexString());
				}
			}

		}
		xmlStream.closeTag();
	}

	/**
	 * Create an XML representation of an XiReference.
	 * 
	 * @param namespace
	 *            String - the namespace.
	 * @param xmlStream
	 *            XMLStream - this is a "<b>prestream</b>" document data holder
	 *            for the serialized result.
	 * @param ref
	 *            XiReference - the link to serialize
	 * @exception XMLException
	 * @exception SerializationException
	 */
	public void appendXiReference(String namespace, XMLStream xmlStream,
			XiReference ref) throws XMLException, SerializationException {
		if (ref == null) {
			return;
		}

		appendOpenTag(namespace, xmlStream, XI_REFERENCE_TAG);
		// context
		appendVersionContext(namespace, xmlStream, ref.getContext());
		// keys
		appendXiKey(namespace, xmlStream, ref.getKey());
		// VersionSepcifier
		appendVersionSpecifier(namespace, xmlStream, ref.getVersionSpecifier());
		xmlStream.closeTag();
	}

	/**
	 * Writes type, version id and deleted flag; a null version id would throw
	 * NullPointerException.
	 */
	public void appendVersionSpecifier(String namespace, XMLStream xmlStream,
			VersionSpecifier spec) throws XMLException {
		if (spec == null) {
			return;
		}
		appendOpenTag(namespace, xmlStream, VERSION_SPECIFIER_TAG);
		// type
		xmlStream.addAttr(VERSION_SPECIFIER_TYPE_ATTR, "" + spec.getType());

		// guid
		xmlStream.addAttr(VERSION_SPECIFIER_VID_ATTR, spec.getVersionID()
				.toHexString());
		// flag deleted.
		xmlStream.addAttr(VERSION_SPECIFIER_DELETED_ATTR, ""
				+ spec.isDeleted());
		xmlStream.closeTag();
	}

	/**
	 * Opens a tag on the XMLstream. When the namespace is provided. The tag
	 * name is enriched with the namespace.
	 * 
	 * @param namespace
	 *            String - the namespace.
	 * @param xmlStream
	 *            XMLStream - this is a "<b>prestream</b>" document data holder
	 *            for the serialized result.
	 * @param tag
	 *            String - the tag name to open.
	 */
	public void appendOpenTag(String namespace, XMLStream xmlStream,
			String tag) throws XMLException {
		// A null namespace writes an unqualified tag; otherwise the tag is qualified with the
		// namespace.
		if (namespace == null) {
			xmlStream.openTag(tag);
		} else {
			xmlStream.openTag(namespace, tag);
		}
	}
}
