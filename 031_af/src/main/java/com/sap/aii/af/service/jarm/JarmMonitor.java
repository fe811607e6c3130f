/*
 * Wraps a JARM request monitor for the adapter framework. A caller first calls one of the
 * initialize methods to fix the prefix, user, request and component names. startRequestMonitor
 * then obtains the monitor from TaskMonitor and opens the top-level component, startComponent and
 * stopComponent pairs may record prefixed sub-components, and stopRequestMonitor closes the
 * component and then the request. The master switch jarm.enabled is read from ConfigurationManager
 * once, at construction, while each is...Enabled method rereads its own property on every call and
 * reports true only when both are on. The name fields and the monitor are per-instance state
 * shared by these methods, with no locking.
 */
package com.sap.aii.af.service.jarm;

import com.sap.aii.af.monitor.impl.ConfigurationManager;
import com.sap.aii.af.service.trace.Trace;
import com.sap.util.monitor.jarm.IMonitor;
import com.sap.util.monitor.jarm.TaskMonitor;

/**
 * Each instance carries the names of one request. Among the constants below, only the messaging
 * system pair is read by a method here, in the two-argument initialize.
 */
public class JarmMonitor {
    public static final String VERSION_ID =
        "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/jarm/JarmMonitor.java#1 $";

    /**
     * One static tracer shared by all instances, created from VERSION_ID. It is used only for
     * entry, exit, debug and warning output and never changes results.
     */
    private static final Trace TRACE =
        new Trace(VERSION_ID);
    
    /**
     * Stays null until startRequestMonitor runs, so getMonitor returns null before that call.
     * stopRequestMonitor, startComponent and stopComponent check for this null and only log a
     * warning.
     */
    IMonitor monitor = null;
    /**
     * Built by initialize as the prefix followed by the request name. startRequestMonitor opens it
     * and stopRequestMonitor ends it, so both calls see the same string.
     */
    String reqName = null;
    String usrName = null;
    /**
     * Set equal to reqName by both initialize methods. The top-level component therefore carries
     * the same name as the request.
     */
    String cmpName = null;
    /**
     * Kept after initialize so that startComponent and stopComponent prepend the same prefix that
     * the request name got. While it is null, those two methods only log a warning.
     */
    String prfx    = null;

    /**
     * A snapshot of jarm.enabled taken in the constructor. Later changes to the property are not
     * seen by this instance.
     */
    boolean enabled = false;
      
    /**
     * The constants come in USER/PFX pairs. Their values fit the userName and prefix arguments of
     * the three-argument initialize. Some prefixes end in a colon and some do not, so the
     * separator in a built name depends on the constant chosen.
     */
    public static final String MESSAGING_SYSTEM_PFX         = "XI:MessagingSystem:";
    public static final String MESSAGING_SYSTEM_USER        = "XI:MessagingSystemUser";
    public static final String FILE_ADAPTER_USER            = "XI:FileAdapterUser";
    public static final String FILE_ADAPTER_PFX             = "XI:FileAdapter:";
    public static final String XI_ADAPTER_USER              = "XI:XIAdapterUser";
    public static final String XI_ADAPTER_PFX               = "XI:XIAdapter:";
    public static final String RFC_ADAPTER_USER             = "XI:RFCAdapterUser";
    public static final String RFC_ADAPTER_PFX              = "XI:RFCAdapter:";
    public static final String MARKETPLACE_ADAPTER_USER     = "XI:MarketplaceAdapterUser";
    public static final String MARKETPLACE_ADAPTER_PFX      = "XI:MarketplaceAdapter";
    public static final String MAIL_ADAPTER_USER            = "XI:MailAdapterUser";
    public static final String MAIL_ADAPTER_PFX             = "XI:MailAdapter";
    public static final String SOAP_ADAPTER_USER            = "XI:SOAPAdapterUser";
    public static final String SOAP_ADAPTER_PFX             = "XI:SOAPAdapter";
    public static final String JMS_ADAPTER_USER             = "XI:JMSAdapterUser";
    public static final String JMS_ADAPTER_PFX              = "XI:JMSAdapter";    
    public static final String JDBC_ADAPTER_USER            = "XI:JDBCAdapterUser";
    public static final String JDBC_ADAPTER_PFX             = "XI:JDBCAdapter";
    public static final String BC_ADAPTER_USER              = "XI:BCAdapterUser";
    public static final String BC_ADAPTER_PFX               = "XI:BCAdapter";
    public static final String RNIF_ADAPTER_USER            = "XI:RNIFAdapterUser";
    public static final String RNIF_ADAPTER_PFX             = "XI:RNIFAdapter";
    public static final String CIDX_ADAPTER_USER            = "XI:CIDXAdapterUser";
    public static final String CIDX_ADAPTER_PFX             = "XI:CIDXAdapter";
    public static final String RNIF11_ADAPTER_USER          = "XI:RNIF11AdapterUser";
    public static final String RNIF11_ADAPTER_PFX           = "XI:RNIF11Adapter";
    public static final String Trex_USER                    = "XI:TrexUser";
    public static final String Trex_PFX                     = "XI:Trex";
    public static final String Profile_USER                 = "XI:ProfileUser";
    public static final String Profile_PFX                  = "XI:Profile";
    
    
    public JarmMonitor() {
        final String SIGNARURE = "JarmMonitor()";
        TRACE.entering(SIGNARURE);
        this.monitor = null;
        this.reqName = null;
        this.usrName = null;
        this.cmpName = null;
        
        ConfigurationManager cmgr = ConfigurationManager.getInstance();
        // false is passed as the default, so the master switch stays off unless the property is
        // set.
        boolean readEnabled = cmgr.getPropertyAsBoolean("jarm.enabled", false);     
        this.enabled = readEnabled;
        
        if(this.enabled) TRACE.debugT(SIGNARURE,"JARM is enabled for SAP XI Adapter Framework");
        else             TRACE.debugT(SIGNARURE,"JARM is not enabled for SAP XI Adapter Framework");
        
        TRACE.exiting(SIGNARURE);
    }
    
