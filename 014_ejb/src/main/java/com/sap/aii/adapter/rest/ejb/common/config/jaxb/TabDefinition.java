/*
 * JAXB-bound pairing of a tab id with its GuiLabels. Preprocessor gives those labels a resource id
 * mangled from TAB_NAME and this id.
 */
package com.sap.aii.adapter.rest.ejb.common.config.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="TabDefinition")
@XmlAccessorType(XmlAccessType.NONE)
public class TabDefinition {

  @XmlAttribute(name="id")
  public String id;

  @XmlElement(name="GuiLabels")
  public GuiLabels guiLabels;

  public TabDefinition() {
  }

  public TabDefinition(String id, GuiLabels labels) {
    this.id = id;
    this.guiLabels = labels;
  }

}
