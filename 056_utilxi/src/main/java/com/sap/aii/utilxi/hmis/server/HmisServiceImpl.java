/*
 * Keeps a register of method implementations keyed by a lowercased service id, a lowercased method
 * id and a client level, and dispatches calls to them. invokeMethod normalises the ids, resolves
 * an implementation through lookupMethod and runs it between two environment timers. lookupMethod
 * checks the cache first, then the register by exact level and by ever more wildcarded levels, and
 * then, if the property allows it, the level of the last change release reported by the release
 * manager. Any hit is cached. The register is created lazily from the environment, so the
 * environment must be set before the first registration or lookup, and every registration clears
 * the cache.
 */
package com.sap.aii.utilxi.hmis.server;

import com.sap.aii.utilxi.applcomp.ApplCompLevel;
import com.sap.aii.utilxi.applcomp.changeentity.HMIServiceChangeEntity;
import com.sap.aii.utilxi.applcomp.irmf.IRMException;
import com.sap.aii.utilxi.applcomp.irmf.IRMLevel;
import com.sap.aii.utilxi.applcomp.irmf.IReleaseManager;
import com.sap.aii.utilxi.applcomp.irmf.UnknownChangeException;
import com.sap.aii.utilxi.applcomp.irmf.UnknownReleaseException;
import com.sap.aii.utilxi.applcomp.irmf.impl.ReleaseManager;
import com.sap.aii.utilxi.hmi.api.HmiCoreException;
import com.sap.aii.utilxi.hmi.api.HmiMethodFault;
import com.sap.aii.utilxi.hmi.api.HmiMethodInput;
import com.sap.aii.utilxi.hmi.api.HmiMethodOutput;
import com.sap.aii.utilxi.hmi.api.UriElement;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.prop.api.AIIProperties;

import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Implementation of the HMI service.
 * <p>
 * Method implementations are registered per service id, method id and
 * client level. A service may thereby provide a particular implementation
 * of a particular method for a particular client release, support package
 * or patch level; lookups fall back to less specific levels and, if enabled,
 * to the last change release known to the release manager.
 */
public class HmisServiceImpl implements HmisService, HmisEnvironment.Accessor {

    private static final long serialVersionUID = 42L;
	private static final String sClassName = HmisServiceImpl.class.getName();
    private static final Logger sLogger = Logger.getLogger(sClassName);
    /**
     * Holds resolved lookups, including results reached only through wildcard or release-manager
     * fallback. Registration clears it, so a newly registered, more specific implementation is not
     * hidden by an older cached fallback.
     */
    private final HmisServiceCache  _hmiServCache;
    /**
     * Holds the environment that this service reads through getEnvironment(); the constructor
     * makes this instance its target.
     */
    private final HmisEnvironment.AccessorAdapter iHeaa = new HmisEnvironment.AccessorAdapter(sLogger);
    
    /**
     * Stays null until first accessed through getMethodRegister(), which has it built by the
     * environment.
     */
    private Map<HmisAbsoluteMethodId, HmisMethod> iMethodRegister;
    
    public HmisEnvironment getEnvironment() {
        return iHeaa.getEnvironment();
    }
    
    public void setEnvironment(HmisEnvironment aEnvironment) {
        iHeaa.setEnvironment(aEnvironment);
    }
    
    /**
     * Synchronized and re-checking for null, so that callers racing past the unsynchronized check
     * in getMethodRegister() still create only one register. Throws IllegalStateException if the
     * environment returns no register.
     */
    private final synchronized void createMethodRegister() {
        if (iMethodRegister != null) {
            return;
        }
        iMethodRegister = getEnvironment().createMethodRegister("Http Method Invocation Service");
        if (iMethodRegister == null) {
            throw new IllegalStateException("iMethodRegister == null (environment did not create non-null register)");
        }
    }
    
    private final Map<HmisAbsoluteMethodId, HmisMethod> getMethodRegister() {
        if (iMethodRegister == null) {
            createMethodRegister();
        }
        return iMethodRegister;
    }
    
    /**
     * Private, so instances come only from createInstance, which sets the environment at once.
     */
    private HmisServiceImpl() {
        iHeaa.setTarget(this);
        _hmiServCache = new HmisServiceCache();
    }
    
    public static HmisServiceImpl createInstance(HmisEnvironment aEnvironment) {
        HmisServiceImpl lServiceImpl = new HmisServiceImpl();
        lServiceImpl.setEnvironment(aEnvironment);
        return lServiceImpl;
    }
    
