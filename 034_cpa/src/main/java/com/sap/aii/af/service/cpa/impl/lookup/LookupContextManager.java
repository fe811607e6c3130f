package com.sap.aii.af.service.cpa.impl.lookup;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.Binding;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.cpa.impl.object.BindingImpl;

/**
 * This class is used to manage lookup contexts. 
 * A lookup context consists of an all-in-one object id, a sender agreement id, 
 * and an interface-determination object id. Lookup contexts are bound to a thread,
 * so that each thread may have its own lookup context.
 */
public class LookupContextManager {
	/**
	 * Version ID of the current source file.
	 */
	private static final String VERSION_ID = "$Id: "
			+ "//tc/xpi.af/NW750EXT_16_REL/src/"
			+ "_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/"
			+ "lookup/LookupContextManager.java#1 $";

	/**
	 * The trace to use for this class.
	 */
	private static final Trace TRACE = new Trace(VERSION_ID);
	
	/**
	 * Holds the lookup context.
	 */
	private static final ThreadLocal<LookupContext> lookupContext_ 
	= new ThreadLocal<LookupContext>();
	
	/**
	 * Private constructor to disable instantiation.
	 */
	private LookupContextManager() {
	}
	
	/**
	 * Sets the lookup context information to the current thread. 
	 * 
	 * @param senderAgreementObjectId The ID of the sender agreement under 
	 *   which the current interface determination is executed.
	 */
	public static void setLookupContext(String senderAgreementObjectId) {
	    String SIGNATURE = "setLookupContext(String)";
	    TRACE.entering(SIGNATURE, new Object[] {senderAgreementObjectId});
	    // A null ID is skipped without touching the thread's existing context, so it neither
	    // creates nor clears one.
	    if(senderAgreementObjectId != null) {
	        BindingImpl senderAgreement = null;
	        try {
	            senderAgreement = 
	                (BindingImpl)LookupManager.getInstance()
	                .getCPAObject(CPAObjectType.BINDING, 
	                        senderAgreementObjectId);
	        } catch (CPAException e) {
	                TRACE.catching(SIGNATURE, e);
	        }
	        // A failed or non-BindingImpl lookup leaves senderAgreement null, so the overload
	        // below returns without setting anything and any existing context for this thread
	        // stays in place.
	        setLookupContext(senderAgreement);
	    } else {
	        TRACE.debugT(SIGNATURE, "Not creating lookup context for <null> " +
	                        "sender agreement GUID");
	    }
	    TRACE.exiting(SIGNATURE);
	}
	
	/**
	 * Sets the lookup context information to the current thread.
	 * 
	 * @param binding The sender agreement under which the current 
	 *   interface determination is executed, may be <code>null</code>.
	 */
	public static void setLookupContext(Binding binding) {
	    String SIGNATURE = "setLookupContext(BindingImpl)";
	    TRACE.entering(SIGNATURE, new Object[] {binding});
	    // Only BindingImpl carries an all-in-one object ID, so any other Binding implementation is
	    // silently ignored. When this does apply, the new context replaces whatever this thread
	    // held before, including its interface determination ID.
	    if(binding != null && binding instanceof BindingImpl) {
	        lookupContext_.set(
	            new LookupContext(binding.getObjectId(), 
	                ((BindingImpl)binding).getAllInOneObjectId(), 
	                    binding.getDirection())
	        );
	    }
	    TRACE.exiting(SIGNATURE);
	}
	