    /**
     * Returns the constructor's snapshot without rereading the configuration, unlike the
     * per-component checks below.
     */
    public boolean isEnabled() {
        final String SIGNATURE = "isEnabled()";
        TRACE.entering(SIGNATURE);
        
        TRACE.exiting(SIGNATURE,new Boolean(this.enabled));
        return this.enabled;
    }
    
    
    /**
     * Rereads jarm.Trex.enabled on every call, so that switch can change while this instance
     * lives. The master flag, however, is fixed at construction.
     */
    public boolean isTrexEnabled() {
        final String SIGNATURE = "JarmMonitor: isTrexEnabled()";
        TRACE.entering(SIGNATURE);
        boolean local = false;
        
        ConfigurationManager cmgr = ConfigurationManager.getInstance();
        boolean readEnabled = cmgr.getPropertyAsBoolean("jarm.Trex.enabled", false);     
        local = readEnabled;
        // Both flags must be on. For example, with jarm.enabled true at construction and
        // jarm.Trex.enabled false now, the method returns false. With jarm.enabled false, it
        // returns false whatever the Trex property says.
        if(this.enabled && local) {
            TRACE.exiting(SIGNATURE,new Boolean(true));
            return true;
        }
        
        TRACE.exiting(SIGNATURE,new Boolean(false));
        return false;
    }
    
    public boolean isProfileEnabled() {
        final String SIGNATURE = "JarmMonitor: isProfileEnabled()";
        TRACE.entering(SIGNATURE);
        boolean local = false;
        
        ConfigurationManager cmgr = ConfigurationManager.getInstance();
        boolean readEnabled = cmgr.getPropertyAsBoolean("jarm.Profile.enabled", false);     
        local = readEnabled;
        if(this.enabled && local) {
            TRACE.exiting(SIGNATURE,new Boolean(true));
            return true;
        }
        
        TRACE.exiting(SIGNATURE,new Boolean(false));
        return false;
    }
    