    /**
     * Registers a particular implementation of a method for a particular client level.
     * A null method is ignored.
     */
    public void registerMethodImpl(
            UriElement aServiceId, 
            UriElement aMethodId, 
            ApplCompLevel aClientLevel,
            HmisMethod aMethod) {
        if (aMethod != null) {
            // Lowercasing with Locale.ENGLISH avoids locale-specific case rules, and invokeMethod
            // does the same, so "MyService" and "myservice" reach the same entry.
            UriElement lServiceId = UriElement.getInstanceFromUriString(aServiceId.toString().toLowerCase(Locale.ENGLISH));
            UriElement lMethodId = UriElement.getInstanceFromUriString(aMethodId.toString().toLowerCase(Locale.ENGLISH));
            HmisAbsoluteMethodId lAbsoluteMethodId = new HmisAbsoluteMethodId(lServiceId,lMethodId,aClientLevel);
            // The register is a Map, so registering a second implementation under the same id and
            // level replaces the first.
            getMethodRegister().put(lAbsoluteMethodId, aMethod);
            // Without this reset, a cached fallback such as a "*" level match would keep winning
            // over the implementation just registered.
            _hmiServCache.resetCache();
        }
    }
    
    /**
     * Registers a particular implementation of a method for an arbitrary client.
     */
    public void registerMethodImpl(
            UriElement aServiceId, 
            UriElement aMethodId, 
            HmisMethod aMethod) {
        // AnyLevel is passed as the client level, so lookups only find this entry when it matches
        // an exact or wildcarded level key.
        registerMethodImpl(
                aServiceId, aMethodId, ApplCompLevel.Constants.AnyLevel, aMethod);
    }
    
    /**
     * Looks up the implementation registered for the given client level and invokes it.
     */
    public HmiMethodOutput invokeMethod(
            UriElement aServiceId,
            UriElement aMethodId,
            ApplCompLevel aClientLevel,
            HmisMethodExecutionContext aExecutionContext,
            HmiMethodInput aInput) throws HmiCoreException, HmiMethodFault {
        UriElement lServiceId = UriElement.getInstanceFromUriString(aServiceId.toString().toLowerCase(Locale.ENGLISH));
        UriElement lMethodId = UriElement.getInstanceFromUriString(aMethodId.toString().toLowerCase(Locale.ENGLISH));
        // Resolved before any timer starts, so a missing method throws HmiCoreException without
        // timing anything.
        HmisMethod lMethod = lookupMethod(lServiceId,lMethodId,aClientLevel);
        // Two timers are started: one labelled per service and one labelled per service, method
        // and level. Both labels use the ids as passed in, not lowercased.
        Object lPerServiceTimer = 
            getEnvironment().timerStart(
                    false,
                    false,
                    sClassName+".invoke("+aServiceId+")");
        Object lPerMethodAndLevelTimer = 
            getEnvironment().timerStart(
                    false,
                    true,
                    sClassName+".invoke("+aServiceId+", "+aMethodId+", "+aClientLevel+")");
        try {
            // The implementation receives the method id in its original case, not the lowercased
            // key used for lookup.
            HmiMethodOutput lOutput = lMethod.process(aMethodId,aInput,aExecutionContext);
            return lOutput;
        } finally {
            // Stopped in a finally block, in the reverse order of starting, so the timers close
            // even when process throws.
            getEnvironment().timerStop(lPerMethodAndLevelTimer);
            getEnvironment().timerStop(lPerServiceTimer);
        }
    }
    
    /**
     * Iterates the live key set of the register, so concurrent registration may affect it.
     */
    Iterator getIdsOfRegisteredMethods() {
        return getMethodRegister().keySet().iterator();
    }
    
