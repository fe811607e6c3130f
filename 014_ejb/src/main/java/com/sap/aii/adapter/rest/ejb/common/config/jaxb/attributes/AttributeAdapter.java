/*
 * JAXB adapter between Attribute and its XML form. Marshalling wraps the attribute in an
 * AdaptedAttribute, and unmarshalling picks a typed subclass from dataType.
 */
package com.sap.aii.adapter.rest.ejb.common.config.jaxb.attributes;

import com.sap.aii.adapter.rest.ejb.common.config.jaxb.Attribute;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class AttributeAdapter extends XmlAdapter<AdaptedAttribute, Attribute> {

  @Override
  public AdaptedAttribute marshal(Attribute attribute) throws Exception {
    return new AdaptedAttribute(attribute);
  }

  @Override
  public Attribute unmarshal(AdaptedAttribute adapted) throws Exception {
    // dataType must be non-null and must match exactly. Any other value, such as 'xsd:String',
    // returns the adapted instance unchanged.
    if(adapted.dataType.equals("xsd:string")) {
      return new StringAttribute(adapted);
    }
    else if(adapted.dataType.equals("xsd:int")) {
      return new IntAttribute(adapted);
    }
    else if(adapted.dataType.equals("xsd:boolean")) {
      return new BooleanAttribute(adapted);
    }
    else {
      return adapted;
    }
  }

}
