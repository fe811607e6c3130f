/*
 * Boolean attribute that accepts exactly 'true', 'false', '1' or '0' from a channel. getValue
 * validates before converting, so the conversion only ever sees one of those four strings.
 */
package com.sap.aii.adapter.rest.ejb.common.config.jaxb.attributes;

import com.sap.aii.adapter.rest.ejb.common.config.jaxb.Attribute;
import com.sap.aii.af.service.cpa.Channel;

public class BooleanAttribute extends Attribute {

  public BooleanAttribute() {
    this.dataType = "xsd:boolean";
    // The default is stored in the 1/0 form, the same form defaultValue writes.
    this.deflt = "0";
  }

  public BooleanAttribute(Attribute source) {
    name = source.name;
    usage = source.usage;
    deflt = source.deflt;
    dataType = source.dataType;
    guiLabels = source.guiLabels;
    passwordReference = source.passwordReference;
  }

  public BooleanAttribute defaultValue(boolean value) {
    this.deflt = value ? "1" : "0";
    return this;
  }

  @Override
  public void validate(Channel channel) throws ParameterValidationException {
    super.validate(channel);
    String value = getRawValue(channel);
    // Comparison is case-sensitive, so 'TRUE' or 'yes' is rejected.
    if(
      !value.equals("true")
    &&!value.equals("false")
    &&!value.equals("1")
    &&!value.equals("0")
    ) {
      throw new IllegalValueException(channel, name, value, "true/1/false/0");
    }
  }

  public boolean getValue(Channel channel) throws ParameterValidationException {
    validate(channel);
    String raw = getRawValue(channel);
    return toBoolean(raw);
  }

  @Override
  public Object getObject(Channel channel) throws ParameterValidationException {
    return getValue(channel);
  }

  /**
   * Only '1' and 'true' map to true; everything else, validated or not, maps to false.
   */
  private boolean toBoolean(String raw) {
    if(raw.equals("1")||raw.equals("true")) {
      return true;
    }
    return false;
  }

  @Override
  public boolean equals(Channel channel, String raw) throws ParameterValidationException {
    // Compares the channel's value with a raw string: channel '1' against raw 'true' counts as
    // equal. An invalid channel value throws from getValue.
    return getValue(channel) == toBoolean(raw);
  }

}
