package com.sap.aii.utilxi.misc.profile;

public class IbObject {
	
	
	/**
	 * Add an instance to the profiler's class map
	 */
	static public void registerObjectInstance (Object obj)
	{
		// Checked here as well so that no profiler call is made at all while profiling is off.
		if (IbProfiler.PROFILING_ENABLED)
			IbProfiler.getInstance().objectInstantiated(obj);
	}	
}
