package com.sap.aii.utilxi.sld;

import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMReference;

/**
 * These fields hide the private fields of the same name in WbemRep; its accessors do not see them.
 */
public class WbemRepOfIs extends WbemRep {

	/** SlD XMI Tree, root instance */
	private CIMObjectWithReference rootInstance = null;

	/** related {@link XIDomain} domain object*/
	private CIMReference domain = null;


}
