/*
 * Wraps a com.sap.tc.logging.Category; the static factories delegate to the library and wrap each
 * category it returns in a new instance.
 */
package com.sap.aii.af.service.trace;

/**
 * Encapsulates com.sap.tc.logging.Category.
 *
 */
public class Category {
	com.sap.tc.logging.Category category = null;

	public Category(com.sap.tc.logging.Category category) {
		this.category = category;
	}

	public com.sap.tc.logging.Category getCategory() {
		return this.category;
	}

	public static Category getCategory(Category cat, String catName) {
		// A null cat throws NullPointerException here.
		return new Category(com.sap.tc.logging.Category.getCategory(cat.getCategory(), catName));
	}

	public static Category getRoot() {
		return new Category(com.sap.tc.logging.Category.getRoot());
	}
}
