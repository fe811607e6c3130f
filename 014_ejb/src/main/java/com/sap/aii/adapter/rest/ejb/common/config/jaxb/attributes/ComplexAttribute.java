/*
 * Contract for an attribute built from several others: getReferences and getAttributes give the
 * entries Preprocessor splices into a tab and into the model, and configure fills the attribute
 * from a channel.
 */
package com.sap.aii.adapter.rest.ejb.common.config.jaxb.attributes;

import com.sap.aii.adapter.rest.ejb.common.config.jaxb.Attribute;
import com.sap.aii.af.service.cpa.Channel;

import java.util.List;

public interface ComplexAttribute {

  void configure(Channel channel);
  List<Object> getReferences();
  List<Attribute> getAttributes();

}
