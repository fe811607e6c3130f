/*
 * Writes an XiTransformation's blobs, split/merge attributes, additional metadata and container as
 * child elements of one XiTrafo element in its own namespace, and reads them back by tag name.
 * After reading, and only when the options carry the XI 2.0 release id, it converts the object.
 * The conversion wraps the raw structure, source-code and metadata blobs into zip archives under
 * fixed entry names and sets the multiplicity to 1:1. It also adds imported message references and
 * replaces classic-function links with RFC message links. These conversion steps run in a fixed
 * sequence inside convertXi20Object, after every field has been read.
 */
package com.sap.aii.ib.core.serialization.mapping;

import com.sap.aii.ib.bom.gen.ILinkRole;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.mapping.Direction;
import com.sap.aii.ib.bom.mapping.XiTransformation;
import com.sap.aii.ib.core.mapping.util.ImportedXsdXmlUtil;
import com.sap.aii.ib.core.mapping.util.RfcMessageUtil;
import com.sap.aii.ib.core.serialization.gen.SerializationOptions;
import com.sap.aii.ib.core.serialization.gen.exceptionHandling.SerializationException;
import com.sap.aii.ib.core.serialization.gen.xiobjSerialService.InternalXiObjSerialService;
import com.sap.aii.utilxi.blob.api.AIIBlob;
import com.sap.aii.utilxi.blob.api.BlobServices;
import com.sap.aii.utilxi.core.io.ZipUtil;
import com.sap.aii.utilxi.log.api.Category;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.xml.api.XMLException;
import com.sap.aii.utilxi.xml.api.XMLStream;
import com.sap.aii.utilxi.xml.xdom.XDOMHelper;
import com.sap.aii.utilxi.xml.xdom.XElement;

public class InternalSerializationServiceImplXiTransformation implements InternalXiObjSerialService {

  private final static Logger log = Logger.getLogger(InternalSerializationServiceImplXiTransformation.class.getName());
    
  /**
   * Used for every element written and every tag looked up, so writing and reading stay matched
   * through these constants.
   */
  public static final String NAMESPACE = "urn:sap-com:xi:mapping:xitrafo";
  private static final String XITRAFO_TAG = "XiTrafo";  
  private static final String TAG_PREFIX = "tr";
  private static final String META_DATA_TAG = "MetaData";
  private static final String SOURCE_CODE_TAG = "SourceCode";
  private static final String BYTE_CODE_JAR_TAG = "ByteCodeJar";
  private static final String SOURCE_STRUCTURE_TAG = "SourceStructure";
  private static final String TARGET_STRUCTURE_TAG = "TargetStructure";
  private static final String SOURCE_TYPE_TAG = "SourceType";
  private static final String TARGET_TYPE_TAG = "TargetType"; 

  /**
   * Link roles are matched by name plus a number: 2 marks a response link and 3 a fault link.
   * adaptXiLinksForXi20Object compares against these to choose the RFC direction; the rewritten
   * link always gets number 1 under the same name.
   */
  public interface Xi20LinkRole {
  	public final static ILinkRole SOURCE_RFC_RESP = ILinkRole.Factory.getInstance("SOURCE_IFR_MESS", 2);
  	public final static ILinkRole SOURCE_RFC_FAULT = ILinkRole.Factory.getInstance("SOURCE_IFR_MESS", 3);
  	public final static ILinkRole TARGET_RFC_RESP = ILinkRole.Factory.getInstance("TARGET_IFR_MESS", 2);
  	public final static ILinkRole TARGET_RFC_FAULT = ILinkRole.Factory.getInstance("TARGET_IFR_MESS", 3);
  }
  
