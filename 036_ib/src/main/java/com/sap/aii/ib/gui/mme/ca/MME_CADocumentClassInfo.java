package com.sap.aii.ib.gui.mme.ca;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.gui.editor.XiDocumentClassInfo;
import com.sap.aii.ib.gui.misc.XiCategoryInfo;
import com.sap.aii.utilxi.swing.framework.DocumentClassInfo;

/**
 * This class holds all the information needed to create a MME_CA Document.
 *
 */
public class MME_CADocumentClassInfo{

	/**
	 * This method cooks up and returns a DocumentClassInfo for the MME_CA Document.
	 * 
	 */
	public static final DocumentClassInfo getDocumentInfo(XiCategoryInfo category, double position) {
		// The anonymous subclass adds only a private isTypeAllowed, which nothing outside it can
		// call.
		DocumentClassInfo info = new XiDocumentClassInfo(category,
				"com.sap.aii.ib.gui.editor.mme.ca.editor.CustomAttributeDocument",
				"com.sap.aii.ib.gui.editor.mme.ca.editor.CustomAttributeView",
				null,
				1378304,
				XiTypeId.MME_CA,
				position) {
					private boolean isTypeAllowed() {
						return true;
					}
				};
		return info;
	}
}
