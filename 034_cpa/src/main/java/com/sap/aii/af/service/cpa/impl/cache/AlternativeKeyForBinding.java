package com.sap.aii.af.service.cpa.impl.cache;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.Binding;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.impl.exception.CPACacheException;
import com.sap.aii.af.service.cpa.impl.lookup.LookupContext;
import com.sap.aii.af.service.cpa.impl.lookup.LookupContextManager;

/**
 *
 * @version $Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/cache/AlternativeKeyForBinding.java#1 $
 * 
 */
public class AlternativeKeyForBinding extends AlternateCacheObject {

  //constants
  private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/cache/AlternativeKeyForBinding.java#1 $";
  private static final Trace TRACE = new Trace(VERSION_ID);

  /**
   * Copies only objid and type, so the new key starts with a single id from the source.
   */
  public AlternativeKeyForBinding(AlternateCacheObject alObject) {
    super();
    this.setObjid(alObject.getObjid());
    this.setType(alObject.getType());
  }

  /**
   * Gets the binding for this key.
   *
   * This lookup depends on the scenario.
   * <p>
   * <upl><li> if this object contains more than one key, the lookup context decides:
   * its outbound or inbound binding is taken if it belongs to this key, otherwise in an
   * AIO (All In One) scenario the binding matching the ICO is taken.
   * <li> if no binding was found this way, the binding of the current object id is taken. </upl>
   * @return The binding for this key, or <code>null</code> if none matches.
   * <p>
   * @throws CPACacheException in case the lookup fails.
   *
   */
  Binding get() throws CPACacheException {
    final String SIG = "get()";
    Binding binding = null;

    if (this.isArray()) {

      LookupContext ctx = LookupContextManager.getLookupContext();
      if (ctx != null) {
        String outBindingId = ctx.getOuboundBindingObjectId();
        String inBindingId = ctx.getSenderAgreementObjectId();
        
        // The inbound check runs after this and overrides an outbound match when both ids belong
        // to this key.
        if (outBindingId != null && objectIds.contains(outBindingId)) {
          TRACE.debugT(SIG, "LookupContext contains an outbound binding: "+outBindingId+", which will be returned.");
          binding = matchBinding(outBindingId,true); 
        }
      
        if (inBindingId != null && objectIds.contains(inBindingId)) {
          TRACE.debugT(SIG, "LookupContext contains an inbound binding: "+inBindingId+", which will be returned.");
          binding = matchBinding(inBindingId,true); 
        }
      
        // The ICO lookup uses substring matching on each binding's string form and returns the
        // first hit in set order.
        if (binding == null && ctx.isAllInOneScenario()) {
          String ico = ctx.getAllInOneObjectId();
          TRACE.debugT(SIG, "LookupContext contains an ICO: "+ico+". The binding for this ICO will be returned.");
          binding = matchBinding(ico,false);
        }
      } else {
        TRACE.infoT(SIG, "Finding the object based on LookupContext failed. Return the last binding created for this key.");
      }
    }

    // Fallback for a single id, no context, or no context match: the current objid.
    if (binding == null) {
      binding = matchBinding(this.getObjid(),true);  
    }
    
    return binding; 
   
  }
  //----------
  // helper method
  //-----------
  private Binding matchBinding(String match, boolean exact) throws CPACacheException{
    // Iterating a synchronized set requires holding its lock; getCPAObjectById is called while the
    // lock is held.
    synchronized (objectIds) {
      for (String candidate : objectIds) {
        if (exact) { 
          if (candidate.equals(match)) {
            return (Binding) CMLCacheManager.getInstance().getCPAObjectById(CPAObjectType.BINDING, candidate);          
          }
        } else {
          Binding object = (Binding) CMLCacheManager.getInstance().getCPAObjectById(CPAObjectType.BINDING, candidate);
          // A null binding from the cache makes this throw NullPointerException.
          if (object.getStringRepresentation().contains(match)) {
            return  object;            
          }
        }
      }
    }      
    return null; 
  }
}
