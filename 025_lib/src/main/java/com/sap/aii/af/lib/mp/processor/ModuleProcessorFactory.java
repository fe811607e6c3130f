package com.sap.aii.af.lib.mp.processor;

import com.sap.aii.af.lib.trace.Trace;

import javax.naming.InitialContext;

/**
 * Creates an instance of an <code>ModuleProcessor</code>.
 */
public class ModuleProcessorFactory {

    //-----------------------------------------------
    // variables
    //-----------------------------------------------    
    private static final String VERSION_ID = "$Id: //tc/xpi.libs/NW750EXT_09_REL/src/_af_library_module/libm/api/com/sap/aii/af/lib/mp/processor/ModuleProcessorFactory.java#1 $";
    private static final com.sap.aii.af.lib.trace.Trace TRACE = new com.sap.aii.af.lib.trace.Trace(VERSION_ID);
    
    //-----------------------------------------------
    // constructor
    //-----------------------------------------------    
    private ModuleProcessorFactory(){}
    

    //-----------------------------------------------
    // Public methods
    //-----------------------------------------------    
    /**
     * Creates an instance of a <code>ModuleProcessor</code>.
     * <br>
     * If <b>boolean</b> is false, the JNDI lookup is done for a 
     * remotely located <code>ModuleProcessor</code>.
     * <br>
     * If <b>boolean</b> is true, the JNDI lookup is done for a
     * local (in the same WebAS instance) located <code>ModuleProcessor</code>.
     * <br>
     * In both cases the lookup is tried only once.
     * 
     * @param    localeJNDIlookup	does a local or remote JNDI lookup
     * @return	 <code>ModuleProcessor</code>
     * @throws   ModuleProcessorException
     */
    public static ModuleProcessor getModuleProcessor(boolean localeJNDIlookup) throws ModuleProcessorException {
        // One try with no pause, so a failure throws at once.
        int tries = 1;
        int waittime = 0;
        
        return new ModuleProcessorImpl(lookUpModuleProcessor(localeJNDIlookup,tries,waittime)); 
    }

    /**
     * Creates an instance of a <code>ModuleProcessor</code>.
     * Same as <code>getModuleProcessor</code>, but with a configurable number of tries
     * and wait time between them.
     *  
     * @param    localeJNDIlookup	does a local or remote JNDI lookup
     * @param    tries		number of tries to look up module processor
     * @param    waittime	time in milliseconds to hibernate current thread between each try
     * @return   <code>ModuleProcessor</code>
     * @throws   ModuleProcessorException
     * 
     */
    public static ModuleProcessor getModuleProcessor(boolean localeJNDIlookup, int tries, int waittime) throws ModuleProcessorException {
        return new ModuleProcessorImpl(lookUpModuleProcessor(localeJNDIlookup,tries,waittime));
    }
    
    
    
    //-----------------------------------------------
    // Private methods
    //-----------------------------------------------    
    /**
     * JNDI lookup for a ModuleProcessorBean.
     * 
     * @param localeJNDIlookup
     * @return Object
     * @throws ModuleProcessorException
     */
    private static Object lookUpModuleProcessor(boolean localeJNDIlookup,int tries,int waittime) throws ModuleProcessorException {
            final String SIGNATURE = "lookUpModuleProcessor()";
            TRACE.entering(SIGNATURE);

            // Helper: Virtual reference on an even remote/local Module Processor:
            Object ref = null;
            int retryCounter = 0;
            boolean lookupOK = false;
            Object mp = null;
            InitialContext ctx = null;
            // Stops at the first successful try or after tries attempts. If tries is zero or
            // negative, no lookup is made and the method throws.
            while (retryCounter < tries && !lookupOK) {
                retryCounter++;
                TRACE.debugT(SIGNATURE, "Try to lookup XI AF MP ejb. Try: " + Integer.toString(retryCounter) + " of "+Integer.toString(tries));
                try {
                    ctx = new InitialContext();
                    if (localeJNDIlookup) {
                        // Local lookups use the localejbs/ prefix, while remote ones use the plain
                        // bean name.
                        ref = ctx.lookup("localejbs/ModuleProcessorBean");
                        // A bound object of the wrong type throws ClassCastException here, which
                        // the catch below treats as a failed try. Because ref is then non-null,
                        // its class gets traced.
                        ModuleProcessorLocalHome mpHome = (ModuleProcessorLocalHome)ref;
                        mp = mpHome.create();
                    } else {
                        ref = ctx.lookup("ModuleProcessorBean");
                        ModuleProcessorHome mpHome = (ModuleProcessorHome) ref;
                        mp = mpHome.create();
                    }
                    // This is set only after create() returns, so a failing create() counts as a
                    // failed try just like a failing lookup.
                    lookupOK = true;
                } catch (Exception e) {
                    TRACE.catching(SIGNATURE,e);
                    TRACE.errorT(SIGNATURE,"Cannot lookup the XI AF module processor");
                    if (ctx == null)
                        TRACE.errorT(SIGNATURE,"Initial context cannot be retrieved.");
                    if (ref == null)
                        TRACE.errorT(SIGNATURE,"JNDI lookup returned null reference.");
                    if (ref != null)
                        TRACE.errorT(SIGNATURE,"JNDI lookup returned object of class " + ref.getClass().toString() + " and string representation: " + ref.toString());
                    // This wait also runs after the last failed try, so a call that fails
                    // throughout waits about tries times waittime in total. An exception from
                    // sleep, for example for a negative waittime, is only traced and the loop goes
                    // on.
                    try {
                        // wait and try again
                        Thread.sleep(waittime);
                    } catch (Exception ex) {
                        TRACE.catching(SIGNATURE,ex);
                    }
                }
            }
            if (!lookupOK) {
                // The cause of the last failure is only traced, not attached to this exception.
                ModuleProcessorException re = new ModuleProcessorException("Cannot lookup the XI AF module processor.");
                TRACE.throwing(SIGNATURE,re);
                throw re;
            }
            TRACE.debugT(SIGNATURE,"Lookup of XI AF module processor was succesfully.");
            TRACE.exiting(SIGNATURE,mp);
            return mp;
    }
}
