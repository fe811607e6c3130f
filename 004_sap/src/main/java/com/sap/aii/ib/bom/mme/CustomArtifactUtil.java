package com.sap.aii.ib.bom.mme;

import com.sap.aii.ib.bom.gen.VersionContext;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.aii.utilxi.prop.api.AIIProperties;
import com.sap.aii.utilxi.xml.xdom.XDOMException;
import com.sap.aii.utilxi.xml.xdom.XDOMHelper;
import com.sap.aii.utilxi.xml.xdom.XDOMInputter;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.esr.core.metamodel.api.ProviderException;
import com.sap.guid.GUIDFormatException;
import com.sap.guid.IGUID;

import java.io.ByteArrayInputStream;

/**
 * Utility class to create xikeys related to custom artifacts.
 * 
 * 
 */
public class CustomArtifactUtil {

	/*
	 * Constant for key element KEY_ELEMENT_ID.
	 */
	public static final String KEY_ELEMENT_ID = "ID";
	public static final String ELEMENT_DISPLAY_NAME = "DISPLAY_NAME";
	/**
	 * This is the string form of XiTypeId.MME, the type that every artifact key built here uses.
	 */
	public static final String MME_ARTIFACT_TYPEID = XiTypeId.MME.toString();
	public static final String ELEMENT_TYPE = "ELEMENT_TYPE";

	// Logger
	private static final Logger logger = Logger.getLogger(CustomArtifactUtil.class.getName());

	/**
	 * Convenience method to get XiKey for mme:CA/mme:CM artifact objects
	 * 
	 * @param seedGuid Seed guid for making Custom Artifact Xikey
	 * @return XiKey of mme type
	 */
	public static XiKey getArtifactKey(IGUID seedGuid) {
		// A null GUID is rejected here, while a null or empty string passed to the String overload
		// gets a fresh GUID instead.
		if (seedGuid == null) {
			throw new IllegalArgumentException("Seed GUID for generating XiKey for Custom Artifact cannot be null");
		}
		return getArtifactKey(seedGuid.toHexString());
	}

	/**
	 * Convenience method to get XiKey for mme:CA/mme:CM artifact objects
	 * 
	 * @param seedValue Seed value for making Custom Artifact Xikey
	 * @return XiKey of mme type
	 */
	public static XiKey getArtifactKey(String seedValue) {
		// A seed that is empty or the literal text "null" in any case is treated as absent, so a
		// new random key is made. This covers an id that was turned into a string from a null
		// value.
		if (StringUtil.isStringEmpty(seedValue) || "null".equalsIgnoreCase(seedValue)) {
			return getArtifactKey();
		} else {
			// The same seed always gives a key for the same object, so an artifact id can be
			// rebuilt into its key.
			return XiKey.getInstance(XiTypeId.MME, seedValue);
		}
	}

	/**
	 * Get a new XiKey of the mme
	 * 
	 * @return XiKey of mme type
	 */
	public static XiKey getArtifactKey() {
		// This path never loops back: the hex string of a newly created GUID is not empty and is
		// not "null", so the String overload builds the key directly.
		return getArtifactKey(GUIDFactory.getInstance().createGUID());
	}

	/**
	 * Get SWCV configured for Custom attributes
	 * 
	 * @return IGUID value for SWCV configured for Custom artifact
	 * @throws ProviderException
	 */
	public static IGUID getSWCVConfiguredForMME() throws ProviderException {
		// Only a GUIDFormatException is turned into a generic ProviderException below. The
		// missing-property exception is thrown inside the try but is not caught by it, so it keeps
		// its more specific type.
		IGUID swcv = null;
		try {
			String swcvValue = AIIProperties.getInstance()
					.getProperty("com.sap.aii.ibrep.server.mme.swcv");
			if (swcvValue == null || "".equals(swcvValue))
				throw new ProviderException.MissingConfigurationException(
						"AIIProperty [com.sap.aii.ibrep.server.mme.swcv] used to define SWCV for Custom attribute definition not set.");

			swcv = GUIDFactory.getInstance().parseHexGUID(swcvValue);
		} catch (GUIDFormatException e) {
			throw new ProviderException("AIIProperty [com.sap.aii.ibrep.server.mme.swcv] used to define SWCV for Custom attribute definition not set correctly.");
		}

		return swcv;
	}

