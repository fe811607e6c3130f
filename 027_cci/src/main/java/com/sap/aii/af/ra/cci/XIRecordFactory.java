package com.sap.aii.af.ra.cci;

import javax.resource.cci.RecordFactory;

/**
 * RecordFactory for the XI Resource Adapter
 */


public interface XIRecordFactory 
extends RecordFactory {

	/**
	 * Creates an XIMessageRecord
	 *
	 * @return XIMessageRecord
	 */
	XIMessageRecord createXIMessageRecord();
}
