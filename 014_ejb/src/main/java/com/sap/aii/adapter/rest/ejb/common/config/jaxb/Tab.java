/*
 * JAXB-bound tab made of an id attribute and an ordered list of attribute references and groups.
 */
package com.sap.aii.adapter.rest.ejb.common.config.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="Tab")
@XmlAccessorType(XmlAccessType.NONE)
public class Tab {

  @XmlAttribute(name="id")
  public String id;

  public Tab() {
  }

  @XmlElements({
    @XmlElement(name="AttributeReference", type=AttributeReference.class),
    @XmlElement(name="AttributeGroup", type=AttributeGroup.class)
  })
  public List references = new ArrayList<>();

  public Tab(String id) {
    this.id = id;
  }

  public Tab addReference(Object reference) {
    references.add(reference);
    return this;
  }

}
