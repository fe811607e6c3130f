/*
 * JAXB-bound transport protocol with a name, a version, labels and three wrapped lists: the
 * message protocols it accepts, its channel tabs and its security tabs. The add methods return
 * this so callers such as ComplexArray can chain construction.
 */
package com.sap.aii.adapter.rest.ejb.common.config.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="TransportProtocol")
@XmlAccessorType(XmlAccessType.NONE)
public class TransportProtocol {

  @XmlElement(name="Name")
  public String name;

  @XmlElement(name="Version")
  public String version;

  @XmlElement(name="GuiLabels")
  public GuiLabels guiLabels;

  public TransportProtocol() {
  }

  /**
   * Each list is written inside its wrapper element, for example ValidMessageProtocols holding
   * ProtocolIdentifier elements. The two tab lists share the Tab element name but sit in different
   * wrappers.
   */
  @XmlElementWrapper(name="ValidMessageProtocols")
  @XmlElement(name="ProtocolIdentifier")
  public List<ProtocolIdentifier> validProtocols = new ArrayList<>();

  @XmlElementWrapper(name="ChannelAttributes")
  @XmlElement(name="Tab")
  public List<Tab> tabs = new ArrayList<>();

  @XmlElementWrapper(name="SecurityAttributes")
  @XmlElement(name="Tab")
  public List<Tab> securityTabs = new ArrayList<>();

  public TransportProtocol(String name, String version, GuiLabels labels) {
    this.name = name;
    this.version = version;
    this.guiLabels = labels;
  }

  public TransportProtocol addValidProtocol(ProtocolIdentifier protocol) {
    validProtocols.add(protocol);
    return this;
  }

  public TransportProtocol addTab(Tab tab) {
    tabs.add(tab);
    return this;
  }

}
