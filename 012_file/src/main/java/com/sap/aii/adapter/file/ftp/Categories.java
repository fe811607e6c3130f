package com.sap.aii.adapter.file.ftp;

import com.sap.aii.af.lib.trace.Category;
import com.sap.aii.af.lib.trace.PublicCategories;

/**
 * The Tracing categories of the FTP Adapter
 */
public class Categories extends PublicCategories
{
	/**
	 * An "FTP" child of SERVICES_ROOT.
	 */
	public static final Category FTP_ADAPTER_ROOT = Category.getCategory(SERVICES_ROOT, "FTP");
}
