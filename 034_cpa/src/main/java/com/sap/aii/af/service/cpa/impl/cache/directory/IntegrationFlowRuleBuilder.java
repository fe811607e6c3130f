/*
 * Turns parsed integration flow rule data into rule objects: each endNewRule call reads the
 * current rule id and integration flow id from the DataReader's content map and records the pair,
 * endAlert stores the alert consumer, and getIntegrationFlowRule then builds one rule per recorded
 * pair, so endAlert must come before that final call.
 */
package com.sap.aii.af.service.cpa.impl.cache.directory;

import com.sap.aii.af.service.cpa.AlertConsumer;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.IntegrationFlowRule;
import com.sap.aii.af.service.cpa.impl.object.IntegrationFlowRuleImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class IntegrationFlowRuleBuilder 
{
    private DataReader dataReader = null;  
    
    /**
     * Keyed by rule id, so a repeated rule id replaces the flow id stored before it.
     */
    private Map<String,String> ruleIdvsId = null;
    
    private AlertConsumer alertConsumer = null;
    
    public IntegrationFlowRuleBuilder(DataReader dataReader)
    {
        this.dataReader = dataReader;
        ruleIdvsId = new HashMap<String,String>();
    }

    public void endNewRule()
    {
        String ruleId = (String) dataReader.getContentMap().get("RuleId");
        String Id = (String) dataReader.getContentMap().get("IntegrationFlowId");
        ruleIdvsId.put(ruleId, Id);
    }
    
    public void endAlert(AlertConsumer alertConsumer)
    {
        this.alertConsumer = alertConsumer;
    }
        
    public List<IntegrationFlowRule> getIntegrationFlowRule() throws CPAException
    {
        List<IntegrationFlowRule> iFlowRuleList = new ArrayList<IntegrationFlowRule>();
        
        // Thrown when endAlert was never called or received null; with an alert but no rules, an
        // empty list is returned.
        if (alertConsumer == null) throw new CPAException("Pasring Error for IntegrationFlowRule");
        
        Iterator<String> iterator = ruleIdvsId.keySet().iterator();
        
        while (iterator.hasNext())
        {
            String ruleID = iterator.next();
            String Id = ruleIdvsId.get(ruleID);
            // Every rule gets the same alert id, and list order follows HashMap iteration rather
            // than parse order.
            IntegrationFlowRule flowRule = new IntegrationFlowRuleImpl(ruleID,Id,alertConsumer.getAlertId()); 
            iFlowRuleList.add(flowRule);
         
        }
        
        return iFlowRuleList;
        
    }

    
    interface DataReader
    {
        Map getContentMap();
    }

  
}