    private HmisMethod lookupMethod(
            UriElement aServiceId, 
            UriElement aMethodId, 
            ApplCompLevel aClientLevel) throws HmiCoreException, HmiMethodFault {
    	// always check HMI service cache first
    	HmisAbsoluteMethodId lAbsoluteMethodId = new HmisAbsoluteMethodId(aServiceId,aMethodId,aClientLevel);
    	// Cache entries are keyed by the requested level, so a level first resolved by fallback is
    	// found here directly on later calls.
    	HmisMethod lMethod = _hmiServCache.getRegisteredMethod(lAbsoluteMethodId);
    	if (lMethod != null) {
    		sLogger.debug("HMI method lookup ... SUCCESS.");
    		sLogger.debug("For the given method id: " + lAbsoluteMethodId + "the registered HmiMethod is : " + lMethod);
    		return lMethod;
    	}
    	lMethod = getHMIMethod(aServiceId, aMethodId, aClientLevel, lAbsoluteMethodId);
    	// The property is read on each lookup that misses the cache, and it defaults to true when
    	// not set.
    	boolean isIRMFEnabled = AIIProperties.getInstance()
                .getBooleanProperty("com.sap.aii.hmi.irmf.isEnabled", true);
    	sLogger.debug("IRMF is enabled: [" + isIRMFEnabled + "]");
        if(lMethod == null && isIRMFEnabled) {
        	// Returns null when the release or sub-release is not numeric; the release-manager
        	// fallback is then skipped and the lookup fails below.
        	IRMLevel irmLevel = validate(aClientLevel);
        	if(irmLevel != null) {
        		IReleaseManager iRManager = null;
        		HMIServiceChangeEntity serviceChangeEntity = null;
        		try {
        			iRManager = ReleaseManager.getInstance();
        			serviceChangeEntity = new HMIServiceChangeEntity(aServiceId.toString(),
        					aMethodId.toString());
        			IRMLevel lastChangeRelease = iRManager.getLastChangeRelease(irmLevel, serviceChangeEntity);
                	if (lastChangeRelease != null) {
                		// Retries at the level of the last change release: first in the cache,
                		// then by exact and wildcarded register lookup.
                		HmisAbsoluteMethodId lhmiAbsMethod = new HmisAbsoluteMethodId(aServiceId,aMethodId,lastChangeRelease.getApplCompLevel());
                		lMethod = _hmiServCache.getRegisteredMethod(lhmiAbsMethod);
                		if(lMethod == null) {
                			lMethod = getHMIMethod(aServiceId, aMethodId, 
                		            lastChangeRelease.getApplCompLevel(), lhmiAbsMethod);
                			if (lMethod != null) { 
                				sLogger.debug("Adding in HMI service cache. Level: [" + lhmiAbsMethod +
                						"] Method: [" + lMethod.getClass().getName() +
                						"] instance id: [" + lMethod +
                						"] classloader: [" + lMethod.getClass().getClassLoader() +
                						"] Thread name: [" + Thread.currentThread().getName() + "]");  
                				// Caches the result under the change-release key as well; it is
                				// cached again under the requested key below.
                				_hmiServCache.reqisterServiceCache(lhmiAbsMethod,lMethod);
                			}
                		}
                	}
        		} catch (IRMException e) {
        			// Each release-manager exception is logged with its own message id and
        			// rethrown wrapped in HmiMethodFault.
        			sLogger.log(Level.ERROR,null,
                            "IBF.lib_srv.002104","Exception while querying IRMF",
                            e, new Object[] {});
        			throw new HmiMethodFault(e);
        		} catch (UnknownChangeException e) {
        			sLogger.log(Level.ERROR,null,
                            "IBF.lib_srv.002105","Change {0} not registered with IRMF",
                            e, new Object[] {serviceChangeEntity});
        			throw new HmiMethodFault(e);
        		} catch (UnknownReleaseException e) {
        			sLogger.log(Level.ERROR,null,
                            "IBF.lib_srv.002106","Release {0} not registered with IRMF",
                            e, new Object[] {irmLevel});
        			throw new HmiMethodFault(e);
				}
        	}
        }
        if (lMethod != null) {
            sLogger.debug("HMI method lookup succeded via service registry");
            // Caches the result under the originally requested key, whichever route found it.
            _hmiServCache.reqisterServiceCache(lAbsoluteMethodId,lMethod);
    		sLogger.debug("Adding in HMI service cache. Level: [" + lAbsoluteMethodId +
    				"] Method: [" + lMethod.getClass().getName() +
    				"] instance id: [" + lMethod +
    				"] classloader: [" + lMethod.getClass().getClassLoader() +
    				"] Thread name: [" + Thread.currentThread().getName() + "]");  
            return lMethod;
        } 
        sLogger.debug("HMI method lookup ... FAILED!");
        sLogger.debug("HMI method lookup ... registered are:");
        // Before failing, logs every registered key at debug level so the mismatch can be seen.
        for (Iterator<HmisAbsoluteMethodId> i = getMethodRegister().keySet().iterator(); i.hasNext(); ) {
            HmisAbsoluteMethodId lHmiAbsoluteMethodId = i.next();
            sLogger.debug("    " + lHmiAbsoluteMethodId);
        }
        sLogger.debug("HMI method lookup ... sorry, method does not exist, therefore throwing exception!");
        throw HmiCoreException.newMethodDoesNotExist(aServiceId,aMethodId,aClientLevel);
    }
    