  @Override
  public void serializeContent(XiObject xiObject, XMLStream xmlStream, SerializationOptions options)
  	throws SerializationException, XMLException {

	// The cast throws ClassCastException if an object of another type is passed in.
	XiTransformation obj = (XiTransformation) xiObject;
		
	// Every element added below is nested inside this one until the closeTag at the end.
	xmlStream.openTag(TAG_PREFIX, NAMESPACE, XITRAFO_TAG);
		
	// compressed metadata
	SerializationUtil.addBlob(xmlStream, obj.getZippedMetaData(), META_DATA_TAG, TAG_PREFIX, NAMESPACE);
		
	// archive of all additional classes
	SerializationUtil.addBlob(xmlStream, obj.getJar(), BYTE_CODE_JAR_TAG, TAG_PREFIX, NAMESPACE);
		
	// compressed source code
	SerializationUtil.addBlob(xmlStream, obj.getZippedSourceCode(), SOURCE_CODE_TAG, TAG_PREFIX, NAMESPACE);

	SerializationUtil.addBlob(xmlStream, obj.getZippedSource(), SOURCE_STRUCTURE_TAG, TAG_PREFIX, NAMESPACE);

	SerializationUtil.addBlob(xmlStream, obj.getZippedTarget(), TARGET_STRUCTURE_TAG, TAG_PREFIX, NAMESPACE);

	// The serialization mode is passed as its string form; deserializeContent uses the same form,
	// so both sides must see the same mode.
	SerializationUtil.serializeSplitMergeAttributes(obj, xmlStream, options.getSerializationMode().toString(), NAMESPACE, TAG_PREFIX);	

	SerializationUtil.addBlob(xmlStream, obj.getAdditionalMetaData(), "AdditionalMetaData", TAG_PREFIX, NAMESPACE);

	// The container is written last, after all blob elements.
	SerializationUtil.serializeContainer( obj.getContainer(), obj, xmlStream, options, TAG_PREFIX, NAMESPACE );

	xmlStream.closeTag();
  }
  
  @Override
  public void deserializeContent(XiObject xiObject, XElement[] contentTags, SerializationOptions options) throws SerializationException, XMLException {

	XiTransformation obj = (XiTransformation) xiObject;

	try {
		// get other saved attributes
		obj.setZippedMetaData(SerializationUtil.getBlobFor(contentTags, META_DATA_TAG, NAMESPACE));

		obj.setJar(SerializationUtil.getBlobFor(contentTags, BYTE_CODE_JAR_TAG, NAMESPACE));
		obj.setZippedSourceCode(SerializationUtil.getBlobFor(contentTags, SOURCE_CODE_TAG, NAMESPACE));
		obj.setZippedSource(SerializationUtil.getBlobFor(contentTags, SOURCE_STRUCTURE_TAG, NAMESPACE));
	
		obj.setZippedTarget(SerializationUtil.getBlobFor(contentTags, TARGET_STRUCTURE_TAG, NAMESPACE));
		// Reads the split/merge attributes with the same mode string used when writing them.
		SerializationUtil.deserializeSplitMergeAttributes(obj, contentTags, options.getSerializationMode().toString(), NAMESPACE);

		// A missing AdditionalMetaData element yields null, which clears the field so no earlier
		// value remains; a present blob is loaded into memory first.
		AIIBlob addBlob = SerializationUtil.getBlobFor(contentTags, "AdditionalMetaData", NAMESPACE);

		if (addBlob != null)
			obj.setAdditionalMetaData(BlobServices.getBlobIntoMemory(addBlob));
		else
			obj.setAdditionalMetaData(null);

		// The container is read from the first content element, so contentTags must hold at least
		// one entry or an ArrayIndexOutOfBoundsException results.
		obj.setContainer( SerializationUtil.deserializeContainer( contentTags[0], obj, options ) );

		// Runs only after all blobs are set, because the conversion rewraps exactly these fields.
		convertXi20Object(obj, contentTags, options.getReleaseId());
	} catch (ResourceException ex) {
	  // Resource failures from reading or zipping blobs surface as SerializationException.
	  throw new SerializationException(null, ex);
	}
  }

