/*
 * Converts Mapping objects to and from XML in the mapping namespace. For content read with the XI
 * 2.0 release id, it also rebuilds the parts that format lacks. serializeContent writes category,
 * kind, XOP-include and attachment codes, split/merge attributes, the container and the property
 * lines in that order. deserializeContent reads them back by element name and falls back to fixed
 * enum values when an element or its text is absent. convertXI20 then runs a fixed chain: program
 * links from Entry elements, swcv-bound interface and fault message links and request/response
 * message types from the Swcvs element, the category, interface link positions, and parameter
 * infos.
 */
package com.sap.aii.ib.core.serialization.mapping;

import com.sap.aii.ib.bom.gen.ILinkRole;
import com.sap.aii.ib.bom.gen.ObjectLink;
import com.sap.aii.ib.bom.gen.ObjectLinkImpl;
import com.sap.aii.ib.bom.gen.VersionContext;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.property.Property;
import com.sap.aii.ib.bom.mapping.AttachmentEnum;
import com.sap.aii.ib.bom.mapping.Direction;
import com.sap.aii.ib.bom.mapping.Mapping;
import com.sap.aii.ib.bom.mapping.MappingKind;
import com.sap.aii.ib.bom.mapping.MappingLinker;
import com.sap.aii.ib.bom.mapping.MappingPropertySetUtil;
import com.sap.aii.ib.bom.mapping.ProgramUtil;
import com.sap.aii.ib.bom.mapping.XOPIncludeEnum;
import com.sap.aii.ib.core.mapping.util.Programs;
import com.sap.aii.ib.core.mapping.util.RfcMessageUtil;
import com.sap.aii.ib.core.serialization.gen.SerializationOptions;
import com.sap.aii.ib.core.serialization.gen.exceptionHandling.SerializationException;
import com.sap.aii.ib.core.serialization.gen.property.PropertySerializationService;
import com.sap.aii.ib.core.serialization.gen.xiobjSerialService.InternalXiObjSerialService;
import com.sap.aii.utilxi.log.api.Category;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.xml.api.XMLException;
import com.sap.aii.utilxi.xml.api.XMLStream;
import com.sap.aii.utilxi.xml.xdom.XDOMHelper;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.guid.GUIDFormatException;
import com.sap.guid.IGUID;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.TreeMap;