    /**
     * Follows the same pattern as isTrexEnabled, with the key jarm.FileAdapter.enabled read at
     * call time and combined with the constructor's master flag.
     */
    public boolean isFileAdapterEnabled() {
        final String SIGNATURE = "isFileAdapterEnabled()";
        
        boolean local = false;
        TRACE.entering(SIGNATURE);
        
        ConfigurationManager cmgr = ConfigurationManager.getInstance();
        boolean readEnabled = cmgr.getPropertyAsBoolean("jarm.FileAdapter.enabled", false);     
        local = readEnabled;
        if(this.enabled && local) {
            TRACE.exiting(SIGNATURE,new Boolean(true));
            return true;
        }
        
        TRACE.exiting(SIGNATURE,new Boolean(false));
        return false;
    }
    /**
     * Uses the same combined check, keyed on jarm.MarketplaceAdapter.enabled.
     */
    public boolean isMarketplaceAdapterEnabled() {
        final String SIGNATURE = "isMarketplaceAdapterEnabled()";
        boolean local = false;
        TRACE.entering(SIGNATURE);
        
        ConfigurationManager cmgr = ConfigurationManager.getInstance();
        boolean readEnabled = cmgr.getPropertyAsBoolean("jarm.MarketplaceAdapter.enabled", false);     
        local = readEnabled;

        if(this.enabled && local) {
            TRACE.exiting(SIGNATURE,new Boolean(true));
            return true;
        }
        
        TRACE.exiting(SIGNATURE,new Boolean(false));
        return false;
    }
    public boolean isMailAdapterEnabled() {
        final String SIGNATURE = "isMailAdapterEnabled()";
        boolean local = false;
        TRACE.entering(SIGNATURE);
        
        ConfigurationManager cmgr = ConfigurationManager.getInstance();
        boolean readEnabled = cmgr.getPropertyAsBoolean("jarm.MailAdapter.enabled", false);     
        local = readEnabled;
        if(this.enabled && local) {
            TRACE.exiting(SIGNATURE,new Boolean(true));
            return true;
        }
        
        TRACE.exiting(SIGNATURE,new Boolean(false));
        return false;
    }
    public boolean isXIAdapterEnabled() {
        final String SIGNATURE = "isXIAdapterEnabled()";
        
        boolean local = false;
        TRACE.entering(SIGNATURE);
        
        ConfigurationManager cmgr = ConfigurationManager.getInstance();
        boolean readEnabled = cmgr.getPropertyAsBoolean("jarm.XIAdapter.enabled", false);     
        local = readEnabled;
        if(this.enabled && local) {
            TRACE.exiting(SIGNATURE,new Boolean(true));
            return true;
        }
        
        TRACE.exiting(SIGNATURE,new Boolean(false));
        return false;
    }

    /**
     * Uses the same combined check, keyed on jarm.RFCAdapter.enabled. The master flag still gates
     * the result.
     */
    public boolean isRFCAdapterEnabled() {
        final String SIGNATURE = "isRFCAdapterEnabled()";
        boolean local = false;
        TRACE.entering(SIGNATURE);
        
        ConfigurationManager cmgr = ConfigurationManager.getInstance();
        boolean readEnabled = cmgr.getPropertyAsBoolean("jarm.RFCAdapter.enabled", false);     
        local = readEnabled;
        if(this.enabled && local) {
            TRACE.exiting(SIGNATURE,new Boolean(true));
            return true;
        }
        
        TRACE.exiting(SIGNATURE,new Boolean(false));
        return false;
    }
    public boolean isRNIFAdapterEnabled() {
        final String SIGNATURE = "isRNIFAdapterEnabled()";
        boolean local = false;
        TRACE.entering(SIGNATURE);

        ConfigurationManager cmgr = ConfigurationManager.getInstance();
        boolean readEnabled = cmgr.getPropertyAsBoolean("jarm.RNIFAdapter.enabled", false);     
        local = readEnabled;
        if(this.enabled && local) {
            TRACE.exiting(SIGNATURE,new Boolean(true));
            return true;
        }
   
        TRACE.exiting(SIGNATURE,new Boolean(false));
        return false;
    }
    public boolean isCIDXAdapterEnabled() {
        final String SIGNATURE = "isCIDXAdapterEnabled()";
        boolean local = false;
        TRACE.entering(SIGNATURE);
   
        ConfigurationManager cmgr = ConfigurationManager.getInstance();
        boolean readEnabled = cmgr.getPropertyAsBoolean("jarm.CIDXAdapter.enabled", false);     
        local = readEnabled;
       
        if(this.enabled && local) {
            TRACE.exiting(SIGNATURE,new Boolean(true));
            return true;
        }
        
        TRACE.exiting(SIGNATURE,new Boolean(false));
        return false;
    }
    public boolean isRNIF11AdapterEnabled() {
        final String SIGNATURE = "isRNIF11AdapterEnabled()";
        boolean local = false;
        TRACE.entering(SIGNATURE);
        
        ConfigurationManager cmgr = ConfigurationManager.getInstance();
        boolean readEnabled = cmgr.getPropertyAsBoolean("jarm.RNIF11Adapter.enabled", false);     
        local = readEnabled;
        if(this.enabled && local) {
            TRACE.exiting(SIGNATURE,new Boolean(true));
            return true;
        }
        
        TRACE.exiting(SIGNATURE,new Boolean(false));
        return false;
    }
    /**
     * Uses the same combined check, keyed on jarm.SOAPAdapter.enabled.
     */
    public boolean isSOAPAdapterEnabled() {
        final String SIGNATURE = "isSOAPAdapterEnabled()";
        boolean local = false;
        TRACE.entering(SIGNATURE);

        ConfigurationManager cmgr = ConfigurationManager.getInstance();
        boolean readEnabled = cmgr.getPropertyAsBoolean("jarm.SOAPAdapter.enabled", false);     
        local = readEnabled;
        
        if(this.enabled && local) {
            TRACE.exiting(SIGNATURE,new Boolean(true));
            return true;
        }
        
        TRACE.exiting(SIGNATURE,new Boolean(false));
        return false;
    }
    
