// Stands in for the application server's job scheduler API: a named, typed job parameter.
package com.sap.scheduler.runtime;

public class JobParameter {

	private final String name;
	private final Object value;

	public JobParameter(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public Boolean getBooleanValue() {
		return value == null || value instanceof Boolean ? (Boolean) value : Boolean.valueOf(value.toString());
	}

	public Long getLongValue() {
		return value == null || value instanceof Long ? (Long) value : Long.valueOf(value.toString());
	}
}