	/**
	 * Leaves the object unchanged for a null object, a null release id or any release other than
	 * XI 2.0. Otherwise it applies the conversion steps in this order.
	 */
	private void convertXi20Object(XiTransformation obj, XElement[] contentTags, SerializationOptions.SerialReleaseId releaseId) throws SerializationException, ResourceException {

		// impact is only on XI 2.0 tranformations
		if (obj == null) {
			return;
		}
	
		if (releaseId == null) {
			return;
		}
	
		if (!releaseId.equals(SerializationOptions.SerialReleaseId.SERIALIZATION_XI_2_0)) {
			return;
		}
	
		// multiplicity values & splitting of structure blobs
		obj.setMultiplicity("1:1");
		// After this step the structure blobs are zip archives; the reference step below only
		// checks that they are non-null.
		determineTypeOfSourceAndTargetStructureAndZip(obj, contentTags);
	
		addImportedMessageReferenceForXi20Object(obj);
		
		addParameterInfosAndAdaptRfcsForXi20Object(obj);
		
		zipSourceCodeForXi20Object(obj);
		
		zipMetaDataForXi20Object(obj);
	}

	/**
	 * Zips the source and target structure under a file name that matches
	 * their stored type (xsd or xml; xsd if no type is stored).
	 */
	private void determineTypeOfSourceAndTargetStructureAndZip(XiTransformation obj, XElement[] contentTags) throws ResourceException {

		if (obj == null) {
			return;
		}
		if (contentTags == null) {
			log.warning("contentTags is null: no conversion of the source and target structure possible");
			return;	
		}
		// The SourceType and TargetType elements are searched as sub-elements of this first
		// content element.
		if (contentTags[0] == null) {
			log.warning("contentTags[0] is null: no conversion of the source and target structure possible");
			return;
		}

		// determine type of source structure		
		AIIBlob sourceBlob = obj.getZippedSource();
		if (sourceBlob != null) {
			String sourceType = null;
			
			XElement sourceTypeElement = XDOMHelper.findSubElement(contentTags[0], SOURCE_TYPE_TAG, NAMESPACE);
			if (sourceTypeElement != null) {
				sourceType = sourceTypeElement.getText();
			}
			
			if (sourceType != null) {
				// The comparison is case-sensitive: a SourceType text of "xsd" gives
				// sourceStructure.xsd, while "xml", "XSD" or any other text gives
				// sourceStructure.xml. A missing element also gives .xsd, after a warning.
				if ("xsd".equals(sourceType)) {
					obj.setZippedSource(ZipUtil.zipBlob(sourceBlob, "sourceStructure.xsd"));		
				} else {
					obj.setZippedSource(ZipUtil.zipBlob(sourceBlob, "sourceStructure.xml"));
				}
			} else {
				log.warning("source structure exist but no source type: use xsd type");
				obj.setZippedSource(ZipUtil.zipBlob(sourceBlob, "sourceStructure.xsd"));			
			}
			
		}	
		
		// determine type of target structure		
		AIIBlob targetBlob = obj.getZippedTarget();
		if (targetBlob != null) {
			String targetType = null;
			
			XElement targetTypeElement = XDOMHelper.findSubElement(contentTags[0], TARGET_TYPE_TAG, NAMESPACE);
			if (targetTypeElement != null) {
				targetType = targetTypeElement.getText();
			}
			
			if (targetType != null) {
				// Same rule as for the source: only the exact text "xsd" gives
				// targetStructure.xsd, and any other present text gives targetStructure.xml.
				if ("xsd".equals(targetType)) {
					obj.setZippedTarget(ZipUtil.zipBlob(targetBlob, "targetStructure.xsd"));		
				} else {
					obj.setZippedTarget(ZipUtil.zipBlob(targetBlob, "targetStructure.xml"));
				}
			} else {
				log.warning("target structure exist but no target type: use xsd type");
				obj.setZippedTarget(ZipUtil.zipBlob(targetBlob, "targetStructure.xsd"));			
			}
			
		}	
	}

