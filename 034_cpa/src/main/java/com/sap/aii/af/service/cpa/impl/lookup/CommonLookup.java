/*
 * Picks the best matching binding for the party, service and action values held in the protected
 * fields, and reads the channel that binding points to. Candidate bindings come from LookupManager
 * partial-key queries, either four combinations of concrete and "*" values or all bindings linked
 * to an all-in-one id. FindMostSpecific then ranks the candidates against a BindingModel view of
 * the same fields. Outbound lookups choose between all-in-one and classical candidates through a
 * ScenarioProvider, by default backed by the thread's LookupContext. Subclasses must set the
 * fields before calling a lookup, because every query reads them at call time.
 */
package com.sap.aii.af.service.cpa.impl.lookup;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.AttributeExtendedCPAObject;
import com.sap.aii.af.service.cpa.Binding;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectNotFoundException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.Direction;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.cpa.impl.cache.CacheManager;
import com.sap.aii.af.service.cpa.impl.exception.CPALookupException;
import com.sap.aii.af.service.cpa.impl.lookup.scenario.ScenarioProvider;
import com.sap.aii.af.service.cpa.impl.object.BindingImpl;
import com.sap.aii.af.service.cpa.impl.util.IcoWildcardUtil;
import com.sap.aii.af.service.cpa.impl.util.SQLUtil;
import com.sap.aii.utilxi.star.AttributeLine;
import com.sap.aii.utilxi.star.FindMostSpecific;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class CommonLookup {

	private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/lookup/CommonLookup.java#1 $";
	private static final Trace TRACE = new Trace(VERSION_ID);

    /**
     * "*" is the wildcard value and stays in effect for any field a subclass does not assign.
     */
    protected String fromParty = "*";
    protected String toParty = "*";
    protected String fromService = "*";
    protected String toService = "*";
    protected String action = "*";
    protected String actionNS = "*";
    protected CacheManager cacheManager;
    /**
     * When adapterType or adapterNamespace is null, checkAdapterType substitutes the checked
     * object's own value for that part of the comparison.
     */
    protected String adapterType;
    protected String adapterNamespace;
    
    public CommonLookup() {
        cacheManager = CacheManager.getInstance();
    }

    /**
     * Holds a failure recorded during a lookup; checkForError rethrows it and does not clear it.
     */
    protected Exception exception = null;
    
    /**
     * Checks to see if an exception occurred during lookup of objects.
     * 
     * @throws CPAException
     * @throws CPAObjectNotFoundException 
     */
    protected void checkForError() throws CPAException, CPAObjectNotFoundException {
        // The not-found type is tested first so it is rethrown with its own type. Any non-CPA
        // exception is wrapped with its message and kept as the cause.
        if (exception != null) {  

            // check for CPAObjectNotFoundException first
            if (exception instanceof CPAObjectNotFoundException) {
                throw (CPAObjectNotFoundException) exception;
            } else if (exception instanceof CPAException) {
                throw (CPAException) exception;    
            } else {
                // any other exception is wrapped in a CPAException
                CPAException cpaEx = new CPAException(exception.getMessage()); 
                cpaEx.initCause(exception);
                throw cpaEx; 
            }
        }
    }
    
	/**
	 * Checks the adapter-type (adapter type and namespace) of the Channel/Binding which should be returned from the lookup
	 * with the adapter type which is set on the lookup object.
	 * 
	 * We throw an CPALookupException, if the schema key of the current channel/binding which should be returned 
	 * does not equal the schema key of the adapter type which is set on the lookup object.
	 *  
	 * 
	 * @param attrExtObj
	 * @throws CPALookupException
	 */
	protected void checkAdapterType(AttributeExtendedCPAObject attrExtObj) throws CPALookupException {
		final String SIGNATURE = "checkAdapterTpye(AttributeExtendedCPAObject)";

		TRACE.entering(SIGNATURE, new Object[] { attrExtObj });

		if (attrExtObj == null) {
			String error = "Couldn't perform adapter type check for AttributeExtendedCPAObject because object is not available.";
			CPALookupException cpaException = new CPALookupException(error);		
			TRACE.throwing(SIGNATURE, cpaException);
			throw cpaException;
		}

		// Here we compare the adapter type schema key which is set on the cpaLookup-object with 
		// the adapter type schema key of the current  channel/binding which should be returned 
		String adapterTypeCacheKeySearch = SQLUtil.getAdapterTypeSchemaKey(adapterType != null ? adapterType : attrExtObj.getAdapterType(), adapterNamespace != null ? adapterNamespace : attrExtObj.getAdapterNamespace());
		String adapterTypeCacheKeyCurrent = SQLUtil.getAdapterTypeSchemaKey(attrExtObj.getAdapterType(), attrExtObj.getAdapterNamespace());

		// A mismatch names the object and both schema keys in the CPALookupException message.
		if (!adapterTypeCacheKeySearch.equals(adapterTypeCacheKeyCurrent)) {
			String objType = attrExtObj.getObjectName();
			String error = objType + " object configured for adaptertype " + adapterTypeCacheKeyCurrent + ", instead of "
					+ adapterTypeCacheKeySearch + ".";
			CPALookupException cpaException = new CPALookupException(error);		
			TRACE.throwing(SIGNATURE, cpaException);
			throw cpaException;
		}

		TRACE.exiting(SIGNATURE);

	}
    
    
    
    protected String getInboundCacheSearchKey(){
        final String SIGNATURE = "getInboundCacheSearchKey()";
        TRACE.entering(SIGNATURE);
    
        // With fromParty "A", fromService "S1", toParty "", toService "S2", actionNS "urn:x" and
        // action "Op", the key is the BINDING type text followed by
        // ":FP=A;FS=S1;TP=;TS=S2;ANS=urn:x;AN=Op;D=I;".
        String cacheSearchKey = CPAObjectType.BINDING.toString() + ":FP=" + fromParty +
            ";FS=" + fromService + ";TP=" + toParty + ";TS=" + toService + ";ANS=" + actionNS +
            ";AN=" + action + ";D=I;";
            
        TRACE.exiting(SIGNATURE, cacheSearchKey);
        return cacheSearchKey;
    }
    
    protected String getOutboundCacheSearchKey(){
        final String SIGNATURE = "getOutboundCacheSearchKey()";
        TRACE.entering(SIGNATURE);
    
        String cacheSearchKey = CPAObjectType.BINDING.toString() + ":FP=" + fromParty +
            ";FS=" + fromService + ";TP=" + toParty + ";TS=" + toService + ";ANS=" + actionNS +
            ";AN=" + action + ";D=O;";
            
        TRACE.exiting(SIGNATURE, cacheSearchKey);
        return cacheSearchKey;
    }

    public Channel getChannelObject(Binding binding) throws CPAException, CPAObjectNotFoundException{
        
        Channel channel = null;

        if(binding != null){
            // The channel region and the key prefix are both the CHANNEL type text, and the key
            // suffix is the binding's channel id.
            String channelKey = CPAObjectType.CHANNEL.toString() + ":" + binding.getChannelId();
            channel = (Channel)cacheManager.getCacheItemDataFromRegion(CPAObjectType.CHANNEL.toString(), channelKey);
            // A cache miss raises CPAObjectNotFoundException, while a null binding raises
            // CPALookupException instead. Callers that distinguish the two types see different
            // failures.
            if (channel == null) {
                String error = "Couldn't retrieve Channel for the given binding. ChannelId: "
                                    + binding.getChannelId();
                throw new CPAObjectNotFoundException(error);
            }
        }else {
            String error = "Couldn't retrieve Channel because binding is null.";
            throw new CPALookupException(error);
        }
        
        return channel;
    }
    
    public Binding getInboundBinding() throws CPAException, CPAObjectNotFoundException{
        final String SIGNATURE = "getInboundBinding()";
        TRACE.entering(SIGNATURE);
        // Passing false makes a missing inbound binding throw CPAObjectNotFoundException instead
        // of returning null.
        Binding inBinding = getInboundBinding(false);
        TRACE.exiting(SIGNATURE, inBinding);
        return inBinding;
    }
    
    public Binding getInboundBinding(boolean ignore) throws CPAException, CPAObjectNotFoundException{  
        final String SIGNATURE = "getInboundBinding(boolean)";
        TRACE.entering(SIGNATURE, new Object[] { new Boolean(ignore) });

        Binding inBinding = null;

        // The candidate list can hold the same binding more than once, because the four
        // partial-key queries may overlap. FindMostSpecific decides among all of them.
        List<BindingImpl> bindings = this.getBindingsByDirection(Direction.INBOUND);

        BindingModel target = new BindingModel();
        FindMostSpecific<BindingImpl> fms = new FindMostSpecific<BindingImpl>(target, bindings);
        // Any exception from find is traced and swallowed, leaving inBinding null. The ignore flag
        // then decides between returning null and throwing not-found.
        try {
            inBinding = (Binding) fms.find();
        } catch (Exception ex) {
            TRACE.catching(SIGNATURE, ex);
        }

        if (inBinding == null && !ignore){
            String error = "Couldn't retrieve inbound binding for the given P/S/A values: "
                    + "FP=" + fromParty + ";TP=" + toParty + ";FS=" + fromService
                    + ";TS=" + toService + ";AN=" + action + ";ANS=" + actionNS + ";";
            CPAObjectNotFoundException cpaException = new CPAObjectNotFoundException(error);
            TRACE.throwing(SIGNATURE, cpaException);
            throw cpaException;
        }

        TRACE.exiting(SIGNATURE, inBinding);
        return inBinding;
    }

    
    public Binding getOutboundBinding() throws CPAException, CPAObjectNotFoundException{
    	final String SIGNATURE = "getOutboundBinding()";
        TRACE.entering(SIGNATURE);

        Binding outBinding = getOutboundBinding(false);
       
        TRACE.exiting(SIGNATURE, outBinding);
        return outBinding;
    }
    
    /**
     * Collects the outbound bindings which are linked to the given all-in-one id.
     *
     * @param allInOneId
     * @return list of binding objects
     */
    private List<BindingImpl> getOutboundBindingsByAllIn1Id(String allInOneId)
            throws CPAObjectNotFoundException, CPAException {

        List<BindingImpl> bindings = null;
        Collection<Binding> allInOneBindings;
        // The all-in-one id serves as the single partial key. Every returned binding must be a
        // BindingImpl, or the cast below fails.
        allInOneBindings = LookupManager.getInstance().getCPAObjectsByPartialKey(CPAObjectType.BINDING, allInOneId);

        bindings = new ArrayList<BindingImpl>();
        for (Object o : allInOneBindings) {
            Binding binding = (Binding) o;
            if (Direction.OUTBOUND.equals(binding.getDirection())) {
                bindings.add((BindingImpl) binding);
            }
        }
        return bindings;
    }

    /**
     *  Filters the given outbound BindingImpl objects to retrieve only bindings without
     *  an all-in-one object id. This is used to perform 'classical' outbound lookups.
     *
     * @param all_bindings - the outbound bindings to filter
     * @return bindings which have no all-in-one object id
     *
     * @throws CPAException
     */
    private List<BindingImpl> filterOutboundBindings(List<BindingImpl> all_bindings)
            throws CPAException {

        List<BindingImpl> bindingsNO_Allin1ID = new LinkedList<BindingImpl>();

        for (BindingImpl b : all_bindings) {

            // Only bindings with a null all-in-one id count as classical outbound bindings.
            if (b.getAllInOneObjectId() == null) {
                bindingsNO_Allin1ID.add(b);
            }
        }
        return bindingsNO_Allin1ID;
    }

    protected Binding getOutboundBinding(boolean ignore, ScenarioProvider sProvider) throws CPAException, CPAObjectNotFoundException {
        final String SIGNATURE = "getOutboundBinding(boolean ignore, ScenarioProvider)";
        TRACE.entering(SIGNATURE, new Object[] { new Boolean(ignore), sProvider});

        List<BindingImpl> bindings = null;
        Binding outBinding = null;

        // A null provider is rejected with CPAException even when ignore is true.
        if (sProvider == null) {
            CPAException cpaException = new CPAException("Unable to perform outbound binding lookup with ScenarioProvider <null>");
            TRACE.throwing(SIGNATURE, cpaException);
            throw cpaException;
        }
        String scenarioId = null;

        // The scenario id is read only when the provider reports an all-in-one scenario. Otherwise
        // scenarioId stays null and the classical path is taken.
        if (sProvider.isAllInOneScenario()) {
            scenarioId = sProvider.getScenarioId();           
        }

        if (scenarioId != null) {
            // get the outbound bindings linked to the all-in-one scenario
            bindings = getOutboundBindingsByAllIn1Id(scenarioId);
            
            // for a wildcard receiver ICO fall back to the classical bindings
            if (IcoWildcardUtil.isRicoPointingToRecvAgreement(bindings)) {
                // On this branch the all-in-one candidates are dropped entirely, and only the
                // classical outbound bindings are ranked.
                TRACE.infoT(SIGNATURE, "This outbound binding is part of an wildcard receiver ICO. ");
                bindings = getClassicalOutboundBindings();
            }

            // Logs the candidate count from whichever list was kept, which after the wildcard
            // fallback is the classical list.
            TRACE.infoT(SIGNATURE, "OUTBOUND AllInOneBindingsFound " + bindings.size());
            
        } else {
            bindings = getClassicalOutboundBindings();
        }
            
        BindingModel target = new BindingModel();
        FindMostSpecific<BindingImpl> fms = new FindMostSpecific<BindingImpl>(target, bindings);

        try {
            // As with inbound lookups, any failure inside find is traced and treated as no match.
            outBinding = (Binding) fms.find();            
        } catch (Exception ex) {
            TRACE.catching(SIGNATURE, ex);
        }

        if (outBinding == null && !ignore) {
            // The message records whether the all-in-one or the classical candidate set was
            // searched.
            String context = (scenarioId != null ? "AllInOne" : "Classic");
            String error = "Couldn't retrieve outbound binding for the given P/S/A values: "
                    + "FP=" + fromParty + ";TP=" + toParty + ";FS=" + fromService
                    + ";TS=" + toService + ";AN=" + action + ";ANS=" + actionNS + "; in the current context [" + context +"]. ";
            CPAObjectNotFoundException cpaException = new CPAObjectNotFoundException(error);
            TRACE.throwing(SIGNATURE, cpaException);
            throw cpaException;
        }

        TRACE.exiting(SIGNATURE, outBinding);
        return outBinding;
    }

	/**
	 * Queries by direction first and then drops every binding that carries an all-in-one id.
	 */
	private List<BindingImpl> getClassicalOutboundBindings() throws CPAException {
		List<BindingImpl> bindings;
		bindings = getBindingsByDirection(Direction.OUTBOUND);
		bindings = filterOutboundBindings(bindings);
		return bindings;
	}

    public Binding getOutboundBinding(boolean ignore) throws CPAException, CPAObjectNotFoundException{
    	final String SIGNATURE = "getOutboundBinding(boolean)";
        TRACE.entering(SIGNATURE, new Object[] { new Boolean(ignore) });
        
        // Both methods query LookupContextManager each time they are called, so they reflect the
        // context current during this lookup. isAllInOneScenario is false when no context exists.
        ScenarioProvider provider = new ScenarioProvider() {
            public String getScenarioId() {
                LookupContext lookupContext = LookupContextManager.getLookupContext();
                String allInOneObjectId = null;
                
                if(lookupContext != null && lookupContext.isAllInOneScenario()) {
                    allInOneObjectId = lookupContext.getAllInOneObjectId();                
                } 
                
                return allInOneObjectId;
            }

            public boolean isAllInOneScenario() {
                return LookupContextManager.getLookupContext() != null ? LookupContextManager.getLookupContext().isAllInOneScenario(): false; 
            }
        };

        Binding outBinding = null;

        outBinding = getOutboundBinding(ignore, provider);
        
        TRACE.exiting(SIGNATURE, outBinding);
        return outBinding;
    }
    
    private List<BindingImpl> getBindingsByDirection(Direction dir) throws CPAException {
        
        ArrayList<Binding> bindings = new ArrayList<Binding>();
        // Inbound queries key on the from-side party and service, and outbound queries key on the
        // to-side. Action is not part of any query and is matched only through FindMostSpecific.
        // For inbound with fromParty "P" and fromService "S", the four queries use (FP:P, FS:S),
        // (FP:*, FS:S), (FP:P, FS:*) and (FP:*, FS:*), each with "D:" plus the direction.
        boolean inbound = Direction.INBOUND.equals(dir);
            
        // search for matches where party and service are used
        bindings.addAll(LookupManager.getInstance().getCPAObjectsByPartialKey(CPAObjectType.BINDING,
                inbound ? "FP:" + fromParty : "TP:" + toParty,
                inbound ? "FS:" + fromService : "TS:" + toService, 
                "D:" + dir));

        // search for matches where everything except fromParty or toParty is used
        bindings.addAll(LookupManager.getInstance().getCPAObjectsByPartialKey(CPAObjectType.BINDING,
                (inbound ? "FP:" : "TP:") + "*",
                inbound ? "FS:" + fromService : "TS:" + toService,
                "D:" + dir));
        
        // search for matches where everything except fromService or toService is used
        bindings.addAll(LookupManager.getInstance().getCPAObjectsByPartialKey(CPAObjectType.BINDING,
                inbound ? "FP:" + fromParty : "TP:" + toParty,
                (inbound ? "FS:" : "TS:") + "*", 
                "D:" + dir));
        
        // search for matches where only the direction is used
        bindings.addAll(LookupManager.getInstance().getCPAObjectsByPartialKey(CPAObjectType.BINDING,
                (inbound ? "FP:" : "TP:") + "*",
                (inbound ? "FS:" : "TS:") + "*", 
                "D:" + dir));
        
        // Copying into a BindingImpl array fails with ArrayStoreException if any result is another
        // Binding type. Arrays.asList returns a fixed-size list, so callers build new lists
        // instead of adding to it.
        BindingImpl[] tmp_arr = bindings.toArray(new BindingImpl[bindings.size()]);
        return Arrays.asList(tmp_arr);
    }

    /**
     * Live view of the enclosing lookup's fields that serves as the target FindMostSpecific
     * matches against. Values are read when asked for, not copied at construction.
     */
    class BindingModel implements AttributeLine {
        public String getFromParty() {
            return fromParty;
        }

        public String getFromService() {
            return fromService;
        }

        public String getActionName() {
            return action;
        }

        public String getActionNamespace() {
            return actionNS;
        }

        public String getToParty() {
            return toParty;
        }

        public String getToService() {
            return toService;
        }
    }
}
