package com.sap.aii.adapter.rest.ejb.common.config.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A NotCondition is a logical operator to negate the result of an enclosed evaluation.
 * 
 * The enclosed node can be an EditCondition (whose result is negated), or an AndCondition/OrCondition 
 * (whose entire result is negated). 
 * 
 * See also: EditCondition, AndCondition, OrCondition
 */
@XmlRootElement(name="NotCondition")
@XmlAccessorType(XmlAccessType.NONE)
public class NotCondition {

	/**
	 * Accepts a list, but the negation is meant for a single enclosed node. NotCondition itself is
	 * not allowed inside, so a double negation cannot be expressed directly.
	 */
	@XmlElements(value = {
				@XmlElement(name = "EditCondition", type = EditCondition.class),
				@XmlElement(name = "AndCondition", type = AndCondition.class),
				@XmlElement(name = "OrCondition", type = OrCondition.class) })
	public List conditions = new ArrayList<Object>();

	/**
	 * Accepts Object; only the three listed condition classes can be marshalled.
	 */
	public NotCondition addCondition(Object condition) {
		this.conditions.add(condition);
		return this;
	}
}
