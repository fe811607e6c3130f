/*
 * JAXB-bound name and version pair, written as a ProtocolIdentifier element with Name and Version
 * children. Access type NONE means only the annotated fields are mapped.
 */
package com.sap.aii.adapter.rest.ejb.common.config.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="ProtocolIdentifier")
@XmlAccessorType(XmlAccessType.NONE)
public class ProtocolIdentifier {

    @XmlElement(name="Name")
    public String name;

    @XmlElement(name="Version")
    public String version;

    /**
     * JAXB needs this no-argument constructor to create instances while unmarshalling.
     */
    public ProtocolIdentifier() {
    }

    public ProtocolIdentifier(String name, String version) {
       this.name = name;
       this.version = version;
    }

}
