package com.sap.aii.adapter.rest.ejb.common.config.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * An OrCondition is a logical operator to concatenate results of enclosed evaluations.
 * 
 * Every node can be an EditCondition, AndCondition, OrCondition. 
 *
 * See also: EditCondition, NotCondition, AndCondition
 */
@XmlRootElement(name="OrCondition")
@XmlAccessorType(XmlAccessType.NONE)
public class OrCondition {

	/**
	 * OrCondition can nest itself, but NotCondition is not among the accepted children.
	 */
	@XmlElements(value = {
				@XmlElement(name = "EditCondition", type = EditCondition.class),
				@XmlElement(name = "AndCondition", type = AndCondition.class),
				@XmlElement(name = "OrCondition", type = OrCondition.class) })
	public List conditions = new ArrayList<Object>();

	/**
	 * Accepts Object; entries of other classes fail at marshal time.
	 */
	public OrCondition addCondition(Object condition) {
		this.conditions.add(condition);
		return this;
	}
}
