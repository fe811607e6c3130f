/*
 * Renders the entries of an AttributeChooserModel. Separators become a horizontal line, and
 * attribute ids are replaced by their search-help labels before the base renderer draws them as
 * text.
 */
package com.sap.aii.ib.gui.search.condition;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.gui.search.misc.ListSeparator;
import com.sap.aii.ib.gui.search.register.BooleanAttributeInformation;
import com.sap.aii.ib.gui.search.register.SearchHelpAttributeInformation;
import com.sap.aii.ib.gui.search.register.SearchHelpInformationProvider;
import com.sap.aii.utilxi.functor.api.ITransformer;
import com.sap.aii.utilxi.functor.api.TransformerFactory;
import com.sap.aii.utilxi.swing.toolkit.IbDefaultListCellRenderer;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.JSeparator;

public class AttributeChooserRenderer<FROM> extends IbDefaultListCellRenderer<FROM> {

	/**
	 * One JSeparator instance is returned for every separator entry in every list.
	 */
	private static final JSeparator SEPARATOR = new JSeparator();

	private AttributeChooserRenderer(ITransformer<FROM, String> pTransformer) {
		super(null, pTransformer);
	}

	/**
	 * Builds the renderer with the factory's no-op transformer.
	 */
	public static <FROM> AttributeChooserRenderer<FROM>  create() {
		ITransformer<FROM, String> tr =  TransformerFactory.createNopTransformer();
		return new AttributeChooserRenderer<FROM>(tr);
	}

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		if (value instanceof ListSeparator)
			return SEPARATOR;

		// The list model must be an AttributeChooserModel, because its object type is needed to
		// look up labels.
		AttributeChooserModel model = (AttributeChooserModel) list.getModel();

	    String attributeLabel;

		if (value != null) {
		    XiTypeId objectType = model.getObjectId();
		    String attributeId = (String) value;
		    SearchHelpAttributeInformation attributeInfo = SearchHelpInformationProvider.getAttributeInformation(objectType, attributeId);

		    // Boolean ids get the label of their true or false variant, and other ids get the
		    // attribute's own label; a null entry renders as an empty string.
		    if (attributeInfo instanceof BooleanAttributeInformation) {
		        BooleanAttributeInformation booleanInfo = (BooleanAttributeInformation) attributeInfo;
		        attributeLabel = booleanInfo.getLabelForAttributeId(attributeId);
		    }
		    else
		        attributeLabel = attributeInfo.getAttributeLabel(objectType, attributeId);
		}
		else
		    attributeLabel = "";

		return super.getListCellRendererComponent(list, attributeLabel, index, isSelected, cellHasFocus);
	}
}