    public boolean isJDBCAdapterEnabled() {
        final String SIGNATURE = "isJDBCAdapterEnabled()";
        boolean local = false;
        TRACE.entering(SIGNATURE);
       
        ConfigurationManager cmgr = ConfigurationManager.getInstance();
        boolean readEnabled = cmgr.getPropertyAsBoolean("jarm.JDBCAdapter.enabled", false);     
        local = readEnabled;

        if(this.enabled && local) {
            TRACE.exiting(SIGNATURE,new Boolean(true));
            return true;
        }
        
        TRACE.exiting(SIGNATURE,new Boolean(false));
        return false;
    }    
    
    public boolean isJMSAdapterEnabled() {
        final String SIGNATURE = "isJMSAdapterEnabled()";
        boolean local = false;
        TRACE.entering(SIGNATURE);
      
        ConfigurationManager cmgr = ConfigurationManager.getInstance();
        boolean readEnabled = cmgr.getPropertyAsBoolean("jarm.JMSAdapter.enabled", false);     
        local = readEnabled;
        
        if(this.enabled && local) {
            TRACE.exiting(SIGNATURE,new Boolean(true));
            return true;
        }
        
        TRACE.exiting(SIGNATURE,new Boolean(false));
        return false;
    }
    public boolean isBCAdapterEnabled() {
        final String SIGNATURE = "isBCAdapterEnabled()";
        boolean local = false;
        TRACE.entering(SIGNATURE);
         
        ConfigurationManager cmgr = ConfigurationManager.getInstance();
        boolean readEnabled = cmgr.getPropertyAsBoolean("jarm.BCAdapter.enabled", false);     
        local = readEnabled;
 
        
        if(this.enabled && local) {
            TRACE.exiting(SIGNATURE,new Boolean(true));
            return true;
        }
        
        TRACE.exiting(SIGNATURE,new Boolean(false));
        return false;
    }
    /**
     * The messaging system switch is checked like the adapter switches. It is read fresh from
     * ConfigurationManager and ANDed with the master flag.
     */
    public boolean isMessagingSystemEnabled() {
        final String SIGNATURE = "isMessagingSystemEnabled()";
        boolean local = false;
        TRACE.entering(SIGNATURE);
        
        ConfigurationManager cmgr = ConfigurationManager.getInstance();
        boolean readEnabled = cmgr.getPropertyAsBoolean("jarm.MessagingSystem.enabled", false);     
        local = readEnabled;
 
        if(this.enabled && local) {
            TRACE.exiting(SIGNATURE,new Boolean(true));
            return true;
        }
        
        TRACE.exiting(SIGNATURE,new Boolean(false));
        return false;
    }
    
    /**
     * Returns the live monitor from the last startRequestMonitor, or null if none has been
     * started. The field is not cleared by stopRequestMonitor.
     */
    public IMonitor getMonitor() {
        final String SIGNATURE = "getMonitor()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE,this.monitor);
        return this.monitor;
    }
    
