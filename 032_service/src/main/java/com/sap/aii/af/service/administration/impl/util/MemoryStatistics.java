package com.sap.aii.af.service.administration.impl.util;

import com.sap.aii.af.service.administration.impl.AdapterRegistryImpl;
import com.sap.aii.af.service.administration.impl.MonitoringStatusListenerImpl;
import com.sap.aii.af.service.administration.monitoring.Adapter;

import java.util.ArrayList;

/**
 * Memory statistics of the monitoring status listener of a registered adapter.
 */
public class MemoryStatistics {
	

	/**
	 * Returns the memory size of the given object as computed by the MemoryProfiler.
	 * 
	 * @param obj the object to measure
	 * @return the memory size of the object
	 */
	public static int getMemoryUsage(Object obj) {
		// A new profiler per call, so each measurement starts without state from earlier ones.
		MemoryProfiler profiler = new MemoryProfiler();
		return profiler.sizeof(obj); 
	}	
	
	/**
	 * Collects the memory statistics of all registered adapters that have a
	 * monitoring status listener.
	 * 
	 * @return the memory statistics, one entry per adapter with a listener
	 */
	public static MemoryStatistics[] getMemoryStatistics() {
		// get all registered adapters from the adapter registry
		Adapter[] adapters = AdapterRegistryImpl.getInstance().getRegistetredAdapters();
		
		// associate the memory statistics for each adapter to the adapter
		ArrayList result = new ArrayList(adapters.length);
		for (int ii = 0; ii < adapters.length; ii++) {
			// Assumes every adapter returned by the registry still has a registration; a null here
			// would throw on the next line.
			AdapterRegistration registration = AdapterRegistryImpl.getInstance().getAdapterRegistration(adapters[ii]);
			
			// get the status callback
			MonitoringStatusListenerImpl listener = null;
			// The status callback wins when both callbacks are MonitoringStatusListenerImpl;
			// adapters with neither are left out of the result.
			if (registration.getStatusCallback() instanceof MonitoringStatusListenerImpl) {
				listener = (MonitoringStatusListenerImpl)registration.getStatusCallback();
			} else if (registration.getProcessStatusCallback() instanceof MonitoringStatusListenerImpl) {
				listener = (MonitoringStatusListenerImpl)registration.getProcessStatusCallback();
			}
		
			// if found add entry
			if (listener != null) {			
				// Holding the listener's lock keeps the size and the four counters from one
				// consistent snapshot of the listener.
				synchronized (listener) {
					result.add(new MemoryStatistics(
								  adapters[ii]
								, getMemoryUsage(listener)
								, listener.getChannelStatusCount()
								, listener.getChannelStatusMemUsage()
								, listener.getProcessStatusCount()
								, listener.getProcessStatusMemUsage()));
				}
			}
		}
		
		// map the array list to a simple object array and return it
		return (MemoryStatistics[])result.toArray(new MemoryStatistics[0]);
	}

	private Adapter adapter_;
	
	private int globalMemUsage_;
	
	private int channels_;
	
	private int channelMemUsage_;
	
	private int processEntries_;
	
	private int processMemUsage_;
	
	private MemoryStatistics(Adapter  adapter, int globalMemUsage, 
								int channels, int channelMemUsage,
								int processEntries, int processMemUsage) {
		this.adapter_ = adapter;
		this.globalMemUsage_ = globalMemUsage;
		this.channels_ = channels;
		this.channelMemUsage_ = channelMemUsage;
		this.processEntries_ = processEntries;
		this.processMemUsage_ = processMemUsage;	
	}
	
	public Adapter getAdapter() {
		return adapter_;
	}
	
	public int getGlobalMemUsage() {
		return globalMemUsage_;
	}
	
	public int getChannelStatusCount() {
		return channels_;
	}
	
	public int getChannelStatusMemUsage() {
		return channelMemUsage_;
	}
	
	public int getProcessStatusCount() {
		return processEntries_;
	}
	
	public int getProcessStatusMemUsage() {
		return processMemUsage_;
	}
	
}
