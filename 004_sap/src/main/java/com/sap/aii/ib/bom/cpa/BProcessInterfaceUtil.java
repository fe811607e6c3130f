package com.sap.aii.ib.bom.cpa;

import com.sap.aii.ib.bom.bpm.BusinessProcess;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.utilxi.log.api.Logger;

import java.util.Arrays;

/** Interface to get minimal information about a business process. */
public abstract class BProcessInterfaceUtil {
	/** Static instance to be configured and used by the server. */
	private static BProcessInterfaceUtil instance;
	
	/** Logger to write error messages. */
	private static final Logger log = Logger.getLogger(AdapterUtils.class.getName());

	/**
	 * To register implementation class for this abstract class.
	 * @param impl Implementation class.
	 */
	public static final void registerAdapterUtils(BProcessInterfaceUtil impl) {
		// Must be called before either static query method, otherwise instance is null and the
		// call fails inside the try, yielding an empty array.
		instance = impl;
	}
	
	/**
	 * Abstract interface method, implemented by the registered subclass.
	 * @param repProcess Business process reference.
	 * @return Business process object.
	 * @throws Exception Caused by cache refresh.
	 */
	public abstract BusinessProcess getBusinessProcess(XiReference repProcess) throws Exception;

	/**
	 * Lists all service interfaces, which are provided by the specified business process.
	 * The interfaces are sorted by their names.
	 * @param repProcess The reference object of a repository process to be analyzed.
	 * @return             All service interfaces, which are provided
	 */
	public static final XiReference[] getServiceInterfacesInbound(XiReference repProcess) {
		XiReference[] sortedValues = null;
		try {
			// Any failure from the registered implementation, including a missing instance, ends
			// in the catch below.
			sortedValues = instance.getBusinessProcess(repProcess).getServiceInterfacesInbound();
		} catch (Exception paExc) {
			log.error("error querying inbound interfaces", paExc);
			// Errors are logged and turned into an empty array, so callers cannot tell a failure
			// from a process with no interfaces.
			return new XiReference[0];
		}  // reset to empty if repProcess is not found in cache
	    // sort the result to get the interfaces be sorted by their names
		Arrays.sort(sortedValues, new InterfaceComparator());
	    // The array returned by the business process is sorted in place, so its order is changed
	    // for anyone else holding it.
	    return sortedValues;
	}

	/**
	 * Lists all service interfaces, which are needed by the specified business process.
	 * The interfaces are sorted by their names.
	 * @param repProcess The reference object of a repository process to be analyzed.
	 * @return             All service interfaces, which are needed
	 */
	public static final XiReference[] getServiceInterfacesOutbound(XiReference repProcess) {
		try {
		    XiReference[] sortedValues = instance.getBusinessProcess(repProcess).getServiceInterfacesOutbound();
		    // sort the result to get the interfaces be sorted by their names
		    Arrays.sort(sortedValues, new InterfaceComparator());
		    return sortedValues;
		} catch (Exception paExc) {
			// logged only, an empty result is returned
			log.error("error querying outbound interfaces", paExc);
		}
		 // Reached only after an exception; the successful path returns from inside the try.
		 return new XiReference[0];
	}

}