    // Uses the messaging system prefix and user regardless of the given user name.
    public void initialize(String requestName,String userName) {
        final String SIGNATURE = "initialize(String, String)";
        TRACE.entering(SIGNATURE,new Object[] {requestName,userName});
        prfx    = MESSAGING_SYSTEM_PFX;
        usrName = MESSAGING_SYSTEM_USER;
        // String.concat throws NullPointerException when requestName is null. For requestName
        // "Send", reqName becomes "XI:MessagingSystem:Send".
        reqName = prfx.concat(requestName);
        cmpName = reqName;
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Uses the caller's prefix and user as given. For example, FILE_ADAPTER_PFX with requestName
     * "Poll" yields reqName and cmpName "XI:FileAdapter:Poll".
     */
    public void initialize(String requestName,String userName, String prefix) {
        final String SIGNATURE = "initialize(String, String, String)";
        TRACE.entering(SIGNATURE,new Object[] {requestName,userName,prefix});
        prfx    = prefix;
        usrName = userName;
        // A null prefix fails here with NullPointerException, because concat is called on it. A
        // null requestName fails the same way.
        reqName = prfx.concat(requestName);
        cmpName = reqName;
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Requires a prior initialize; otherwise usrName, reqName and cmpName are still null when
     * passed to TaskMonitor. It does not consult the enabled flag, so callers decide whether to
     * call it.
     */
    public void startRequestMonitor() {
        final String SIGNATURE = "startRequestMonitor()";
        TRACE.entering(SIGNATURE);
        monitor = TaskMonitor.getRequestMonitor(usrName,reqName);
        TRACE.debugT(SIGNATURE,"Got JARM RequestMonitor for user '"+usrName+"' and request '"+reqName+"'.");
        // Opens the top-level component under cmpName. stopRequestMonitor ends the same name
        // before ending the request.
        monitor.startComponent(cmpName);
        TRACE.debugT(SIGNATURE,"JARM component '"+cmpName+"' opened.");
        TRACE.exiting(SIGNATURE);
    }
    
    public void stopRequestMonitor() {
        final String SIGNATURE = "stopRequestMonitor()";
        TRACE.entering(SIGNATURE);
        // Without a started monitor, nothing is closed and only a warning is traced.
        if(monitor != null) {
            // The component is ended before the request, in reverse of the opening order in
            // startRequestMonitor.
            monitor.endComponent(cmpName);
            TRACE.debugT(SIGNATURE,"Closed JARM component "+cmpName);
            monitor.endRequest(reqName);
            TRACE.debugT(SIGNATURE,"JARM RequestMonitor '"+reqName+"' closed");
        }else TRACE.warningT(SIGNATURE,"Cannot close JARM monitor because it's <null>");
        TRACE.exiting(SIGNATURE);
    }
    
    public void startComponent(String compName) {
        final String SIGNATURE = "startComponent(String)";
        TRACE.entering(SIGNATURE,new Object[] {compName});
        // If any of the three values is null, no component is recorded and only a warning is
        // traced. After initialize with MESSAGING_SYSTEM_PFX, compName "Queue" starts
        // "XI:MessagingSystem:Queue".
        if(monitor != null && prfx != null && compName != null) {
            monitor.startComponent(prfx+compName);
            TRACE.debugT(SIGNATURE,"JARM Component '"+compName+"' started.");
        }else TRACE.warningT(SIGNATURE,"JARM monitor, prefix or component name are null.");
        TRACE.exiting(SIGNATURE);
    }
    
    /**
     * Pass the same compName that was given to startComponent. The prefix is added in the same
     * way, so the ended name matches the started one.
     */
    public void stopComponent(String compName) {
        final String SIGNATURE = "stopComponent(String)";
        TRACE.entering(SIGNATURE,new Object[] {compName});
        if(monitor != null && prfx != null && compName != null) {
            // If prfx was replaced by a later initialize between start and stop, the ended name
            // would differ from the started one.
            monitor.endComponent(prfx+compName);
            TRACE.debugT(SIGNATURE,"JARM Component '"+compName+"' stopped.");
        }else TRACE.warningT(SIGNATURE,"JARM monitor, prefix or component name are null.");
        TRACE.exiting(SIGNATURE);
    }
}
