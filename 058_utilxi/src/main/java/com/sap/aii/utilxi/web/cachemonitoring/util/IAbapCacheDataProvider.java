/*
 * Extends the cache data provider with ABAP cache content: receiver determinations, interface
 * determinations, mappings and integration processes. Each kind pairs a list call, filtered by a
 * parameter Map, with a lookup of one entry. Determinations are looked up by rule id, integration
 * processes by pipe name, and mappings by two strings together.
 */
package com.sap.aii.utilxi.web.cachemonitoring.util;

import com.sap.aii.utilxi.web.cachemonitoring.util.container.IntegrationProccess;
import com.sap.aii.utilxi.web.cachemonitoring.util.container.InterfaceDetermination;
import com.sap.aii.utilxi.web.cachemonitoring.util.container.Mapping;
import com.sap.aii.utilxi.web.cachemonitoring.util.container.ReceiverDetermination;

import java.util.List;
import java.util.Map;

public interface IAbapCacheDataProvider extends ICacheDataProvider{
        
    
     public List getReceiverDeterminations(Map param);
     public ReceiverDetermination getReceiverDetermination(String strRuleID);
    
     public List getInterfaceDeterminations(Map param);     
     public InterfaceDetermination getInterfaceDetermination(String strRuleID);
     
     public List getMappings(Map param);
     public Mapping getMapping(String strSR, String strTar);
     
     public List getIntegrationProccesses(Map param);
     public IntegrationProccess getIntegrationProccess(String pipeName);
    
}