	/**
	 * Get artifact object XiReference
	 * 
	 * @param cadId id of custom artifact
	 * @return XiReference for custom artifact
	 * @throws ProviderException
	 */
	public static XiReference getArtifactObjectXiReference(final String cadId) throws ProviderException {
		// The key comes from cadId through getArtifactKey(String), so a null or empty cadId gives
		// a reference to a newly generated, unrelated key. The version context is always the
		// configured MME SWCV.
		return XiReference.Factory.getInstance(getArtifactKey(cadId), VersionContext.Factory.getSwcInstance(getSWCVConfiguredForMME()));
	}

	/**
	 * Returns Parent object (namespace/folder) in which Custom artifact is created
	 * 
	 * @param artifactObject Custom artifact object
	 * @return key of the parent folder or namespace, or {@code null} if none is found
	 */
	public static XiKey getParentObjKey(CustomArtifact artifactObject) {
		// Artifacts that are not user defined, a missing blob and an XML parse error all lead to
		// null. A parse error is only logged.
		XiKey parentKey = null;

		if (isUserDefinedArtifact(artifactObject)) {
			final String CE_NAMESPACE = "ce_namespace";
			final String CE_FOLDER = "ce_folder";
			byte[] detailsBlob = artifactObject.getDetailsBlob();

			// if no details blob
			if (detailsBlob == null)
				return null;

			try {
				XElement detailElement = getXDomFromXmlBytes(detailsBlob);

				// The folder element is checked first. The namespace element is used only when no
				// folder key could be built.
				XElement folderElementTag = XDOMHelper.findSubElement(detailElement, CE_FOLDER);
				if (folderElementTag != null) {
					String folderKey = folderElementTag.getText();
					// An empty text still produces a key. Only null text falls through to the
					// namespace element.
					if (folderKey != null) {
						parentKey = XiKey.getInstance(XiTypeId.FOLDER, folderKey);
					}
				}

				if (null == parentKey) {
					XElement namespaceElementTag = XDOMHelper.findSubElement(detailElement, CE_NAMESPACE);
					if (namespaceElementTag != null) {
						String namespaceName = namespaceElementTag.getText();
						if (namespaceName != null) {
							parentKey = XiKey.getInstance(XiTypeId.NAMESPACE, namespaceName);
						}
					}
				}

			} catch (XDOMException e) {
				logger.error("Error occurred while reading blob content to check permission on custom artifact object", e);
			}
		}

		return parentKey;
	}

	/**
	 * Creates XElement from bytes
	 * 
	 * @param xmlBytes xml contents in bytes
	 * @return XElement parsed from bytes
	 * @throws XDOMException
	 */
	private static XElement getXDomFromXmlBytes(final byte[] xmlBytes) throws XDOMException {
		XElement xmlElement = null;

		// The whole blob is parsed in memory. A malformed blob raises an XDOMException for the
		// caller to handle.
		ByteArrayInputStream bis = new ByteArrayInputStream(xmlBytes);
		XDOMInputter inputter = new XDOMInputter();
		xmlElement = inputter.parse(bis);

		return xmlElement;
	}

	/**
	 * Checks if custom artifact is user defined
	 * 
	 * @param artifactObject Custom artifact object
	 * @return {@code false} for the "mme_ca" and "entity_def" element types, {@code true} otherwise
	 */
	public static boolean isUserDefinedArtifact(CustomArtifact artifactObject) {
		boolean isUserDefinedArtifact = true;

		// A null element type matches neither literal, so an artifact with no type counts as user
		// defined.
		final String elemType = artifactObject.getElementType();
		final String CED_ELEMENT_TYPE = "entity_def";

		// Both comparisons ignore case, so "MME_CA" and "Entity_Def" are also excluded.
		if ("mme_ca".equalsIgnoreCase(elemType) || CED_ELEMENT_TYPE.equalsIgnoreCase(elemType)) {
			isUserDefinedArtifact = false;
		}
		return isUserDefinedArtifact;
	}
}