	/**
	 * Wraps the raw source-code blob into an archive whose single entry is sourceCode.java. A null
	 * blob is left as it is, and zip failures become SerializationException.
	 */
	private void zipSourceCodeForXi20Object(XiTransformation obj) throws SerializationException {
		
		if (obj == null) {
			return;
		}
		
		try {
			AIIBlob blob = obj.getZippedSourceCode();
			if (blob == null) {
				return;
			}
			
			AIIBlob zippedBlob = ZipUtil.zipBlob(blob, "sourceCode.java");
			obj.setZippedSourceCode(zippedBlob);
		} catch (ResourceException e) {
			throw new SerializationException(e);
		}
	}
	
	/**
	 * Same pattern as the source code, with the entry name metaData.xml.
	 */
	private void zipMetaDataForXi20Object(XiTransformation obj) throws SerializationException {
		
		if (obj == null) {
			return;
		}
	
		try {
			AIIBlob blob = obj.getZippedMetaData();
			if (blob == null) {
				return;
			}
			
			AIIBlob zippedBlob = ZipUtil.zipBlob(blob, "metaData.xml");
			obj.setZippedMetaData(zippedBlob);
		} catch (ResourceException e) {
			throw new SerializationException(e);
		}
	}

	/**
	 * Sets one SOURCE_IFR_MESS or TARGET_IFR_MESS link for each structure blob that is present.
	 * Only the exact type "xml" gives an XML message reference; null or any other type gives an
	 * XSD reference.
	 */
	private void addImportedMessageReferenceForXi20Object(XiTransformation obj) {

		if (obj == null) {
			return;
		}

		// add message references	
		if (obj.getZippedSource() != null) {	
			// take type that was stored in source code (imported message mapping case)
			String type = obj.getSourceStructureType();
			if ("xml".equals(type)) {
				obj.setLink(XiTransformation.LinkRole.SOURCE_IFR_MESS, ImportedXsdXmlUtil.createImportedXmlMessageReference());
			} else {
				obj.setLink(XiTransformation.LinkRole.SOURCE_IFR_MESS, ImportedXsdXmlUtil.createImportedXsdMessageReference());	
			}
		}

		if (obj.getZippedTarget() != null) {
			// take type that was stored in source code (imported message mapping case)
			String type = obj.getTargetStructureType();
			if ("xml".equals(type)) {
				obj.setLink(XiTransformation.LinkRole.TARGET_IFR_MESS, ImportedXsdXmlUtil.createImportedXmlMessageReference());
			} else {
				obj.setLink(XiTransformation.LinkRole.TARGET_IFR_MESS, ImportedXsdXmlUtil.createImportedXsdMessageReference());
			}
		}
	}
	
	/**
	 * For each side that has at least one link under the role name, sets generated parameter info
	 * and adapts the link at index 0. Extra links are only logged as an error and are left
	 * untouched.
	 */
	private static void addParameterInfosAndAdaptRfcsForXi20Object(XiTransformation obj) {
		
		if (obj == null) {
			return;
		}
		
		log.debug("addParameterInfosAndAdaptRfcsForXi20Object called for " + obj.getXiKey().toLogString());
		
		// Remark: more than one source or target link is not allowed!
		ILinkRole[] sourceLinkRoles = obj.getLinkRoles("SOURCE_IFR_MESS");
		if (sourceLinkRoles != null && sourceLinkRoles.length > 0) {
			if (sourceLinkRoles.length > 1) {
				log.log(Level.ERROR, (Category) null, "IBF.corelib.003758", "{0} has more than one source link role: ", (Throwable) null, new Object[]{obj.getXiKey().toLogString()});	
			}
			obj.setSourceParameters(SerializationUtil.createParameterInfoForXi20Object());
			adaptXiLinksForXi20Object(obj, sourceLinkRoles[0]);
		}
		
		ILinkRole[] targetLinkRoles = obj.getLinkRoles("TARGET_IFR_MESS");
		if (targetLinkRoles != null && targetLinkRoles.length > 0) {
			if (targetLinkRoles.length > 1) {
				log.log(Level.ERROR, (Category) null, "IBF.corelib.003758", "{0} has more than one source link role: ", (Throwable) null, new Object[]{obj.getXiKey().toLogString()});	
			}
			obj.setTargetParameters(SerializationUtil.createParameterInfoForXi20Object());
			adaptXiLinksForXi20Object(obj, targetLinkRoles[0]);
		}

		// no delete of unparsed Prms
	}
	
