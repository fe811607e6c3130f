package com.sap.aii.af.service.monitor.util;

import com.sap.aii.af.lib.trace.Category;
import com.sap.aii.af.lib.trace.PublicCategories;

/**
 *
 * Contains trace categories.
 */
public class Categories extends PublicCategories {

	/*************************************************/
	/*      Version Information - CVS/Perforce       */

	/**
	 * CVS/Perforce version information
	 */
	private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/monitor/util/Categories.java#1 $";

	/*************************************************/

	/** Category of the adapter framework monitor */
	public static final Category ADAPTER_MONITOR =
		Category.getCategory(PublicCategories.RESOURCE_ADAPTER_ROOT, "AdapterFrameworkMonitor");
}
