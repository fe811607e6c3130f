package com.sap.aii.ib.gui.mme.ca.search;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.gui.search.register.DefaultAttributeInformation;
import com.sap.aii.ib.gui.search.register.SearchHelpAttributeInformation;

/**
 * Search support for custom attributes: the two search types that look for custom attribute
 * values (simple and advanced), and the search help of a custom attribute, which is searched
 * by its text value.
 */
public final class MME_CASearchUtil {

	public static final XiTypeId CA_SIMPLE = XiTypeId.getInstance("CA_SIMPLE");
	public static final XiTypeId CA_ADVANCED = XiTypeId.getInstance("CA_ADVANCED");

	private MME_CASearchUtil() {
	}

	/**
	 * The search help of a custom attribute of the object type; in the advanced search it
	 * belongs to the advanced custom attribute search type.
	 */
	public static SearchHelpAttributeInformation getCustomAttributeSearchHelpInfo(XiTypeId objectType,
			String attributeId, boolean advanced) {
		// In the simple search the attribute stays with the object type; in the advanced search it
		// belongs to CA_ADVANCED. CA_SIMPLE is not used here.
		return new DefaultAttributeInformation(advanced ? CA_ADVANCED : objectType, attributeId);
	}
}
