package com.sap.aii.rwb.util.web.model;

import com.sap.aii.rwb.agent.client.EJBAgent;
import com.sap.aii.rwb.core.XIComponent;
import com.sap.aii.rwb.core.XIDomain;
import com.sap.aii.rwb.exceptions.BuildLandscapeException;
import com.sap.aii.rwb.util.LocalizerBean;
import com.sap.aii.utilxi.log.api.Logger;

import javax.management.ObjectName;
import javax.servlet.http.HttpSession;

/**
 * Base class for all models of the RWB application.
 */
public abstract class CommonModel {
    
    /**
     * The main model of the RWB application. All models share one instance 
     * of this class, holding:
     * 
     * the user feedback messages
     * the selected landscape element
     * the HTTP session
     * the current page
     * 
     */
    private AppMainModel appMainModel = null;
    
    // default trace location
    private static final Logger log=Logger.getLogger(CommonModel.class.getName());
    
    /**
     * Text of the warning logged when a model is used before init has linked it to an
     * AppMainModel.
     */
    private static final String NO_APPMODEL = "Inconsistent data (appModel = null)"; 
    private static final String INCONSISTENT_SESSION = "Inconsistent RWB session";


   /**
     * Associates an HTTPSession with the application model.
     */
    public void init(HttpSession aSession) {
        // get AppMainModel from session. if it's not there
        // create a new AppMainModel instance and store it in
        // the session
        AppMainModel amm = getAppMainModel();
        // An existing main model is kept; otherwise the one stored in the session is taken, or a
        // new one is created and stored, so every model in the session shares one instance.
        if (amm == null) {
            amm = (AppMainModel) aSession.getAttribute(AppMainModel.APP_MAIM_MODEL);
            if (amm == null) {
                amm = new AppMainModel();
                aSession.setAttribute(AppMainModel.APP_MAIM_MODEL,amm);
                }
            setAppMainModel(amm);
            }
            // ensure that main model knows current session
            if (amm.getSession() != aSession) {
                // Runs on every init call, so a model that outlives a session switch is moved onto
                // the current session.
                amm.init(aSession);
                }
    }

    /**
     * @return the selected domain name
     */
    public String getSelectedDomainName() {
        if (getAppMainModel() == null) {
            return null;
            }
        return getAppMainModel().getSelectedDomainName();
    }

    /**
     * @param domainName
     */
    public void setSelectedDomainName(String domainName) {
        // Only logs; the following call still throws a NullPointerException when no main model is
        // set.
        if (getAppMainModel() == null) {
            log.error("application main model is null");
            }
        getAppMainModel().setSelectedDomainName(domainName);
    }

    /**
     * @return true if the application has local scope, false otherwise
     */
    public boolean hasLocalScope() {
        // No null check here, unlike the other delegating methods.
        return getAppMainModel().hasLocalScope();
    }

    public AppMainModel getAppMainModel() {
        return appMainModel;
    }

    /**
     * @param model
     */
    public void setAppMainModel(AppMainModel model) {
        this.appMainModel = model;
    }
    
    public HttpSession getSession() {
        if (!isAppModelDefined()) return null;
        return getAppMainModel().getSession();
    }
    
    protected void setSession(HttpSession session) {
        if (!isAppModelDefined()) return;
        getAppMainModel().setSession(session);
    }
    
    public EJBAgent getSldAgent() {
        if (!isAppModelDefined()) return null;
        return getAppMainModel().getSldAgent();
    }
    
    /** 
     * Returns the domain selected for display.
     * The domain is loaded by the landscape agent if it has not been read already.
     */
    public XIDomain getSelectedDomain()
    throws BuildLandscapeException {
        if (!isAppModelDefined()) return null;
        return getAppMainModel().getSelectedDomain();
    }

    public void setSelectedXIComponentName(ObjectName xiComponentName) {
        if (!isAppModelDefined()) return;
        getAppMainModel().setSelectedXIComponentName(xiComponentName);
    }
    
    public ObjectName getSelectedXIComponentName() {
        if (!isAppModelDefined()) return null;
        return getAppMainModel().getSelectedXIComponentName();
    }
    
    /** 
     * @return the selected XIComponent or null if there is none
     */
    public XIComponent getSelectedXIComponent() {
        String METHOD_NAME = "getSelectedXIComponent()";
        // Landscape and MBean errors are logged and turned into a null result, so callers cannot
        // tell failure apart from no selection.
        try {
            if (!isAppModelDefined()) return null;
            return getAppMainModel().getSelectedXIComponent();
        }
        catch (Exception exc) {
            warnAboutProblem(METHOD_NAME, exc.getMessage());
            return null;
        }
    }
    
    public LocalizerBean getLocalizer() {
        if (!isAppModelDefined()) return null;
        return getAppMainModel().getLocalizer();
    }

    protected boolean isAppModelDefined() {
        if (getAppMainModel() == null) {
            // The same method name is logged whatever caller triggered the check.
            String METHOD_NAME = "setSelectedXIComponentName(ObjectName)";
            warnAboutProblem(METHOD_NAME,NO_APPMODEL);
            return false;
            }
        return true;
    }
    
    protected void warnAboutProblem(String methodName, String msg) {
        log.warning(INCONSISTENT_SESSION + " : " + msg);
        log.debug(methodName + " : " + msg);
    }
 

}
