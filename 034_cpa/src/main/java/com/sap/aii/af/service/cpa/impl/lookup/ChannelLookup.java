/*
 * Resolves the communication channel for a sender/receiver party, service and action by finding
 * the most specific inbound or outbound binding through the inherited lookup and then reading the
 * channel that binding refers to. The constructor fills the shared lookup fields once, and each
 * getter then runs one lookup against them. Every getter asks for the binding with the ignore flag
 * set, so a missing binding yields a null channel instead of an exception. A binding whose channel
 * is not in the cache still throws CPAObjectNotFoundException.
 */
package com.sap.aii.af.service.cpa.impl.lookup;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.Binding;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectNotFoundException;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.impl.lookup.scenario.ScenarioProvider;

public class ChannelLookup extends CommonLookup {

	private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/lookup/ChannelLookup.java#1 $";
	private static final Trace TRACE = new Trace(VERSION_ID);

    public ChannelLookup(String fromParty, String toParty, String fromService, String toService, String action, String actionNS) {
    	final String SIGNATURE = "ChannelLookup(String, String, String, String, String, String)";

        TRACE.entering(SIGNATURE, new Object[] { fromParty, toParty, fromService, toService, action, actionNS});
        // Null parties become empty strings rather than the "*" wildcard default inherited from
        // CommonLookup. Services and action are stored as given, so a null one is concatenated
        // into partial search keys as the text "null".
        this.fromParty = (fromParty == null) ? "" : fromParty;
        this.toParty = (toParty == null) ? "" : toParty;
        this.fromService = fromService;
        this.toService = toService;
        this.action = action;
        this.actionNS = actionNS;

        TRACE.exiting(SIGNATURE);
    }
    
    public Channel getInboundChannel() throws CPAException, CPAObjectNotFoundException {
    	final String SIGNATURE = "getInboundChannel()";
        TRACE.entering(SIGNATURE);
    	
        Channel channel = null;
        // Passing true means no matching binding returns null here instead of throwing. Only a
        // found binding whose channel is absent from the cache raises an exception.
        Binding inBinding = this.getInboundBinding(true);
        
        if(inBinding != null){
            channel = getChannelObject(inBinding);
        }
        
        TRACE.exiting(SIGNATURE, channel);
        return channel;
    }
    
    public Channel getOutboundChannel() throws CPAException, CPAObjectNotFoundException {
    	final String SIGNATURE = "getOutboundChannel()";
        TRACE.entering(SIGNATURE);
    	
        Channel channel = null;
        Binding outBinding = this.getOutboundBinding(true);
        
        if(outBinding != null){
            channel = getChannelObject(outBinding);
        }
        
        TRACE.exiting(SIGNATURE, channel);
        return channel;
    }
    
    public Channel getOutboundChannelFromAllInOneScenario(String allInOneObjectId) throws CPAException, CPAObjectNotFoundException {
        final String SIGNATURE = "getOutboundChannelFromAllInOneScenario(String allInOneObjectId)";
        TRACE.entering(SIGNATURE, new Object[] {allInOneObjectId});
        
        Channel channel = null;
        // Forces an all-in-one lookup for the given id and ignores any thread lookup context. A
        // null id leaves scenarioId null, so the classical outbound bindings are searched.
        Binding outBinding = this.getOutboundBinding(true, new SimpleAllInOneScenarioIdProvider(allInOneObjectId));
        
        if (outBinding != null) {
            channel = getChannelObject(outBinding);
        }
        TRACE.exiting(SIGNATURE, channel);
        return channel;
    }
   
    /**
     * Fixed provider that always reports an all-in-one scenario and hands back the id it was built
     * with.
     */
    private class SimpleAllInOneScenarioIdProvider implements ScenarioProvider {
        
        private String allInOneId = null;

        public SimpleAllInOneScenarioIdProvider(String allInOneScenarioId) {
            this.allInOneId = allInOneScenarioId;
        }

        public String getScenarioId() {
            return allInOneId;
        }

        public boolean isAllInOneScenario() {
            return true;
        }
                
    }
}