    private HmisMethod getHMIMethod(UriElement aServiceId, UriElement aMethodId,
            ApplCompLevel aClientLevel, HmisAbsoluteMethodId lAbsoluteMethodId) {
        HmisMethod lMethod;
        sLogger.debug("HMI method lookup using " + lAbsoluteMethodId + " ...");
        lMethod = getMethodRegister().get(lAbsoluteMethodId);
        if (lMethod != null) {
            sLogger.debug("HMI method lookup ... SUCCESS.");
            return lMethod;
        }
        /*
         * if there is no exact match with the specified method id
         * then try progressively less specific client levels, ending with
         * the generic method which serves all levels:
         */
        ApplCompLevel[] lLookupLevels = new ApplCompLevel[4];
        lLookupLevels[0] = new ApplCompLevel(
                aClientLevel.getRelease(),
                aClientLevel.getSubRelease(),
                aClientLevel.getSupportPackage(),
                "*",null);
        lLookupLevels[1] = new ApplCompLevel(
                aClientLevel.getRelease(),
                aClientLevel.getSubRelease(),
                "*",
                "*",null);
        lLookupLevels[2] = new ApplCompLevel(
                aClientLevel.getRelease(),
                "*",
                "*",
                "*",null);
        // The last level is built with the two-argument constructor, with both release and
        // sub-release set to "*".
        lLookupLevels[3] = new ApplCompLevel(
                "*",
                "*");
        HmisAbsoluteMethodId lhmiAbsoluteMethodId = null;
        for (int i=0; i<lLookupLevels.length; i++) {
            ApplCompLevel lLookupLevel = lLookupLevels[i];
            lhmiAbsoluteMethodId = new HmisAbsoluteMethodId(
                    aServiceId,
                    aMethodId,
                    lLookupLevel);
            sLogger.debug("HMI method lookup using "+lhmiAbsoluteMethodId+" ...");
            HmisMethod lhmiMethod = getMethodRegister().get(lhmiAbsoluteMethodId);
            if (lhmiMethod != null) {
                sLogger.debug("HMI method lookup ... SUCCESS.");
                return lhmiMethod;
            }
            // Logs "trying less specific" only between attempts, not after the last one.
            if ((i+1)<lLookupLevels.length) {
                sLogger.debug("HMI method lookup ... failed. Trying less specific ...");
            }
        }
		return null;
    }

	/**
	 * Converts a client level into an IRMLevel. The release is parsed as a float and the
	 * sub-release as an int; if either fails, null is returned. A support package or patch level
	 * that cannot be parsed becomes 0. For example, release "7.1", sub-release "0", support
	 * package "SP5" and patch "2" give IRMLevel(7.1, 0, 0, 2).
	 */
	private IRMLevel validate (ApplCompLevel clientLevel) {
    	Float fRelease = null;
    	Integer subRelease = null;
    	Integer sp = null;
    	Integer patch = null;
    	
        try {
            fRelease = Float.parseFloat(clientLevel.getRelease());
            subRelease = Integer.parseInt(clientLevel.getSubRelease());
        } catch (NumberFormatException e) {
        	sLogger.debug("Insufficient release info to query IRMF: " + clientLevel,e);
            return null;
        }

       try {
            sp = Integer.parseInt(clientLevel.getSupportPackage());
        } catch (NumberFormatException e) {
            sLogger.info("Assigning sp " + clientLevel + " to zero query IRMF");
            sp = 0;
        }
	        
        try {
            patch = Integer.parseInt(clientLevel.getPatchLevel());
        } catch (NumberFormatException e) {
            sLogger.info("Assigning patch level " + clientLevel + " to zero to query IRMF");
            patch = 0;
        }
        
        return new IRMLevel(fRelease, subRelease, sp, patch);
    }

    /**
     * Read-only view of the live key set, so it shows later registrations but cannot be used to
     * change the register.
     */
    public Set<HmisAbsoluteMethodId> getRegisteredMethods() {
        return Collections.unmodifiableSet(getMethodRegister().keySet());
    }

}
