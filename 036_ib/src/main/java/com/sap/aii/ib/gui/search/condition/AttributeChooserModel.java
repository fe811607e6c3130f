/*
 * Combo-box model listing the attribute ids a user can pick for a search condition on one object
 * type. setObjectType rebuilds the list from the type's query-condition attributes, groups them by
 * a computed state and inserts a ListSeparator between groups. computeState derives that state,
 * and addAttributeId adds one entry or, for boolean search-help attributes, a pair of entries.
 * AttributeChooserRenderer reads the stored type back to label the entries.
 */
package com.sap.aii.ib.gui.search.condition;

import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiAttributeInformation;
import com.sap.aii.ib.bom.gen.XiTypeCategory;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.ib.gui.search.misc.ListSeparator;
import com.sap.aii.ib.gui.search.misc.SearchUtil;
import com.sap.aii.ib.gui.search.register.BooleanAttributeInformation;
import com.sap.aii.ib.gui.search.register.SearchHelpAttributeInformation;
import com.sap.aii.ib.gui.search.register.SearchHelpInformationProvider;

import java.util.Iterator;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;

public class AttributeChooserModel extends DefaultComboBoxModel {

	private static final int KEY_ATTRIBUTE				= 1;
	private static final int NONKEY_ATTRIBUTE			= 0;
	private static final int CLASSIFICATION_ATTRIBUTE	= 128;	// bit #7
	private static final int ADDTIONAL_ATTRIBUTE		= 264;	// bit #8 and bit #3

	private XiTypeId objectType;

	public void setObjectType(XiTypeId objectType) {
		// Setting the same type again leaves the current list untouched.
		if (objectType.equals(this.objectType))
			return;

		this.objectType = objectType;

		XiTypeInformation xitypeInfo = TypeServiceProvider.getTypeService().getTypeInformation(objectType);
		removeAllElements();

		Set attributeSet = SearchUtil.getQueryConditionAttributeInformationSet(objectType);

		// state starts as KEY_ATTRIBUTE and advances only once the list has an entry, so a
		// separator never leads the list. The state is tracked for every attribute, visible or
		// not.
		int state = KEY_ATTRIBUTE;
		for (Iterator i = attributeSet.iterator(); i.hasNext();) {
		    XiAttributeInformation attributeInfo = (XiAttributeInformation) i.next();
		    String attributeId = attributeInfo.getAttributeId();

			int newState;

			if (xitypeInfo.isCustomAttribute(attributeId))
				newState = ADDTIONAL_ATTRIBUTE;
			else
				newState = computeState(attributeInfo);

			if (state != newState) {
			    if (getSize() > 0) {
					// On entering the non-key group, a QA_KEY_RESTRICTION entry is added before
					// the separator, except for parent meta types.
					if (newState == NONKEY_ATTRIBUTE && !XiTypeCategory.MetaTypeToTypeMap.isParentType(objectType))
						addElement("QA_KEY_RESTRICTION");

					addElement(new ListSeparator());

					state = newState;
			    }
			}

			if (SearchHelpInformationProvider.isVisibleInSearchHelp(objectType, attributeId))
			    addAttributeId(attributeId);
		}
	}

	private int computeState(XiAttributeInformation attributeInfo) {
		if (SearchUtil.isClassificationAttribute(objectType, attributeInfo.getAttributeId()))
			return CLASSIFICATION_ATTRIBUTE;

		// Keeps only bits 0 and 3 of the flags: flags 1 give KEY_ATTRIBUTE, flags 0 give
		// NONKEY_ATTRIBUTE, and 8 or 9 each give a state of their own.
		int idFlags = attributeInfo.getFlags();
		int state = idFlags & 1;

		state |= (idFlags & 8);

		return state;
	}

	private void addAttributeId(String attributeId) {
		XiAttributeInformation attributeInfo = SearchUtil.getAttributeInformation(objectType, attributeId);

		if (attributeInfo == null)
		    if (SearchUtil.isClassifiableObject(objectType))
		        attributeInfo = SearchUtil.getAttributeInformation(XiTypeId.CLASSIFICATION, attributeId); // Not a type attribute -> try class type

		int attributeTypeId = attributeInfo.getAttributeTypeId();

		// Attributes with type id 4 that are backed by BooleanAttributeInformation are listed as
		// two entries, the ids for true and for false, instead of their own id.
		if (attributeTypeId == 4) {
		    SearchHelpAttributeInformation info = SearchHelpInformationProvider.getAttributeInformation(objectType, attributeId);

		    if (info instanceof BooleanAttributeInformation) {
		        BooleanAttributeInformation booleanInfo = (BooleanAttributeInformation) info;

		        addElement(booleanInfo.getAttributeIdForTrue());
		        addElement(booleanInfo.getAttributeIdForFalse());
		    }
		    else
		    	addElement(attributeId);
		}
		else
		    addElement(attributeId);
	}

	public XiTypeId getObjectId() {
		return objectType;
	}
}
