/*
 * Holds an assignment's target path, source key, source path, value and constant flag. The setters
 * are package-private, so only code in this package fills it.
 */
package com.sap.aii.repclient.api.obj;

public class Assignment extends RepObject {
	
	private DeepXPathObject targetDeepXPathObject;
	private DeepXPathObject sourceDeepXPathObject;
	private RepObjectKey sourceKey;
	private String value;
	private boolean hasConstantValue;
	
	public DeepXPathObject getTargetDeepXPathObject() {
		return targetDeepXPathObject;
	}

	public RepObjectKey getSourceKey() {
		return sourceKey;
	}

	public DeepXPathObject getSourceDeepXPathObject() {
		return sourceDeepXPathObject;
	}

	public String getValue() {
		return value;
	}

	/**
	 * The flag is stored independently of value; nothing here ties the two together.
	 */
	public boolean isHasConstantValue() {
		return hasConstantValue;
	}

	/**
	 * Setter names differ from the getters: setTargetField feeds getTargetDeepXPathObject, and
	 * setSourcePath feeds getSourceDeepXPathObject.
	 */
	void setTargetField(DeepXPathObject targetDeepXPathObject) {
		this.targetDeepXPathObject = targetDeepXPathObject;
	}

	void setSourceKey(RepObjectKey sourceKey) {
		this.sourceKey = sourceKey;
	}

	void setSourcePath(DeepXPathObject sourceDeepXPathObject) {
		this.sourceDeepXPathObject = sourceDeepXPathObject;
	}

	void setValue(String value) {
		this.value = value;
	}

	void setHasConstantValue(boolean hasConstantValue) {
		this.hasConstantValue = hasConstantValue;
	}

}