	/**
	 * Sets the ID of the current interface determination object. 
	 * 
	 * @param ifaceDeterminationObjectId The object ID of the current 
	 *   interface determination as <code>String</code>.
	 */
	public static void setInterfaceDeterminationObjectId(
		String ifaceDeterminationObjectId) {
	    String SIGNATURE = 
		"setInterfaceDeterminationObjectId(String)";
	    TRACE.entering(SIGNATURE, new Object[] {ifaceDeterminationObjectId});
	    // The context is read before the null check so that all three branches see the same
	    // thread-local value.
	    LookupContext ctx = getLookupContext();
	    if(ifaceDeterminationObjectId != null) {
		if(ctx != null) {
		    // An interface determination ID, once set, is kept. A different non-null ID is only
		    // traced as a warning, while the same ID again is accepted and re-set.
		    if(ctx.getInterfaceDeterminationObjectId() != null 
			   && !ctx.getInterfaceDeterminationObjectId()
			   .equals(ifaceDeterminationObjectId)) {
			TRACE.warningT(SIGNATURE, "Refusing to overwrite " +
					"existing interface determination object ID ({0}) " +
					"by new object ID ({1})", new Object[] {
					    ctx.getInterfaceDeterminationObjectId(),
					    ifaceDeterminationObjectId});
		    } else {
			TRACE.debugT(SIGNATURE, "Setting lookup context's " +
					"interface determination object ID to {0}", 
				new Object[] {ifaceDeterminationObjectId});
			ctx.setInterfaceDeterminationObjectId(
			    ifaceDeterminationObjectId);
		    }
		} else {
		    // This method never creates a context, so a context has to be set up first through
		    // setLookupContext or setScenarioId.
		    TRACE.warningT(SIGNATURE, "Refusing to set an " +
		    		"interface determination object ID ({0}) " +
		    		"on a non-existing lookup context", 
		    	new Object[] {ifaceDeterminationObjectId});
		}
	    } else {
	        TRACE.debugT(SIGNATURE, "Not setting interface " +
	        		"determination on lookup context for <null> " +
	        		"interface determination GUID");
	    }
	    TRACE.exiting(SIGNATURE);
	}
	
	/**
	 * Returns the current lookup context for this thread.
	 * 
	 * @return The current lookup context.
	 */
	public static LookupContext getLookupContext() {
	    String SIGNATURE = "getLookupContext()";
	    TRACE.entering(SIGNATURE);
	    // TRACE.exiting returns its second argument, which is cast back here. The result is null
	    // when nothing was set on this thread.
	    return (LookupContext)TRACE.exiting(SIGNATURE, lookupContext_.get());
	}
	
	/**
	 * Clears the lookup context for this thread.
	 */
	public static void clearLookupContext() {
	    // Callers on pooled threads should call this when their work is done. Otherwise the next
	    // task run on the same thread sees a stale context.
	    lookupContext_.remove();
	}

    /**
     * Records the outbound binding on the current lookup context, or
     * creates a new lookup context from it if there is none.
     * 
     * @param ouboundBinding The outbound binding, may be <code>null</code>.
     */
    public static void setOuboundBinding(Binding ouboundBinding) {
	if(ouboundBinding != null) {
	    LookupContext ctx = getLookupContext();
	    if(ctx != null) {
		// With an existing context only the outbound binding ID is recorded and the other fields
		// stay unchanged.
		ctx.setOuboundBindingObjectId_(ouboundBinding.getObjectId());
	    } else {
		// Without a context the outbound binding itself becomes the basis of a new context, so its
		// object ID is stored as the context's sender agreement ID.
		setLookupContext(ouboundBinding);
	    }
	}
    }
    
    /**
     * Sets the all-in-one object ID on the current lookup context, or
     * creates a new lookup context from the given ID if there is none.
     * 
     * @param scenarioId The scenario ID, may be <code>null</code>.
     */
    public static void setScenarioId(String scenarioId) {
	if(scenarioId != null) {
	    LookupContext ctx = getLookupContext();
	    if(ctx != null) {
		// Overwrites any all-in-one object ID already on the context, unlike the interface
		// determination ID, which is protected.
		ctx.setAllInOneObjectId(scenarioId);
	    } else {
		// Without a context the scenario ID is looked up as a sender agreement binding ID, so a
		// context is only created if such a binding exists.
		setLookupContext(scenarioId);
	    }
	}
    }
}
