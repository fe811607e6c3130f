package com.sap.aii.adapter.rest.ejb.common.config.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A collection of labels for translation of UI elements.
 * 
 * The purpose of this class is to keep together translations for several languages.
 * It does NOT implement i18n! It is an implementation of language selection for
 * a small number of pre-set languages, namely DE and EN.
 */
@XmlRootElement(name="GuiLabels")
@XmlAccessorType(XmlAccessType.NONE)
public class GuiLabels {
	
	public GuiLabels() {
	}

	@XmlAttribute(name="resourceId")
	public String resourceId;
	
	@XmlElement(name="Label")
	public List<Label> labels = new ArrayList<Label>();
	
	
	/**
	 * Uses the English text for both languages, so a German label is always present.
	 */
	public GuiLabels(String en) {
		this.labels.add(new Label("EN", en));
		this.labels.add(new Label("DE", en));
	}
	
	/**
	 * Always writes EN first, then DE.
	 */
	public GuiLabels(String en, String de) {
		this.labels.add(new Label("EN", en));
		this.labels.add(new Label("DE", de));
	}
}
