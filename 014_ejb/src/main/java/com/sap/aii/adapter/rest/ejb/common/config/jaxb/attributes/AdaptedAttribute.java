/*
 * Plain Attribute subclass that AttributeAdapter uses as the XML form of any attribute. It only
 * holds values: getObject yields null and equals reports a match for any input.
 */
package com.sap.aii.adapter.rest.ejb.common.config.jaxb.attributes;

import com.sap.aii.adapter.rest.ejb.common.config.jaxb.Attribute;
import com.sap.aii.af.service.cpa.Channel;

public class AdaptedAttribute extends Attribute {

  public AdaptedAttribute() {
  }

  /**
   * Copies field references, so labels, fixed values and other objects are shared with the source.
   */
  public AdaptedAttribute(Attribute source) {
    name = source.name;
    usage = source.usage;
    deflt = source.deflt;
    dataType = source.dataType;
    guiLabels = source.guiLabels;
    fixedValues = source.fixedValues;
    isPassword = source.isPassword;
    passwordReference = source.passwordReference;
    helpService = source.helpService;
    length = source.length;
    flag = source.flag;
    size = source.size;
  }

  @Override
  public Object getObject(Channel channel) {
    return null;
  }

  @Override
  public boolean equals(Channel channel, String raw) {
    return true;
  }

}
