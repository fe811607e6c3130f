package com.sap.aii.ib.bom.flib;

/**
 * A text of a function library that may be translated: its category (type), its key (name) and
 * its value in the current language.
 */
public class TranslatableText {

	private final String type;
	private final String name;
	/**
	 * Only the value is mutable, so a load agent can fill it in after creation.
	 */
	private String value;

	/**
	 * The value starts null. The function serializer maps null to an empty string.
	 */
	public TranslatableText(String type, String name) {
		this(type, name, null);
	}

	public TranslatableText(String type, String name, String value) {
		this.type = type;
		this.name = name;
		this.value = value;
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