public class InternalSerializationServiceImplMapping implements
		InternalXiObjSerialService {

	/**
	 * Shared by the static and instance helpers. Most calls log at debug level, while unresolved
	 * swcvs, surplus link roles and wrong roles are logged as errors with message ids.
	 */
	public static final Logger log = Logger
			.getLogger(InternalSerializationServiceImplMapping.class.getName());

	/**
	 * Every element written or looked up by tag name in this class uses this namespace, including
	 * the XI 2.0 Entry and Swcvs elements. Elements in another namespace are therefore not found,
	 * and the defaults or early returns apply.
	 */
	public static final String NAMESPACE = "urn:sap-com:xi:mapping";

	private static final String MAPPING_TAG = "Mapping";

	private static final String TAG_PREFIX = "mp";

	// tag and method for xi 2.0
	private static final String ENTRY_TAG = "Entry";

	/**
	 * Child of each XI 2.0 Entry, parsed with Direction.get. Together with the Number, Step,
	 * ProgType and ProgName children it fills one Prog.
	 */
	private static final String DIRECTIN_TAG = "Direction";

	private static final String NUMBER_TAG = "Number";

	private static final String STEP_TAG = "Step";

	private static final String PROG_TYPE_TAG = "ProgType";

	private static final String PROG_NAME_TAG = "ProgName";

	private static final String CATEGORY_TAG = "Category";

	private static final String KIND_TAG = "Kind";

	private static final String XOP_INCLUDE_TAG = "XopInclude";

	private static final String ATTACHMENT_TAG = "Attachments";

	/**
	 * Serialize the mapping object into XML. Open the xml-stream with the
	 * first tag and namespace constructed from this TAG_PREFIX and from this
	 * NAMESPACE. Initiate serialization for the container and the properties
	 * as well.
	 * 
	 * @param object
	 * @param stream
	 * @param options
	 * @throws SerializationException
	 * @throws XMLException
	 */
	public void serializeContent(	final XiObject object,
									final XMLStream stream,
									final SerializationOptions options)
		throws SerializationException, XMLException {
		// The cast throws ClassCastException for any XiObject that is not a Mapping, so this
		// service works on Mapping objects only.
		final Mapping obj = (Mapping) object;

		// Opens the root element with the mp prefix. Every child below is written inside it, and
		// the single closeTag at the end closes it.
		stream.openTag(TAG_PREFIX, NAMESPACE, MAPPING_TAG);
		stream.addTextTag(NAMESPACE, CATEGORY_TAG, obj.getCategory());
		// getKind, getXopInclude and getAttachment are dereferenced without checks, so each must
		// be non-null. deserializeContent ensures this by setting a default whenever the element
		// is absent.
		stream.addTextTag(NAMESPACE, KIND_TAG, obj.getKind().getCode());
		stream.addTextTag(NAMESPACE, XOP_INCLUDE_TAG, obj.getXopInclude()
				.getCode());
		stream.addTextTag(NAMESPACE, ATTACHMENT_TAG, obj.getAttachment()
				.getCode());
		// The serialization mode is passed as its string form. deserializeContent passes the same
		// string form when reading, so both sides see the same mode text.
		SerializationUtil.serializeSplitMergeAttributes(obj, stream, options
				.getSerializationMode().toString(), NAMESPACE, TAG_PREFIX);
		SerializationUtil.serializeContainer(obj.getContainer(), obj, stream,
				options, TAG_PREFIX, NAMESPACE);
		serializeProperties(obj, stream, options);
		stream.closeTag();
	}

	/**
	 * Deserializes the subelements of the content tags into the mapping
	 * object. XI 2.0 content is converted afterwards.
	 * 
	 * @param temp
	 * @param content
	 * @param options
	 * @throws SerializationException
	 * @throws XMLException
	 */
	public void deserializeContent(	final XiObject temp,
									final XElement[] content,
									final SerializationOptions options)
		throws SerializationException, XMLException {
		// ResourceException, which convertXI20 declares, is rewrapped as SerializationException so
		// callers see only the exception types this method declares.
		try {
			final Mapping obj = (Mapping) temp;

			// Every lookup in this method reads only content[0]; further array elements are
			// ignored.
			final XElement categoryElement = XDOMHelper.findSubElement(
					content[0], CATEGORY_TAG, NAMESPACE);
			if (categoryElement != null) {
				obj.setCategory(categoryElement.getText());
			}

			final XElement kindElement = XDOMHelper.findSubElement(content[0],
					KIND_TAG, NAMESPACE);
			// A missing Kind element, or one without text, yields SAPXMLTOOLTKIT_XML_PARSER. Any
			// text that is present goes to MappingKind.getFromCode unchanged.
			if ((kindElement != null) && (kindElement.getText() != null)) {
				obj.setKind(MappingKind.getFromCode(kindElement.getText()));
			}
			else {
				log
						.debug("mapping kind not contained in serialization, setting to SAPXMLTOOLKIT");
				obj.setKind(MappingKind.SAPXMLTOOLTKIT_XML_PARSER);
			}

			final XElement xopIncludeElement = XDOMHelper.findSubElement(
					content[0], XOP_INCLUDE_TAG, NAMESPACE);
			// Same pattern as Kind: an absent element or absent text yields
			// DOES_NOT_UNDERSTAND_XOP_INCLUDES, otherwise the code text is mapped by
			// XOPIncludeEnum.getFromCode.
			if ((xopIncludeElement != null)
					&& (xopIncludeElement.getText() != null)) {
				obj.setXopInclude(XOPIncludeEnum.getFromCode(xopIncludeElement
						.getText()));
			}
			else {
				log
						.debug("mapping xopinclude not contained in serialization, setting to DOES_NOT_UNDERSTAND_XOP_INCLUDES");
				obj
						.setXopInclude(XOPIncludeEnum.DOES_NOT_UNDERSTAND_XOP_INCLUDES);
			}

			final XElement attachmentsElement = XDOMHelper.findSubElement(
					content[0], ATTACHMENT_TAG, NAMESPACE);
			// An absent Attachments element or text yields DOES_NOT_READ_ATTACHMENTS, otherwise
			// AttachmentEnum.getFromCode maps the text.
			if ((attachmentsElement != null)
					&& (attachmentsElement.getText() != null)) {
				obj.setAttachments(AttachmentEnum
						.getFromCode(attachmentsElement.getText()));
			}
			else {
				log
						.debug("mapping attachment not contained in serialization, setting to DOES_NOT_READ_ATTACHMENTS");
				obj.setAttachments(AttachmentEnum.DOES_NOT_READ_ATTACHMENTS);
			}

			// Split/merge attributes, the container and the properties are all set before the XI
			// 2.0 conversion, which then works on the link roles already present on the object.
			SerializationUtil.deserializeSplitMergeAttributes(obj, content,
					options.getSerializationMode().toString(), NAMESPACE);
			obj.setContainer(SerializationUtil.deserializeContainer(
					content[0], obj, options));
			deserializeProperties(content, obj, options);

			// The conversion runs only when the options carry the XI 2.0 release id. Any other
			// release id leaves the object exactly as deserialized.
			if (SerializationOptions.SerialReleaseId.SERIALIZATION_XI_2_0
					.equals(options.getReleaseId())) {
				convertXI20(obj, content, options.getSerializationMode().toString());
			} 
			
		} catch (ResourceException e) {
			throw new SerializationException(e);
		}

	}

	/**
	 * Serialize the properties for the object.
	 * 
	 * @param obj
	 * @param xmlStream
	 * @param options
	 * @throws SerializationException
	 * @throws XMLException
	 */
	private void serializeProperties(	Mapping obj,
										XMLStream xmlStream,
										SerializationOptions options)
		throws SerializationException, XMLException {

		log.debug("serializeProperties called.");

		// These asserts are checked only when the JVM runs with assertions enabled.
		assert (obj != null) : "obj is null.";
		assert (xmlStream != null) : "xmlStream is null.";
		assert (options != null) : "options is null";

		// Property lines are taken from the Mapping through MappingPropertySetUtil and written by
		// the shared property service; deserializeProperties does the reverse.
		Property.RelationalLine[] pLines = MappingPropertySetUtil.getPropertyLines(obj);

		PropertySerializationService.serializeProperties(pLines, xmlStream,
				options);

		log.debug("serializeProperties finished.");
	}

	/**
	 * Deserialize the properties for the object.
	 * 
	 * @param content
	 * @param obj
	 * @param options
	 * @throws SerializationException
	 */
	private void deserializeProperties(	XElement[] content,
										Mapping obj,
										SerializationOptions options)
		throws SerializationException {

		log.debug("deserializeProperties called.");

		assert (obj != null) : "obj is null";
		assert (content != null) : "contentTags is null";
		assert (options != null) : "serializationOptions is null";

		// Selects the properties children of content[0] without a namespace argument, unlike the
		// other lookups here. The result passes through the property service and goes back into
		// the Mapping as property lines.
		XElement[] props = XDOMHelper.selectSubElements(content[0], "properties");
		
		Property.RelationalLine[] pLines = PropertySerializationService
				.deserializeProperties(props, options);

		MappingPropertySetUtil.setPropertyLines(pLines, obj);

		log.debug("deserializeProperties finished.");
	}

	/**
	 * For a Mapping Interface Object, conversion method from XI 2.0 to XI 3.0.
	 * The parts of the Mapping that are missing after the deserialization are
	 * generated from the serialized content.
	 * 
	 * @param obj
	 * @param xiObject2
	 * @param modus
	 * @throws ResourceException
	 */
	private void convertXI20(Mapping obj, XElement xiObject2[], String modus)
			throws ResourceException {

		// Runs before any link is rewritten or moved by the steps below, so its MappingLinker
		// lookups see the links as they were deserialized.
		convertProgramLinksXI20(obj, xiObject2, modus);

		// swcvs of the message references and RFC fault message names
		// have to be determined first
		convertNewestResolveModeXI20AndAdaptRfcFaultMessAndSetReqResMessageTypes(
				obj, xiObject2);

		// Hook that subclasses can override. It runs after the request and response message types
		// have been set from the Swcvs element.
		determineRequestResponseMessagesXI20(obj);

		addCategoryXI20(obj);

		// interface link roles are always moved to position 1
		changeLinkRolePositionForInterfaces(obj);

		// Runs last, after interface roles have been moved to position 1. It only checks whether
		// OUTBOUND_IF and INBOUND_IF roles exist.
		addParameterInfosXi20(obj);

	}

	/**
	 * Sets XI 2.0 parameter infos for the source and target interfaces, since
	 * they are not included in xi 2.0 exports.
	 * 
	 * @param obj
	 */
	private static void addParameterInfosXi20(Mapping obj)
	{
		if (obj == null)
			{
				return;
			}
		
		log.debug("addParameterInfos called for " + obj.getXiKey().toLogString());
		
		// For each of OUTBOUND_IF and INBOUND_IF: if the role exists, exactly one parameter info
		// is created, even when several roles exist (that case is logged as an error). If the role
		// is absent, the parameters are left untouched.
		ILinkRole[] sourceLinkRoles = obj.getLinkRoles("OUTBOUND_IF");
		if (sourceLinkRoles != null && sourceLinkRoles.length > 0)
			{
				if (sourceLinkRoles.length > 1)
					{
						log.log(Level.ERROR, (Category) null, "IBF.corelib.003755", "{0} has more than one source link role: ", (Throwable) null, new Object[] {obj.getXiKey().toLogString()} );
					}
				
				obj.setSourceParameters(SerializationUtil.createParameterInfoForXi20Object());
			}
		
		ILinkRole[] targetLinkRoles = obj.getLinkRoles("INBOUND_IF");
		if (targetLinkRoles != null && targetLinkRoles.length > 0)
			{
				if (targetLinkRoles.length > 1)
					{
						log.log(Level.ERROR, (Category) null, "IBF.corelib.003755", "{0} has more than one source link role: ", (Throwable) null, new Object[] {obj.getXiKey().toLogString()} );
					}
				
				obj.setTargetParameters(SerializationUtil.createParameterInfoForXi20Object());
			}
	}
		
	
	/**
	 * XI 2.0 mappings always get the category source outbound / target
	 * inbound.
	 * 
	 * @param obj
	 */
	private void addCategoryXI20(Mapping obj) {
		if (obj == null) {
			return;
		}

		// Overwrites whatever Category value deserializeContent read from the content.
		obj.setCategory(Mapping.Category.SOURCE_OUTBOUND_TARGET_INBOUND);

	}

	/**
	 * Hook for further conversions of xi 2.0 messages; does nothing here.
	 * 
	 * @param map
	 */
	protected void determineRequestResponseMessagesXI20(Mapping map) {
	}

	/**
	 * Converts the message references of an XI 2.0 mapping.
	 * 
	 * 1) the interface and fault message links get the swcv read from the
	 * serialized content
	 * 
	 * 2) the names of RFC fault messages are rebuilt from the RFC name
	 * 
	 * 3) the request and response message types are set
	 * 
	 * @param obj
	 * @param xiObject
	 * @throws ResourceException
	 */
	protected void convertNewestResolveModeXI20AndAdaptRfcFaultMessAndSetReqResMessageTypes(
		Mapping obj,
		XElement[] xiObject) throws ResourceException {

		if (obj == null) {
			return;
		}

		log.debug("convertNewestResolveModeXI20AndAdaptRfcFaultMess called for "
				+ obj.getXiKey().toLogString());

		// Read once before the link loop, because each rewritten link looks up its swcv here. A
		// null container, when no Swcvs element exists, makes every lookup return null.
		SwcvInputOutputContainer swcvCon = getSwcvsOutInMessagesOfXI20NewestLinks(xiObject);

		ILinkRole[] linkRoles = obj.getLinkRoles();

		if (linkRoles == null || linkRoles.length < 1) {
			// we have to be able to save
			// "empty mapping objects",
			// Mapping without links !!
			return;
		}

		for (int i = 0; i < linkRoles.length; i++) {
			ILinkRole linkRole = linkRoles[i];
			if (linkRole == null) {
				continue;
			}

			String linkRoleName = linkRole.getRole();
			if (linkRoleName == null) {
				continue;
			}

			// Only inbound and outbound interface roles and fault message roles are rebound to a
			// swcv; links under any other role keep their current target.
			if (!linkRoleName.equals("INBOUND_IF")
					&& !linkRoleName.equals("OUTBOUND_IF")
					&& !linkRoleName.equals("FAULT_IN_MES")
					&& !linkRoleName.equals("FAULT_OUT_MES")) {
				continue;
			}
			
			ObjectLink obLink = obj.getObjectLink(linkRole);
			if (obLink == null) {
				continue;
			}

			// The cast requires getObjectLink to return an ObjectLinkImpl. The raw target's key is
			// reused below; only its version context is replaced.
			ObjectLinkImpl obLinkImpl = (ObjectLinkImpl) obLink;
			XiReference ref = obLinkImpl.getRawTarget();

			determineNewestXI20LinkSwcvAndAdaptRfcFaultMess(obj, ref, swcvCon,
					linkRole);

		}

		// set the request and response message types from the serialized swcvs
		setRequestResponseMessageTypes(obj, swcvCon);
	}

	/**
	 * @param obj
	 * @param container
	 */
	private void setRequestResponseMessageTypes(Mapping obj,
			SwcvInputOutputContainer container) {

		if (obj == null) {
			return;
		}

		if (container == null) {
			return;
		}

		// The outbound interface's OutputMess becomes the source interface's source message and
		// its InputMess the source interface's target message. The inbound interface's OutputMess
		// and InputMess fill the target interface's source and target messages. Each message type
		// is set only if its reference was fully built.
		if (container.outboundOutputMess != null) {
			obj
					.setSourceIfSourceMessages(new XiReference[] { container.outboundOutputMess });
		}

		if (container.outboundInputMess != null) {
			obj
					.setSourceIfTargetMessages(new XiReference[] { container.outboundInputMess });
		}

		if (container.inboundOutputMess != null) {
			obj
					.setTargetIfSourceMessages(new XiReference[] { container.inboundOutputMess });
		}

		if (container.inboundInputMess != null) {
			obj
					.setTargetIfTargetMessages(new XiReference[] { container.inboundInputMess });
		}

	}

	private void determineNewestXI20LinkSwcvAndAdaptRfcFaultMess(Mapping obj,
		XiReference ref,
		SwcvInputOutputContainer swcvCon,
		ILinkRole linkRole) throws ResourceException {

		if (obj == null) {
			return;
		}

		if (ref == null) {
			return;
		}

		if (linkRole == null) {
			return;
		}

		try {
			// Looks up the swcv by role name, and for fault roles also by role position.
			IGUID swcvGuid = getSwcv(swcvCon, linkRole);

			if (swcvGuid == null) {
				log
						.log(
								Level.ERROR,
								(Category) null,
								"IBF.corelib.003756",
								"The swcv of the XI20 newest link {0} could not be determined. Check, whether the export file does contain swcv guids.",
								(Throwable) null,
								new Object[] { ref.toLogString() });

				// With no swcv found, the error is logged and a GUID parsed from a constant hex
				// string is used, so the link is still rewritten. A GUIDFormatException from this
				// parse is rewrapped as ResourceException.
				swcvGuid = GUIDFactory.getInstance().parseHexGUID(
						"00000000000000000000000000000000");
			}

			XiReference changedRef = createRefAndAdaptRfcFaultMess(
					ref.getKey(), swcvGuid, linkRole.getRole());
			if (changedRef != null) {
				// Stores the rebuilt reference under the same ILinkRole the link was read from.
				obj.setLink(linkRole, changedRef);
			}

		} catch(GUIDFormatException e) {
			throw new ResourceException(e);
		}
	}

	private void changeLinkRolePositionForInterfaces(Mapping obj) {

		if (obj == null) {
			return;
		}

		// The roles are fetched once, before any link is moved or removed.
		ILinkRole[] linkRoles = obj.getLinkRoles();

		if (linkRoles == null || linkRoles.length < 1) {
			// we have to be able to save
			// "empty mapping objects",
			// Mapping without links !!
			return;
		}

		for (int i = 0; i < linkRoles.length; i++) {
			ILinkRole linkRole = linkRoles[i];
			if (linkRole == null) {
				continue;
			}

			String linkRoleName = linkRole.getRole();
			if (linkRoleName == null) {
				continue;
			}

			if (!linkRoleName.equals("INBOUND_IF")
					&& !linkRoleName.equals("OUTBOUND_IF")) {
				continue;
			}

			ObjectLink obLink = obj.getObjectLink(linkRole);
			if (obLink == null) {
				continue;
			}

			ObjectLinkImpl obLinkImpl = (ObjectLinkImpl) obLink;
			XiReference ref = obLinkImpl.getRawTarget();

			// Example: an OUTBOUND_IF link at position 2 is stored again under OUTBOUND_IF at
			// position 1 with the same raw target, and then the position-2 link is removed.
			// Setting before removing keeps the target reachable throughout.
			ILinkRole changedRole = ILinkRole.Factory.getInstance(linkRole
					.getRole(), 1);

			// A link that already sits at position 1 is left as it is.
			if (linkRole.getRolePos() == 1) {
				continue;
			}
			obj.setLink(changedRole, ref);
			obj.removeLink(linkRole);
		}
	}

	private XiReference createRefAndAdaptRfcFaultMess(	XiKey key,
														IGUID swcvGuid,
														String linkRole) {

		// Both arguments are required: a null key or role name raises InvalidArgumentException
		// instead of producing a reference.
		if (key == null) {
			throw new InvalidArgumentException("key", "null");
		}

		if (linkRole == null) {
			throw new InvalidArgumentException("linkRole", "null");
		}

		XiKey newKey = null;

		// RFC fault messages get a key rebuilt from the RFC name
		if (XiTypeId.CLASSIC_FUNCTION.equals(key.getTypeId())) {
			if (!"FAULT_IN_MES".equals(linkRole)
					&& !"FAULT_OUT_MES".equals(linkRole)) {
				newKey = key;
			}
			else {

				String oldName = key.getName();
				String rfcName = RfcMessageUtil.getRfcName(oldName);
				XiKey newRfcKey = XiKey.getNameInstance(
						XiTypeId.CLASSIC_FUNCTION, rfcName, key.getNamespace());

				newKey = RfcMessageUtil.createRfcMessageKey(newRfcKey,
						Direction.FAULT);
			}
		}
		else {
			newKey = key;
		}

		// Whichever key was chosen, the returned reference is bound to the swcv's version context.
		VersionContext context = VersionContext.Factory
				.getSwcInstance(swcvGuid);

		return XiReference.Factory.getInstance(newKey, context);
	}

	private IGUID getSwcv(SwcvInputOutputContainer swcvCon, ILinkRole linkRole) {
		if (swcvCon == null) {
			return null;
		}

		if (linkRole == null) {
			return null;
		}

		log.debug("getSwcv called for " + linkRole.toString());

		String linkRolePart = linkRole.getRole();

		IGUID swcvGuid = null;

		// Interface roles use the single swcv read from the InboundIf or OutboundIf element; their
		// role position is not consulted.
		if ("INBOUND_IF".equals(linkRolePart)) {
			swcvGuid = swcvCon.inboundIfSwcv;
		}
		else if ("OUTBOUND_IF".equals(linkRolePart)) {
			swcvGuid = swcvCon.outboundIfSwcv;
		}
		else if ("FAULT_IN_MES".equals(linkRolePart)) {
			if (swcvCon.inboundFaultSwcvs != null) {
				// Fault swcvs are keyed by Position text, so the role position is converted to its
				// decimal string. For example, position 2 matches only a Position whose text is
				// exactly "2".
				swcvGuid = (IGUID) swcvCon.inboundFaultSwcvs.get(Integer
						.toString(linkRole.getRolePos()));
			}
		}
		else if ("FAULT_OUT_MES".equals(linkRolePart)) {
			if (swcvCon.outboundFaultSwcvs != null) {
				swcvGuid = (IGUID) swcvCon.outboundFaultSwcvs.get(Integer
						.toString(linkRole.getRolePos()));
			}
		}
		else {
			// Any other role name is logged as an error and yields null.
			log.log(Level.ERROR, (Category) null, "IBF.corelib.003757",
					"Wrong link role: {0}", (Throwable) null,
					new Object[] { linkRolePart });
		}

		return swcvGuid;
	}

	/**
	 * Reads the XI 2.0 program entries and sets the request, response and
	 * fault program links from them.
	 * 
	 * @param obj
	 * @param xiObject2
	 * @param modus
	 */
	private void convertProgramLinksXI20(Mapping obj,
		XElement[] xiObject2,
		String modus) {
		log.debug("convertProgramLinksXI20 called for "
				+ obj.getXiKey().toLogString());

		// Entries are split by direction into three lists. An entry with a null or other direction
		// is only logged and is dropped.
		ArrayList requestProgs = new ArrayList();
		ArrayList responseProgs = new ArrayList();
		ArrayList faultProgs = new ArrayList();

		XElement[] elements = XDOMHelper.selectSubElements(xiObject2[0],
				ENTRY_TAG, NAMESPACE);

		// Without Entry elements the method returns before setting any program links, so the
		// request, response and fault program links keep their deserialized values.
		if (elements == null || elements.length < 1) {
			return;
		}

		for (int i = 0; i < elements.length; i++) {
			Prog prog = new Prog();

			XElement dir = XDOMHelper.findSubElement(elements[i],
					DIRECTIN_TAG, NAMESPACE);
			if (dir != null) {
				prog.dir = Direction.get(dir.getText());
			}

			XElement num = XDOMHelper.findSubElement(elements[i],
					NUMBER_TAG, NAMESPACE);
			if (num != null) {
				// Number and Step text go through Integer.parseInt, so text that is not a plain
				// integer throws NumberFormatException, which is not caught in this class. A
				// missing element leaves the field at 0.
				prog.mapN = Integer.parseInt(num.getText());
			}

			XElement step = XDOMHelper.findSubElement(elements[i],
					STEP_TAG, NAMESPACE);
			if (step != null) {
				prog.stepN = Integer.parseInt(step.getText());
			}

			XElement progt = XDOMHelper.findSubElement(elements[i],
					PROG_TYPE_TAG, NAMESPACE);
			if (progt != null) {
				prog.progType = progt.getText();
			}

			XElement progn = XDOMHelper.findSubElement(elements[i],
					PROG_NAME_TAG, NAMESPACE);
			if (progn != null) {
				prog.progName = progn.getText();
			}

			collectProgram(prog, requestProgs, responseProgs, faultProgs);
		}

		determineAndSetProgramLinks(obj, requestProgs, responseProgs,
				faultProgs);
	}

	/**
	 * @param prog
	 * @param requestProgs
	 * @param responseProgs
	 * @param faultProgs
	 */
	private void collectProgram(Prog prog,
		ArrayList requestProgs,
		ArrayList responseProgs,
		ArrayList faultProgs) {

		if (prog == null) {
			return;
		}

		// Directions are compared by identity, so Direction.get must return the shared Direction
		// constants for an entry to be collected.
		if (Direction.REQUEST == prog.dir) {
			requestProgs.add(prog);
		}
		else if (Direction.RESPONSE == prog.dir) {
			responseProgs.add(prog);
		}
		else if (Direction.FAULT == prog.dir) {
			faultProgs.add(prog);
		}
		else {
			log.warning(prog.dir + " is not a valid direction");
		}

	}

	/**
	 * @param obj
	 * @param requestProgs
	 * @param responseProgs
	 * @param faultProgs
	 */
	private static void determineAndSetProgramLinks(Mapping obj,
	                                                ArrayList requestProgs,
	                                                ArrayList responseProgs,
	                                                ArrayList faultProgs) {
		if (obj == null)
			{
				return;
			}
		
		// A direction with no entries yields null from determineProgramLinks, and that null is
		// still passed to the setter.
		XiReference[] requestLinks = determineProgramLinks(obj, requestProgs);

		XiReference[] responseLinks = determineProgramLinks(obj, responseProgs);

		obj.setRequestProgramLinks(requestLinks);

		obj.setResponseProgramLinks(responseLinks);
		
		determineAndSetFaultProgramLinks(obj, faultProgs);
	}

	private static void determineAndSetFaultProgramLinks(Mapping obj,
			ArrayList faultProgs)
	{
		if (obj == null)
			{
				return;
			}
		
		// With no fault entries, no fault program link is set.
		if (faultProgs == null || faultProgs.size() < 1) 
			{
				return;
			}
		
		Iterator iter = faultProgs.iterator();
		while (iter.hasNext())
			{
				Prog prog = (Prog)iter.next();
				
				if (prog == null)
					{
						continue;
					}
				
				XiReference progLink = getProgLink(obj, prog);
				
				// IDENTITY entries and failed lookups both arrive here as null and are replaced by
				// an identity program link built in the mapping's own version context.
				if (progLink == null)
					{	
						// no program link found: use an identity program
						progLink = ProgramUtil.createIdentityProgramLink(obj.getVersionContext());
					}
				
				// Each fault program is stored under its Number, not its Step, so two fault
				// entries with the same Number pass the same number to setFaultProgramLink.
				obj.setFaultProgramLink(progLink, prog.mapN);
			}
	}

	private static XiReference[] determineProgramLinks(Mapping obj,
	                                                   ArrayList progList) {

		if (obj == null) {
			return null;
		}

		if (progList != null && progList.size() > 0) {
			ArrayList resultList = new ArrayList();

			// Sorts the caller's list in place using Prog.compareTo, which orders request and
			// response entries by Step. For example, steps 3, 1, 2 become 1, 2, 3, so the links
			// follow step order.
			Collections.sort(progList);

			Iterator iter = progList.iterator();
			while (iter.hasNext()) {

				Prog prog = (Prog) iter.next();

				XiReference link = getProgLink(obj, prog);

				if (link != null) {
					resultList.add(link);
				}
			}

			// If every entry resolved to null, for example a single IDENTITY entry, the result is
			// one identity program link instead of an empty array. Null links from a mixed list
			// are simply dropped.
			if (resultList.isEmpty()) {
				return new XiReference[] { ProgramUtil.createIdentityProgramLink(obj
						.getVersionContext()) };
			}

			return (XiReference[]) resultList
					.toArray(new XiReference[resultList.size()]);

		}

		return null;
	}

	private static XiReference getProgLink(Mapping obj, Prog prog) {
		log.debug("getLinkFromProg called");

		if (obj == null) {
			throw new InvalidArgumentException("obj", "null");
		}

		if (prog == null) {
			throw new InvalidArgumentException("prog", "null");
		}

		// The ProgType text picks the link kind: IDENTITY gives null (callers substitute an
		// identity link), XI_TRAFO gives the linked message mapping, class and xsl give an archive
		// program link, and anything else gives an external program link.
		if ("IDENTITY".equals(prog.progType)) {
			return null;
		}
		else if ("XI_TRAFO".equals(prog.progType)) {

			// The linked object is found by direction, mapping number and step number of the
			// entry. A null result is logged as a warning and returned.
			XiReference link = MappingLinker.getLink(obj, prog.dir,
					prog.mapN, prog.stepN);

			if (link == null) {
				log
						.warning("No Message Mapping link found for program "
								+ prog.progType + " " + prog.progName
								+ " direction: " + prog.dir
								+ " mapping number: " + prog.mapN
								+ " step number: " + prog.stepN
								+ "in Interface Mapping: "
								+ obj.getXiKey().toLogString());
			}

			return link;
		}
		else if ("class".equals(prog.progType)
				|| "xsl".equals(prog.progType)) {
			return createArchiveProgramLink(obj, prog);
		}
		else {
			// Any unrecognised type, including a null progType, is handed to
			// Programs.createExternalProgramLink with the entry's type and name.
			return Programs.createExternalProgramLink(prog.progType,
					prog.progName);
		}

	}

	/**
	 * The following method builds a programlink for jar programs or xslt
	 * programs
	 * 
	 * @param obj
	 * @param prog
	 * @return the program link, or null if no imported archive link is found
	 */
	private static XiReference createArchiveProgramLink(Mapping obj, Prog prog) {

		if (obj == null) {
			throw new InvalidArgumentException("obj", "null");
		}

		if (prog == null) {
			throw new InvalidArgumentException("prog", "null");
		}

		// The archive is looked up by the entry's direction, mapping number and step number, the
		// same way as for XI_TRAFO.
		XiReference archiveLink = MappingLinker.getLink(obj,
				prog.dir, prog.mapN, prog.stepN);

		if (archiveLink == null) {
			writeLogWarning(prog);
			return null;
		}

		// The linked object must be a TRANSFORMATION_JAR; any other type is logged and returns
		// null, so the caller falls back to an identity link.
		if (!XiTypeId.TRANSFORMATION_JAR.equals(archiveLink.getTypeId())) {
			writeLogWarning(prog);

			return null;
		}

		// The program link combines the entry's type and name with the archive's name, namespace
		// and version context.
		return Programs.createArchiveProgramLink(prog.progType,
				prog.progName, archiveLink.getKey().getName(),
				archiveLink.getKey().getNamespace(), archiveLink.getContext());

	}

	/**
	 * @param prog
	 */
	private static void writeLogWarning(Prog prog) {
		log.warning("No Imported Archive link found for program "
				+ prog.progType + " " + prog.progName + " direction: "
				+ prog.dir + " mapping number: " + prog.mapN + " step number: "
				+ prog.stepN);
	}

	// reads the swcvs and the input / output messages of the interfaces
	// and the swcvs of the fault messages from the XI 2.0 content
	private SwcvInputOutputContainer getSwcvsOutInMessagesOfXI20NewestLinks(	XElement[] xiObject2) {

		// Returns null when there is no content array or no Swcvs element. Callers treat null as
		// "no swcv information".
		if (xiObject2 == null) {
			return null;
		}

		log.debug("getSwcvsOfXI20NewestLinks called");

		XElement[] elements = XDOMHelper.selectSubElements(xiObject2[0],
				SwcvInputOutputContainer.SWCVS_TAG, NAMESPACE);

		if (elements == null || elements.length < 1) {
			return null;
		}

		// only the first element is taken
		XElement swcvs = elements[0];

		// Either interface element may be absent. The helpers then return null, leaving that swcv
		// and its message references null.
		XElement inboundSwcv = XDOMHelper.findSubElement(swcvs,
				SwcvInputOutputContainer.SWCV_INBOUND_IF_TAG, NAMESPACE);

		XElement outboundSwcv = XDOMHelper.findSubElement(swcvs,
				SwcvInputOutputContainer.SWCV_OUTBOUND_IF_TAG, NAMESPACE);

		XElement[] outFaultSwcvs = XDOMHelper
				.selectSubElements(
						swcvs,
						SwcvInputOutputContainer.FAULT_OUT_MESS_TAG,
						NAMESPACE);

		XElement[] inFaultSwcvs = XDOMHelper
				.selectSubElements(
						swcvs,
						SwcvInputOutputContainer.FAULT_IN_MESS_TAG,
						NAMESPACE);

		SwcvInputOutputContainer swcvsCon = new SwcvInputOutputContainer();
		// The outbound and inbound interface elements each yield a swcv plus optional output and
		// input message references.
		swcvsCon.outboundIfSwcv = getSwcvGuid(outboundSwcv);
		swcvsCon.outboundOutputMess = getOutputOrInputRef(
				outboundSwcv, true);
		swcvsCon.outboundInputMess = getOutputOrInputRef(outboundSwcv,
				false);

		swcvsCon.inboundIfSwcv = getSwcvGuid(inboundSwcv);
		swcvsCon.inboundOutputMess = getOutputOrInputRef(inboundSwcv,
				true);
		swcvsCon.inboundInputMess = getOutputOrInputRef(inboundSwcv,
				false);

		// Fault swcvs are read from separate FaultOutMessage and FaultInMessage lists and mapped
		// by their Position text.
		swcvsCon.outboundFaultSwcvs = getSwcvMap(outFaultSwcvs);
		swcvsCon.inboundFaultSwcvs = getSwcvMap(inFaultSwcvs);

		return swcvsCon;
	}

	/**
	 * Maps each element's Position text to its parsed SwcvGuid. Elements without a Position or
	 * without a parsable guid are skipped, and a repeated Position keeps the last guid. Returns
	 * null for no elements, and an empty map if none qualify.
	 */
	private TreeMap getSwcvMap(XElement[] elements) {
		if (elements == null || elements.length < 1) {
			return null;
		}

		TreeMap map = new TreeMap();

		for (int i = 0; i < elements.length; i++) {
			XElement element = elements[i];
			if (element == null) {
				continue;
			}

			XElement position = XDOMHelper.findSubElement(element,
					SwcvInputOutputContainer.POSITION_TAG, NAMESPACE);

			if (position == null) {
				continue;
			}

			IGUID guid = getSwcvGuid(element);

			String pos = position.getText();

			if (guid != null && pos != null) {
				map.put(pos, guid);
			}
		}

		return map;
	}

	/**
	 * Reads the SwcvGuid child of the given element. A missing element, a missing child or absent
	 * text yields null.
	 */
	private IGUID getSwcvGuid(XElement element) {

		log.debug("getSwcvGuid called");

		if (element == null) {
			return null;
		}

		XElement guidElement = XDOMHelper.findSubElement(element,
				SwcvInputOutputContainer.GUID_TAG, NAMESPACE);

		if (guidElement == null) {
			return null;
		}

		String guid = guidElement.getText();

		if (guid != null) {
			try {
				// The text must be a hex GUID. A GUIDFormatException is logged as a warning and
				// turned into null, so a bad GUID is treated like a missing one.
				return GUIDFactory.getInstance().parseHexGUID(guid);
			} catch(GUIDFormatException e) {
				log.warning("Could not determine Swcv guid: ", e);
				return null;
			}
		}

		return null;
	}

	/**
	 * Builds a MESSAGE_TYPE reference from the OutputMess or InputMess child. That child needs a
	 * SwcvGuid, a Name and a Namespace, each with text; if any is missing, the result is null
	 * rather than a partial reference.
	 */
	private XiReference getOutputOrInputRef(XElement element, boolean isOutput) {

		if (element == null) {
			return null;
		}

		String tag = null;
		if (isOutput) {
			tag = SwcvInputOutputContainer.OUPUT_MESS_TAG;
		}
		else {
			tag = SwcvInputOutputContainer.INPUT_MESS_TAG;
		}

		XElement messElement = XDOMHelper.findSubElement(element, tag,
				NAMESPACE);

		if (messElement == null) {
			return null;
		}

		IGUID guid = getSwcvGuid(messElement);
		if (guid == null) {
			return null;
		}

		XElement nameElement = XDOMHelper.findSubElement(messElement,
				SwcvInputOutputContainer.NAME_TAG, NAMESPACE);
		if (nameElement == null) {
			return null;
		}

		String name = nameElement.getText();
		if (name == null) {
			return null;
		}

		XElement namespaceElement = XDOMHelper.findSubElement(messElement,
				SwcvInputOutputContainer.NAMESPACE_TAG, NAMESPACE);
		if (namespaceElement == null) {
			return null;
		}

		String namespace = namespaceElement.getText();
		if (namespace == null) {
			return null;
		}

		XiKey key = XiKey.getNameInstance(XiTypeId.MESSAGE_TYPE, name,
				namespace);

		VersionContext context = VersionContext.Factory
				.getSwcInstance(guid);

		if (context == null) {
			return null;
		}

		return XiReference.Factory.getInstance(key, context);
	}

	/**
	 * One parsed Entry. Fields keep null or 0 when a child element is missing, so an Entry without
	 * Direction is only logged by collectProgram.
	 */
	private static class Prog implements Comparable {
		public Direction dir = null;

		public int mapN = 0;

		public int stepN = 0;

		public String progType = null;

		public String progName = null;

		/**
		 * Fault entries (any direction other than REQUEST or RESPONSE) compare by mapping number,
		 * request and response entries by step number. The argument must be a Prog, or the cast
		 * throws ClassCastException.
		 */
		public int compareTo(Object obj) {

			if (dir != Direction.REQUEST && dir != Direction.RESPONSE) {
				return mapN - ((Prog) obj).mapN;
			}
			else {
				return stepN - ((Prog) obj).stepN;
			}
		}
	}

	/**
	 * Holds what getSwcvsOutInMessagesOfXI20NewestLinks reads from the Swcvs element. The tag
	 * constants name its children, and the public fields carry the results to getSwcv and
	 * setRequestResponseMessageTypes.
	 */
	private static class SwcvInputOutputContainer {
		private static final String SWCVS_TAG = "Swcvs";

		private static final String SWCV_OUTBOUND_IF_TAG = "OutboundIf";

		private static final String SWCV_INBOUND_IF_TAG = "InboundIf";

		private static final String FAULT_OUT_MESS_TAG = "FaultOutMessage";

		private static final String FAULT_IN_MESS_TAG = "FaultInMessage";

		private static final String GUID_TAG = "SwcvGuid";

		private static final String POSITION_TAG = "Position";

		private static final String OUPUT_MESS_TAG = "OutputMess";

		private static final String INPUT_MESS_TAG = "InputMess";

		private static final String NAME_TAG = "Name";

		private static final String NAMESPACE_TAG = "Namespace";

		public IGUID outboundIfSwcv = null;

		public IGUID inboundIfSwcv = null;

		/**
		 * Keyed by the Position text of each FaultOutMessage, with a parsed swcv GUID as the
		 * value. Null when no such element exists.
		 */
		public TreeMap outboundFaultSwcvs = null;

		public TreeMap inboundFaultSwcvs = null;

		/**
		 * Built from the outbound interface's OutputMess child; set as the source interface's
		 * source messages.
		 */
		public XiReference outboundOutputMess = null;

		public XiReference outboundInputMess = null;

		public XiReference inboundOutputMess = null;

		public XiReference inboundInputMess = null;
	}

	/**
	 * Needs no preparation before serialization, so this is empty.
	 */
	public void beforeSerialization(XiObject obj,
		SerializationOptions opt) throws SerializationException {
	}
}
