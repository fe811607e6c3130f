/*
 * Input-box attribute editor for a principal attribute, converting between the standard format
 * used as the attribute value and the display format shown in the field. Its value list shows the
 * attribute's predefined values in display format or, when there are none, a principal selection
 * dialog whose first selected principal becomes the field value.
 */
package com.sap.aii.ib.gui.search.condition;

import com.sap.aii.ib.gui.editor.mme.ca.CAPrincipalF4HelpTableModel;
import com.sap.aii.ib.gui.editor.mme.ca.ClientCADManager;
import com.sap.aii.ib.gui.editor.mme.ca.PrincipalConversionUtil;
import com.sap.aii.ib.gui.editor.mme.ca.PrincipalInfo;
import com.sap.aii.ib.gui.editor.mme.ca.RB_all;
import com.sap.aii.ib.gui.editor.mme.ca.UserValueDialog;
import com.sap.aii.ib.gui.shelp.BasicTfInputBox;
import com.sap.esr.core.metamodel.api.IAttribute;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public class UserValueEditor extends BasicTfInputBox implements
		AttributeEditor {

	/**
	 * Generated serial version UID.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Used in showValueList to fetch the attribute definition from ClientCADManager.
	 */
	private String attributeId = null;

	public UserValueEditor(String attributeId_) {
		super();
		attributeId = attributeId_;
		setFieldEditingEnabled( true );
		setSearchHelpEnabled( true );
		setSearchHelpButtonPermanent( false );
		setUpdateStrategy( 1 );
	}

	@Override
	public Object getAttributeValue() {
	  	// A null field value stays null; otherwise its text is converted to standard format.
	  	if(getValue()!=null){
	  		return PrincipalConversionUtil.convertPrincipalToStandardFormat(getValue().toString());
	  	}
		return null;
	}

	@Override
	public void setAttributeValue( Object value_ ) {
		// value_ must be non-null, since toString is called on it directly.
		setValue( PrincipalConversionUtil.convertStandardToDisplayFormat(value_.toString()) );
	}

	/**
	 * Shows the predefined values of the attribute, or the principal
	 * selection dialog if there are none.
	 */

	public void showValueList() {

		// The definition is fetched again on every call, so predefined values reflect the current
		// definition.
		IAttribute attribute = ClientCADManager.getDefinition(attributeId);
		List<String> predefinedData = new ArrayList<String>();
		Set<String> predefinedList = attribute.getPredefinedValueList();
		if (!predefinedList.isEmpty()) {
			for (String existingData : predefinedList) {
				predefinedData.add(PrincipalConversionUtil.convertStandardToDisplayFormat(existingData));
			}
			// The predefined values are shown in display format, matching what the field holds.
			super.showValueList(predefinedData);
		} else {

			CAPrincipalF4HelpTableModel f4TabelModel = new CAPrincipalF4HelpTableModel(
					attribute);
			UserValueDialog f4Dialog = new UserValueDialog(findFrame(),
					RB_all.Principal_Add_Dialog_Title.toString(), true,
					f4TabelModel);
			// The selection is read from the table model once setVisible returns.
			f4Dialog.setVisible(true);
			Collection<PrincipalInfo> selectedPrincipalValues = f4TabelModel
					.getSelectedPrincipalValues();
			// Only the first principal the collection iterates to is used; an empty selection
			// leaves the field value unchanged.
			if (!selectedPrincipalValues.isEmpty()
					&& selectedPrincipalValues.iterator().hasNext()) {
				PrincipalInfo principalInfo = selectedPrincipalValues.iterator()
						.next();
				setValue(PrincipalConversionUtil
						.getPrincipalDisplayText(principalInfo));
			}
		}
	}

}
