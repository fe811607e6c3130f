package com.sap.aii.mdt.server.adapterframework.ws;

import java.io.Serializable;

/** A user-defined (business) attribute a message search asks for: its name and value. */
public class BusinessAttribute implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Both fields stay null until their setters are called; there is only the default constructor.
	 */
	private String name;
	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
