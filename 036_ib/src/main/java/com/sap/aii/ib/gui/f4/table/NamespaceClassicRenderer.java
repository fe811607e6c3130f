package com.sap.aii.ib.gui.f4.table;

import com.sap.aii.ib.gui.f4.AttributeRenderer;
import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * Renderer for namespace with classic property.
 * Renderer displays boolean value 'true' as 'yes' and 'false' as 'no'.
 */
public final class NamespaceClassicRenderer implements AttributeRenderer {

	/** Caption of attribute */
	private static final String caption = BabelMessage.createString(
			"com.sap.aii.ib.gui.f4.rb_F4.QA_NSP_ADD_CLASSIC", //$NON-NLS-1$
			new Object[] {});

	/** Representation of 'yes' */
	private static final String YES = BabelMessage.createString(
			"com.sap.aii.ib.gui.f4.rb_F4.LABEL_YES", //$NON-NLS-1$
			new Object[] {});

	/** Representation of 'no' */
	private static final String NO = BabelMessage.createString(
			"com.sap.aii.ib.gui.f4.rb_F4.LABEL_NO", //$NON-NLS-1$
			new Object[] {});

	/** Default Constructor */
	public NamespaceClassicRenderer() {
		super();
	}

	/**
	 * Get caption of attribute
	 * @see com.sap.aii.ib.gui.f4.AttributeRenderer#getCaption()
	 */
	public String getCaption() {
		return caption;
	}

	/**
	 * Gets a representation of boolean value. 'true' and 'false' will be
	 * represented by 'yes' and 'no'.
	 * @see com.sap.aii.ib.gui.f4.AttributeRenderer#getRenderingValue(java.lang.Object)
	 */
	public Object getRenderingValue(Object attributeValue) {
		// Throws ClassCastException for non-Boolean values and NullPointerException for null.
		return ((Boolean) attributeValue).booleanValue() ? YES : NO;
	}

	/**
	 * @see com.sap.aii.ib.gui.f4.AttributeRenderer#
	 * getAttributeValue(java.lang.Object)
	 */
	public Object getAttributeValue(Object parentObject) {
		// The row object itself is the Boolean value passed to getRenderingValue.
		return parentObject;
	}

}
