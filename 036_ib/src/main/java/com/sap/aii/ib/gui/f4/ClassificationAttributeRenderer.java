package com.sap.aii.ib.gui.f4;

import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.ifr.DatatypeClassification;

/**
 * Renderer for the classification attribute of data types.
 * 
 * @see ContentModelAttributeRenderer
 */
public class ClassificationAttributeRenderer extends XiItemAttributeRenderer {

  public ClassificationAttributeRenderer() {
    super("CLASSIFICATION", TypeServiceProvider.getTypeService()
        .getTypeInformation(XiTypeId.DATA_TYPE));
  }

  /**
   * @see AttributeRenderer#getRenderingValue(Object)
   * @param value a {@link DatatypeClassification}, or null
   * @return the label of the classification, or an empty string for null.
   */
  public Object getRenderingValue(Object value) {
    // Null is shown as an empty cell. Any other type causes a ClassCastException.
    if (value == null) {
      return "";
    }
    DatatypeClassification attributeValue = (DatatypeClassification) value;
    return attributeValue.getLabel().toString();
  }

  public String getCaption() {
    return DatatypeClassification.LABEL.toString();
  }

  public Object getAttributeValue(Object anObject) {
    return super.getAttributeValue(anObject);
  }

}
