package com.sap.aii.ib.gui.f4;

import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.xsd.TypeCategory;

/**
 * Attribute renderer providing conversions of the type enum entities
 * <code>TypeCategory</code> into their screen representation.
 * 
 * @see ClassificationAttributeRenderer
 */
public class ContentModelAttributeRenderer extends XiItemAttributeRenderer {

  public ContentModelAttributeRenderer() {
    super("IS_COMPLEX", TypeServiceProvider.getTypeService()
        .getTypeInformation(XiTypeId.DATA_TYPE));
  }

  /**
   * @see AttributeRenderer#getRenderingValue(Object)
   * @param value a {@link TypeCategory}, or null
   * @return the label of the category, or an empty string for null.
   */
  public Object getRenderingValue(Object value) {
    // Null is shown as an empty cell. Any other type causes a ClassCastException.
    if (value == null) {
      return "";
    }
    TypeCategory attributeValue = (TypeCategory) value;
    return attributeValue.getLabel().toString();
  }

  public String getCaption() {
    return TypeCategory.LABEL.toString();
  }

  public Object getAttributeValue(Object anObject) {
    return super.getAttributeValue(anObject);
  }

}
