/*
 * Defines trace categories as a tree: ADAPTER under the inherited SERVICES_ROOT, ADMIN under
 * ADAPTER, and File and Conversion under ADMIN. AdminAdapter passes ADMIN to its trace calls.
 */
package com.sap.aii.adapter.file;

import com.sap.aii.af.lib.trace.Category;
import com.sap.aii.af.lib.trace.PublicCategories;

/**
 * Logging constants
 */
public class Categories extends PublicCategories {
    public final static Category ADAPTER_ROOT = Category.getCategory(SERVICES_ROOT, "ADAPTER");
    public final static Category ADMIN = Category.getCategory(ADAPTER_ROOT, "ADMIN");
    public final static Category FILE = Category.getCategory(ADMIN, "File");
    public final static Category CONVERSION = Category.getCategory(ADMIN, "Conversion");
}
