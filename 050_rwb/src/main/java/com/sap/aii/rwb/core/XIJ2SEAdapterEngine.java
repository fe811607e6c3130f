/*
 * Represents an adapter engine described by an SLD adapter entry. It is named after the SLD
 * instance and typed as a J2SE adapter engine before its connection data is copied. It offers a
 * fixed set of monitoring functions and uses its host, not an SAP system, for captions.
 */
package com.sap.aii.rwb.core;

import com.sap.aii.rwb.util.MoniFunctions;
import com.sap.aii.rwb.util.Utilities;
import com.sap.aii.utilxi.sld.XIAdapter;
import com.sap.aii.utilxi.sld.XISldException;
import com.sap.lcr.api.cimclient.CIMClientException;
import com.sap.lcr.api.cimclient.LcrException;

/**
 * Represents a J2SE adapter
 *
 */
public class XIJ2SEAdapterEngine extends XIAdapterEngine implements
		XIJ2SEAdapterEngineMBean {

	public XIJ2SEAdapterEngine(XIAdapter adapter) throws XISldException,
			CIMClientException, LcrException {
		super(adapter.getSldInstanceName(), XIJ2SEAdapterEngineMBean.TYPE_STRING);
		setType(XIJ2SEAdapterEngineMBean.TYPE_STRING);
		copyProperties(adapter);
	}

	/* (non-Javadoc)
	 * @see com.sap.aii.rwb.core.XIAdapterEngine#getMoniFunctions()
	 */
	public MoniFunctions getMoniFunctions() {
		// A new object with the same four flags is built on every call.
		MoniFunctions aeMoniFunctions = new MoniFunctions();
		aeMoniFunctions.add('c');
		aeMoniFunctions.add('g');
		aeMoniFunctions.add('p');
		aeMoniFunctions.add('m');
		return aeMoniFunctions;

	}
	
	protected String getSystemIdForCaption() {
		/* The SAP System is not needed for the caption */
		return Utilities.asString(getHost());
	}
}
