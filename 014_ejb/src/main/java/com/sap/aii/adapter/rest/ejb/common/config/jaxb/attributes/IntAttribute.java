/*
 * Integer-typed adapter attribute whose values are read from a Channel, parsed as int and checked
 * against optional min and max bounds.
 */
package com.sap.aii.adapter.rest.ejb.common.config.jaxb.attributes;

import com.sap.aii.adapter.rest.ejb.common.config.jaxb.Attribute;
import com.sap.aii.af.service.cpa.Channel;

public class IntAttribute extends Attribute {

  public IntAttribute() {
    this.dataType = "xsd:integer";
    this.deflt = "0";
  }
  
  /**
   * Copies name, usage, default, data type, labels and password reference from a base Attribute;
   * other fields keep their defaults.
   */
  public IntAttribute(Attribute v) {
    // can be used to build derived class from base class object
    this.name = v.name;
    this.usage = v.usage;
    this.deflt = v.deflt;
    this.dataType = v.dataType;
    this.guiLabels = v.guiLabels;
    this.passwordReference = v.passwordReference;
  }
  
  public IntAttribute defaultValue(int v) {
    this.deflt = Integer.toString(v);
    return this;
  }

  public void validate(Channel channel) throws ParameterValidationException {
    super.validate(channel);
    String value = super.getRawValue(channel);
    // check integer
    int i;
    try {
      i = Integer.parseInt(value);
    } catch (NumberFormatException e) {
      // A non-numeric value such as "12a" is reported with the expectation "valid integer".
      throw new IllegalValueException(channel, name, value, "valid integer");
    }
    // check range
    if ((!this.maxValue.isEmpty() && Integer.parseInt(this.maxValue) > 0 && i > Integer.parseInt(this.maxValue)) ||
        (!this.minValue.isEmpty() && Integer.parseInt(this.minValue) > 0 && i < Integer.parseInt(this.minValue))) {
      // A bound applies only when it is non-empty and positive. For example, max "10" rejects 11,
      // while min "0" imposes no limit.
      throw new RangeExceededException(channel, name, value, minValue, maxValue);
    }
  }

  /**
   * Validates first, so any returned value has passed the format and range checks, and then parses
   * the raw value again.
   */
  public int getValue(Channel channel) throws ParameterValidationException {
    validate(channel);
    String value = super.getRawValue(channel);
    return Integer.parseInt(value);
  }

  public Object getObject(Channel channel) throws ParameterValidationException {
    return getValue(channel);
  }

  /**
   * raw is parsed without a try block, so a non-numeric raw value raises an unchecked
   * NumberFormatException.
   */
  public boolean equals(Channel channel, String raw) throws ParameterValidationException {
    int value = Integer.parseInt(raw);
    return (value == getValue(channel));
  }
}
