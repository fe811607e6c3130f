package com.sap.aii.ib.bom.mme;

import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiObject;

/**
 * This class represents an object of mme::CA type.
 * 
 */
public class CustomArtifact extends XiObject {

	/**
	 * The id field below is filled by a field initializer that runs after super(key), so the key
	 * is already set when extractKeyElement reads it.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Primary key element of {@link CustomArtifact}
	 */
	// Key element of CA type.
	private final String id = extractKeyElement(KEY_ELEMENT_ID);

	/**
	 * Key element of the {@link CustomArtifact} reference
	 */
	public static final String KEY_ELEMENT_ID = "ID";
	public static final String ELEMENT_DISPLAY_NAME = "DISPLAY_NAME";
	public static final String ELEMENT_TYPE = "ELEMENT_TYPE";

	/**
	 * Constructor.
	 */
	public CustomArtifact(XiKey key) {
		super(key);
	}

	// Extra attributes
	private String displayName;
	private String elementType;

	/**
	 * Both blobs are kept and handed out by reference, with no copy on get or set.
	 */
	private byte[] headerBlob;

	/**
	 * The details blob holds the XML that CustomArtifactUtil.getParentObjKey parses for the
	 * ce_folder and ce_namespace elements.
	 */
	private byte[] detailsBlob;

	/**
	 * @return the display Name
	 */
	public String getDisplayName() {
		return this.displayName;
	}

	/**
	 * @param displayName the display Name to set
	 */
	public void setDisplayName(final String displayName) {
		this.displayName = displayName;
	}

	/**
	 * @return the element type
	 */
	public String getElementType() {
		return this.elementType;
	}

	/**
	 * @param elementType the element type to set
	 */
	public void setElementType(final String elementType) {
		this.elementType = elementType;
	}

	/**
	 * @return the headerBlob
	 */
	public byte[] getHeaderBlob() {
		return this.headerBlob;
	}

	/**
	 * @param headerBlob the headerBlob to set
	 */
	public void setHeaderBlob(final byte[] headerBlob) {
		this.headerBlob = headerBlob;
	}

	/**
	 * @return the detailsBlob
	 */
	public byte[] getDetailsBlob() {
		return this.detailsBlob;
	}

	/**
	 * @param detailsBlob the detailsBlob to set
	 */
	public void setDetailsBlob(final byte[] detailsBlob) {
		this.detailsBlob = detailsBlob;
	}

	/**
	 * The value comes from the ID key element of the XiKey, so it is fixed for the life of the
	 * object.
	 */
	public String getId() {
		return this.id;
	}

	/**
	 * Extract Key element.
	 *
	 * @param keyName the keyName
	 * @return the string
	 */
	// Extract key element.
	private String extractKeyElement(final String keyName) {
		// This looks up the position of the named key element in the type information for the
		// key's type, then reads the key element at that position.
		return this.getXiKey().getKeyElement(
				TypeServiceProvider.getTypeService().getTypeInformation(this.getXiKey().getTypeId())
						.getKeyElementIndex(keyName));
	}

	/**
	 * Decorated toString method. 
	 */
	@Override
	public String toString() {
		// Example output: "Type: t; Name: n; Id: 1". A field that is not set prints as "null".
		return "Type:" + " " + this.getElementType() + "; " + "Name:" + " " + this.getDisplayName()

				+ "; " + "Id:" + " "  + this.getId();
	}

}
