/*
 * String-typed adapter attribute whose value is read from a Channel and rejected when it is longer
 * than the configured length.
 */
package com.sap.aii.adapter.rest.ejb.common.config.jaxb.attributes;

import com.sap.aii.adapter.rest.ejb.common.config.jaxb.Attribute;
import com.sap.aii.af.service.cpa.Channel;

public class StringAttribute extends Attribute {

  public StringAttribute() {
    this.dataType = "xsd:string";
  }
  
  /**
   * Copies more of the base attribute than IntAttribute does, including fixed values, password
   * flag, length and flag, so enum-style choices survive the conversion.
   */
  public StringAttribute(Attribute v) {
    // can be used to build derived class from base class object
    this.name = v.name;
    this.usage = v.usage;
    this.deflt = v.deflt;
    this.dataType = v.dataType;
    this.guiLabels = v.guiLabels;
    this.fixedValues = v.fixedValues;
    this.isPassword = v.isPassword;
    this.passwordReference = v.passwordReference;
    this.length = v.length;
    this.flag = v.flag;
  }
  
  public void validate(Channel channel) throws ParameterValidationException {
    super.validate(channel);
    // A length of zero or less means no limit; for example, length 5 rejects "abcdef".
    if (this.length() > 0 && super.getRawValue(channel).length() > this.length()) {
      throw new LengthExceededException(channel, name, super.getRawValue(channel), this.length());
    }
  }

  public String getValue(Channel channel) throws ParameterValidationException {
    validate(channel);
    return getRawValue(channel);
  }

  protected Object getObject(Channel channel) throws ParameterValidationException {
    return getValue(channel);
  }

  /**
   * Compares the validated value, so a validation failure is thrown rather than reported as false.
   */
  public boolean equals(Channel channel, String value) throws ParameterValidationException {
    return getValue(channel).equals(value);
  }
}
