package com.sap.aii.adapter.rest.ejb.common;

import com.sap.aii.af.lib.mp.module.Module;
import com.sap.aii.af.lib.mp.module.ModuleContext;
import com.sap.aii.af.lib.mp.module.ModuleData;
import com.sap.aii.af.lib.mp.module.ModuleException;
import com.sap.aii.af.lib.trace.MessageTrace;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Base session bean of the adapter. Module processing is delegated to the adapter instance returned by {@link #getAdapter()}.
 */
public abstract class AbstractPIAdapterBean implements SessionBean, Module {
    /**
     * Bean lifecycle callbacks only trace; the bean holds no state besides the session context.
     */
    private static final long serialVersionUID = -2862550993158306445L;

    /** Standard initialization for version tracking */
    public static final String VERSION_ID = "$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_rest_application_ejb_module/ejbm/api/com/sap/aii/adapter/rest/ejb/common/AbstractPIAdapterBean.java#1 $";

    /** Standard initialization for logging/tracing/version */
    private static final MessageTrace TRACE = new MessageTrace(VERSION_ID);

    protected SessionContext myContext; 
    
    /** 
     * Default public EJB bean constructor. 
     */
    public AbstractPIAdapterBean(){}

    /**
     * Nothing is initialised here; the adapter instance is obtained lazily through getAdapter() on
     * each process call.
     */
    public void ejbCreate() 
    throws CreateException {
        String SIG = "ejbCreate()";//NO_PMD
        TRACE.entering(SIG);
        TRACE.exiting(SIG);
    }
    
    /**
     * Callback method to remove the bean from JavaEE Engine.
     * @see Javadoc of API for javax.ejb.SessionBean
     */
    public void ejbRemove() {
        String SIG = "ejbRemove()";//NO_PMD
        TRACE.entering(SIG);
        TRACE.exiting(SIG);
    }

    public void ejbActivate() {
        String SIG = "ejbActivate()";//NO_PMD
        TRACE.entering(SIG);
        TRACE.exiting(SIG);
    }

    public void ejbPassivate() {
        String SIG = "ejbPassivate()";//NO_PMD
        TRACE.entering(SIG);
        TRACE.exiting(SIG);
    }

    public void setSessionContext(SessionContext context) {
        myContext = context;
    }
    
    /**
     * Delegates method invocation to the adapter instance.
     */
    public ModuleData process(ModuleContext moduleContext, ModuleData inputModuleData) 
    throws ModuleException {
        String SIG = "process(ModuleContext , ModuleData)";
        TRACE.entering(SIG, new Object[] {moduleContext, inputModuleData});
        // Each call delegates to whatever getAdapter() returns at that moment; a null adapter
        // results in a NullPointerException.
        ModuleData moduleData = getAdapter().process(moduleContext, inputModuleData);
        TRACE.exiting(SIG);
        return moduleData;
    }
    
    protected abstract AbstractPIAdapter getAdapter();
}
