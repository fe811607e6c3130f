/*
 * Builds per-adapter memory snapshots from the monitoring listeners registered with the adapter
 * registry. getMemoryStatistics walks all registered adapters and picks a
 * MonitoringStatusListenerImpl from each registration when one exists. While locked on that
 * listener, it reads the listener's total size and its channel and process status counts and sizes
 * into one immutable snapshot.
 */
package com.sap.aii.af.service.administration.impl.util;

import com.sap.aii.af.service.administration.impl.AdapterRegistryImpl;
import com.sap.aii.af.service.administration.impl.MonitoringStatusListenerImpl;
import com.sap.aii.af.service.administration.monitoring.Adapter;

import java.util.ArrayList;

public class MemoryStatistics
{
    private Adapter adapter_;
    /**
     * Size of the whole listener object as measured by MemoryProfiler, not the sum of the channel
     * and process figures.
     */
    private int globalMemUsage_;
    private int channels_;
    private int channelMemUsage_;
    private int processEntries_;
    private int processMemUsage_;
    
    private MemoryStatistics(Adapter adapter, int globalMemUsage, int channels, int channelMemUsage, int processEntries, int processMemUsage)
    {
        adapter_ = adapter;
        globalMemUsage_ = globalMemUsage;
        channels_ = channels;
        channelMemUsage_ = channelMemUsage;
        processEntries_ = processEntries;
        processMemUsage_ = processMemUsage;
    }
    
    /**
     * A new MemoryProfiler is made on each call, so no profiler state carries over between
     * measurements.
     */
    public static int getMemoryUsage(Object obj)
    {
        MemoryProfiler profiler = new MemoryProfiler();
        return profiler.sizeof(obj);
    }
    
    public static MemoryStatistics[] getMemoryStatistics()
    {
        Adapter[] adapters = AdapterRegistryImpl.getInstance().getRegistetredAdapters(); 
        ArrayList result = new ArrayList(adapters.length);
        for (int ii = 0; ii < adapters.length; ++ii)
        {
            AdapterRegistration reg = AdapterRegistryImpl.getInstance().getAdapterRegistration(adapters[ii]);
            MonitoringStatusListenerImpl statusCallback = null;
            // The channel status callback is preferred; the process status callback is used only
            // when the first is not a MonitoringStatusListenerImpl. instanceof is false for null,
            // so a missing callback falls through.
            if (reg.getStatusCallback() instanceof MonitoringStatusListenerImpl)
            {
                statusCallback = (MonitoringStatusListenerImpl)reg.getStatusCallback();
            }
            else if (reg.getProcessStatusCallback() instanceof MonitoringStatusListenerImpl)
            {
                statusCallback = (MonitoringStatusListenerImpl)reg.getProcessStatusCallback();
            }
            // Adapters without such a listener are skipped, so the returned array can be shorter
            // than the number of registered adapters. For example, with three adapters of which
            // one has a listener, it has length one.
            if (statusCallback != null)
            {
                // Holding the listener's monitor means that any code also synchronized on it
                // cannot interleave with these reads. That keeps the five figures consistent with
                // each other.
                synchronized(statusCallback)
                {
                    result.add(new MemoryStatistics(adapters[ii],
                                               getMemoryUsage(statusCallback),
                                               statusCallback.getChannelStatusCount(),
                                               statusCallback.getChannelStatusMemUsage(),
                                               statusCallback.getProcessStatusCount(),
                                               statusCallback.getProcessStatusMemUsage()));
                }
            }
        }
        return (MemoryStatistics[])result.toArray(new MemoryStatistics[0]);
    }
    
    public Adapter getAdapter()
    {
        return adapter_;
    }
    
    public int getGlobalMemUsage()
    {
        return globalMemUsage_;
    }
    
    public int getChannelStatusCount()
    {
        return channels_;
    }
    
    public int getChannelStatusMemUsage()
    {
        return channelMemUsage_;
    }
    
    public int getProcessStatusCount()
    {
        return processEntries_;
    }
    
    public int getProcessStatusMemUsage()
    {
        return processMemUsage_;
    }
}