	/**
	 * Roles equal to the Xi20LinkRole constants map to RESPONSE or FAULT. Any other role is
	 * adapted as REQUEST only when its link target is a classic function, and is otherwise left
	 * unchanged.
	 */
	private static void adaptXiLinksForXi20Object(XiTransformation obj, ILinkRole linkRole) {

		if (obj == null) {
			return;
		}	
		if (linkRole == null) {
			return;
		}
		
		log.debug("adaptXiLinksForXi20Object called for " + obj.getXiKey().toLogString() + " LinkRole: " + linkRole.toString());
		
		if (linkRole.equals(Xi20LinkRole.SOURCE_RFC_RESP)) {
			adaptRfcLinkForXi20Object(obj, linkRole, Direction.RESPONSE);
		} else if (linkRole.equals(Xi20LinkRole.SOURCE_RFC_FAULT)) {
			adaptRfcLinkForXi20Object(obj, linkRole, Direction.FAULT);
		} else if (linkRole.equals(Xi20LinkRole.TARGET_RFC_RESP)) {
			adaptRfcLinkForXi20Object(obj, linkRole, Direction.RESPONSE);
		} else if (linkRole.equals(Xi20LinkRole.TARGET_RFC_FAULT)) {
			adaptRfcLinkForXi20Object(obj, linkRole, Direction.FAULT);
		} else {
			XiTypeId type = obj.getObjectLink(linkRole).getTargetKey().getTypeId();
			if (XiTypeId.CLASSIC_FUNCTION.equals(type)) {
				adaptRfcLinkForXi20Object(obj, linkRole, Direction.REQUEST);
			}
		}
	}	

	/**
	 * Example: a classic-function link under SOURCE_IFR_MESS number 2 with RESPONSE is removed and
	 * re-added as an RFC message link under SOURCE_IFR_MESS number 1. A link that is not a classic
	 * function is logged as an error and kept.
	 */
	private static void adaptRfcLinkForXi20Object(XiTransformation obj, ILinkRole linkRole, Direction direction) {
		
		if (obj == null) {
			return;
		}	
		if (linkRole == null) {
			return;
		}
		if (direction == null) {
			return;
		}	
		
		log.debug("adaptRfcLink called for " + obj.getXiKey().toLogString() + " LinkRole: " + linkRole.toString() + " direction: " + direction);		
		
		XiReference link = obj.getLink(linkRole);		
		if (XiTypeId.CLASSIC_FUNCTION.equals(link.getTypeId())) {
			XiReference messLink = RfcMessageUtil.createRfcMessageLink(link, direction);
			// The old role is removed before the new one is set, so only the number-1 link
			// remains.
			obj.removeLink(linkRole);
			ILinkRole newRole = ILinkRole.Factory.getInstance(linkRole.getRole(), 1);
			obj.setLink(newRole, messLink);
		} else {
			log.log(Level.ERROR, (Category) null, "IBF.corelib.003760", "{0} is not a rfc. Transformation to rfc message link not possible", (Throwable) null, new Object[]{link.getKey().toLogString()});
		}
	}

	/**
	 * No preparation is needed before serializing a transformation.
	 */
	@Override
	public void beforeSerialization(XiObject type, SerializationOptions options) throws SerializationException {
		
	}
	
}
