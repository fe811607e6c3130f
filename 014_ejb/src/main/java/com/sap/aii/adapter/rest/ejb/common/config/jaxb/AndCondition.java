/*
 * JAXB element holding nested edit, and, or and not conditions. AdapterMetadata treats it as met
 * only when every nested condition is met.
 */
package com.sap.aii.adapter.rest.ejb.common.config.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "AndCondition")
@XmlAccessorType(XmlAccessType.NONE)
public class AndCondition {
    @SuppressWarnings("rawtypes")
    @XmlElements({
        @XmlElement(name = "EditCondition", type = EditCondition.class),
        @XmlElement(name = "AndCondition", type = AndCondition.class),
        @XmlElement(name = "OrCondition", type = OrCondition.class),
        @XmlElement(name = "NotCondition", type = NotCondition.class)
    })
    public List conditions = new ArrayList();

    /**
     * Appends in order and returns this, so conditions can be chained.
     */
    public AndCondition addCondition(Object condition) {
        this.conditions.add(condition);
        return this;
    }
}
